package app.promo;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdsConfigCallback extends c.d.a.a.h {
    public final AdsController controller;
    public final AdsController.ConfigCallback callback;

    @Override
    public void u(int statusCode, d.a.a.a.e_2[] headers, String responseString, Throwable throwable) {
        super.u(statusCode, headers, responseString, throwable);
        try {
            controller.restoreCachedConfig();
        } catch (Exception ex) {
            // do nothing
        }
        callback.onConfigLoaded(controller.adsConfig);
    }

    @Override
    public void v(int statusCode, d.a.a.a.e_2[] headers, Throwable throwable, JSONArray errorResponse) {
        super.v(statusCode, headers, throwable, errorResponse);
        try {
            controller.restoreCachedConfig();
        } catch (Exception ex) {
            // do nothing
        }
        callback.onConfigLoaded(controller.adsConfig);
    }

    @Override
    public void w(int statusCode, d.a.a.a.e_2[] headers, Throwable throwable, JSONObject errorResponse) {
        super.w(statusCode, headers, throwable, errorResponse);
        try {
            controller.restoreCachedConfig();
        } catch (Exception ex) {
            // do nothing
        }
        callback.onConfigLoaded(controller.adsConfig);
    }

    @Override
    public void x(int statusCode, d.a.a.a.e_2[] headers, JSONArray response) {
        super.x(statusCode, headers, response);

        try {
            controller.applyConfig(response);
            String cachedConfig = response.toString();
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(controller.activity);
            SharedPreferences.Editor editor = sharedPreferences.edit();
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
