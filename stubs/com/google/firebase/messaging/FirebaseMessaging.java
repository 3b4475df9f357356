// Stand-in for Firebase Cloud Messaging's FirebaseMessaging, which needs Google Play services and a
// Firebase project: only what the app calls. A topic subscription is logged, not sent.
package com.google.firebase.messaging;

import android.util.Log;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /**
     * Only logs; Firebase's version returns a Task and subscribes.
     */
    public void subscribeToTopic(String topic) {
        Log.i("FirebaseMessaging", "subscribed to topic " + topic);
    }
}
