/*
 * Abstract support-library fragment base. onAttach builds the same helpers as the activity base
 * from the host activity, plus a Gson with a fixed date format, and fills the user from
 * preferences when logged in. The view comes from the subclass's initView through onCreateView,
 * and initData runs once the host activity is created. Data loading goes through lazyLoad, which
 * onStart calls and which setUserVisibleHint calls again whenever the fragment becomes visible
 * after attachment.
 */
package com.zenlevio.dtidoctor.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zenlevio.dtidoctor.app.MyApp;
import com.zenlevio.dtidoctor.chat.applib.utils.HXPreferenceUtils;
import com.zenlevio.dtidoctor.entity.UserEntity;
import com.zenlevio.dtidoctor.photo.util.FileUtils;
import com.zenlevio.dtidoctor.utils.Constance;
import com.zenlevio.dtidoctor.utils.MyPreferences;
import com.zenlevio.dtidoctor.utils.ToolValidation;
import com.zenlevio.dtidoctor.utils.ab.AbLogUtil;
import com.zenlevio.dtidoctor.utils.dia.PortraitDialog;
import com.zenlevio.dtidoctor.utils.dialog.DialogUtil;
import com.zenlevio.dtidoctor.utils.exception.ExceptionUtils;
import com.zenlevio.dtidoctor.utils.gson.GsonUtils;
import com.zenlevio.dtidoctor.utils.gson.TimestampTypeAdapter;
import com.zenlevio.dtidoctor.utils.http.RequestManager;
import com.zenlevio.dtidoctor.utils.http.requests.HttpCallBack;
import com.zenlevio.dtidoctor.utils.http.requests.HttpRequest;
import com.zenlevio.dtidoctor.utils.sys.PackageUtils;

import java.security.Timestamp;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment 基类
 */
public abstract class BaseFragment extends Fragment implements Base {
    /**
     * 标识fragment是否已经可见
     */
    protected boolean isVisible;
    protected boolean isPrepared = false;

    /**
     * Writes Date values with the pattern yyyy-MM-dd HH:mm:ss, which JsonTimeConvert relies on.
     */
    protected Gson gson;

    //获取用户信息
    protected UserEntity user;

    //当前开启的Activity
    protected Activity mAct;

    //json 解析类
    protected GsonUtils mGsonUtils;

    //所属Activity的类名
    protected String className;

    //用户信息
    protected MyPreferences preferences;

    //异常工具类
    protected ExceptionUtils mExceptionUtils;

    //dialog
    protected String dialogMsg = "正在加载...";
    protected ProgressDialog pd;

    private RetryPolicy policy;
    //自定义对话框
    protected DialogUtil dialogUtil;

    protected PortraitDialog portraitDialog;

    //包获取工具类
    public PackageUtils packageUtils;

    //全局
    protected MyApp app;

    //文件工具类
    protected FileUtils mFileUtils;

    //请求队列
    protected RequestQueue mQueue;

    public HXPreferenceUtils hxPreferenceUtils;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        //初始化Activity对象
        mAct = getActivity();

        mQueue = RequestManager.init(mAct);
        //设置Volley 时限
        policy = new DefaultRetryPolicy(Constance.TimeInApplication.NET_TIMEOUT, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

        //获取全局Application
        app= MyApp.getInstance();

        hxPreferenceUtils = HXPreferenceUtils.getInstance();
        //包工具类获取
        packageUtils = PackageUtils.getInstance(mAct);

        //初始化json工具类
        mGsonUtils = GsonUtils.getInstance();

        //初始化 文件工具类
        mFileUtils = new FileUtils(mAct);

        //异常初始化
        mExceptionUtils = ExceptionUtils.init(mAct);

        //自定义弹出Dialog
        dialogUtil = new DialogUtil(mAct);

        className = mAct.getClass().getName();
        preferences =new MyPreferences(mAct);
        portraitDialog = new PortraitDialog(mAct);
        user = new UserEntity();
        gson = new GsonBuilder()  //json 时间解析
                .registerTypeAdapter(Timestamp.class, new TimestampTypeAdapter())
                .setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        loadUserFromPreferences();

    }

    /**
     * Same rule as the activity version: jsonParam must be a JSON object string. On a parse error
     * only a log line is written and callBack is never called.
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
        // Replaces the request's own retry policy with the shared one before queuing.
        request.setRetryPolicy(policy);
        mQueue.add(request);
    }

    /**
     * fragment启动或变为可见时加载数据
     */
    protected abstract void lazyLoad();

    /**
     * 用户可见的时候加载数据
     */

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // isVisible follows the hint. Becoming visible reloads user data and calls lazyLoad, once
        // onAttach has built the helpers (before that, onStart does it); becoming hidden only
        // dismisses an open dialog.
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            isVisible = true;
            if (isAdded()) onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    /**
     * 当fragment可见时
     * 更新数据
     */
    protected void onVisible() {
        // Reloading first lets lazyLoad see profile changes that other screens saved since attach.
        loadUserFromPreferences();
        lazyLoad();
    }

    /**
     * 当fragment不可见时，取消对话框
     */
    protected void onInvisible() {
        // dialogUtil is null until onAttach, and setUserVisibleHint may call this before then,
        // hence the null check.
        if(dialogUtil!=null){
            if(dialogUtil.isShow()){
                dialogUtil.dismissDialog();
            }
        }
    }

    /**
     * 已登录时从偏好设置中读取用户信息
     */
    private void loadUserFromPreferences(){
        // Same login rule as the activity: the flag is set true when mobile and password are
        // stored, and never cleared here.
        if (!ToolValidation.isBlankString(preferences.getMobile()) && !ToolValidation.isBlankString(preferences.getPasswd())){
            app.IsLogin =true;
        }
        if (app.IsLogin) {
            user.setMobile(preferences.getMobile());
            // Unlike the activity version, the account is copied too.
            user.setAccount(preferences.getAccount());
            user.setPasswd(preferences.getPasswd());
            user.setSex(preferences.getSex());
            user.setCardId(preferences.getCardId());
            user.setAge(preferences.getAge());
            user.setDoctorLevel(preferences.getDoctorLevel());
            user.setDoctorName(preferences.getDoctorName());
            user.setDeparName(preferences.getDeparName());
            user.setHospitalName(preferences.getHospitalName());
            user.setAuthStatus(preferences.getAuthStatus());
            user.setId(preferences.getId());
            user.setHeadImgUrl(preferences.getHeadImgUrl());
            user.setCertificateUrl(preferences.getCertificateUrl());
            user.setHeadpic(preferences.getHeadpic());
            user.setCertificateBase64(preferences.getCertificateBase64());
            user.setQrcode(preferences.getQrcode());
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        // lazyLoad runs here and again from setUserVisibleHint, so one showing can trigger it
        // twice; implementations should tolerate repeats.
        loadUserFromPreferences();
        lazyLoad();
    }

    /**
     * Turns epoch milliseconds into the gson date text. toJson returns a JSON string: the
     * 19-character formatted date inside quotes, 21 characters in all. substring(1, 20) removes
     * the two quotes.
     */
    public String JsonTimeConvert(long jsontime) {
        String s_time = gson.toJson(new Date(jsontime), Date.class);
        return s_time.substring(1, s_time.length() - 1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // initView receives only the inflater; the container and the saved state are not passed to
        // it.
        View view = initView(inflater);
        return view;
    }

    /** 初始化布局 */
    public abstract View initView(LayoutInflater inflater);

    /**
     * 控件初始化完成之后调用 ，进行事件的监听以及 数据的获取
     *
     */
    public abstract void initData(Bundle savedInstanceState);

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the views from initView already exist when initData gets the
        // saved state.
        initData(savedInstanceState);
    }
}
