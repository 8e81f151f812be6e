// Stand-in for the ad SDK: plain placeholder code, not the real implementation.
package c.c.b.a.a.n;

/** Native ad. */
public abstract class j {
    /** Advertiser. */
    public abstract String a();
    /** Body. */
    public abstract String b();
    /** Headline. */
    public abstract String c();
    /** Media content. */
    public abstract MediaContent d();
    /** Price. */
    public abstract String e();
    /** Star rating, or null. */
    public abstract Double f();
    /** Store. */
    public abstract String g();

    /** Media shown by a MediaView. */
    public interface MediaContent {}

    /** Called with each loaded native ad. */
    public interface b_2 {
        void a(j ad);
    }
}
