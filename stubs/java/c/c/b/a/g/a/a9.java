// Stand-in for the ad SDK: plain placeholder code, not the real implementation.
package c.c.b.a.g.a;

import android.content.Context;

/** SDK initialiser; does nothing. */
public final class a9 {
    public static a9 b;

    public void b(Context context, String appId) {}
}
