/*
 * Runnable that, when run, asks the held MainActivity to show its rating dialog.
 */
package app.ui.tasks;

import com.sample.app.MainActivity;

public final class MainActivityRefresher implements Runnable {
   public final MainActivity activity;

   public MainActivityRefresher(MainActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void run() {
      activity.showRatingDialog();
   }
}
