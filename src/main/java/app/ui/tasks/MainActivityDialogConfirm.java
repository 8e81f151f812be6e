/*
 * Dialog button handler that opens the store listing through the held MainActivity, whatever the
 * dialog or button pressed.
 */
package app.ui.tasks;

import android.content.DialogInterface;

import com.sample.app.MainActivity;

public final class MainActivityDialogConfirm implements DialogInterface.OnClickListener {
   public final MainActivity activity;

   public MainActivityDialogConfirm(MainActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      activity.openStoreListing();
   }
}
