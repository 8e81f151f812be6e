/*
 * Turns calendar JSON text into display lines for both the home section and the deactivated page,
 * each of which passes its own calendarText view.
 */
package app.ui.tasks;

import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the payment calendar, one line per entry, in a text view.
 */
public final class CalendarText {

    /**
     * The json must be an array of {"nis_final", "data"} objects. Text of any other shape leaves
     * the view as it was, and entries that are not objects are skipped.
     */
    public static void show(TextView view, String json) {
        JSONArray entries;
        try {
            entries = new JSONArray(json);
        } catch (JSONException e) {
            return;
        }

        StringBuilder text = new StringBuilder();
        for (int i = 0; i < entries.length(); i++) {
            JSONObject entry = entries.optJSONObject(i);
            if (entry != null) {
                // A newline goes only between entries, so two entries give "NIS final 1:
                // 19/01/2027\nNIS final 2: 20/01/2027" with none trailing; a missing key shows as
                // empty text.
                if (text.length() > 0) {
                    text.append('\n');
                }
                text.append("NIS final ").append(entry.optString("nis_final"))
                        .append(": ").append(entry.optString("data"));
            }
        }
        // An empty array still reaches here and clears the view.
        view.setText(text.toString());
    }
}
