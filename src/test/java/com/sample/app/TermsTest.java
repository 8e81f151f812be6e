/*
 * Tests the terms screen: TermsActivity loads the terms page into its WebView. Pressing the button
 * with the checkbox clear shows an "Importante" alert with an OK button, stores nothing and starts
 * nothing. Once the box is checked, the same press stores alreadyClickedOnTerms=true in
 * "shared_user_data" and starts MainActivity.
 */
package com.sample.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import nis.beneficio.bolsafamil.R;

@RunWith(RobolectricTestRunner.class)
public class TermsTest {
    @Test
    public void acceptsOnlyWhenChecked() {
        TermsActivity page = Robolectric.buildActivity(TermsActivity.class).setup().get();
        // The WebView shadow only records the URL; nothing is fetched.
        assertEquals("http://app-host.example/app/terms_and_policy.html", shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        SharedPreferences prefs = page.getSharedPreferences("shared_user_data", 0);

        page.findViewById(R.id.button).performClick();
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Importante", ((TextView) alert.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertTrue(((TextView) alert.findViewById(android.R.id.message)).getText().toString().contains("aceitar os termos"));
        assertEquals("OK", alert.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // Without the check, neither the stored flag nor an activity start may happen.
        assertFalse(prefs.contains("alreadyClickedOnTerms"));
        assertNull(shadowOf(page).getNextStartedActivity());

        ((CheckBox) page.findViewById(R.id.checkbox)).setChecked(true);
        page.findViewById(R.id.button).performClick();
        // The flag is written before MainActivity starts, and the next line checks that start
        // through the recorded intent.
        assertTrue(prefs.getBoolean("alreadyClickedOnTerms", false));
        assertEquals(MainActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
