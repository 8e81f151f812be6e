// Stand-in for the ad SDK: plain placeholder code, not the real implementation.
package c.c.b.a.g.a;

import android.content.Context;

/** Builds request parcels. */
public final class u12 {
    private u12() {}

    public static t12 a(Context context, n42 request) { return new t12(); }
}
