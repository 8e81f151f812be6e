package app.promo;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.json.JSONArray;
import org.json.JSONObject;

public class PromoConfigCallback extends c.d.a.a.h {
    public final PromoManager manager;
    public final boolean showOnSuccess;

    @Override
    public void u(int statusCode, d.a.a.a.e_2[] headers, String responseString, Throwable throwable) {
        super.u(statusCode, headers, responseString, throwable);
        try {
            PromoManager.restoreCachedPromo(manager);

            if (showOnSuccess) {
                PromoManager.scheduleShow(manager);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void v(int statusCode, d.a.a.a.e_2[] headers, Throwable throwable, JSONArray errorResponse) {
        super.v(statusCode, headers, throwable, errorResponse);
        try {
            PromoManager.restoreCachedPromo(manager);

            if (showOnSuccess) {
                PromoManager.scheduleShow(manager);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void w(int statusCode, d.a.a.a.e_2[] headers, Throwable throwable, JSONObject errorResponse) {
        super.w(statusCode, headers, throwable, errorResponse);
        try {
            PromoManager.restoreCachedPromo(manager);

            if (showOnSuccess) {
                PromoManager.scheduleShow(manager);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void x(int statusCode, d.a.a.a.e_2[] headers, JSONArray response) {
        super.x(statusCode, headers, response);
        try {
            manager.applyPromoConfig(manager.context, response);
            Context context = manager.context;
            String cachedPromoString = response.toString();
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(PromoManager.PROMOTIONAL_PREFS_KEY, cachedPromoString);
            editor.apply();
            if (showOnSuccess) {
                PromoManager.scheduleShow(manager);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public PromoConfigCallback(PromoManager manager, boolean showOnSuccess) {
        this.manager = manager;
        this.showOnSuccess = showOnSuccess;
    }
}
