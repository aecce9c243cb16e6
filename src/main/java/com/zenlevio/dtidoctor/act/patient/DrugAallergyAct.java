/*
 * Shows a health record's drug allergy entry as nine toggleable labels plus a free-text memo, and
 * lets the user edit and resend it. When the screen opens, the record id from the intent triggers
 * a POST to the view endpoint. The first returned record then selects each label whose text
 * appears in the stored allergy string, and fills the memo. Each tap on a label flips its boolean,
 * swaps its background and adds or removes its entry in textSelected, which is the state the
 * submit step reads. On submit, the selected labels are joined with commas and posted to the edit
 * endpoint together with the id and the memo. The response code then decides which toast is shown,
 * or whether the user is sent to the login screen.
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

public class DrugAallergyAct extends BaseAct implements View.OnClickListener {

    @ViewInject(R.id.title)
    TextView title;
    @ViewInject(R.id.title_liv)
    ImageView title_liv;
    @ViewInject(R.id.title_rtext)
    TextView title_rtext;
    @ViewInject(R.id.et_memo)
    EditText et_memo;
    @ViewInject(R.id.tv_qingmeisu)
    TextView tv_qingmeisu;
    @ViewInject(R.id.tv_toubaolei)
    TextView tv_toubaolei;
    @ViewInject(R.id.tv_poshangfeng)
    TextView tv_poshangfeng;
    @ViewInject(R.id.tv_pulukayin)
    TextView tv_pulukayin;
    @ViewInject(R.id.tv_dikayin)
    TextView tv_dikayin;
    @ViewInject(R.id.tv_huanganlei)
    TextView tv_huanganlei;
    @ViewInject(R.id.tv_weishengsub1)
    TextView tv_weishengsub1;
    @ViewInject(R.id.tv_fanyingpuan)
    TextView tv_fanyingpuan;
    @ViewInject(R.id.tv_asipilin)
    TextView tv_asipilin;
    private String newText;
    /**
     * Maps a fixed per-drug key to the label text that is sent to the server, and a label is
     * submitted only while its key is present. Because this is a HashMap, its iteration order
     * follows neither the order of taps nor the layout, so the joined string can list labels in a
     * different order than the screen.
     */
    private Map<String, String> textSelected = new HashMap<String, String>();
    /**
     * selected and piece hold the current label, and that label plus a trailing comma, during the
     * join loop in onClick. newText collects the result, and none of the three carries meaning
     * between taps.
     */
    private String selected;
    private String piece;
    /**
     * Record id taken from the launching intent. When it is empty, neither the load request nor
     * the submit request is sent.
     */
    private String id;
    /**
     * One flag per label recording whether it is selected. onClick reads the flag to decide which
     * way to toggle, so it must stay in step with the label's background and with textSelected.
     */
    private boolean qingmeisu = false;
    private boolean toubaolei = false;
    private boolean poshangfeng = false;
    private boolean pukayin = false;
    private boolean dikayin = false;
    private boolean huanganlei = false;
    private boolean weishengsub1 = false;
    private boolean fanyingpuan = false;
    private boolean asipilin = false;


    /**
     * The order matters here. The layout is set first, then the views are injected, and the load
     * request is sent last because its response writes into those injected views.
     */
    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.act_my_myson_drugaallergy);
        ViewUtils.inject(this);
        overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
        // getStringExtra returns null when no "id" extra was passed. The load runs only when
        // TextUtil.isNull rejects the value.
        id = getIntent().getStringExtra("id");
        if (!TextUtil.isNull(id)) {
            httpGetTextInfo(id);
        }
    }

    /**
     * Sets up the header: the back image is shown and routed to this activity's onClick, where the
     * title_liv case finishes the screen. The right-hand text is hidden here.
     */
    @Override
    public void initData() {
        title.setText("药物过敏");
        title_liv.setVisibility(View.VISIBLE);
        title_rtext.setVisibility(View.GONE);
        title_liv.setOnClickListener(this);
    }

    //提交部分药物过敏接口
    private void httpCommit(String id, String text) {
        // Packs the joined labels, the record id and the current memo into a JSON object and
        // passes it with the user through Submit.postSubmit. The result is posted to the edit
        // endpoint on the shared Volley queue. The call is asynchronous, so the method returns
        // before any response and the listeners below run later.
        String httpAddr = Constance.Encryption.URL + "/patient/health/records/edit";
        JSONObject d_params = new JSONObject();
        try {
            d_params.put("drugAallergy", text);
            d_params.put("id", id);
            // The memo is read when submit is tapped, so whatever the box holds at that moment is
            // sent, including an empty string.
            d_params.put("drugAallergyInput", et_memo.getText().toString());
            String content = Submit.postSubmit(user, d_params);
            JsonObjectPostRequest jsonObjectRequest = new JsonObjectPostRequest(httpAddr, content, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    JEntity jEntity = mGsonUtils.jsonToObject(jsonObject.toString(), JEntity.class);
                    String infoCode = jEntity.getJInfo().getInfoCode();
                    // Only the three codes below produce a reaction. Any other code leaves the
                    // screen unchanged and shows no message.
                    switch (infoCode) {
                        // Success only shows a toast and logs any returned data. The screen stays
                        // open and the selections are not reloaded from the server.
                        case "888":
                            ToastUtils.showToast(mAct, "提交成功");
                            List<JDataEntity> jData = jEntity.getJData();
                            if (jData != null && jData.size() > 0) {
                                Lg.d(className + "DrugAallergyAct_httpCommit", "jdata" + jData.toString());
                            }
                            break;
                        case "205":
                            ToastUtils.showToast(mAct, "没有这个成员");
                            break;
                        // For this code, the saved preferences are cleared and the app's login
                        // flag is reset before LoginAct starts. This screen is not finished, so it
                        // stays beneath the login screen.
                        case "108":
                            ToastUtils.showToast(mAct, "账号或密码错误，请重新登录");
                            preferences.clear();
                            app.IsLogin = false;
                            Intent intent = new Intent(mAct, LoginAct.class);
                            startActivity(intent);
                            break;
                    }
                }
            }, new Response.ErrorListener() {
                // A network or HTTP failure only shows a toast. The selections and memo are kept,
                // so the user can tap submit again.
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    ToastUtils.showToast(mAct, "服务器连接异常");
                }
            });
            RequestManager.getRequestQueue().add(jsonObjectRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //查看并显示部分药物过敏数据
    private void httpGetTextInfo(String id) {
        // Loads the record for the given id and maps its stored allergy text back onto the labels
        // and memo. The response is applied only when the code is 888 and the data list is
        // non-empty. In every other case, including a network error, the labels keep their initial
        // unselected state and the memo stays blank.
        String httpAddr = Constance.Encryption.URL + "/doctor/health/records/view";
        JSONObject d_params = new JSONObject();
        try {
            d_params.put("id", id);
            String content = Submit.postSubmit(user, d_params);
            JsonObjectPostRequest jsonObjectRequest = new JsonObjectPostRequest(httpAddr, content, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    JEntity jEntity = mGsonUtils.jsonToObject(jsonObject.toString(), JEntity.class);
                    List<JDataEntity> jdata;
                    if (jEntity.getJInfo().getInfoCode().equals("888")) {
                        jdata = jEntity.getJData();
                        if (jdata != null && jdata.size() > 0) {
                            Lg.d(className + "ObstericalHistoryAct_httpCommit",
                                    "jdata" + jdata.toString());

                            // Only the first entry is read. A null allergy value is turned into an
                            // empty string, so the contains checks below mark nothing instead of
                            // throwing.
                            JDataEntity entity = jdata.get(0);
                            String drugAallergy = entity.getDrugAallergy() == null ? "" : entity.getDrugAallergy();
                            // Labels are matched by substring, not by splitting on commas. For
                            // example, a stored value of 青霉素,阿司匹林 selects 青霉素 and 阿司匹林 and leaves
                            // the other seven unselected. Each branch uses the same flag, map key
                            // and label as onClick, so a later tap toggles the label off
                            // consistently.
                            if (drugAallergy.contains("青霉素")) {
                                qingmeisu = true;
                                textSelected.put("qingmeisu", "青霉素");
                                tv_qingmeisu.setBackgroundResource(R.drawable.bg_healthtext_focused);
                            } else {
                                qingmeisu = false;
                                tv_qingmeisu.setBackgroundResource(R.drawable.bg_healthtext_unfocused);
                            }
                            if (drugAallergy.contains("头孢类抗生素")) {
                                toubaolei = true;
                                textSelected.put("toubaolei", "头孢类抗生素");
                                tv_toubaolei.setBackgroundResource(R.drawable.bg_healthtext_focused);
                            } else {
                                toubaolei = false;
                                tv_toubaolei.setBackgroundResource(R.drawable.bg_healthtext_unfocused);
                            }
                            // This label includes its parenthesised suffix, so the stored text
                            // must contain it exactly, brackets included, for the label to be
                            // selected.
                            if (drugAallergy.contains("破伤风抗毒素(TAT)")) {
                                poshangfeng = true;
                                textSelected.put("poshangfeng", "破伤风抗毒素(TAT)");
                                tv_poshangfeng.setBackgroundResource(R.drawable.bg_healthtext_focused);
                            } else {
                                poshangfeng = false;
                                tv_poshangfeng.setBackgroundResource(R.drawable.bg_healthtext_unfocused);
                            }
                            if (drugAallergy.contains("普鲁卡因")) {
                                pukayin = true;
                                textSelected.put("pukayin", "普鲁卡因");
                                tv_pulukayin.setBackgroundResource(R.drawable.bg_healthtext_focused);
                            } else {
                                pukayin = false;
                                tv_pulukayin.setBackgroundResource(R.drawable.bg_healthtext_unfocused);
                            }
                            if (drugAallergy.contains("地卡因")) {
                                dikayin = true;
                                textSelected.put("dikayin", "地卡因");
                                tv_dikayin.setBackgroundResource(R.drawable.bg_healthtext_focused);
                            } else {
                                dikayin = false;
                                tv_dikayin.setBackgroundResource(R.drawable.bg_healthtext_unfocused);
                            }
                            if (drugAallergy.contains("磺胺类药物")) {
                                huanganlei = true;
                                textSelected.put("huanganlei", "磺胺类药物");
                                tv_huanganlei.setBackgroundResource(R.drawable.bg_healthtext_focused);
                            } else {
                                huanganlei = false;
                                tv_huanganlei.setBackgroundResource(R.drawable.bg_healthtext_unfocused);
                            }
                            if (drugAallergy.contains("维生素B1")) {
                                weishengsub1 = true;
                                textSelected.put("weishengsub1", "维生素B1");
                                tv_weishengsub1.setBackgroundResource(R.drawable.bg_healthtext_focused);
                            } else {
                                weishengsub1 = false;
                                tv_weishengsub1.setBackgroundResource(R.drawable.bg_healthtext_unfocused);
                            }
                            if (drugAallergy.contains("泛影葡胺")) {
                                fanyingpuan = true;
                                textSelected.put("fanyingpuan", "泛影葡胺");
                                tv_fanyingpuan.setBackgroundResource(R.drawable.bg_healthtext_focused);
                            } else {
                                fanyingpuan = false;
                                tv_fanyingpuan.setBackgroundResource(R.drawable.bg_healthtext_unfocused);
                            }
                            if (drugAallergy.contains("阿司匹林")) {
                                asipilin = true;
                                textSelected.put("asipilin", "阿司匹林");
                                tv_asipilin.setBackgroundResource(R.drawable.bg_healthtext_focused);
                            } else {
                                asipilin = false;
                                tv_asipilin.setBackgroundResource(R.drawable.bg_healthtext_unfocused);
                            }
                            // A stored memo is copied into the box; otherwise only a hint is set.
                            // getText does not return the hint, so an untouched box still submits
                            // an empty memo.
                            if (!TextUtil.isNull(entity.getDrugAallergyInput())) {
                                et_memo.setText(entity.getDrugAallergyInput());
                            } else {
                                et_memo.setHint("无");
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
            RequestManager.getRequestQueue().add(jsonObjectRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Dispatches taps by view id: each of the nine label ids toggles its own label, title_liv
     * closes the screen and title_rtext submits. A toggle flips the flag, swaps between the
     * focused and unfocused drawables, and puts or removes the map entry, so two taps bring a
     * label back to its starting state.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_qingmeisu:
                if (!qingmeisu) {
                    qingmeisu = true;
                    tv_qingmeisu.setBackgroundResource(R.drawable.bg_healthtext_focused);
                    textSelected.put("qingmeisu", "青霉素");
                } else {
                    qingmeisu = false;
                    tv_qingmeisu.setBackgroundResource(R.drawable.bg_healthtext_unfocused);
                    textSelected.remove("qingmeisu");
                }
                break;
            case R.id.tv_toubaolei:
                if (!toubaolei) {
                    toubaolei = true;
                    tv_toubaolei.setBackgroundResource(R.drawable.bg_healthtext_focused);
                    textSelected.put("toubaolei", "头孢类抗生素");

                } else {
                    toubaolei = false;
                    tv_toubaolei.setBackgroundResource(R.drawable.bg_healthtext_unfocused);
                    textSelected.remove("toubaolei");

                }
                break;
            // The map key here is pukayin, while the view is tv_pulukayin. The load code uses the
            // same key, so both paths add and remove the same entry.
            case R.id.tv_pulukayin:
                if (!pukayin) {
                    pukayin = true;
                    tv_pulukayin.setBackgroundResource(R.drawable.bg_healthtext_focused);
                    textSelected.put("pukayin", "普鲁卡因");
                } else {
                    pukayin = false;
                    tv_pulukayin.setBackgroundResource(R.drawable.bg_healthtext_unfocused);
                    textSelected.remove("pukayin");
                }
                break;
            case R.id.tv_dikayin:
                if (!dikayin) {
                    dikayin = true;
                    tv_dikayin.setBackgroundResource(R.drawable.bg_healthtext_focused);
                    textSelected.put("dikayin", "地卡因");

                } else {
                    dikayin = false;
                    tv_dikayin.setBackgroundResource(R.drawable.bg_healthtext_unfocused);
                    textSelected.remove("dikayin");

                }
                break;
            case R.id.tv_huanganlei:
                if (!huanganlei) {
                    huanganlei = true;
                    tv_huanganlei.setBackgroundResource(R.drawable.bg_healthtext_focused);
                    textSelected.put("huanganlei", "磺胺类药物");

                } else {
                    huanganlei = false;
                    tv_huanganlei.setBackgroundResource(R.drawable.bg_healthtext_unfocused);
                    textSelected.remove("huanganlei");
                }
                break;
            case R.id.tv_weishengsub1:
                if (!weishengsub1) {
                    weishengsub1 = true;
                    tv_weishengsub1.setBackgroundResource(R.drawable.bg_healthtext_focused);
                    textSelected.put("weishengsub1", "维生素B1");

                } else {
                    weishengsub1 = false;
                    tv_weishengsub1.setBackgroundResource(R.drawable.bg_healthtext_unfocused);
                    textSelected.remove("weishengsub1");

                }
                break;
            case R.id.tv_fanyingpuan:
                if (!fanyingpuan) {
                    fanyingpuan = true;
                    tv_fanyingpuan.setBackgroundResource(R.drawable.bg_healthtext_focused);
                    textSelected.put("fanyingpuan", "泛影葡胺");

                } else {
                    fanyingpuan = false;
                    tv_fanyingpuan.setBackgroundResource(R.drawable.bg_healthtext_unfocused);
                    textSelected.remove("fanyingpuan");

                }
                break;
            case R.id.tv_asipilin:
                if (!asipilin) {
                    asipilin = true;
                    tv_asipilin.setBackgroundResource(R.drawable.bg_healthtext_focused);
                    textSelected.put("asipilin", "阿司匹林");

                } else {
                    asipilin = false;
                    tv_asipilin.setBackgroundResource(R.drawable.bg_healthtext_unfocused);
                    textSelected.remove("asipilin");

                }
                break;
            case R.id.tv_poshangfeng:
                if (!poshangfeng) {
                    poshangfeng = true;
                    tv_poshangfeng.setBackgroundResource(R.drawable.bg_healthtext_focused);
                    textSelected.put("poshangfeng", "破伤风抗毒素(TAT)");

                } else {
                    poshangfeng = false;
                    tv_poshangfeng.setBackgroundResource(R.drawable.bg_healthtext_unfocused);
                    textSelected.remove("poshangfeng");

                }
                break;
            case R.id.title_liv:
                finish();
                break;
            case R.id.title_rtext:
                // Reset first, so labels from an earlier submit tap are not appended to.
                newText = "";
                //判断id是否为空
                if (!TextUtil.isNull(id)) {
                    // With no label selected, the join is skipped and httpCommit still runs,
                    // sending an empty allergy string along with the memo.
                    if (textSelected != null && textSelected.size() > 0) {
                        // Each label gets a trailing comma. For example, with 地卡因 and 维生素B1
                        // selected the loop builds 地卡因,维生素B1, in map order. The cut at the last
                        // comma then yields 地卡因,维生素B1, and it works because no label text contains
                        // a comma itself.
                        for (String selectedId : textSelected.keySet()) {
                            selected = textSelected.get(selectedId);
                            piece = selected + ",";
                            newText += piece;
                        }
                        if (newText.length() > 0) {
                            newText = newText.substring(0, newText.lastIndexOf(","));
                        }
                    }
                    //选中的疾病文字集合、查看病史的id
                    httpCommit(id, newText);
                }

                // Runs on every submit tap, so when the id is empty it logs an empty string and
                // nothing is sent.
                Lg.d("选择的文字++", "" + newText);
                break;
        }

    }

}
