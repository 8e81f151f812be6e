// Stand-in for the ad SDK: plain placeholder code, not the real implementation.
package c.c.b.a.g.a;

/** SDK client handle. */
public final class c22 {}
