// Stand-in for the ad SDK: plain placeholder code, not the real implementation.
package c.c.b.a.a.u;

import c.c.b.a.g.a.cf;

/** Rewarded video ad listener. */
public interface c_2 {
    void y0();
    void s0();
    void m0();
    void E();
    void C();
    void q0();
    void h0(int errorCode);
    void z0(cf reward);
}
