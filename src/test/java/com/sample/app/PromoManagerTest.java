/*
 * Tests for the promotion shown by MyApplication.promoManager. After MainActivity starts, the
 * manager fetches config.json and stores it in default preferences under
 * "pixellogic_promotional_prefs". Its enabled flag turns true when the config has an entry for
 * this app; after the entry's delay a PromoDialog shows. Its image starts a market or link intent,
 * and its close button hides it. Timing is driven by the main looper's fake clock via step, mixed
 * with short real sleeps for work on other threads.
 */
package com.sample.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.widget.ImageView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.promo.PromoManager;
import com.app.base.MyApplication;
import nis.beneficio.bolsafamil.R;

@RunWith(RobolectricTestRunner.class)
public class PromoManagerTest {
    private static final String CONFIG = "promo-server.example/adsnetwork/config.json";
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @Before
    public void setUp() throws Exception {
        StubHosts.fresh();
    }

    private static void step(long ms) {
        // idleFor advances Robolectric's clock and runs tasks that fall due, so posted delays such
        // as the 3000 ms promo delay can elapse without waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    // Advances the fake clock (the image loads in real time) until a promotion shows, up to `ms`.
    private static Dialog awaitPromo(long ms) throws InterruptedException {
        // Checks before each step, so an already showing dialog returns at once; ms=20000 is 200
        // steps and about 4 s of real sleep, and null means none showed.
        for (long t = 0; t < ms; t += 100) {
            // getShownDialogs keeps closed dialogs too, so only one still showing counts.
            for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof PromoManager.PromoDialog && d.isShowing()) return d;
            step(100);
            Thread.sleep(20);
        }
        return null;
    }

    @Test
    public void showsAfterDelayOpensStoreAndRepeatsUpToCount() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PromoManager promo = MyApplication.promoManager;
        StubHosts.idleUntil(() -> promo.enabled);
        assertTrue(prefs.getString("pixellogic_promotional_prefs", "").contains("com.example.promoted"));
        // Two rounds: the served entry allows two showings, and the third wait below must come
        // back empty.
        for (int n = 0; n < 2; n++) {
            long start = SystemClock.uptimeMillis();
            Dialog dialog = awaitPromo(20000);
            // At least 3000 ms of fake time pass before each showing: the entry's delay.
            assertTrue(SystemClock.uptimeMillis() - start >= 3000);
            ImageView image = dialog.findViewById(R.id.imageView);
            assertNotNull(image.getDrawable());
            image.performClick();
            assertEquals("market://details?id=com.example.promoted", shadowOf(main).getNextStartedActivity().getDataString());
            dialog.findViewById(R.id.buttonClose).performClick();
            assertFalse(dialog.isShowing());
        }
        assertNull(awaitPromo(10000));
    }

    @Test
    public void withoutEntryRefetchesAfter50sAndHoldsBackWhilePaused() throws Exception {
        // A config without this app's key still gets stored, which the wait below relies on, but
        // leaves enabled false.
        StubHosts.write(CONFIG, "[{\"other.app\":{}}]");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        PromoManager promo = MyApplication.promoManager;
        StubHosts.idleUntil(() -> prefs.contains("pixellogic_promotional_prefs"));
        StubHosts.write(CONFIG, "[{\"nis.beneficio.bolsafamil\":{\"repeat\":1,\"delay\":3000,\"appPackageName\":\"com.example.promoted\","
                + "\"image\":\"http://promo-server.example/adsnetwork/images/01.png\",\"link\":\"http://promo-server.example/go\"}}]");
        // Advances to 49.9 s, sleeps for real to let background work settle, then runs due tasks:
        // still not refetched.
        step(49900);
        Thread.sleep(300);
        step(0);
        assertFalse(promo.enabled);
        // The last 100 ms reach the 50 s mark; the refetch reads the new entry and enables the
        // promotion.
        step(100);
        StubHosts.idleUntil(() -> promo.enabled);

        main.pause();
        // While the activity is paused, no dialog shows even after 10 s of fake time; it shows
        // only after resume.
        assertNull(awaitPromo(10000));
        main.resume();
        Dialog dialog = awaitPromo(20000);
        dialog.findViewById(R.id.imageView).performClick();
        assertEquals("http://promo-server.example/go", shadowOf(main.get()).getNextStartedActivity().getDataString());
        // With a link the count does not limit the repeats.
        dialog.findViewById(R.id.buttonClose).performClick();
        assertNotNull(awaitPromo(20000));
    }
}
