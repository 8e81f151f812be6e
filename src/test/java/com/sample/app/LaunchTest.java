/*
 * Checks where SplashActivity leads: to the terms page until the terms are accepted, then to
 * MainActivity, and to the deactivated page when disabled.json holds JSON. launch builds the
 * splash and waits until it starts the next activity, then returns that intent without starting
 * it.
 */
package com.sample.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import nis.beneficio.bolsafamil.R;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

    @Before
    public void setUp() throws Exception {
        StubHosts.fresh();
    }

    private Intent launch() throws InterruptedException {
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent[] next = new Intent[1];
        // The array slot lets the lambda keep the intent it took, since getNextStartedActivity
        // removes it from the queue.
        StubHosts.idleUntil(() -> (next[0] = app.getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void opensTermsUntilAcceptedThenMain() throws Exception {
        assertEquals(TermsActivity.class.getName(), launch().getComponent().getClassName());
        // alreadyClickedOnTerms in shared_user_data is the flag that sends the next launch past
        // the terms.
        RuntimeEnvironment.getApplication().getSharedPreferences("shared_user_data", Context.MODE_PRIVATE)
                .edit().putBoolean("alreadyClickedOnTerms", true).commit();
        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void switchedOffOpensDeactivatedPageWithServedCalendar() throws Exception {
        StubHosts.write("app-host.example/app/disabled.json", "{\"disabled\":true}");
        Intent next = launch();
        assertEquals(DeactivatedActivity.class.getName(), next.getComponent().getClassName());

        // The returned intent is only recorded, so the test starts the page from it.
        DeactivatedActivity page = Robolectric.buildActivity(DeactivatedActivity.class, next).setup().get();
        TextView calendar = page.findViewById(R.id.calendarText);
        StubHosts.idleUntil(() -> calendar.getText().toString().contains("NIS final 1: 19/01/2027"));
        assertTrue(page.sharedPreferences.getString("calendario", "").contains("19/01/2027"));

        // With the server down the cached calendar is shown.
        StubServer.stop();
        try {
            // setup alone, with no idling, already shows the cached calendar, including the later
            // entry for final 0.
            DeactivatedActivity again = Robolectric.buildActivity(DeactivatedActivity.class).setup().get();
            assertTrue(((TextView) again.findViewById(R.id.calendarText)).getText().toString().contains("NIS final 0: 01/02/2027"));
        } finally {
            // Restarted even when the check fails, so the tests after this one still have a
            // server.
            StubServer.start();
        }
    }
}
