/*
 * Shows a doctor's telephone consultation orders in a pull-to-refresh list, split into an
 * unanswered tab and an answered tab. initView sets the layout, injects the annotated views and
 * highlights the unanswered tab, and initData sends the first request and wires the listeners.
 * Each tab switch or refresh calls httpTelephoneOrderList with the current replyType. That method
 * posts a signed JSON body and, on a response, replaces the shared jData list and hands it to the
 * adapter. Tapping a row opens the detail screen with the matching jData entry.
 */
package com.zenlevio.dtidoctor.act.main;

import com.zenlevio.dtidoctor.utils.Constance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zenlevio.dtidoctor.R;
import com.zenlevio.dtidoctor.act.main.mainson.TelephoneDetailsAct;
import com.zenlevio.dtidoctor.adapter.TelephoneOrderListAdapter;
import com.zenlevio.dtidoctor.common.BaseAct;
import com.zenlevio.dtidoctor.entity.JEntity;
import com.zenlevio.dtidoctor.entity.data.JDataEntity;
import com.zenlevio.dtidoctor.ui.listView.XListView;
import com.zenlevio.dtidoctor.utils.Submit;
import com.zenlevio.dtidoctor.utils.http.JsonObjectPostRequest;
import com.zenlevio.dtidoctor.utils.http.RequestManager;
import com.zenlevio.dtidoctor.utils.sys.ToastUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * 会诊专家预约----电话咨询
 *
 */
public class TelephoneCounSelingAct extends BaseAct implements View.OnClickListener,
		XListView.IXListViewListener {
	@ViewInject(R.id.title)
	TextView title;
	@ViewInject(R.id.title_liv)
	ImageView title_liv;
	@ViewInject(R.id.title_rtext)
	TextView title_rtext;
	@ViewInject(R.id.lv_telephoneorderlist)
	XListView lv_telephoneorderlist;
	@ViewInject(R.id.tv_notreply)
	TextView tv_notreply;
	@ViewInject(R.id.tv_replyed)
	TextView tv_replyed;
	@ViewInject(R.id.tv_notice)
	TextView tv_notice;

	private TelephoneOrderListAdapter listAdapter;

	/**
	 * Mirrors which tab is highlighted; onClick checks it so tapping the tab that is already
	 * selected changes nothing and sends no request.
	 */
	private boolean isReply;

	/**
	 * "0" selects unanswered orders and "1" answered ones; the value is sent to the server and
	 * also compared in the response callback.
	 */
	private String replyType;

	/**
	 * Holds the list from the latest accepted response; item clicks index into it, so it must stay
	 * in step with what the adapter shows.
	 */
	private List<JDataEntity> jData;

	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.act_mian_telephoneorderlist);
		ViewUtils.inject(this);
		overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
		isReply = false;
		tv_notreply.setClickable(true);
		tv_notreply.setBackgroundResource(R.color.cambridgeblue);
		tv_replyed.setBackgroundResource(R.color.lightgray);
		// Starting on "0" matches the unanswered tab highlighted above, so the first load in
		// initData fills that tab.
		replyType = "0";
	}

	@Override
	public void initData() {
		httpTelephoneOrderList(replyType);
		title.setText("会诊专家预约");
		title_liv.setVisibility(View.VISIBLE);
		title_rtext.setVisibility(View.GONE);
		title_liv.setOnClickListener(this);
		tv_replyed.setOnClickListener(this);
		tv_notreply.setOnClickListener(this);
		lv_telephoneorderlist
				.setOnItemClickListener(new OrderItemClickListener());
		lv_telephoneorderlist.setXListViewListener(this);
		lv_telephoneorderlist.setXlistViewOn(lv_telephoneorderlist);

	}

	@Override
	public void onRefresh() {
		// The reload waits 3000 ms before requesting; the refresh is closed by onLoad in whichever
		// callback the request reaches.
		lv_telephoneorderlist.postDelayed(new Runnable() {

			@Override
			public void run() {
				httpTelephoneOrderList(replyType);
			}
		}, 3000);
	}

	@Override
	public void onLoadMore() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_liv:
			finish();
			break;

		case R.id.tv_notreply:
			// Acts only when the answered tab is showing, and switches the highlight, isReply and
			// replyType together before reloading.
			if (isReply) {
				// 改变按钮所在的背景色
				tv_notreply.setBackgroundResource(R.color.cambridgeblue);
				tv_replyed.setBackgroundResource(R.color.gainsboro);
				// 将回复状态赋值为false
				isReply = false;
				// 将回复传参数为0 表示未回复状态
				replyType = "0";
				// 刷新数据
				httpTelephoneOrderList(replyType);
			}
			break;
		case R.id.tv_replyed:
			if (!isReply) {
				// 改变按钮所在的背景色
				tv_notreply.setBackgroundResource(R.color.gainsboro);
				tv_replyed.setBackgroundResource(R.color.cambridgeblue);
				// 将回复状态赋值为true
				isReply = true;
				// 将回复传参数为1 表示已回复状态
				replyType = "1";
				// 刷新数据
				httpTelephoneOrderList(replyType);
			}
			break;
		}
	}

	private class OrderItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// The code treats list positions as one ahead of jData, so tapping position 1 reads
			// jData index 0.
			JDataEntity jDataEntity = jData.get(position - 1);
			// 跳转到会诊详情页
			Intent intent = new Intent(mAct, TelephoneDetailsAct.class);
			intent.putExtra("telephoneJdata", jDataEntity);
			startActivity(intent);
		}

	}

	/**
	 * 电话会诊列表的数据加载
	 * 
	 * @param replyType:0代表未回复、1代表已回复
	 */
	private void httpTelephoneOrderList(final String replyType) {
		// 请求路径
		String url = Constance.Encryption.URL + "/doctor/consulting/order/list";
		// 送往服务器的参数；
		JSONObject d_params = new JSONObject();
		try {
			// Always asks for page 1, so every load replaces the whole list rather than appending.
			d_params.put("indexPage", "1");
			d_params.put("replyType", replyType);
			// 签名和请求头
			String content = Submit.postSubmit(user, d_params);
			// 请求地址，请求报文，响应成功回调响应监听，响应错误回调响应监听
			final JsonObjectPostRequest request = new JsonObjectPostRequest(
					url, content, new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject jsonObject) {
							// 另一个标签页已被选中时丢弃这个响应
							if (!replyType.equals(TelephoneCounSelingAct.this.replyType)) {
								return;
							}
							// 解析响应的报文
							JEntity jEntity = mGsonUtils.jsonToObject(
									jsonObject.toString(), JEntity.class);
							if (jEntity != null) {
								// 解析得到JInfo节点包对象
								JEntity.JInfoEntity jInfo = jEntity.getJInfo();
								// 获取服务器返回的infoCode值
								String infoCode = jInfo.getInfoCode();
								// 解析得到JData节点的列表集合
								jData = jEntity.getJData();

								// Any infoCode other than these two still reaches the adapter
								// update below. "108" also clears the login flag and stored
								// preferences.
								switch (infoCode) {
								case "888":
									// 无数据时显示提示文本
									if (jData != null && jData.size() > 0) {
										tv_notice.setVisibility(View.GONE);
									} else {
										tv_notice.setVisibility(View.VISIBLE);
									}
									break;
								case "108":
									ToastUtils.showToast(mAct, "账号或密码错误，请重新登录");
									app.IsLogin = false;
									preferences.clear();
									break;
								}
								// 适配器已存在则更新数据，否则创建并设置适配器
								if (listAdapter != null) {
									listAdapter.setData(jData);
								} else {
									listAdapter = new TelephoneOrderListAdapter(
											TelephoneCounSelingAct.this, jData);
									lv_telephoneorderlist
											.setAdapter(listAdapter);
								}
								// Called in both callbacks, so a refresh started in onRefresh ends
								// whether the request succeeds or fails.
								lv_telephoneorderlist
										.onLoad(lv_telephoneorderlist);
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError volleyError) {
							ToastUtils.showToast(
									TelephoneCounSelingAct.this,
									"服务器连接异常");
							lv_telephoneorderlist
									.onLoad(lv_telephoneorderlist);
						}
					});
			// 设置请求响应的时间
			request.setRetryPolicy(new DefaultRetryPolicy(
					20000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			// 将请求放入请求列表异步进行请求
			RequestManager.getRequestQueue().add(request);
		} catch (Exception e) {
			// An exception while building or signing the body is printed, and no request is
			// queued.
			e.printStackTrace();
		}
	}
}
