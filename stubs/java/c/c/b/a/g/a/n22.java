// Stand-in for the ad SDK: plain placeholder code, not the real implementation.
package c.c.b.a.g.a;

/** SDK globals. */
public final class n22 {
    public static final n22 j = new n22();

    public final c22 b = new c22();
    public final Flags f = new Flags();

    private n22() {}

    /** Reads feature flags; every flag has its default. */
    public static final class Flags {
        public <T> T a(x52<T> flag) { return flag.def; }
    }
}
