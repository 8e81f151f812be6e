/*
 * Robolectric tests for the two dashboard lists. Tapping the dashboard view tagged "2" shows news
 * posts and "3" shows service entries, each in the RecyclerView of the fragment tagged "main".
 * setUp gives every test a fresh copy of the served files and a MainActivity whose ads config has
 * loaded. Tests then rewrite or delete served files, shift the "news_last_update" preference, or
 * stop StubServer. They check rows, ad rows, VIEW intents and the "Sem conexão com a internet"
 * dialog, always polling, because list content and images arrive asynchronously.
 */
package com.sample.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import nis.beneficio.bolsafamil.R;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NewsAndServicesTest {
    /**
     * Relative to StubHosts.data; tests overwrite or delete it to change what the news list
     * receives.
     */
    private static final String POSTS = "publisher.example/bolsafamilia/posts.db";
    private static final String FIRST = "Calendário de pagamentos de janeiro é divulgado";
    private static final String AD = "Ad headline (ca-app-pub-0000000000000000/3333333333)";
    /**
     * Replaced by start(), which the services test calls again after editing the ads config so
     * that a new activity reads the changed file.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // Must run before start(): it copies the data and starts the server that MainActivity
        // fetches from while it loads.
        StubHosts.fresh();
        start();
    }

    private void start() throws InterruptedException {
        main = StubHosts.startMain().get();
    }

    /**
     * showDashboard comes first so the dashboard is back even after an earlier open replaced it.
     * executePendingTransactions commits the fragment synchronously so findFragmentByTag finds it
     * at once, though its list may still be empty.
     */
    private RecyclerView open(String tag) {
        main.showDashboard();
        main.findViewById(R.id.dashboard).findViewWithTag(tag).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        return main.getSupportFragmentManager().findFragmentByTag("main").getView().findViewById(R.id.recyclerView);
    }

    /**
     * Robolectric does not lay views out by itself, so this forces a 480x4000 layout once the
     * adapter has more than i items. Child index i equals adapter position i only while the list
     * is unscrolled.
     */
    private static View row(RecyclerView list, int i) throws InterruptedException {
        StubHosts.idleUntil(() -> list.getAdapter().getItemCount() > i);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.getChildAt(i);
    }

    /**
     * Polls until the row holds a view with this id; if it never appears, idleUntil fails with
     * "timed out" after 20 s.
     */
    private static String text(View row, int id) throws InterruptedException {
        StubHosts.idleUntil(() -> row.findViewById(id) != null);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private void assertOpened(String url) {
        // Consumes the recorded intent, so each start can be asserted only once; with none
        // recorded, view is null and the next line throws.
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(url, view.getDataString());
    }

    private static boolean errorShown() {
        // Only the latest dialog is checked, so an older error dialog still showing would make
        // this true; tests dismiss it before waiting again.
        Dialog d = ShadowDialog.getLatestDialog();
        TextView title = d.findViewById(androidx.appcompat.R.id.alertTitle);
        return d.isShowing() && title != null && title.getText().toString().equals("Sem conexão com a internet");
    }

    @Test
    public void newsShowsServedPostsWithAdSlotsAndOpensLinks() throws Exception {
        RecyclerView list = open("2");
        View post = row(list, 0);
        assertEquals(FIRST, text(post, R.id.textView));
        assertEquals("15/12/2026", text(post, R.id.textViewDate));
        ImageView cover = post.findViewById(R.id.imageView);
        StubHosts.idleUntil(() -> cover.getDrawable() instanceof BitmapDrawable);
        // Four posts plus ad rows at positions 1 and 4; post rows sit at 0, 2, 3 and 5.
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals("Saiba como atualizar o Cadastro Único", text(row(list, 2), R.id.textView));
        for (int i : new int[] {1, 4}) {
            assertEquals(AD, text(row(list, i), R.id.ad_headline));
        }
        post.performClick();
        assertOpened("https://publisher.example/bolsafamilia/noticia-1.html");
    }

    @Test
    public void newsRowReusedAfterScrollingDropsStaleLinkAndShowsCover() throws Exception {
        // Seven linked posts without images, then a last post with an image and no link: eight
        // posts in all.
        StubHosts.write(POSTS, "[" + "{\"msg\": \"p\", \"link\": \"https://publisher.example/p\"},".repeat(7)
                + "{\"msg\": \"last\", \"src\": \"https://publisher.example/bolsafamilia/images/1.png\"}]");
        RecyclerView list = open("2");
        // Eight posts give 12 items, so four ad rows are mixed in (1, 4, 7 and 10 if the pattern
        // continues), which leaves position 11 for the last post.
        StubHosts.idleUntil(() -> list.getAdapter().getItemCount() == 12);
        shadowOf(Looper.getMainLooper()).idle();
        // Scrolls to the end so position 11 is bound, possibly into a recycled post row that had a
        // listener and no image; binding must clear the one and show the other.
        list.scrollBy(0, 5000);
        View last = list.findViewHolderForAdapterPosition(11).itemView;
        assertFalse(last.hasOnClickListeners());
        assertEquals(View.VISIBLE, last.findViewById(R.id.imageView).getVisibility());
    }

    @Test
    public void newsReusesCacheFor45SecondsThenFetchesAgain() throws Exception {
        assertEquals(FIRST, text(row(open("2"), 0), R.id.textView));
        SharedPreferences prefs = main.getSharedPreferences("shared_user_data_new", 0);
        long fetched = prefs.getLong("news_last_update", 0);
        // Ages the stored fetch time by 40 s. With POSTS deleted, a real fetch would fail, so
        // showing FIRST with no error proves the list came from the cache.
        prefs.edit().putLong("news_last_update", fetched - 40000).commit();
        StubHosts.delete(POSTS);
        View post = row(open("2"), 0);
        assertEquals(FIRST, text(post, R.id.textView));
        StubHosts.idleUntil(() -> ((ImageView) post.findViewById(R.id.imageView)).getDrawable() instanceof BitmapDrawable);
        assertFalse(errorShown());

        // At 45 s the cache has expired; the refetch hits the deleted file and the error dialog
        // appears.
        prefs.edit().putLong("news_last_update", fetched - 45000).commit();
        open("2");
        StubHosts.idleUntil(NewsAndServicesTest::errorShown);
    }

    @Test
    public void newsShowsErrorDialogForNonArrayAnswerOrStoppedServer() throws Exception {
        // A JSON object instead of an array is treated like an unreachable server.
        StubHosts.write(POSTS, "{\"msg\": \"x\"}");
        open("2");
        StubHosts.idleUntil(NewsAndServicesTest::errorShown);
        // Dismissed so the next wait needs a new dialog rather than passing on this one.
        ShadowDialog.getLatestDialog().dismiss();
        StubServer.stop();
        try {
            open("2");
            StubHosts.idleUntil(NewsAndServicesTest::errorShown);
        } finally {
            // Restarted in finally so that a timeout still leaves the server running.
            StubServer.start();
        }
    }

    @Test
    public void serviceListShowsEntriesAndAdSlotsUnlessNativeAdsDisabled() throws Exception {
        RecyclerView list = open("3");
        // Eight items with native ads on; below, five without, so three of the eight are ad rows.
        assertEquals(8, list.getAdapter().getItemCount());
        View first = row(list, 0);
        assertEquals("Atendimento telefônico 121", text(first, R.id.textViewTitle));
        assertTrue(text(first, R.id.textViewContent).startsWith("Ligue gratuitamente para o 121"));
        assertEquals(AD, text(row(list, 1), R.id.ad_headline));
        assertEquals("Ouvidoria", text(row(list, 6), R.id.textViewTitle));

        Path ads = StubHosts.data.resolve("promo-server.example/adsnetwork/adscontroller.json");
        // Keeps the key prefix through $1 and flips only that entry's "enabled" value from "true"
        // to "false".
        Files.writeString(ads, Files.readString(ads).replaceAll("(admob_nativeads_id\",\\s*\"enabled\": )\"true\"", "$1\"false\""));
        start();
        RecyclerView plain = open("3");
        assertEquals(5, plain.getAdapter().getItemCount());
        // Without the ad row at 1, the next entry moves up into that place.
        assertEquals("CRAS do seu município", text(row(plain, 1), R.id.textViewTitle));
    }

    @Test
    public void serviceEntryWithUrlOpensItAndOthersStayUnclickableAfterScrolling() throws Exception {
        RecyclerView list = open("3");
        shadowOf(Looper.getMainLooper()).idle();
        // Scrolling down and back rebinds row 0, so a listener left over from a recycled row with
        // a URL would show up here.
        list.scrollBy(0, 2000);
        list.scrollBy(0, -2000);
        assertFalse(list.findViewHolderForAdapterPosition(0).itemView.hasOnClickListeners());
        View app = row(list, 3);
        assertEquals("Aplicativo oficial", text(app, R.id.textViewTitle));
        app.performClick();
        assertOpened("https://www.gov.br/pt-br/apps");
    }
}
