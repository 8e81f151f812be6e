package com.sample.app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import app.net.WebJsonKt;
import app.promo.AdsController;

import androidx.appcompat.app.AppCompatActivity;

import nis.beneficio.bolsafamil.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple [Activity] subclass shown at launch that decides which page to open next. The
 * associated XML file is res/layout/activity_splash.xml
 */

public final class SplashActivity extends AppCompatActivity {
    public SharedPreferences sharedPreferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Get the shared preferences file for this app.
        // Assigned before the thread starts, so the UI runnable below reads it without a null
        // check.
        sharedPreferences = getSharedPreferences("shared_user_data", Context.MODE_PRIVATE);

        AdsController adsController = new AdsController(this);
        // The loaded config is discarded by this callback.
        adsController.loadAdsConfig(EmptyJsonCallback.instance);

        // Now fetch the contents of the disabled.json file. If we get a valid JSON response, we'll
        // disable the app for the user.
        Thread thread = new Thread(new Runnable() {
            // The fetch runs off the main thread because Android rejects network calls made on it;
            // the page choice is posted back to the main thread.
            @Override public void run() {
                try {
                    final String response = WebJsonKt.fetchText("http://app-host.example/app/disabled.json", false);
                    runOnUiThread(new Runnable() { // Immediately switch to UI thread.
                        @Override public void run() {
                            // If it looks like we got a valid JSON response, we'll launch the
                            // Deactivated page for the user.
                            Intent intent; // How we get to new pages.
                            // A null or empty response skips the JSON check and goes straight to
                            // the terms-or-main choice.
                            if (!(response == null || response.length() == 0)) {
                                // The response counts as JSON if it parses as an object or an array.
                                boolean isJson = true;
                                // An object is tried first, then an array: "{}" and "[]" both
                                // count as JSON and open the deactivated page, while text such as
                                // "ok" fails both and falls through.
                                try {
                                    new JSONObject(response);
                                } catch (JSONException e) {
                                    try {
                                        new JSONArray(response);
                                    } catch (JSONException e2) {
                                        isJson = false;
                                    }
                                }
                                if (isJson) {
                                    intent = new Intent(SplashActivity.this, DeactivatedActivity.class);
                                    startActivity(intent);
                                    finish();
                                    // Returning keeps the terms-or-main branch from starting a
                                    // second page.
                                    return;
                                }
                            }
                            // A missing key reads as false, so until the terms are accepted every
                            // launch opens the terms page.
                            if (!SplashActivity.this.sharedPreferences.getBoolean("alreadyClickedOnTerms", false)) {
                                intent = new Intent(SplashActivity.this, TermsActivity.class);
                            }
                            else intent = new Intent(SplashActivity.this, MainActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    });
                }
                catch (Exception e) {
                    // If the fetch throws, the trace is printed and no next page is started.
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }
}
