// Stand-in for the ad SDK: plain placeholder code, not the real implementation.
package c.c.b.a.g.a;

import android.content.Context;
import c.c.b.a.a.u.b_2;
import c.c.b.a.a.u.c_2;

/** Rewarded video ad. */
public final class ff implements b_2 {
    public final Object c = new Object();
    public final ve a = new ve();
    public final Context b;
    public final ListenerHolder d = new ListenerHolder();

    ff(Context context) { b = context; }

    /** Holds the rewarded listener. */
    public static final class ListenerHolder {
        public c_2 d;
    }
}
