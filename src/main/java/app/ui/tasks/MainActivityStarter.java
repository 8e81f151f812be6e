/*
 * Runnable that, when run, asks the held MainActivity to show its interstitial.
 */
package app.ui.tasks;

import com.sample.app.MainActivity;

public final class MainActivityStarter implements Runnable {
   public final MainActivity activity;

   public MainActivityStarter(MainActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void run() {
      activity.showInterstitial();
   }
}
