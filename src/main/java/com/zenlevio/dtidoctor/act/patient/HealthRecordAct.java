/*
 * Shows a patient's health record hub: it fills a header with name, sex and age taken from the
 * launching intent, and sends taps on the section rows to the matching section screens. initView
 * sets the layout, injects the views and then writes the header from the intent extras, so the
 * header is set before initData wires the listeners. Every section screen gets this screen's
 * patientId under the extra key "id". A separate POST helper can load the record from the server
 * and overwrite the same header views from the first returned entry.
 */
package com.zenlevio.dtidoctor.act.patient;

import com.zenlevio.dtidoctor.utils.Constance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zenlevio.dtidoctor.R;
import com.zenlevio.dtidoctor.act.my.RegisterAct;
import com.zenlevio.dtidoctor.common.BaseAct;
import com.zenlevio.dtidoctor.entity.JEntity;
import com.zenlevio.dtidoctor.entity.data.JDataEntity;
import com.zenlevio.dtidoctor.utils.Lg;
import com.zenlevio.dtidoctor.utils.Submit;
import com.zenlevio.dtidoctor.utils.TextUtil;
import com.zenlevio.dtidoctor.utils.http.JsonObjectPostRequest;
import com.zenlevio.dtidoctor.utils.http.RequestManager;
import com.zenlevio.dtidoctor.utils.sys.ToastUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * 个人健康档案
 */

public class HealthRecordAct extends BaseAct implements View.OnClickListener {

    @ViewInject(R.id.title)
    TextView title;
    @ViewInject(R.id.title_liv)
    ImageView title_liv;
    @ViewInject(R.id.title_rtext)
    TextView title_rtext;
    @ViewInject(R.id.tv_name)
    TextView tv_name;
    @ViewInject(R.id.tv_sex)
    TextView tv_sex;
    @ViewInject(R.id.tv_age)
    TextView tv_age;
    @ViewInject(R.id.rl_familyperson)
    RelativeLayout rl_familyperson;
    @ViewInject(R.id.rl_obstericalHistory)
    RelativeLayout rl_obstericalHistory;
    @ViewInject(R.id.rl_surgery)
    RelativeLayout rl_surgery;
    @ViewInject(R.id.rl_familyHistory)
    RelativeLayout rl_familyHistory;
    @ViewInject(R.id.rl_drugAallergy)
    RelativeLayout rl_drugAallergy;
    @ViewInject(R.id.rl_contactAallergy)
    RelativeLayout rl_contactAallergy;
    @ViewInject(R.id.rl_taboo)
    RelativeLayout rl_taboo;

    /**
     * Read from the "patientId" extra and passed as "id" to each section screen; it is null if the
     * launching intent did not supply it.
     */
    private String patientId;

    private String id;
    private String name;
    private String age;
    private String sex;

    private final static int GETPERSONINFOREQUEST = 0;
    public final static int GETPERSONINFORESULT = 0;

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.act_my_healthrecord);
        // inject has to run after setContentView so the view ids resolve, and setPatientBaseInfo
        // below has to run after inject because it writes to the tv_ fields.
        ViewUtils.inject(this);
        overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);

        patientId = getIntent().getStringExtra("patientId");

        // 获取姓名，性别，年龄
        setPatientBaseInfo();

    }

    @Override
    public void initData() {
        title.setText("个人健康档案");
        title_liv.setVisibility(View.VISIBLE);
        title_rtext.setVisibility(View.GONE);

        // rl_familyperson is registered here, but onClick has no case for its id, so a tap on it
        // falls through to default and does nothing.
        title_liv.setOnClickListener(this);
        rl_familyperson.setOnClickListener(this);
        rl_obstericalHistory.setOnClickListener(this);
        rl_surgery.setOnClickListener(this);
        rl_familyHistory.setOnClickListener(this);
        rl_drugAallergy.setOnClickListener(this);
        rl_contactAallergy.setOnClickListener(this);
        rl_taboo.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Each section case builds an explicit intent carrying patientId as "id".
        // ObstericalHistoryAct reads exactly that key and only loads data when the value is
        // non-empty.
        switch (v.getId()) {
            case R.id.rl_taboo:
                intent = new Intent(HealthRecordAct.this, TabooAct.class);
                // 需要传一个id值哟
                intent.putExtra("id", patientId);
                startActivity(intent);
                break;
            case R.id.rl_contactAallergy:
                intent = new Intent(HealthRecordAct.this, ContactAallergyAct.class);
                // 需要传一个id值哟
                intent.putExtra("id", patientId);
                startActivity(intent);
                break;
            case R.id.rl_drugAallergy:
                intent = new Intent(HealthRecordAct.this, DrugAallergyAct.class);
                // 需要传一个id值哟
                intent.putExtra("id", patientId);
                startActivity(intent);
                break;
            case R.id.rl_familyHistory:
                intent = new Intent(HealthRecordAct.this, FamilyHistoryAct.class);
                // 需要传一个id值哟
                intent.putExtra("id", patientId);
                startActivity(intent);
                break;
            case R.id.rl_surgery:
                intent = new Intent(HealthRecordAct.this, SurgeryAct.class);
                // 需要传一个id值哟
                intent.putExtra("id", patientId);
                startActivity(intent);
                break;
            case R.id.rl_obstericalHistory:
                intent = new Intent(HealthRecordAct.this, ObstericalHistoryAct.class);
                // 需要传一个id值哟
                intent.putExtra("id", patientId);
                startActivity(intent);
                break;

            // The back icon closes the screen and goes back to the previous activity.
            case R.id.title_liv:
                finish();
                break;

            default:
                break;
        }

    }

    /**
     * 获取基础数据
     */
    private void setPatientBaseInfo() {
        // Missing extras come back as null; TextUtil.isNull guards each one, and a guarded view
        // keeps its layout text.
        sex = getIntent().getStringExtra("sex");
        age = getIntent().getStringExtra("age");
        name = getIntent().getStringExtra("name");

        if (!TextUtil.isNull(age)) {

            // An age of "0" or "250" is not shown, so tv_age keeps its layout default; for
            // example, "35" is shown as "35".
            if (age.equals("0") || age.equals("250")) {

            } else {
                tv_age.setText(age);

            }

        }
        if (!TextUtil.isNull(sex)) {
            // "0" maps to 女 (female), and any other non-empty value, such as "1" or "2", maps to 男
            // (male). The response handler in httpGetFamilyPersonInfo only maps "0" and "1".
            if (sex.equals("0")) {
                tv_sex.setText("女");
            } else {
                tv_sex.setText("男");
            }
        }

        if (!TextUtil.isNull(name)) {
            tv_name.setText(name);
        }

    }

    /**
     * Posts {"id": id}, wrapped with the current user by Submit.postSubmit, to the record view
     * endpoint. It parses the reply into JEntity and branches on its infoCode string.
     */
    private void httpGetFamilyPersonInfo(String id) {
        String url = Constance.Encryption.URL + "/doctor/health/records/view";
        JSONObject d_params = new JSONObject();
        try {
            d_params.put("id", id);
            String content = Submit.postSubmit(user, d_params);

            JsonObjectPostRequest request = new JsonObjectPostRequest(url, content, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    JEntity jEntity = mGsonUtils.jsonToObject(jsonObject.toString(), JEntity.class);
                    JEntity.JInfoEntity jInfo = jEntity.getJInfo();
                    String infoCode = jInfo.getInfoCode();
                    Lg.d("HealthRecordAct_httpGetFamilyPersonInfo", jInfo.getInfoCode() + "~~~~~~~~~~~~~~~~~~~~~~");

                    List<JDataEntity> jData = jEntity.getJData();
                    switch (infoCode) {
                        case "888":
                            Lg.d("HealthRecordAct_httpGetFamilyPersonInfo", "~~~~~~~~~~~~~~~~~~~~~~");
                            // Only the first entry is used. Name and age are written without null
                            // checks, and a sex other than "0" or "1" leaves tv_sex as it was.
                            if (jData != null && jData.size() > 0) {
                                JDataEntity jDataEntity = jData.get(0);

                                tv_name.setText(jDataEntity.getPatientName());
                                tv_age.setText(jDataEntity.getAge());

                                if (!TextUtil.isNull(jDataEntity.getSex())) {
                                    if (jDataEntity.getSex().equals("0")) {
                                        tv_sex.setText("女");
                                    } else if (jDataEntity.getSex().equals("1")) {
                                        tv_sex.setText("男");
                                    }
                                }

                            }

                            break;
                        case "205":
                            ToastUtils.showToast(mAct, "没有这个家庭成员");
                            break;

                        // Shows a prompt to register first and opens RegisterAct; this screen
                        // stays in the back stack.
                        case "100":
                            ToastUtils.showToast(mAct, "请先注册账号");
                            Intent intent = new Intent(mAct, RegisterAct.class);
                            startActivity(intent);

                            break;

                        default:
                            break;
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                }
            });

            // 设置请求时间
            request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Volley runs the request asynchronously and calls the listeners after this method has
            // returned. The policy set above gives a 20000 ms timeout, one retry and the default
            // backoff multiplier.
            RequestManager.getRequestQueue().add(request);

        } catch (Exception e) {
            // If building the JSON or calling postSubmit throws, the stack trace is printed and no
            // request is queued.
            e.printStackTrace();
        }

    }
}
