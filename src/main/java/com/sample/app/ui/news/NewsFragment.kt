/*
 * Shows a list of news posts that arrive as a JSON array, with optional ad slots, and keeps the
 * last response in shared preferences. onCreateView hides the list behind a progress view and may
 * show an interstitial based on a per-tab counter. It then either posts cached text to
 * handleNewsResponse or starts loadNewsInBackground, which fetches on a worker thread and hands
 * the text back on the UI thread. handleNewsResponse parses the array, fills the adapter, saves
 * the raw text with its time, and swaps the progress view for the list; every failure path ends in
 * showErrorDialog.
 */
package com.sample.app.ui.news

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ContextThemeWrapper
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.data.models.LinkData
import app.feed.adapter.NewsAdapter
import app.net.fetchText
import com.sample.app.MainActivity
import nis.beneficio.bolsafamil.R
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.Date

class NewsFragment : Fragment() {

    companion object {

        /**
         * Must run on the UI thread, since it changes the adapter and views; both callers post it
         * there. It needs rootView and preferences already set by onCreateView. Null, empty or
         * unparsable text, or any exception thrown inside, shows the same connection-error dialog
         * and leaves the progress view as it was.
         */
        fun handleNewsResponse(fragment: NewsFragment, text: String?) {

            try {

                if (text == null || text.isEmpty()) {
                    fragment.showErrorDialog("Sem conexão com a internet", "Não foi possível conectar. Tenta novamente mais tarde.")
                }
                else {

                    var isValidJson = false

                    // Probes the text as an object first and then as an array; isValidJson becomes
                    // true if either parse succeeds.
                    try {
                        JSONObject(text)
                        isValidJson = true
                    }
                    catch (ex: JSONException) {
                        try {
                            JSONArray(text)
                            isValidJson = true
                        }
                        catch (ex1: JSONException) {
                            isValidJson = false
                        }
                    }

                    if (isValidJson) {

                        val linkDataList = ArrayList<LinkData>()

                        val jsonArray = JSONArray(text)
                        val length = jsonArray.length()

                        for (i in 0..length - 1) {
                            // Null array entries are skipped, but their index still counts toward
                            // the ad parity below.
                            val jsonObject = if (!jsonArray.isNull(i)) jsonArray.getJSONObject(i) else null
                            if (jsonObject != null) {

                                // A missing key gives a null field instead of failing the item.
                                val msg = if (jsonObject.has("msg")) jsonObject.getString("msg") else null
                                val date = if (jsonObject.has("date")) jsonObject.getString("date") else null
                                // Escaped ampersands in the source value become plain ones, so
                                // a&amp;b becomes a&b.
                                val src = if (jsonObject.has("src")) jsonObject.getString("src").replace("&amp;", "&") else null
                                val link = if (jsonObject.has("link")) jsonObject.getString("link") else null
                                // News entries are added with type 1, and ad slots below with type
                                // 0 and no fields.
                                linkDataList.add(LinkData(1,msg, date, src, link))

                                // The ad flag comes from the hosting MainActivity's config, with a
                                // default of "true", and is read again for each item.
                                val nativeAdsEnabled = (fragment.activity as MainActivity).adsController.findConfigValue("admob_nativeads_id", "enabled", "true")
                                val shouldEnableNativeAd = nativeAdsEnabled!!.toBoolean()

                                // Native ad slot after every other news item
                                if (shouldEnableNativeAd && i % 2 == 0) {
                                    // With three items the list becomes item0, ad, item1, item2,
                                    // ad, because slots follow indexes 0 and 2.
                                    linkDataList.add(LinkData(0, null, null, null, null))
                                }
                            }
                        }

                        // Stores the raw array text and the current time in milliseconds, which
                        // onCreateView compares to decide whether to reuse the data; apply writes
                        // asynchronously.
                        val editor = fragment.preferences.edit()
                        editor.putString("news_data", jsonArray.toString())
                        editor.putLong("news_last_update", Date().time)
                        editor.apply()

                        // When there is no adapter, the list update is skipped but the cache is
                        // still written.
                        val adapter = fragment.adapter
                        if (adapter != null) {
                            adapter.items = linkDataList
                            adapter.notifyDataSetChanged()
                        }

                        // Reveals the list and hides the progress view that has been showing since
                        // onCreateView.
                        val recyclerView = fragment.rootView.findViewById<View>(R.id.recyclerView)
                        recyclerView.visibility = View.VISIBLE
                        val progressView = fragment.rootView.findViewById<View>(R.id.progressView)
                        progressView.visibility = View.GONE
                    }
                    else {
                        fragment.showErrorDialog("Sem conexão com a internet", "Não foi possível conectar. Tenta novamente mais tarde.")
                    }
                }
            }
            catch (ex: Exception) {
                fragment.showErrorDialog("Sem conexão com a internet", "Não foi possível conectar. Tenta novamente mais tarde.")
            }
        }
    }

    /**
     * Created in onCreateView; handleNewsResponse replaces its items wholesale.
     */
    var adapter: NewsAdapter? = null
    lateinit var rootView: View
    lateinit var preferences: SharedPreferences


    /**
     * Shows a non-cancelable dialog whose single OK button only closes it. Nothing happens when
     * the fragment has no activity, and any exception while building or showing the dialog is
     * swallowed.
     */
    fun showErrorDialog(title: String, message: String) {

        try {
            if (this.activity != null) {
                val builder = AlertDialog.Builder(ContextThemeWrapper(this.activity, R.style.myDialog))
                builder.setTitle(title)
                builder.setMessage(message)
                builder.setCancelable(false)
                builder.setPositiveButton(
                    "OK",
                    null
                )
                builder.show()
            }
        }
        catch (ex: Exception) {

        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        rootView = inflater.inflate(R.layout.fragment_news, container, false)

        // The list starts hidden and the progress view visible until handleNewsResponse succeeds.
        val recyclerView = rootView.findViewById<View>(R.id.recyclerView)
        recyclerView.visibility = View.GONE
        val progressView = rootView.findViewById<View>(R.id.progressView)
        progressView.visibility = View.VISIBLE

        val context = requireActivity()

        // The adapter starts empty and must exist before any response is handled, including the
        // cached one posted below.
        adapter = NewsAdapter(
            context,
            ArrayList()
        )

        rootView.findViewById<RecyclerView>(R.id.recyclerView).setAdapter(this.adapter)

        rootView.findViewById<RecyclerView>(R.id.recyclerView).setLayoutManager(
            LinearLayoutManager(
                requireActivity().getApplicationContext()
            )
        )

        // Assigned before the cache check so handleNewsResponse can read and write it.
        preferences = requireActivity().getSharedPreferences("shared_user_data_new", Context.MODE_PRIVATE)

        val mainActivity = activity as MainActivity
        val adsController = mainActivity.adsController
        // Counter 2 is this tab's own visit count, read before it is incremented below.
        val interstitialCounter = mainActivity.getCounter(2)
        val showTabInterstitial = adsController.findConfigValue("options", "show_ads_rate_tab", "1")
        var showTabCount = 1
        // A configured rate of 0 keeps the divisor at 1, so the modulo below never divides by zero
        // and the ad shows on every visit.
        if (showTabInterstitial?.toInt() != 0) {
            showTabCount = showTabInterstitial!!.toInt()
        }

        val interstitialEnabled = adsController.findConfigValue("admob_interstitial_id", "enabled", "true")
        val shouldEnableInterstitialAd = interstitialEnabled!!.toBoolean()

        if (shouldEnableInterstitialAd) {

            val shouldEnableAds = adsController.findConfigValue("options", "should_enable_ads_noticias", "true")?.toBoolean()
            if (shouldEnableAds!!) {

                // For example, a rate of 3 shows the interstitial when the counter is 0, 3, 6 and
                // so on.
                val shouldShowInterstitial = interstitialCounter % showTabCount == 0

                if (shouldShowInterstitial) {
                    mainActivity.showInterstitial()
                }
            }
        }

        mainActivity.incrementCounter(2)

        // Cached news is reused only while it is less than 45 seconds old
        if (!preferences.contains("news_last_update") || !preferences.contains("news_data")) {
            loadNewsInBackground()
        }
        else {

            val lastUpdate = preferences.getLong("news_last_update", 0L)
            // A stored time of 0 or less, or an age of 45000 ms or more, forces a fetch; data
            // saved 30000 ms ago is reused.
            if (lastUpdate <= 0 || Date().time - lastUpdate >= 1000 * 45) {
                loadNewsInBackground()
            }
            else {

                val data = preferences.getString("news_data", "")
                if (data != null) {
                    if (data.isEmpty()) {
                        loadNewsInBackground()
                    }
                    else {

                        val mainActivity = activity

                        // This call is already on the UI thread, so runOnUiThread runs the task at
                        // once, before rootView is returned.
                        mainActivity?.runOnUiThread(
                            NewsUpdateTask(
                                data,
                                this
                            )
                        )
                    }
                }
            }
        }

        return rootView
    }

    /**
     * Fetches on a new thread so the network call stays off the UI thread, then posts the text
     * back to it.
     */
    fun loadNewsInBackground() {

        val t = Thread {

            try {

                val data = fetchText("https://publisher.example/bolsafamilia/posts.db", false)

                val mainActivity = activity

                // If the fragment has been detached by then, activity is null and the result is
                // dropped.
                mainActivity?.runOnUiThread {
                    handleNewsResponse(this, data)
                }
            }
            catch (ex: Exception) {
                // A fetch error is only logged here, so no dialog appears and the progress view
                // stays visible.
                ex.printStackTrace()

            }

        }

        t.start()
    }
}
