// Stand-in for the ad SDK: plain placeholder code, not the real implementation.
package c.c.b.a.a;

import android.content.Context;
import c.c.b.a.g.a.t22;

/** Native ad loader. */
public final class c_2 {
    private final t22 loader;

    public c_2(Context context, t22 loader) { this.loader = loader; }

    public void a(d_2 request) { loader.load(); }
}
