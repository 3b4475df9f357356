/*
 * Reduces the active network, as ConnectivityManager reports it, to an int code, and holds no
 * state between calls.
 */
package com.nordetor.android.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

    // 1 for Wi-Fi, 2 for mobile, 0 for no active network
    public static int getConnectivityStatus(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null) {
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                return 1;
            }
            if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                return 2;
            }
        }
        // Also reached when the active network is of another type, such as Ethernet, so 0 does not
        // always mean offline.
        return 0;
    }
}
