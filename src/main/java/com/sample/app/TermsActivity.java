package com.sample.app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import nis.beneficio.bolsafamil.R;

/**
 * A simple [Activity] subclass that shows the terms of use and privacy policy in a [WebView].
 * The associated XML file is res/layout/activity_terms.xml
 *
 * The user has to check the check box and click the button to accept the terms before the main
 * page is opened; the acceptance is stored in the shared preferences.
 */

public final class TermsActivity extends AppCompatActivity {
    /**
     * Assigned in onCreate before the click listener can run, so the listener reads it directly.
     */
    public SharedPreferences sharedPreferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms);

        // Add terms of use and privacy policies to the web view page.
        WebView webView = findViewById(R.id.webView);
        webView.loadUrl("http://app-host.example/app/terms_and_policy.html");

        // Get the shared preferences file for this app.
        sharedPreferences = getSharedPreferences("shared_user_data", Context.MODE_PRIVATE);

        // What to do when the OK button is clicked on this screen.
        final Button button = findViewById(R.id.button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // If the user hasn't checked the checkbox, we'll just show them an alert popup.
                CheckBox checkBox = findViewById(R.id.checkbox);
                // The checkbox is looked up on each click so its current state is read; when
                // unchecked, only a dialog is shown and nothing is stored or started.
                if (checkBox.isChecked()) {
                    // Here, we know the user must have clicked on the check box. So since they
                    // also agreed to the terms, we'll store that for later use.
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    // The file name and key must match what SplashActivity reads, or accepted
                    // terms would not be seen at launch.
                    editor.putBoolean("alreadyClickedOnTerms", true);
                    // apply updates the in-memory values at once and writes to disk in the
                    // background, so no write result is checked here.
                    editor.apply();
                    Intent intent = new Intent(TermsActivity.this, MainActivity.class);
                    startActivity(intent);
                }
                else {
                    // Here, we already know the user has not clicked on the checkbox. In this case,
                    // we'll just display a popup for the user and not proceed to the main page.
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(TermsActivity.this);
                    alertDialog.setTitle("Importante");
                    alertDialog.setMessage("Para continuar e utilizar este aplicativo é necessário aceitar os termos de uso e políticas de privacidade.");
                    alertDialog.setPositiveButton("OK", null);
                    alertDialog.show();
                }
            }
        });
    }

    @Override
    public void applyOverrideConfiguration(Configuration configuration) {
        // On API levels 21 to 24 the night mode bits are cleared, so this page always uses the
        // day configuration.
        int v = Build.VERSION.SDK_INT;
        // The range is inclusive, so levels 25 and up keep their night bits. Clearing the mask
        // zeroes only the night bits, which reads as UI_MODE_NIGHT_UNDEFINED, and keeps the rest
        // of uiMode.
        if (Build.VERSION_CODES.LOLLIPOP <= v && v <= Build.VERSION_CODES.N) configuration.uiMode &= ~Configuration.UI_MODE_NIGHT_MASK;
        // The change is made before this call so the superclass applies the edited configuration.
        super.applyOverrideConfiguration(configuration);
    }
}
