/*
 * Saves each new push token as "regId" in the private preferences "ah_firebase", then fires the
 * local broadcast "registrationComplete".
 */
package com.nordetor.android.util;

import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;

// Receives this device's push id from the push service, stores it for the settings screen and tells it
public class PushIdService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        SharedPreferences pref = getApplicationContext().getSharedPreferences("ah_firebase", MODE_PRIVATE);
        // apply updates the in-memory preferences at once, so a receiver of the broadcast below
        // already reads the new id.
        pref.edit().putString("regId", token).apply();

        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("registrationComplete"));
    }
}
