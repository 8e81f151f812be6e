/*
 * Posted after a successful image load. On the UI thread, when status is running, it shows the
 * promo dialog, counts the show and schedules the next cycle on dismissal; otherwise it goes
 * straight back to scheduleShow. It also starts a config refresh with showOnSuccess false, so
 * updated fields apply to the next cycle without starting a parallel one.
 */
package app.promo;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

public class ShowPromoTask implements Runnable {
    public final PromoManager.ImageLoadTask task;
    public final Bitmap bitmap;

    @Override
    public void run() {
        ((Activity) task.manager.context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                boolean show_dialog = true;
                if (!task.manager.status.equalsIgnoreCase("running")) {
                    show_dialog = false;
                }
                if (show_dialog) {
                    // The count goes up before the dialog is built, so the limit check in
                    // scheduleShow sees it on dismissal.
                    ++task.manager.shownCount;
                    Dialog dialog = task.manager.new PromoDialog(task.manager.context, bitmap);
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            PromoManager.scheduleShow(task.manager);
                        }
                    });
                    // If there is no window, the dialog is not shown and no dismissal will
                    // reschedule, so the cycle ends here.
                    if (dialog.getWindow() != null) {
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.show();
                    }
                } else {
                    PromoManager.scheduleShow(task.manager);
                }
            }
        });
        // Issued from run itself, outside the UI-thread block, so the refresh happens on every
        // show attempt whether or not a dialog opened.
        task.manager.client.get("https://promo-server.example/adsnetwork/config.json", null, new PromoConfigCallback(task.manager, false));
    }

    public ShowPromoTask(PromoManager.ImageLoadTask task, Bitmap bitmap) {
        this.task = task;
        this.bitmap = bitmap;
    }
}
