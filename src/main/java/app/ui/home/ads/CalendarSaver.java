/*
 * Stores and shows a fetched calendar once it is known to be JSON. CalendarUiCallback posts this
 * runnable to the UI thread. Non-empty text that parses as a JSON object or array is saved under
 * "calendario" and passed to HomeFragment.loadCalendar. Null, empty or unparsable text leaves both
 * the saved value and the screen unchanged.
 */
package app.ui.home.ads;

import android.content.SharedPreferences;

import com.sample.app.ui.home.HomeFragment;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CalendarSaver implements Runnable {
    public final CalendarUiCallback outer;
    public final String json;

    @Override
    public final void run() {
        if (json != null && json.length() != 0) {
            // Only keep the response if it parses as a JSON object or array.
            boolean valid = true;

            // The object parse runs first and the array parse only if it fails. "[1,2]" passes as
            // an array, while "abc" fails both.
            try {
                new JSONObject(json);
            }
            catch (JSONException objectError) {
                try {
                    new JSONArray(json);
                } catch (JSONException arrayError) {
                    valid = false;
                }

            }

            if (valid) {
                SharedPreferences sharedPreferences = this.outer.fragment.preferences;
                if (sharedPreferences == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("sharedPreferences");
                }

                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("calendario", this.json);
                // apply writes to storage in the background. loadCalendar gets this.json directly,
                // so rendering does not wait for the write.
                editor.apply();
                HomeFragment.loadCalendar(this.outer.fragment, this.json);
            }
        }
    }

    public CalendarSaver(CalendarUiCallback outer, String json) {
        this.outer = outer;
        this.json = json;
    }
}
