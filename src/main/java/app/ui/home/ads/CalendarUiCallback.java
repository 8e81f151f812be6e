package app.ui.home.ads;

import android.app.Activity;

import com.sample.app.ui.home.HomeFragment;

import e.e_2;
import e.j.a.l;
import e.j.b.i;

public final class CalendarUiCallback extends i implements l<String, e_2> {
    public final HomeFragment fragment;

    public CalendarUiCallback(HomeFragment fragment) {
        super(1);
        this.fragment = fragment;
    }

    @Override
    public Object c(Object input) {
        String response = (String) input;
        // With no activity the response is dropped. Otherwise saving and loading run on the UI
        // thread.
        Activity activity = this.fragment.i();
        if (activity != null) {
            activity.runOnUiThread(new CalendarSaver(this, response));
        }

        return e_2.a;
    }
}
