/*
 * Hosts the game's OpenGL surface and hands its lifecycle and touch input to native code through
 * NDKwrapper. The base view drives the callbacks: splash, init, per-frame render and context
 * switching each call a native function. A render result can ask the activity to finish. Touches
 * are translated into NativeINPtouch calls with a pointer id, coordinates and an action code: 1
 * down, 0 move, 2 up, 3 cancel.
 */
package unnamed;

import android.view.MotionEvent;

import com.ixbevex.spelltorn.spelltorn;
import com.ixbevex.tech.AndroidUtils;
import com.ixbevex.tech.app.NDKwrapper;
import com.ixbevex.tech.opengl.XLOpenGLView;

public final class GameView extends XLOpenGLView
{
	private long lastResetTime = 0;
	private long lastMoveTime = 0;
	
	/**
	 * Both the render callback and touch handling use this activity, so it must be non-null before
	 * either runs.
	 */
	spelltorn activity = null;
	
	public GameView(spelltorn act)
	{
		super(act, 5, 6, 5, 0, 16, 0, 2, false);
		activity = act;
	}

	public final void setActivity(spelltorn act)
	{
		activity = act;
	}
	
	@Override
	protected final void onSplash(int width, int height)
	{
	    NDKwrapper.NativeGFXsplashscreen(width, height);
	}
	
	@Override
	protected final int onInit(int width, int height)
	{
	    AndroidUtils.boostThreadPriority(9);
		
		return NDKwrapper.NativeGFXinit(width, height);
	}
	
	/**
	 * The activity is finished through runOnUiThread instead of directly from this callback, and
	 * every frame returns true.
	 */
	@Override
	protected final boolean onRender(int width, int height)
    {				
		long ret = NDKwrapper.NativeGFXrender(width, height);
		
		// bit 2 of the render result asks the activity to close
		if ((ret & 2) == 2)
		{
			activity.runOnUiThread(new Runnable()
			{
				@Override
	    		public void run()
				{
					activity.finish();
				}
			});
		}
		
		return true;
    }
	
	@Override
	protected final void onDestroy()
	{
	}

	@Override
	protected final void makeContextCurrent(int context)
	{
		NDKwrapper.NativeGFXMakeTwoXLContextCurrent(context);
	}
	 
	@Override
	public final boolean onTouchEvent(MotionEvent event)
	{
	    int count = event.getPointerCount();
	 
	    // An event with no pointers is consumed without reaching native code.
	    if (count <= 0)
	        return true;
	    
	    boolean handled = true;
	    
	    switch (event.getActionMasked())
	    {
	        case MotionEvent.ACTION_DOWN:
	        {
	        	// While the on-screen keyboard is open, the first tap only closes it and is not
	        	// forwarded as a touch.
	        	if (activity.getKeyboard().isActive())
	        		activity.getKeyboard().hide();
	        	else
	        		NDKwrapper.NativeINPtouch(event.getPointerId(0), event.getX(0), event.getY(0), 1);
	        	
	            break;
	        }
	        
	        // A second or later finger reports its own pointer index through getActionIndex, not
	        // index 0.
	        case MotionEvent.ACTION_POINTER_DOWN:
	        {
	        	final int index = event.getActionIndex();
	        	final int pointerId = event.getPointerId(index);
	        	
	        	NDKwrapper.NativeINPtouch(pointerId, event.getX(index), event.getY(index), 1);
	        	
	            break;
	        }
	        
	        case MotionEvent.ACTION_MOVE:
	        {
	        	long currTime = System.currentTimeMillis();
	    		long diffTime = currTime - lastMoveTime;
	    		
	    		// throttle move events to roughly one every 16 ms
	    		if (diffTime < 16)
	    		{
	    			try
	    			{
	    	            long limit = 16 - diffTime;
	    	            
	    	            Thread.sleep(Math.max(0, limit));
	    		    }
	    		    catch (InterruptedException ie)
	    		    {
	    			    // Restores the interrupt flag that Thread.sleep cleared, so the
	    			    // interruption is not lost.
	    			    Thread.currentThread().interrupt();
	    		    }
	    		    
		            break;
	    		}
	    		
	    		//handle touch move for all movements
	    		for(int i=0;i<count;i++)
	    		{
	    			float xc = event.getX(i);
	    			float yc = event.getY(i);
	    			
	    			NDKwrapper.NativeINPtouch(event.getPointerId(i), xc, yc, 0);
	    		}
	    		
	    		lastMoveTime = currTime;
	            break;
	        }
	        
	        case MotionEvent.ACTION_UP:
	        {
	        	// ACTION_UP arrives for the last remaining pointer, so index 0 is that pointer.
	        	NDKwrapper.NativeINPtouch(event.getPointerId(0), event.getX(0), event.getY(0), 2);
	            break;
	        }
	        
	        case MotionEvent.ACTION_POINTER_UP:
	        {
	        	final int index = event.getActionIndex();
	        	final int pointerId = event.getPointerId(index);
	        	
	    		NDKwrapper.NativeINPtouch(pointerId, event.getX(index), event.getY(index), 2);
	        	
	            break;
	        }
	        
	        case MotionEvent.ACTION_CANCEL:
	        {
	        	final int index = event.getActionIndex();
	        	final int pointerId = event.getPointerId(index);
	        	
	        	// Zero coordinates are sent because only the cancellation matters to the native
	        	// side.
	        	NDKwrapper.NativeINPtouch(pointerId, 0, 0, 3);
	        	
	        	break;
	        }
	        
	        default:
	        {
	            handled = super.onTouchEvent(event);
	            break;
	        }
	    }
	    
	    return handled;
	}
}
