// Stand-in for the ad SDK: plain placeholder code, not the real implementation.
package c.c.b.a.a;

/** Ad listener; callbacks do nothing unless overridden. */
public class b_2 {
    public void c(int errorCode) {}
    public void f() {}
}
