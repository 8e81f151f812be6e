/*
 * Overrides two superclass callbacks: f makes the fragment's ad frame visible, and c ignores its
 * error code, leaving visibility as it was.
 */
package app.ui.home.ads;

import android.view.View;

import com.sample.app.ui.home.HomeFragment;

public final class HomeLoadingCallback extends c.c.b.a.a.b_2 {
    public final HomeFragment fragment;

    public HomeLoadingCallback(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void c(int errorCode) {
    }

    @Override
    public void f() {
        this.fragment.getAdFrame().setVisibility(View.VISIBLE);
    }
}
