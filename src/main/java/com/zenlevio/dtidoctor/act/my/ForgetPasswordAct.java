/*
 * Lets a user reset a password by phone. The user requests a verification code for a phone number,
 * then submits the number, the code and a new password twice. Each click or focus change first
 * copies the trimmed text of all four fields into cached strings through initInfo, and the click
 * handlers validate those strings before any request. The code request goes straight to the Volley
 * queue and, on success, starts a countdown on the code button. The reset request goes through the
 * Http helper, and its reply code leads to a toast, to closing the screen, or to the login screen.
 */
package com.zenlevio.dtidoctor.act.my;

import com.zenlevio.dtidoctor.utils.Constance;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zenlevio.dtidoctor.R;
import com.zenlevio.dtidoctor.common.BaseAct;
import com.zenlevio.dtidoctor.entity.JEntity;
import com.zenlevio.dtidoctor.utils.Lg;
import com.zenlevio.dtidoctor.utils.Submit;
import com.zenlevio.dtidoctor.utils.TimeCountUtil;
import com.zenlevio.dtidoctor.utils.ToolValidation;
import com.zenlevio.dtidoctor.utils.ab.AbLogUtil;
import com.zenlevio.dtidoctor.utils.http.JsonObjectPostRequest;
import com.zenlevio.dtidoctor.utils.http.RequestManager;
import com.zenlevio.dtidoctor.utils.http.requests.HttpCallBack;
import com.zenlevio.dtidoctor.utils.sys.ToastUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：忘记密码
 */
public class ForgetPasswordAct extends BaseAct implements View.OnClickListener, View.OnFocusChangeListener {
    @ViewInject(R.id.et_verification_code)
    EditText et_verification_code;
    @ViewInject(R.id.et_phone)
    EditText et_phone;
    @ViewInject(R.id.et_password)
    EditText et_password;
    @ViewInject(R.id.et_renewpassword)
    EditText et_renewpassword;
    @ViewInject(R.id.bt_verification_code)
    Button bt_verification_code;

    @ViewInject(R.id.bt_commit)
    Button bt_commit;

    @ViewInject(R.id.title)
    TextView title;
    @ViewInject(R.id.title_liv)
    ImageView title_liv;
    @ViewInject(R.id.title_rtext)
    TextView title_rtext;

    /**
     * Trimmed copies of the four inputs as of the last initInfo call.
     */
    private String verify;
    private String phone;
    private String password;
    private String rePassword;
    private boolean vcodeFlag;
    /**
     * Message codes for mHandler; the expiry timer below posts VCODETIME.
     */
    protected static final int GETVCODE_SUCCEED = 4;
    protected static final int VCODETIME = 5;

    /**
     * Created during field initialization, so the no-argument Handler binds to the looper of the
     * thread that constructs the activity.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };


    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.act_my_forgetpass);
        ViewUtils.inject(this);
        overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);

        // init attaches listeners to the injected views, so it must come after ViewUtils.inject.
        init();

    }

    private void init() {
        title.setText("找回密码");
        title_rtext.setVisibility(View.GONE);
        title_liv.setOnClickListener(this);
        bt_verification_code.setOnClickListener(this);
        bt_commit.setOnClickListener(this);
        et_phone.setOnFocusChangeListener(this);
        et_password.setOnFocusChangeListener(this);
        et_renewpassword.setOnFocusChangeListener(this);
        et_verification_code.setOnFocusChangeListener(this);
    }

    private void initInfo() {
        verify = et_verification_code.getText().toString().trim();
        phone = et_phone.getText().toString().trim();
        password = et_password.getText().toString().trim();
        rePassword = et_renewpassword.getText().toString().trim();
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        initInfo();
        switch (v.getId()) {
            case R.id.bt_verification_code:
                // A code is requested only for a number that passes ToolValidation's phone check;
                // otherwise only a toast appears.
                if (ToolValidation.checkMobilePhoneNumber(phone)) {
                    httpGetVerifiCode(phone);
                } else {
                    ToastUtils.showToast(mAct, "手机号码不正确");
                }
                break;

            case R.id.bt_commit:
                // Checks stop at the first failure, in this order: any of the four fields blank,
                // phone format, password under 6 characters, mismatched repeat, then code format.
                // A mismatch also clears both password fields so they are typed again; "abc123"
                // and "abc124" fail here and leave both fields empty.
                if (ToolValidation.isBlankString(phone) || ToolValidation.isBlankString(password)
                        || ToolValidation.isBlankString(rePassword) || ToolValidation.isBlankString(verify)) {
                    ToastUtils.showToast(mAct, "请完整填写注册信息");
                } else if (!ToolValidation.checkMobilePhoneNumber(phone)) {
                    ToastUtils.showToast(mAct, "手机号码格式不正确");
                } else if (password.length() < 6) {
                    ToastUtils.showToast(mAct, "密码位数不能小于6");
                } else if (!rePassword.toString().equals(password.toString())) {
                    ToastUtils.showToast(mAct, "两次密码输入不一致，请重新输入");
                    et_password.getText().clear();
                    et_renewpassword.getText().clear();
                } else if (!ToolValidation.checkMobileVerifyCode(verify)) {
                    ToastUtils.showToast(mAct, "验证码错误");
                } else {
                    httpChangePassWord();
                }
                break;
            case R.id.title_liv:
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * Builds the body with Submit.postSubmit4 from the phone alone, without the cached user that
     * the other requests pass.
     */
    private void httpGetVerifiCode(String phone) {
        String url = Constance.Encryption.URL + "/common/vcode";
        JSONObject d_params = new JSONObject();
        try {
            d_params.put("mobile", phone);
            String content = Submit.postSubmit4(d_params);
            Lg.d("httpGetVerifiCode_content+++", "" + content);
            final JsonObjectPostRequest request = new JsonObjectPostRequest(
                    url,
                    content,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            JEntity jEntity = mGsonUtils.jsonToObject(jsonObject.toString(), JEntity.class);
                            JEntity.JInfoEntity jInfo = jEntity.getJInfo();
                            String infoCode = jInfo.getInfoCode();
                            Lg.d(className + "TelephoneOrderConfirmAct_httpGetOrderDetails_infocode", "" + jInfo.getInfoCode());
                            // Only 888 changes anything; 108, 205 and any other code are accepted
                            // without a message.
                            switch (infoCode) {
                                case "888":
                                    ToastUtils.showToast(mAct, "获取验证码成功");
                                    // The countdown is tied to bt_verification_code and set up
                                    // with the code timeout and tick interval constants; it starts
                                    // only after the server reports success.
                                    TimeCountUtil timeCountUtil = new TimeCountUtil(mAct, Constance.TimeInApplication.VESCODE_TIMEOUT, Constance.TimeInApplication.COUNT_DOWN_INTERVAL, bt_verification_code);
                                    timeCountUtil.start();
                                    break;
                                case "108":
                                    break;
                                case "205":
                                    break;

                                default:
                                    break;
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    ToastUtils.showToast(mAct, "服务器连接异常");
                }

            }
            );
            // 超时20秒，失败重试1次
            request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestManager.getRequestQueue().add(request);
        } catch (Exception e) {
            // A failure while building the body is printed, and no code request is sent.
            e.printStackTrace();
        }
    }

    /**
     * Sends two JSON objects to the reset endpoint: u_params carries the cached user's mobile, and
     * d_params the entered phone, both passwords and the code, combined by Submit.postSubmitLogin.
     */
    private void httpChangePassWord() {
        String url = Constance.Encryption.URL + "/doctor/login/editpwd/forgetpwd";
        Lg.i(mAct + "httpChangePassWord", url);
        JSONObject d_params = new JSONObject();
        JSONObject u_params = new JSONObject();
        try {
            u_params.put("mobile", user.getMobile());
            d_params.put("mobile", phone);
            d_params.put("newPwd", password);
            d_params.put("confirmNewPwd", rePassword);
            d_params.put("vcode", verify);
            String content = Submit.postSubmitLogin(u_params, d_params);
            Http(url, content, dialogMsg, new HttpCallBack() {

                @Override
                public void success(JSONObject jsonObject) {
                    JEntity jEntity = mGsonUtils.jsonToObject(jsonObject.toString(), JEntity.class);
                    String infoCode = jEntity.getJInfo().getInfoCode();
                    jEntity.getJData();
                    // The dialog is dismissed before the code is examined, so it closes for every
                    // reply, including codes not listed.
                    dialogUtil.dismissDialog();
                    switch (infoCode) {
                        case "888":
                            ToastUtils.showToast(mAct, "密码找回成功");
                            finish();
                            break;
                        case "100":
                            ToastUtils.showToast(mAct, "账号密码为空");
                            break;
                        case "101":
                            ToastUtils.showToast(mAct, "账号为空");
                            break;
                        case "102":
                            ToastUtils.showToast(mAct, "手机号码空");
                            break;
                        case "103":
                            ToastUtils.showToast(mAct, "验证码错误");
                            break;
                        case "104":
                            ToastUtils.showToast(mAct, "验证码超时");
                            break;
                        case "106":
                            ToastUtils.showToast(mAct, "账号已经存在");
                            break;
                        case "107":
                            ToastUtils.showToast(mAct, "账号不存在");
                            break;
                        case "108":
                        	 // Code 108 logs the user out: it clears the login flag, wipes the
                        	 // saved preferences and starts LoginAct; finish is not called, so
                        	 // this screen stays on the back stack.
                        	 AbLogUtil.i(mAct, "账号密码错误，请重新登录");
                        	 app.IsLogin = false;
                        	 preferences.clear();
                             Intent intent = new Intent(mAct,LoginAct.class);
                             startActivity(intent);
                            break;
                        case "109":
                        	  ToastUtils.showToast(mAct, "新密码与注册密码不一致");
                            break;
                        case "112":
                            ToastUtils.showToast(mAct, "验证码手机号和发送号码不一致");
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void failed(String result) {

                }
            }, true);
        } catch (JSONException e) {
            // Only errors while building the JSON are caught here; they are printed and nothing is
            // sent.
            e.printStackTrace();
        }
    }

    // 300秒后向mHandler发送VCODETIME消息
    private void startVcodeExpiryTimer() {
        // The timer runs as a daemon thread; its task runs on that thread and only posts VCODETIME
        // to mHandler, which delivers it on the handler's own thread.
        Timer timer = new Timer(true);
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                mHandler.sendEmptyMessage(VCODETIME);
            }
        }, Constance.TimeInApplication.VESCODE_TIMEOUT);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        initInfo();
        switch (v.getId()) {
            case R.id.et_password:
                // Uses the field's own focus state, so the warning shows only when focus leaves
                // the field.
                if (!et_password.hasFocus() && password.length() < 6) {
                    ToastUtils.showToast(mAct, "密码位数不能小于6");
                }
                break;
            case R.id.et_renewpassword:
                // Leaving the repeat field with a value that differs from the password, for
                // example "abc12" against "abc123", clears both fields.
                if (!et_renewpassword.hasFocus() && !rePassword.toString().equals(password.toString())) {
                    ToastUtils.showToast(mAct, "两次密码输入不一致，请重新输入");
                    et_renewpassword.getText().clear();
                    et_password.getText().clear();
                }
                break;
            case R.id.et_phone:
                if (!et_phone.hasFocus()) {
                    Lg.i("et_phone");
                    // Warns if the number fails the phone check or has fewer than 11 characters;
                    // "1380013" (7 characters) warns.
                    if (!ToolValidation.checkMobilePhoneNumber(phone) || phone.length() < 11) {
                        ToastUtils.showToast(mAct, "手机号码格式不正确或少于11位");
                    }
                }
                break;
            case R.id.et_verification_code:
                // Warns when the code field is left with fewer than 4 characters, for example
                // "123".
                if (!et_verification_code.hasFocus() && verify.length() < 4) {
                    ToastUtils.showToast(mAct, "验证码少于4位");
                }
                break;

            default:
                break;
        }
    }


    class EditChangedListener implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Refreshes the cached strings on each keystroke in the field this watcher is attached
            // to.
            initInfo();
            if (!ToolValidation.isBlankString(phone)) {
                if (phone.length() >= 11) {

                    if (vcodeFlag) {

                    }
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
