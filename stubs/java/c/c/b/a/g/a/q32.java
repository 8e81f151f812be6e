// Stand-in for the ad SDK: plain placeholder code, not the real implementation.
package c.c.b.a.g.a;

import c.c.b.a.d.b_2;

/** SDK manager; every call does nothing. */
public final class q32 {
    q32() {}

    public void m5(f9 adapters) {}
    public void J0() {}
    public void S6(String appId, b_2 callback) {}
    public void e3(m52 configuration) {}
    public String J6() { return "stand-in-1.0"; }
}
