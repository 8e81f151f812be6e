/*
 * Handles the HTTP reply to the promo configuration request. On success the array is applied to
 * the PromoManager and written to default shared preferences under its promo key. On failure the
 * previously saved copy is applied instead. When showOnSuccess is set, each path then calls
 * scheduleShow, which either starts the image-load and dialog chain or, while the manager is
 * disabled, queues another fetch. With showOnSuccess false, the reply only refreshes the manager's
 * fields.
 */
package app.promo;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONObject;

public class PromoConfigCallback extends JsonHttpResponseHandler {
    public final PromoManager manager;
    /**
     * True for the constructor's fetch and the refresher's fetch. False for the refresh issued
     * after a dialog is shown, because that cycle continues from the dialog's dismiss listener
     * instead.
     */
    public final boolean showOnSuccess;

    /**
     * An exception while restoring the cache is printed and also skips scheduleShow.
     */
    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);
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
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
        super.onFailure(statusCode, headers, throwable, errorResponse);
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
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        super.onFailure(statusCode, headers, throwable, errorResponse);
        try {
            PromoManager.restoreCachedPromo(manager);

            if (showOnSuccess) {
                PromoManager.scheduleShow(manager);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The reply is applied before it is cached, so enabled is set only if the array holds this
     * app's entry. The raw array is cached either way, so a later restore reaches the same result.
     */
    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
        super.onSuccess(statusCode, headers, response);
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
