/*
 * Binds a list of AtendimentoItem into a RecyclerView, where items with id 0 become native ad
 * slots and all others show title and content text with an optional URL click. getItemViewType
 * picks the type, onCreateViewHolder inflates the matching layout, and onBindViewHolder either
 * starts an ad request for the slot or fills the text views. Ad setup reads the "enabled" and "id"
 * values under "admob_nativeads_id" from activity.adsController. It hands the slot's FrameLayout
 * to a NativeAdLoadedListener, which fills it. Exceptions during ad setup are swallowed, so a
 * failed ad leaves the slot empty.
 */
package app.feed.adapter

import android.os.RemoteException
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import atendimento.model.AtendimentoItem
import c.c.b.a.a.l
import c.c.b.a.g.a.f9
import c.c.b.a.g.a.i22
import c.c.b.a.g.a.k3
import c.c.b.a.g.a.n22
import c.c.b.a.g.a.q12
import c.c.b.a.g.a.u0
import c.c.b.a.g.a.u22
import com.sample.app.MainActivity
import nis.beneficio.bolsafamil.R

/**
 * items is read by position in every callback, so getItemCount and the lookups in getItemViewType
 * and onBindViewHolder must all see the same list.
 */
class AdsListAdapter(
    val activity: MainActivity,
    var items: List<AtendimentoItem>) : RecyclerView.Adapter<RecyclerView.ViewHolder>()
{

    /**
     * One holder class serves both view types; itemView!! cannot fail from onCreateViewHolder
     * because both of its branches assign an inflated view.
     */
    class AdViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!)


    override fun getItemViewType(position: Int): Int {
        // 0 is an ad slot, 1 a regular item
        return when {
            // Only an id of exactly 0 marks an ad slot; for example, ids 0, 5, 0 give types 0, 1,
            // 0, and onCreateViewHolder maps type 0 to the ads frame layout.
            items[position].id == 0 -> 0
            else -> 1
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // The unchecked cast holds because onCreateViewHolder only ever returns AdViewHolder.
        val adHolder = holder as AdViewHolder
        val item = items[position]


        // NATIVE ADS
        if (item.id == 0) {
            // The ads frame layout's root must be a FrameLayout for this cast; a
            // ClassCastException here is caught by the outer catch and leaves the slot blank.
            val container: FrameLayout = adHolder.itemView as FrameLayout

            try {
                val adsController = activity.adsController

                val isEnabled = adsController.findConfigValue(
                    "admob_nativeads_id", "enabled",
                    "true"
                )

                // A null value returns without loading; otherwise parseBoolean accepts only "true"
                // in any letter case, so "TRUE" loads an ad while "yes" or "1" skip it silently.
                when(isEnabled) {
                    null -> return
                    else -> {
                        val booleanValue = java.lang.Boolean.parseBoolean(isEnabled)
                        if (booleanValue) {

                            val adsIdString = adsController.findConfigValue(
                                "admob_nativeads_id", "id",
                                "ca-app-pub-3940256099942544/2247696110"
                            )
                            java.util.Objects.requireNonNull(activity, "context cannot be null")
                            val client = n22.j.b
                            val adapterCreator = f9()
                            // A new builder is created on every bind of an ad slot, so scrolling
                            // an ad slot back into view starts another request.
                            val builder = i22(client, activity, adsIdString, adapterCreator).b(activity, false) as u22

                            // For each NativeAdView, it calls back
                            val nativeListener = NativeAdLoadedListener(adHolder, activity, container)
                            // The listener holds this slot's container, so the ad it receives
                            // lands in the FrameLayout bound at this position; a RemoteException
                            // from each builder call is dropped and setup carries on.
                            try {
                                builder.M3(k3(nativeListener))
                            } catch (e: RemoteException) {}

                            val videoOptionsBuilder = l.a()
                            videoOptionsBuilder.a = true
                            val videoOptions = videoOptionsBuilder.a()
                            val adOptionsBuilder = c.c.b.a.a.n.c_2.a()
                            adOptionsBuilder.e = videoOptions
                            var adOptions = adOptionsBuilder.a()
                            try {
                                builder.I1(u0(adOptions))
                            } catch (e: RemoteException) {}

                            val adListener = AdEventListener()

                            // Assign value
                            try {
                                builder.M0(q12(adListener))
                            } catch (e: RemoteException) {}

                            var adLoader: c.c.b.a.a.c_2? = null
                            try {
                                adLoader = c.c.b.a.a.c_2(activity, builder.N1())
                            } catch (e: RemoteException) {}

                            // If N1 threw, adLoader is still null and !! throws here; the outer
                            // catch absorbs it, so no request is made and the slot stays empty.
                            adLoader!!.a(c.c.b.a.a.d_2.a().a())
                        }
                    }
                }

            } catch (e: Exception) {
            }
        } else {
            // Clearing the listener when url is null or empty matters because holders are
            // recycled, and a view would otherwise keep the listener of an item bound earlier.
            if (item.url != null && item.url != "") {
                adHolder.itemView.setOnClickListener(UrlClickListener(item, activity))
            } else {
                adHolder.itemView.setOnClickListener(null)
            }
            // TITLE
            if (item.title != null) {
                val title = adHolder.itemView.findViewById(app.R.id.textViewTitle) as TextView
                title.text = item.title
            }
            // CONTENT
            if (item.content != null) {
                val content = adHolder.itemView.findViewById(app.R.id.textViewContent) as TextView
                content.text = item.content
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        var view: View? = null
        if (viewType == 0) {
            val inflater = LayoutInflater.from(activity)
            view = inflater.inflate(R.layout.recycler_ads_frame, parent, false)
        } else {
            val inflater = LayoutInflater.from(activity)
            view = inflater.inflate(R.layout.recyclerview_atendimento_item_section, parent, false)
        }

        return AdViewHolder(view)
    }

    override fun getItemCount(): Int {
        return this.items.size
    }
}
