// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService, which needs Google Play services:
// a plain service whose onNewToken the app overrides; the push service that would call it is not here.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
