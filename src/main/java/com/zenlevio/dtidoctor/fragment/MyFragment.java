/*
 * Builds the profile tab of the doctor app: it inflates the layout, fills the annotated view
 * fields, and routes the tappable rows through one click handler that opens a screen or, for
 * account-only rows, shows a toast when nobody is logged in. onStart refreshes the header from the
 * login flag and stored preferences, falling back from a cached Base64 head picture to downloading
 * the picture URL on a background task, which then caches it as Base64. initData asks the server
 * for the latest version code; a newer one with a download URL shows a red marker, and tapping the
 * version row downloads the APK, compares its package name and signatures with the installed app,
 * and opens the installer. A popup lets the user take or pick a photo, which onActivityResult
 * shrinks, encodes and posts to the server.
 */
package com.zenlevio.dtidoctor.fragment;

import com.zenlevio.dtidoctor.utils.Constance;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.easemob.EMCallBack;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zenlevio.dtidoctor.R;
import com.zenlevio.dtidoctor.act.my.AboutUs;
import com.zenlevio.dtidoctor.act.my.BanQuanShuoMingAct;
import com.zenlevio.dtidoctor.act.my.ChangePassAct;
import com.zenlevio.dtidoctor.act.my.HelpForUseAct;
import com.zenlevio.dtidoctor.act.my.IntroduceAct;
import com.zenlevio.dtidoctor.act.my.LoginAct;
import com.zenlevio.dtidoctor.act.my.PersonInfoAct;
import com.zenlevio.dtidoctor.act.my.QrCodeAct;
import com.zenlevio.dtidoctor.act.my.SetBusinessAct;
import com.zenlevio.dtidoctor.common.BaseFragment;
import com.zenlevio.dtidoctor.entity.JEntity;
import com.zenlevio.dtidoctor.entity.JInfo;
import com.zenlevio.dtidoctor.entity.data.JDataEntity;
import com.zenlevio.dtidoctor.photo.util.FileUtils;
import com.zenlevio.dtidoctor.photo.util.PublicWay;
import com.zenlevio.dtidoctor.photo.util.Res;
import com.zenlevio.dtidoctor.utils.ConvertUtils;
import com.zenlevio.dtidoctor.utils.Lg;
import com.zenlevio.dtidoctor.utils.Submit;
import com.zenlevio.dtidoctor.utils.TextUtil;
import com.zenlevio.dtidoctor.utils.ToolImage;
import com.zenlevio.dtidoctor.utils.ToolValidation;
import com.zenlevio.dtidoctor.utils.ab.AbLogUtil;
import com.zenlevio.dtidoctor.utils.ab.AbStrUtil;
import com.zenlevio.dtidoctor.utils.ab.AbToastUtil;
import com.zenlevio.dtidoctor.utils.http.JsonObjectPostRequest;
import com.zenlevio.dtidoctor.utils.http.RequestManager;
import com.zenlevio.dtidoctor.utils.http.requests.HttpCallBack;
import com.zenlevio.dtidoctor.utils.sys.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * initData and onStart dereference the injected view fields, so they depend on initView having run
 * ViewUtils.inject first.
 */
public class MyFragment extends BaseFragment implements OnClickListener {
	
	MyFragment fragment;

	@ViewInject(R.id.rl_personinfo)
	RelativeLayout rl_personinfo;

	@ViewInject(R.id.ll_about)
	LinearLayout ll_about;

	@ViewInject(R.id.bt_exit)
	Button bt_exit;

	@ViewInject(R.id.ll_changepassword)
	LinearLayout ll_changepassword;

	@ViewInject(R.id.ll_introduce)
	LinearLayout ll_introduce;

	@ViewInject(R.id.ll_usinghelp)
	LinearLayout ll_usinghelp;

	@ViewInject(R.id.title)
	TextView title;

	@ViewInject(R.id.title_liv)
	ImageView title_liv;

	@ViewInject(R.id.title_rtext)
	TextView title_rtext;

	@ViewInject(R.id.iv_head)
	ImageView iv_head;

	@ViewInject(R.id.tv_doctorname)
	TextView tv_doctorname;
	
	@ViewInject(R.id.tv_doctorLevel)
	TextView tv_doctorLevel;

	@ViewInject(R.id.tv_login)
	TextView tv_login;

	@ViewInject(R.id.ll_business)
	LinearLayout ll_business;

	@ViewInject(R.id.ll_copyright)
	LinearLayout ll_copyright;

	@ViewInject(R.id.rl_about_version)
	RelativeLayout rl_about_version;

	@ViewInject(R.id.tv_current_version)
	TextView tv_current_version;

	@ViewInject(R.id.tv_update_red)
	TextView tv_update_red;

	@ViewInject(R.id.ll_doctorinfo)
	LinearLayout ll_doctorinfo;
	
	@ViewInject(R.id.ll_myqrcode)
	LinearLayout ll_myqrcode;

	/**
	 * Created anew by each logout call and dismissed from the logout callbacks on the UI thread.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Download URL of the newer APK from the version response; it stays null until that response
	 * arrives and is then handed to the upgrade dialog.
	 */
	private String fpath;
	/**
	 * Human-readable version label from the server, shown in tv_current_version when it is not
	 * empty.
	 */
	private String showCode;

	public static MyFragment newInstance() {
		MyFragment fragment = new MyFragment();
		return fragment;
	}

	@SuppressLint("InflateParams")
	@Override
	public View initView(LayoutInflater inflater) {
		Res.init(getActivity());
		Lg.d(
				className + "MyFragment+++",
				"MyFragment被创建了。。。");
		PublicWay.num = 1;
		View v;
		v = View.inflate(getActivity(), R.layout.fragment_my, null);
		// Injection fills each @ViewInject field from v; initPopWindow and initData both use those
		// fields afterwards.
		ViewUtils.inject(this, v);
		// Building the popup here means pop and ll_popup exist before any tap on the head image
		// reaches onClick.
		initPopWindow();
		return v;
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		title.setText("我的");
		// The title bar's left image and right text are hidden on this tab, although the left
		// image still gets a listener below.
		title_liv.setVisibility(View.GONE);
		title_rtext.setVisibility(View.GONE);
		title_liv.setOnClickListener(this);
		rl_personinfo.setOnClickListener(this);
		ll_introduce.setOnClickListener(this);
		ll_changepassword.setOnClickListener(this);
		ll_usinghelp.setOnClickListener(this);
		ll_business.setOnClickListener(this);
		ll_usinghelp.setOnClickListener(this);
		ll_about.setOnClickListener(this);
		iv_head.setOnClickListener(this);
		ll_copyright.setOnClickListener(this);
		bt_exit.setOnClickListener(this);
		tv_login.setOnClickListener(this);
		rl_about_version.setOnClickListener(this);
		ll_myqrcode.setOnClickListener(this);
		// The version request starts after the views are wired, because its callback writes to
		// tv_current_version and tv_update_red.
		httpGetAppVersion();
	}

	@Override
	protected void lazyLoad() {
		// Only logs when the base class marks the fragment visible; nothing is loaded here.
		if (isVisible) {
			Lg.d("lazyLoad", "调用了lazyLoad");
		}
	}

	@Override
	public void onStart() {
		// Runs on every return to the fragment, so the header follows login changes made in
		// LoginAct or by logout.
		super.onStart();
		Lg.d("onStart", "调用了 onStart");
		if (app.IsLogin) {
			bt_exit.setVisibility(View.VISIBLE);
			tv_login.setVisibility(View.GONE);
			ll_doctorinfo.setVisibility(View.VISIBLE);
			if (!ToolValidation.isBlankString(preferences.getDoctorName())) {
				tv_doctorname.setText(user.getDoctorName());
			}
			if (!ToolValidation.isBlankString(user.getDoctorLevel())) {
				tv_doctorLevel.setText(user.getDoctorLevel());
			}
			// Head picture source order: the cached Base64 string in preferences, then the remote
			// URL, then the built-in placeholder icon. Once the download task has cached the
			// Base64 string, later calls skip the network.
			if (!ToolValidation.isBlankString(preferences.getHeadpic())) {
				Lg.d(className + "getHeadImg 111111++++",
						"" + preferences.getHeadpic());
				Bitmap bitmap = StringToBitmap(preferences.getHeadpic());
				iv_head.setImageBitmap(bitmap);
			} else if (!ToolValidation.isBlankString(preferences

			.getHeadImgUrl())) {
				Lg.d(className + "getHeadImg 222222++++", "" + preferences

				.getHeadImgUrl());
				try {
					// The task fetches off the main thread and sets iv_head plus the cached string
					// in its onPostExecute.
					DownloadImageTask downloadImageTask = new DownloadImageTask();
					downloadImageTask.execute(preferences.getHeadImgUrl());
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				iv_head.setImageResource(R.mipmap.icon_land);
			}
		} else {
			// Logged out: doctor details and the exit button are hidden, the login link and the
			// placeholder head are shown.
			ll_doctorinfo.setVisibility(View.GONE);
			tv_login.setVisibility(View.VISIBLE);
			bt_exit.setVisibility(View.GONE);
			iv_head.setImageResource(R.mipmap.icon_land);
		}
	}

	class DownloadImageTask extends AsyncTask<String, Integer, Boolean> {
		@Override
		protected Boolean doInBackground(String... arg0) {
			System.out.println("[downloadImageTask->]doInBackground "
					+ arg0[0]);
			// Only the first URL is used and true is returned regardless, so onPostExecute judges
			// success by whether mDownloadImage is null.
			mDownloadImage = getNetWorkBitmap(arg0[0]);
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			Lg.d(className + "getHeadImg imageURIHeadpic++++",
					"" + mDownloadImage);
			Bitmap bitmap = null;
			String headpicBase64 = null;
			// A failed download leaves the header as it was and caches nothing.
			if (mDownloadImage != null) {
				bitmap = ToolImage.compressImage(mDownloadImage);
				Lg.d(className + "getHeadImg bitmap++++", "" + bitmap);
			}
			if (bitmap != null) {
				iv_head.setImageBitmap(bitmap);
				// The compressed bitmap, not the original, is encoded and cached, and that string
				// is what onStart decodes next time through StringToBitmap.
				headpicBase64 = bitmapToBase64(bitmap);
			}
			if (headpicBase64 != null && !TextUtil.isNull(headpicBase64)) {
				Lg.d(className + "getHeadImg headpicBase64++++",
						"" + headpicBase64);
				preferences.setHeadpic(headpicBase64);
			}
			System.out.println("result = " + result);
			super.onPostExecute(result);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}
	}

	/**
	 * Blocking HTTP fetch that returns null on a malformed URL, an I/O error, or a stream
	 * BitmapFactory cannot decode; it must run off the main thread.
	 */
	public static Bitmap getNetWorkBitmap(String urlString) {
		URL imgUrl = null;
		Bitmap bitmap = null;

		try {
			imgUrl = new URL(urlString);
			HttpURLConnection urlConn = (HttpURLConnection) imgUrl
					.openConnection();
			urlConn.setDoInput(true);
			urlConn.connect();
			InputStream is = urlConn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (MalformedURLException e) {
			System.out.println("[getNetWorkBitmap->]MalformedURLException");
			e.printStackTrace();
		} catch (IOException e) {
			System.out.println("[getNetWorkBitmap->]IOException");
			e.printStackTrace();
		}

		return bitmap;
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.iv_head:
			// A logged-in user gets the photo popup slid in from the bottom; otherwise the tap
			// leads to LoginAct.
			if (app.IsLogin) {
				ll_popup.startAnimation(AnimationUtils.loadAnimation(
						getActivity(), R.anim.activity_translate_in));
				pop.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			} else {
				intent = new Intent(getActivity(), LoginAct.class);
				startActivityForResult(intent, 1);
			}
			break;
		case R.id.tv_login:// 去登录
			if (!app.IsLogin) {
				intent = new Intent(getActivity(), LoginAct.class);
				startActivityForResult(intent, 1);
			}
			break;
		case R.id.rl_personinfo:// 个人信息页
			if (app.IsLogin) {
				intent = new Intent(getActivity(), PersonInfoAct.class);
				startActivity(intent);
			} else {
				ToastUtils.showToast(mAct, "请先登录");
			}
			break;
		case R.id.ll_changepassword:// 修改密码页
			if (app.IsLogin) {
				intent = new Intent(getActivity(), ChangePassAct.class);
				startActivity(intent);
			} else {
				ToastUtils.showToast(mAct, "请先登录");
			}
			break;
		case R.id.ll_introduce:// 简介
			if (app.IsLogin) {
				intent = new Intent(getActivity(), IntroduceAct.class);
				startActivity(intent);
			} else {
				ToastUtils.showToast(mAct, "请先登录");
			}
			break;
		case R.id.ll_business:// 营业时间设置
			if (app.IsLogin) {
				intent = new Intent(getActivity(), SetBusinessAct.class);
				startActivity(intent);
			} else {
				ToastUtils.showToast(mAct, "请先登录");
			}
			break;
		case R.id.ll_myqrcode://二维码
			if (app.IsLogin) {
				intent = new Intent(getActivity(), QrCodeAct.class);
				startActivity(intent);
			} else {
				ToastUtils.showToast(mAct, "请先登录");
			}
				break;
			case R.id.ll_about:// 关于页
				intent = new Intent(getActivity(), AboutUs.class);
				startActivity(intent);
				break;
			case R.id.ll_usinghelp:// 使用帮助
				intent = new Intent(getActivity(), HelpForUseAct.class);
				startActivity(intent);
				break;
			case R.id.ll_copyright:// 版权声明
				intent = new Intent(getActivity(), BanQuanShuoMingAct.class);
				startActivity(intent);
				break;
			case R.id.rl_about_version:// 版本升级
				// The upgrade offer depends only on the red marker, which httpGetAppVersion shows
				// just when a newer code and a non-empty download URL arrived, so fpath holds that
				// URL here.
				if (tv_update_red.getVisibility() == View.VISIBLE) {
					ShowDia("发现新版本，是否更新 ? ", "", fpath);
				} else {
					AbToastUtil.showToast(mAct, "当前已是最新");
				}
				break;
			case R.id.bt_exit:// 注销
				if (!app.IsLogin) {
					ToastUtils.showToast(mAct, "请先登录哟！！！！");
				} else {
					ShowDia("确定退出吗？");
				}
				break;
		default:
			break;
		}
	}

	// 退出登录
	public void ShowDia(String titlemsg) {
		// The custom layout is set after show(), so it replaces the content the dialog installs
		// when first shown, and the buttons are then found inside that window.
		final AlertDialog dlg = new AlertDialog.Builder(mAct).create();
		dlg.show();
		Window window = dlg.getWindow();
		dlg.setCanceledOnTouchOutside(false);
		window.setWindowAnimations(R.style.dialogWindowAnim);
		// 清除FLAG_ALT_FOCUSABLE_IM，允许对话框弹出输入法
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		window.setContentView(R.layout.ch_alert_dialog);
		// 为确认按钮添加事件,执行退出应用操作
		Button ok = (Button) window.findViewById(R.id.btn_sure);
		Button cancel = (Button) window.findViewById(R.id.btn_cancel);
		cancel.setVisibility(View.VISIBLE);
		// 增加说明文字的gravity属性
		((TextView) window.findViewById(R.id.alert_message)).setGravity(
				Gravity.LEFT);
		TextView title = (TextView) window.findViewById(R.id.title);
		title.setText(titlemsg);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirm hands the dialog to logout, which dismisses it only on success; on
				// failure only the progress dialog closes and this one stays open.
				logout(dlg);
			}
		});
		// 关闭alert对话框架
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
	}

	void logout(final AlertDialog dlg) {
		progressDialog = new ProgressDialog(mAct);
		String loggingOutText = getResources().getString(R.string.Are_logged_out);
		progressDialog.setMessage(loggingOutText);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();

		// 调用sdk的注销方法
		app.logout(true, new EMCallBack() {
			@Override
			public void onSuccess() {
				getActivity().runOnUiThread(new Runnable() {

					public void run() {
						progressDialog.dismiss();
						if (dlg != null) {
							dlg.dismiss();
						}
						// Stored preferences are cleared and the login flag reset only after a
						// successful logout, and then LoginAct is opened.
						preferences.clear();
						app.IsLogin = false;

						ToastUtils.showToast(mAct, "退出成功");
						Intent it = new Intent(mAct, LoginAct.class);

						startActivity(it);
					}
				});

			}

			@Override
			public void onProgress(int progress, String status) {

			}

			@Override
			public void onError(int code, String message) {
				getActivity().runOnUiThread(new Runnable() {
					public void run() {
						progressDialog.dismiss();
						Toast.makeText(mAct, "退出失败", Toast.LENGTH_SHORT).show();
					}
				});

			}
		});

	}

	/**
	 * 获取服务器上的最新版本信息
	 */
	private void httpGetAppVersion() {
		// Posts system-account parameters plus this app's version code; Submit.postSubmitLogin
		// builds the request body from both objects.
		String url = Constance.Encryption.URLUP + "/mobile/versions/load/ver";
		Lg.d("httpGetAppVersion+++++", url);
		JSONObject u_params = new JSONObject();
		JSONObject d_params = new JSONObject();
		try {
			u_params.put("sysAccount", "doctoraccount");
			u_params.put("sysPwd", "SYS_PASSWORD_PLACEHOLDER");
			d_params.put("sysKey", "doctorupdate");
			d_params.put("vCode", getVersionCode());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String content = Submit.postSubmitLogin(u_params, d_params);
		Http(url, content, dialogMsg, new HttpCallBack() {
			@Override
			public void success(JSONObject jsonObject) {

				// The same response JSON is parsed twice: once as the file entity for the update
				// fields and once as JInfo for the status code.
				com.zenlevio.dtidoctor.entity.File fileData = mGsonUtils
						.jsonToObject(jsonObject.toString(),
								com.zenlevio.dtidoctor.entity.File.class);
				JInfo jInfo = mGsonUtils.jsonToObject(jsonObject.toString(),
						JInfo.class);
				Lg.d("httpGetAppVersion fileData", fileData.toString());
				Lg.d("httpGetAppVersion jInfo", jInfo.toString());

				String infoCode = jInfo.getInfoCode();
				// Only this code fills the version fields; a second code clears login and opens
				// LoginAct, and a third is only logged.
				if (!TextUtil.isNull(infoCode) && infoCode.equals("888")) {
					if (fileData != null) {
						fpath = fileData.getUpUrl();
						showCode = fileData.getShowCode();// 显示版本
						if (!TextUtil.isNull(showCode)) {
							tv_current_version.setText(showCode);
						}

						int upNumber = Integer.parseInt(fileData.getvCode());
						Log.d("tatt--", upNumber + "");
						// An upNumber of 0, or one not above the installed code, means no update.
						// Example: installed 12 and server 13 with a non-empty upUrl shows the red
						// marker; server 12 shows the up-to-date label.
						if (upNumber == 0 || upNumber <= getVersionCode()) {

							tv_update_red.setVisibility(View.GONE);
							tv_current_version.setText("已是最新");
							AbLogUtil.i("upDown", "无最新版本");
						} else {

							// Without a download URL the marker stays hidden, so a tap on the
							// version row reports the app as current even when the server code is
							// higher.
							if (!AbStrUtil.isEmpty(fpath)) {
								tv_update_red.setVisibility(View.VISIBLE);
							}
						}
					}
				} else if (!TextUtil.isNull(infoCode)
						&& infoCode.equals("811")) {
					ToastUtils.showToast(mAct, "账号或密码错误，请重新登录");
					app.IsLogin = false;
					preferences.clear();
					Intent it = new Intent(mAct, LoginAct.class);
					startActivity(it);

				} else if (!TextUtil.isNull(infoCode)
						&& infoCode.equals("850")) {
					AbLogUtil.i("version==", "缺少系统参数 系统sysKey/主数据vCode");
				}
			}

			@Override
			public void failed(String result) {

			}
		}, false);
	}

	// 获取应用版本
	public float getVersionCode() {
		// Returns the installed versionCode widened to float, or 0 when the package lookup throws;
		// the same float is sent as vCode in the request.
		float version = 0.0f;
		try {
			PackageManager manager = mAct.getPackageManager();
			PackageInfo info = manager.getPackageInfo(mAct.getPackageName(), 0);
			version = info.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}

	// 版本升级
	public void ShowDia(String titlemsg, String contentmsg, final String fpath) {
		final AlertDialog dlg = new AlertDialog.Builder(mAct).create();
		dlg.show();
		Window window = dlg.getWindow();
		dlg.setCanceledOnTouchOutside(false);
		window.setWindowAnimations(R.style.dialogWindowAnim);
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		window.setContentView(R.layout.ch_alert_dialog);
		// 确认按钮点击
		Button ok = (Button) window.findViewById(R.id.btn_sure);
		// 取消按钮点击
		Button cancel = (Button) window.findViewById(R.id.btn_cancel);
		cancel.setVisibility(View.VISIBLE);
		// content
		TextView tv_content = (TextView) window.findViewById(R.id.alert_message);
		tv_content.setGravity(Gravity.LEFT);
		// title
		TextView title = (TextView) window.findViewById(R.id.title);
		title.setText(titlemsg);
		// The message area shows contentmsg; the version-row tap passes an empty string, so only
		// the title carries text.
		tv_content.setText(contentmsg);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog closes before the download task starts, and the task uses the URL
				// passed to this method.
				dlg.dismiss();
				ApkLoadTask apkLoadTask = new ApkLoadTask();
				apkLoadTask.execute(fpath);
			}
		});
		// 关闭alert对话框架
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
	}

	// 异步下载新版本
	class ApkLoadTask extends AsyncTask<String, Integer, String> {
		/**
		 * Set on the UI thread by the dialog's cancel listener or by onCancelled, and read by the
		 * download loop on the worker thread; it ends the loop and keeps the installer from
		 * opening.
		 */
		private boolean isCancel;
		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (dialog == null) {
				dialog = new ProgressDialog(mAct);
			}
			dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			dialog.setMessage("下载中");
			// Cancelling the progress dialog both cancels the task and sets isCancel, so the read
			// loop exits at its next check.
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					cancel(true);
					isCancel = true;
				}
			});
			dialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			// Any exception during download leaves apkPath null, which onPostExecute treats as
			// nothing to install.
			String path = params[0];
			String apkPath = null;
			try {
				apkPath = downloadApkByPath(path);
			} catch (Exception e) {

				e.printStackTrace();
			}
			return apkPath;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			// Each progress value is a chunk length in bytes added to the running total, matching
			// the maximum set from the content length. Example: a 1024-byte read moves the bar by
			// 1024 units.
			dialog.setProgress(dialog.getProgress() + values[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			// The installer opens only for a non-null path from a download that finished, was not
			// cancelled and passed the signature check.
			if (result != null && !isCancel) {

				preferences.setComeState(false);
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// The saved file is opened with the package-archive MIME type in a new task, which
				// hands it to the system installer.
				intent.setDataAndType(Uri.fromFile(new File(result)),
						"application/vnd.android.package-archive");
				dialog.setCancelable(false);
				startActivity(intent);
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			isCancel = true;
		}

		private String downloadApkByPath(String path) throws Exception {
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setReadTimeout(5000);
			conn.setRequestMethod("GET");
			// The file takes the last URL path segment as its name, so a path ending in
			// /doctor.apk is saved as SDPATH/doctor.apk.
			String fileName = path.substring(path.lastIndexOf("/") + 1);
			String apkPath = FileUtils.SDPATH + "/" + fileName;
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				// getContentLength returns -1 when the server sends no length, and that value
				// becomes the progress maximum.
				int max = conn.getContentLength();
				dialog.setMax(max);
				InputStream inputStream = conn.getInputStream();
				FileOutputStream os = new FileOutputStream(apkPath);
				byte[] buffer = new byte[1024];
				int len;
				try {
					while (!isCancel) {
						len = inputStream.read(buffer);
						if (len == -1) {
							break;
						}
						os.write(buffer, 0, len);
						publishProgress(len);
						Log.i("INFO", "loading");
					}
				} finally {
					os.close();
					inputStream.close();
				}
				// A finished download not signed like this app is deleted and null returned; a
				// cancelled one skips the check, and the installer step still refuses it because
				// isCancel is set.
				if (!isCancel && !isSignedAsThisApp(apkPath)) {
					new File(apkPath).delete();
					return null;
				}
			} else {
				// A non-200 response returns null before any file is created.
				return null;
			}
			return apkPath;
		}

		/**
		 * Accepts the archive only if it parses, carries signatures, has this app's package name,
		 * and its signature array equals the installed one element by element in order; a failed
		 * lookup returns false.
		 */
		private boolean isSignedAsThisApp(String apkPath) {
			PackageManager pm = mAct.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apkPath,
					PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null
					|| !mAct.getPackageName().equals(archive.packageName)) {
				return false;
			}
			try {
				PackageInfo installed = pm.getPackageInfo(
						mAct.getPackageName(), PackageManager.GET_SIGNATURES);
				return installed.signatures != null
						&& Arrays.equals(installed.signatures, archive.signatures);
			} catch (PackageManager.NameNotFoundException e) {
				return false;
			}
		}
	}

	// 选择头像上传
	private PopupWindow pop = null;
	/**
	 * Sheet inside the popup that onClick slides in; the dismiss paths here clear that animation
	 * as well.
	 */
	private LinearLayout ll_popup;

	@SuppressLint("InflateParams")
	// 打开相册或相机
	private void initPopWindow() {
		// Built once per view creation; the full-width popup holds camera, album and cancel
		// buttons.
		pop = new PopupWindow(getActivity());// 实例化
		View view = getActivity().getLayoutInflater().inflate(
				R.layout.item_photo_popupwindows, null);// PopupWindow视图
		ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
		pop.setWidth(LayoutParams.MATCH_PARENT);// 設置彈出窗口宽度
		pop.setHeight(LayoutParams.WRAP_CONTENT);// 設置彈出窗口高度
		// A background drawable together with outside-touchable lets a touch outside the popup
		// dismiss it.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);// 設置弹出窗口是否能点击外面关闭
		pop.setContentView(view);// 设置弹出窗口的View
		RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
		Button bt_photo = (Button) view
				.findViewById(R.id.item_popupwindows_camera);
		Button bt_album = (Button) view
				.findViewById(R.id.item_popupwindows_Photo);
		Button bt_cancle = (Button) view.findViewById(R.id.item_popupwindows_cancel);
		// A tap on the surrounding parent area dismisses the popup as well.
		parent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		bt_photo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// A timestamp name gives each capture a new file, and mCurrentPhotoFile keeps
					// it so onActivityResult can read what the camera wrote there, since with
					// EXTRA_OUTPUT the image is saved to that file.
					mFileName = System.currentTimeMillis() + ".jpg";
					mCurrentPhotoFile = new File(FileUtils.SDPATH, mFileName);
					Intent intent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(mCurrentPhotoFile)); // 把保存地址告诉相机
					startActivityForResult(intent, Constance.Front_End_Generic.CAMERA_WITH_DATA);
				} catch (Exception e) {
					// Any failure while starting the camera shows the same camera-not-found toast,
					// and the popup still closes.
					AbToastUtil.showToast(mAct, "未找到系统相机程序");
				}
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		bt_album.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Intent intent;
					// Below KitKat a generic image chooser is used; from KitKat on, a pick from
					// the external media store, whose URIs getPath can query.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
						intent = new Intent(Intent.ACTION_GET_CONTENT);
						intent.setType("image/*");
					} else {
						intent = new Intent(Intent.ACTION_PICK,
								android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					}
					startActivityForResult(intent, Constance.Front_End_Generic.PHOTO_PICKED_WITH_DATA);
				} catch (ActivityNotFoundException ex) {
					AbToastUtil.showToast(mAct, "没有找到照片");
				}
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		bt_cancle.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
	}

	private byte[] base64Bytes;
	private String img;
	private Bitmap headBitmap;
	/**
	 * Written by DownloadImageTask on its worker thread and read in its onPostExecute.
	 */
	private Bitmap mDownloadImage;

	private String photoUri;
	private String mFileName;// 照片名字
	private File mCurrentPhotoFile;// 照相机拍照得到的图片
	private static final String DOCTORHEADPIC = "doctorHeadPic";
	private File PHOTO_DIR = null;
	private static final int TAKE_PICTURE = 0x000008;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than OK, including backing out of the camera, is only logged.
		if (resultCode == Activity.RESULT_OK) {
			Bitmap bitmap = null;
			switch (requestCode) {
			// 相册
			case Constance.Front_End_Generic.PHOTO_PICKED_WITH_DATA:
				if (data != null && data.getData() != null) {
					Uri uri = data.getData();
					AbLogUtil.d(mAct, "图片的路++径是 = " + uri);
					// getPath returns null when the URI has no authority or the query yields no
					// path column or row.
					String currentFilePath = getPath(uri);
					try {
						// Decoding targets the head view's current size, so the thumbnail is
						// scaled close to what is shown.
						headBitmap = ToolImage.decodeThumbBitmapForFile(
								currentFilePath, iv_head.getWidth(),
								iv_head.getHeight());
						if (headBitmap != null) {
							bitmap = ToolImage.compressImage(headBitmap);
							Lg.d(className + "getHeadImg 相册++++",
									"" + bitmap);
							if (bitmap != null) {
								String cameraBase64 = bitmapToBase64(bitmap);
								// The view and the cached string are updated only after the server
								// accepts the upload, in httpCommitHeadpic.
								httpCommitHeadpic(cameraBase64, bitmap);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			// 照相机拍照
			case Constance.Front_End_Generic.CAMERA_WITH_DATA:
				// Reads the file whose location was given to the camera; the same decode, compress
				// and upload steps as the album case follow.
				File file = mCurrentPhotoFile;
				if (!AbStrUtil.isEmpty(file.getPath())) {
					AbLogUtil.d(mAct, "图片的路径是 = " + file.getPath());
					headBitmap = ToolImage.decodeThumbBitmapForFile(file
							.getPath().toString(), iv_head.getWidth(),
							iv_head.getHeight());
					AbLogUtil.d(mAct, "图片的路**径是 = " + file.getPath());
					if (headBitmap != null) {
						bitmap = ToolImage.compressImage(headBitmap);
						Lg.d(className + "getHeadImg 相机++++", "" + bitmap);
						if (bitmap != null) {
							String cameraBase64 = bitmapToBase64(bitmap);
							httpCommitHeadpic(cameraBase64, bitmap);
						}
					}
				}
				break;
			default:
				break;
			}
		} else {
			Log.e("tt**", "ActivityResult resultCode error");
		}
	}

	public String getPath(Uri uri) {
		String path = null;
		// 以 file:// 开头的使用第三方应用打开
		if (!AbStrUtil.isEmpty(uri.getAuthority())) {
			String[] projection = { MediaStore.Images.Media.DATA };
			Cursor cursor = getActivity().managedQuery(uri, projection, null,
					null, null);
			// 查询不到、没有这一行或没有路径列时返回 null
			int column_index = cursor == null ? -1 : cursor
					.getColumnIndex(MediaStore.Images.Media.DATA);
			if (column_index >= 0 && cursor.moveToFirst()) {
				path = cursor.getString(column_index);
			}
		}
		return path;
	}

	private Bitmap StringToBitmap(String image) {
		// 将Base64编码的字符串解码后转化成图片
		byte[] imageBytes = Base64.decode(image, Base64.DEFAULT);
		// Reverse of bitmapToBase64: the cached preference string is decoded with Base64.DEFAULT
		// to bytes, which ConvertUtils turns into the bitmap.
		return ConvertUtils.Bytes2Bimap(imageBytes);
	}

	/**
	 * @param bitmap
	 * @return 将Bitmap类型转化成Base64(字符串类型格式)
	 */
	private String bitmapToBase64(Bitmap bitmap) {
		// Keeps the encoded bytes in base64Bytes as well as returning them as a String built with
		// the platform default charset.
		base64Bytes = this.mFileUtils.bitmapToBase64(bitmap);
		return new String(base64Bytes);
	}

	private void getPicter(Bitmap bitmap) {
		base64Bytes = this.mFileUtils.bitmapToBase64(bitmap);
		String img = new String(base64Bytes);
		httpCommitHeadpic(img, bitmap);
	}

	private void httpCommitHeadpic(final String img, final Bitmap bitmap) {
		// Posts the Base64 image with suffix png, with the body built by Submit.postSubmit from
		// the current user; the bitmap is kept only so it can be shown once the server answers.
		String url = Constance.Encryption.URL + "/doctor/login/headpic";
		JSONObject d_params = new JSONObject();
		try {
			d_params.put("headpic", img);
			d_params.put("suffix", "png");
			String content = Submit.postSubmit(user, d_params);
			JsonObjectPostRequest request = new JsonObjectPostRequest(url,
					content, new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject jobject) {
							JEntity jEntity = mGsonUtils.jsonToObject(
									jobject.toString(), JEntity.class);
							String infoCode = jEntity.getJInfo().getInfoCode();
							// Only the success code updates the view and the cached picture; one
							// code is just logged, another clears login without opening LoginAct,
							// other codes and network errors are ignored.
							switch (infoCode) {
							case "888":// 设置成功
								iv_head.setBackgroundResource(0);
								iv_head.setImageBitmap(bitmap);
								preferences.setHeadpic(img);

								List<JDataEntity> jData = jEntity.getJData();
								if (jData != null && jData.size() > 0) {
									JDataEntity jDataEntity = jData.get(0);
								}
								ToastUtils.showToast(mAct, "头像设置成功");
								break;
							case "220":
								Lg.d("httpCommitHeadpic+++++++++",
										"设置头像图片为空");
								break;
							case "108": // 108 账号或密码错误，请重新登录
								ToastUtils.showToast(mAct, "账号或密码错误，请重新登录");
								app.IsLogin = false;
								preferences.clear();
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

			// Twenty-second timeout with one retry and Volley's default backoff multiplier.
			request.setRetryPolicy(new DefaultRetryPolicy(20 * 1000,
					1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			RequestManager.getRequestQueue().add(request);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
