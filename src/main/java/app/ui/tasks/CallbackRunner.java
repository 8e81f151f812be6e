/*
 * Holds a task and its argument so that task.a(argument) can be deferred and run as a Runnable.
 */
package app.ui.tasks;

public final class CallbackRunner implements Runnable {
   public final c.c.b.a.a.f task;
   public final c.c.b.a.a.d_2 argument;

   public CallbackRunner(c.c.b.a.a.f task, c.c.b.a.a.d_2 argument) {
      this.task = task;
      this.argument = argument;
   }

   @Override
   public final void run() {
      task.a(argument);
   }
}
