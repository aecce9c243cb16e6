/*
 * Lets the user edit a patient's family medical history as a set of toggleable disease tags plus a
 * free-text memo. Each tag has three pieces of state that are kept in step: a boolean flag, a
 * focused or unfocused background on its TextView, and an entry in textSelected. When an id
 * arrives in the Intent, httpGetTextInfo loads the stored record and fills that state in. On
 * submit, onClick joins the selected labels with commas and httpCommit posts them with the memo to
 * the edit endpoint.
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
 * Tag clicks, the back icon and the submit text all go through this single onClick, which tells
 * them apart by view id.
 */
public class FamilyHistoryAct extends BaseAct implements View.OnClickListener {
	@ViewInject(R.id.title)
	TextView title;
	@ViewInject(R.id.title_liv)
	ImageView title_liv;
	@ViewInject(R.id.title_rtext)
	TextView title_rtext;

	@ViewInject(R.id.tv_gaoxueya)
	TextView tv_gaoxueya;
	@ViewInject(R.id.tv_tangniaobing)
	TextView tv_tangniaobing;
	@ViewInject(R.id.tv_xinzangbing)
	TextView tv_xinzangbing;
	@ViewInject(R.id.tv_naogeng)
	TextView tv_naogeng;
	@ViewInject(R.id.tv_naochuxue)
	TextView tv_naochuxue;
	@ViewInject(R.id.tv_aizheng)
	TextView tv_aizheng;
	@ViewInject(R.id.tv_guominxing)
	TextView tv_guominxing;
	@ViewInject(R.id.tv_xiaochuan)
	TextView tv_xiaochuan;
	@ViewInject(R.id.tv_dianxianbing)
	TextView tv_dianxianbing;
	@ViewInject(R.id.tv_baidianfeng)
	TextView tv_baidianfeng;
	@ViewInject(R.id.tv_jinshi)
	TextView tv_jinshi;
	@ViewInject(R.id.et_memo)
	EditText et_memo;
	/**
	 * selected, piece and newText are only scratch values for building the joined string in the
	 * submit branch. Each submit starts newText over from the empty string.
	 */
	private String selected;
	private String piece;
	private String newText;
	/**
	 * Record id taken from the Intent extra "id". No load or submit happens while it is null or
	 * empty by TextUtil's check.
	 */
	private String id;
	/**
	 * Maps a fixed key per tag to the label text that is sent. Because it is keyed, selecting the
	 * same tag twice still leaves only one entry.
	 */
	private Map<String, String> textSelected = new HashMap<String, String>();

	/**
	 * Each flag is true exactly when its tag shows the focused background and its key is in
	 * textSelected. onClick and the echo code set all three together.
	 */
	private boolean gaoxueya = false;
	private boolean tangniaobing = false;
	private boolean xinzangbing = false;
	private boolean naogeng = false;
	private boolean naochuxue = false;
	private boolean aizheng = false;
	private boolean guominxing = false;
	private boolean xiaochuan = false;
	private boolean dianxianbing = false;
	private boolean baidianfeng = false;
	private boolean jinshi = false;

	/**
	 * Sets the layout and injects the views first, because httpGetTextInfo's callback writes to
	 * those injected fields.
	 */
	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.act_my_myson_familyhistory);
		ViewUtils.inject(this);
		overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
		// 从上一页面获取ID
		id = getIntent().getStringExtra("id");
		// Without an id the screen starts with every flag false, nothing in textSelected, and an
		// empty memo.
		if (!TextUtil.isNull(id)) {
			httpGetTextInfo(id);
		}
	}

	/**
	 * Sets the title and shows the back icon. It hides the right-hand title text and attaches this
	 * listener only to the back icon.
	 */
	@Override
	public void initData() {

		title.setText("家族病史");
		title_liv.setVisibility(View.VISIBLE);
		title_rtext.setVisibility(View.GONE);

		title_liv.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Every tag case follows the same toggle. If the tag is off, it sets the flag, uses the
		// focused background and puts the label into the map. If it is on, it undoes all three.
		case R.id.tv_gaoxueya:
			if (!gaoxueya) {
				gaoxueya = true;
				tv_gaoxueya.setBackgroundResource(R.drawable.bg_healthtext_focused);
				textSelected.put("gaoxueya", "高血压");
			} else {
				gaoxueya = false;
				tv_gaoxueya.setBackgroundResource(R.drawable.bg_healthtext_unfocused);
				textSelected.remove("gaoxueya");
			}
			break;
		case R.id.tv_tangniaobing:
			if (!tangniaobing) {
				tangniaobing = true;
				tv_tangniaobing.setBackgroundResource(R.drawable.bg_healthtext_focused);
				textSelected.put("tangniaobing", "糖尿病");
			} else {
				tangniaobing = false;
				tv_tangniaobing.setBackgroundResource(R.drawable.bg_healthtext_unfocused);
				textSelected.remove("tangniaobing");
			}
			break;
		case R.id.tv_xinzangbing:
			if (!xinzangbing) {
				xinzangbing = true;
				tv_xinzangbing.setBackgroundResource(R.drawable.bg_healthtext_focused);
				textSelected.put("xinzangbing", "心脏病");
			} else {
				xinzangbing = false;
				tv_xinzangbing.setBackgroundResource(R.drawable.bg_healthtext_unfocused);
				textSelected.remove("xinzangbing");
			}
			break;
		case R.id.tv_naogeng:
			if (!naogeng) {
				naogeng = true;
				tv_naogeng.setBackgroundResource(R.drawable.bg_healthtext_focused);
				textSelected.put("naogeng", "脑梗");
			} else {
				naogeng = false;
				tv_naogeng.setBackgroundResource(R.drawable.bg_healthtext_unfocused);
				textSelected.remove("naogeng");
			}
			break;
		case R.id.tv_naochuxue:
			if (!naochuxue) {
				naochuxue = true;
				tv_naochuxue.setBackgroundResource(R.drawable.bg_healthtext_focused);
				textSelected.put("naochuxue", "脑出血");
			} else {
				naochuxue = false;
				tv_naochuxue.setBackgroundResource(R.drawable.bg_healthtext_unfocused);
				textSelected.remove("naochuxue");
			}
			break;
		case R.id.tv_aizheng:
			if (!aizheng) {
				aizheng = true;
				tv_aizheng.setBackgroundResource(R.drawable.bg_healthtext_focused);
				textSelected.put("aizheng", "癌症");
			} else {
				aizheng = false;
				tv_aizheng.setBackgroundResource(R.drawable.bg_healthtext_unfocused);
				textSelected.remove("aizheng");
			}
			break;
		case R.id.tv_guominxing:
			if (!guominxing) {
				guominxing = true;
				tv_guominxing.setBackgroundResource(R.drawable.bg_healthtext_focused);
				textSelected.put("guominxing", "过敏性疾病");
			} else {
				guominxing = false;
				tv_guominxing.setBackgroundResource(R.drawable.bg_healthtext_unfocused);
				textSelected.remove("guominxing");
			}
			break;
		case R.id.tv_xiaochuan:
			if (!xiaochuan) {
				xiaochuan = true;
				tv_xiaochuan.setBackgroundResource(R.drawable.bg_healthtext_focused);
				textSelected.put("xiaochuan", "哮喘");
			} else {
				xiaochuan = false;
				tv_xiaochuan.setBackgroundResource(R.drawable.bg_healthtext_unfocused);
				textSelected.remove("xiaochuan");
			}
			break;
		case R.id.tv_dianxianbing:
			if (!dianxianbing) {
				dianxianbing = true;
				tv_dianxianbing.setBackgroundResource(R.drawable.bg_healthtext_focused);
				textSelected.put("dianxianbing", "癫痫病");
			} else {
				dianxianbing = false;
				tv_dianxianbing.setBackgroundResource(R.drawable.bg_healthtext_unfocused);
				textSelected.remove("dianxianbing");
			}
			break;
		case R.id.tv_baidianfeng:
			if (!baidianfeng) {
				baidianfeng = true;
				tv_baidianfeng.setBackgroundResource(R.drawable.bg_healthtext_focused);
				textSelected.put("baidianfeng", "白癜风");
			} else {
				baidianfeng = false;
				tv_baidianfeng.setBackgroundResource(R.drawable.bg_healthtext_unfocused);
				textSelected.remove("baidianfeng");
			}
			break;
		case R.id.tv_jinshi:
			if (!jinshi) {
				jinshi = true;
				tv_jinshi.setBackgroundResource(R.drawable.bg_healthtext_focused);
				textSelected.put("jinshi", "近视");
			} else {
				jinshi = false;
				tv_jinshi.setBackgroundResource(R.drawable.bg_healthtext_unfocused);
				textSelected.remove("jinshi");
			}
			break;
		case R.id.title_liv:
			finish();
			break;
		// Joins the map's labels into one comma-separated string. The order follows HashMap
		// iteration, not click order.
		case R.id.title_rtext:
			newText = "";
			// When id is empty, nothing is sent and only the log line runs, with newText as "".
			if (!TextUtil.isNull(id)) {
				if (textSelected != null && textSelected.size() > 0) {
					// Example: selecting the first and sixth tags gives "高血压,癌症," after the loop,
					// or the same two labels in the other order.
					for (String key : textSelected.keySet()) {
						selected = textSelected.get(key);
						piece = selected + ",";
						newText += piece;
					}
					// Cuts the string at the last comma to drop the trailing one, so "高血压,癌症,"
					// becomes "高血压,癌症". The length check skips this when nothing was added.
					if (newText.length() > 0) {
						newText = newText.substring(0, newText.lastIndexOf(","));
					}
				}
				// Runs even when no tag is selected, which sends an empty familyHistory and clears
				// the stored tags.
				httpCommit(id, newText);
			}
			Lg.d("选择的文字++", "" + newText);
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the JSON body from the joined labels, the id and the memo, and wraps it with
	 * Submit.postSubmit together with the logged-in user. It then queues a Volley POST and handles
	 * the result in callbacks.
	 */
	private void httpCommit(String id, String newText) {
		String url = Constance.Encryption.URL + "/patient/health/records/edit";
		JSONObject d_params = new JSONObject();

		try {
			d_params.put("familyHistory", newText);
			d_params.put("id", id);
			// The memo is read at submit time, so it holds whatever the user has typed, even if
			// that is unchanged from the loaded record.
			d_params.put("familyHistoryInput", et_memo.getText().toString());

			String content = Submit.postSubmit(user, d_params);

			// The listener runs after the response comes back and reacts by infoCode. Codes other
			// than the three handled ones are ignored without any message.
			JsonObjectPostRequest request = new JsonObjectPostRequest(url, content, new Response.Listener<JSONObject>() {

				@Override
				public void onResponse(JSONObject jsonObject) {
					JEntity jEntity = mGsonUtils.jsonToObject(jsonObject.toString(), JEntity.class);
					String infoCode = jEntity.getJInfo().getInfoCode();
					// On "888" it shows a success toast and only logs the returned data. The
					// screen stays open and its tag state is kept.
					switch (infoCode) {
					case "888":
						ToastUtils.showToast(mAct, "提交成功");
						List<JDataEntity> jData = jEntity.getJData();
						if (jData != null && jData.size() > 0) {
							Lg.d(className + "ObstericalHistoryAct_httpCommit", "jdata" + jData.toString());
						}
						break;
					// On "108" it clears the stored preferences, marks the app as logged out and
					// opens LoginAct. It does not finish this screen.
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
					default:
						break;
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError volleyError) {
					// Network or HTTP failures only show a toast. The tag state and memo are left
					// unchanged, so the user can submit again.
					ToastUtils.showToast(mAct, "服务器连接异常");
				}
			});

			// The request is queued on the shared RequestManager queue. If building the JSON
			// throws, the catch below prints the trace and nothing is queued.
			RequestManager.getRequestQueue().add(request);
		} catch (Exception e) {
			// A failure here is only printed. The user gets no toast, because the request was
			// never created.
			e.printStackTrace();
		}
	}

	// 获取就诊人信息
	private void httpGetTextInfo(String id) {
		// Loads the stored record for id and, on "888" with at least one data entry, echoes the
		// first entry into the tags and the memo. Any other code does nothing.
		String url = Constance.Encryption.URL + "/doctor/health/records/view";
		JSONObject d_params = new JSONObject();

		try {
			d_params.put("id", id);

			String content = Submit.postSubmit(user, d_params);

			JsonObjectPostRequest request = new JsonObjectPostRequest(url, content, new Response.Listener<JSONObject>() {

				@Override
				public void onResponse(JSONObject jsonObject) {
					JEntity jEntity = mGsonUtils.jsonToObject(jsonObject.toString(), JEntity.class);
					String infoCode = jEntity.getJInfo().getInfoCode();
					if (infoCode.equals("888")) {
						List<JDataEntity> jData = jEntity.getJData();
						if (jData != null && jData.size() > 0) {
							Lg.d(className + "ObstericalHistoryAct_httpCommit", "jdata" + jData.toString());
							JDataEntity jDataEntity = jData.get(0);
							// A null familyHistory becomes "" so the contains checks below cannot
							// fail. With "", every tag ends up unfocused.
							String familyHistory = jDataEntity.getFamilyHistory() == null ? "" : jDataEntity.getFamilyHistory();
							// 回显
							if (familyHistory.contains("高血压")) {
								// Matching uses substring containment, not an exact split on
								// commas. For example, a stored "高血压,哮喘" turns on only the first
								// and eighth tags. Each else branch resets the flag and background
								// but leaves textSelected untouched.
								gaoxueya = true;
								textSelected.put("gaoxueya", "高血压");
								tv_gaoxueya.setBackgroundResource(R.drawable.bg_healthtext_focused);
							} else {
								gaoxueya = false;
								tv_gaoxueya.setBackgroundResource(R.drawable.bg_healthtext_unfocused);
							}
							if (familyHistory.contains("糖尿病")) {
								tangniaobing = true;
								textSelected.put("tangniaobing", "糖尿病");
								tv_tangniaobing.setBackgroundResource(R.drawable.bg_healthtext_focused);
							} else {
								tangniaobing = false;
								tv_tangniaobing.setBackgroundResource(R.drawable.bg_healthtext_unfocused);
							}
							if (familyHistory.contains("心脏病")) {
								xinzangbing = true;
								textSelected.put("xinzangbing", "心脏病");
								tv_xinzangbing.setBackgroundResource(R.drawable.bg_healthtext_focused);
							} else {
								xinzangbing = false;
								tv_xinzangbing.setBackgroundResource(R.drawable.bg_healthtext_unfocused);
							}
							if (familyHistory.contains("脑梗")) {
								naogeng = true;
								textSelected.put("naogeng", "脑梗");
								tv_naogeng.setBackgroundResource(R.drawable.bg_healthtext_focused);
							} else {
								naogeng = false;
								tv_naogeng.setBackgroundResource(R.drawable.bg_healthtext_unfocused);
							}
							if (familyHistory.contains("脑出血")) {
								naochuxue = true;
								textSelected.put("naochuxue", "脑出血");
								tv_naochuxue.setBackgroundResource(R.drawable.bg_healthtext_focused);
							} else {
								naochuxue = false;
								tv_naochuxue.setBackgroundResource(R.drawable.bg_healthtext_unfocused);
							}
							if (familyHistory.contains("癌症")) {
								aizheng = true;
								textSelected.put("aizheng", "癌症");
								tv_aizheng.setBackgroundResource(R.drawable.bg_healthtext_focused);
							} else {
								aizheng = false;
								tv_aizheng.setBackgroundResource(R.drawable.bg_healthtext_unfocused);
							}
							if (familyHistory.contains("过敏性疾病")) {
								guominxing = true;
								textSelected.put("guominxing", "过敏性疾病");
								tv_guominxing.setBackgroundResource(R.drawable.bg_healthtext_focused);
							} else {
								guominxing = false;
								tv_guominxing.setBackgroundResource(R.drawable.bg_healthtext_unfocused);
							}
							if (familyHistory.contains("哮喘")) {
								xiaochuan = true;
								textSelected.put("xiaochuan", "哮喘");
								tv_xiaochuan.setBackgroundResource(R.drawable.bg_healthtext_focused);
							} else {
								xiaochuan = false;
								tv_xiaochuan.setBackgroundResource(R.drawable.bg_healthtext_unfocused);
							}
							if (familyHistory.contains("癫痫病")) {
								dianxianbing = true;
								textSelected.put("dianxianbing", "癫痫病");
								tv_dianxianbing.setBackgroundResource(R.drawable.bg_healthtext_focused);
							} else {
								dianxianbing = false;
								tv_dianxianbing.setBackgroundResource(R.drawable.bg_healthtext_unfocused);
							}
							if (familyHistory.contains("白癜风")) {
								baidianfeng = true;
								textSelected.put("baidianfeng", "白癜风");
								tv_baidianfeng.setBackgroundResource(R.drawable.bg_healthtext_focused);
							} else {
								baidianfeng = false;
								tv_baidianfeng.setBackgroundResource(R.drawable.bg_healthtext_unfocused);
							}
							if (familyHistory.contains("近视")) {
								jinshi = true;
								textSelected.put("jinshi", "近视");
								tv_jinshi.setBackgroundResource(R.drawable.bg_healthtext_focused);
							} else {
								jinshi = false;
								tv_jinshi.setBackgroundResource(R.drawable.bg_healthtext_unfocused);
							}
							// A non-empty stored memo fills the field. Otherwise the field keeps
							// its text and only gets a hint.
							if (!TextUtil.isNull(jDataEntity.getFamilyHistoryInput())) {
								et_memo.setText(jDataEntity.getFamilyHistoryInput());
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

			// The response is applied whenever it arrives. Tags the user toggles before then can
			// be overwritten by the loaded record.
			RequestManager.getRequestQueue().add(request);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
