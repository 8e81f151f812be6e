// Stand-in for the ad SDK: plain placeholder code, not the real implementation.
package c.c.b.a.g.a;

import c.c.b.a.a.n.j;

/** Wraps a native ad listener. */
public final class k3 {
    final j.b_2 listener;

    public k3(j.b_2 listener) { this.listener = listener; }
}
