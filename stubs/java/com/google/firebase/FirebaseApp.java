// Stand-in for the push-messaging client: plain placeholder code, not the real implementation.
package com.google.firebase;

import android.content.Context;

/** Push client set-up; keeps the context only. */
public final class FirebaseApp {
    private static Context context;

    private FirebaseApp() {}

    /**
     * Returns nothing; Firebase returns the app.
     */
    public static void initializeApp(Context ctx) { context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx; }
}
