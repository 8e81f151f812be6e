// Stand-in for the push-messaging client: plain placeholder code, not the real implementation.
package c.c.c;

import android.content.Context;

/** Push client set-up; keeps the context only. */
public final class b_2 {
    private static Context context;

    private b_2() {}

    public static void f(Context ctx) { context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx; }
}
