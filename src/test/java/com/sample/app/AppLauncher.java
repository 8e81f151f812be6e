/*
 * Drives the app through a whole start under Robolectric. It plays the system's part by starting
 * each activity the app requests, and after the time limit it prints the screen text of the
 * activity it ended on. print walks the view tree for that output.
 */
package com.sample.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubs.StubServer;

/**
 * The host's part of a start: launches the manifest's launcher under Robolectric against the
 * stand-in server, starts each activity the app asks for, lets the app run for a few seconds and
 * prints the activity reached and the texts on its screen. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    @Test
    public void launch() throws Exception {
        StubServer.start();
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        // The run length in seconds comes from the launch.seconds system property, or 8 if it is
        // unset.
        long end = System.currentTimeMillis() + Long.getLong("launch.seconds", 8) * 1000;
        while (System.currentTimeMillis() < end) {
            // idleFor advances the main looper's clock and runs what is due; the real sleep gives
            // background threads time to finish their fetches.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) continue;
            // An intent without a component, such as a link to view, cannot be built as an
            // activity here, so it is only printed.
            if (next.getComponent() == null) {
                System.out.println("The app asks the phone to open: " + next);
                continue;
            }
            Activity previous = controller.get();
            controller.pause().stop();
            // The old activity is destroyed only if it finished itself; otherwise it stays
            // stopped.
            if (previous.isFinishing()) controller.destroy();
            controller = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
        }
        System.out.println("Activity reached: " + controller.get().getClass().getName());
        print(controller.get().getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog:");
            print(dialog.getWindow().getDecorView());
        }
    }

    private static void print(View view) {
        // isShown is false when the view or any of its ancestors is not visible, so hidden
        // subtrees print nothing.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) System.out.println("  " + ((TextView) view).getText());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
