// Stand-in for the ad SDK: plain placeholder code, not the real implementation.
package c.c.b.a.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

/** Banner view: loading succeeds at once and tells the listener. */
public final class f extends FrameLayout {
    private e_2 adSize;
    private String adUnitId;
    private b_2 adListener;

    public f(Context context) { super(context); }

    public e_2 getAdSize() { return adSize; }
    public void setAdSize(e_2 size) { adSize = size; }
    public String getAdUnitId() { return adUnitId; }
    public void setAdUnitId(String id) { adUnitId = id; }
    public b_2 getAdListener() { return adListener; }
    public void setAdListener(b_2 listener) { adListener = listener; }

    public void a(d_2 request) { b(request); }

    public void b(d_2 request) {
        final b_2 l = adListener;
        if (l != null) new Handler(Looper.getMainLooper()).post(l::f);
    }
}
