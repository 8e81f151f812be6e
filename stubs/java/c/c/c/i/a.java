// Stand-in for the push-messaging client: plain placeholder code, not the real implementation.
package c.c.c.i;

import android.util.Log;

/** Shared messaging instance; subscribing only logs. */
public final class a {
    private static final a INSTANCE = new a();

    private a() {}

    public static a a() { return INSTANCE; }

    public void b(String topic) { Log.i("Push", "subscribed to topic: " + topic); }
}
