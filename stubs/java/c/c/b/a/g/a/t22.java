// Stand-in for the ad SDK: plain placeholder code, not the real implementation.
package c.c.b.a.g.a;

import android.os.Handler;
import android.os.Looper;

/** Native ad loader: loading succeeds at once. */
public final class t22 {
    private final String unitId;
    private final k3 listener;

    t22(String unitId, k3 listener) { this.unitId = unitId; this.listener = listener; }

    /** Delivers a placeholder native ad to the listener on the main thread. */
    public void load() {
        if (listener == null || listener.listener == null) return;
        new Handler(Looper.getMainLooper()).post(() -> listener.listener.a(new b3(unitId)));
    }
}
