/*
 * Turns one received ad object into a populated ad view and places it in a RecyclerView item's
 * FrameLayout. Both adapters create one instance per ad-slot bind, passing the holder, the
 * activity and the slot container. Its single override inflates R.layout.ad_unified, registers and
 * fills the asset views, and then replaces the container's contents with the new view.
 */
package app.feed.adapter

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import c.c.b.a.a.n.j
import c.c.b.a.a.n.j.b_2
import c.c.b.a.g.a.b3
import com.google.android.gms.ads.formats.MediaView
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.sample.app.MainActivity
import nis.beneficio.bolsafamil.R

// Fills the unified native ad layout and shows it in the item's container
class NativeAdLoadedListener(val holder: RecyclerView.ViewHolder, val activity: Activity, val container: FrameLayout): b_2 {
    /**
     * activity is cast to MainActivity only to reach layoutInflater; this cast sits outside the
     * try, so any other Activity throws ClassCastException out of this method.
     */
    override fun a(unifiedNativeAd: j) {
        // Inflated with no parent, so layout attributes on the root of ad_unified are not applied;
        // the view gets default params when it is added to container.
        val adView = ((activity as MainActivity).layoutInflater).inflate(R.layout.ad_unified, null) as UnifiedNativeAdView

        try {
            // Each id must exist in ad_unified; a missing one leaves a null view, and its first
            // use throws, which skips the rest of the try.
            adView.mediaView = adView.findViewById(R.id.ad_media) as MediaView
            adView.headlineView = adView.findViewById(R.id.ad_headline)
            adView.bodyView = adView.findViewById(R.id.ad_body)
            adView.iconView = adView.findViewById(R.id.ad_app_icon)
            adView.priceView = adView.findViewById(R.id.ad_price)
            adView.starRatingView = adView.findViewById(R.id.ad_stars)
            adView.storeView = adView.findViewById(R.id.ad_store)
            adView.advertiserView = adView.findViewById(R.id.ad_advertiser)

            (adView.headlineView as TextView).setText(unifiedNativeAd.c())
            adView.mediaView.setMediaContent(unifiedNativeAd.d())

            // Optional assets are hidden when they are missing.
            if (unifiedNativeAd.b() == null) {
                // A missing body, price, store, rating or advertiser is made INVISIBLE, which
                // keeps its space in the layout, while a missing icon is made GONE and collapses.
                adView.bodyView.visibility = View.INVISIBLE
            } else {
                adView.bodyView.visibility = View.VISIBLE
                (adView.bodyView as TextView).setText(unifiedNativeAd.b())
            }

            // The cast to b3 is needed to read c_4; if the argument has another type, the
            // ClassCastException skips the remaining assets and setNativeAd.
            if ((unifiedNativeAd as b3).c_4 == null) {
                adView.iconView.visibility = View.GONE
            } else {
                (adView.iconView as ImageView).setImageDrawable(unifiedNativeAd.c_4.b)
                adView.iconView.visibility = View.VISIBLE
            }

            if (unifiedNativeAd.e() == null) {
                adView.priceView.visibility = View.INVISIBLE
            } else {
                adView.priceView.visibility = View.VISIBLE
                (adView.priceView as TextView).setText(unifiedNativeAd.e())
            }

            if (unifiedNativeAd.g() == null) {
                adView.storeView.visibility = View.INVISIBLE
            } else {
                adView.storeView.visibility = View.VISIBLE
                (adView.storeView as TextView).setText(unifiedNativeAd.g())
            }

            if (unifiedNativeAd.f() == null) {
                adView.starRatingView.visibility = View.INVISIBLE
            } else {
                (adView.starRatingView as RatingBar).setRating(unifiedNativeAd.f()!!.toFloat())
                adView.starRatingView.visibility = View.VISIBLE
            }

            if (unifiedNativeAd.a() == null) {
                adView.advertiserView.visibility = View.INVISIBLE
            } else {
                (adView.advertiserView as TextView).setText(unifiedNativeAd.a())
                adView.advertiserView.visibility = View.VISIBLE
            }

            // Assign native ad object to the native view.
            adView.setNativeAd(unifiedNativeAd)
        }catch(e: Exception) {}

        // Removing old children first keeps a single ad view per recycled container; this runs
        // even after a failure in the try, so a partly filled view can still be shown.
        container.removeAllViews()
        container.addView(adView)
    }
}
