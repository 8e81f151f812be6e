// Stand-in for the ad SDK: plain placeholder code, not the real implementation.
package c.c.b.a.c.p;

import android.util.Log;

/** Logging. */
public final class d_2 {
    private d_2() {}

    public static void f2(String message, Throwable t) { Log.w("Ads", message, t); }
}
