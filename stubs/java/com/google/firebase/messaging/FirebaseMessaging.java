// Stand-in for the push-messaging client: plain placeholder code, not the real implementation.
package com.google.firebase.messaging;

import android.util.Log;

/** Shared messaging instance; subscribing only logs. */
public final class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private FirebaseMessaging() {}

    public static FirebaseMessaging getInstance() { return INSTANCE; }

    /**
     * Only logs; Firebase returns a subscription Task.
     */
    public void subscribeToTopic(String topic) { Log.i("Push", "subscribed to topic: " + topic); }
}
