/*
 * Checks the home section's calendar. The served calendar is shown and stored under "calendario",
 * and the banner frame becomes visible. Text that is not JSON leaves both the shown and the stored
 * calendar as they were.
 */
package com.sample.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;

import com.sample.app.ui.home.HomeFragment;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import nis.beneficio.bolsafamil.R;

@RunWith(RobolectricTestRunner.class)
public class HomeCalendarTest {
    /**
     * The first two lines CalendarText renders from the served calendar; the tests use startsWith,
     * so more lines may follow.
     */
    private static final String SHOWN = "NIS final 1: 19/01/2027\nNIS final 2: 20/01/2027";
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        StubHosts.fresh();
        main = StubHosts.startMain().get();
    }

    private HomeFragment openHome() throws InterruptedException {
        // Tag "0" is the home tile on the dashboard; the fragment is then found by its "main" tag.
        main.findViewById(R.id.dashboard).findViewWithTag("0").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentByTag("main");
        StubHosts.idleUntil(() -> home.calendarView.getText().toString().startsWith(SHOWN));
        return home;
    }

    @Test
    public void homeShowsAndCachesServedCalendarWithBanner() throws Exception {
        HomeFragment home = openHome();
        assertTrue(home.preferences.getString("calendario", "").contains("\"01/02/2027\""));
        assertEquals(View.VISIBLE, home.adFrame.getVisibility());
    }

    @Test
    public void notJsonCalendarKeepsShownOne() throws Exception {
        openHome();
        StubHosts.write("app-data.example/bolsafamilia/calendario.json", "<html>erro</html>");
        HomeFragment home = openHome();
        AtomicBoolean fetched = new AtomicBoolean();
        // The marker runs only after the tasks queued before it on the serial executor, and the
        // idle that follows delivers their posted results to the main thread.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> fetched.set(true));
        StubHosts.idleUntil(fetched::get);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.calendarView.getText().toString().startsWith(SHOWN));
        // The stored text still starts with "[", so the non-JSON answer was not cached.
        assertTrue(home.preferences.getString("calendario", "").startsWith("["));
    }
}
