// Stand-in for the ad SDK: plain placeholder code, not the real implementation.
package c.c.b.a.g.a;

import android.content.Context;
import c.c.b.a.a.j;
import c.c.b.a.a.u.b_2;

/** Shared ads client. */
public final class u42 {
    public static final Object f = new Object();
    private static u42 instance;

    public q32 a;
    public final j c_4 = new j();
    public v42 d;

    private u42() {}

    public static u42 b() {
        synchronized (f) {
            if (instance == null) instance = new u42();
            return instance;
        }
    }

    public b_2 a(Context context) { return new ff(context); }
}
