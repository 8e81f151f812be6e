// Stand-in for the ad SDK: plain placeholder code, not the real implementation.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import c.c.b.a.a.n.j;

/** Shows a native ad's media; the placeholder media draws nothing. */
public final class MediaView extends FrameLayout {
    public MediaView(Context context) { super(context); }
    public MediaView(Context context, AttributeSet attrs) { super(context, attrs); }

    /**
     * Ignores the content; the real MediaView displays it.
     */
    public void setMediaContent(j.MediaContent content) {}
}
