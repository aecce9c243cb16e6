package com.zenlevio.dtidoctor.chat.applib.controller;

import android.content.Context;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.zenlevio.dtidoctor.chat.applib.utils.HXPreferenceUtils;

/**
 * Sets up the chat SDK and keeps the chat user of this app; the app's helper (ChatHXSDKHelper)
 * adds the contact list and the listeners. The one helper made is the one getInstance returns.
 */
public abstract class HXSDKHelper {

    private static HXSDKHelper me;

    protected Context appContext;

    private String hxId;
    private String password;
    private boolean isContactsSyncedWithServer;

    protected HXSDKHelper() {
        me = this;
    }

    public static HXSDKHelper getInstance() {
        return me;
    }

    public synchronized void onInit(Context context) {
        appContext = context.getApplicationContext();
        EMChat.getInstance().init(appContext);
        HXPreferenceUtils.init(appContext);
        initListener();
    }

    /** Registers the app's listeners with the SDK. */
    protected abstract void initListener();

    public void setHXId(String hxId) {
        this.hxId = hxId;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /** Records that the contacts have (or have not) been brought up to date. */
    public void notifyContactsSyncListener(boolean success) {
        isContactsSyncedWithServer = success;
    }

    /**
     * Signs out of the chat service, forgets the chat user and calls back (callback may be null).
     * The in-process service keeps no device token, so unbindDeviceToken changes nothing.
     */
    public void logout(boolean unbindDeviceToken, EMCallBack callback) {
        EMChatManager.getInstance().logout();
        reset();
        if (callback != null) {
            callback.onSuccess();
        }
    }

    protected void reset() {
        hxId = null;
        password = null;
        isContactsSyncedWithServer = false;
    }
}
