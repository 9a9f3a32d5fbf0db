/*
 * Configures the MainApplication base with the push service and game activity classes plus fixed
 * identifiers.
 */
package com.ixbevex.spelltorn;

import com.ixbevex.tech.app.MainApplication;

public class GameApplication extends MainApplication {

	public GameApplication() { super("YOUR_GCM_SENDER_ID", GCMIntentService.class, spelltorn.class, -969069784, "spelltorn"); }
}
