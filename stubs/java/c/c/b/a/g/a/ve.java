// Stand-in for the ad SDK: plain placeholder code, not the real implementation.
package c.c.b.a.g.a;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import c.c.b.a.a.u.c_2;

/** Rewarded ad service: loading succeeds at once; showing logs and rewards. */
public final class ve {
    private ff.ListenerHolder holder;
    private String unitId;

    ve() {}

    public void Y(ff.ListenerHolder h) { holder = h; }

    public void A4(df request) {
        unitId = request.unitId;
        final c_2 l = holder == null ? null : holder.d;
        if (l != null) new Handler(Looper.getMainLooper()).post(l::y0);
    }

    public void V() {
        Log.i("Ads", "rewarded ad shown: " + unitId);
        final c_2 l = holder == null ? null : holder.d;
        if (l == null) return;
        new Handler(Looper.getMainLooper()).post(() -> {
            l.z0(new cf());
            l.E();
            l.m0();
        });
    }
}
