/*
 * Builds the home section: the payment calendar and, when the config enables it, a banner ad. The
 * calendar is shown from cache and refreshed by a fetch whose result goes to CalendarUiCallback.
 * loadCalendar renders calendar text into calendarView. The views and preferences are public
 * fields that the tests read.
 */
package com.sample.app.ui.home

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.net.UrlFetchTask
import app.ui.home.ads.CalendarUiCallback
import app.ui.home.ads.HomeLoadingCallback
import app.ui.tasks.CalendarText
import c.c.b.a.a.d_2
import c.c.b.a.a.e_2
import c.c.b.a.a.f
import com.sample.app.MainActivity
import nis.beneficio.bolsafamil.R

class HomeFragment : Fragment() {

    companion object {

        /**
         * Shows the calendar entries, one line each. JSON of another shape is ignored.
         */
        @JvmStatic
        fun loadCalendar(fragment: HomeFragment, json: String) {
            CalendarText.show(fragment.calendarView, json)
        }
    }

    @JvmField
    var preferences: SharedPreferences? = null
    lateinit var calendarView: TextView
    lateinit var adFrame: FrameLayout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val rootView = inflater.inflate(R.layout.fragment_home, container, false)
        // Assigned before the cached calendar is rendered, since loadCalendar reads this lateinit
        // field.
        calendarView = rootView.findViewById(R.id.calendarText)
        // The layout keeps this frame hidden until HomeLoadingCallback reports a loaded banner.
        adFrame = rootView.findViewById(R.id.adFrame)

        val preferences = requireActivity().getSharedPreferences("shared_user_data", Context.MODE_PRIVATE)
        this.preferences = preferences

        // The cached calendar is shown at once and replaced when the fetch below succeeds.
        val cached = preferences.getString("calendario", "")
        if (cached != null && cached.isNotEmpty()) {
            loadCalendar(this, cached)
        }

        // Spreading a String array keeps its runtime type, which UrlFetchTask casts to.
        val urls = arrayOf("http://app-data.example/bolsafamilia/calendario.json")
        // HomeCalendarTest expects text that is not JSON to leave both the shown and the stored
        // calendar unchanged.
        UrlFetchTask(CalendarUiCallback(this)).execute(*urls)

        val mainActivity = activity as MainActivity
        val adsController = mainActivity.adsController
        // Index 0 is the home section's dashboard tag.
        mainActivity.showSectionInterstitial(0, "should_enable_ads_home")

        // Only the text "true", in any case, keeps the banner, and an absent value defaults to it.
        val shouldEnableBannerAd = adsController.findConfigValue("admob_banner_id", "enabled", "true")!!.toBoolean()

        if (shouldEnableBannerAd) {

            val adView = f(requireActivity())
            adView.adSize = e_2.l
            // Uses the config's id when one is present, otherwise the given literal.
            adView.adUnitId = adsController.findConfigValue(
                "admob_banner_id",
                "id",
                "ca-app-pub-3940256099942544/6300978111"
            )
            adView.adListener = HomeLoadingCallback(this)
            adFrame.addView(adView)
            adView.b(d_2.a().a())
        }

        return rootView
    }
}
