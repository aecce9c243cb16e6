/*
 * Abstract activity base that gives every subclass shared setup. onCreate builds the helpers
 * (preferences, Volley queue, retry policy, dialogs, an empty UserEntity) and registers the
 * activity with ActivityManager. It then fills the user from stored preferences when logged in,
 * registers a connectivity receiver, and only after that calls the subclass's initView; onStart
 * calls initData on every start. Network calls go through volleyAdd, which applies the shared
 * timeout policy, or through Http, which wraps a JSON body. Touch dispatch hides the keyboard when
 * a tap lands outside the focused EditText, and onDestroy undoes the receiver and ActivityManager
 * registrations.
 */
package com.zenlevio.dtidoctor.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.zenlevio.dtidoctor.app.MyApp;
import com.zenlevio.dtidoctor.chat.applib.utils.HXPreferenceUtils;
import com.zenlevio.dtidoctor.entity.UserEntity;
import com.zenlevio.dtidoctor.photo.util.FileUtils;
import com.zenlevio.dtidoctor.utils.ActivityManager;
import com.zenlevio.dtidoctor.utils.Constance;
import com.zenlevio.dtidoctor.utils.Lg;
import com.zenlevio.dtidoctor.utils.MyPreferences;
import com.zenlevio.dtidoctor.utils.ToolValidation;
import com.zenlevio.dtidoctor.utils.ab.AbLogUtil;
import com.zenlevio.dtidoctor.utils.dia.PortraitDialog;
import com.zenlevio.dtidoctor.utils.dialog.DialogUtil;
import com.zenlevio.dtidoctor.utils.exception.ExceptionUtils;
import com.zenlevio.dtidoctor.utils.gson.GsonUtils;
import com.zenlevio.dtidoctor.utils.http.JsonObjectPostRequest;
import com.zenlevio.dtidoctor.utils.http.RequestManager;
import com.zenlevio.dtidoctor.utils.http.requests.HttpCallBack;
import com.zenlevio.dtidoctor.utils.http.requests.HttpRequest;
import com.zenlevio.dtidoctor.utils.sys.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseAct extends Activity implements Base {

    //当前开启的Activity
    protected Activity mAct;
    protected MyPreferences preferences;
    public HXPreferenceUtils hxPreferenceUtils;

    //用户信息
    protected UserEntity user;
      //json 解析类
    protected GsonUtils mGsonUtils;

    //请求
    protected JsonObjectPostRequest request;

    //当前Activity类名
    protected String className;

    //异常工具类
    protected ExceptionUtils mExceptionUtils;

    private RetryPolicy policy;

    //dialog
    protected String dialogMsg = "正在加载...";
    protected ProgressDialog pd;
    protected PortraitDialog portraitDialog;

    //自定义对话框
    protected DialogUtil dialogUtil;

    //全局
    protected MyApp app;

    //文件工具类
    protected FileUtils mFileUtils;

    //请求队列
    protected RequestQueue mQueue;

    /**
     * Helpers are created before loadUserFromPreferences and initView because both use them:
     * preferences and user must exist before loading, and subclasses may touch any field inside
     * initView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        app = MyApp.getInstance();
         mAct = this;
         preferences = new MyPreferences(mAct);
        //初始化文件工具类
        mFileUtils = new FileUtils(mAct);
        //初始化className
        className = mAct.getClass().getName();
        //volley instantiation
        mQueue = RequestManager.init(mAct);
        hxPreferenceUtils = HXPreferenceUtils.getInstance();

        //设置Volley 时限
        policy = new DefaultRetryPolicy(Constance.TimeInApplication.NET_TIMEOUT, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

        //将Activity添加到ActivityList
        ActivityManager.addActivity(this);

        //获取json工具类
        mGsonUtils = GsonUtils.getInstance();

         //异常初始化
        mExceptionUtils = ExceptionUtils.init(mAct);

        //对话框
        dialogUtil = new DialogUtil(mAct);
        // Starts empty and stays empty when nobody is logged in, since loadUserFromPreferences
        // fills it only on login.
        user = new UserEntity();

        //照片选择Dialog
        portraitDialog = new PortraitDialog(mAct);

        loadUserFromPreferences();
        initBroadCast();
        initView(savedInstanceState);
    }

    /**
     * jsonParam must parse as a JSON object. If it does not, the error is only logged, no request is
     * sent, and callBack is never called.
     */
    @Override
    public void Http(String url, String jsonParam, String msg, HttpCallBack callBack, boolean tip) {
        HttpRequest mRequest = null;
        try {
            mRequest = new HttpRequest(mAct, url, new JSONObject(jsonParam), msg, callBack, tip);
        } catch (JSONException e) {
            e.printStackTrace();
            AbLogUtil.d(mAct, "e--JSONException-" + e.getMessage());
        }
        if (mRequest != null) {
            mRequest.getHttpRequest();
        }
    }

    @Override
    public void volleyAdd(Request request) {
        // Overwrites any retry policy the caller set, so every request queued here uses the shared
        // timeout and single retry.
        request.setRetryPolicy(policy);
        mQueue.add(request);
    }

    /**
     * 控制网络注册
     */
    private void initBroadCast() {
        IntentFilter intentFilter = new IntentFilter();
        {
            // Listens for connectivity changes for the activity's whole life; onDestroy
            // unregisters it.
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(connectionReceiver, intentFilter);
        }
    }


    /**
     * 已登录时从偏好设置中读取用户信息
     */
    private void loadUserFromPreferences(){
        // Marks the app logged in when both mobile and password are stored and non-blank. It never
        // clears the flag, so a true set earlier stays true.
        if (!ToolValidation.isBlankString(preferences.getMobile()) && !ToolValidation.isBlankString(preferences.getPasswd())){
            app.IsLogin =true;
        }
        if (app.IsLogin) {
            // Copies each stored profile field into user; unlike the fragment version, the account
            // is not copied.
            user.setMobile(preferences.getMobile());
            //保存原始密码
            user.setPasswd(preferences.getPasswd());
            user.setSex(preferences.getSex());
            user.setCardId(preferences.getCardId());
            user.setAge(preferences.getAge());
            user.setDoctorLevel(preferences.getDoctorLevel());
            user.setDoctorName(preferences.getDoctorName());
            user.setDeparName(preferences.getDeparName());
            user.setHospitalName(preferences.getHospitalName());
            user.setAuthStatus(preferences.getAuthStatus());
            user.setHeadImgUrl(preferences.getHeadImgUrl());
            user.setHeadpic(preferences.getHeadpic());
            user.setCertificateBase64(preferences.getCertificateBase64());
            user.setCertificateUrl(preferences.getCertificateUrl());
            user.setId(preferences.getId());
            user.setQrcode(preferences.getQrcode());
            Lg.i("user--1-", user.toString());
        }
    };


    @Override
    protected void onStart() {
        super.onStart();
        // initData runs on every onStart, including returns from other screens, so subclasses
        // should tolerate repeated calls.
        initData();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, and the event is always passed on to super, so hiding the
        // keyboard never swallows the tap.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {

                InputMethodManager imm= (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                hideSoftInput(v.getWindowToken(), imm);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch falls outside its
     * rectangle in window coordinates. Example: an EditText at window position (100, 200) sized
     * 300 by 80 spans x 100–400 and y 200–280, so a touch at (150, 250) returns false and one at
     * (50, 250) returns true. The bounds are strict, so a touch exactly on an edge counts as
     * outside.
     */
    public static boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] l = { 0, 0 };
            v.getLocationInWindow(l);
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
                    + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击EditText的事件，忽略它。
                return false;
            } else {
                return true;
            }
        }
        // 如果焦点不是EditText则忽略，这个发生在视图刚绘制完，第一个焦点不在EditText上，和用户用轨迹球选择其他的焦点
        return false;
    }

    /**
     * A null token, as for a view not attached to a window, does nothing. HIDE_NOT_ALWAYS leaves
     * open a keyboard that was shown with SHOW_FORCED.
     */
    public static void hideSoftInput(IBinder token,InputMethodManager im) {
        if (token != null) {
            im.hideSoftInputFromWindow(token,
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    /**
     * Only mobile and Wi-Fi are checked, and a missing NetworkInfo counts as disconnected, so a
     * device on any other network type still gets the no-network toast.
     */
    BroadcastReceiver connectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //检查网络连接
            ConnectivityManager connectMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mobNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if ((mobNetInfo == null || !mobNetInfo.isConnected()) && (wifiNetInfo == null || !wifiNetInfo.isConnected())) {
                ToastUtils.showToast(mAct, "当前无网络连接");
            } else {
                Lg.i("服务已连接");
            }
        }
    };


    @Override
    protected void onDestroy() {
        //销毁监听广播

        if (connectionReceiver != null) {
            // Unregisters the receiver registered in onCreate so that it does not outlive the
            // activity.
            unregisterReceiver(connectionReceiver);
        }
        super.onDestroy();
        //将Activity从ActivityList移除
        ActivityManager.removeActivity(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * 界面跳转
     */
    public void jump(Class target) {
        // Starts target with a bare intent that has no extras or flags, leaving this activity on
        // the back stack.
        Intent intent = new Intent(this, target);
        startActivity(intent);
    }

    /** 初始化布局 */
    public abstract void initView(Bundle savedInstanceState);

    /**
     * 控件初始化完成之后调用 ，进行事件的监听以及 数据的获取
     *
     */
    public abstract void initData();

}
