/*
 * Lets a logged-in user change their password from three fields: the old password, the new one and
 * the new one repeated. Each click and focus change first copies their trimmed text into cached
 * strings through initInfo. Leaving a field that is too short or mismatched shows a warning. The
 * submit button runs the full checks and only then posts the change through Volley; a success
 * reply writes the new password into the cached user and saved preferences and closes the screen,
 * while other reply codes show a message.
 */
package com.zenlevio.dtidoctor.act.my;

import com.zenlevio.dtidoctor.utils.Constance;

import android.app.Activity;
import android.os.Bundle;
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
import com.zenlevio.dtidoctor.utils.Submit;
import com.zenlevio.dtidoctor.utils.ToolValidation;
import com.zenlevio.dtidoctor.utils.http.JsonObjectPostRequest;
import com.zenlevio.dtidoctor.utils.http.RequestManager;
import com.zenlevio.dtidoctor.utils.sys.ToastUtils;

import org.json.JSONObject;

/**
 * 文件：ChangePassAct.java
 * <p/>
 * 描述：修改密码
 */
public class ChangePassAct extends BaseAct implements View.OnClickListener, View.OnFocusChangeListener {
    @ViewInject(R.id.et_password)
    EditText et_password;
    @ViewInject(R.id.et_newpassword)
    EditText et_newpassword;
    @ViewInject(R.id.et_renewpassword)
    EditText et_renewpassword;
    @ViewInject(R.id.bt_submit)
    Button bt_submit;
    @ViewInject(R.id.title_liv)
    ImageView back;
    @ViewInject(R.id.title)
    TextView title;


    /**
     * Trimmed copies of the three inputs as of the last initInfo call; getText().toString() gives
     * an empty string for an empty field, so the length checks below never see null.
     */
    private String password;
    private String newpassword;
    private String renewpassword;


    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.act_my_changepass);
        ViewUtils.inject(this);
        // init registers listeners on the injected views, so it has to follow ViewUtils.inject.
        init();

    }

    private void initInfo() {
        password = et_password.getText().toString().trim();
        newpassword = et_newpassword.getText().toString().trim();
        renewpassword = et_renewpassword.getText().toString().trim();
    }

    private void init() {
        title.setText("修改密码");
        back.setOnClickListener(this);
        bt_submit.setOnClickListener(this);
        et_password.setOnFocusChangeListener(this);
        et_newpassword.setOnFocusChangeListener(this);
        et_renewpassword.setOnFocusChangeListener(this);
        et_password.addTextChangedListener(new EditChangedListener());
        et_newpassword.addTextChangedListener(new EditChangedListener());
        et_renewpassword.addTextChangedListener(new EditChangedListener());
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
    	 // Refreshes the cached strings before any branch, so the checks below see the text as it
    	 // is at the moment of the click.
    	 initInfo();
        switch (v.getId()) {
            case R.id.bt_submit:

                // Checks run in order and stop at the first failure: any blank field, then an old
                // password under 6 characters, then a new one under 6, then a repeat that differs.
                // For example, old "abc123" and new "abc12" stop at the second length check, and
                // nothing is sent.
                if (ToolValidation.isBlankString(password) || ToolValidation.isBlankString(newpassword)
                        || ToolValidation.isBlankString(renewpassword)) {
                    ToastUtils.showToast(mAct,"请正确输入");
                } else if (password.length() < 6) {
                	ToastUtils.showToast(mAct, "密码位数不能小于6");
                } else if (newpassword.length() < 6) {
                	ToastUtils.showToast(mAct, "密码位数不能小于6");
                } else if (!renewpassword.toString().equals(newpassword.toString())) {
                	ToastUtils.showToast(mAct, "两次密码输入不一致，请重新输入");
                } else {
                	httpChangePassWord(password,newpassword,renewpassword,mAct);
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
     * The mAct parameter shadows the mAct field used elsewhere, so the callbacks below use the
     * value passed in; the three values are put into a JSON object and wrapped with the logged-in
     * user by Submit.postSubmit.
     */
    private void httpChangePassWord(String password,String newpassword,
    		String renewpassword,Activity mAct) {
        String url = Constance.Encryption.URL + "/doctor/login/editpwd";
        JSONObject d_params = new JSONObject();

        try {
            d_params.put("oldPasswd", password);
            d_params.put("newPwd", newpassword);
            d_params.put("confirmNewPwd", renewpassword);
            String content = Submit.postSubmit(user,d_params);

            final JsonObjectPostRequest request = new JsonObjectPostRequest(
                    url,
                    content,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            // The reply is mapped onto JEntity, and only its info code decides the
                            // outcome; a code not listed below is ignored without a message.
                            JEntity jEntity = mGsonUtils.jsonToObject(jsonObject.toString(), JEntity.class);
                            String infoCode = jEntity.getJInfo().getInfoCode();
                            switch (infoCode) {
                                case "888":
                                    // Keeps the stored credentials in step with the server before
                                    // closing; the other codes leave the screen open so the user
                                    // can try again.
                                    user.setPasswd(newpassword);
                                    preferences.setUserInfo(user);
                                    ToastUtils.showToast(mAct, "密码修改成功");
                                    finish();
                                    break;
                                case "100":
                                	ToastUtils.showToast(mAct,"账号密码为空");
                                    break;
                                case "101":
                                	ToastUtils.showToast(mAct,"账号为空");
                                    break;
                                case "107":
                                	ToastUtils.showToast(mAct,"账号不存在");
                                    break;
                                case "108":
                                	ToastUtils.showToast(mAct,"原始密码错误");
                                    break;
                                case "109":
                                	ToastUtils.showToast(mAct,"两次密码不一致");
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
            // Set before queuing, the policy gives the single retry a 20000 + 20000 × 1 = 40000 ms
            // timeout under Volley's default backoff multiplier of 1.
            RequestManager.getRequestQueue().add(request);
        } catch (Exception e) {
            // An error while building the body is only printed; no request is queued and the user
            // sees no message.
            e.printStackTrace();
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    	 initInfo();
        switch (v.getId()) {
            case R.id.et_password:
                // Tests the field's current focus rather than the hasFocus argument, so a warning
                // appears only when focus leaves the field; leaving it with "12345" (5 characters)
                // shows the length toast, and gaining focus never warns.
                if (!et_password.hasFocus() && password.length() < 6) {
                	ToastUtils.showToast(mAct, "密码位数不能小于6");
                }
                break;
            case R.id.et_newpassword:
                if (!et_newpassword.hasFocus() && newpassword.length() < 6) {
                	ToastUtils.showToast(mAct, "密码位数不能小于6");
                }
                break;
            case R.id.et_renewpassword:
                // Compares the repeat with the new password as last read, so leaving this field
                // warns whenever the two differ, including when the repeat is still empty and the
                // new one is not.
                if (!et_renewpassword.hasFocus() && !renewpassword.toString().equals(newpassword.toString())) {
                	ToastUtils.showToast(mAct, "两次密码输入不一致，请重新输入");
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
        	// Refreshes the cached strings on every keystroke in any of the three fields, each of
        	// which has its own instance attached in init.
        	initInfo();
            if (!ToolValidation.isBlankString(password) && !ToolValidation.isBlankString(newpassword)) {
                if (ToolValidation.isBlankString(renewpassword)) {

                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
