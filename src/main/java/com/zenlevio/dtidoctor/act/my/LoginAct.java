/*
 * Runs the login screen. It reads the mobile number and password from two fields and checks them,
 * then starts two logins that share one progress dialog. One is an HTTP POST to the doctor login
 * endpoint. The other is a chat-server login through EMChatManager, using an "e"-prefixed username
 * and the MD5 password. A success code from the server fills the shared user object, saves it to
 * preferences and opens MainActivity. A chat success loads groups and conversations and seeds the
 * contact list. The register screen returns its credentials through onActivityResult, and pressing
 * back twice within two seconds exits the app.
 */
package com.zenlevio.dtidoctor.act.my;

import com.zenlevio.dtidoctor.utils.Constance;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zenlevio.dtidoctor.R;
import com.zenlevio.dtidoctor.app.MyApp;
import com.zenlevio.dtidoctor.chat.applib.controller.HXSDKHelper;
import com.zenlevio.dtidoctor.chat.chatui.ChatHXSDKHelper;
import com.zenlevio.dtidoctor.chat.chatui.activity.MainActivity;
import com.zenlevio.dtidoctor.chat.chatui.db.UserDao;
import com.zenlevio.dtidoctor.chat.chatui.domain.User;
import com.zenlevio.dtidoctor.chat.chatui.utils.CommonUtils;
import com.zenlevio.dtidoctor.common.BaseAct;
import com.zenlevio.dtidoctor.entity.JEntity;
import com.zenlevio.dtidoctor.entity.data.JDataEntity;
import com.zenlevio.dtidoctor.utils.Lg;
import com.zenlevio.dtidoctor.utils.Submit;
import com.zenlevio.dtidoctor.utils.ToolMD5;
import com.zenlevio.dtidoctor.utils.ToolValidation;
import com.zenlevio.dtidoctor.utils.http.JsonObjectPostRequest;
import com.zenlevio.dtidoctor.utils.http.RequestManager;
import com.zenlevio.dtidoctor.utils.sys.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginAct extends BaseAct implements View.OnClickListener, View.OnFocusChangeListener {

    @ViewInject(R.id.title) TextView title;
    @ViewInject(R.id.title_rtext) TextView title_rtext;
    @ViewInject(R.id.title_liv) ImageView title_liv;
    // 登录注册界面
    @ViewInject(R.id.et_mobile) EditText et_mobile;
    @ViewInject(R.id.et_password) EditText et_password;
    @ViewInject(R.id.tv_registernow) TextView now_register;
    @ViewInject(R.id.forget_password) TextView pass_forget;
    @ViewInject(R.id.bt_login) Button bt_login;

    /**
     * Cached copies of the trimmed field text. initInfo refreshes them on every click, focus
     * change and keystroke, so handlers read these instead of the widgets.
     */
    private String mobile;
    private String password;
    public static String defualtId;

    /**
     * Time in milliseconds of the last back press that showed the exit hint. It starts at 0, so
     * the first press always shows the hint.
     */
    private long lastTime;
    /**
     * Set to true only in onClick, just before the two logins start. Both chat callbacks return at
     * once while it is false.
     */
    private boolean progressShow;
    @Override
    public void initView(Bundle savedInstanceState) {
        // The layout must be inflated before ViewUtils.inject so the @ViewInject fields can be
        // found, and init must run after injection because it uses those fields.
        setContentView(R.layout.act_my_login);
        app.addActivity(this);
        ViewUtils.inject(this);
        overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
        init();
    }
    private void init(){
        title.setText("登录");
        title_rtext.setVisibility(View.GONE);
        title_liv.setVisibility(View.VISIBLE);
        initloginButton();

        now_register.setOnClickListener(this);
        pass_forget.setOnClickListener(this);
        title_liv.setOnClickListener(this);
        bt_login.setOnClickListener(this);
        et_password.setOnFocusChangeListener(this);
        et_mobile.setOnFocusChangeListener(this);
        // Each field gets its own watcher, and both only refresh the cached mobile and password
        // values.
        et_password.addTextChangedListener(new EditChangedListener());
        et_mobile.addTextChangedListener(new EditChangedListener());
    }
    @Override
    public void initData() {
        // Restores stored credentials when either value is non-blank. Each setText fires
        // EditChangedListener, which updates the cached fields.
        if(!ToolValidation.isBlankString(preferences.getMobile()) || !ToolValidation.isBlankString(preferences.getPasswd())){
            et_mobile.setText(preferences.getMobile());
            et_password.setText(preferences.getPasswd());
        }
    }
    @Override
    public void onClick(View v) {
        // Refreshed before the switch, so the login branch validates the text as it is right now,
        // whichever view was clicked.
        initInfo();
        switch (v.getId()) {
        case R.id.bt_login:
            if (ToolValidation.isBlankString(mobile) || ToolValidation.isBlankString(password)) {
                ToastUtils.showToast(mAct, "请输入用户名与密码");
            }else{
                if(ToolValidation.checkMobilePhoneNumber(mobile)){
                    progressShow = true;
                    // One dialog is handed to both the HTTP login and the chat login, and either
                    // callback may dismiss it first.
                    final ProgressDialog pd = new ProgressDialog(this);
                    pd.setCanceledOnTouchOutside(false);
                    pd.setMessage(getString(R.string.Is_landing));
                    pd.show();
                    // The hash is computed here only for the chat login. httpCommitLogin gets the
                    // plain password and hashes its own copy before sending it.
                    String md5Passwd = new ToolMD5().getMD5ofStr(password);
                httpCommitLogin(mobile, password, pd);
                    // 环信
                    LoginAct.this.login(mobile
                            , md5Passwd
                            , pd);
                }else{
                    ToastUtils.showToast(mAct, "请正确填写手机号码");
                }
            }
            break;
        case R.id.forget_password:
            Intent iForgetPasswordAct = new Intent(this, ForgetPasswordAct.class);
            startActivity(iForgetPasswordAct);
            break;
        case R.id.tv_registernow:
            Intent iRegisterAct = new Intent(this, RegisterAct.class);
            // Request code 2 is what onActivityResult matches to pick up credentials returned by
            // RegisterAct.
            startActivityForResult(iRegisterAct, 2);
            break;
            case R.id.title_liv:
                finish();
                break;
        }
    }
    private void initInfo() {
        // 公用注册登录界面
        password = et_password.getText().toString().trim();
        mobile = et_mobile.getText().toString().trim();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        case 2:
            // A result code of 101 carries "mobile" and "passwd" extras. They are saved to the
            // user and preferences and put back into the fields, but logging in still needs a tap
            // on the button.
            if (resultCode == 101) {
                String mobile = data.getStringExtra("mobile");
                String passwd = data.getStringExtra("passwd");
                user.setMobile(mobile);
                user.setPasswd(passwd);
                preferences.setUserInfo(user);
                et_password.setText(passwd);
                et_mobile.setText(mobile);
            }
            break;
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Example: lastTime is 0 and back is pressed at t=10000, so 10000 > 2000 and the hint
            // shows, lastTime becomes 10000 and the key is consumed. A second press at t=11500
            // gives 1500, so every activity is finished and the process exits before the super
            // call is reached.
            if (System.currentTimeMillis() - lastTime > 2000) {
                ToastUtils.showToast(this, "再按一次退出程序");
                lastTime = System.currentTimeMillis();
                return true;
            } else {
                app.finishAll();
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                System.exit(0);
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        initInfo();
        switch (v.getId()) {
        case R.id.et_password:
            if (!et_password.hasFocus()) {
                // Example: "12345" has length 5 and triggers the hint. An empty field also
                // triggers it when it loses focus.
                if (password.length() < 6) {
                    ToastUtils.showToast(mAct, "密码位数不能小于6");
                }
            }
            break;

        case R.id.et_mobile:
            if (!et_mobile.hasFocus()) {
                Lg.i("et_mobile");
                // Runs the same phone-number check that onClick uses before it allows a login.
                if (!ToolValidation.checkMobilePhoneNumber(mobile)) {
                    ToastUtils.showToast(mAct, "账号输入格式不正确");
                }
            }
            break;
        }
    }
    // ----------------------------------
    // 界面修改方法
    // ----------------------------------
    public void initloginButton() {
        if (!ToolValidation.isBlankString(mobile) && ToolValidation.isBlankString(password)) {
        }
    }
    /**
     * 登录服务器
     */
    private void httpCommitLogin( String mobile, String password, final ProgressDialog pd) {
        String requestURLAccounts = Constance.Encryption.URL + "/doctor/login/vlogin";
        // u_params holds the mobile number and the MD5 password. d_params stays empty, and
        // Submit.postSubmitLogin builds the request body from both.
        JSONObject u_params = new JSONObject();
        JSONObject d_params = new JSONObject();
        try {
            String md5Passwd = new ToolMD5().getMD5ofStr(password);
            u_params.put("mobile", mobile);
            u_params.put("passwd", md5Passwd);

            String content = Submit.postSubmitLogin(u_params, d_params);

            JsonObjectPostRequest jsonObjectRequest = new JsonObjectPostRequest(requestURLAccounts, content,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject jsonObj) {
                            Lg.d("httpCommitLogin+++++++++", jsonObj + "");
                            Lg.e(className, jsonObj.toString());
                            // The reply is parsed with Gson into JEntity. The info code is read
                            // from jInfo and the profile from the first element of jData.
                            JEntity jEntity = mGsonUtils.jsonToObject(jsonObj.toString(), JEntity.class);
                            JEntity.JInfoEntity jInfo = jEntity.getJInfo();
                            List<JDataEntity> jData = jEntity.getJData();
                            // The response is acted on only when jData has at least one element.
                            // Otherwise this listener shows no toast and leaves the dialog as it
                            // is.
                            if (jData != null && jData.size() > 0) {
                                JDataEntity jDataEntity = jData.get(0);
                                int res = 0;
                                String infoCode = jInfo.getInfoCode();
                                Lg.d(className + "httpCommitLogin_InfoCode++++", jInfo.getInfoCode() + "");
                                // Maps the server's info code to a local result. "888" leaves res
                                // at 0, which selects the success branch, and any code not listed
                                // becomes -1.
                                switch (infoCode) {
                                case "100":
                                    // 用户名为空
                                    res = 1;
                                    break;
                                case "101":
                                    // 登录失败，传来的用户名为NULL
                                    res = 2;
                                    break;
                                case "107":
                                    // 账号密码错误
                                    res = 3;
                                    break;
                                case "108":
                                    // 账号密码错误
                                    res = 4;
                                    break;

                                case "888":
                                    // 登录成功
                                    break;
                                default:
                                    res = -1;
                                    break;

                                }

                                // A res of -1 matches no case, so no toast is shown, but the
                                // dialog is still dismissed below.
                                switch (res) {
                                case 0:
                                    ToastUtils.showToast(mAct, "登录成功");
                                    // Copies the first jData entry's profile fields, plus the
                                    // mobile number and password passed to this method, into the
                                    // shared user object. The user is then saved with
                                    // preferences.setUserInfo before IsLogin is set and
                                    // MainActivity starts.
                                    user.setPasswd(password);
                                    user.setMobile(mobile);
                                    user.setDoctorLevel(jDataEntity.getDoctorLevel());
                                    user.setDoctorName(jDataEntity.getDoctorName());
                                    user.setDeparName(jDataEntity.getDepartName());
                                    user.setHospitalName(jDataEntity.getHospitalName());
                                    user.setAuthStatus(jDataEntity.getAuthStatus());
                                    user.setHeadImgUrl(jDataEntity.getHeadImgUrl());
                                    user.setCertificateUrl(jDataEntity.getCertificateUrl());
                                    Lg.d(className + "setCertificateUrl 1111++++", jDataEntity.getCertificateUrl() + "");
                                    user.setId(jDataEntity.getId());
                                    Lg.d(className + "httpCommitLogin_Id++++", jDataEntity.getId() + "");
                                    Lg.d(className + "httpCommitLogin_DoctorLevel++++", jDataEntity.getDoctorLevel() + "");
                                    Lg.d(className + "httpCommitLogin_user.getid++++", user.getId() + "");
                                    Lg.d(className + "httpCommitLogin_jDataEntity.getAuthStatus++++",
                                 jDataEntity.getAuthStatus() + "");
                                    user.setQrcode(jDataEntity.getQrcode());
                                    preferences.setUserInfo(user);
                                    Lg.d(className + "getHeadImgUrl 1111++++", preferences.getHeadImgUrl() + "");
                                    app.IsLogin = true;
                                    Lg.i("tag*********", preferences.getMobile()+"----"+ preferences.getAuthStatus());
                                    startActivity(new Intent(mAct, MainActivity.class));
                                    // Closes the login screen so back from MainActivity does not
                                    // return here. The chat callback checks isFinishing for this
                                    // reason.
                                    finish();
                                    break;
                                case 1:
                                    ToastUtils.showToast(mAct, "账号密码为空");
                                    break;
                                case 2:
                                    ToastUtils.showToast(mAct, "账号为空");
                                    break;
                                case 3:
                                    ToastUtils.showToast(mAct, "账号密码错误");
                                    break;

                                case 4:
                                    ToastUtils.showToast(mAct, "账号密码错误");
                                    break;
                                }
                                // Runs after every handled code, including success, so the dialog
                                // is gone even after finish.
                                if (pd != null) {
                                    pd.dismiss();
                                }
                                for (int i = 0; i < jData.size(); i++) {
                                    Lg.d(className + "httpCommitLogin_jData++++", jDataEntity.toString() + "");

                                }

                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            ToastUtils.showToast(mAct, "服务器连接异常");
                            if (pd != null) {
                                pd.dismiss();
                            }
                        }

                    });
            String cookie = preferences.getLocalCookie();

            // The stored cookie is attached only when it is non-empty.
            if (!cookie.equals("")) {
                jsonObjectRequest.setSendCookie(cookie);
            }
            // Volley policy with a 20000 ms initial timeout, one retry and the default backoff
            // multiplier.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestManager.getRequestQueue().add(jsonObjectRequest);
        } catch (JSONException e1) {
            e1.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // 登陆环信服务器
    public void login(final String currentUsername, final String currentPassword, final ProgressDialog pd) {
        // With no network connection, it only shows a toast and returns before the chat SDK is
        // called.
        if (!CommonUtils.isNetWorkConnected(this)) {
            Toast.makeText(this, R.string.network_isnot_available, Toast.LENGTH_SHORT).show();
            return;
        }
        final long start = System.currentTimeMillis();

        Lg.i("--------------e", currentUsername);
        // 调用sdk登陆方法登陆聊天服务器
        EMChatManager.getInstance().login("e" + currentUsername, currentPassword, new EMCallBack() {

            @Override
            public void onSuccess() {
                if (!progressShow) {
                    return;
                }
                // 登陆成功，保存用户名密码
                MyApp.getInstance().setUserName("e" + currentUsername);
                MyApp.getInstance().setPassword(currentPassword);

                try {

                    // ** 第一次登录或者之前logout后再登录，加载所有本地群和回话
                    // ** manually load all local groups and
                    // conversations in case we are auto login
                    EMGroupManager.getInstance().loadAllGroups();
                    EMChatManager.getInstance().loadAllConversations();

                    // 处理好友和群组
                    initializeContacts();
                } catch (Exception e) {
                    e.printStackTrace();
                    // 取好友或者群聊失败，不让进入主页面
                    runOnUiThread(new Runnable() {
                        public void run() {
                            if (pd != null) {
                                pd.dismiss();
                            }
                            ChatHXSDKHelper.getInstance().logout(true, null);
                        }
                    });
                    return;
                }
                // Dismisses only when the activity is not already finishing, for example after a
                // successful HTTP login, and the dialog is still showing.
                if (!LoginAct.this.isFinishing() && pd.isShowing()) {
                    pd.dismiss();
                }
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(final int code, final String message) {
                if (!progressShow) {
                    return;
                }
                // Dismissal and the failure toast are posted to the UI thread. The toast uses the
                // application context so it does not depend on this activity.
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (pd.isShowing())
                            pd.dismiss();
                        Toast.makeText(getApplicationContext(), getString(R.string.Login_failed), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }
    /**
     * 初始化联系人
     */
    private void initializeContacts() {
        // Builds a contact map with one entry keyed "item_new_friends", whose nickname comes from
        // a string resource.
        Map<String, User> userlist = new HashMap<String, User>();
        // 添加user"申请与通知"
        User newFriends = new User();
        newFriends.setUsername("item_new_friends");
        String strChat = getResources().getString(R.string.Application_and_notify);
        newFriends.setNick(strChat);

        userlist.put("item_new_friends", newFriends);

        // 存入内存
        ((ChatHXSDKHelper) HXSDKHelper.getInstance()).setContactList(userlist);
        // 存入db
        UserDao dao = new UserDao(LoginAct.this);
        List<User> users = new ArrayList<User>(userlist.values());
        dao.saveContactList(users);
    }

    /**
     * Attached to both input fields. On each text change it runs initInfo, so the cached mobile
     * and password fields always match what is on screen.
     */
    class EditChangedListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            initInfo();
            if (!ToolValidation.isBlankString(mobile) && ToolValidation.isBlankString(password)) {
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

    }
}
