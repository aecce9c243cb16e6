/*
 * Shows a list of hospitals fetched from the server and hands the chosen hospital's id and name
 * back to the screen that opened it. initView inflates the layout, injects the views and starts
 * the request, and initData sets up the title bar and the row click listener. When the response
 * arrives, it stores the hospital list in jData and builds the adapter from that same list. A row
 * click reads jData at the clicked position and sets a result only when the "Act" extra names
 * IdentificationAct.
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
import com.zenlevio.dtidoctor.adapter.HospitalAdapter;
import com.zenlevio.dtidoctor.common.BaseAct;
import com.zenlevio.dtidoctor.entity.JEntity;
import com.zenlevio.dtidoctor.entity.data.JDataEntity;
import com.zenlevio.dtidoctor.utils.Lg;
import com.zenlevio.dtidoctor.utils.Submit;
import com.zenlevio.dtidoctor.utils.http.JsonObjectPostRequest;
import com.zenlevio.dtidoctor.utils.http.RequestManager;

import java.util.List;

import org.json.JSONObject;

public class HospitalListAct extends BaseAct implements View.OnClickListener{

	@ViewInject(R.id.title)
	TextView title;
	@ViewInject(R.id.title_liv)
	ImageView title_liv;
	@ViewInject(R.id.title_rtext)
	TextView title_rtext;
	@ViewInject(R.id.lv_hopitallist)
	ListView lv_hopitallist;
	/**
	 * Holds the hospitals from the last accepted response; the click listener indexes it by row
	 * position, which lines up because the adapter is built from this same list.
	 */
	private List<JDataEntity> jData;

	@Override
	public void initView(Bundle savedInstanceState) {

		setContentView(R.layout.act_my_myson_hospitallist);
		// Injection has to come after setContentView so the @ViewInject fields resolve against the
		// inflated layout; every later use of those fields depends on this order.
		ViewUtils.inject(this);
        // new activity slides in from bottom to top
        this.overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);



		// The request is asynchronous, so the list stays empty and unclickable until the response
		// sets an adapter.
		httpHospitalList();
	}

	@Override
	public void initData() {
		title.setText("医院选择");
		title_liv.setVisibility(View.VISIBLE);
		title_liv.setOnClickListener(this);
		title_rtext.setVisibility(View.GONE);

		lv_hopitallist.setOnItemClickListener(new DoctorListItemListener());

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


	private void httpHospitalList() {
		// The body is an empty parameter object wrapped by Submit.postSubmit together with the
		// current user.
		String url = Constance.Encryption.URL + "/common/hospital/list";
		JSONObject d_params = new JSONObject();
		try {
			String content = Submit.postSubmit(user, d_params);
			JsonObjectPostRequest request = new JsonObjectPostRequest(url, content, new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject jsonObject) {
					JEntity jEntity= mGsonUtils.jsonToObject(jsonObject.toString(), JEntity.class);
					// Only info code "888" is acted on; any other code leaves the list without an
					// adapter.
					switch (jEntity.getJInfo().getInfoCode()){
					case "888":
						jData = jEntity.getJData();

						Lg.d(className + "HospitalListAct_httpHospitalList","jdata"+jData);
						if (jData != null&&jData.size()>0){
							HospitalAdapter hospitalApter=new HospitalAdapter(HospitalListAct.this,jData);
							lv_hopitallist.setAdapter(hospitalApter);

                        }
						break;
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError volleyError) {

				}
			});
			RequestManager.getRequestQueue().add(request);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Resolves a clicked row to its hospital entity and returns it to the caller as a result.
	 */
	private class DoctorListItemListener implements AdapterView.OnItemClickListener {
		private JDataEntity jDataEntity;

		@Override
		public void onItemClick(AdapterView<?> parent, View view,  int position, long id) {
			jDataEntity = jData.get(position);
			// The caller names itself through the "Act" extra; for any value other than
			// "IdentificationAct" the screen stays open and sets no result.
			String act =getIntent().getStringExtra("Act");
			Lg.d(className + "HospitalListAct_onitemClick", "跳转过来的Act是"+act);
			Intent intent = new Intent();
			intent.putExtra("hospitalId",jDataEntity.getId());
			intent.putExtra("hospitalName",jDataEntity.getHospitalName());
			switch (act){
				case "IdentificationAct":
					HospitalListAct.this.setResult(IdentificationAct.HOSPITALRESULT,intent);
					finish();
					break;
				default:
					break;
			}

		}
	}
}
