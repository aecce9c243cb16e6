/*
 * Lets a doctor switch a phone service on or off and set its fee and call length, keeping the
 * screen in step with the server through chained Volley POST requests. On start, initView asks for
 * the on/off state. That handler then loads the saved fee and length, and that one loads the
 * allowed ranges when the service is on. The telephone flag is set only by these response handlers
 * and decides what a tap on the switch sends and which panels show. jData holds the record list of
 * the last view or config response. Submitting reads the typed values through initInfo, checks
 * them against the ranges shown on screen, and posts them.
 */
package com.zenlevio.dtidoctor.act.my;

import com.zenlevio.dtidoctor.utils.Constance;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.zenlevio.dtidoctor.utils.Submit;
import com.zenlevio.dtidoctor.utils.TextUtil;
import com.zenlevio.dtidoctor.utils.http.RequestManager;
import com.zenlevio.dtidoctor.utils.sys.ToastUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * Acts as its own click listener: initData points the back icon, the switch row and the commit
 * button at onClick, so every tap is routed through one switch on the view id.
 */
public class SetBusinessAct extends BaseAct implements View.OnClickListener {

    /**
     * These fields stay null until ViewUtils.inject runs in initView, so nothing may touch them
     * before that call.
     */
    @ViewInject(R.id.title_liv)
    ImageView title_liv;
    @ViewInject(R.id.title)
    TextView title;
    @ViewInject(R.id.title_rtext)
    TextView title_rtext;
    @ViewInject(R.id.ll_telephone)
    LinearLayout ll_telephone;
    @ViewInject(R.id.ll_feesandtime)
    LinearLayout ll_feesandtime;
    @ViewInject(R.id.ll_businessset)
    LinearLayout ll_businessset;
    @ViewInject(R.id.tv_fees)
    TextView tv_fees;
    @ViewInject(R.id.tv_timeLength)
    TextView tv_timeLength;
    @ViewInject(R.id.tv_feesMax)
    TextView tv_feesMax;
    @ViewInject(R.id.tv_timeSmall)
    TextView tv_timeSmall;
    @ViewInject(R.id.tv_timeMax)
    TextView tv_timeMax;
    @ViewInject(R.id.tv_feesSmall)
    TextView tv_feesSmall;
    @ViewInject(R.id.et_fees)
    EditText et_fees;
    @ViewInject(R.id.et_timeLength)
    EditText et_timeLength;
    @ViewInject(R.id.tv_commit)
    TextView tv_commit;

    /**
     * Last on/off value sent to the edit endpoint: "0" turns the service off and "1" turns it on.
     */
    private String userWork;
    /**
     * Whether the service is on, as last confirmed by a server response. It starts false, so a
     * switch tap made before the status arrives sends "1".
     */
    private boolean telephone = false;
    /**
     * Overwritten by each view and config response, so it only ever holds the records of whichever
     * of those answered last.
     */
    private List<JDataEntity> jData;
    /**
     * Trimmed text captured by initInfo on each commit: the typed fee and length, and the range
     * bounds shown in the range text views.
     */
    private String timeSmall, timemax, fees, timeLength, feesMax, feesSmall;
    /**
     * Parsed only from non-empty text, so an empty field keeps the previous value, which is 0
     * before the first parse.
     */
    private int timeSmallInt, timemaxInt, timeLengthInt;
    /**
     * Unlike the int values, these are reset to 0 when their text is empty.
     */
    private double feesSmallDouble, feesMaxDouble, feesDouble;

    /**
     * The edit panel is hidden here until a response decides whether it should show. The status
     * request starts only after injection, because its handler writes to the injected views.
     */
    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.act_my_setbusiness);
        ViewUtils.inject(this);
        overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
        ll_businessset.setVisibility(View.GONE);
        httpGetWorkStaus();

    }

    /**
     * Sets the title text to "Business settings", shows only the back icon in the title bar, and
     * registers the three clickable views.
     */
    @Override
    public void initData() {
        title.setText("业务设置");
        title_liv.setVisibility(View.VISIBLE);
        title_rtext.setVisibility(View.GONE);
        title_liv.setOnClickListener(this);
        ll_telephone.setOnClickListener(this);
        tv_commit.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_liv:
                finish();
                break;
            // Sends the opposite of the current state. The flag itself changes only when the
            // server answers "888", so a failed request leaves the switch image and panels as they
            // were.
            case R.id.ll_telephone:
                if (telephone) {
                    userWork = "0";
                    httpSetWork(userWork);
                } else {
                    userWork = "1";
                    httpSetWork(userWork);
                }
                break;
            // Empty fee or length text stops submission with a prompt to set them; otherwise the
            // values must lie inside the displayed ranges.
            case R.id.tv_commit:
                initInfo();
                if (TextUtil.isNull(fees) || TextUtil.isNull(timeLength)) {
                    ToastUtils.showToast(mAct, "请设置价格或时长");
                } else if ((feesDouble < feesSmallDouble || feesDouble > feesMaxDouble) || (timeLengthInt < timeSmallInt || timeLengthInt > timemaxInt)) {
                    ToastUtils.showToast(mAct, "请按标准设置价格或时长");
                } else {
                    httpCommit(fees, timeLength);
                }
                break;
        }
    }

    /**
     * First step of the load chain: fetches the on/off state and, on success, hands over to
     * htttgetFees. The request body is built by Submit.postSubmit from the user and an empty
     * parameter object. Any exception while building or queueing it is only printed, and then no
     * request is sent.
     */
    private void httpGetWorkStaus() {
        String url = Constance.Encryption.URL + "/doctor/login/use/work/view";
        JSONObject d_params = new JSONObject();
        try {
            String content = Submit.postSubmit(user, d_params);
            com.zenlevio.dtidoctor.utils.http.JsonObjectPostRequest request = new com.zenlevio.dtidoctor.utils.http.JsonObjectPostRequest(url, content, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    JEntity jEntity = mGsonUtils.jsonToObject(jsonObject.toString(), JEntity.class);
                    if (jEntity != null) {
                        JEntity.JInfoEntity jInfo = jEntity.getJInfo();
                        String infoCode = jInfo.getInfoCode();
                        jData = jEntity.getJData();
                        switch (infoCode) {
                            case "888":
                                // Only the first record is read. An empty or missing list leaves
                                // the panels as initView set them but still continues the chain
                                // below.
                                if (jData != null && jData.size() > 0) {
                                    JDataEntity jDataEntity = jData.get(0);
                                    // A missing usework value is treated the same as "0": the
                                    // switch is shown off and both panels are hidden.
                                    if (!TextUtil.isNull(jDataEntity.getUsework())) {
                                        if (jDataEntity.getUsework().equals("0")) {
                                            telephone = false;
                                            ll_telephone.setBackgroundResource(R.mipmap.btn_off_pre);
                                            ll_businessset.setVisibility(View.GONE);
                                            ll_feesandtime.setVisibility(View.GONE);
                                        } else {
                                            telephone = true;
                                            ll_telephone.setBackgroundResource(R.mipmap.btn_on_pre);
                                            ll_businessset.setVisibility(View.GONE);
                                            ll_feesandtime.setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        telephone = false;
                                        ll_businessset.setVisibility(View.GONE);
                                        ll_feesandtime.setVisibility(View.GONE);
                                        ll_telephone.setBackgroundResource(R.mipmap.btn_off_pre);
                                    }
                                }
                                // Runs on every "888" answer, so the saved fee and length load
                                // even when no status record came back.
                                htttgetFees();//价格和时长
                                break;
                            // "108" is handled as a login failure: the login flag and stored
                            // preferences are cleared, but this screen stays open.
                            case "108":
                                ToastUtils.showToast(mAct, "账号或密码错误，请重新登录");
                                app.IsLogin = false;
                                preferences.clear();
                                break;
                            default:
                                break;
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    ToastUtils.showToast(mAct, "服务器连接异常");
                }
            });
            // A 20 second timeout with one retry. With the default backoff multiplier of 1 the
            // retry waits up to 40 seconds, so a dead server shows the connection toast after
            // about a minute.
            request.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));//20秒超时
            RequestManager.getRequestQueue().add(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the requested on/off value. On success the screen follows the value that was sent, not
     * anything read from the response. Turning on also loads the allowed ranges.
     */
    private void httpSetWork(String usework) {
        String url = Constance.Encryption.URL + "/doctor/login/use/work/edit";
        JSONObject d_params = new JSONObject();
        try {
            d_params.put("usework", usework);//0离线  1在线
            String content = Submit.postSubmit(user, d_params);
            com.zenlevio.dtidoctor.utils.http.JsonObjectPostRequest request = new com.zenlevio.dtidoctor.utils.http.JsonObjectPostRequest(url, content, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    JEntity jEntity = mGsonUtils.jsonToObject(jsonObject.toString(), JEntity.class);
                    if (jEntity != null) {
                        JEntity.JInfoEntity jInfo = jEntity.getJInfo();
                        String infoCode = jInfo.getInfoCode();
                        jData = jEntity.getJData();
                        switch (infoCode) {
                            case "888":
                                // usework is the method parameter captured by the listener, so
                                // each response applies the value of its own request even if
                                // userWork has changed since.
                                if (usework.equals("0")) {
                                    telephone = false;
                                    ll_telephone.setBackgroundResource(R.mipmap.btn_off_pre);
                                    ll_businessset.setVisibility(View.GONE);
                                    ll_feesandtime.setVisibility(View.GONE);
                                } else {
                                    telephone = true;
                                    ll_telephone.setBackgroundResource(R.mipmap.btn_on_pre);
                                    ll_businessset.setVisibility(View.VISIBLE);
                                    ll_feesandtime.setVisibility(View.VISIBLE);
                                    // The ranges are needed before a commit can be checked, so
                                    // they are fetched as soon as the service is switched on.
                                    httpgetFeesAndTime();
                                }
                                break;
                            case "100":
                                ToastUtils.showToast(mAct, "请先注册账号");
                                app.IsLogin = false;
                                preferences.clear();
                                break;
                            default:
                                break;
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    ToastUtils.showToast(mAct, "服务器连接异常");
                }
            });
            request.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));//20秒超时
            RequestManager.getRequestQueue().add(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Second step of the load chain: shows the saved fee and length from the first record and
     * decides whether the edit panel should open.
     */
    private void htttgetFees() {
        String url = Constance.Encryption.URL + "/doctor/fees/view";
        JSONObject d_params = new JSONObject();
        try {
            String content = Submit.postSubmit(user, d_params);
            com.zenlevio.dtidoctor.utils.http.JsonObjectPostRequest request = new com.zenlevio.dtidoctor.utils.http.JsonObjectPostRequest(url, content, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    JEntity jEntity = mGsonUtils.jsonToObject(jsonObject.toString(), JEntity.class);
                    if (jEntity != null) {
                        JEntity.JInfoEntity jInfo = jEntity.getJInfo();
                        String infoCode = jInfo.getInfoCode();
                        jData = jEntity.getJData();
                        switch (infoCode) {
                            case "888":
                                if (jData != null && jData.size() > 0) {
                                    JDataEntity jDataEntity = jData.get(0);
                                    // The edit panel opens only while the service is on and no
                                    // real value is saved, meaning either field is empty or both
                                    // are "0". For example, a fee of "50" with a length of "0"
                                    // counts as saved, so the panel is hidden.
                                    if (TextUtil.isNull(jDataEntity.getFees()) || TextUtil.isNull(jDataEntity.getTimeLength())) {
                                        ll_businessset.setVisibility(telephone ? View.VISIBLE : View.GONE);
                                    } else {
                                        if (jDataEntity.getFees().equals("0") && jDataEntity.getTimeLength().equals("0")) {
                                            ll_businessset.setVisibility(telephone ? View.VISIBLE : View.GONE);
                                        } else {
                                            ll_businessset.setVisibility(View.GONE);
                                        }
                                    }
                                    tv_fees.setText(jDataEntity.getFees());
                                    tv_timeLength.setText(jDataEntity.getTimeLength());
                                }
                                // Ranges are loaded only when the status step found the service
                                // on, so an off service ends the chain here.
                                if (telephone) {//已开通：加载价格和时长范围
                                    httpgetFeesAndTime();
                                }
                                break;
                            case "100":
                                ToastUtils.showToast(mAct, "请先注册账号");
                                app.IsLogin = false;
                                preferences.clear();
                                break;
                            default:
                                break;
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    ToastUtils.showToast(mAct, "服务器连接异常");
                }
            });
            request.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));//20秒超时
            RequestManager.getRequestQueue().add(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Final step: loads the allowed fee and length ranges into the range text views, which
     * initInfo later reads for validation.
     */
    private void httpgetFeesAndTime() {
        String url = Constance.Encryption.URL + "/doctor/fees/config/list";
        JSONObject d_params = new JSONObject();
        try {
            String content = Submit.postSubmit(user, d_params);
            com.zenlevio.dtidoctor.utils.http.JsonObjectPostRequest request = new com.zenlevio.dtidoctor.utils.http.JsonObjectPostRequest(url, content, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    JEntity jEntity = mGsonUtils.jsonToObject(jsonObject.toString(), JEntity.class);
                    if (jEntity != null) {
                        JEntity.JInfoEntity jInfo = jEntity.getJInfo();
                        String infoCode = jInfo.getInfoCode();
                        jData = jEntity.getJData();
                        switch (infoCode) {
                            case "888":

                                // A successful answer re-asserts the on state and opens the edit
                                // panel. It is reached only after the service was found or set on,
                                // and it also overrides the hiding decision made by htttgetFees.
                                telephone = true;
                                ll_telephone.setBackgroundResource(R.mipmap.btn_on_pre);
                                ll_businessset.setVisibility(View.VISIBLE);
                                if (jData != null && jData.size() > 0) {
                                    // Only records whose setType is "3" fill the range views. If
                                    // several match, the last one wins, and records of other types
                                    // are skipped.
                                    for (int i = 0; i < jData.size(); i++) {
                                        JDataEntity jDataEntity = jData.get(i);
                                        if (jDataEntity.getSetType().equals("3")) {//3为电话
                                            tv_feesMax.setText(jDataEntity.getFeesMax());
                                            tv_timeSmall.setText(jDataEntity.getTimeSmall());
                                            tv_timeMax.setText(jDataEntity.getTimeMax());
                                            tv_feesSmall.setText(jDataEntity.getFeesSmall());
                                        }
                                    }
                                }
                                break;
                            case "100":
                                ToastUtils.showToast(mAct, "请先注册账号");
                                app.IsLogin = false;
                                preferences.clear();
                                break;
                            default:
                                break;
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    ToastUtils.showToast(mAct, "服务器连接异常");
                }
            });
            request.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));//20秒超时
            RequestManager.getRequestQueue().add(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the fee and length with fixed doctorType "2" and feesType "3". On success the
     * displayed saved values are updated from the submitted strings without re-fetching.
     */
    private void httpCommit(String fees, String timeLength) {
        String url = Constance.Encryption.URL + "/doctor/fees/edit";
        JSONObject d_params = new JSONObject();
        try {
            d_params.put("doctorType", "2");
            d_params.put("feesType", "3");//3语音电话
            d_params.put("fees", fees);
            d_params.put("timeLength", timeLength);
            String content = Submit.postSubmit(user, d_params);
            com.zenlevio.dtidoctor.utils.http.JsonObjectPostRequest request = new com.zenlevio.dtidoctor.utils.http.JsonObjectPostRequest(url, content, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    JEntity jEntity = mGsonUtils.jsonToObject(jsonObject.toString(), JEntity.class);
                    if (jEntity != null) {
                        JEntity.JInfoEntity jInfo = jEntity.getJInfo();
                        String infoCode = jInfo.getInfoCode();
                        switch (infoCode) {
                            case "888":
                                // fees and timeLength are the parameters captured by the listener,
                                // so the view shows exactly what this request sent.
                                tv_fees.setText(fees);
                                tv_timeLength.setText(timeLength);
                                ll_businessset.setVisibility(View.GONE);
                                ToastUtils.showToast(mAct, "设置成功");
                                break;
                            case "108":
                                ToastUtils.showToast(mAct, "账号或密码错误，请重新登录");
                                app.IsLogin = false;
                                preferences.clear();
                                break;
                            default:
                                break;
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    ToastUtils.showToast(mAct, "服务器连接异常");
                }
            });
            request.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));//20秒超时
            RequestManager.getRequestQueue().add(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Snapshots the typed values and the displayed range bounds, then converts them to numbers for
     * the range check in onClick. It must run before each check, because the check only reads the
     * numeric fields.
     */
    private void initInfo() {
        timeSmall = tv_timeSmall.getText().toString().trim();
        timemax = tv_timeMax.getText().toString().trim();
        fees = et_fees.getText().toString().trim();
        timeLength = et_timeLength.getText().toString().trim();
        feesMax = tv_feesMax.getText().toString().trim();
        feesSmall = tv_feesSmall.getText().toString().trim();
        // Text that is not a valid number makes parseInt or parseDouble throw
        // NumberFormatException, and nothing in this method or in onClick catches it.
        if (!TextUtil.isNull(timeLength))
            timeLengthInt = Integer.parseInt(timeLength);
        if (!TextUtil.isNull(timemax))
            timemaxInt = Integer.parseInt(timemax);
        if (!TextUtil.isNull(timeSmall))
            timeSmallInt = Integer.parseInt(timeSmall);
        if (!TextUtil.isNull(feesSmall))
            feesSmallDouble = Double.parseDouble(feesSmall);
        else feesSmallDouble = 0;
        if (!TextUtil.isNull(feesMax))
            feesMaxDouble = Double.parseDouble(feesMax);
        else feesMaxDouble = 0;
        if (!TextUtil.isNull(fees))
            feesDouble = Double.parseDouble(fees);
        else feesDouble = 0;
    }
}
