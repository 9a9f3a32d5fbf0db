/*
 * Pairs a broadcast receiver with its intent filter and a broadcasting flag, and prints as
 * Receiver{receiver filter=filter}.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;

final class ReceiverRegistration
{

    @Override
    public final String toString()
    {
        return (new StringBuilder(128)).append("Receiver{").append(receiver).append(" filter=").append(filter).append("}").toString();
    }

    boolean broadcasting;
    IntentFilter filter;
    BroadcastReceiver receiver;
}
