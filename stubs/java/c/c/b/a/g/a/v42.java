// Stand-in for the ad SDK: plain placeholder code, not the real implementation.
package c.c.b.a.g.a;

/** Ads client helper. */
public final class v42 {
    public v42(u42 client) {}
}
