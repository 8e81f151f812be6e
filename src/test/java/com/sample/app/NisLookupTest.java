/*
 * Tests for the NIS lookup screen, reached through the dashboard view tagged "1". consult types a
 * NIS, taps btnConsultar and returns the progress view, which tests poll until GONE as the sign
 * that a lookup finished. A successful lookup starts ExtrasActivity, whose rows are checked. A
 * 10-digit NIS, a failed answer and a stopped server each end in an alert. The last test installs
 * a default ResponseCache to capture the query of the request that DashboardKeyCallback sends, and
 * checks the encrypted NIS in it.
 */
package com.sample.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.dashboard.ads.DashboardKeyCallback;
import com.sample.app.ui.dashboard.DashboardFragment;

import java.net.CacheRequest;
import java.net.CacheResponse;
import java.net.ResponseCache;
import java.net.URI;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import nis.beneficio.bolsafamil.R;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NisLookupTest {
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        StubHosts.fresh();
    }

    private View consult(String nis) throws InterruptedException {
        // Created lazily so that several lookups in one test share one activity and one lookup
        // screen.
        if (main == null) {
            main = StubHosts.startMain().get();
            main.findViewById(R.id.dashboard).findViewWithTag("1").performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        ((EditText) main.findViewById(R.id.editTextNis)).setText(nis);
        main.findViewById(R.id.btnConsultar).performClick();
        return main.findViewById(R.id.progressView);
    }

    private String alertTitle() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Reads the title only while the dialog is showing, otherwise ""; dismissing it lets the
        // next wait see a new dialog.
        String title = d.isShowing() ? ((TextView) d.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString() : "";
        d.dismiss();
        return title;
    }

    @Test
    public void lookupOpensExtrasWithTheNisEntries() throws Exception {
        consult("12345678901");
        // A one-slot array because the lambda can only capture effectively final locals.
        Intent[] next = new Intent[1];
        StubHosts.idleUntil(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
        // Robolectric only records started intents, so ExtrasActivity is built by hand from the
        // captured one.
        ExtrasActivity extras = Robolectric.buildActivity(ExtrasActivity.class, next[0]).setup().get();
        RecyclerView rows = extras.findViewById(R.id.recyclerView);
        assertEquals(5, rows.getAdapter().getItemCount());
        View first = rows.getChildAt(0);
        assertEquals("Nome", ((TextView) first.findViewById(R.id.textViewTitle)).getText().toString());
        assertEquals("Maria Aparecida dos Santos", ((TextView) first.findViewById(R.id.textViewContent)).getText().toString());
    }

    @Test
    public void shortNisAlertsWithoutSendingAndFailedLookupsAlert() throws Exception {
        // Ten digits, one short of eleven: the progress view stays GONE, so no request is sent.
        assertEquals(View.GONE, consult("1234567890").getVisibility());
        assertEquals("Campos obrigatórios", alertTitle());
        // The same progress view is reused below, since main and its lookup screen persist between
        // consult calls.
        View progress = consult("00000000000");
        StubHosts.idleUntil(() -> progress.getVisibility() == View.GONE);
        assertEquals("Erro", alertTitle());
        StubServer.stop();
        try {
            consult("12345678901");
            StubHosts.idleUntil(() -> progress.getVisibility() == View.GONE);
            assertEquals("Erro", alertTitle());
        } finally {
            StubServer.start();
        }
    }

    @Test
    public void keyCallbackEncryptsLikeAesFips197() throws Exception {
        String[] sent = new String[1];
        // HttpURLConnection asks the default ResponseCache before sending a request; get sees the
        // full URI, and returning null lets the request reach the server unchanged.
        ResponseCache.setDefault(new ResponseCache() {
            public CacheResponse get(URI uri, String method, Map<String, List<String>> headers) {
                // Only the lookup request, whose path ends in "consulta", is recorded.
                if (uri.getPath().endsWith("consulta")) sent[0] = uri.getQuery();
                return null;
            }
            public CacheRequest put(URI uri, URLConnection connection) {
                return null;
            }
        });
        try {
            // Key 000102..0f in chunks 0, 3, 4, 7; the percent-encoded NIS XOR the key is 00112233..ff.
            String filler = "ffffffffffffffff";
            new DashboardKeyCallback(new DashboardFragment.PortalClient(), r -> Unit.INSTANCE, "%00%10%20%30%40%50%60%70%80%90%a0%b0%c0%d0%e0%f0")
                    .invoke("00010203" + filler + "0405060708090a0b" + filler + "0c0d0e0f");
            StubHosts.idleUntil(() -> sent[0] != null);
            // The trailing "&" pins nis as the first parameter with exactly 32 hex digits; sent[0]
            // serves as the failure message.
            assertTrue(sent[0], sent[0].startsWith("nis=69c4e0d86a7b0430d8cdb78070b4c55a&"));
        } finally {
            // The default ResponseCache is JVM-wide, so it is cleared even on failure to keep it
            // out of later tests.
            ResponseCache.setDefault(null);
        }
    }
}
