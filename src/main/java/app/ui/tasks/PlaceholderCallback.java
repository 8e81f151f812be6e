package app.ui.tasks;

/**
 * Its constructor ignores the argument, and the class adds no members.
 */
public final class PlaceholderCallback implements b.s.w.c_2.b_2 {
   public PlaceholderCallback(e.j.a.a callback) {
   }
}
