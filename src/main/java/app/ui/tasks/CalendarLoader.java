/*
 * Downloads the calendar JSON and, if the text is usable, stores it in the activity's preferences
 * under "calendario" and passes it to DeactivatedActivity.loadCalendar. The fetch runs on
 * whichever thread calls run. Only the check, the cache write and the loadCalendar call are posted
 * to the UI thread.
 */
package app.ui.tasks;

import android.content.SharedPreferences;

import com.sample.app.DeactivatedActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.net.WebJsonKt;

public final class CalendarLoader implements Runnable {
   public final DeactivatedActivity activity;

   public CalendarLoader(DeactivatedActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void run() {
      try {
         // A null or empty result is not rejected here. The posted task drops it, so nothing is
         // cached.
         final String json = WebJsonKt.fetchText("http://app-data.example/bolsafamilia/calendario.json", false);
         this.activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
               if (json != null && json.length() != 0) {
                  // The response is only cached and shown if it parses as a JSON object or array.
                  boolean valid;
                  // The labeled block lets the failed array parse break out with valid false. If
                  // either parse succeeds, control falls through and sets it true.
                  validation: {
                     try {
                        new JSONObject(json);
                     } catch (JSONException objectError) {
                        try {
                           new JSONArray(json);
                        } catch (JSONException arrayError) {
                           valid = false;
                           break validation;
                        }
                     }

                     valid = true;
                  }

                  if (valid) {
                     SharedPreferences preferences = CalendarLoader.this.activity.sharedPreferences;
                     SharedPreferences.Editor editor = preferences.edit();
                     editor.putString("calendario", json);
                     // apply writes in the background, so loadCalendar runs without waiting for
                     // the disk write.
                     editor.apply();
                     DeactivatedActivity.loadCalendar(CalendarLoader.this.activity, json);
                  }
               }
            }
         });
      } catch (Exception error) {
         // This catches failures from the fetch or from posting the task. Anything thrown later
         // inside the posted task, such as from loadCalendar, is not caught here.
         error.printStackTrace();
      }

   }
}
