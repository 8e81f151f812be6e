/*
 * Exercises MainActivity under Robolectric against the served ad config. It covers dashboard
 * navigation, the dialogs and ad timing driven by that config, interstitial and rewarded ads, the
 * about page and the benefit calculator. Each test edits the served config with serve before start
 * builds the activity, then advances the main looper's clock with idle and counts ads by the log
 * entries tagged "Ads".
 */
package com.sample.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;

import com.sample.app.ui.atendimento.AtendimentoFragment;
import com.sample.app.ui.calculadora.CalculadoraFragment;
import com.sample.app.ui.dashboard.DashboardFragment;
import com.sample.app.ui.home.HomeFragment;
import com.sample.app.ui.news.NewsFragment;
import com.sample.app.ui.notifications.NotificationsFragment;

import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import nis.beneficio.bolsafamil.R;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String CONFIG = "promo-server.example/adsnetwork/adscontroller.json";
    /**
     * The store listing that the app opens for rating and for the last dashboard tile.
     */
    private static final String STORE = "market://details?id=nis.beneficio.bolsafamil";
    private MainActivity a;

    @Before
    public void setUp() throws Exception {
        StubHosts.fresh();
        StubHosts.delete("promo-server.example/adsnetwork/config.json"); // no promotion dialog
    }

    private static void serve(String... keyValues) throws Exception {
        String s = Files.readString(StubHosts.data.resolve(CONFIG));
        // Each key/value pair replaces the first "key": "value" text it finds, so only string
        // values written with one space after the colon can change. Values go into a regex
        // replacement, so they must not contain $ or \. For example, serve("rate_delay", "12000")
        // turns "rate_delay": "30000" into "rate_delay": "12000".
        for (int i = 0; i < keyValues.length; i += 2) s = s.replaceFirst("\"" + keyValues[i] + "\": \"[^\"]*\"", "\"" + keyValues[i] + "\": \"" + keyValues[i + 1] + "\"");
        StubHosts.write(CONFIG, s);
    }

    private ActivityController<MainActivity> start() throws Exception {
        ActivityController<MainActivity> c = StubHosts.startMain();
        a = c.get();
        return c;
    }

    private void open(int section) {
        // Dashboard tiles carry the tags "0" to "6"; idle(0) runs the work the click posted.
        a.findViewById(R.id.dashboard).findViewWithTag("" + section).performClick();
        idle(0);
    }

    private static void idle(long ms) {
        // idleFor moves the looper's clock forward by ms and runs every task that falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(Dialog d, int id) {
        // Formatted text may hold non-breaking spaces, which become plain spaces so expected
        // strings can use ordinary ones.
        return ((TextView) d.findViewById(id)).getText().toString().replace('\u00a0', ' ');
    }

    private static List<String> titles() {
        return ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).map(d -> text(d, androidx.appcompat.R.id.alertTitle)).collect(Collectors.toList());
    }

    private Intent started() {
        return shadowOf(a).getNextStartedActivity();
    }

    private static void ads(long ms, int count) {
        idle(ms);
        // The count is the total of "Ads" log entries since the last ShadowLog reset, not only
        // those from this call.
        assertEquals(count, ShadowLog.getLogsForTag("Ads").size());
    }

    @Test
    public void dashboardOpensEachSectionAndBackOrUpReturns() throws Exception {
        start();
        ActionBar bar = a.getSupportActionBar();
        int[] titles = {R.string.title_home, R.string.title_dashboard, R.string.title_news, R.string.title_faq, R.string.title_notifications, R.string.title_calculadora};
        Class<?>[] sections = {HomeFragment.class, DashboardFragment.class, NewsFragment.class, AtendimentoFragment.class, NotificationsFragment.class, CalculadoraFragment.class};
        for (int i = 0; i < 6; i++) {
            open(i);
            assertEquals(a.getString(titles[i]), bar.getTitle());
            assertTrue(sections[i].isInstance(a.getSupportFragmentManager().findFragmentByTag("main")));
            assertEquals(View.VISIBLE, a.findViewById(R.id.nav_host_fragment).getVisibility());
            assertNotEquals(0, bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
            // Even sections return by Back and odd ones by the Up arrow, so both paths are
            // checked.
            if (i % 2 == 0) a.onBackPressed(); else assertTrue(a.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
            assertEquals("Bem vindo", bar.getTitle());
            assertEquals(View.VISIBLE, a.findViewById(R.id.dashboard).getVisibility());
            assertEquals(0, bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        }
        // The last tile opens the store listing and keeps the activity alive; only Back from the
        // dashboard finishes it.
        open(6);
        assertEquals(STORE, started().getDataString());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void servedConfigDrivesStart() throws Exception {
        serve("first_time_delay", "5000", "interval_repeat_delay", "10000", "should_pre_ads_dialog", "false",
                "rate_delay", "12000", "last_version_code", "2", "message_info_text", "Oi");
        ActivityController<MainActivity> c = start();
        // One child means the banner view was added to the adView frame.
        assertEquals(1, ((ViewGroup) a.findViewById(R.id.adView)).getChildCount());
        assertEquals("Oi", text(R.id.messageInfo));
        assertEquals("CHANNEL_ID", shadowOf(a.getSystemService(NotificationManager.class)).getNotification(1).getChannelId());
        // Serving last_version_code 2 brings the update dialog alongside the welcome dialog.
        assertTrue(titles().containsAll(List.of("Bem vindo!", "Nova atualização disponível")));
        // The home section's own interstitial (before the config) shows at 2000 ms; frames shift times a little.
        ads(4900, 1);
        // With first_time_delay 5000 the second ad falls between 4900 and 5100 ms, and with
        // interval_repeat_delay 10000 the third falls between 9900 and 10100 ms.
        ads(200, 2);
        ads(4800, 2);
        ads(200, 3);
        idle(1800);
        assertFalse(titles().contains("Avaliar este app"));
        // With rate_delay 12000, the rating dialog is absent at 11900 ms and showing at 12100 ms.
        idle(200);
        Dialog rating = ShadowDialog.getLatestDialog();
        assertEquals("Avaliar este app", text(rating, androidx.appcompat.R.id.alertTitle));
        ((AlertDialog) rating).getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(a.sharedPreferences.getBoolean("alreadyClickedOnRate", false));
        assertEquals(STORE, started().getDataString());
        // Without a store app the update dialog's "Sim" opens the listing on the web.
        shadowOf(a.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=nis.beneficio.bolsafamil"));
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(web, a.getPackageManager().resolveActivity(new Intent(a, MainActivity.class), 0));
        ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && text(d, androidx.appcompat.R.id.alertTitle).equals("Nova atualização disponível"))
                .map(d -> ((AlertDialog) d).getButton(Dialog.BUTTON_POSITIVE)).findFirst().get().performClick();
        idle(0);
        assertEquals(web.getData(), started().getData());
        // Once the activity is gone its interstitials stop.
        c.pause().stop().destroy();
        // Thirty more seconds would cover further repeat intervals, yet the count stays at 3.
        ads(30000, 3);
    }

    @Test
    public void welcomeOnceNoBannerNoUpdateNoRatingWhilePaused() throws Exception {
        serve("enabled", "false"); // the first "enabled" is the banner's
        // The first start shows the welcome dialog; after ShadowDialog.reset, a second start must
        // show no dialog at all.
        start().pause().stop().destroy();
        ShadowDialog.reset();
        ActivityController<MainActivity> c = start();
        assertEquals(0, ((ViewGroup) a.findViewById(R.id.adView)).getChildCount());
        c.pause();
        // A long pause, plus one second after resuming, must bring no welcome, update or rating
        // dialog.
        idle(30000);
        c.resume();
        idle(1000);
        assertTrue(titles().isEmpty());
    }

    @Test
    public void showInterstitialAfterLoadingDialogAtOnceOrRewarded() throws Exception {
        serve("ads_progress_delay", "500");
        start();
        // Start-up ads, the home section's at 2000 ms included, are done before the log is reset.
        idle(3000);
        ShadowLog.reset();
        a.showInterstitial();
        // With ads_progress_delay 500, at 400 ms the loading dialog shows and no ad has been
        // logged; at 600 ms the ad is logged and the dialog is gone.
        ads(400, 0);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ads(200, 1);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        JSONObject options = a.adsController.adsConfig.getJSONObject(0);
        // The config object is changed in place and the next calls read it, so no reload is
        // needed.
        options.put("should_pre_ads_dialog", "false");
        a.showInterstitial();
        ads(0, 2);
        options.put("repeat_ads_type", "rewarded");
        boolean[] done = {false};
        a.showRewardedAd(() -> done[0] = true, () -> fail("skipped"));
        ads(0, 3);
        assertTrue(done[0]);
        a.showInterstitial();
        ads(0, 4);
        // Index 3 is the fourth ad: once repeat_ads_type is rewarded, showInterstitial shows a
        // rewarded ad as well.
        assertTrue(ShadowLog.getLogsForTag("Ads").get(3).msg.startsWith("rewarded ad shown"));
    }

    @Test
    public void aboutPageLinksAndVersion() throws Exception {
        start();
        // Tile 4 opens the about page, which is the NotificationsFragment section.
        open(4);
        assertEquals("1.0 (1)", text(R.id.version));
        assertEquals(View.VISIBLE, a.findViewById(R.id.textviewRate).getVisibility());
        a.findViewById(R.id.textviewTerms).performClick();
        assertEquals(TermsActivity.class.getName(), started().getComponent().getClassName());
        a.findViewById(R.id.buttonLikePage).performClick();
        Intent follow = started();
        assertEquals(Intent.ACTION_VIEW, follow.getAction());
        assertEquals("https://www.facebook.com/examplepublisher", follow.getDataString());
        a.findViewById(R.id.textviewShare).performClick();
        Intent share = started();
        // The chooser wraps the send intent, whose text is the web store listing.
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals("http://play.google.com/store/apps/details?id=nis.beneficio.bolsafamil",
                ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        a.findViewById(R.id.textviewRate).performClick();
        assertEquals(STORE, started().getDataString());
        // Turning should_enable_rating off and starting again hides the rate link.
        serve("should_enable_rating", "false");
        start();
        open(4);
        assertEquals(View.GONE, a.findViewById(R.id.textviewRate).getVisibility());
    }

    private String calc(String... fields) {
        int[] ids = {R.id.editTextRenda, R.id.editTextTotalIntegrantes, R.id.editTextFilhos0A15Anos, R.id.editTextFilhos16A17Anos};
        // Fields fill income, members, 0-15 children and 16-17 children in that order; a fifth
        // element of any value checks the pregnancy box.
        for (int i = 0; i < fields.length && i < 4; i++) ((TextView) a.findViewById(ids[i])).setText(fields[i]);
        ((CheckBox) a.findViewById(R.id.checkboxGestantes)).setChecked(fields.length > 4);
        a.findViewById(R.id.btnCalcular).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // The answer is the latest dialog's title and message joined by ": ".
        return text(d, androidx.appcompat.R.id.alertTitle) + ": " + text(d, android.R.id.message);
    }

    @Test
    public void calculatorFormatsChecksAndComputes() throws Exception {
        start();
        open(5);
        assertEquals("Campos obrigatórios: Informe a renda.", calc());
        TextView renda = a.findViewById(R.id.editTextRenda);
        // Typed one digit at a time, the income reads as cents, so 30000 shows as R$ 300,00.
        for (char digit : "30000".toCharArray()) renda.append("" + digit);
        assertEquals("R$ 300,00", renda.getText().toString().replace('\u00a0', ' '));
        renda.setText(""); // cleared again: no crash, and still asked for
        assertEquals("Campos obrigatórios: Informe a renda.", calc());
        assertEquals("Campos obrigatórios: Informe o total de integrantes.", calc("30000"));
        assertEquals("Campos obrigatórios: Informe o total de filhos entre 0 a 15 anos.", calc("30000", "4"));
        assertEquals("Campos obrigatórios: Informe o total de filhos entre 16 a 17 anos.", calc("30000", "4", "2"));
        // R$ 300 for 4 people is 75 each, within 89, so 89 plus 41 for each of the two 0-15
        // children gives 171.
        assertEquals("Resultado: O seu benefício está calculado em:\nR$ 171,00.", calc("30000", "4", "2", "0"));
        // 712 / 4 is 178 each, which the calculator treats as over the limit.
        assertTrue(calc("71200", "4", "1", "0").startsWith("Renda superior: "));
    }

    @Test
    public void calculatorRules() throws Exception {
        start();
        open(5);
        // Each case lists the expected amount, then the fields calc takes. In the third case 10
        // people share R$ 1000, so 100 each; six 0-15 children give 5 × 41 = 205, and three 16-17
        // children give 2 × 48 = 96.
        String[][] cases = {
                {"130", "35600", "4", "1", "0"},          // per capita 89 still gets the 89
                {"41", "71100", "4", "1", "0"},           // 177.75: under the 178 limit, over 89
                {"301", "100000", "10", "6", "3"},        // caps 205 and 96
                {"89", "100000", "10", "0", "1", "g"},    // pregnancy counts 41 with no 0-15 child
                {"41", "100000", "10", "1", "0", "g"},    // but not beside one
                {"89", "100000", "10", "0", "0"},         // nothing granted: the extra 89
                {"219", "10000", "4", "1", "0"}};         // still at most 89 per person: the extra 89
        for (String[] c : cases) {
            // The income string is the failure message, which names the case that broke.
            assertEquals(c[1], "Resultado: O seu benefício está calculado em:\nR$ " + c[0] + ",00.",
                    calc(java.util.Arrays.copyOfRange(c, 1, c.length)));
        }
    }
}
