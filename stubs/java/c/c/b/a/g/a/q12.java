// Stand-in for the ad SDK: plain placeholder code, not the real implementation.
package c.c.b.a.g.a;

import c.c.b.a.a.b_2;

/** Wraps an ad listener for native ads; the listener is not called. */
public final class q12 {
    public q12(b_2 listener) {}
}
