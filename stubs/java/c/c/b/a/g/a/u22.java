// Stand-in for the ad SDK: plain placeholder code, not the real implementation.
package c.c.b.a.g.a;

/** Native ad loader builder. */
public final class u22 {
    private final String unitId;
    private k3 listener;

    u22(String unitId) { this.unitId = unitId; }

    public void M3(k3 l) { listener = l; }
    public void I1(u0 options) {}
    public void M0(q12 adListener) {}
    public t22 N1() { return new t22(unitId, listener); }
}
