// Stand-in for the ad SDK: plain placeholder code, not the real implementation.
package c.c.b.a.g.a;

/** Request parcel contents. */
public final class n42 {}
