/*
 * Edits the food and contact allergy part of a health record: a fixed set of toggleable tags plus
 * a free-text memo. The record id comes from the "id" extra, and when it is present,
 * httpGetTextInfo loads the stored allergy string and memo from the server. Each tag keeps three
 * things in step: its boolean flag, its view background and its entry in textSelected, keyed by
 * the same name as the flag. On commit, the selected labels are joined with commas and posted with
 * the memo text to the edit endpoint. The load fills the same flags, backgrounds and map, so tags
 * loaded from the server and tags toggled afterwards share one state.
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

public class ContactAallergyAct extends BaseAct implements View.OnClickListener {

	@ViewInject(R.id.title)
	TextView title;
	@ViewInject(R.id.title_liv)
	ImageView title_liv;
	@ViewInject(R.id.title_rtext)
	TextView title_rtext;
	@ViewInject(R.id.tv_mangguo)
	TextView tv_mangguo;
	@ViewInject(R.id.tv_niunai)
	TextView tv_niunai;
	@ViewInject(R.id.tv_haixian)
	TextView tv_haixian;
	@ViewInject(R.id.tv_sun)
	TextView tv_sun;
	@ViewInject(R.id.tv_xianggu)
	TextView tv_xianggu;
	@ViewInject(R.id.tv_huanggua)
	TextView tv_huanggua;
	@ViewInject(R.id.tv_huafen)
	TextView tv_huafen;
	@ViewInject(R.id.tv_youqi)
	TextView tv_youqi;
	@ViewInject(R.id.tv_pimao)
	TextView tv_pimao;
	@ViewInject(R.id.tv_huazhuangpin)
	TextView tv_huazhuangpin;
	@ViewInject(R.id.et_memo)
	EditText et_memo;

	/**
	 * Record id taken from the intent; when it is null or empty, nothing is loaded and the commit
	 * branch sends nothing.
	 */
	private String id;

	/**
	 * Selected tag labels keyed by flag name; HashMap does not keep insertion order, so the joined
	 * string need not follow the order in which tags were clicked.
	 */
	private Map<String, String> textSelected = new HashMap<String, String>();
	/**
	 * Scratch strings used only while building the comma-joined commit value.
	 */
	private String newText;
	private String selected;
	private String piece;
	/**
	 * 是否选中各过敏源，false表示未选中，true表示选中
	 */
	private boolean mangguo = false;
	private boolean niunai = false;
	private boolean haixian = false;
	private boolean sun = false;
	private boolean xianggu = false;
	private boolean huanggua = false;
	private boolean huafen = false;
	private boolean youqi = false;
	private boolean pimao = false;
	private boolean huazhuangpin = false;
	private boolean jinshi = false;

	@Override
	public void initView(Bundle savedInstanceState) {

		setContentView(R.layout.act_my_myson_contactaallergy);
		ViewUtils.inject(this);
        // new activity slides in from bottom to top
        this.overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);

		id=getIntent().getStringExtra("id");
		// Loading runs only for a known record, so a screen opened without an id starts with every
		// tag unselected and an empty memo.
		if (!TextUtil.isNull(id)){
			httpGetTextInfo(id);
		}

	}

	@Override
	public void initData() {
		title.setText("食物和接触物过敏");
		title_liv.setVisibility(View.VISIBLE);
		title_rtext.setVisibility(View.GONE);
		title_liv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_liv:
			finish();
			break;
		case R.id.title_rtext:
			// Reset on each commit so a second press does not append to the previous join.
			newText = "";
			if (!TextUtil.isNull(id)) {

				if (textSelected != null && textSelected.size() > 0) {
					// Example: with mangguo and niunai selected, the loop builds "芒果,牛奶," (order
					// may vary), and the trim below cuts at the last comma to give "芒果,牛奶".
					for (String key : textSelected.keySet()) {
						selected=textSelected.get(key);
						piece = selected +",";
						newText = newText + piece;
					}
					// Because the map is non-empty here, newText always ends with a comma, and
					// lastIndexOf removes exactly that trailing separator.
					if (newText.length()>0){
						newText = newText.substring(0, newText.lastIndexOf(","));
					}

				}
				// The commit still goes out when no tag is selected, with an empty string, so
				// clearing every tag overwrites the stored list with nothing.
				httpCommit(id, newText);
			}
			Lg.d("选择的文字++", newText + "");
			break;

		case R.id.tv_mangguo:
			// Every tag case follows the same toggle: flip the flag, swap the background between
			// the focused and unfocused drawables, and add or remove the map entry. Adding a new
			// tag needs a field, a case here and a matching branch in the load handler.
			if (!mangguo) {
				mangguo = true;
				tv_mangguo.setBackgroundResource(R.drawable.bg_healthtext_focused);
				textSelected.put("mangguo", "芒果");
			} else {
				mangguo = false;
				tv_mangguo
						.setBackgroundResource(R.drawable.bg_healthtext_unfocused);
				textSelected.remove("mangguo");
			}
			break;
		case R.id.tv_niunai:
			if (!niunai) {
				niunai = true;
				tv_niunai.setBackgroundResource(R.drawable.bg_healthtext_focused);
				textSelected.put("niunai", "牛奶");
			} else {
				niunai = false;
				tv_niunai.setBackgroundResource(R.drawable.bg_healthtext_unfocused);
				textSelected.remove("niunai");
			}
			break;
		case R.id.tv_haixian:
			if (!haixian) {
				haixian = true;
				tv_haixian.setBackgroundResource(R.drawable.bg_healthtext_focused);
				textSelected.put("haixian", "海鲜");
			} else {
				haixian = false;
				tv_haixian.setBackgroundResource(R.drawable.bg_healthtext_unfocused);
				textSelected.remove("haixian");
			}
			break;
		case R.id.tv_sun:
			if (!sun) {
				sun = true;
				tv_sun.setBackgroundResource(R.drawable.bg_healthtext_focused);
				textSelected.put("sun", "笋");
			} else {
				sun = false;
				tv_sun.setBackgroundResource(R.drawable.bg_healthtext_unfocused);
				textSelected.remove("sun");
			}
			break;
		case R.id.tv_xianggu:
			if (!xianggu) {
				xianggu = true;
				tv_xianggu.setBackgroundResource(R.drawable.bg_healthtext_focused);
				textSelected.put("xianggu", "香菇");
			} else {
				xianggu = false;
				tv_xianggu.setBackgroundResource(R.drawable.bg_healthtext_unfocused);
				textSelected.remove("xianggu");
			}
			break;
		case R.id.tv_huanggua:
			if (!huanggua) {
				huanggua = true;
				tv_huanggua.setBackgroundResource(R.drawable.bg_healthtext_focused);
				textSelected.put("huanggua", "黄瓜");
			} else {
				huanggua = false;
				tv_huanggua.setBackgroundResource(R.drawable.bg_healthtext_unfocused);
				textSelected.remove("huanggua");
			}
			break;
		case R.id.tv_huafen:
			if (!huafen) {
				huafen = true;
				tv_huafen.setBackgroundResource(R.drawable.bg_healthtext_focused);
				textSelected.put("huafen", "花粉");
			} else {
				huafen = false;
				tv_huafen.setBackgroundResource(R.drawable.bg_healthtext_unfocused);
				textSelected.remove("huafen");
			}
			break;
		case R.id.tv_youqi:
			if (!youqi) {
				youqi = true;
				tv_youqi.setBackgroundResource(R.drawable.bg_healthtext_focused);
				textSelected.put("youqi", "油漆");
			} else {
				youqi = false;
				tv_youqi.setBackgroundResource(R.drawable.bg_healthtext_unfocused);
				textSelected.remove("youqi");
			}
			break;
		case R.id.tv_pimao:
			if (!pimao) {
				pimao = true;
				tv_pimao.setBackgroundResource(R.drawable.bg_healthtext_focused);
				textSelected.put("pimao", "皮毛");
			} else {
				pimao = false;
				tv_pimao.setBackgroundResource(R.drawable.bg_healthtext_unfocused);
				textSelected.remove("pimao");
			}
			break;
		case R.id.tv_huazhuangpin:
			if (!huazhuangpin) {
				huazhuangpin = true;
				tv_huazhuangpin.setBackgroundResource(R.drawable.bg_healthtext_focused);
				textSelected.put("huazhuangpin", "化妆品");
			} else {
				huazhuangpin = false;
				tv_huazhuangpin
						.setBackgroundResource(R.drawable.bg_healthtext_unfocused);
				textSelected.remove("huazhuangpin");
			}
			break;

		default:
			break;
		}

	}

    private void httpCommit(String id, String newText) {
		String url = Constance.Encryption.URL + "/patient/health/records/edit";
		JSONObject d_params = new JSONObject();
		try {
			// contactAallergy carries the joined tag labels; contactAallergyInput carries the memo
			// text exactly as typed.
			d_params.put("contactAallergy", newText);
			d_params.put("id", id);
			d_params.put("contactAallergyInput", et_memo.getText().toString());
			String content = Submit.postSubmit(user, d_params);
			JsonObjectPostRequest request = new JsonObjectPostRequest(url, content,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject jsonObject) {
							JEntity jEntity = mGsonUtils.jsonToObject(jsonObject.toString(), JEntity.class);
							String infoCode = jEntity.getJInfo().getInfoCode();
							// "888" only logs the returned data. "108" shows a toast, clears
							// preferences, sets app.IsLogin to false and opens LoginAct. "205"
							// shows a toast, and any other code is ignored.
							switch (infoCode) {
								case "888":
									List<JDataEntity> jData = jEntity.getJData();
									if (jData != null && jData.size() > 0) {
										Lg.d(className + "ContactAallergyAct_httpCommit", "jdata" + jData.toString());
									}
									break;
								case "108":
									ToastUtils.showToast(mAct, "账号或密码错误，请重新登录");
									preferences.clear();
									app.IsLogin = false;
									Intent intent = new Intent(mAct, LoginAct.class);
									startActivity(intent);
									break;
								case "205":
									ToastUtils.showToast(mAct, "没有这个成员");
									break;
							}

						}
					}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError volleyError) {
					ToastUtils.showToast(mAct, "服务器连接异常");
				}
			});
			RequestManager.getRequestQueue().add(request);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}



	/**
	 * Fetches the record by id and maps its stored allergy string back onto the tag flags,
	 * backgrounds, map and memo field.
	 */
	private void httpGetTextInfo(String id) {
		String url = Constance.Encryption.URL + "/doctor/health/records/view";
		JSONObject d_params = new JSONObject();
		try {
			d_params.put("id", id);
			String content = Submit.postSubmit(user, d_params);
			JsonObjectPostRequest request = new JsonObjectPostRequest(url, content,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject jsonObject) {
							JEntity jEntity = mGsonUtils.jsonToObject(jsonObject.toString(), JEntity.class);
							switch (jEntity.getJInfo().getInfoCode()) {
								case "888":
									List<JDataEntity> jData = jEntity.getJData();
									if (jData != null && jData.size() > 0) {
										Lg.d(className + "ObstericalHistoryAct_httpCommit", "jdata" + jData.toString());
										// Only the first returned record is used; a null or empty
										// list leaves the screen unchanged.
										JDataEntity jDataEntity = jData.get(0);
										// A null stored value is treated as empty, so every
										// contains check below fails and all tags are shown
										// unselected.
										String contactAallergy = jDataEntity.getContactAallergy() == null ? "" : jDataEntity.getContactAallergy();
										// Matching is by substring, so a tag counts as selected
										// whenever its label appears anywhere in the stored
										// string, whatever separator surrounds it. The comma join
										// on commit produces a string these checks can read back.
										if (contactAallergy.contains("芒果")) {
											mangguo = true;
											textSelected.put("mangguo", "芒果");
											tv_mangguo.setBackgroundResource(R.drawable.bg_healthtext_focused);
										} else {
											mangguo = false;
											tv_mangguo.setBackgroundResource(R.drawable.bg_healthtext_unfocused);
										}
										if (contactAallergy.contains("牛奶")) {
											niunai = true;
											textSelected.put("niunai", "牛奶");
											tv_niunai.setBackgroundResource(R.drawable.bg_healthtext_focused);
										} else {
											niunai = false;
											tv_niunai.setBackgroundResource(R.drawable.bg_healthtext_unfocused);
										}
										if (contactAallergy.contains("海鲜")) {
											haixian = true;
											textSelected.put("haixian", "海鲜");
											tv_haixian.setBackgroundResource(R.drawable.bg_healthtext_focused);
										} else {
											haixian = false;
											tv_haixian.setBackgroundResource(R.drawable.bg_healthtext_unfocused);
										}
										if (contactAallergy.contains("笋")) {
											sun = true;
											textSelected.put("sun", "笋");
											tv_sun.setBackgroundResource(R.drawable.bg_healthtext_focused);
										} else {
											sun = false;
											tv_sun.setBackgroundResource(R.drawable.bg_healthtext_unfocused);
										}
										if (contactAallergy.contains("香菇")) {
											xianggu = true;
											textSelected.put("xianggu", "香菇");
											tv_xianggu.setBackgroundResource(R.drawable.bg_healthtext_focused);
										} else {
											xianggu = false;
											tv_xianggu.setBackgroundResource(R.drawable.bg_healthtext_unfocused);
										}
										if (contactAallergy.contains("黄瓜")) {
											huanggua = true;
											textSelected.put("huanggua", "黄瓜");
											tv_huanggua.setBackgroundResource(R.drawable.bg_healthtext_focused);
										} else {
											huanggua = false;
											tv_huanggua.setBackgroundResource(R.drawable.bg_healthtext_unfocused);
										}
										if (contactAallergy.contains("花粉")) {
											huafen = true;
											textSelected.put("huafen", "花粉");
											tv_huafen.setBackgroundResource(R.drawable.bg_healthtext_focused);
										} else {
											huafen = false;
											tv_huafen.setBackgroundResource(R.drawable.bg_healthtext_unfocused);
										}
										if (contactAallergy.contains("油漆")) {
											youqi = true;
											textSelected.put("youqi", "油漆");
											tv_youqi.setBackgroundResource(R.drawable.bg_healthtext_focused);
										} else {
											youqi = false;
											tv_youqi.setBackgroundResource(R.drawable.bg_healthtext_unfocused);
										}
										if (contactAallergy.contains("皮毛")) {
											pimao = true;
											textSelected.put("pimao", "皮毛");
											tv_pimao.setBackgroundResource(R.drawable.bg_healthtext_focused);
										} else {
											pimao = false;
											tv_pimao.setBackgroundResource(R.drawable.bg_healthtext_unfocused);
										}
										if (contactAallergy.contains("化妆品")) {
											huazhuangpin = true;
											textSelected.put("huazhuangpin", "化妆品");
											tv_huazhuangpin.setBackgroundResource(R.drawable.bg_healthtext_focused);
										} else {
											huazhuangpin = false;
											tv_huazhuangpin.setBackgroundResource(R.drawable.bg_healthtext_unfocused);
										}
										// A stored memo fills the field; otherwise the field stays
										// empty and only shows a hint.
										if (!TextUtil.isNull(jDataEntity.getContactAallergyInput())) {
											et_memo.setText(jDataEntity.getContactAallergyInput());
										}else {
											et_memo.setHint("无");
										}
									}

							}


						}
					}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError volleyError) {
					// Network or server failures show a toast and leave the tags as they were.
					ToastUtils.showToast(mAct, "服务器连接异常");
				}
			});
			RequestManager.getRequestQueue().add(request);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
