package unnamed;

import com.ixbevex.spelltorn.R;

/**
 * The app's resources that the shared code hands to the system.
 */
public final class GameResources
{
    public static final int notificationIcon = R.drawable.icon;
}
