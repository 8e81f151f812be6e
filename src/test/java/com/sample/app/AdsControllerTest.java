/*
 * Checks how AdsController picks its config. The served file is used, and its text is stored in
 * the default shared preferences under "pixellogic_adscontroller_prefs". Without a served file the
 * stored copy is used, and without that the built-in defaults. The welcome dialog shown on a first
 * start reveals which config was read.
 */
package com.sample.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.promo.AdsController;

@RunWith(RobolectricTestRunner.class)
public class AdsControllerTest {
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @Before
    public void setUp() throws Exception {
        StubHosts.fresh();
    }

    @Test
    public void servedConfigIsUsedAndCached() throws Exception {
        AdsController ads = Robolectric.buildActivity(MainActivity.class).setup().get().adsController;
        // The config loads in the background, so the test waits until adsConfig has entries.
        StubHosts.idleUntil(() -> ads.adsConfig.length() > 0);
        assertEquals("30000", ads.findConfigValue("options", "rate_delay", "1"));
        // A key that the section lacks returns the given default.
        assertEquals("1", ads.findConfigValue("options", "absent", "1"));
        assertTrue(prefs.getString("pixellogic_adscontroller_prefs", "").contains("ads_progress_delay"));
    }

    // MainActivity's config callback shows the welcome text from the config on a first start.
    private static String welcomeText() throws InterruptedException {
        // Clearing shared_user_data makes the next start count as a first one, so the welcome
        // dialog appears.
        RuntimeEnvironment.getApplication().getSharedPreferences("shared_user_data", 0).edit().clear().commit();
        ShadowDialog.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        StubHosts.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void failedFetchUsesCacheElseDefaults() throws Exception {
        StubHosts.delete("promo-server.example/adsnetwork/adscontroller.json");
        // The cache is an array of objects keyed by package name. Only the entry for this app's
        // package counts, so "cached" shows and "other" does not.
        prefs.edit().putString("pixellogic_adscontroller_prefs", "[{\"other.app\":[{\"name\":\"options\",\"message_initial_text\":\"other\"}]},"
                + "{\"nis.beneficio.bolsafamil\":[{\"name\":\"options\",\"message_initial_text\":\"cached\"}]}]").commit();
        assertEquals("cached", welcomeText());
        prefs.edit().clear().commit();
        assertTrue(welcomeText().startsWith("Olá! Seja bem vindo! Importante"));
    }
}
