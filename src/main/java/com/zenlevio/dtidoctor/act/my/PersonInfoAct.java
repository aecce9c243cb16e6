/*
 * Shows and edits the signed-in doctor's profile (name, mobile, address, title) and reports the
 * doctor's certification status. At start it posts to the profile endpoint, fills the fields and
 * switches the screen to read-only mode. The title bar's right-hand text toggles between entering
 * edit mode and a checked save, which posts to the edit endpoint and closes the screen when the
 * server accepts it. A separate status request updates the certification label and, when started
 * from the certification row, opens IdentificationAct, whose result triggers the status request
 * again. Every click first copies the field text into member strings through initInfo, and
 * successful responses write changes into the shared user object and preferences.
 */
package com.zenlevio.dtidoctor.act.my;

import com.zenlevio.dtidoctor.utils.Constance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zenlevio.dtidoctor.R;
import com.zenlevio.dtidoctor.common.BaseAct;
import com.zenlevio.dtidoctor.entity.JEntity;
import com.zenlevio.dtidoctor.entity.data.JDataEntity;
import com.zenlevio.dtidoctor.utils.Lg;
import com.zenlevio.dtidoctor.utils.Submit;
import com.zenlevio.dtidoctor.utils.TextUtil;
import com.zenlevio.dtidoctor.utils.ToolValidation;
import com.zenlevio.dtidoctor.utils.http.JsonObjectPostRequest;
import com.zenlevio.dtidoctor.utils.http.RequestManager;
import com.zenlevio.dtidoctor.utils.sys.ToastUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * 我的个人信息
 */
public class PersonInfoAct extends BaseAct implements View.OnClickListener, View.OnFocusChangeListener {

    @ViewInject(R.id.title_liv)
    ImageView title_liv;
    @ViewInject(R.id.title_rtext)
    TextView title_rtext;
    @ViewInject(R.id.title)
    TextView title;
    @ViewInject(R.id.et_name)
    EditText et_name;
    @ViewInject(R.id.et_mobile)
    EditText et_mobile;
    @ViewInject(R.id.et_adrress)
    EditText et_adrress;
    @ViewInject(R.id.tv_identification)
    TextView tv_identification;
    @ViewInject(R.id.sp_doctorLevelType)
    Spinner sp_doctorLevelType;
    @ViewInject(R.id.tv_doctorLevel)
    TextView tv_doctorLevel;
    @ViewInject(R.id.iv_doctorLevelType)
    ImageView iv_doctorLevelType;
    @ViewInject(R.id.ll_authMemo)
    LinearLayout ll_authMemo;
    @ViewInject(R.id.tv_authMemo)
    TextView tv_authMemo;
    @ViewInject(R.id.tv_identiText)
    TextView tv_identiText;


    /**
     * Entries from the last profile response; the profile callback replaces this field, while the
     * status callback works on its own local list.
     */
    private List<JDataEntity> jData;
    /**
     * Result code that onActivityResult treats as "identification finished". Because it is 0, it
     * matches any activity that returns code 0 along with a non-null Intent.
     */
    public static final int IDENTIFYRESULT = 0;
    /**
     * Request code used when opening IdentificationAct; onActivityResult checks it before looking
     * at the result code.
     */
    private static final int IDENTIFYREQUEST = 0;
    /**
     * Mode flag for the title-bar button: true means the screen is read-only and the next tap
     * enters edit mode; false means the next tap validates and saves. loseFocuse sets it to true
     * and compileInfo sets it to false.
     */
    private boolean isEditor;
    /**
     * Status string from the last status response: "1" pending, "2" rejected, "3" approved,
     * anything else uncertified.
     */
    private String authStatus;
    /**
     * Spinner entries. Index 0 is the prompt and indexes 1 to 4 are the titles; the index itself
     * is sent as doctorLevel on save, so reordering this array changes what the server receives.
     */
    public static String[] doctorlevelType = new String[]{"请选择医生职称", "住院医师", "主治医师", "副主任医师", "主任医师"};
    /**
     * Spinner index last reported by SpinnerItemSelected; a save is refused while it is 0.
     */
    private int typePosition;
    /**
     * Title text. The profile response sets it, initInfo re-reads it from tv_doctorLevel, and it
     * selects the matching spinner row in edit mode.
     */
    private String doctorLevel;
    /**
     * Trimmed copies of the input fields, refreshed by initInfo at the start of every onClick;
     * validation and the edit request read these copies, not the views.
     */
    private String name, mobile, adrress, sex, age, identity, phonenum;
    /**
     * True only between a tap on the certification row and the next successful status response,
     * which clears it and opens IdentificationAct.
     */
    private boolean isIdentiClick = false;

    @Override
    public void initView(Bundle savedInstanceState) {

        setContentView(R.layout.act_my_personinfo);
        // Views must be injected before anything below touches the annotated fields, including the
        // profile callback.
        ViewUtils.inject(this);
        overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
        // Asynchronous: the fields are filled later in the Volley callback, not before initView
        // returns.
        httpGetPersonInfo();


    }

    @Override
    public void initData() {
        // Fetches the status with isIdentiClick false, so this call only updates the label and
        // toast and never opens IdentificationAct.
        httpIdentiStatus();
        title_liv.setVisibility(View.VISIBLE);
        title.setText("个人信息");
        title_liv.setOnClickListener(this);
        title_rtext.setOnClickListener(this);
        tv_identification.setOnClickListener(this);

        // Adapter over doctorlevelType, so the spinner position equals the array index that is
        // later sent as the title code.
        ArrayAdapter<String> doctorLevelAdapter = new ArrayAdapter<>(mAct, R.layout.simple_item_text_1, doctorlevelType);
        sp_doctorLevelType.setAdapter(doctorLevelAdapter);
        sp_doctorLevelType.setOnItemSelectedListener(new SpinnerItemSelected());

        // Maps the title text to its spinner index, for example "主治医师" to 2. Text that is not in
        // the list leaves the selection unchanged.
        if (doctorLevel != null && !TextUtil.isNull(doctorLevel)) {
            switch (doctorLevel) {
                case "请选择医生职称":
                    sp_doctorLevelType.setSelection(0);
                    break;
                case "住院医师":
                    sp_doctorLevelType.setSelection(1);
                    break;
                case "主治医师":
                    sp_doctorLevelType.setSelection(2);
                    break;
                case "副主任医师":
                    sp_doctorLevelType.setSelection(3);
                    break;
                case "主任医师":
                    sp_doctorLevelType.setSelection(4);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Snapshots the fields before any branch, so validation and the save request see the text
        // exactly as it was at the tap.
        initInfo();
        switch (v.getId()) {
            case R.id.tv_identification://验证认证状态

                // The flag is set before the request so that the response opens IdentificationAct
                // after showing the status.
                isIdentiClick = true;
                if (isIdentiClick) {
                    httpIdentiStatus();
                }

                break;
            case R.id.title_liv:
                finish();
                break;
            case R.id.title_rtext:
                // A true flag means the screen is read-only, so this tap only unlocks editing.
                if (isEditor) {//编辑
                    compileInfo();
                } else {//保存
                    // Save checks in order: the name must be present and pass the Chinese-name
                    // check; the mobile is optional but must pass the phone check if entered; a
                    // title other than the prompt at index 0 must be chosen. The first failed
                    // check shows its toast and nothing is sent.
                    if (!TextUtil.isNull(name)) {
                        if (ToolValidation.checkNameChese(name)) {
                            if (!TextUtil.isNull(mobile)) {
                                if (ToolValidation.checkMobilePhoneNumber(mobile)) {
                                    if (typePosition != 0) {
                                        httpEditorPersonInfo();
                                    } else {
                                        ToastUtils.showToast(mAct, "请选择职称");
                                    }
                                } else {
                                    ToastUtils.showToast(mAct, "手机号码格式不正确");
                                }
                            } else {
                                // An empty mobile skips the format check and goes straight to the
                                // title check.
                                if (typePosition != 0) {
                                    httpEditorPersonInfo();
                                } else {
                                    ToastUtils.showToast(mAct, "请选择职称");
                                }
                            }
                        } else {
                            ToastUtils.showToast(mAct, "姓名格式不正确");
                        }
                    } else {
                        ToastUtils.showToast(mAct, "请输入姓名");
                    }
                }
                break;

        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Checks the values cached by the last initInfo call, not the live EditText text, so edits
        // made since the last click are not seen here.
        switch (v.getId()) {
            case R.id.et_mobile:
                // An empty mobile raises no message here, matching the save path, where the mobile
                // is optional.
                if (!TextUtil.isNull(mobile) && !ToolValidation.checkMobilePhoneNumber(mobile)) {
                    ToastUtils.showToast(mAct, "手机号码格式不正确");
                }
                break;
            case R.id.et_name:
                if (!TextUtil.isNull(name)) {
                    if (!ToolValidation.checkNameChese(name)) {
                        ToastUtils.showToast(mAct, "姓名格式不正确");
                    }
                } else {
                    ToastUtils.showToast(mAct, "请输入姓名");
                }
                break;
        }
    }

    /**
     * 点击编辑
     */
    private void compileInfo() {

        // Turns the screen into edit mode: the button becomes "save", the three fields are
        // enabled, and the title text is replaced by the spinner and its arrow.
        title_rtext.setText("保存");
        et_name.setEnabled(true);
        et_name.requestFocus();//获得焦点
        et_mobile.setEnabled(true);
        et_adrress.setEnabled(true);

        tv_doctorLevel.setVisibility(View.GONE);
        sp_doctorLevelType.setVisibility(View.VISIBLE);
        iv_doctorLevelType.setVisibility(View.VISIBLE);
        // Lets the certification row respond to taps while editing.
        tv_identification.setClickable(true);
        iv_doctorLevelType.setVisibility(View.VISIBLE);

        // Same text-to-index mapping as in initData. Here doctorLevel is usually already filled,
        // so the spinner opens on the stored title.
        if (doctorLevel != null && !TextUtil.isNull(doctorLevel)) {
            switch (doctorLevel) {
                case "请选择医生职称":
                    sp_doctorLevelType.setSelection(0);
                    break;
                case "住院医师":
                    sp_doctorLevelType.setSelection(1);
                    break;
                case "主治医师":
                    sp_doctorLevelType.setSelection(2);
                    break;
                case "副主任医师":
                    sp_doctorLevelType.setSelection(3);
                    break;
                case "主任医师":
                    sp_doctorLevelType.setSelection(4);
                    break;
            }
        }
        // The next tap on the title-bar button now runs the save path in onClick.
        isEditor = false;
    }

    /**
     * 失去焦点
     */
    private void loseFocuse() {
        // Read-only mode: fields disabled, the plain title text shown in place of the spinner, and
        // the button labelled "edit".
        title_rtext.setText("编辑");
        et_name.setEnabled(false);
        et_mobile.setEnabled(false);
        et_adrress.setEnabled(false);
        tv_doctorLevel.setVisibility(View.VISIBLE);
        tv_doctorLevel.setEnabled(false);
        sp_doctorLevelType.setVisibility(View.GONE);
        iv_doctorLevelType.setVisibility(View.GONE);
        // The next tap on the title-bar button runs compileInfo again.
        isEditor = true;
    }

    /**
     * 初始化信息
     */
    private void initInfo() {
        // trim() means input made only of spaces counts as empty for the TextUtil.isNull checks.
        name = et_name.getText().toString().trim();
        adrress = et_adrress.getText().toString().trim();
        mobile = et_mobile.getText().toString().trim();
        // The title comes from the label, which SpinnerItemSelected rewrites on each pick, so it
        // reflects the spinner without reading the spinner directly.
        doctorLevel = tv_doctorLevel.getText().toString().trim();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a return that carries data triggers a fresh status request, so the label reflects
        // any documents just submitted.
        if (requestCode == IDENTIFYREQUEST) {
            switch (resultCode) {
                case IDENTIFYRESULT:
                    if (data != null) {
                        httpIdentiStatus();
                    }
                    break;
            }
        }

    }

    /**
     * Posts the user credentials with empty parameters to the status endpoint. On code "888" with
     * at least one entry, it copies the first entry's hospital, department, card id and
     * certificate image into user, then updates the label according to authStatus.
     */
    private void httpIdentiStatus() {
        String tag = "httpIdentiStatus";
        String url = Constance.Encryption.URL + "/doctor/login/auth/status";
        JSONObject d_params = new JSONObject();
        try {
            // Submit.postSubmit builds the request body from the current user and the given
            // parameters; here the parameters are empty.
            String content = Submit.postSubmit(user, d_params);
            JsonObjectPostRequest request = new JsonObjectPostRequest(
                    url,
                    content,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            // Parsing and the getInfoCode() call assume a JInfo block is present
                            // in every reply.
                            JEntity jEntity = mGsonUtils.jsonToObject(jsonObject.toString(), JEntity.class);
                            String infoCode = jEntity.getJInfo().getInfoCode();
                            List<JDataEntity> jData = jEntity.getJData();
                            Lg.d(className + "PersonfoAct " + tag + " ", "infoCode" + infoCode);
                            Lg.d(className + "PersonfoAct " + "jsonObject ", "" + jsonObject);
                            // Only "888" and "108" are handled; any other code is ignored without
                            // a message.
                            switch (infoCode) {
                                case "888":
                                    // A success reply with no entries changes nothing, neither the
                                    // label nor the stored status.
                                    if (jData != null && jData.size() > 0) {
                                        JDataEntity jDataEntity = jData.get(0);

                                        authStatus = jDataEntity.getAuthStatus();
                                        String hospitalName = jDataEntity.getHospitalName();
                                        String departName = jDataEntity.getDepartName();
                                        String cardId = jDataEntity.getCardId();
                                        // The two image getters are called, but their results are
                                        // not stored or used.
                                        jDataEntity.getAuthImg1();
                                        jDataEntity.getAuthImg2();
                                        String intrImg = jDataEntity.getIntrImg();

                                        user.setDeparName(departName);
                                        user.setHospitalName(hospitalName);
                                        user.setCardId(cardId);
                                        user.setCertificateUrl(intrImg);
                                        // Saves the profile details now; the new status itself is
                                        // saved only after the branch below.
                                        preferences.setUserInfo(user);

                                        // Each of the four branches sets the label text and, if
                                        // the row was tapped, clears isIdentiClick and opens
                                        // IdentificationAct. A null authStatus would throw here,
                                        // because equals is called on it.
                                        if (authStatus.equals("1")) {//等待审核 或者 审核中
                                            ToastUtils.showToast(mAct, "审核中,请等待");
                                            tv_identiText.setText("审核中,请等待");
                                            tv_identiText.setEnabled(false);
                                            if (isIdentiClick) {
                                                isIdentiClick = false;
                                                Intent intent = new Intent(mAct, IdentificationAct.class);
                                                startActivityForResult(intent, IDENTIFYREQUEST);
                                            }

                                        } else if (authStatus.equals("2")) {//审核失败
                                            // For a rejection, the server's remark is shown in the
                                            // remark row, which is hidden otherwise.
                                            String authMemo = jDataEntity.getAuthMemo();
                                            ll_authMemo.setVisibility(View.VISIBLE);
                                            tv_authMemo.setText(authMemo);

                                            ToastUtils.showToast(mAct, "认证失败，请重新提交资料");
                                            tv_identiText.setText("认证失败，请重新提交资料");
                                            tv_identiText.setEnabled(false);
                                            if (isIdentiClick) {
                                                isIdentiClick = false;
                                                Intent intent = new Intent(mAct, IdentificationAct.class);
                                                startActivityForResult(intent, IDENTIFYREQUEST);
                                            }

                                        } else if (authStatus.equals("3")) {//审核通过
                                            // Compares with the status kept in preferences before
                                            // user.setAuthStatus below records the new value, so
                                            // the "approved" toast is meant for a status that has
                                            // just changed to 3.
                                            if (!preferences.getAuthStatus().equals("3")) {
                                                ToastUtils.showToast(mAct, "认证已通过");
                                            }
                                            tv_identiText.setText("认证已通过");
                                            tv_identiText.setEnabled(false);
                                            if (isIdentiClick) {
                                                isIdentiClick = false;
                                                Intent intent = new Intent(mAct, IdentificationAct.class);
                                                startActivityForResult(intent, IDENTIFYREQUEST);
                                            }
                                        } else {//未认证
                                            ToastUtils.showToast(mAct, "未认证，请提交资料");
                                            tv_identiText.setText("未认证");
                                            tv_identiText.setEnabled(false);
                                            if (isIdentiClick) {
                                                isIdentiClick = false;
                                                Intent intent = new Intent(mAct, IdentificationAct.class);
                                                startActivityForResult(intent, IDENTIFYREQUEST);
                                            }
                                        }
                                        // Records the status on user and saves it, so later checks
                                        // against the stored status see this response.
                                        user.setAuthStatus(authStatus);
                                        preferences.setUserInfo(user);
                                        Lg.d("PersonfoAct_" + tag, "" + authStatus);
                                    }
                                    break;
                                // "108" means the stored credentials were rejected: the login
                                // screen opens, and this screen stays in the back stack.
                                case "108":
                                    ToastUtils.showToast(mAct, "账号密码错误，请重新登录");
                                    Intent intent = new Intent(mAct, LoginAct.class);
                                    startActivity(intent);
                                    break;
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        // Network or parse errors are dropped without a message, leaving the label
                        // at its previous text.
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                        }
                    }

            );

            // 20-second timeout per attempt, with Volley's default retry count and backoff
            // multiplier.
            request.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestManager.getRequestQueue().add(request);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化个人的数据信息
     */
    private void httpGetPersonInfo() {
        // Posts the user credentials with empty parameters to the profile endpoint and fills the
        // form from the reply.
        String tag = "PersonInfoAct_httpGetPersonInfo";
        String url = Constance.Encryption.URL + "/doctor/login/view";
        JSONObject d_params = new JSONObject();
        try {
            String content = Submit.postSubmit(user, d_params);
            JsonObjectPostRequest request = new JsonObjectPostRequest(
                    url,
                    content,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {

                            JEntity jEntity = mGsonUtils.jsonToObject(jsonObject.toString(), JEntity.class);
                            String infoCode = jEntity.getJInfo().getInfoCode();
                            Lg.d(className + tag, "infoCode" + infoCode);
                            // Stored before the code check, so jData holds the entries of even a
                            // non-success reply.
                            jData = jEntity.getJData();
                            switch (infoCode) {
                                case "888":
                                    Lg.d(className + tag, "jData" + jData
                                            + "jData.size" + (jData == null ? 0 : jData.size()));
                                    if (jData != null && jData.size() > 0) {
                                        // Every entry is applied in turn. With several entries,
                                        // the fields and user end up with the last non-null one,
                                        // and the last entry decides whether the screen ends
                                        // read-only or editable.
                                        for (int i = 0; i < jData.size(); i++) {
                                            JDataEntity jDataEntity = jData.get(i);
                                            if (jDataEntity != null) {

                                                // Empty server values only set a "not filled" hint
                                                // and leave the matching user value unchanged.
                                                if (!TextUtil.isNull(jDataEntity.getDoctorName())) {
                                                    et_name.setText(jDataEntity.getDoctorName());
                                                    user.setDoctorName(jDataEntity.getDoctorName());
                                                } else {
                                                    et_name.setHint("未填写");
                                                }
                                                if (!TextUtil.isNull(jDataEntity.getPhone())) {
                                                    et_mobile.setText(jDataEntity.getPhone());
                                                    user.setMobile(jDataEntity.getPhone());
                                                } else {
                                                    et_mobile.setHint("未填写");
                                                }
                                                if (!TextUtil.isNull(jDataEntity.getAddress())) {
                                                    et_adrress.setText(jDataEntity.getAddress());
                                                    user.setAddress(jDataEntity.getAddress());
                                                } else {
                                                    et_adrress.setHint("未填写");
                                                }

                                                // Assigned even when empty, which makes the
                                                // text-to-spinner mapping in compileInfo skip
                                                // selection.
                                                doctorLevel = jDataEntity.getDoctorLevel();
                                                if (!TextUtil.isNull(doctorLevel)) {
                                                    tv_doctorLevel.setText(doctorLevel);
                                                    Lg.d("医生职称 获取的", "" + doctorLevel);
                                                    user.setDoctorLevel(doctorLevel);
                                                } else {
                                                    tv_doctorLevel.setHint("未填写");
                                                }
                                                preferences.setUserInfo(user);

                                                // A filled entry puts the screen into read-only
                                                // mode.
                                                loseFocuse();
                                            } else {
                                                // A null entry opens edit mode straight away, so the
                                                // doctor can fill in the profile.
                                                compileInfo();
                                            }
                                        }
                                    }

                                    break;
                                // "107" means no account and "100" means not logged in; both only
                                // show a toast and leave the form empty.
                                case "107":
                                    ToastUtils.showToast(mAct, "请先注册！");
                                    break;
                                case "100":
                                    ToastUtils.showToast(mAct, "请先登录！");

                                    break;
                            }

                        }
                    },
                    new Response.ErrorListener() {
                        // Failures are dropped silently; the fields stay empty and editing stays
                        // disabled until a later request succeeds.
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                        }
                    }

            );
            request.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestManager.getRequestQueue().add(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 编辑个人信息
     */
    private void httpEditorPersonInfo() {
        // Sends the snapshot strings and the chosen spinner index. On "888" it copies the same
        // values into user, saves them, and closes the screen.
        String tag = "httpEditorPersonInfo";
        String url = Constance.Encryption.URL + "/doctor/login/edit";
        JSONObject d_params = new JSONObject();
        try {
            d_params.put("doctorName", name);
            d_params.put("phone", mobile);
            d_params.put("address", adrress);
            // Sends the index, not the text; for example, choosing "副主任医师" sends "3".
            d_params.put("doctorLevel", "" + typePosition);
            // The body is built from user before any of its fields change; the user values are
            // updated only after the server confirms.
            String content = Submit.postSubmit(user, d_params);
            JsonObjectPostRequest request = new JsonObjectPostRequest(
                    url,
                    content,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            JEntity jEntity = mGsonUtils.jsonToObject(jsonObject.toString(), JEntity.class);
                            String infoCode = jEntity.getJInfo().getInfoCode();
                            Lg.d(className + "PersonfoAct_" + tag, "infoCode" + infoCode);
                            switch (infoCode) {
                                // Only success updates the stored profile; the other codes leave
                                // user unchanged.
                                case "888":
                                    ToastUtils.showToast(mAct, "信息编辑成功");

                                    user.setDoctorName(name);
                                    user.setMobile(mobile);
                                    user.setAddress(adrress);
                                    // Stores the title text from the last initInfo snapshot, not
                                    // the index sent to the server.
                                    user.setDoctorLevel(doctorLevel);
                                    preferences.setUserInfo(user);
                                    // Closing on success means the next visit reloads the profile
                                    // from the server.
                                    finish();
                                    break;
                                case "100":
                                    Lg.d(tag + "++", "账号密码为空");
                                    break;
                                case "200":
                                    ToastUtils.showToast(mAct, "患者姓名空");
                                    break;
                                // These codes, and any other code, are ignored without a message,
                                // and the screen stays open in edit mode.
                                case "201":
                                case "202":
                                default:
                                    break;
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        // A failed save shows nothing and keeps the screen in edit mode with the
                        // typed values.
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                        }
                    }

            );
            request.setRetryPolicy(new DefaultRetryPolicy(20 * 1000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestManager.getRequestQueue().add(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps typePosition and the hidden title label in step with the spinner, so initInfo can read
     * the chosen title from the label.
     */
    private class SpinnerItemSelected implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            switch (parent.getId()) {
                case R.id.sp_doctorLevelType:
                    // The position is stored even for 0, the prompt row, which makes the save
                    // check refuse to send.
                    typePosition = position;
                    Lg.d("医生职称 选择的", "" + typePosition);
                    // Choosing the prompt leaves the label text unchanged; positions 1 to 4 write
                    // the matching title.
                    if (typePosition != 0) {
                        switch (typePosition) {
                            case 1:
                                tv_doctorLevel.setText("住院医师");
                                break;
                            case 2:
                                tv_doctorLevel.setText("主治医师");
                                break;
                            case 3:
                                tv_doctorLevel.setText("副主任医师");
                                break;
                            case 4:
                                // Only this branch also assigns doctorLevel directly; for the
                                // others, doctorLevel picks up the new text on the next initInfo
                                // call.
                                doctorLevel = "主任医师";
                                tv_doctorLevel.setText("主任医师");
                                break;
                        }
                    }
                    break;
            }
        }

        /**
         * No selection leaves typePosition and the label as they were.
         */
        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }
}
