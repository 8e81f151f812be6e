// Stand-in for the ad SDK: plain placeholder code, not the real implementation.
package c.c.b.a.g.a;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import c.c.b.a.a.n.j;

/** Loaded native ad with placeholder assets naming its ad unit id. */
public final class b3 extends j {
    public final Icon c_4 = new Icon();
    private final String unitId;

    b3(String unitId) { this.unitId = unitId; }

    @Override public String a() { return "Advertiser (" + unitId + ")"; }
    @Override public String b() { return "Ad body (" + unitId + ")"; }
    @Override public String c() { return "Ad headline (" + unitId + ")"; }
    @Override public MediaContent d() { return new MediaContent() {}; }
    @Override public String e() { return "Price (" + unitId + ")"; }
    @Override public Double f() { return 4.0; }
    @Override public String g() { return "Store (" + unitId + ")"; }

    /** Placeholder icon. */
    public static final class Icon {
        public final Drawable b = new ColorDrawable(Color.GRAY);
    }
}
