/*
 * Receives the fetched calendar text on whatever thread calls it and posts a CalendarSaver with
 * that text to the fragment's activity UI thread.
 */
package app.ui.home.ads;

import android.app.Activity;

import com.sample.app.ui.home.HomeFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class CalendarUiCallback extends Lambda<Unit> implements Function1<String, Unit> {
    public final HomeFragment fragment;

    public CalendarUiCallback(HomeFragment fragment) {
        super(1);
        this.fragment = fragment;
    }

    @Override
    public Unit invoke(String response) {
        Activity activity = this.fragment.getActivity();
        // getActivity is null once the fragment is detached, and the response is then dropped.
        if (activity != null) {
            activity.runOnUiThread(new CalendarSaver(this, response));
        }

        return Unit.INSTANCE;
    }
}
