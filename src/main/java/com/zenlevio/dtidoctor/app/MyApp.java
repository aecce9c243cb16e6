package com.zenlevio.dtidoctor.app;

import android.app.Activity;
import android.app.Application;

import com.easemob.EMCallBack;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.zenlevio.dtidoctor.chat.chatui.ChatHXSDKHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: sets up Fresco and the chat helper, keeps the login flag and the activities
 * that finishAll closes.
 */
public class MyApp extends Application {

    private static MyApp instance;

    public static ChatHXSDKHelper hxSDKHelper;

    /** Whether a doctor is logged in; the screens read and write it. */
    public boolean IsLogin;

    private final List<Activity> activityList = new ArrayList<Activity>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // no native code: Fresco's native libraries cannot load under Robolectric
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER)
                .experiment().setNativeCodeDisabled(true)
                .build());
        hxSDKHelper = new ChatHXSDKHelper();
        hxSDKHelper.onInit(this);
    }

    public static MyApp getInstance() {
        return instance;
    }

    /** The chat user name, kept by the chat helper. */
    public void setUserName(String username) {
        hxSDKHelper.setHXId(username);
    }

    /** The chat password, kept by the chat helper. */
    public void setPassword(String pwd) {
        hxSDKHelper.setPassword(pwd);
    }

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    /** Finishes every activity added with addActivity. */
    public void finishAll() {
        for (Activity activity : activityList) {
            activity.finish();
        }
        activityList.clear();
    }

    /** Signs out of the chat service. */
    public void logout(boolean unbindDeviceToken, EMCallBack callback) {
        hxSDKHelper.logout(unbindDeviceToken, callback);
    }
}
