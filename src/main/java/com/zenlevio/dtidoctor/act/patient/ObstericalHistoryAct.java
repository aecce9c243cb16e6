/*
 * Handles the marital and childbearing history section of a health record. When a non-empty "id"
 * extra arrives, it posts to the record view endpoint and searches the returned obstericalHistory
 * text for six fixed labels. For each label it sets a boolean flag and a focused or unfocused
 * background on the matching TextView, and records found labels in textSelected. httpCommit posts
 * a history string with the id to the patient edit endpoint and handles success, missing member
 * and forced re-login replies. In initData, only the back icon gets a click listener.
 */
package com.zenlevio.dtidoctor.act.patient;

import com.zenlevio.dtidoctor.utils.Constance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zenlevio.dtidoctor.R;
import com.zenlevio.dtidoctor.act.my.LoginAct;
import com.zenlevio.dtidoctor.common.BaseAct;
import com.zenlevio.dtidoctor.entity.JEntity;
import com.zenlevio.dtidoctor.entity.data.JDataEntity;
import com.zenlevio.dtidoctor.utils.Lg;
import com.zenlevio.dtidoctor.utils.Submit;
import com.zenlevio.dtidoctor.utils.TextUtil;
import com.zenlevio.dtidoctor.utils.http.JsonObjectPostRequest;
import com.zenlevio.dtidoctor.utils.http.RequestManager;
import com.zenlevio.dtidoctor.utils.sys.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 个人健康档案-婚育史
 */

public class ObstericalHistoryAct extends BaseAct implements View.OnClickListener {
    @ViewInject(R.id.title)
    TextView title;
    @ViewInject(R.id.title_liv)
    ImageView title_liv;
    @ViewInject(R.id.title_rtext)
    TextView title_rtext;

    /**
     * There are six label views, and each is paired with a boolean field and a textSelected key of
     * the same pinyin name, for example tv_yihun, yihun and "yihun".
     */
    @ViewInject(R.id.tv_yihun)
    TextView tv_yihun;
    @ViewInject(R.id.tv_weihun)
    TextView tv_weihun;
    @ViewInject(R.id.tv_weishengyu)
    TextView tv_weishengyu;
    @ViewInject(R.id.tv_beiyunqi)
    TextView tv_beiyunqi;
    @ViewInject(R.id.tv_huaiyunqi)
    TextView tv_huaiyunqi;
    @ViewInject(R.id.tv_yishengyu)
    TextView tv_yishengyu;

    private String id;

    private String s;
    private String newText;
    private String text;

    /**
     * Each flag becomes true or false together with its view's background whenever a history is
     * loaded, so it mirrors the last server text.
     */
    private boolean yishengyu = false;

    // 记录文字状态
    private Map<String, String> textSelected = new HashMap<String, String>();
    /**
     * textSelected, declared above, only ever receives put calls. A later load where a label is
     * absent sets that label's flag to false but leaves its earlier map entry in place.
     */
    private boolean huaiyunqi = false;
    private boolean beiyunqi = false;
    private boolean weishengyu = false;
    private boolean weihun = false;
    private boolean yihun = false;

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.act_my_myson_obstericalhistory);
        ViewUtils.inject(this);
        overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);

        // HealthRecordAct sends its patientId under this key.
        id = getIntent().getStringExtra("id");

        // A null or empty id skips the load entirely, so all six labels keep the backgrounds
        // defined in the layout.
        if (!TextUtil.isNull(id)) {

            httpGetTextInfo(id);

        }

    }

    @Override
    public void initData() {
        title.setText("婚育史");
        title_liv.setVisibility(View.VISIBLE);
        title_rtext.setVisibility(View.GONE);

        // The label TextViews get no click listener here, so tapping them does not change their
        // state.
        title_liv.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_liv:
                finish();
                break;


            default:
                break;
        }
    }

    /**
     * Sends the given text as obstericalHistory together with id, wrapped by Submit.postSubmit, to
     * the edit endpoint using Volley's default retry policy.
     */
    private void httpCommit(String id, String text) {
        String url = Constance.Encryption.URL + "/patient/health/records/edit";
        JSONObject d_params = new JSONObject();
        try {
            d_params.put("obstericalHistory", text);
            d_params.put("id", id);

            String content = Submit.postSubmit(user, d_params);

            JsonObjectPostRequest request = new JsonObjectPostRequest(url, content, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    JEntity jEntity = mGsonUtils.jsonToObject(jsonObject.toString(), JEntity.class);
                    JEntity.JInfoEntity jInfo = jEntity.getJInfo();
                    String infoCode = jInfo.getInfoCode();

                    switch (infoCode) {
                        case "888":
                            ToastUtils.showToast(mAct, "提交成功");
                            List<JDataEntity> jData = jEntity.getJData();
                            if (jData != null && jData.size() > 0) {
                                Lg.d(className + "ObstericalHistoryAct_httpCommit", "jdata" + jData.toString());
                            }

                            break;
                        case "205":
                            ToastUtils.showToast(mAct, "没有这个成员");
                            break;
                        // Clears the stored preferences, marks the app as logged out through
                        // app.IsLogin, and opens LoginAct, leaving this screen underneath.
                        case "108":

                            ToastUtils.showToast(mAct, "账号或密码错误，请重新登录");
                            preferences.clear();
                            app.IsLogin = false;
                            Intent intent = new Intent(mAct, LoginAct.class);
                            startActivity(intent);

                            break;

                        default:
                            break;
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // Called when the network fails or times out; the user only sees a toast and
                    // nothing is retried here.
                    ToastUtils.showToast(mAct, "服务器连接异常");
                }
            });

            RequestManager.getRequestQueue().add(request);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void httpGetTextInfo(String id) {
        String url = Constance.Encryption.URL + "/doctor/health/records/view";
        JSONObject d_params = new JSONObject();
        try {
            d_params.put("id", id);

            String content = Submit.postSubmit(user, d_params);

            JsonObjectPostRequest request = new JsonObjectPostRequest(url, content, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    JEntity jEntity = mGsonUtils.jsonToObject(jsonObject.toString(), JEntity.class);

                    // Only infoCode "888" is handled; any other code is ignored without a message.
                    if (jEntity.getJInfo().getInfoCode().equals("888")) {
                        List<JDataEntity> jData = jEntity.getJData();
                        Lg.d(className + "httpGetTextInfo", "jdata" + jData);

                        if (jData != null && jData.size() > 0) {
                            JDataEntity jDataEntity = jData.get(0);
                            // A null history is treated as "", so every contains check fails and
                            // all six labels are set unfocused.
                            String obstericalHistory = jDataEntity.getObstericalHistory() == null ? "" : jDataEntity.getObstericalHistory();

                            // Matching is by plain substring and each label is checked on its own.
                            // For example, "已婚,已生育" focuses yihun and yishengyu and unfocuses the
                            // other four, and a text holding both "已婚" and "未婚" would focus both.
                            if (obstericalHistory.contains("已婚")) {
                                yihun = true;
                                textSelected.put("yihun", "已婚");
                                tv_yihun.setBackgroundResource(R.drawable.bg_healthtext_focused);
                            } else {

                                yihun = false;
                                tv_yihun.setBackgroundResource(R.drawable.bg_healthtext_unfocused);
                            }

                            if (obstericalHistory.contains("未婚")) {

                                weihun = true;
                                textSelected.put("weihun", "未婚");
                                tv_weihun.setBackgroundResource(R.drawable.bg_healthtext_focused);
                            } else {

                                weihun = false;
                                tv_weihun.setBackgroundResource(R.drawable.bg_healthtext_unfocused);
                            }

                            if (obstericalHistory.contains("未生育")) {

                                weishengyu = true;
                                textSelected.put("weishengyu", "未生育");
                                tv_weishengyu.setBackgroundResource(R.drawable.bg_healthtext_focused);
                            } else {

                                weishengyu = false;
                                tv_weishengyu.setBackgroundResource(R.drawable.bg_healthtext_unfocused);
                            }

                            if (obstericalHistory.contains("备孕期")) {

                                beiyunqi = true;
                                textSelected.put("beiyunqi", "备孕期");
                                tv_beiyunqi.setBackgroundResource(R.drawable.bg_healthtext_focused);
                            } else {

                                beiyunqi = false;
                                tv_beiyunqi.setBackgroundResource(R.drawable.bg_healthtext_unfocused);
                            }

                            if (obstericalHistory.contains("怀孕期")) {

                                huaiyunqi = true;
                                textSelected.put("huaiyunqi", "怀孕期");
                                tv_huaiyunqi.setBackgroundResource(R.drawable.bg_healthtext_focused);
                            } else {

                                huaiyunqi = false;
                                tv_huaiyunqi.setBackgroundResource(R.drawable.bg_healthtext_unfocused);
                            }

                            if (obstericalHistory.contains("已生育")) {

                                yishengyu = true;
                                textSelected.put("yishengyu", "已生育");
                                tv_yishengyu.setBackgroundResource(R.drawable.bg_healthtext_focused);
                            } else {

                                yishengyu = false;
                                tv_yishengyu.setBackgroundResource(R.drawable.bg_healthtext_unfocused);
                            }

                        }

                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    ToastUtils.showToast(mAct, "服务器连接异常");
                }
            });

            // No retry policy is set, so Volley's defaults apply, unlike the 20000 ms policy in
            // HealthRecordAct.
            RequestManager.getRequestQueue().add(request);

        } catch (Exception e) {
            // A failure while building the request body is only printed, and no request is sent.
            e.printStackTrace();
        }

    }

}
