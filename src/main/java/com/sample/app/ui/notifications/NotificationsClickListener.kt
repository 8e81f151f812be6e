/*
 * Routes clicks from the notifications screen to one of four actions chosen by the index given at
 * construction. The actions are opening the terms screen, opening a fixed web page, sharing a
 * store link for this app, and opening the store listing. Each branch casts owner to
 * NotificationsFragment and starts activities through it or its MainActivity.
 */
package com.sample.app.ui.notifications

import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.URLUtil
import androidx.core.app.ShareCompat
import com.sample.app.MainActivity
import com.sample.app.TermsActivity

/**
 * owner must be a NotificationsFragment or any click throws ClassCastException, and an index
 * outside 0 to 3 throws.
 */
class NotificationsClickListener(val index: Int, val owner: Any) : View.OnClickListener {

    override fun onClick(view: View) {

        when(index) {

            0 -> {

                val owner = owner as NotificationsFragment

                val intent = Intent(owner.activity, TermsActivity::class.java)
                owner.startActivity(intent)
            }

            1 -> {

                // Failures here, such as no app able to view the link, are swallowed.
                try {

                    val http = URLUtil.guessUrl("https://www.facebook.com/examplepublisher")
                    val uri = Uri.parse(http)

                    val owner = owner as NotificationsFragment
                    owner.startActivity(Intent(Intent.ACTION_VIEW, uri))
                }
                catch(exception: Exception) {

                }
            }

            2 -> {

                try {

                    val owner = owner as NotificationsFragment
                    val mainActivity = owner.activity as MainActivity

                    val shareIntent = ShareCompat.IntentBuilder.from(mainActivity)
                    shareIntent.setType("text/plain")

                    shareIntent.setChooserTitle("Compartilhar esse app com amigos")

                    // The link is built from the running app's package name.
                    val shareText = "http://play.google.com/store/apps/details?id=" + mainActivity.packageName
                    shareIntent.setText(shareText)
                    shareIntent.startChooser()
                }
                catch (exception: Exception) {

                }

            }

            3 -> {

                val owner = owner as NotificationsFragment
                val mainActivity = owner.activity as MainActivity
                mainActivity.openStoreListing()
            }

            else -> throw NullPointerException()
        }
    }
}
