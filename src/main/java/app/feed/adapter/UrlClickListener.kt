/*
 * Turns a row's url into a click handler that asks Android to view it; the two secondary
 * constructors only take the url from a LinkData or an AtendimentoItem.
 */
package app.feed.adapter

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.URLUtil
import app.data.models.LinkData
import atendimento.model.AtendimentoItem

/**
 * Opens the item's url in a viewer app. Any failure, such as no app to handle the link, is
 * silently ignored.
 */
class UrlClickListener(private val url: String?, private val activity: Activity) : View.OnClickListener {

    constructor(item: LinkData, activity: Activity) : this(item.url, activity)

    constructor(item: AtendimentoItem, activity: Activity) : this(item.url, activity)

    override fun onClick(view: View) {
        try {
            // guessUrl adds a scheme when the text has none, before the text is parsed into a Uri.
            val uri = Uri.parse(URLUtil.guessUrl(url))
            activity.startActivity(Intent(Intent.ACTION_VIEW, uri))
        }
        catch (exception: Exception) {

        }
    }
}
