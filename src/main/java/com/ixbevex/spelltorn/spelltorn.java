/*
 * Main game activity that runs the native game inside a single static GameView. onCreate sets up
 * Chartboost, checks the launch and makes the window full screen, then creates the GameView or
 * rebinds it to this activity. onResume attaches the view to a freshly inflated layout and onPause
 * detaches it again. Most key events go to the native layer through NDKwrapper, some are left to
 * the system, and back first closes an open on-screen keyboard. The flurry methods start a Flurry
 * session, store targeting cookies and the video cursor, and show a ready ad or start fetching one
 * into adContainer.
 */
package com.ixbevex.spelltorn;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.chartboost.sdk.Chartboost;
import com.flurry.android.FlurryAdSize;
import com.flurry.android.FlurryAds;
import com.flurry.android.FlurryAgent;
import com.ixbevex.tech.NativeDelegate;
import com.ixbevex.tech.app.MainActivity;
import com.ixbevex.tech.app.NDKwrapper;

import java.util.HashMap;
import java.util.Map;

import unnamed.FlurryAdCallback;
import unnamed.GameView;
import unnamed.MessageBoxListener;

public class spelltorn extends MainActivity
                            implements MessageBoxListener {

                public static final int MSG_EXIT_APP = 5;

                @Override
                protected final FrameLayout getRootLayout() { return (FrameLayout)findViewById(R.id.root_layout); }

                /**
                 * Static, so a GameView outlives a recreated activity instance while the process
                 * lives; onCreate reuses it through setActivity instead of building a second one.
                 */
                private static GameView gameView = null;

                /** Called when the activity is first created. */
                @Override
                public void onCreate(Bundle savedInstanceState) {
                                super.onCreate(savedInstanceState);

                                //Chartboost
                                chartboost = Chartboost.sharedChartboost();
                                // Chartboost is set up before the launch check, so it runs even
                                // when checkLaunch makes onCreate return early.
                                chartboost.onCreate(this, "YOUR_CHARTBOOST_APP_ID", "YOUR_CHARTBOOST_APP_SIGNATURE", null);
                                chartboostEnabled = true;
                                
                        // When checkLaunch fails, onCreate stops here, and no window flags, game
                        // view or ad container are set up for this instance.
                        if (!GameApplication.checkLaunch(this)) return;

                        GameApplication.setCurrentActivity(this);
                        GameApplication.initialize();

                        // Window features must be requested before any content is added;
                        // setContentView runs only later, in onResume, so this order holds.
                        requestWindowFeature(Window.FEATURE_NO_TITLE);

                                // Keep the screen on
                                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                                //Make it Full Screen!!!
                                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, //Full screen
                                WindowManager.LayoutParams.FLAG_FULLSCREEN);

                                getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);


                                if( gameView == null )
                                    gameView = new GameView(this);
                                else
                                    gameView.setActivity(this);

                                // activeView is a field of the MainActivity base; here it points
                                // at the shared GameView.
                                activeView = gameView;
                                // adContainer is the layout the Flurry calls fetch and display ads
                                // into; this class does not add it to any view tree.
                                adContainer = new FrameLayout(this);
                }

                @Override
                protected void onResume()
                {
                                super.onResume();
                               
                                // Resume work runs only for a launch that passes the same check as
                                // onCreate.
                                if (GameApplication.checkLaunch(this)) {

                                        NDKwrapper.NativeAPPresume();
                                        
                                    if( gameView != null ) { 
                                        gameView.resume();
                                        gameView.requestFocus(); 
                                        // The layout is inflated again on every resume and the
                                        // game view is added to its root. Android refuses to add a
                                        // view that already has a parent, so this works only
                                        // because onPause removed the view from the previous root.
                                        setContentView(R.layout.main);
                                        FrameLayout rootLayout = (FrameLayout)findViewById(R.id.root_layout);
                                        rootLayout.addView(gameView,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,FrameLayout.LayoutParams.FILL_PARENT, Gravity.CENTER));
                                    }
                                }
                }

                @Override
                protected void onStart()
                {
                                super.onStart();


                }

                @Override
                protected void onStop() {
                    // Ends the Flurry session that flurryStart opened, before the base onStop
                    // runs.
                    FlurryAgent.onEndSession(this);
                    super.onStop();
                }
                
                @Override
                protected void onPause() {
                                super.onPause();

                        // Pausing the view and taking it out of the root pairs with onResume,
                        // which adds it back to a new layout.
                        if( gameView != null ) {
                            gameView.pause();
                            FrameLayout rootLayout = (FrameLayout)findViewById(R.id.root_layout);
                            rootLayout.removeView(gameView);
                        }

                                // The native layer is paused even when no game view exists, and
                                // only after the view work above.
                                NDKwrapper.NativeAPPpause();
                }

                @Override
                protected void onDestroy()
                {
                        super.onDestroy();
                    if( gameView != null ) gameView.destroy();
                    // Ends the whole process once the activity is destroyed, so static state such
                    // as gameView and videoCursor does not carry over to a later launch.
                    System.exit(0);
                }

                // The back key is handled in dispatchKeyEvent
                @Override
                public void onBackPressed() {
                }

                @Override
                public boolean dispatchKeyEvent(KeyEvent event) {
                                // Decides for each key whether it closes the keyboard, goes to the
                                // native layer or goes to the system. For example, a KEYCODE_A
                                // down event is not a system key, so NativeINPkey(true, ...) runs
                                // and the base dispatcher is skipped. KEYCODE_VOLUME_UP is a
                                // system key, so handled stays false and the event goes to
                                // super.dispatchKeyEvent.
                                boolean handled = false;
                                int keyCode = event.getKeyCode();

                        // cancel clears the keyboard's active flag, so only the first back event
                        // takes this branch, and a later back up event goes on to the native
                        // layer.
                        if (keyCode == KeyEvent.KEYCODE_BACK && keyboardInput.isActive()) {
                            keyboardInput.cancel();
                            handled = true;
                        } else {

                                    // Keys left to the system; all others are passed to the native layer
                                    boolean systemKey = false;
                                    switch(keyCode) {
                                        case KeyEvent.KEYCODE_0:
                                        case KeyEvent.KEYCODE_1:
                                        case KeyEvent.KEYCODE_2:
                                        case KeyEvent.KEYCODE_3:
                                        case KeyEvent.KEYCODE_4:
                                        case KeyEvent.KEYCODE_5:
                                        case KeyEvent.KEYCODE_6:
                                        case KeyEvent.KEYCODE_7:
                                        case KeyEvent.KEYCODE_8:
                                        case KeyEvent.KEYCODE_9:
                                        case KeyEvent.KEYCODE_VOLUME_UP:
                                        case KeyEvent.KEYCODE_VOLUME_DOWN:
                                        case KeyEvent.KEYCODE_CAMERA:
                                        case KeyEvent.KEYCODE_DEL:
                                        case KeyEvent.KEYCODE_FOCUS:
                                            systemKey = true;
                                            break;
                                        default:
                                                // Below Honeycomb no further key is checked, so
                                                // every key not listed above goes to the native
                                                // layer.
                                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) break;

                                                switch(keyCode) {
                                                case KeyEvent.KEYCODE_VOLUME_MUTE:
                                                    systemKey = true;
                                                break;
                                                }

                                    }

                                    if (!systemKey) {
                                            // Only down and up actions are forwarded; any other
                                            // action, such as ACTION_MULTIPLE, stays unhandled and
                                            // falls through to the base dispatcher.
                                            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                                                NDKwrapper.NativeINPkey(true, keyCode, event.getMetaState());
                                                handled = true;
                                            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                                                NDKwrapper.NativeINPkey(false, keyCode, event.getMetaState());
                                                handled = true;
                                            }
                                    }
                                    if (!handled) {
                                        handled = super.dispatchKeyEvent(event);
                                    }
                        }

                                return handled;
                }

                @Override
                protected void onNewIntent(Intent intent) {
                        super.onNewIntent(intent);
                }

                @Override
                protected void onRestart()
                {
                                super.onRestart();
                }

                @Override
                protected final void runOnGameView(Runnable r) {
                    // Tasks are handed to the shared GameView; if there is no view, the runnable
                    // is not run.
                    if( gameView != null )  gameView.runTask(r);
                }

    /**
     * Starts a Flurry session for this activity with the given key and sends ad events to
     * flurryAdListener; onStop ends the session.
     */
    public void flurryStart(String apiKey) {
        FlurryAgent.onStartSession(this, apiKey);
        FlurryAds.setAdListener(flurryAdListener);
    }
    
    /**
     * Static, so the cursor stored by flurrySetup is shared across activity instances and is read
     * by flurryShow when it binds the callback.
     */
    protected static int videoCursor = 0;
    private FlurryAdCallback flurryAdListener = new FlurryAdCallback();
    
    public boolean flurryFetch(String adSpace) {
        // The call only starts a fetch; the method always returns true.
        FlurryAds.fetchAd(this, adSpace, adContainer, FlurryAdSize.FULLSCREEN);
        return true;
    }
    
    public boolean flurrySetup(String characterId, String itemType, String itemId, String videoCursorString) {
        // Replaces all targeting cookies with these four values. videoCursorString must parse as
        // an int: "3" sets videoCursor to 3, while "abc" throws NumberFormatException after the
        // old cookies were cleared, leaving none set.
        FlurryAds.clearUserCookies();

        Map customCookies = new HashMap();
        customCookies.put("characterId", characterId);
        customCookies.put("itemType", itemType);
        customCookies.put("itemId", itemId);
        customCookies.put("videoCursor", videoCursorString);
        videoCursor = Integer.parseInt(videoCursorString);
        FlurryAds.setUserCookies(customCookies);
        return true;
    }
    
    private FrameLayout adContainer;
    
    public boolean flurryShow(String adSpace, Object delegate) {
        // When no ad is ready, a fetch starts and false tells the caller to try again later.
        // Otherwise the listener is bound to the current videoCursor and delegate before the ad is
        // displayed. delegate must be a NativeDelegate, or the cast throws ClassCastException.
        if ( ! FlurryAds.isAdReady(adSpace) ) {
            flurryFetch(adSpace);
            return false;
        } else {
            flurryAdListener.setCallback(videoCursor, (NativeDelegate)delegate);
            FlurryAds.displayAd(this, adSpace, adContainer);
            return true;
        }
    }
}
