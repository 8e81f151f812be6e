/*
 * Holds the per-app ads configuration, a JSON array of objects, and answers lookups into it.
 * Loading first applies any saved copy, then fetches fresh JSON asynchronously, and
 * AdsConfigCallback applies, caches and reports the result. applyConfig takes the top-level object
 * keyed by the app's package name and uses its array as adsConfig. findConfigValue then searches
 * those entries by their name field.
 */
package app.promo;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.loopj.android.http.AsyncHttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdsController {
    public Activity activity;
    public JSONArray adsConfig;
    
    public AsyncHttpClient client;

    /**
     * The saved copy is applied synchronously, so adsConfig holds the last known values while the
     * request is in flight. The callback is invoked only from the response handler.
     */
    public void loadAdsConfig(final ConfigCallback callback) {
        restoreCachedConfig();

        // Allows up to 20 retries with a 4000 ms timeout.
        client.setMaxRetriesAndTimeout(20, 2000*2);

        client.get("http://promo-server.example/adsnetwork/adscontroller.json", null, new AdsConfigCallback(this, callback));
    }

    public final void restoreCachedConfig() {
        try {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
            final String cachedConfig = sharedPreferences.getString(PROMOTIONAL_PREFS_KEY, null);
            if (cachedConfig != null) {
                applyConfig(new JSONArray(cachedConfig));
            }
        } catch (JSONException e) {
            e.getMessage();
        }
    }

    /**
     * Returns the key's value from the first entry whose name matches case-insensitively and that
     * also has the key; otherwise returns defaultValue. Example: for entries
     * [{name:"banner",id:"x"}], ("BANNER","id","d") gives "x" and ("banner","size","d") gives "d".
     * Elements that are not objects are skipped through the catch.
     */
    public String findConfigValue(String name, String key, String defaultValue) {
        String result = defaultValue;
        if(adsConfig != null) {
            for(int i=0;i <= adsConfig.length() - 1;++i) {
                try {
                    JSONObject data = adsConfig.getJSONObject(i);
                    if(data.has("name")&& data.getString("name").equalsIgnoreCase(name)&& data.has(key)) {
                        result = data.getString(key);
                        break;
                    }
                } catch (JSONException e) {
                }
            }
        }
        return result;
    }

    private final static String PROMOTIONAL_PREFS_KEY = "pixellogic_adscontroller_prefs";
    public AdsController(Activity activity) {
        client = new AsyncHttpClient();
        adsConfig = new JSONArray();
        this.activity = activity;
    }

    /**
     * Uses the first element that is an object containing the package-name key. If nothing
     * matches, adsConfig keeps its previous value. Elements that are not objects, or a value that
     * is not an array, raise JSONException and are skipped.
     */
    public final void applyConfig(JSONArray response) {
        for(int i=0;i <= response.length() - 1;++i) {
            try {
                JSONObject data = response.getJSONObject(i);
                if(data.has(activity.getPackageName())) {
                    adsConfig = data.getJSONArray(activity.getPackageName());
                    return;
                }
            } catch (JSONException e) {
                e.getMessage();
            }
        }
    }

    public interface ConfigCallback {
        void onConfigLoaded(JSONArray response);
    }
}
