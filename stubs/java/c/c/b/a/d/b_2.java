// Stand-in for the ad SDK: plain placeholder code, not the real implementation.
package c.c.b.a.d;

/** Wraps an object for the SDK; the object is not used. */
public final class b_2 {
    public b_2(Object o) {}
}
