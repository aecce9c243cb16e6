/*
 * Lists the departments of one hospital and returns the tapped one to the caller. initView reads
 * hospitalId and hospitalName from the launching Intent and posts a request for that hospital's
 * departments. The Volley response listener then fills jData and the list adapter. initData wires
 * the row listener, which reads jData by position and returns the department and hospital details.
 * Rows appear only after a successful, non-empty response, so jData covers every row a tap can
 * reach.
 */
package com.zenlevio.dtidoctor.act.my.myson;

import com.zenlevio.dtidoctor.utils.Constance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zenlevio.dtidoctor.R;
import com.zenlevio.dtidoctor.act.my.IdentificationAct;
import com.zenlevio.dtidoctor.adapter.DeparListAdapter;
import com.zenlevio.dtidoctor.common.BaseAct;
import com.zenlevio.dtidoctor.entity.JEntity;
import com.zenlevio.dtidoctor.entity.data.JDataEntity;
import com.zenlevio.dtidoctor.utils.Lg;
import com.zenlevio.dtidoctor.utils.Submit;
import com.zenlevio.dtidoctor.utils.TextUtil;
import com.zenlevio.dtidoctor.utils.http.JsonObjectPostRequest;
import com.zenlevio.dtidoctor.utils.http.RequestManager;

import java.util.List;

import org.json.JSONObject;

/**
 * <p/>
 * description：科室
 */
public class DeparListAct extends BaseAct implements View.OnClickListener {

    @ViewInject(R.id.title)
    TextView title;
    @ViewInject(R.id.title_liv)
    ImageView title_liv;
    @ViewInject(R.id.title_rtext)
    TextView title_rtext;
    @ViewInject(R.id.lv_deparlist)
    ListView lv_deparlist;
    /**
     * Written only by a successful response, and the row listener indexes it with the tapped
     * position.
     */
    private List<JDataEntity> jData;
    private String hospitalId;
    private String hospitalName;


    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.act_my_myson_deparlist);
        ViewUtils.inject(this);
        overridePendingTransition(R.anim.push_up_in,
                R.anim.push_up_out);// 点击进入动画
        hospitalId = getIntent().getStringExtra("hospitalId");
        hospitalName = getIntent().getStringExtra("hospitalName");
        // The request starts here, before initData sets up the title and the row listener. The
        // reply arrives later through the Volley listener.
        httpDepartList(hospitalId);

    }

    @Override
    public void initData() {
        title.setText("选择科室");
        title_liv.setVisibility(View.VISIBLE);
        title_liv.setOnClickListener(this);
        title_rtext.setVisibility(View.GONE);
        lv_deparlist.setOnItemClickListener(new DeparListItemListener());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_liv://返回
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * @method 科室
     */
    private void httpDepartList(String hospitalId) {
        String url = Constance.Encryption.URL + "/common/hospital/depart/list";
        JSONObject d_params = new JSONObject();
        try {
            d_params.put("hospitalId", hospitalId);
            // Submit.postSubmit builds the POST body from the logged-in user and these parameters.
            String content = Submit.postSubmit(user, d_params);
            final JsonObjectPostRequest request = new JsonObjectPostRequest(url, content,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            JEntity jEntity = mGsonUtils.jsonToObject(jsonObject.toString(), JEntity.class);
                            // Only info code "888" fills the list, and any other code leaves it
                            // empty.
                            if (jEntity.getJInfo().getInfoCode().equals("888")) {
                                jData = jEntity.getJData();
                                Lg.d(className + "DeparListAct_httpDepartList", "jdata" + jData);
                                // With no departments, no adapter is set, so the list shows no
                                // rows and no tap can reach jData.
                                if (jData != null && jData.size() > 0) {
                                    DeparListAdapter deparListAdapter = new DeparListAdapter(DeparListAct.this, jData);
                                    lv_deparlist.setAdapter(deparListAdapter);
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                }
            });
            RequestManager.getRequestQueue().add(request);
        } catch (Exception e) {
            // If building the parameters or the request throws, the exception is printed and
            // nothing is queued.
            e.printStackTrace();
        }
    }

    /**
     * @class: DeparListItemListener
     * @description 科室列表
     */
    private class DeparListItemListener implements AdapterView.OnItemClickListener {
        private JDataEntity jDataEntity;

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            jDataEntity = jData.get(position);
            // Names the screen that opened this one, and the switch below uses it to decide
            // whether a result is returned.
            final String act = getIntent().getStringExtra("Act");
            final Intent intent = new Intent();
            intent.putExtra("deparId", jDataEntity.getId());//科室ID
            intent.putExtra("deparName", jDataEntity.getDeparName());//科室名称
            // Hospital details go back only when TextUtil.isNull rejects neither value taken from
            // the launching Intent.
            if (!TextUtil.isNull(hospitalId) && !TextUtil.isNull(hospitalName)) {
                intent.putExtra("hospitalId", hospitalId);//所属医院ID
                intent.putExtra("hospitalName", hospitalName);//所属医院名称
            }
            // Only a caller named "IdentificationAct" gets the result, under
            // IdentificationAct.DEPARRESULT, and then the screen closes. For any other name the
            // screen stays open.
            switch (act) {
                case "IdentificationAct":
                    setResult(IdentificationAct.DEPARRESULT, intent);
                    finish();
                    break;
                default:
                    break;
            }
        }
    }
}
