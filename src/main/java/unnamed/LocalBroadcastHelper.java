package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 * Delivers intents to receivers within one process, asynchronously on the main thread.
 * registerReceiver records each receiver's filters and indexes a registration under every action
 * its filter lists. sendBroadcast looks up registrations by the intent's action, keeps those whose
 * filter matches, queues them with the intent and posts message 1. The handler drains that queue
 * and calls onReceive for each matched receiver. The receivers map's monitor guards both maps and
 * the queue; the handler holds it only while copying the queue, not while receivers run.
 */
public final class LocalBroadcastHelper {
    /**
     * Created lazily by getInstance under lock and never replaced.
     */
    private static LocalBroadcastHelper instance;

    private static final Object lock = new Object();

    final Context context;
    /**
     * Maps each receiver to the list of its filters; its monitor also guards receiversByAction and
     * pendingBroadcasts.
     */
    final HashMap receivers = new HashMap();
    /**
     * Maps an action string to the registrations whose filter lists that action.
     */
    private final HashMap receiversByAction = new HashMap();
    /**
     * Entries of an intent plus its matched registrations, waiting for the handler.
     */
    final ArrayList pendingBroadcasts = new ArrayList();

    private final Handler handler;

    private LocalBroadcastHelper(Context context) {
        this.context = context;
        this.handler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        // Deliver pending broadcasts until the queue is empty.
                        while (true) {
                            // The queue is copied and cleared under the lock and receivers are
                            // called outside it, so other threads' sendBroadcast calls are not
                            // blocked while receivers run. Broadcasts queued during delivery are
                            // handled on the next pass of the loop.
                            IntentEntry[] entries;
                            synchronized (LocalBroadcastHelper.this.receivers) {
                                int N = LocalBroadcastHelper.this.pendingBroadcasts.size();
                                if (N <= 0) {
                                    return;
                                }
                                entries = new IntentEntry[N];
                                LocalBroadcastHelper.this.pendingBroadcasts.toArray(entries);
                                LocalBroadcastHelper.this.pendingBroadcasts.clear();
                            }

                            for (int i = 0; i < entries.length; i++) {
                                IntentEntry entry = entries[i];
                                int j = 0;
                                while (true) {
                                    if (j >= entry.items.size()) {
                                        break;
                                    }

                                    ((ReceiverRegistration) entry.items.get(j)).receiver.onReceive(LocalBroadcastHelper.this.context, entry.intent);
                                    j++;
                                }
                            }
                        }
                    // Case 1 leaves only by returning, so it never falls through to here.
                    default:
                        super.handleMessage(msg);
                }
            }
        };
    }

    public static LocalBroadcastHelper getInstance(Context context) {
        synchronized (lock) {
            if (instance == null) {
                // Storing the application context means the instance does not keep the caller's
                // context, such as an Activity, alive.
                instance = new LocalBroadcastHelper(context.getApplicationContext());
            }
            return instance;
        }
    }

    /**
     * Each call adds a new registration, so registering the same receiver and filter twice
     * delivers twice per matching broadcast. A filter with no actions is stored but never indexed,
     * so it receives nothing.
     */
    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        synchronized (this.receivers) {
            ReceiverRegistration entry = new ReceiverRegistration();
            entry.receiver = receiver;
            entry.filter = filter;
            ArrayList filters = (ArrayList) this.receivers.get(receiver);
            if (filters == null) {
                filters = new ArrayList();
                this.receivers.put(receiver, filters);
            }
            filters.add(filter);
            for (int i = 0; i < filter.countActions(); i++) {
                ArrayList entries = (ArrayList) this.receiversByAction.get(filter.getAction(i));
                if (entries == null) {
                    entries = new ArrayList();
                    this.receiversByAction.put(filter.getAction(i), entries);
                }
                entries.add(entry);
            }
        }
    }

    public boolean sendBroadcast(Intent intent) {
        synchronized (this.receivers) {
            String action = intent.getAction();
            // The resolved MIME type, which can come from a content URI, lets type-based filters
            // match.
            String type = intent.resolveTypeIfNeeded(this.context.getContentResolver());
            Uri data = intent.getData();
            String scheme = intent.getScheme();
            Set<String> categories = intent.getCategories();
            // Only registrations indexed under exactly this action are candidates; if there are
            // none, the method returns false.
            ArrayList entries = (ArrayList) this.receiversByAction.get(intent.getAction());
            if (entries != null) {
                ArrayList<ReceiverRegistration> receivers = null;
                for (int i = 0; i < entries.size(); i++) {
                    ReceiverRegistration registeredReceiver = (ReceiverRegistration) entries.get(i);
                    // The broadcasting flag skips a registration already collected in this call,
                    // for example when its filter lists the same action twice. match returns a
                    // negative code on mismatch.
                    if (!registeredReceiver.broadcasting && registeredReceiver.filter.match(action, type, scheme, data, categories, "LocalBroadcastManager") >= 0) {
                        if (receivers == null) {
                            receivers = new ArrayList();
                        }
                        receivers.add(registeredReceiver);
                        registeredReceiver.broadcasting = true;
                    }
                }
                if (receivers != null) {
                    // Flags are reset before returning so the next broadcast sees every
                    // registration again.
                    for (int i = 0; i < receivers.size(); i++) {
                        receivers.get(i).broadcasting = false;
                    }
                    this.pendingBroadcasts.add(new IntentEntry(intent, receivers));
                    // A single pending message drains the whole queue, so no second message is
                    // posted while one waits. True means receivers were queued, not yet called.
                    if (!this.handler.hasMessages(1)) {
                        this.handler.sendEmptyMessage(1);
                    }
                    return true;
                }
            }
            return false;
        }
    }
}
