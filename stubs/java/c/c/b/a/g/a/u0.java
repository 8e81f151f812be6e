// Stand-in for the ad SDK: plain placeholder code, not the real implementation.
package c.c.b.a.g.a;

import c.c.b.a.a.n.c_2;

/** Native ad options parcel. */
public final class u0 {
    public u0(c_2 options) {}
}
