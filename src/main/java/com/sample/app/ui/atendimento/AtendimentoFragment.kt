/*
 * Builds the service-channel section from the bundled JSON. Each entry becomes an AtendimentoItem,
 * ad slots are mixed in when the config allows, and AdsListAdapter renders the combined list.
 */
package com.sample.app.ui.atendimento

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.feed.adapter.AdsListAdapter
import atendimento.model.AtendimentoItem
import com.sample.app.MainActivity
import nis.beneficio.bolsafamil.R
import org.json.JSONArray

class AtendimentoFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val rootView = inflater.inflate(R.layout.fragment_atendimento, container, false)

        // The cast fails if any other activity hosts the fragment; adsController and the
        // interstitial both come from MainActivity.
        val mainActivity = activity as MainActivity
        val adsController = mainActivity.adsController
        // Index 3 is this section's place on the dashboard, the same as the tag that is clicked to
        // open it.
        mainActivity.showSectionInterstitial(3, "should_enable_ads_atendimento")

        // The service channels ship with the app in res/raw/atendimento.json.
        val text = resources.openRawResource(R.raw.atendimento).use { it.readBytes().toString(Charsets.UTF_8) }
        // Malformed bundled JSON throws here, and nothing in this method catches it.
        val jsonArray = JSONArray(text)

        // An absent value falls back to "true". toBoolean then gives true only for "true" in any
        // case, so any other text turns the ads off.
        val shouldEnableNativeAds = adsController.findConfigValue("admob_nativeads_id", "enabled", "true")!!.toBoolean()

        val items = ArrayList<AtendimentoItem>()
        for (i in 0 until jsonArray.length()) {
            val jsonObject = jsonArray.getJSONObject(i)
            // Absent keys become null fields; a row without url gets no click listener.
            val title = if (jsonObject.has("title")) jsonObject.getString("title") else null
            val content = if (jsonObject.has("content")) jsonObject.getString("content") else null
            val url = if (jsonObject.has("url")) jsonObject.getString("url") else null
            // Every content row gets id 1, since only 0 marks an ad slot.
            items.add(AtendimentoItem(1, title, content, url))

            // Native ad slot after every other entry, as in the news list.
            if (shouldEnableNativeAds && i % 2 == 0) {
                // With three entries and ads on, the list is entry 0, ad, entry 1, entry 2, ad.
                items.add(AtendimentoItem(0, null, null, null))
            }
        }

        val recyclerView = rootView.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(requireActivity())
        recyclerView.adapter = AdsListAdapter(mainActivity, items)

        return rootView
    }
}
