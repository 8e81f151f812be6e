/*
 * Handles the HTTP reply to the ads configuration request that the controller's load method
 * starts. On success the JSON array is applied to the controller and saved in default shared
 * preferences, so later loads can start from it. On any failure the last saved copy is applied
 * again instead. Every path ends by passing the controller's current adsConfig to the caller's
 * callback, so the callback fires once per reply. The array it receives may still be the empty one
 * the controller's constructor set.
 */
package app.promo;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdsConfigCallback extends JsonHttpResponseHandler {
    public final AdsController controller;
    public final AdsController.ConfigCallback callback;

    /**
     * Failure with a plain text body. The saved copy is restored, and any exception from that is
     * swallowed so the callback below still runs.
     */
    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);
        try {
            controller.restoreCachedConfig();
        } catch (Exception ex) {
            // do nothing
        }
        callback.onConfigLoaded(controller.adsConfig);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
        super.onFailure(statusCode, headers, throwable, errorResponse);
        try {
            controller.restoreCachedConfig();
        } catch (Exception ex) {
            // do nothing
        }
        callback.onConfigLoaded(controller.adsConfig);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        super.onFailure(statusCode, headers, throwable, errorResponse);
        try {
            controller.restoreCachedConfig();
        } catch (Exception ex) {
            // do nothing
        }
        callback.onConfigLoaded(controller.adsConfig);
    }

    /**
     * The array is applied before it is saved. A response without an entry for this app leaves
     * adsConfig unchanged but is still cached. An exception while applying or saving is printed,
     * and the callback still fires.
     */
    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
        super.onSuccess(statusCode, headers, response);

        try {
            controller.applyConfig(response);
            String cachedConfig = response.toString();
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(controller.activity);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // This is the same key that restoreCachedConfig reads, so the stored text is what the
            // next load starts from.
            editor.putString("pixellogic_adscontroller_prefs", cachedConfig);
            editor.apply();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        callback.onConfigLoaded(controller.adsConfig);
    }

    public AdsConfigCallback(AdsController controller, AdsController.ConfigCallback callback) {
        this.controller = controller;
        this.callback = callback;
    }
}
