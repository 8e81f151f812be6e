// Stand-in for the ad SDK: plain placeholder code, not the real implementation.
package c.c.b.a.a;

/** Banner size. */
public final class e_2 {
    public static final e_2 l = new e_2();

    private e_2() {}
}
