/*
 * Stand-in for the device's EGL driver: the natives of android-all's EGL
 * classes (com.google.android.gles_jni.EGLImpl and GLImpl), which have no
 * library on the desktop. It is loaded as a JVMTI agent (-agentpath), because
 * HotSpot looks a native method up in the agent libraries after its class
 * loader's own, and android-all's javax.microedition.khronos classes load
 * through the application class loader. There is no display and nothing is
 * drawn: each call does the plain bookkeeping, and eglSwapBuffers waits one
 * frame, as a display's vsync does.
 */
#include <jni.h>
#include <unistd.h>

#define EGL(name) Java_com_google_android_gles_1jni_EGLImpl_##name

JNIEXPORT jint JNICALL Agent_OnLoad(JavaVM *vm, char *options, void *reserved) { return 0; }

JNIEXPORT void JNICALL EGL(_1nativeClassInit)(JNIEnv *env, jclass c) {}
JNIEXPORT void JNICALL Java_com_google_android_gles_1jni_GLImpl__1nativeClassInit(JNIEnv *env, jclass c) {}

/* One display, handle 1. */
JNIEXPORT jlong JNICALL EGL(_1eglGetDisplay)(JNIEnv *env, jobject egl, jobject id) { return 1; }

/* EGL 1.4 */
JNIEXPORT jboolean JNICALL EGL(eglInitialize)(JNIEnv *env, jobject egl, jobject display, jintArray version)
{
    jint v[2] = { 1, 4 };
    if (version != NULL && (*env)->GetArrayLength(env, version) >= 2)
        (*env)->SetIntArrayRegion(env, version, 0, 2, v);
    return JNI_TRUE;
}

/* Every request is met by the one config, handle 1. */
JNIEXPORT jboolean JNICALL EGL(eglChooseConfig)(JNIEnv *env, jobject egl, jobject display, jintArray attribs, jobjectArray configs, jint size, jintArray count)
{
    jint n = 1;
    if (configs != NULL && size > 0) {
        jclass impl = (*env)->FindClass(env, "com/google/android/gles_jni/EGLConfigImpl");
        (*env)->SetObjectArrayElement(env, configs, 0, (*env)->NewObject(env, impl, (*env)->GetMethodID(env, impl, "<init>", "(J)V"), (jlong)1));
    }
    if (count != NULL)
        (*env)->SetIntArrayRegion(env, count, 0, 1, &n);
    return JNI_TRUE;
}

/* Each context gets a new handle. */
JNIEXPORT jlong JNICALL EGL(_1eglCreateContext)(JNIEnv *env, jobject egl, jobject display, jobject config, jobject share, jintArray attribs)
{
    static jlong contexts = 0;
    return ++contexts;
}

JNIEXPORT jboolean JNICALL EGL(eglMakeCurrent)(JNIEnv *env, jobject egl, jobject display, jobject draw, jobject read, jobject context) { return JNI_TRUE; }

JNIEXPORT jboolean JNICALL EGL(eglSwapBuffers)(JNIEnv *env, jobject egl, jobject display, jobject surface)
{
    usleep(16000);
    return JNI_TRUE;
}

/* EGL_SUCCESS */
JNIEXPORT jint JNICALL EGL(eglGetError)(JNIEnv *env, jobject egl) { return 0x3000; }

JNIEXPORT jboolean JNICALL EGL(eglDestroySurface)(JNIEnv *env, jobject egl, jobject display, jobject surface) { return JNI_TRUE; }
