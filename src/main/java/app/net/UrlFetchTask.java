package app.net;

import android.os.AsyncTask;

import e.e_2;
import e.j.a.l;
import e.j.b.h;

import java.net.URL;
import java.nio.charset.Charset;

public final class UrlFetchTask extends AsyncTask {

    public l<? super String, e_2> callback;

    /**
     * Only urls[0] is fetched. Any exception, including an empty array, yields null.
     */
    @Override
    public Object doInBackground(Object[] params) {
        String[] urls = (String[]) params;
        String result = null;

        if (urls == null) {
            h.f("urls");
            throw null;
        }

        try {
            URL site = new URL(urls[0]);
            Charset charset = e.o.a.a;
            byte[] textBytes = e.i.a.a(site);
            result = new String(textBytes, charset);
        } catch (Exception exc) {
            // Any failure is reported as a null result.
        }

        return result;
    }

    /**
     * This runs on the main thread, and callback must accept null for a failed fetch.
     */
    @Override
    public void onPostExecute(Object res) {
        String response = (String) res;
        callback.c(response);
    }

    public UrlFetchTask(l<? super String, e_2> callback) {
        this.callback = callback;
    }
}
