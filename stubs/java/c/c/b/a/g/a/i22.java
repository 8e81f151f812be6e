// Stand-in for the ad SDK: plain placeholder code, not the real implementation.
package c.c.b.a.g.a;

import android.content.Context;

/** Creates a native ad loader builder for an ad unit. */
public final class i22 {
    private final String unitId;

    public i22(c22 client, Context context, String unitId, f9 adapters) { this.unitId = unitId; }

    public Object b(Context context, boolean remote) { return new u22(unitId); }
}
