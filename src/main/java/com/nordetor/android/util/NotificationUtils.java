/*
 * Stateless static helper over the system NotificationManager; any Context works, since the
 * service is looked up on each call.
 */
package com.nordetor.android.util;

import android.app.NotificationManager;
import android.content.Context;

public class NotificationUtils {

    // Clears all of the app's notifications
    public static void clearNotifications(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }
}
