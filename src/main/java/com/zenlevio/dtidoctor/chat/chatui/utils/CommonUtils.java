/*
 * Static helper that queries the system ConnectivityManager. It returns false when there is no
 * active network, or when the active network is reported as not available.
 */
package com.zenlevio.dtidoctor.chat.chatui.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CommonUtils {

    /** Whether the device has an available network. */
    public static boolean isNetWorkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isAvailable();
    }
}
