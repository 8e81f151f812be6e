/*
 * Shows a list of LinkData in a RecyclerView: items with id 0 are native ad slots, filled through
 * the same ad setup as AdsListAdapter. All other items show title, label and an image downloaded
 * off the main thread. Any item with a usable url gets a UrlClickListener, ad slots included.
 * NewsViewHolder holds an inner AsyncTask that fetches and decodes the image and sets it on the
 * ImageView when done, and each bind of an image item starts a new task.
 */
package app.feed.adapter

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.AsyncTask
import android.os.RemoteException
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.data.models.LinkData
import c.c.b.a.a.l
import c.c.b.a.g.a.f9
import c.c.b.a.g.a.i22
import c.c.b.a.g.a.k3
import c.c.b.a.g.a.n22
import c.c.b.a.g.a.q12
import c.c.b.a.g.a.t22
import c.c.b.a.g.a.u0
import c.c.b.a.g.a.u22
import com.sample.app.MainActivity
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.net.URL
import nis.beneficio.bolsafamil.R

/**
 * activity is typed as Activity, but the ad path casts it to MainActivity; with another Activity
 * that cast throws inside the try and ad slots stay empty.
 */
class NewsAdapter(val activity: Activity, var items: List<LinkData>) : RecyclerView.Adapter<RecyclerView.ViewHolder>()
{

    class NewsViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Being inner, a task is created from a holder instance, as in
         * newsHolder.ImageLoadTask(image), and it keeps a reference only to the target ImageView.
         */
        inner class ImageLoadTask(var imageView: ImageView)
            : AsyncTask<String?, Any?, Any?>() {
            /**
             * Runs on a background thread and reads only urls[0]. Any exception, including the !!
             * when decodeStream returns null for unreadable data, yields null.
             */
            override fun doInBackground(vararg urls: String?): Any? {
                val urlDisplay = urls[0]
                //interpret file in to bitmap
                try {
                    val inputStream = URL(urlDisplay).openStream()
                    val opts = BitmapFactory.Options()
                    // RGB_565 uses two bytes per pixel instead of four for ARGB_8888; for example,
                    // a 1000x500 image takes 1,000,000 bytes instead of 2,000,000.
                    opts.inPreferredConfig = Bitmap.Config.RGB_565
                    val bitmap = BitmapFactory.decodeStream(inputStream, null, opts)
                    inputStream.close()
                    // compress image
                    val baos = ByteArrayOutputStream()
                    // The bitmap is re-encoded to PNG in memory and decoded again, and that second
                    // bitmap is returned; the final decodeStream uses default options, not opts.
                    bitmap!!.compress(Bitmap.CompressFormat.PNG, 20, baos)
                    val bis = ByteArrayInputStream(baos.toByteArray())
                    return BitmapFactory.decodeStream(bis)
                } catch (e: Exception) {
                    return null
                }
            }
            /**
             * Runs on the main thread after doInBackground; a null result leaves whatever image
             * the view already showed.
             */
            override fun onPostExecute(o: Any?) {
                val bitmap = o as Bitmap?
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap)
                }
            }

        }
    }

    override fun getItemViewType(position: Int): Int {
        // 0 is an ad slot, 1 a regular item
        return when {
            // The rule matches AdsListAdapter: only id 0 yields type 0 and the ads frame layout.
            items[position].id == 0 -> 0
            else -> 1
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val newsHolder = holder as NewsViewHolder
        val item = items[position]

        // The literal string "null" is also rejected, so a url holding that text gets no listener;
        // this check runs before the ad branch, so ad slots with a url are clickable too.
        if(item.url != null && item.url != "" && item.url != "null") {
            newsHolder.itemView.setOnClickListener(UrlClickListener(item, activity))
        } else {
            newsHolder.itemView.setOnClickListener(null)
        }

        // NATIVE ADS
        if (item.id == 0) {

            // This cast sits outside the try, so a ads frame layout whose root is not a
            // FrameLayout throws out of onBindViewHolder.
            val container: FrameLayout = newsHolder.itemView as FrameLayout
            try {

                val adsController = (activity as MainActivity).adsController


                val isEnabled = adsController.findConfigValue(
                    "admob_nativeads_id", "enabled",
                    "true"
                )
                // A null value returns early; parseBoolean treats only "true", ignoring case, as
                // enabled, so "false", "1" or "" all skip loading.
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
                            // A new builder and loader are made on every bind of an ad slot, so
                            // rebinding the same position starts another request.
                            val builder = i22(client, activity, adsIdString, adapterCreator).b(activity, false) as u22

                            // The listener gets this holder's container, so the received ad is
                            // placed in the FrameLayout bound here; a RemoteException from each
                            // builder call is dropped and setup goes on.
                            val nativeListener = NativeAdLoadedListener(newsHolder, activity, container)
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
                                val loaderDelegate: t22 = builder.N1()
                                adLoader = c.c.b.a.a.c_2(activity, loaderDelegate)
                            } catch (e: RemoteException) {}

                            // If N1 threw, adLoader is null and !! throws; the outer catch
                            // swallows it and the slot stays empty.
                            adLoader!!.a(c.c.b.a.a.d_2.a().a())
                        }
                    }
                }
            } catch (e: Exception) {
            }
        } else //Draws
        {

            // TITLE
            if (item.title != null) {
                val title = newsHolder.itemView.findViewById(app.R.id.textView) as TextView
                title.setText(item.title)
            }
            // LABEL
            if (item.label != null) {
                val label = newsHolder.itemView.findViewById(app.R.id.textViewDate) as TextView
                label.setText(item.label)
            }
            // IMAGE
            if (item.imageUrl != null) { // STATIC DRAW COVER
                val image = newsHolder.itemView.findViewById(app.R.id.imageView) as ImageView
                // Visibility is restored before the download because a recycled holder may have
                // had the image set to GONE for an earlier item without imageUrl.
                image.setVisibility(View.VISIBLE)
                newsHolder.ImageLoadTask(image).execute(item.imageUrl)
            } else {
                val image = newsHolder.itemView.findViewById(app.R.id.imageView) as ImageView
                image.setVisibility(View.GONE);
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val view: View
        // Type 0 gets the ads frame layout and any other value gets the news item layout; both are
        // wrapped in NewsViewHolder, which the cast in onBindViewHolder relies on.
        if (viewType == 0) {
            val inflater = LayoutInflater.from(activity)
            view = inflater.inflate(R.layout.recycler_ads_frame, parent, false)
        } else {
            val inflater = LayoutInflater.from(activity)
            view = inflater.inflate(R.layout.recyclerview_news_item_section, parent, false)
        }

        return NewsViewHolder(view)
    }

    override fun getItemCount(): Int {
        return this.items.size
    }

}//end of adapter
