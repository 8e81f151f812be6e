/*
 * Runs a single-screen app whose dashboard and six sections share one activity, with banner,
 * interstitial and rewarded ads, a rating prompt, an update prompt and a one-time welcome
 * notification, all tuned by remote config read through adsController. onCreate sets up the action
 * bar, the loading dialog, PromoManager and Firebase, then calls loadAdsConfig; everything driven
 * by config waits for its onConfigLoaded callback, which starts setupAds and then the dialogs. The
 * resumed flag, toggled by the lifecycle methods, gates the rating dialog and the rewarded y0
 * callback. interstitialHandler carries the repeating interstitial chain, which onDestroy clears.
 * Any config-reading method called before onCreate assigns adsController throws, because that
 * property is lateinit.
 */
package com.sample.app

import android.app.Activity
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.RemoteException
import android.view.ContextThemeWrapper
import android.view.MenuItem
import android.view.View
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.NotificationCompat
import androidx.navigation.NavController
import androidx.navigation.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.NavigationUI

import c.c.b.a.a.d_2
import c.c.b.a.a.e_2
import c.c.b.a.a.f
import c.c.b.a.a.i
import c.c.b.a.a.j
import c.c.b.a.g.a.a9
import c.c.b.a.g.a.c22
import c.c.b.a.g.a.cf
import c.c.b.a.g.a.df
import c.c.b.a.g.a.f9
import c.c.b.a.g.a.ff
import c.c.b.a.g.a.h22
import c.c.b.a.g.a.h62
import c.c.b.a.g.a.m52
import c.c.b.a.g.a.n22
import c.c.b.a.g.a.n42
import c.c.b.a.g.a.q32
import c.c.b.a.g.a.t12
import c.c.b.a.g.a.u12
import c.c.b.a.g.a.u42
import c.c.b.a.g.a.v42
import c.c.b.a.g.a.ve
import c.c.b.a.g.a.x52

import app.promo.AdsController
import app.promo.PromoManager

import com.app.base.MyApplication
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging
import com.sample.app.ui.atendimento.AtendimentoFragment
import com.sample.app.ui.calculadora.CalculadoraFragment
import com.sample.app.ui.dashboard.DashboardFragment
import com.sample.app.ui.home.HomeFragment
import com.sample.app.ui.news.NewsFragment
import com.sample.app.ui.notifications.NotificationsFragment

import nis.beneficio.bolsafamil.R

import org.json.JSONArray

class MainActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate before loadAdsConfig. Every lookup passes a section, a key and a
     * fallback string to findConfigValue, and most callers force the result with !! before
     * converting it.
     */
    lateinit var adsController: AdsController
    /**
     * Built once in onCreate from the loading layout. ImmersiveAdsModeContentCallback shows it
     * before an interstitial and dismisses it after ads_progress_delay, and onDestroy cancels it
     * if it is still showing.
     */
    private var loadingDialog: androidx.appcompat.app.AlertDialog? = null

    /**
     * Set to this in onCreate. The loading dialog's themed builder uses it, and so does the config
     * callback through its own local copy.
     */
    lateinit var activity: Activity

    private val title: CharSequence = "Bem vindo"

    /**
     * Opened from "shared_user_data" in onCreate. It holds only the alreadyNotified and
     * alreadyClickedOnRate flags used below.
     */
    lateinit var sharedPreferences : SharedPreferences

    /**
     * Used only in onCreate, to link the action bar to the nav host.
     */
    lateinit var navController:NavController

    /**
     * One visit counter per section, indexes 0 to 5. Each starts at 0, and 0 % n is always 0, so
     * the first visit to a section qualifies for an ad. An index outside 0..5 throws
     * IndexOutOfBoundsException.
     */
    private val counters: MutableList<Int> = mutableListOf(0, 0, 0, 0, 0, 0)

    /**
     * True only between onResume and onPause. onDestroy clears it again so that late callbacks see
     * the activity as inactive.
     */
    private var resumed = false

    /**
     * Kept as a field so onDestroy can remove every pending run of scheduleInterstitial. The
     * no-argument Handler binds to the looper of the thread that creates the activity.
     */
    private val interstitialHandler = Handler()

    fun incrementCounter(index: Int) {
        counters[index] = counters[index] + 1
    }

    fun getCounter(index: Int): Int {
        return counters[index]
    }

    /**
     * The sections' interstitial rule, as in the news tab: the counter is read before its
     * increment, and the ad is offered on every show_ads_rate_tab-th visit ("0" counts as 1) while
     * interstitials and the section's own option are enabled.
     */
    fun showSectionInterstitial(index: Int, option: String) {
        // With show_ads_rate_tab "3", counter values 0, 1, 2, 3 and so on offer an ad at 0 and 3,
        // which are the 1st and 4th visits. A non-numeric value throws NumberFormatException.
        val showTabInterstitial = adsController.findConfigValue("options", "show_ads_rate_tab", "1")!!.toInt()
        // Maps 0 to 1 so the modulo below never divides by zero, which would throw
        // ArithmeticException.
        val showTabCount = if (showTabInterstitial == 0) 1 else showTabInterstitial
        if (adsController.findConfigValue("admob_interstitial_id", "enabled", "true")!!.toBoolean()
            && adsController.findConfigValue("options", option, "true")!!.toBoolean()
            && getCounter(index) % showTabCount == 0
        ) {
            showInterstitial()
        }
        // Runs after the check and even when ads are disabled, so the count tracks every visit.
        incrementCounter(index)
    }

    override fun onResume() {
        super.onResume()
        resumed = true
        // Reads the PromoManager that onCreate stored in MyApplication. The null check covers a
        // manager that was never stored.
        val promoManager = MyApplication.getPromoManager()
        if (promoManager != null) {
            promoManager.setStatus("running")
        }
    }

    /**
     * Passed as the navigate-up fallback. Returning false tells AppBarConfiguration that the
     * fallback did not handle the up action.
     */
    private object FalseSupplier : () -> Boolean {
        override fun invoke(): Boolean {
            return false
        }
    }

    /**
     * Defers adView.b(adRequest) to the UI thread through runOnUiThread in setupAds. runOnUiThread
     * runs it at once if the caller is already on that thread.
     */
    private class CallbackRunner(private val adView: f, private val adRequest: d_2) : Runnable {
        override fun run() {
            adView.b(adRequest)
        }
    }

    override fun onPause() {
        super.onPause()
        resumed = false
        val promoManager = MyApplication.getPromoManager()
        if (promoManager != null) {
            // Mirrors onResume: the shared PromoManager is told "paused" whenever the activity
            // leaves the foreground.
            promoManager.setStatus("paused")
        }
    }

    /**
     * The up arrow that setView enables leads back to the dashboard here rather than through
     * navController. Returning true consumes the event.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                showDashboard()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Assigned first because the dialog builder below wraps it.
        activity = this

        sharedPreferences = getSharedPreferences("shared_user_data", Context.MODE_PRIVATE)

        // On these five destinations the action bar shows no up arrow.
        val topLevelDestinations = setOf(
            R.id.navigation_home,
            R.id.navigation_dashboard,
            R.id.navigation_notifications,
            R.id.navigation_news,
            R.id.navigation_atendimento
        )
        val appBarConfig = AppBarConfiguration(topLevelDestinations, fallbackOnNavigateUpListener = FalseSupplier)

        // Must run before findNavController, which looks up nav_host_fragment in this layout and
        // fails if the view does not exist yet.
        setContentView(R.layout.activity_main_2)

        navController = findNavController(R.id.nav_host_fragment)

        supportActionBar?.setTitle(title)
        // Removes the action bar shadow.
        supportActionBar?.elevation = 0F

        NavigationUI.setupActionBarWithNavController(this, navController, appBarConfig)

        // ContextThemeWrapper applies R.style.myDialog to the loading dialog only.
        val builder = AlertDialog.Builder(ContextThemeWrapper(activity, R.style.myDialog))

        // Non-cancelable, so back and outside taps cannot close it. Only the delayed runnable in
        // ImmersiveAdsModeContentCallback, or onDestroy, closes it.
        builder.setCancelable(false)
        builder.setView(R.layout.custom_layout_dialog_loading_ads)

        loadingDialog = builder.create()

        val promoManager = PromoManager(this)
        // Stored on MyApplication so onResume and onPause can reach it through
        // MyApplication.getPromoManager.
        MyApplication.promoManager = promoManager


        // Firebase is initialized before FirebaseMessaging.getInstance, which needs the default
        // FirebaseApp. The device then subscribes to the "everyone" topic.
        FirebaseApp.initializeApp(this)
        FirebaseMessaging.getInstance().subscribeToTopic("everyone")

        // Must be set before loadAdsConfig, because every step of the callback reads config
        // through it.
        adsController = AdsController(this)

        adsController.loadAdsConfig(object : AdsController.ConfigCallback {
            override fun onConfigLoaded(data: JSONArray) {

                // Ads start before the rating, update and welcome steps below.
                setupAds(this@MainActivity)

                val activity = this@MainActivity

                // The rating timer starts only when the user has not already chosen to rate. The
                // default 20000 waits 20 s, and MainActivityRefresher checks resumed again when it
                // fires.
                if (!activity.hasClickedOnRate()) {
                    Handler().postDelayed(
                        MainActivityRefresher(activity),
                        activity.adsController.findConfigValue(
                            "options",
                            "rate_delay",
                            "20000"
                        ).toLong()
                    )
                }

                val shouldEnable = activity.adsController.findConfigValue(
                    "options",
                    "should_enable_app_update",
                    "false"
                )!!.toBoolean()
                // Defaults to "false", so the update prompt appears only when config turns it on.
                if (shouldEnable) {
                    val manager: PackageManager = activity.packageManager
                    val pInfo: PackageInfo =
                        manager.getPackageInfo(activity.packageName, 0)
                    // On API 28 and above, longVersionCode is narrowed to Int. Older releases use
                    // versionCode.
                    val version =
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) pInfo.longVersionCode.toInt() else pInfo.versionCode
                    // The fallback is the installed version itself, so a missing key never
                    // prompts. With installed 12 and remote "15", 12 < 15 and the dialog shows.
                    val remoteCode = activity.adsController.findConfigValue(
                        "options",
                        "last_version_code",
                        version.toString()
                    )
                    if (version < remoteCode!!.toInt()) {

                        val appUpdateDialogBuilder = AlertDialog.Builder(activity)

                        appUpdateDialogBuilder.setTitle("Nova atualização disponível")
                        appUpdateDialogBuilder.setMessage("Atualize agora seu app para continuar utilizando as funções mais recentes e melhoradas que disponibilizamos. Gostaria instalar agora?")
                        // The negative listener does nothing, so the dialog just closes and the
                        // prompt returns on the next config load.
                        appUpdateDialogBuilder.setNegativeButton("Mais tarde",
                            MainActivityNegativeAction()
                        )
                        appUpdateDialogBuilder.setPositiveButton("Sim",
                            MainActivityPositiveAction(activity)
                        )
                        appUpdateDialogBuilder.show()
                    }
                }

                val textMessageInfo = activity.adsController.findConfigValue(
                    "options", "message_info_text",
                    "Importante: Mantenha o app instalado para continuar atualizado."
                )!!
                // An empty message leaves the TextView's layout text in place.
                if (textMessageInfo.isNotEmpty()) {
                    val textView: TextView = activity.findViewById(R.id.messageInfo)
                    textView.text = textMessageInfo
                }

                // Any exception in the welcome step is caught and ignored, so the callback still
                // returns normally.
                try {
                    // The welcome step runs once per install. If the message is empty, the flag
                    // stays unset and a later non-empty config can still show it.
                    if (!activity.sharedPreferences.contains("alreadyNotified")) {
                        val messageInitialText = activity.adsController.findConfigValue(
                            "options", "message_initial_text",
                            "Olá! Seja bem vindo! Importante: Mantenha o app instalado no seu celular para continuar vizualizando seus dados."
                        )!!
                        if (messageInitialText.isNotEmpty()) {
                            // The flag is saved before the notification is built, so a failure
                            // further on does not retry on the next launch.
                            val editor = activity.sharedPreferences.edit()
                            editor.putBoolean("alreadyNotified", true)
                            editor.apply()
                            val NOTIFICATION_CHANNEL_ID = "CHANNEL_ID"
                            // Channels exist only from API 26. Creating one again with the same id
                            // leaves the existing channel in place.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                val importance = NotificationManager.IMPORTANCE_DEFAULT
                                val notificationChannel = NotificationChannel(
                                    NOTIFICATION_CHANNEL_ID,
                                    NOTIFICATION_CHANNEL_ID,
                                    importance
                                )
                                notificationChannel.description = "Padrão"
                                val notificationManager =
                                    activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                                notificationManager.createNotificationChannel(notificationChannel)
                            }
                            // A tap on the notification reopens MainActivity. FLAG_UPDATE_CURRENT
                            // keeps request code 0 and updates any matching existing
                            // PendingIntent.
                            val intent = Intent(activity.applicationContext, MainActivity::class.java)
                            val pendingIntent = PendingIntent.getActivity(
                                activity.applicationContext,
                                0,
                                intent,
                                PendingIntent.FLAG_UPDATE_CURRENT
                            )
                            val builder: NotificationCompat.Builder =
                                NotificationCompat.Builder(
                                    activity.applicationContext,
                                    NOTIFICATION_CHANNEL_ID
                                )
                            // The notification is removed when tapped.
                            builder.setAutoCancel(true)
                            builder.setDefaults(Notification.DEFAULT_ALL)
                            builder.setWhen(System.currentTimeMillis())
                            builder.setSmallIcon(R.drawable.ic_launcher)
                            builder.setTicker("Hearty365")
                            // This later call replaces the icon set above, so ic_notification_icon
                            // is the one shown.
                            builder.setSmallIcon(R.drawable.ic_notification_icon)
                            builder.setContentTitle("Bem vindo!")
                            builder.setContentText(messageInitialText)
                            builder.setContentInfo("Info")
                            // This later call replaces DEFAULT_ALL, so only lights and sound
                            // defaults apply.
                            builder.setDefaults(Notification.DEFAULT_LIGHTS or Notification.DEFAULT_SOUND)
                            builder.setContentIntent(pendingIntent)
                            val notificationManager =
                                activity.applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                            // Id 1 is fixed, so posting again with it replaces this notification
                            // instead of adding another.
                            notificationManager.notify(1, builder.build())
                            // The same text also appears in-app, because the user may not see the
                            // notification.
                            val infoDialogBuilder = AlertDialog.Builder(activity)
                            infoDialogBuilder.setTitle("Bem vindo!")
                            infoDialogBuilder.setMessage(messageInitialText)
                            infoDialogBuilder.setPositiveButton("OK", null)
                            infoDialogBuilder.show()
                        }
                    }
                } catch (ex: java.lang.Exception) {

                }
            }
        })
    }

    /**
     * Called from the config callback. It sets up the shared client once, then adds the banner and
     * starts the interstitial timers as config allows.
     */
    private fun setupAds(activity: MainActivity) {

        // Create the shared ads client on first use
        val adsSdk = u42.b()
        // Locks on u42.f so that only one caller builds adsSdk.a. Later calls find it non-null and
        // skip to the banner step.
        synchronized(u42.f) {
            if (adsSdk.a == null) {
                try {
                    // a9.b is created once and reused.
                    if (a9.b == null) {
                        a9.b = a9()
                    }
                    a9.b.b(activity, null)
                    val clientApi: c22 = n22.j.b
                    // adsSdk.a is assigned before the calls that can throw. A RemoteException
                    // after this point still leaves it non-null, so the block does not run again.
                    adsSdk.a = h22(clientApi, activity).b(activity, false) as q32
                    adsSdk.a.m5(f9())
                    adsSdk.a.J0()
                    val client: q32 = adsSdk.a
                    client.S6(null, c.c.b.a.d.b_2(Runnable { adsSdk.a(activity) }))
                    // The configuration is forwarded only when c_4.a or c_4.b differs from -1.
                    if (adsSdk.c_4.a != -1 || adsSdk.c_4.b != -1) {
                        val requestConfiguration: j = adsSdk.c_4
                        try {
                            adsSdk.a.e3(m52(requestConfiguration))
                        } catch (e: RemoteException) {
                        }
                    }
                    h62.a(activity)
                    val flag: x52<Boolean> = h62.j2
                    // v42 is assigned only when flag h62.j2 is off and J6() does not end with "0".
                    // A RemoteException from J6 counts as ending with "0", so nothing is assigned.
                    if (!n22.j.f.a(flag)) {
                        val endsWith = try {
                            adsSdk.a.J6().endsWith("0")
                        } catch (e: RemoteException) {
                            true
                        }
                        if (!endsWith) {
                            adsSdk.d = v42(adsSdk)
                        }
                    }
                } catch (e: RemoteException) {
                }
            }
        }

        val enabledBanner = activity.adsController.findConfigValue(
            "admob_banner_id",
            "enabled",
            "true"
        )

        // Defaults to "true", so the banner shows unless config disables it.
        if (enabledBanner!!.toBoolean()) {

            // Load the banner ad

            val adContainer = activity.findViewById<RelativeLayout>(R.id.adView)
            val adView = f(activity)
            adView.adSize = e_2.l
            // Full container width with its own height.
            adView.layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )

            val bannerAdUnitId = activity.adsController.findConfigValue(
                "admob_banner_id",
                "id",
                "ca-app-pub-3940256099942544/6300978111"
            )

            // The unit id is set before the view is added and before the request is sent.
            adView.adUnitId = bannerAdUnitId
            adContainer.addView(adView)
            val adRequest = d_2.a().a()

            activity.runOnUiThread(CallbackRunner(adView, adRequest))
        }

        val enabledInterstitial = activity.adsController.findConfigValue(
            "admob_interstitial_id",
            "enabled",
            "true"
        )

        // Defaults to "true". Two timers start here: a one-off first show and the repeating chain.
        if (enabledInterstitial!!.toBoolean()) {

            // With defaults, the first show is posted at 0 ms and the chain shows again every 16
            // s. This Handler is not interstitialHandler, so onDestroy does not remove it, and
            // MainActivityStarter checks isActivityGone instead.
            Handler().postDelayed(
                MainActivityStarter(activity),
                activity.adsController.findConfigValue(
                    "admob_interstitial_id",
                    "first_time_delay",
                    "0"
                ).toLong()
            )

            activity.scheduleInterstitial()
        }
    }

    /**
     * Each run posts the next one, and interval_repeat_delay is read again each time, so a config
     * change applies from the next cycle. The default 16000 is 16 s. onDestroy ends the chain.
     */
    fun scheduleInterstitial() {
        interstitialHandler.postDelayed(
            {
                // The next run is posted only after showInterstitial returns, so each gap is
                // counted from the end of the previous run.
                showInterstitial()
                scheduleInterstitial()

            },
            adsController.findConfigValue(
                "admob_interstitial_id",
                "interval_repeat_delay",
                "16000"
            ).toLong()
        )
    }

    /**
     * The sender's tag must be a numeric string. "6" opens the store, and "0" to "5" pick a
     * fragment and the title at the same index, so "3" gives AtendimentoFragment titled title_faq.
     * A non-numeric tag throws NumberFormatException, and any other number throws
     * IndexOutOfBoundsException.
     */
    fun setView(sender: View) {
        val position = (sender.tag as String).toInt()

        if (position == 6) {
            openStoreListing()
        } else {

            val titles = listOf<Int>(
                R.string.title_home,
                R.string.title_dashboard,
                R.string.title_news,
                R.string.title_faq,
                R.string.title_notifications,
                R.string.title_calculadora
            )

            val fragments = listOf(
                HomeFragment(), DashboardFragment(), NewsFragment(),
                AtendimentoFragment(), NotificationsFragment(), CalculadoraFragment()
            )

            // The "main" tag lets showDashboard find this fragment later. commit runs
            // asynchronously.
            supportFragmentManager.beginTransaction().replace(R.id.nav_host_fragment, fragments[position], "main")
                .commit()
            val dashboardView: View = findViewById(R.id.dashboard);
            // The dashboard and nav host swap visibility, and showDashboard reverses the swap.
            // onBackPressed reads this state.
            dashboardView.visibility = View.GONE

            val navHostView: View = findViewById(R.id.nav_host_fragment);
            navHostView.visibility = View.VISIBLE

            // The up arrow routes to onOptionsItemSelected, which returns to the dashboard.
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.setTitle(getString(titles[position]))
        }
    }

    fun showDashboard() {
        val dashboardView: View = findViewById(R.id.dashboard);
        dashboardView.visibility = View.VISIBLE
        val navHostView: View = findViewById(R.id.nav_host_fragment);
        navHostView.visibility = View.GONE
        supportActionBar?.setTitle(title)
        supportActionBar?.setDisplayHomeAsUpEnabled(false)

        // setLoading is called only when the current "main" fragment is a DashboardFragment, and
        // its exceptions are ignored.
        if (supportFragmentManager.findFragmentByTag("main") is DashboardFragment) {
            val dashboardFragment = supportFragmentManager.findFragmentByTag("main") as DashboardFragment
            try {
                dashboardFragment.setLoading(false)
            } catch (ex: Exception) {

            }
        }

        // Every return to the dashboard may offer the rating dialog until the user taps "Sim",
        // subject to showRatingDialog's own checks.
        val isAlreadyClicked = hasClickedOnRate()

        if (!isAlreadyClicked) {
            showRatingDialog()
        }
    }

    // Action run when the rewarded ad flow ends

    interface Callback {
        /**
         * showInterstitial passes ContinueAction and SkipAction, whose bodies are empty, so
         * completion and skip trigger nothing further there.
         */
        fun invoke()
    }

    class ContinueAction : Callback {
        override fun invoke() {

        }
    }

    class SkipAction : Callback {
        override fun invoke() {

        }
    }

    /**
     * The listener is attached before the load request is sent. When rewardedAd.a is null, neither
     * step runs and no callback arrives.
     */
    fun showRewardedAd(onComplete: Callback, onSkip: Callback) {

        // Captured by the listener: E and z0 set it, and m0 reads it.
        var shown = false

        val mRewardedVideoAd: c.c.b.a.a.u.b_2 = u42.b().a(this)

        val listener = object : c.c.b.a.a.u.c_2 {
            override fun y0() {
                // If y0 arrives while the activity is not resumed, V() is never called for this
                // request.
                if (resumed) {
                    runOnUiThread {
                        val rewardedAd = mRewardedVideoAd as ff
                        synchronized(rewardedAd.c) {
                            if (rewardedAd.a != null) {
                                try {
                                    rewardedAd.a.V()
                                } catch (e: RemoteException) {
                                    c.c.b.a.c.p.d_2.f2("#007 Could not call remote method.", e)
                                }
                            }
                        }
                    }
                }
            }

            override fun s0() {
            }

            override fun m0() {

                val forceRewardMode = adsController.findConfigValue(
                    "admob_rewarded_action_id",
                    "should_force_reward_mode",
                    "false"
                )!!.toBoolean()

                // With should_force_reward_mode "true" and neither E nor z0 having fired, onSkip
                // runs. The default "false" always runs onComplete.
                if (forceRewardMode && !shown) {
                    onSkip.invoke()
                } else {
                    onComplete.invoke()
                }

            }

            override fun E() {
                shown = true
            }

            override fun C() {
            }

            override fun q0() {
            }

            override fun h0(errorCode: Int) {
                // The error code is ignored. An error ends the flow the same way as a completion.
                onComplete.invoke()
            }

            override fun z0(rewardItem: cf) {
                shown = true
            }
        }

        val rewardedAd = mRewardedVideoAd as ff
        // The listener is stored in rewardedAd.d and passed to rewardedAd.a under the same lock on
        // rewardedAd.c that the load below uses.
        synchronized(rewardedAd.c) {
            rewardedAd.d.d = listener
            if (rewardedAd.a != null) {
                try {
                    rewardedAd.a.Y(rewardedAd.d)
                } catch (e: RemoteException) {
                    c.c.b.a.c.p.d_2.f2("#007 Could not call remote method.", e)
                }
            }
        }

        val rewardedAdUnitId = adsController.findConfigValue(
            "admob_rewarded_action_id",
            "id",
            "ca-app-pub-3940256099942544/5224354917"
        )
        // The request object comes from d_2's builder and is unwrapped through its a field.
        val adRequest: n42 = d_2.a().a().a
        synchronized(rewardedAd.c) {
            if (rewardedAd.a != null) {
                try {
                    val adService: ve = rewardedAd.a
                    val requestParcel: t12 = u12.a(rewardedAd.b, adRequest)
                    // The request and the configured unit id go together in one df object.
                    adService.A4(df(requestParcel, rewardedAdUnitId))
                } catch (e: RemoteException) {
                    c.c.b.a.c.p.d_2.f2("#007 Could not call remote method.", e)
                }
            }
        }
    }

    fun showInterstitial() {

        // Any value other than "interstitial", null included, takes the rewarded path.
        val repeatAdsType = adsController.findConfigValue("options", "repeat_ads_type", "interstitial")

        if (repeatAdsType != "interstitial") {
            showRewardedAd(
                ContinueAction(),
                    SkipAction()
            )
        } else {

            // Create the interstitial ad and set its ad unit id.
            val interstitialAd = i(this)

            val interstitialAdUnitId  = adsController.findConfigValue(
                "admob_interstitial_id",
                "id",
                "ca-app-pub-3940256099942544/1033173712"
            )

            interstitialAd.c(interstitialAdUnitId)

            // The listener is set before the load request, so its f callback is not missed.
            interstitialAd.b(ImmersiveAdsModeContentCallback(this, interstitialAd))

            val adRequest = d_2.a().a()
            interstitialAd.a(adRequest)
        }
    }

    /**
     * When f fires, it either shows the loading dialog, waits ads_progress_delay (default 2000, so
     * 2 s), then dismisses the dialog and calls interstitialAd.e(), or calls e() at once when
     * should_pre_ads_dialog is "false".
     */
    private class ImmersiveAdsModeContentCallback(
        private val activity: MainActivity,
        private val interstitialAd: i
    ) : c.c.b.a.a.b_2() {
        override fun f() {

            val shouldPreAdsDialog = activity.adsController.findConfigValue(
                "options",
                "should_pre_ads_dialog",
                "true"
            )!!.toBoolean()

            if (shouldPreAdsDialog) {

                if (!activity.isActivityGone() && activity.loadingDialog != null) {
                    // Checks isShowing so that overlapping interstitials do not show the dialog
                    // twice.
                    if (!activity.loadingDialog!!.isShowing) {
                        activity.loadingDialog!!.show()
                    }
                }

                Handler().postDelayed(
                    {
                        // Checked again because the delay can outlast the activity. This Handler
                        // is not cleared in onDestroy.
                        if (!activity.isActivityGone()) {
                            if (activity.loadingDialog != null) {
                                if (activity.loadingDialog!!.isShowing) {
                                    activity.loadingDialog!!.dismiss()
                                }
                            }

                            interstitialAd.e()
                        }

                    },
                    activity.adsController.findConfigValue(
                        "options",
                        "ads_progress_delay",
                        "2000"
                    ).toLong()
                )
            } else {
                interstitialAd.e()
            }
        }
    }

    /**
     * From API 17 only isDestroyed counts, so an activity that is finishing but not yet destroyed
     * is not gone. Before API 17 only isFinishing is checked.
     */
    fun isActivityGone(): Boolean {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (isDestroyed) {
                return true
            }
        } else if (isFinishing) {
            return true
        }
        return false
    }

    override fun onBackPressed() {

        // Back from a section returns to the dashboard. Back from the dashboard runs the default
        // behaviour.
        if (findViewById<ScrollView>(R.id.dashboard).visibility != View.VISIBLE) {
            showDashboard()
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        resumed = false
        // Passing null removes every pending runnable on this handler, which ends the
        // scheduleInterstitial chain.
        interstitialHandler.removeCallbacksAndMessages(null)
        if (loadingDialog != null && loadingDialog!!.isShowing) {
            // Cancelled so no dialog window stays attached to the destroyed activity.
            loadingDialog!!.cancel()
        }
    }

    fun openStoreListing() {

        val app_package_name = packageName
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$app_package_name")))
        } catch (anfe: ActivityNotFoundException) {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=$app_package_name")
                )
            )
        }
    }

    /**
     * True only when the flag is stored as true, and only the rating dialog's "Sim" button stores
     * it.
     */
    fun hasClickedOnRate(): Boolean {
        return if (sharedPreferences.contains("alreadyClickedOnRate")) {
            sharedPreferences.getBoolean("alreadyClickedOnRate", false)
        } else {
            false
        }
    }

    fun showRatingDialog() {

        val enabledRating = adsController.findConfigValue(
            "options",
            "should_enable_rating",
            "true"
        )

        // Defaults to "true".
        if (!enabledRating!!.toBoolean()) {
            return
        }

        // Also checked by MainActivityRefresher. A dialog shown while paused could outlive the
        // foreground session.
        if (!resumed) {
            return
        }

        // Posted to the UI thread because callers include delayed runnables and the config
        // callback.
        this.runOnUiThread(Runnable() {

            val builder: AlertDialog.Builder = AlertDialog.Builder(this)
            builder.setTitle("Avaliar este app")
            builder.setMessage(
                adsController.findConfigValue(
                    "options",
                    "rating_text",
                    "Olá, gostariamos de pedir para avaliar este app!"
                )!!
            )

            builder.setPositiveButton("Sim",
                android.content.DialogInterface.OnClickListener { dialog, which ->

                    val editor = sharedPreferences.edit()

                    // Saved before the store opens, so the prompt never returns even if the store
                    // launch fails.
                    editor.putBoolean("alreadyClickedOnRate", true)
                    editor.apply()

                    openStoreListing()
                })

            // "Mais tarde" just closes the dialog without saving anything, so showDashboard may
            // offer it again.
            builder.setNegativeButton(
                "Mais tarde",
                null
            )

            builder.show()
        })
    }

    /**
     * Used for the update dialog's "Mais tarde" button. Closing the dialog is the whole effect.
     */
    private class MainActivityNegativeAction() : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
        }
    }

    /**
     * This opens the store listing as openStoreListing does, on the web when no store app is
     * installed.
     */
    private class MainActivityPositiveAction(private val activity: MainActivity) : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            activity.openStoreListing()
        }

    }

    /**
     * Fires once per config load, after rate_delay. If the activity is paused then, nothing is
     * rescheduled.
     */
    private class MainActivityRefresher(private val activity: MainActivity) : Runnable {
        override fun run() {
            if (activity.resumed) {
                activity.showRatingDialog()
            }
        }
    }

    /**
     * Runs the one-off first interstitial that setupAds schedules, skipped when the activity is
     * already gone.
     */
    private class MainActivityStarter(private val activity: MainActivity) : Runnable {
        override fun run() {
            if (!activity.isActivityGone()) {
                activity.showInterstitial()
            }
        }
    }
}
