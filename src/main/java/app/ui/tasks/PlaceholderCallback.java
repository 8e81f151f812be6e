package app.ui.tasks;

/**
 * Its constructor ignores the argument, and it never handles navigate up.
 */
public final class PlaceholderCallback implements androidx.navigation.ui.AppBarConfiguration.OnNavigateUpListener {
   public PlaceholderCallback(kotlin.jvm.functions.Function0 callback) {
   }

   @Override
   public final boolean onNavigateUp() {
      return false;
   }
}
