// Stand-in for the ad SDK: plain placeholder code, not the real implementation.
package c.c.b.a.a.u;

/** Rewarded video ad. */
public interface b_2 {}
