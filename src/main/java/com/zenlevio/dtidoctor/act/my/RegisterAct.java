/*
 * Registration screen that collects a phone number, a password, the repeated password and a
 * verification code, requests a code from the backend, then registers in two steps. onClick reads
 * the current text through initInfo, validates it and calls register. register creates a chat
 * account on a worker thread; on success, or when the account already exists, it calls
 * httpCommitRegister on the main thread to register with the backend. A backend success returns
 * the phone and password to the caller with result code 101 and closes the screen. The phone,
 * password, repassword and verify fields are shared state that initInfo refreshes before each
 * check.
 */
package com.zenlevio.dtidoctor.act.my;

import com.zenlevio.dtidoctor.utils.Constance;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.easemob.chat.EMChatManager;
import com.easemob.exceptions.EaseMobException;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zenlevio.dtidoctor.R;
import com.zenlevio.dtidoctor.app.MyApp;
import com.zenlevio.dtidoctor.common.BaseAct;
import com.zenlevio.dtidoctor.entity.JEntity;
import com.zenlevio.dtidoctor.utils.Lg;
import com.zenlevio.dtidoctor.utils.Submit;
import com.zenlevio.dtidoctor.utils.TimeCountUtil;
import com.zenlevio.dtidoctor.utils.ToolMD5;
import com.zenlevio.dtidoctor.utils.ToolValidation;
import com.zenlevio.dtidoctor.utils.http.JsonObjectPostRequest;
import com.zenlevio.dtidoctor.utils.http.RequestManager;
import com.zenlevio.dtidoctor.utils.sys.ToastUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterAct extends BaseAct implements View.OnClickListener, View.OnFocusChangeListener {

	@ViewInject(R.id.title)
	TextView title;
	@ViewInject(R.id.title_liv)
	ImageView title_liv;
	@ViewInject(R.id.title_rtext)
	TextView title_rtext;

	@ViewInject(R.id.et_phone)
	EditText et_phone;
	@ViewInject(R.id.et_password)
	EditText et_password;
	@ViewInject(R.id.et_repassword)
	EditText et_repassword;
	@ViewInject(R.id.et_verify)
	EditText et_verify;


	@ViewInject(R.id.bt_verification_code)
	Button bt_verification_code;


	@ViewInject(R.id.bt_regist)
	Button bt_regist;
	@ViewInject(R.id.go_login)
	TextView go_login;

	/**
	 * Set true by mHandler's default branch when an expiry period starts and false when VCODETIME
	 * arrives; the text watcher reads it.
	 */
	private boolean vcodeFlag;
	private String verification_code = "123456";
	private String recommend, phone,verify;
	private String password, repassword;
	private String account;

	/**
	 * Message codes for mHandler; VCODETIME is the one posted by startVcodeExpiryTimer, and any
	 * code not listed there falls into the default branch.
	 */
	protected static final int REGISTER_SUCCESS = 3;	
	protected static final int GETVCODE_SUCCEED = 4;
	protected static final int VCODETIME = 5;

	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.act_my_regist);
		ViewUtils.inject(this);
		overridePendingTransition(R.anim.push_up_in,
                R.anim.push_up_out);
		init();
	}

	private void init() {
		title.setText("注册");
		title_liv.setOnClickListener(this);
		bt_regist.setOnClickListener(this);
		title_rtext.setVisibility(View.GONE);
		bt_verification_code.setOnClickListener(this);
		go_login.setOnClickListener(this);

		// Each field gets its own watcher instance, and every watcher re-reads all four fields
		// through initInfo.
		et_phone.addTextChangedListener(new EditChangedListener());
		et_password.addTextChangedListener(new EditChangedListener());
		et_repassword.addTextChangedListener(new EditChangedListener());
		et_verify.addTextChangedListener(new EditChangedListener());
		// Focus listeners are registered on the phone field and both password fields; they
		// validate a field when it loses focus.
		et_phone.setOnFocusChangeListener(this);
		et_password.setOnFocusChangeListener(this);
		et_repassword.setOnFocusChangeListener(this);
	}

	@Override
	public void initData() {

	}

	@Override
	public void onClick(View v) {
		// Refresh the cached field values first, so every branch below validates what is on screen
		// now.
		initInfo();
		int id = v.getId();
		Lg.d("id++++",""+id);
		switch (v.getId()) {
		case R.id.bt_verification_code:
			Lg.d("verification_phone++++",""+phone);
			// An invalid number stops here with a toast, and no request is sent.
			if(ToolValidation.checkMobilePhoneNumber(phone)==false){
				ToastUtils.showToast(mAct, "手机号码格式不正确");
				break;
			}
			httpGetVerifiCode(phone);
			break;
		case R.id.bt_regist:

			Lg.d("aaaaaaaaaaaaaaa","sasad");
			// The checks run in order, and the first failure shows its toast and leaves the
			// switch, so only input that passes all of them reaches register; for example, a
			// 5-character password stops at the length check even when the code is valid.
			if (ToolValidation.isBlankString(phone)
					|| ToolValidation.isBlankString(password)
					|| ToolValidation.isBlankString(repassword)
					|| ToolValidation.isBlankString(verify)) {
				ToastUtils.showToast(mAct, "请完整填写注册信息");
				break;
			}
			if (ToolValidation.checkMobilePhoneNumber(phone)==false) {
				ToastUtils.showToast(mAct, "手机号码格式不正确");
				break;
			}
			if (password.length() < 6) {
				ToastUtils.showToast(mAct, "密码位数不能小于6");
				break;
			}
			// This check uses the raw EditText length, untrimmed, while the password check above
			// uses the trimmed value.
			if (et_repassword.length() < 6) {
				ToastUtils.showToast(mAct, "密码位数不能小于6");
				break;
			}
			// A mismatch clears both password fields, so the user enters them again together.
			if (!repassword.toString().equals(password.toString())) {// 判断两次输入的密码是否一致
				ToastUtils.showToast(mAct, "两次密码输入不一致，请重新输入");
				et_password.getText().clear();
				et_repassword.getText().clear();
				break;
			}
			if (ToolValidation.checkMobileVerifyCode(verify)==false) {
				ToastUtils.showToast(mAct, "验证码错误");
				break;
			}

			// The MD5 digest becomes the chat account password; the plain password is passed along
			// separately for the backend step.
			String md5Passwd = new ToolMD5().getMD5ofStr(password);
			//这里在环信成功后做注册操作
			register(phone, md5Passwd,password,verify);

			break;
		case R.id.go_login:
			// Opening login finishes this screen, so pressing back does not return here.
			Intent intent = new Intent(this,LoginAct.class);
			startActivity(intent);
			finish();
			break;
		case R.id.title_liv:
			finish();
			break;
		default:
			break;
		}
	}

	//这里做验证码的获取
	private void httpGetVerifiCode(String phone)
	{
		// Posts the phone number, wrapped by Submit.postSubmit4, to /common/vcode. Only info code
		// 888 gets a reaction, a toast and a countdown on the code button; 108, 205 and any other
		// code are ignored without a message.
		String url = Constance.Encryption.URL + "/common/vcode";
		JSONObject d_params = new JSONObject();
		try {
			d_params.put("mobile", phone);

			String content = Submit.postSubmit4(d_params);
			Lg.d("httpGetVerifiCode_content+++",""+content);

			JsonObjectPostRequest request = new JsonObjectPostRequest(url,content , new Response.Listener<JSONObject>() {

				@Override
				public void onResponse(JSONObject jsonObject) {
					JEntity jEntity = mGsonUtils.jsonToObject(jsonObject.toString(), JEntity.class);
					JEntity.JInfoEntity jInfo = jEntity.getJInfo();
					String infoCode = jInfo.getInfoCode();
					Lg.d(className+"TelephoneOrderConfirmAct_httpGetOrderDetails_infocode",""+jInfo.getInfoCode());
					switch (infoCode) {
					case "888"://请求成功

						ToastUtils.showToast(mAct, "获取验证码成功");

						// 按钮倒计时5分钟
						TimeCountUtil timeCountUtil = new TimeCountUtil(mAct, Constance.TimeInApplication.VESCODE_TIMEOUT, Constance.TimeInApplication.COUNT_DOWN_INTERVAL,bt_verification_code);
						// The countdown runs on the code button for VESCODE_TIMEOUT in
						// COUNT_DOWN_INTERVAL steps.
						timeCountUtil.start();

						break;
					case "108":
						break;
					case "205":
						break;
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError volleyError) {
					ToastUtils.showToast(mAct, "服务器连接异常");
				}
			});
			// The timeout is raised to 20000 ms per attempt while the default retry count and
			// backoff are kept; a final failure shows the connection toast.
			request.setRetryPolicy(new DefaultRetryPolicy(20000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
					DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			RequestManager.getRequestQueue().add(request);

		} catch (Exception e) {
			// A failure while building the request is only printed; the user sees no message.
			e.printStackTrace();
		}
	}


	/**
	 * Takes the plain password and hashes it here with ToolMD5; u_params stays empty, and both
	 * objects are wrapped by Submit.postSubmitLogin. Unlike the code request, this request keeps
	 * the queue's default retry policy.
	 */
	public void httpCommitRegister(String mobile,String passwd,String vcode) {
		Lg.d(className+"httpCommitRegister++++","aaaaaaaaaaaaaaaaaaaaaaaaaaa");
		String url = Constance.Encryption.URL + "/doctor/login/reg";
		JSONObject u_params = new JSONObject();
		JSONObject d_params = new JSONObject();

		String md5Passwd = new ToolMD5().getMD5ofStr(passwd);
		try {
			d_params.put("passwd", md5Passwd);
			d_params.put("mobile", mobile);
			d_params.put("vcode", vcode);

			String paramsString = Submit.postSubmitLogin(u_params, d_params);

			JsonObjectPostRequest request = new JsonObjectPostRequest(url,
					paramsString, new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject jsonObject) {

					Lg.d("httpCommitRegister_jsonObject+++++++++",""+jsonObject);
					JEntity jEntity = mGsonUtils.jsonToObject(jsonObject.toString(), JEntity.class);
					JEntity.JInfoEntity jInfo = jEntity.getJInfo();
					String infoCode = jInfo.getInfoCode();
					Lg.d(className+"httpCommitRegister_InfoCode++++",""+jInfo.getInfoCode());
					switch (infoCode) {
					case "888":// 注册成功

						// On success the caller receives the phone and the plain password as
						// extras with result code 101; both values come from the fields, not from
						// the method arguments.
						Intent intent = new Intent();
						intent.putExtra("mobile",phone);
						intent.putExtra("passwd",password);
						setResult(101, intent);

						ToastUtils.showToast(mAct, "注册成功，果断登录");
						finish();
						break;
					// The other listed backend codes each show a toast and keep the screen open;
					// codes not listed do nothing.
					case "101":// 账号为空
						ToastUtils.showToast(mAct, "账号为空");
						break;
					case "100":// 账号密码为空
						ToastUtils.showToast(mAct, "账号密码为空");
						break;
					case "102":// 手机号码为空
						ToastUtils.showToast(mAct, "手机号码空");
						break;
					case "103":
						ToastUtils.showToast(mAct, "验证码错误");
						break;
					case "104":
						ToastUtils.showToast(mAct, "验证码超时");
						break;
					case "106":
						ToastUtils.showToast(mAct, "账号已经存在");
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
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Created as a field while the activity is built on the main thread, so messages posted from
	 * the timer thread are handled on the main thread, where the button may be changed.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {

			case REGISTER_SUCCESS:// 注册成功

				break;

			case VCODETIME:
				// 验证码失效，改变按钮为可用
				vcodeFlag = false;
				bt_verification_code.setEnabled(true);
				break;
			default:
				// 开启一个计时器，验证码五分钟失效
				ToastUtils.showToast(mAct, "验证码将在5分钟后失效");
				vcodeFlag = true;
				bt_verification_code.setEnabled(false);
				startVcodeExpiryTimer();
				break;
			}
		};
	};

	/**
	 * 计时器闹铃
	 */
	private void startVcodeExpiryTimer() {
		// Timer(true) runs its task on a daemon thread that does not keep the process alive. After
		// VESCODE_TIMEOUT it posts VCODETIME, and mHandler then re-enables the code button.
		Timer timer = new Timer(true);
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				mHandler.sendEmptyMessage(VCODETIME);
			}
		}, Constance.TimeInApplication.VESCODE_TIMEOUT);
	}

	/**
	 * 初始化用户输入信息
	 */
	private void initInfo() {
		// All four values are trimmed, so leading and trailing spaces never count toward the
		// length checks.
		password = et_password.getText().toString().trim();
		repassword = et_repassword.getText().toString().trim();
		phone = et_phone.getText().toString().trim();
		verify = et_verify.getText().toString().trim();
		
	}
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// The values are refreshed here because a focus change can come before any click or text
		// change.
		initInfo();
		switch (v.getId()) {
		case R.id.et_phone:
			// Each case acts only when its field loses focus, and checks the field just left.
			if (!et_phone.hasFocus()) {
				Lg.i("et_phone");
				// A number passes only if checkMobilePhoneNumber accepts it and it has at least 11
				// characters.
				if (ToolValidation.checkMobilePhoneNumber(phone) == false
						|| phone.length() < 11) {
					ToastUtils.showToast(mAct, "手机号码格式不正确或少于11位");
				}
			}
			break;
		case R.id.et_password:
			if(!et_password.hasFocus()){
				if (password.length() < 6) {
					ToastUtils.showToast(mAct, "密码位数不能小于6");
				}
			}
			break;
		case R.id.et_repassword:
			if(!et_repassword.hasFocus()){
				// Leaving the repeat field with a mismatch clears both passwords, as the register
				// button does.
				if (!repassword.toString().equals(password.toString())) {
					ToastUtils.showToast(mAct, "两次密码输入不一致，请重新输入");
					et_password.getText().clear();
					et_repassword.getText().clear();
				}
			}
			break;
		case R.id.et_verify:
			if(!et_verify.hasFocus()){
				if (verify.length() < 6) {
					ToastUtils.showToast(mAct, "验证码不正确");
				}
			}
			break;
		default:
			break;
		}
	}
	class EditChangedListener implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Each text change in any watched field re-reads all four fields.
			initInfo();
			if (ToolValidation.isBlankString(phone) || phone.length() < 11) {
				if (vcodeFlag) {
				}
			}
			if (!ToolValidation.isBlankString(phone) && phone.length() == 11) {
				if (vcodeFlag) {
				}
			}
			if (ToolValidation.isBlankString(password)
					|| ToolValidation.isBlankString(repassword)
					|| ToolValidation.isBlankString(verify) || vcodeFlag) {
			}
			if (!ToolValidation.isBlankString(password)
					&& !ToolValidation.isBlankString(repassword)
					&& !ToolValidation.isBlankString(verify) && vcodeFlag) {
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	}
	/**
	 *
	 * 注册
	 * @param username
	 * @param md5Passwd
	 * @param plainPasswd
	 * @param vcode
	 */
	public void register(String username, String md5Passwd, final String plainPasswd, final String vcode) {
		// 判断注册的用户名不为空
		if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(md5Passwd)
				) {

			// Reached only with a non-empty username and digest; otherwise register returns
			// without any feedback.
			pd = new ProgressDialog(mAct);
			pd.setMessage(getResources().getString(R.string.Is_the_registered));//正在注册...
			pd.show();

			// createAccountOnServer is called on a new thread. Both outcomes return through
			// runOnUiThread, so the dialog, the toasts and the backend request all run on the main
			// thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// The chat account name is the phone number prefixed with "e", and its
						// password is the MD5 digest.
						EMChatManager.getInstance().createAccountOnServer("e" + username, md5Passwd);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// The dialog is dismissed only while the activity is not
								// finishing.
								if (!RegisterAct.this.isFinishing()){
									pd.dismiss();
								}
								// 保存用户名
								MyApp.getInstance().setUserName("e" + username);
								// Backend registration uses the phone field, not the username
								// argument; when called from onClick, both hold the same trimmed
								// number.
								httpCommitRegister(phone, plainPasswd, vcode);
							}
						});
					} catch (final EaseMobException e) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (!RegisterAct.this.isFinishing())
									pd.dismiss();
								int errorCode = e.getErrorCode();
								// Error -1015 means the chat account already exists, and
								// registration still continues with the backend; every other error
								// code ends with a toast.
								if (errorCode == -1001) {// 网络异常
									Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_anomalies), Toast.LENGTH_SHORT).show();
								} else if (errorCode == -1015) {// 用户已存在
									httpCommitRegister(phone, plainPasswd, vcode);
								} else if (errorCode == -1021) {// 无权限
									Toast.makeText(getApplicationContext(), getResources().getString(R.string.registration_failed_without_permission), Toast.LENGTH_SHORT).show();
								} else if (errorCode == -1025) {// 用户名非法
									Toast.makeText(getApplicationContext(), getResources().getString(R.string.illegal_user_name), Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(getApplicationContext(), getResources().getString(R.string.Registration_failed) + e.getMessage(), Toast.LENGTH_SHORT).show();
								}
							}
						});
					}
				}
			}).start();

		}
	}
}
