package unnamed;

import com.ixbevex.tech.AndroidUtils;
import com.ixbevex.tech.NativeDelegate;

/**
 * Hands a native delegate that arrived in a broadcast back to the engine, on its thread.
 */
public final class DelegateDispatcher
{
    public static void dispatch(final NativeDelegate delegate)
    {
        AndroidUtils.runOnMainThread(new Runnable()
        {
            @Override
            public void run()
            {
                delegate.invoke();
            }
        });
    }
}
