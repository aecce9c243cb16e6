package com.zenlevio.dtidoctor.chat.applib.utils;

import android.content.Context;

/**
 * Chat settings holder; made by the chat helper at start. The app takes the instance but reads
 * no setting from it.
 */
public class HXPreferenceUtils {

    private static HXPreferenceUtils instance;

    private HXPreferenceUtils() {
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new HXPreferenceUtils();
        }
    }

    public static synchronized HXPreferenceUtils getInstance() {
        return instance;
    }
}
