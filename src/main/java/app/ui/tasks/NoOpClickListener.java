/*
 * Dialog click handler whose onClick does nothing. The single shared INSTANCE serves every use.
 */
package app.ui.tasks;

import android.content.DialogInterface;

public final class NoOpClickListener implements DialogInterface.OnClickListener {
   public static final NoOpClickListener INSTANCE = new NoOpClickListener();

   @Override
   public final void onClick(DialogInterface dialog, int which) {
   }
}
