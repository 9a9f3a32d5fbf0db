/*
 * Drives one view's OpenGL drawing on its own thread. run creates the view's EGL context or reuses
 * the one it already has, binds it to the view's surface and starts the renderer, then loops on
 * renderState until it reads 0. Other threads steer it through pauseRendering, requestRender and
 * stopRendering, which write that state; the pause and stop calls then wait for the loop to report
 * back. Each rendering pass first runs the Runnables queued on the view, then draws and swaps one
 * frame. The EGL objects, surface size, minimum frame time and renderer callbacks all come from
 * the view.
 */
package unnamed;

import android.opengl.EGL14;
import android.os.SystemClock;

import com.ixbevex.tech.opengl.XLOpenGLView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGL11;

public final class RenderThread extends Thread
{

    final XLOpenGLView view;
    // 0 stopped, 1 resume requested, 2 rendering, 3 pause requested, 4 paused, 5 stop requested
    private volatile int renderState;
    private int queuedEventCount;

    public RenderThread(XLOpenGLView view)
    {
    	super("OpenGL Thread");
        renderState = 0;
        queuedEventCount = 0;
        this.view = view;
    }

    /**
     * Blocks the caller, polling every 20 ms, until the loop has called pauseRenderer and reported
     * 4; a stopped thread (0) returns at once.
     */
    public final void pauseRendering()
    {
        if(renderState != 0)
        {
            // The lock pairs with the check-and-set in run, so this write cannot be lost when the
            // loop moves from 1 to 2.
            synchronized(this)
            {
                renderState = 3;
            }
            do
            {
                if(renderState == 4)
                    break;
                SystemClock.sleep(20L);
            } while(true);
        }
    }

    public final void requestRender()
    {
        // Any other state becomes 1, so a paused thread (4) goes back through eglMakeCurrent and
        // notifyRenderer before it draws again.
        if(renderState != 2 && renderState != 1)
            renderState = 1;
    }

    /**
     * Waits, polling every 20 ms, until the loop has unbound the context and written 0 on its way
     * out of run.
     */
    public final void stopRendering()
    {
        if(renderState != 0)
        {
            synchronized(this)
            {
                renderState = 5;
            }
            do
            {
                if(renderState == 0)
                    break;
                SystemClock.sleep(20L);
            } while(true);
        }
    }

    @Override
    public final void run()
    {
        // Set only when a new context is made here; it chooses a full start over just notifying
        // the renderer.
        boolean contextCreated = false;
        // EGL_CONTEXT_CLIENT_VERSION, <version>, EGL_NONE
        int contextAttribs[] = new int[3];
        contextAttribs[0] = EGL14.EGL_CONTEXT_CLIENT_VERSION;
        contextAttribs[1] = view.glVersion;
        contextAttribs[2] = EGL10.EGL_NONE;
        renderState = 2;
        if(view.eglContext == null)
        {
            // Client-version attributes are passed only for GL version 2 and up; below that the
            // attribute list is null.
            view.eglContext = XLOpenGLView.getEgl(view).eglCreateContext(XLOpenGLView.getEglDisplay(view), view.eglConfig, EGL10.EGL_NO_CONTEXT, view.glVersion < 2 ? null : contextAttribs);
            if(view.eglContext != EGL10.EGL_NO_CONTEXT)
                contextCreated = true;
            else
                throw new RuntimeException("eglCreateContext failed");
        }
        if(!XLOpenGLView.getEgl(view).eglMakeCurrent(XLOpenGLView.getEglDisplay(view), XLOpenGLView.getEglSurface(view), XLOpenGLView.getEglSurface(view), view.eglContext))
        {
            int error = XLOpenGLView.getEgl(view).eglGetError();
            // EGL_BAD_CONTEXT: recreate the context
            if(error == EGL10.EGL_BAD_CONTEXT)
            {
                view.eglContext = XLOpenGLView.getEgl(view).eglCreateContext(XLOpenGLView.getEglDisplay(view), view.eglConfig, EGL10.EGL_NO_CONTEXT, view.glVersion < 2 ? null : contextAttribs);
                if(view.eglContext != EGL10.EGL_NO_CONTEXT)
                {
                    if(XLOpenGLView.getEgl(view).eglMakeCurrent(XLOpenGLView.getEglDisplay(view), XLOpenGLView.getEglSurface(view), XLOpenGLView.getEglSurface(view), view.eglContext))
                        contextCreated = true;
                    else
                        throw new RuntimeException("eglMakeCurrent failed");
                } else
                {
                    throw new RuntimeException("eglCreateContext failed");
                }
            }
        }
        view.eglContext.getGL();
        if(contextCreated)
        {
            // Two setup frames are each drawn and swapped, then the renderer is started and its
            // result is kept for later notifications.
            long startTime = System.currentTimeMillis();
            view.drawInitFrame(XLOpenGLView.getSurfaceWidth(view), XLOpenGLView.getSurfaceHeight(view));
            XLOpenGLView.getEgl(view).eglSwapBuffers(XLOpenGLView.getEglDisplay(view), XLOpenGLView.getEglSurface(view));
            view.drawInitFrame(XLOpenGLView.getSurfaceWidth(view), XLOpenGLView.getSurfaceHeight(view));
            XLOpenGLView.getEgl(view).eglSwapBuffers(XLOpenGLView.getEglDisplay(view), XLOpenGLView.getEglSurface(view));
            view.startResult = view.startRenderer(XLOpenGLView.getSurfaceWidth(view), XLOpenGLView.getSurfaceHeight(view));
            long elapsed = System.currentTimeMillis() - startTime;
            // Elapsed time includes both setup frames. With a minimum frame time of 16 ms and 5 ms
            // spent, the thread sleeps 11 ms before the last swap, and a negative value from a
            // clock set back skips the sleep.
            if(elapsed >= 0L && elapsed < XLOpenGLView.getMinFrameTime(view))
                SystemClock.sleep(XLOpenGLView.getMinFrameTime(view) - elapsed);
            XLOpenGLView.getEgl(view).eglSwapBuffers(XLOpenGLView.getEglDisplay(view), XLOpenGLView.getEglSurface(view));
        } else
        {
            // An existing context was reused, so the renderer only hears the stored start result
            // again, with no setup frames.
            view.notifyRenderer(view.startResult);
        }
        while(renderState != 0)
        {
            switch(renderState)
            {
            case 1:
                // A rebind that fails with EGL_BAD_CONTEXT repeats the full start; any other
                // outcome goes straight to notifying the renderer.
                if(!XLOpenGLView.getEgl(view).eglMakeCurrent(XLOpenGLView.getEglDisplay(view), XLOpenGLView.getEglSurface(view), XLOpenGLView.getEglSurface(view), view.eglContext) && XLOpenGLView.getEgl(view).eglGetError() == EGL10.EGL_BAD_CONTEXT)
                {
                    view.eglContext = XLOpenGLView.getEgl(view).eglCreateContext(XLOpenGLView.getEglDisplay(view), view.eglConfig, EGL10.EGL_NO_CONTEXT, view.glVersion < 2 ? null : contextAttribs);
                    if(view.eglContext == EGL10.EGL_NO_CONTEXT)
                        throw new RuntimeException("eglCreateContext failed");
                    XLOpenGLView.getEgl(view).eglMakeCurrent(XLOpenGLView.getEglDisplay(view), XLOpenGLView.getEglSurface(view), XLOpenGLView.getEglSurface(view), view.eglContext);
                    view.eglContext.getGL();
                    long restartTime = System.currentTimeMillis();
                    view.drawInitFrame(XLOpenGLView.getSurfaceWidth(view), XLOpenGLView.getSurfaceHeight(view));
                    XLOpenGLView.getEgl(view).eglSwapBuffers(XLOpenGLView.getEglDisplay(view), XLOpenGLView.getEglSurface(view));
                    view.drawInitFrame(XLOpenGLView.getSurfaceWidth(view), XLOpenGLView.getSurfaceHeight(view));
                    XLOpenGLView.getEgl(view).eglSwapBuffers(XLOpenGLView.getEglDisplay(view), XLOpenGLView.getEglSurface(view));
                    view.startResult = view.startRenderer(XLOpenGLView.getSurfaceWidth(view), XLOpenGLView.getSurfaceHeight(view));
                    long restartElapsed = System.currentTimeMillis() - restartTime;
                    if(restartElapsed >= 0L && restartElapsed < XLOpenGLView.getMinFrameTime(view))
                        SystemClock.sleep(XLOpenGLView.getMinFrameTime(view) - restartElapsed);
                    XLOpenGLView.getEgl(view).eglSwapBuffers(XLOpenGLView.getEglDisplay(view), XLOpenGLView.getEglSurface(view));
                }
                view.notifyRenderer(view.startResult);
                // a pause or stop asked for meanwhile is kept
                synchronized(this)
                {
                    if(renderState == 1)
                        renderState = 2;
                }
                break;
            case 2:
                // Every queued Runnable runs before the frame is drawn, including ones posted
                // while the queue is being drained, since polling stops only at null.
                if(!XLOpenGLView.getEventQueue(view).isEmpty())
                {
                    do
                    {
                        Runnable runnable = (Runnable)XLOpenGLView.getEventQueue(view).poll();
                        if(runnable == null)
                            break;
                        queuedEventCount++;
                        runnable.run();
                    } while(true);
                }
                view.drawFrame(XLOpenGLView.getSurfaceWidth(view), XLOpenGLView.getSurfaceHeight(view));
                // Only a lost context ends the thread; any other failed swap is passed over and
                // the next pass draws again.
                if(!XLOpenGLView.getEgl(view).eglSwapBuffers(XLOpenGLView.getEglDisplay(view), XLOpenGLView.getEglSurface(view)) && XLOpenGLView.getEgl(view).eglGetError() == EGL11.EGL_CONTEXT_LOST)
                    throw new RuntimeException("eglSwapBuffers reported a lost context");
                break;
            case 3:
                // pauseRenderer runs before 4 is written, so pauseRendering returns only once the
                // renderer has paused.
                view.pauseRenderer();
                renderState = 4;
                break;
            case 4:
                // While paused, the loop checks every 10 ms for a resume or stop request.
                SystemClock.sleep(10L);
                break;
            case 5:
                // Surfaces and context are unbound but not destroyed. view.eglContext stays set,
                // so a later thread for this view takes the reuse path, and writing 0 releases
                // stopRendering.
                XLOpenGLView.getEgl(view).eglMakeCurrent(XLOpenGLView.getEglDisplay(view), EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
                view.notifyRenderer(-1);
                renderState = 0;
                return;
            default:
                break;
            }
        }
    }
}
