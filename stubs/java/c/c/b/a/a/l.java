// Stand-in for the ad SDK: plain placeholder code, not the real implementation.
package c.c.b.a.a;

/** Video options; built with {@code new l.a()}. */
public final class l {
    private l() {}

    public static final class a {
        public boolean a;

        public l a() { return new l(); }
    }
}
