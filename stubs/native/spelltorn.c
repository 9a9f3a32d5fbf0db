/*
 * Stand-in for the native game engine (libspelltorn). The engine itself is not
 * rebuilt: each JNI entry point the Java code declares reports the call it
 * receives on System.out and returns what its caller needs to go on.
 * System properties steer it: spelltorn.render is the render result (bit 2
 * closes the activity), spelltorn.post is the body handed to a POST.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <string.h>

static void report(JNIEnv *env, const char *fmt, ...)
{
    char buf[1024];
    va_list ap;
    va_start(ap, fmt);
    vsnprintf(buf, sizeof buf, fmt, ap);
    va_end(ap);
    jclass sys = (*env)->FindClass(env, "java/lang/System");
    jobject out = (*env)->GetStaticObjectField(env, sys,
        (*env)->GetStaticFieldID(env, sys, "out", "Ljava/io/PrintStream;"));
    jmethodID println = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, out), "println", "(Ljava/lang/String;)V");
    (*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, buf));
}

/* Copies a Java string into buf; null becomes "null". */
static const char *str(JNIEnv *env, jstring s, char *buf, size_t len)
{
    if (s == NULL) return "null";
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    snprintf(buf, len, "%s", c);
    (*env)->ReleaseStringUTFChars(env, s, c);
    return buf;
}

static jstring property(JNIEnv *env, const char *name)
{
    jclass sys = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, sys, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    return (jstring)(*env)->CallStaticObjectMethod(env, sys, get, (*env)->NewStringUTF(env, name));
}

#define NDK(name) Java_com_ixbevex_tech_app_NDKwrapper_##name

JNIEXPORT void JNICALL NDK(NativeAPPresume)(JNIEnv *env, jclass c) { report(env, "native: NativeAPPresume"); }
JNIEXPORT void JNICALL NDK(NativeAPPpause)(JNIEnv *env, jclass c) { report(env, "native: NativeAPPpause"); }

JNIEXPORT void JNICALL NDK(NativeINPkey)(JNIEnv *env, jclass c, jboolean down, jint key, jint meta)
{
    report(env, "native: NativeINPkey(%s, %d, %d)", down ? "down" : "up", key, meta);
}

JNIEXPORT void JNICALL NDK(NativeINPtouch)(JNIEnv *env, jclass c, jint id, jfloat x, jfloat y, jint action)
{
    report(env, "native: NativeINPtouch(%d, %.1f, %.1f, %d)", id, x, y, action);
}

JNIEXPORT void JNICALL NDK(NativeAPPOnMessage)(JNIEnv *env, jclass c, jstring title, jstring message, jstring data, jboolean local)
{
    char t[256], m[256], d[256];
    report(env, "native: NativeAPPOnMessage(%s, %s, %s, %s)", str(env, title, t, sizeof t),
           str(env, message, m, sizeof m), str(env, data, d, sizeof d), local ? "local" : "push");
}

JNIEXPORT void JNICALL NDK(NativeGFXsplashscreen)(JNIEnv *env, jclass c, jint w, jint h)
{
    report(env, "native: NativeGFXsplashscreen(%d, %d)", w, h);
}

static int contexts = 0;

/* Returns a new rendering context id; the view makes it current on resume. */
JNIEXPORT jint JNICALL NDK(NativeGFXinit)(JNIEnv *env, jclass c, jint w, jint h)
{
    report(env, "native: NativeGFXinit(%d, %d)", w, h);
    return ++contexts;
}

JNIEXPORT jlong JNICALL NDK(NativeGFXrender)(JNIEnv *env, jclass c, jint w, jint h)
{
    jclass lng = (*env)->FindClass(env, "java/lang/Long");
    jmethodID get = (*env)->GetStaticMethodID(env, lng, "getLong", "(Ljava/lang/String;J)Ljava/lang/Long;");
    jobject v = (*env)->CallStaticObjectMethod(env, lng, get, (*env)->NewStringUTF(env, "spelltorn.render"), (jlong)0);
    jlong result = (*env)->CallLongMethod(env, v, (*env)->GetMethodID(env, lng, "longValue", "()J"));
    report(env, "native: NativeGFXrender(%d, %d) = %lld", w, h, (long long)result);
    return result;
}

JNIEXPORT void JNICALL NDK(NativeGFXMakeTwoXLContextCurrent)(JNIEnv *env, jclass c, jint context)
{
    report(env, "native: NativeGFXMakeTwoXLContextCurrent(%d)", context);
}

JNIEXPORT void JNICALL NDK(NativeAPPjavaResponse)(JNIEnv *env, jclass c, jint type, jbyteArray data)
{
    char text[512] = "null";
    if (data != NULL) {
        jsize n = (*env)->GetArrayLength(env, data);
        if (n > (jsize)sizeof text - 1) n = sizeof text - 1;
        (*env)->GetByteArrayRegion(env, data, 0, n, (jbyte *)text);
        text[n] = 0;
    }
    report(env, "native: NativeAPPjavaResponse(%d, %s)", type, text);
}

JNIEXPORT void JNICALL Java_com_ixbevex_tech_AndroidKeyboardInput_UpdateCallback(JNIEnv *env, jclass c, jlong id, jstring s)
{
    char t[512];
    report(env, "native: UpdateCallback(%lld, %s)", (long long)id, str(env, s, t, sizeof t));
}

static jlong posted = -1;

/* Hands the body once to each request instance, then ends it with 0. */
JNIEXPORT jint JNICALL Java_com_ixbevex_tech_AndroidWebRequest_WriteToServer(JNIEnv *env, jclass c, jobject req, jlong id, jobject buffer)
{
    char body[1024];
    jint n = 0;
    if (posted != id) {
        posted = id;
        if (str(env, property(env, "spelltorn.post"), body, sizeof body) == body) {
            n = (jint)strlen(body);
            if (n > (*env)->GetDirectBufferCapacity(env, buffer)) n = (jint)(*env)->GetDirectBufferCapacity(env, buffer);
            memcpy((*env)->GetDirectBufferAddress(env, buffer), body, n);
        }
    }
    report(env, "native: WriteToServer(%lld) = %d", (long long)id, n);
    return n;
}

JNIEXPORT jint JNICALL Java_com_ixbevex_tech_AndroidWebRequest_ReadFromServer(JNIEnv *env, jclass c, jobject req, jlong id, jint status, jint bytes, jobject buffer, jint length)
{
    char text[1024] = "";
    if (buffer != NULL && bytes > 0) {
        int n = bytes < (int)sizeof text - 1 ? bytes : (int)sizeof text - 1;
        memcpy(text, (*env)->GetDirectBufferAddress(env, buffer), n);
        text[n] = 0;
    }
    report(env, "native: ReadFromServer(%lld, %d, %d, %s)", (long long)id, status, bytes, text);
    return 1;
}

JNIEXPORT void JNICALL Java_com_ixbevex_tech_GCMIntentServiceGameBase_NativeRegisterDevice(JNIEnv *env, jclass c, jstring id)
{
    char t[512];
    report(env, "native: NativeRegisterDevice(%s)", str(env, id, t, sizeof t));
}

JNIEXPORT void JNICALL Java_com_ixbevex_tech_GCMIntentServiceGameBase_NativeUnregisterDevice(JNIEnv *env, jclass c, jstring id)
{
    char t[512];
    report(env, "native: NativeUnregisterDevice(%s)", str(env, id, t, sizeof t));
}

JNIEXPORT void JNICALL Java_com_ixbevex_tech_services_billing_BillingSystem_NativeStoreInited(JNIEnv *env, jclass c)
{
    report(env, "native: NativeStoreInited");
}

/* 1 is the store that BillingSystem serves through its BillingClient. */
JNIEXPORT jint JNICALL Java_com_ixbevex_tech_services_billing_BillingSystem_NativeGetStoreType(JNIEnv *env, jclass c)
{
    report(env, "native: NativeGetStoreType");
    return 1;
}

JNIEXPORT void JNICALL Java_com_ixbevex_tech_NativeDelegate_NativeInvoke(JNIEnv *env, jclass c, jlong delegate, jboolean success, jstring result)
{
    char t[512];
    report(env, "native: NativeDelegate(%lld, %s, %s)", (long long)delegate, success ? "true" : "false", str(env, result, t, sizeof t));
}
