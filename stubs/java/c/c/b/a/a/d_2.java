// Stand-in for the ad SDK: plain placeholder code, not the real implementation.
package c.c.b.a.a;

import c.c.b.a.g.a.n42;

/** Ad request; built with {@code new d_2.a().a()}. */
public final class d_2 {
    public final n42 a;

    private d_2(n42 a) { this.a = a; }

    public static final class a {
        public d_2 a() { return new d_2(new n42()); }
    }
}
