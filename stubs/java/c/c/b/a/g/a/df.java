// Stand-in for the ad SDK: plain placeholder code, not the real implementation.
package c.c.b.a.g.a;

/** Rewarded ad load request. */
public final class df {
    final String unitId;

    public df(t12 request, String unitId) { this.unitId = unitId; }
}
