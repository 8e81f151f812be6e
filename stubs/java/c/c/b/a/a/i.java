// Stand-in for the ad SDK: plain placeholder code, not the real implementation.
package c.c.b.a.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/** Interstitial: loading succeeds at once; showing only logs. */
public final class i {
    private String unitId;
    private b_2 listener;

    public i(Context context) {}

    public void c(String id) { unitId = id; }

    public void b(b_2 l) { listener = l; }

    public void a(d_2 request) {
        final b_2 l = listener;
        if (l != null) new Handler(Looper.getMainLooper()).post(l::f);
    }

    public void e() { Log.i("Ads", "interstitial shown: " + unitId); }
}
