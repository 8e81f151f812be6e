/*
 * Drives a repeating promotional dialog that advertises another app. The constructor sets defaults
 * and requests the remote configuration, and applyPromoConfig copies this app's entry into the
 * public fields and sets enabled. In scheduleShow, a disabled manager posts PromoConfigRefresher
 * after 50 s. An enabled one starts ImageLoadTask, which after delay ms hands off to ShowPromoTask
 * to open a PromoDialog or to RetryPromoTask to call scheduleShow again. Dismissing the dialog
 * calls scheduleShow, so the cycle repeats until the target app is installed or shownCount reaches
 * repeatCount, unless a link is set. These tasks and the HTTP callbacks all share the public
 * fields.
 */
package app.promo;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.loopj.android.http.AsyncHttpClient;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PromoManager {
    public AsyncHttpClient client;
    /**
     * Only "running", in any letter case, lets ShowPromoTask open the dialog. Any other value
     * makes it reschedule without showing.
     */
    public String status;
    public String imageUrl;
    /**
     * Milliseconds to wait after the image load finishes before showing the dialog or retrying.
     */
    public Long delay;
    /**
     * Maximum number of dialogs, where 0 means no limit. Example: with 4 and shownCount at 4,
     * scheduleShow stops the chain.
     */
    public int repeatCount;
    public String appPackage;
    public boolean enabled;
    /**
     * Raised by ShowPromoTask on each shown dialog and kept for this manager's lifetime.
     */
    public int shownCount;
    public String linkUrl;
    public Context context;
    public PromoClickListener clickListener;

    /**
     * The activity is stored as context because the show and retry tasks cast it to Activity to
     * reach the UI thread. The first fetch passes showOnSuccess true, so a successful or cached
     * config leads into scheduleShow.
     */
    public PromoManager(Activity activity) {
        status = "running";
        imageUrl = "http://promo-server.example/adsnetwork/images/01.png";
        appPackage = "com.ugandanknuckles.doyouknowtheway";
        delay = 2000L;
        shownCount = 0;
        repeatCount = 4;
        enabled = false;
        client = new AsyncHttpClient();
        context = activity;
        client.get("https://promo-server.example/adsnetwork/config.json", null, new PromoConfigCallback(this, true));
    }

    /**
     * Takes the first object element whose key equals this app's package name. repeat, delay,
     * image and appPackageName are required: if one is missing, the fields read before it are
     * already updated and the loop moves on without setting enabled. link is optional, and when it
     * is absent any earlier value is kept.
     */
    public final void applyPromoConfig(Context context, JSONArray response) {
        for(int i=0;i <= response.length() - 1;++i) {
            try {
                JSONObject data = response.getJSONObject(i);
                if(data.has(context.getPackageName())) {
                    JSONObject promo = data.getJSONObject(context.getPackageName());
                    repeatCount = promo.getInt("repeat");
                    delay = promo.getLong("delay");
                    imageUrl = promo.getString("image");
                    appPackage = promo.getString("appPackageName");
                    if(promo.has("link")) {
                        linkUrl = promo.getString("link");
                    }
                    enabled = true;
                    return;
                }
            } catch (JSONException e) {
                e.getMessage();
            }
        }
    }

    public void setStatus(String s) {
        status = s;
    }

    public class ImageLoadTask extends AsyncTask {
        // owning manager, read by the delayed show and retry tasks
        public final PromoManager manager = PromoManager.this;

        public ImageLoadTask(PromoConfigCallback callback) {
        }

        @Override
        public Object doInBackground(Object[] params) {
            // Stays null if connecting, reading or decoding fails, and onPostExecute treats null
            // as a retry.
            Bitmap imageBitmap = null;
            try {
                URL url = new URL(imageUrl);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                imageBitmap = BitmapFactory.decodeStream(input);
                input.close();
            } catch (Exception e) {
                e.getMessage();
            }
            return imageBitmap;
        }

        @Override
        public void onPostExecute(Object result) {
            Bitmap bitmap = (Bitmap) result;
            if (bitmap != null) {
                // onPostExecute runs on the UI thread, so new Handler() binds to its looper and
                // both runnables run there.
                new Handler().postDelayed(new ShowPromoTask(this, bitmap), delay.longValue());
            } else {
                new Handler().postDelayed(new RetryPromoTask(this), delay.longValue());
            }
        }
    }

    /**
     * Full-image dialog. Tapping the image reports appPackage to clickListener and opens the link
     * or the store page. The close button only dismisses, which triggers the next scheduleShow
     * through ShowPromoTask's dismiss listener.
     */
    public class PromoDialog extends Dialog implements View.OnClickListener {
        public Context context;
        public Bitmap bitmap;

        @Override
        public void onClick(View v) {
            if(clickListener != null) {
                clickListener.onPromoClick(appPackage);
            }
            // The link counts only if it parses as both a URL and a URI. Otherwise the store
            // listing for appPackage is opened.
            boolean link_exists = false;
            if (linkUrl != null) {
                try {
                    URL url = new URL(linkUrl);
                    url.toURI();
                    link_exists = true;
                } catch (Exception localException) {
                }
            }
            if (link_exists) {
                context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(linkUrl)));
            } else {
                try {
                    context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + appPackage)));
                } catch (ActivityNotFoundException anfe) {
                    context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + appPackage)));
                }
            }
        }

        public PromoDialog(Context context, Bitmap bitmap) {
            super(context);
            this.context = context;
            this.bitmap = bitmap;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_promotional);
            ImageView imageView = findViewById(R.id.imageView);
            findViewById(R.id.buttonClose).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            imageView.setOnClickListener(this);
            imageView.setImageBitmap(bitmap);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
    }

    /**
     * Must run on a thread with a looper, because the disabled branch creates a Handler. A valid
     * link skips both the installed check and the repeat limit. Without one, the chain stops when
     * the target package is already installed, or when shownCount has reached a non-zero
     * repeatCount. Example: with repeatCount 4, shownCount 3 and the target not installed, a load
     * starts; after the fourth show, the dismissal returns here and stops.
     */
    public static void scheduleShow(final PromoManager manager) {
        if(manager.enabled) {
            boolean link_exists = false;
            if(manager.linkUrl != null) {
                try {
                    URL url = new URL(manager.linkUrl);
                    url.toURI();
                    link_exists = true;
                } catch(Exception localException) {
                }
            }
            if(!link_exists) {
                boolean is_app_installed = true;
                PackageManager pm = manager.context.getPackageManager();
                try {
                    pm.getPackageInfo(manager.appPackage, PackageManager.GET_ACTIVITIES);
                } catch (PackageManager.NameNotFoundException e) {
                    e.getMessage();
                    is_app_installed = false;
                }
                if (is_app_installed) {
                    return;
                }
                int timesCount = manager.repeatCount;
                if (timesCount !=0 && manager.shownCount >= timesCount) {
                    return;
                }
            }
            // doInBackground ignores its parameters and reads imageUrl instead.
            manager.new ImageLoadTask(null).execute(new String[0]);
        } else {
            // enabled is false until an entry for this app has been applied, so the config is
            // fetched again after 50 seconds.
            new Handler().postDelayed(new PromoConfigRefresher(manager), 50000L);
        }
    }

    /**
     * Called when a fetch fails. A missing or unparsable saved copy leaves the fields unchanged.
     */
    public static void restoreCachedPromo(PromoManager manager) {
        try {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(manager.context);
            final String cachedPromoString = sharedPreferences.getString(PROMOTIONAL_PREFS_KEY, null);
            if (cachedPromoString != null) {
                manager.applyPromoConfig(manager.context, new JSONArray(cachedPromoString));
            }
        } catch (JSONException e) {
            e.getMessage();
        }
    }

     /**
      * This key differs from the ads controller's key, so the two caches do not overwrite each
      * other.
      */
     final static String PROMOTIONAL_PREFS_KEY = "pixellogic_promotional_prefs";

    public interface PromoClickListener {
        void onPromoClick(String package_name);
    }
}
