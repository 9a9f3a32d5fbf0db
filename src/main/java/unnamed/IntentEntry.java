/*
 * Pairs an Intent with an untyped list of items; both references are fixed at construction.
 */
package unnamed;

import android.content.Intent;

import java.util.ArrayList;

final class IntentEntry
{
    final Intent intent;
    final ArrayList items;

    IntentEntry(Intent intent, ArrayList items)
    {
        this.intent = intent;
        this.items = items;
    }
}
