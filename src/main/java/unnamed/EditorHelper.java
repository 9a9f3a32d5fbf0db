package unnamed;

import android.content.SharedPreferences;

public final class EditorHelper
{
    /**
     * Writes the edits to memory at once and to disk in the background.
     */
    public static void apply(SharedPreferences.Editor editor)
    {
        editor.apply();
    }
}
