/*
 * Stand-in for the Easemob chat SDK (not served by any registry): the SDK entry point; init keeps
 * the application context. The chat service itself lives in this process (see EMChatManager).
 */
package com.easemob.chat;

import android.content.Context;

public class EMChat {

    private static final EMChat instance = new EMChat();

    private Context appContext;

    private EMChat() {
    }

    public static EMChat getInstance() {
        return instance;
    }

    public synchronized void init(Context context) {
        appContext = context.getApplicationContext();
    }
}
