// Stand-in for the ad SDK: plain placeholder code, not the real implementation.
package c.c.b.a.g.a;

import c.c.b.a.a.j;

/** Request configuration parcel. */
public final class m52 {
    public m52(j configuration) {}
}
