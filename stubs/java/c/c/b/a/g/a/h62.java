// Stand-in for the ad SDK: plain placeholder code, not the real implementation.
package c.c.b.a.g.a;

import android.content.Context;

/** Feature flags. */
public final class h62 {
    public static final x52<Boolean> j2 = new x52<>(false);

    private h62() {}

    public static void a(Context context) {}
}
