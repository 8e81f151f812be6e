/*
 * Posted after a failed image load. Once the delay passes, it reruns scheduleShow on the UI
 * thread, which checks the config state again and starts another load. The manager's context must
 * be an Activity.
 */
package app.promo;

import android.app.Activity;

public class RetryPromoTask implements Runnable {
    public final PromoManager.ImageLoadTask task;

    @Override
    public void run() {
        ((Activity) task.manager.context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PromoManager.scheduleShow(task.manager);
            }
        });
    }

    public RetryPromoTask(PromoManager.ImageLoadTask task) {
        this.task = task;
    }
}
