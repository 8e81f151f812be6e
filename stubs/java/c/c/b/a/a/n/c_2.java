// Stand-in for the ad SDK: plain placeholder code, not the real implementation.
package c.c.b.a.a.n;

import c.c.b.a.a.l;

/** Native ad options; built with {@code new c_2.a()}. */
public final class c_2 {
    private c_2() {}

    public static final class a {
        public l e;

        public c_2 a() { return new c_2(); }
    }
}
