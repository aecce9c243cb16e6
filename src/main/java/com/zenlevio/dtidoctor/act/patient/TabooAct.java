/*
 * Shows the taboo part of a patient's personal-habits health record as eleven fixed tag views plus
 * a free-text memo, for the record id passed in the launching intent. initView binds the views
 * and, given an id, starts httpGetTextInfo, which posts to the view endpoint and later, on the
 * Volley callback, marks each tag whose label occurs in the returned taboo string. Each tag's
 * state is kept three ways at once: a boolean flag, its background drawable, and an entry in
 * textSelected. httpCommit posts a taboo string and the memo to the edit endpoint and reacts to
 * the server's info code.
 */
package com.zenlevio.dtidoctor.act.patient;

import com.zenlevio.dtidoctor.utils.Constance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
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
 * 个人习惯->忌
 */

public class TabooAct extends BaseAct implements View.OnClickListener {
    /**
     * Each flag mirrors whether its tag view has the focused background; httpGetTextInfo sets all
     * eleven together from one server string.
     */
    private boolean ditouzu;
    private boolean jiuzuo;
    private boolean jiuzhan;
    private boolean xiyan;
    private boolean yinjiu;
    private boolean aoye;
    private boolean qiaoerlangtui;
    private boolean qiangren;
    private boolean fanhouwochuang;
    private boolean rucekanshubao;
    private boolean buxiheshui;

    /**
     * Views bound by ViewUtils.inject in initView; they stay null until that call, so any code
     * touching them must run after it.
     */
    @ViewInject(R.id.title)
    TextView title;
    @ViewInject(R.id.title_rtext)
    TextView title_rtext;
    @ViewInject(R.id.title_liv)
    ImageView title_liv;
    /**
     * Eleven tag views, one per flag above, switched between the focused and unfocused healthtext
     * backgrounds.
     */
    @ViewInject(R.id.tv_ditouzu)
    TextView tv_ditouzu;
    @ViewInject(R.id.tv_jiuzuo)
    TextView tv_jiuzuo;
    @ViewInject(R.id.tv_jiuzhan)
    TextView tv_jiuzhan;
    @ViewInject(R.id.tv_xiyan)
    TextView tv_xiyan;
    @ViewInject(R.id.tv_yinjiu)
    TextView tv_yinjiu;
    @ViewInject(R.id.tv_aoye)
    TextView tv_aoye;
    @ViewInject(R.id.tv_qiaoerlangtui)
    TextView tv_qiaoerlangtui;
    @ViewInject(R.id.tv_qiangren)
    TextView tv_qiangren;
    @ViewInject(R.id.tv_fanhouwochuang)
    TextView tv_fanhouwochuang;
    @ViewInject(R.id.tv_rucekanshubao)
    TextView tv_rucekanshubao;
    @ViewInject(R.id.tv_buxiheshui)
    TextView tv_buxiheshui;
    /**
     * Memo box; httpCommit sends its text as tabooInput and httpGetTextInfo fills it from
     * tabooInput.
     */
    @ViewInject(R.id.et_memo)
    EditText et_memo;

    /**
     * Label of each tag found selected, keyed by the same name as its flag; the load code only
     * puts entries and its else branches remove none.
     */
    private Map<String, String> textSelected = new HashMap<>();
    /**
     * Record id from the "id" intent extra, also passed to both requests.
     */
    private String id;

    @Override
    public void initView(Bundle savedInstanceState) {
        // The layout must be set before inject, or the annotated fields find no views.
        setContentView(R.layout.act_my_myson_taboo);
        ViewUtils.inject(this);
        overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
        // Read after inject because the fetch callback writes to the bound views; when
        // TextUtil.isNull reports the id empty, no fetch runs and the tags keep their layout
        // defaults.
        id = getIntent().getStringExtra("id");
        if (!TextUtil.isNull(id)) {
            httpGetTextInfo(id);
        }
    }

    @Override
    public void initData() {
        // Title bar setup: shows the left icon as the only control and routes its clicks to
        // onClick.
        title.setText("个人习惯");
        title_liv.setVisibility(View.VISIBLE);
        title_rtext.setVisibility(View.GONE);
        title_liv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the title's left icon is handled; it closes the screen without sending anything.
        switch (v.getId()) {
            case R.id.title_liv:
                finish();
                break;
        }
    }

    private String text;
    private String s;
    private String s2;
    private String newText;

    /**
     * Builds a JSON body with taboo set to the newText argument, the record id and the current
     * memo text, wraps it through Submit.postSubmit with the inherited user, and queues a POST to
     * the edit endpoint; the outcome arrives later on the listeners.
     */
    private void httpCommit(final String id, final String newText) {
        String url = Constance.Encryption.URL + "/patient/health/records/edit";
        JSONObject d_params = new JSONObject();
        try {
            d_params.put("taboo", newText);
            d_params.put("id", id);
            d_params.put("tabooInput", et_memo.getText().toString());
            // Submit.postSubmit's result is used as the whole request body sent to the endpoint.
            String content = Submit.postSubmit(user, d_params);
            JsonObjectPostRequest request = new JsonObjectPostRequest(url, content, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    // The reply is mapped to JEntity and its info code picks the branch; codes
                    // other than the three cases below fall through with no feedback.
                    JEntity jEntity = mGsonUtils.jsonToObject(jsonObject.toString(), JEntity.class);
                    final String infoCode = jEntity.getJInfo().getInfoCode();
                    switch (infoCode) {
                        case "888":
                            ToastUtils.showToast(mAct, "提交成功");
                            List<JDataEntity> jData = jEntity.getJData();
                            // On success the returned data is only logged; the screen's tags and
                            // memo are left as they are.
                            if (jData != null && jData.size() > 0) {
                                Lg.d(className + "TabooAct_httpCommit", "jdata" + jData.toString());
                            }
                            break;
                        case "205":
                            ToastUtils.showToast(mAct, "没有这个成员");
                            break;
                        case "108":
                            ToastUtils.showToast(mAct, "账号或密码错误，请重新登录");
                            // Code 108 clears saved preferences and the app-wide login flag, then
                            // opens LoginAct; this screen is not finished, so it stays beneath it.
                            preferences.clear();
                            app.IsLogin = false;
                            Intent intent = new Intent(mAct, LoginAct.class);
                            startActivity(intent);
                            break;
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // Transport failures only show a toast; no field or view changes.
                    ToastUtils.showToast(mAct, "服务器连接异常");
                }
            });
            //将该请求加到队列中
            RequestManager.getRequestQueue().add(request);
        } catch (Exception e) {
            // A failure while building the body is printed and no request is queued.
            e.printStackTrace();
        }
    }

    /**
     * Posts the record id to the view endpoint and, on success, restores all eleven tags and the
     * memo from the first data entry.
     */
    private void httpGetTextInfo(final String id) {
        String url = Constance.Encryption.URL + "/doctor/health/records/view";
        JSONObject d_params = new JSONObject();
        try {
            d_params.put("id", id);
            String content = Submit.postSubmit(user, d_params);
            JsonObjectPostRequest request = new JsonObjectPostRequest(url, content, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    JEntity jEntity = mGsonUtils.jsonToObject(jsonObject.toString(), JEntity.class);
                    // Any code other than 888 is ignored with no message, so the screen keeps its
                    // current state.
                    if (jEntity.getJInfo().getInfoCode().equals("888")) {
                        List<JDataEntity> jData = jEntity.getJData();
                        Lg.d(className + "ObstericalHistoryAct_httpCommit", "jdata" + jData);
                        if (jData != null && jData.size() > 0) {
                            JDataEntity jDataEntity = jData.get(0);
                            // A null taboo becomes "", so every contains check below fails and all
                            // tags are drawn unfocused.
                            String taboo = jDataEntity.getTaboo() == null ? "" : jDataEntity.getTaboo();
                            Lg.d(className + "TabooAct_taboo", taboo + "");
                            // Matching is by substring, so separators do not matter: for taboo
                            // "久坐,熬夜" only jiuzuo and aoye turn true and the other nine turn false
                            // and unfocused.
                            if (taboo.contains("低头族")) {
                                ditouzu = true;
                                textSelected.put("ditouzu", "低头族");
                                tv_ditouzu.setBackgroundResource(R.drawable.bg_healthtext_focused);
                            } else {
                                ditouzu = false;
                                tv_ditouzu.setBackgroundResource(R.drawable.bg_healthtext_unfocused);
                            }
                            // Each block repeats the same pattern: on a match set the flag, store
                            // the label and focus the view; otherwise clear the flag and unfocus
                            // the view.
                            if (taboo.contains("久坐")) {
                                jiuzuo = true;
                                textSelected.put("jiuzuo", "久坐");
                                tv_jiuzuo.setBackgroundResource(R.drawable.bg_healthtext_focused);
                            } else {
                                jiuzuo = false;
                                tv_jiuzuo.setBackgroundResource(R.drawable.bg_healthtext_unfocused);
                            }
                            if (taboo.contains("久站")) {
                                jiuzhan = true;
                                textSelected.put("jiuzhan", "久站");
                                tv_jiuzhan.setBackgroundResource(R.drawable.bg_healthtext_focused);
                            } else {
                                jiuzhan = false;
                                tv_jiuzhan.setBackgroundResource(R.drawable.bg_healthtext_unfocused);
                            }
                            if (taboo.contains("吸烟")) {
                                xiyan = true;
                                textSelected.put("xiyan", "吸烟");
                                tv_xiyan.setBackgroundResource(R.drawable.bg_healthtext_focused);
                            } else {
                                xiyan = false;
                                tv_xiyan.setBackgroundResource(R.drawable.bg_healthtext_unfocused);
                            }
                            if (taboo.contains("饮酒")) {
                                yinjiu = true;
                                textSelected.put("yinjiu", "饮酒");
                                tv_yinjiu.setBackgroundResource(R.drawable.bg_healthtext_focused);
                            } else {
                                yinjiu = false;
                                tv_yinjiu.setBackgroundResource(R.drawable.bg_healthtext_unfocused);
                            }
                            if (taboo.contains("熬夜")) {
                                aoye = true;
                                textSelected.put("aoye", "熬夜");
                                tv_aoye.setBackgroundResource(R.drawable.bg_healthtext_focused);
                            } else {
                                aoye = false;
                                tv_aoye.setBackgroundResource(R.drawable.bg_healthtext_unfocused);
                            }
                            if (taboo.contains("跷二郎腿")) {
                                qiaoerlangtui = true;
                                textSelected.put("qiaoerlangtui", "跷二郎腿");
                                tv_qiaoerlangtui.setBackgroundResource(R.drawable.bg_healthtext_focused);
                            } else {
                                qiaoerlangtui = false;
                                tv_qiaoerlangtui.setBackgroundResource(R.drawable.bg_healthtext_unfocused);
                            }
                            // The whole label must occur; a string holding only part of it leaves
                            // this tag unfocused.
                            if (taboo.contains("强忍大小便")) {
                                qiangren = true;
                                textSelected.put("qiangren", "强忍大小便");
                                tv_qiangren.setBackgroundResource(R.drawable.bg_healthtext_focused);
                            } else {
                                qiangren = false;
                                tv_qiangren.setBackgroundResource(R.drawable.bg_healthtext_unfocused);
                            }
                            if (taboo.contains("饭后卧床")) {
                                fanhouwochuang = true;
                                textSelected.put("fanhouwochuang", "饭后卧床");
                                tv_fanhouwochuang.setBackgroundResource(R.drawable.bg_healthtext_focused);
                            } else {
                                fanhouwochuang = false;
                                tv_fanhouwochuang.setBackgroundResource(R.drawable.bg_healthtext_unfocused);
                            }
                            if (taboo.contains("如厕看书报")) {
                                rucekanshubao = true;
                                textSelected.put("rucekanshubao", "如厕看书报");
                                tv_rucekanshubao.setBackgroundResource(R.drawable.bg_healthtext_focused);
                            } else {
                                rucekanshubao = false;
                                tv_rucekanshubao.setBackgroundResource(R.drawable.bg_healthtext_unfocused);
                            }
                            if (taboo.contains("不喜喝水")) {
                                buxiheshui = true;
                                textSelected.put("buxiheshui", "不喜喝水");
                                tv_buxiheshui.setBackgroundResource(R.drawable.bg_healthtext_focused);
                            } else {
                                buxiheshui = false;
                                tv_buxiheshui.setBackgroundResource(R.drawable.bg_healthtext_unfocused);
                            }
                            // A non-empty tabooInput replaces the memo text; otherwise only the
                            // hint is set to "无" and any text already typed stays.
                            if (!TextUtil.isNull(jDataEntity.getTabooInput())) {
                                et_memo.setText(jDataEntity.getTabooInput());
                            } else {
                                et_memo.setHint("无");
                            }
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // Load failures leave every tag and the memo as they were.
                    ToastUtils.showToast(mAct, "服务器连接异常");
                }
            });
            //将该请求加到队列中
            RequestManager.getRequestQueue().add(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
