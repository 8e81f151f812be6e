/*
 * Lays out the deactivated page and shows any calendar cached under "calendario" in
 * shared_user_data. It then starts CalendarLoader on its own thread to fetch a fresh calendar.
 * loadCalendar renders calendar text into the page's calendarText view.
 */
package com.sample.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.tasks.CalendarLoader;
import app.ui.tasks.CalendarText;

import nis.beneficio.bolsafamil.R;

/**
 * Shown instead of the app while disabled.json holds JSON. It still shows the payment calendar.
 * The associated XML file is res/layout/activity_deactivated.xml
 */
public final class DeactivatedActivity extends AppCompatActivity {
    public SharedPreferences sharedPreferences;

    /**
     * Shows the calendar entries, one line each. JSON of another shape is ignored.
     */
    public static void loadCalendar(DeactivatedActivity activity, String json) {
        CalendarText.show(activity.findViewById(R.id.calendarText), json);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deactivated);

        // Assigned before the loader starts, since CalendarLoader reads it without a null check.
        sharedPreferences = getSharedPreferences("shared_user_data", Context.MODE_PRIVATE);

        // The cached calendar is shown at once and replaced when the fetch succeeds.
        String cached = sharedPreferences.getString("calendario", "");
        // An empty or absent entry is skipped, which leaves the view as the layout set it.
        if (cached != null && cached.length() != 0) {
            loadCalendar(this, cached);
        }

        // A plain thread, so the loader runs off the main thread and onCreate returns without
        // waiting for it.
        new Thread(new CalendarLoader(this)).start();
    }
}
