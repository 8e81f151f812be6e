// Stand-in for the ad SDK: plain placeholder code, not the real implementation.
package c.c.b.a.g.a;

import android.content.Context;

/** Creates the SDK manager. */
public final class h22 {
    public h22(c22 client, Context context) {}

    public Object b(Context context, boolean remote) { return new q32(); }
}
