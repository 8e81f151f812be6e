// Stand-in for the ad SDK: plain placeholder code, not the real implementation.
package c.c.b.a.a;

/** Request configuration; -1 means unset. */
public final class j {
    public int a = -1;
    public int b = -1;
}
