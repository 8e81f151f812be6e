/*
 * Builds a screen with entries for terms, a web page, sharing and rating, and shows the app's
 * version. Each time the view is created it may show an interstitial, using its own counter 4 and
 * the shared rate option. It wires each clickable view to a NotificationsClickListener with a
 * fixed index and hides the rating entry when the config turns rating off. Only a failed package
 * lookup is caught; it is logged and the view is still returned.
 */
package com.sample.app.ui.notifications

import android.os.Build
import android.os.Bundle
import android.content.pm.PackageManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.sample.app.MainActivity
import nis.beneficio.bolsafamil.R

class NotificationsFragment : Fragment() {

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        val root = inflater.inflate(R.layout.fragment_notifications, container, false)

        try {

            val mainActivity = activity as MainActivity
            val adsController = mainActivity.adsController
            // Counter 4 belongs to this screen and is read before the increment below; a rate
            // option of 0 falls back to a divisor of 1.
            val interstitialCounter = mainActivity.getCounter(4)
            val showTabInterstitial = adsController.findConfigValue("options", "show_ads_rate_tab", "1")
            var showTabCount = 1
            if (showTabInterstitial?.toInt() != 0) {
                showTabCount = showTabInterstitial!!.toInt()
            }

            val interstitialEnabled = adsController.findConfigValue("admob_interstitial_id", "enabled", "true")
            val shouldEnableInterstitialAd = interstitialEnabled!!.toBoolean()

            if (shouldEnableInterstitialAd) {

                val shouldEnableAds = adsController.findConfigValue("options", "should_enable_ads_sobre", "true")?.toBoolean()
                if (shouldEnableAds!!) {

                    // With a rate of 2, counter values 0 and 2 show the ad while 1 and 3 do not.
                    val shouldShowInterstitial = interstitialCounter % showTabCount == 0

                    if (shouldShowInterstitial) {
                        mainActivity.showInterstitial()
                    }
                }
            }

            mainActivity.incrementCounter(4)

            val termsTextView = root.findViewById(R.id.textviewTerms) as TextView
            // Listener indexes map to terms 0, page 1, share 2 and rate 3.
            termsTextView.setOnClickListener(NotificationsClickListener(0, this))

            val rateTextView = root.findViewById<View>(R.id.textviewRate)

            // The hidden rating entry still gets its listener below, but a gone view receives no
            // clicks.
            val shouldEnableRating = (activity as MainActivity).adsController.findConfigValue("options", "should_enable_rating", "true")!!.toBoolean()

            if (shouldEnableRating == false) {
                rateTextView.visibility = View.GONE
            }

            val followButton = root.findViewById(R.id.buttonLikePage) as Button
            followButton.setOnClickListener(NotificationsClickListener(1, this))

            val shareTextView = root.findViewById(R.id.textviewShare) as TextView
            shareTextView.setOnClickListener(NotificationsClickListener(2, this))

            rateTextView.setOnClickListener(NotificationsClickListener(3, this))

            val packageManager = requireContext().getPackageManager()
            val packageName = requireContext().getPackageName()

            val packageInfo = packageManager.getPackageInfo(packageName, 0)

            val versionName = packageInfo.versionName


            // From API 28 the long version code is narrowed to Int, while older releases read the
            // int field.
            val versionCode =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                        packageInfo.longVersionCode.toInt()
                    else
                        packageInfo.versionCode

            val version = root.findViewById(R.id.version) as TextView
            // Shows the name followed by the code, for example 1.4 (27).
            version.text = "$versionName ($versionCode)"

        }
        catch (exception: PackageManager.NameNotFoundException) {
            // Reached only if the app's own package is not found, in which case the version text
            // keeps its layout value.
            exception.printStackTrace()
        }

        return root
    }

}
