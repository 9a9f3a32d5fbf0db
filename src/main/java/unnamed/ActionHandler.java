package unnamed;

import android.content.Context;
import android.content.Intent;

/**
 * Brings the game back to the front when an app event asks for it.
 */
public final class ActionHandler
{
    private final Context context;

    public ActionHandler(Context context)
    {
        this.context = context;
    }

    public void execute()
    {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null)
        {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
