// Stand-in for the ad SDK: plain placeholder code, not the real implementation.
package c.c.b.a.g.a;

/** Reward item. */
public final class cf {}
