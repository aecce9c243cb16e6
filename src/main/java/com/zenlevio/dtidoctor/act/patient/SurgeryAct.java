/*
 * Lets the user mark which of fourteen surgery and injury labels apply to a health record, loads
 * the record's current choices from the server, and posts the chosen set back. Each label has
 * three linked parts: a boolean flag, an entry in textSelected holding its label text, and a
 * background that switches between focused and unfocused. onClick toggles all three together, and
 * httpGetTextInfo sets them from the server's surgery string. initView injects the views and, when
 * the intent carries an id, starts the load. The submit branch joins the map's values with commas
 * and passes them, with the memo text, to httpCommit.
 */
package com.zenlevio.dtidoctor.act.patient;

import com.zenlevio.dtidoctor.utils.Constance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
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
import java.util.Set;

import org.json.JSONObject;

/**
 * Acts as its own OnClickListener, so a single switch in onClick handles every label click, the
 * back image and the submit text by view id.
 */
public class SurgeryAct extends BaseAct implements View.OnClickListener {
	/**
	 * One selection flag per label. Each flag must stay in step with its TextView background and
	 * with whether its key is in textSelected, because onClick reads only the flag to decide
	 * whether to add or remove.
	 */
	private boolean lunaoshoushu;
	private boolean jingbushoushu;
	private boolean xiongbushoushu;
	private boolean fubushoushu;
	private boolean beibushoushu;
	private boolean sizhishoushu;
	private boolean guzhe;
	private boolean toubuwaishang;
	private boolean shaoshang;
	private boolean tangshang;
	private boolean jijiansunshang;
	private boolean pifusunshang;
	private boolean daokanshang;
	private boolean daocishang;
	/**
	 * Maps each selected label's key, which is spelled like its flag's name, to the label text
	 * sent to the server. HashMap iteration order is unspecified, so the joined string does not
	 * follow click order.
	 */
	private Map<String, String> textSelected = new HashMap<>();
	@ViewInject(R.id.tv_lunaoshoushu)
	TextView tv_lunaoshoushu;
	@ViewInject(R.id.tv_jingbushoushu)
	TextView tv_jingbushoushu;
	@ViewInject(R.id.tv_xiongbushoushu)
	TextView tv_xiongbushoushu;
	@ViewInject(R.id.tv_fubushoushu)
	TextView tv_fubushoushu;
	@ViewInject(R.id.tv_beibushoushu)
	TextView tv_beibushoushu;
	@ViewInject(R.id.tv_sizhishoushu)
	TextView tv_sizhishoushu;
	@ViewInject(R.id.tv_guzhe)
	TextView tv_guzhe;
	@ViewInject(R.id.tv_toubuwaishang)
	TextView tv_toubuwaishang;
	@ViewInject(R.id.tv_shaoshang)
	TextView tv_shaoshang;
	@ViewInject(R.id.tv_tangshang)
	TextView tv_tangshang;
	@ViewInject(R.id.tv_jijiansunshang)
	TextView tv_jijiansunshang;
	@ViewInject(R.id.tv_pifusunshang)
	TextView tv_pifusunshang;
	@ViewInject(R.id.tv_daokanshang)
	TextView tv_daokanshang;
	@ViewInject(R.id.tv_daocishang)
	TextView tv_daocishang;
	/**
	 * Scratch fields for the join in onClick; newText ends up holding the comma-joined selection
	 * that is logged and submitted.
	 */
	private String newText;
	private String value;
	private String piece;
	/**
	 * Record id read from the launching intent. When TextUtil.isNull reports it empty, nothing is
	 * loaded and the submit branch sends nothing.
	 */
	private String id;
	@ViewInject(R.id.title)
	TextView title;
	@ViewInject(R.id.title_liv)
	ImageView title_liv;
	@ViewInject(R.id.title_rtext)
	TextView title_rtext;
	/**
	 * Free-text note sent as surgeryInput and filled from the loaded record.
	 */
	@ViewInject(R.id.et_memo)
	EditText et_memo;

	@Override
	public void initView(Bundle savedInstanceState) {
		// The layout must be set before injection so that the annotated ids can be found in it.
		setContentView(R.layout.act_my_myson_surgery);
		// Must run before httpGetTextInfo, because that request's response callback writes to the
		// injected TextViews and to et_memo.
		ViewUtils.inject(this);
		overridePendingTransition(R.anim.push_up_in,
				R.anim.push_up_out);
		id = getIntent().getStringExtra("id");
		// Without an id there is no record to look up, so the labels keep their unselected
		// defaults.
		if (!TextUtil.isNull(id)){
			httpGetTextInfo(id);
		}
	}

	@Override
	public void initData() {
		title.setText("手术和外伤");
		title_liv.setVisibility(View.VISIBLE);
		// The right-hand title text is hidden here. It is also the view whose click triggers the
		// submit branch in onClick.
		title_rtext.setVisibility(View.GONE);
		// Only the back image gets this activity as its listener in the code shown.
		title_liv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_lunaoshoushu:
				// Every label case below follows the same toggle. An unset flag becomes true, the
				// view gets the focused background, and the key/text pair goes into textSelected;
				// a second click reverses all three. Example: two clicks on this label leave
				// lunaoshoushu false and the map without that key.
				if (!lunaoshoushu) {
					lunaoshoushu = true;
					tv_lunaoshoushu
							.setBackgroundResource(R.drawable.bg_healthtext_focused);
					textSelected.put("lunaoshoushu", "颅脑手术");
				} else {
					lunaoshoushu = false;
					tv_lunaoshoushu
							.setBackgroundResource(R.drawable.bg_healthtext_unfocused);
					textSelected.remove("lunaoshoushu");
				}
				break;
			case R.id.tv_jingbushoushu:
				if (!jingbushoushu) {
					jingbushoushu = true;
					tv_jingbushoushu
							.setBackgroundResource(R.drawable.bg_healthtext_focused);
					textSelected.put("jingbushoushu", "颈部手术");
				} else {
					jingbushoushu = false;
					tv_jingbushoushu
							.setBackgroundResource(R.drawable.bg_healthtext_unfocused);
					textSelected.remove("jingbushoushu");
				}
				break;
			case R.id.tv_xiongbushoushu:
				if (!xiongbushoushu) {
					xiongbushoushu = true;
					tv_xiongbushoushu
							.setBackgroundResource(R.drawable.bg_healthtext_focused);
					textSelected.put("xiongbushoushu", "胸部手术");
				} else {
					xiongbushoushu = false;
					tv_xiongbushoushu
							.setBackgroundResource(R.drawable.bg_healthtext_unfocused);
					textSelected.remove("xiongbushoushu");
				}
				break;
			case R.id.tv_fubushoushu:
				if (!fubushoushu) {
					fubushoushu = true;
					tv_fubushoushu
							.setBackgroundResource(R.drawable.bg_healthtext_focused);
					textSelected.put("fubushoushu", "腹部手术");
				} else {
					fubushoushu = false;
					tv_fubushoushu
							.setBackgroundResource(R.drawable.bg_healthtext_unfocused);
					textSelected.remove("fubushoushu");
				}
				break;
			case R.id.tv_beibushoushu:
				if (!beibushoushu) {
					beibushoushu = true;
					tv_beibushoushu
							.setBackgroundResource(R.drawable.bg_healthtext_focused);
					textSelected.put("beibushoushu", "背部手术");
				} else {
					beibushoushu = false;
					tv_beibushoushu
							.setBackgroundResource(R.drawable.bg_healthtext_unfocused);
					textSelected.remove("beibushoushu");
				}
				break;
			case R.id.tv_sizhishoushu:
				if (!sizhishoushu) {
					sizhishoushu = true;
					tv_sizhishoushu
							.setBackgroundResource(R.drawable.bg_healthtext_focused);
					textSelected.put("sizhishoushu", "四肢手术");
				} else {
					sizhishoushu = false;
					tv_sizhishoushu
							.setBackgroundResource(R.drawable.bg_healthtext_unfocused);
					textSelected.remove("sizhishoushu");
				}
				break;
			case R.id.tv_guzhe:
				if (!guzhe) {
					guzhe = true;
					tv_guzhe
							.setBackgroundResource(R.drawable.bg_healthtext_focused);
					textSelected.put("guzhe", "骨折");
				} else {
					guzhe = false;
					tv_guzhe
							.setBackgroundResource(R.drawable.bg_healthtext_unfocused);
					textSelected.remove("guzhe");
				}
				break;
			case R.id.tv_toubuwaishang:
				if (!toubuwaishang) {
					toubuwaishang = true;
					tv_toubuwaishang.setBackgroundResource(R.drawable.bg_healthtext_focused);
					textSelected.put("toubuwaishang", "头部外伤");
				} else {
					toubuwaishang = false;
					tv_toubuwaishang
							.setBackgroundResource(R.drawable.bg_healthtext_unfocused);
					textSelected.remove("toubuwaishang");
				}
				break;
			case R.id.tv_shaoshang:
				if (!shaoshang) {
					shaoshang = true;
					tv_shaoshang
							.setBackgroundResource(R.drawable.bg_healthtext_focused);
					textSelected.put("shaoshang", "烧伤");
				} else {
					shaoshang = false;
					tv_shaoshang
							.setBackgroundResource(R.drawable.bg_healthtext_unfocused);
					textSelected.remove("shaoshang");
				}
				break;
			case R.id.tv_tangshang:
				if (!tangshang) {
					tangshang = true;
					tv_tangshang
							.setBackgroundResource(R.drawable.bg_healthtext_focused);
					textSelected.put("tangshang", "烫伤");
				} else {
					tangshang = false;
					tv_tangshang
							.setBackgroundResource(R.drawable.bg_healthtext_unfocused);
					textSelected.remove("tangshang");
				}
				break;
			case R.id.tv_jijiansunshang:
				if (!jijiansunshang) {
					jijiansunshang = true;
					tv_jijiansunshang
							.setBackgroundResource(R.drawable.bg_healthtext_focused);
					textSelected.put("jijiansunshang", "肌腱损伤");
				} else {
					jijiansunshang = false;
					tv_jijiansunshang
							.setBackgroundResource(R.drawable.bg_healthtext_unfocused);
					textSelected.remove("jijiansunshang");
				}
				break;
			case R.id.tv_pifusunshang:
				if (!pifusunshang) {
					pifusunshang = true;
					tv_pifusunshang
							.setBackgroundResource(R.drawable.bg_healthtext_focused);
					// The key here is shorter than the others' label text, but the joined value is
					// the full label that httpGetTextInfo later searches for.
					textSelected.put("pifusunshang", "皮肤软组织损伤");
				} else {
					pifusunshang = false;
					tv_pifusunshang
							.setBackgroundResource(R.drawable.bg_healthtext_unfocused);
					textSelected.remove("pifusunshang");
				}
				break;
			case R.id.tv_daokanshang:
				if (!daokanshang) {
					daokanshang = true;
					tv_daokanshang
							.setBackgroundResource(R.drawable.bg_healthtext_focused);
					textSelected.put("daokanshang", "刀砍伤");
				} else {
					daokanshang = false;
					tv_daokanshang
							.setBackgroundResource(R.drawable.bg_healthtext_unfocused);
					textSelected.remove("daokanshang");
				}
				break;
			case R.id.tv_daocishang:
				if (!daocishang) {
					daocishang = true;
					tv_daocishang
							.setBackgroundResource(R.drawable.bg_healthtext_focused);
					textSelected.put("daocishang", "刀刺伤");
				} else {
					daocishang = false;
					tv_daocishang
							.setBackgroundResource(R.drawable.bg_healthtext_unfocused);
					textSelected.remove("daocishang");
				}
				break;
			// Closes the screen without submitting, so unsaved toggles are dropped.
			case R.id.title_liv:
				finish();
				break;
			case R.id.title_rtext:

				// Reset on each submit so a previous join does not carry over into this one.
				newText = "";
				if (!TextUtil.isNull(id)){
					// With an empty map this block is skipped and newText stays "", which is still
					// sent as the surgery value.
					if (textSelected != null && !(textSelected.size() <= 0)) {
						Set<String> keys = textSelected.keySet();
						// Each value is appended with a trailing comma. Example: with 骨折 and 烧伤
						// selected, newText becomes "骨折,烧伤," (or the reverse order, depending on
						// the HashMap).
						for (String key : keys) {
							value = textSelected.get(key);
							piece = value+",";
							newText += piece;
						}
						if (newText.length()>0){
							// Cuts at the last comma to drop the trailing separator. Example: in
							// "骨折,烧伤," lastIndexOf(",") is 5, leaving "骨折,烧伤".
							newText = newText.substring(0, newText.lastIndexOf(","));
						}
					}
					// Sent only when an id exists. The memo text is read inside httpCommit, not
					// here.
					httpCommit(id,newText);
				}
				// Logged whether or not a commit happened.
				Lg.d("选择的文字++", newText + "");
				break;

		}

	}

	/**
	 * Builds a JSON body from the selection string, the record id and the memo, then queues a
	 * Volley POST to the edit endpoint. The outcome is shown to the user only through toasts, or
	 * by moving to login.
	 */
	private void httpCommit(String id ,String newText) {
		String url = Constance.Encryption.URL + "/patient/health/records/edit";
		JSONObject d_params = new JSONObject();
		try {
			d_params.put("surgery", newText);
			d_params.put("id",id);
			d_params.put("surgeryInput",et_memo.getText().toString());
			// The actual request body is whatever Submit.postSubmit builds from the inherited user
			// and these parameters.
			String content = Submit.postSubmit(user, d_params);
			JsonObjectPostRequest postRequest = new JsonObjectPostRequest(url , content,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject jsonObject) {
							// Runs asynchronously when the response arrives, so the surrounding
							// try/catch does not cover anything thrown in this callback.
							JEntity jEntity = mGsonUtils.jsonToObject(jsonObject.toString(), JEntity.class);
							String infoCode = jEntity.getJInfo().getInfoCode();
							// Only these three info codes produce feedback; any other code is
							// silently ignored.
							switch (infoCode) {
								case "888":
									ToastUtils.showToast(mAct, "提交成功");
									List<JDataEntity> jData = jEntity.getJData();
									if (!(jData == null) && !(jData.size() <= 0)) {
										// The returned data is only logged, and the screen state
										// is not refreshed from it.
										Lg.d(className + "ObstericalHistoryAct_httpCommit", "jdata" + jData.toString());
									}
									break;
								case "205":
									ToastUtils.showToast(mAct, "没有这个成员");
									break;
								case "108":
									ToastUtils.showToast(mAct, "账号或密码错误，请重新登录");
									// Code 108 clears the stored preferences and the inherited
									// login flag before opening LoginAct. This activity itself is
									// not finished.
									preferences.clear();
									app.IsLogin = false;
									Intent intent = new Intent(mAct, LoginAct.class);
									startActivity(intent);
									break;
							}
						}
					},
					new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError volleyError) {
							// Network and timeout failures end here with a toast. The selection
							// stays on screen, so the user can submit again.
							ToastUtils.showToast(mAct, "服务器连接异常");
						}
					}
			);
			// Allows a 20000 ms timeout with one retry, using Volley's default backoff multiplier
			// between attempts.
			postRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			RequestManager.getRequestQueue().add(postRequest);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Posts the record id to the view endpoint. On code 888 it sets every label's flag, background
	 * and map entry from the first returned record, then fills the memo.
	 */
	private void httpGetTextInfo(String id){
		String url = Constance.Encryption.URL + "/doctor/health/records/view";
		JSONObject d_params = new JSONObject();
		try {
			d_params.put("id", id);
			String content = Submit.postSubmit(user, d_params);
			JsonObjectPostRequest postRequest = new JsonObjectPostRequest(url, content,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject jsonObject) {
							JEntity jEntity = mGsonUtils.jsonToObject(jsonObject.toString(), JEntity.class);
							// Any code other than 888 leaves the screen as it is, with no message.
							String infoCode = jEntity.getJInfo().getInfoCode();
							if (infoCode.equals("888")) {
								List<JDataEntity> jData = jEntity.getJData();
								// A null or empty data list leaves all labels and the memo
								// untouched. Only the first element is used.
								if (!(jData == null) && !(jData.size() <= 0)) {
									Lg.d(className + "ObstericalHistoryAct_httpCommit", "jdata" + jData.toString());
									JDataEntity jDataEntity = jData.get(0);
									// A missing surgery value is treated as "", which makes every
									// contains check below false, so all labels are shown
									// unselected.
									String surgery = jDataEntity.getSurgery() == null ? "" : jDataEntity.getSurgery();
									// Matching uses substring search, so separators and order in
									// the stored string do not matter. Example: "烧伤,骨折" selects
									// both the 烧伤 and 骨折 labels.
									if (surgery.contains("颅脑手术")) {
										lunaoshoushu = true;
										textSelected.put("lunaoshoushu", "颅脑手术");
										tv_lunaoshoushu.setBackgroundResource(R.drawable.bg_healthtext_focused);
									} else {
										lunaoshoushu = false;
										tv_lunaoshoushu.setBackgroundResource(R.drawable.bg_healthtext_unfocused);
									}
									if (surgery.contains("颈部手术")) {
										jingbushoushu = true;
										textSelected.put("jingbushoushu", "颈部手术");
										tv_jingbushoushu.setBackgroundResource(R.drawable.bg_healthtext_focused);
									} else {
										jingbushoushu = false;
										tv_jingbushoushu.setBackgroundResource(R.drawable.bg_healthtext_unfocused);
									}
									if (surgery.contains("胸部手术")) {
										xiongbushoushu = true;
										textSelected.put("xiongbushoushu", "胸部手术");
										tv_xiongbushoushu.setBackgroundResource(R.drawable.bg_healthtext_focused);
									} else {
										xiongbushoushu = false;
										tv_xiongbushoushu.setBackgroundResource(R.drawable.bg_healthtext_unfocused);
									}
									if (surgery.contains("腹部手术")) {
										fubushoushu = true;
										textSelected.put("fubushoushu", "腹部手术");
										tv_fubushoushu.setBackgroundResource(R.drawable.bg_healthtext_focused);
									} else {
										fubushoushu = false;
										tv_fubushoushu.setBackgroundResource(R.drawable.bg_healthtext_unfocused);
									}
									if (surgery.contains("背部手术")) {
										beibushoushu = true;
										textSelected.put("beibushoushu", "背部手术");
										tv_beibushoushu.setBackgroundResource(R.drawable.bg_healthtext_focused);
									} else {
										beibushoushu = false;
										tv_beibushoushu.setBackgroundResource(R.drawable.bg_healthtext_unfocused);
									}
									if (surgery.contains("四肢手术")) {
										sizhishoushu = true;
										textSelected.put("sizhishoushu", "四肢手术");
										tv_sizhishoushu.setBackgroundResource(R.drawable.bg_healthtext_focused);
									} else {
										sizhishoushu = false;
										tv_sizhishoushu.setBackgroundResource(R.drawable.bg_healthtext_unfocused);
									}
									if (surgery.contains("骨折")) {
										guzhe = true;
										textSelected.put("guzhe", "骨折");
										tv_guzhe.setBackgroundResource(R.drawable.bg_healthtext_focused);
									} else {
										guzhe = false;
										tv_guzhe.setBackgroundResource(R.drawable.bg_healthtext_unfocused);
									}
									if (surgery.contains("头部外伤")) {
										toubuwaishang = true;
										textSelected.put("toubuwaishang", "头部外伤");
										tv_toubuwaishang.setBackgroundResource(R.drawable.bg_healthtext_focused);
									} else {
										toubuwaishang = false;
										tv_toubuwaishang.setBackgroundResource(R.drawable.bg_healthtext_unfocused);
									}
									if (surgery.contains("烧伤")) {
										shaoshang = true;
										textSelected.put("shaoshang", "烧伤");
										tv_shaoshang.setBackgroundResource(R.drawable.bg_healthtext_focused);
									} else {
										shaoshang = false;
										tv_shaoshang.setBackgroundResource(R.drawable.bg_healthtext_unfocused);
									}
									if (surgery.contains("烫伤")) {
										tangshang = true;
										textSelected.put("tangshang", "烫伤");
										tv_tangshang.setBackgroundResource(R.drawable.bg_healthtext_focused);
									} else {
										tangshang = false;
										tv_tangshang.setBackgroundResource(R.drawable.bg_healthtext_unfocused);
									}
									if (surgery.contains("肌腱损伤")) {
										jijiansunshang = true;
										textSelected.put("jijiansunshang","肌腱损伤");
										tv_jijiansunshang.setBackgroundResource(R.drawable.bg_healthtext_focused);
									} else {
										jijiansunshang = false;
										tv_jijiansunshang.setBackgroundResource(R.drawable.bg_healthtext_unfocused);
									}
									if (surgery.contains("皮肤软组织损伤")) {
										pifusunshang = true;
										textSelected.put("pifusunshang", "皮肤软组织损伤");
										tv_pifusunshang.setBackgroundResource(R.drawable.bg_healthtext_focused);
									} else {
										pifusunshang = false;
										tv_pifusunshang.setBackgroundResource(R.drawable.bg_healthtext_unfocused);
									}
									if (surgery.contains("刀砍伤")) {
										daokanshang = true;
										textSelected.put("daokanshang", "刀砍伤");
										tv_daokanshang.setBackgroundResource(R.drawable.bg_healthtext_focused);
									} else {
										daokanshang = false;
										tv_daokanshang.setBackgroundResource(R.drawable.bg_healthtext_unfocused);
									}
									if (surgery.contains("刀刺伤")) {
										daocishang = true;
										textSelected.put("daocishang", "刀刺伤");
										tv_daocishang.setBackgroundResource(R.drawable.bg_healthtext_focused);
									} else {
										daocishang = false;
										tv_daocishang.setBackgroundResource(R.drawable.bg_healthtext_unfocused);
									}
									// A stored note replaces the field's text. Otherwise the field
									// gets the hint 无 and any text already typed is kept.
									if(!TextUtil.isNull(jDataEntity.getSurgeryInput())){
										et_memo.setText(jDataEntity.getSurgeryInput());
									}else {
										et_memo.setHint("无");
									}
								}
							}
						}
					},
					new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError volleyError) {
							ToastUtils.showToast(mAct, "服务器连接异常");
						}
					}
			);
			// No retry policy is set here, so the request uses whatever default
			// JsonObjectPostRequest carries.
			RequestManager.getRequestQueue().add(postRequest);
		} catch (Exception e) {
			// Request-building errors are only printed, and the screen keeps its default
			// unselected state.
			e.printStackTrace();
		}
	}

}
