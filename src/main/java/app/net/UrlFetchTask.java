/*
 * Downloads the text at one URL on a background thread and hands it to a Kotlin callback.
 * doInBackground reads the whole body as UTF-8 and returns null on any exception. AsyncTask then
 * passes that value to onPostExecute on the main thread, which invokes the callback with the
 * string or null.
 */
package app.net;

import android.os.AsyncTask;

import kotlin.Unit;
import kotlin.io.TextStreamsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

import java.net.URL;
import java.nio.charset.Charset;

public final class UrlFetchTask extends AsyncTask {

    public Function1<? super String, Unit> callback;

    @Override
    public Object doInBackground(Object[] params) {
        String[] urls = (String[]) params;
        String result = null;

        if (urls == null) {
            Intrinsics.checkNotNullParameter(urls, "urls");
        }

        try {
            // Only urls[0] is fetched. An empty array throws here and is caught, so the callback
            // receives null.
            URL site = new URL(urls[0]);
            Charset charset = Charsets.UTF_8;
            // readBytes loads the entire response body into memory before decoding.
            byte[] textBytes = TextStreamsKt.readBytes(site);
            result = new String(textBytes, charset);
        } catch (Exception exc) {
            // Any failure is reported as a null result.
        }

        return result;
    }

    @Override
    public void onPostExecute(Object res) {
        String response = (String) res;
        // Runs on the main thread, so the callback may touch views directly.
        callback.invoke(response);
    }

    public UrlFetchTask(Function1<? super String, Unit> callback) {
        this.callback = callback;
    }
}
