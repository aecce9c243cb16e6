/*
 * Turns server result codes into toast messages shown on a Handler's thread. showPresentation maps
 * a code string to a message `what` value and posts it to the inner handler. That handler's
 * handleMessage shows a fixed text for each value it knows. sendHandler posts a `what` and `obj`
 * to whatever handler is passed in. Toasts use the context given when the instance was built, and
 * init keeps one shared instance whose context comes from its first call.
 */
package com.zenlevio.dtidoctor.utils.exception;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zenlevio.dtidoctor.utils.Lg;
import com.zenlevio.dtidoctor.utils.sys.ToastUtils;

public class ExceptionUtils {

	/**
	 * The what value that showPresentation sends for code "888".
	 */
	protected static final int SUCCESS = 0;
	/**
	 * showPresentation never sends this, so it reaches the handler only through sendHandler or a
	 * direct send.
	 */
	protected static final int ERROR = 1;
	private static ExceptionUtils mExceptionUtils;

	private Context mContext;

	public ExceptionUtils(Context mContext) {
		super();
		this.mContext = mContext;
	}

	/**
	 * Builds the shared instance lazily on the first call. Later calls return that instance
	 * unchanged and ignore their context argument, so toasts keep using the first caller's
	 * context.
	 */
	public static ExceptionUtils init(Context context) {
		if (mExceptionUtils == null) {
			mExceptionUtils = new ExceptionUtils(context);
		}
		return mExceptionUtils;
	}

	/**
	 * Fills a pooled message from the given handler and queues it on that handler. The obj is
	 * carried along, but the inner handler reads only what.
	 */
	public void sendHandler(Handler mHandler, int what, Object obj) {
		Message message = mHandler.obtainMessage();
		message.what = what;
		message.obj = obj;
		mHandler.sendMessage(message);
	}

	/**
	 * The no-argument Handler constructor binds to the Looper of the thread that runs this field
	 * initializer, which is the thread that constructs the instance, so the toasts run on that
	 * thread. That thread must have a Looper, or construction throws.
	 */
	Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SUCCESS:
				ToastUtils.showToast(mContext, "成功");
				break;
			case ERROR:
				ToastUtils.showToast(mContext, "账号或密码错误");

				break;
			// default sits before the other cases, but Java takes it only when no case matches.
			// Values without a case, such as the 105 that showPresentation can send, show nothing.
			default:
				break;

			case 101:
				ToastUtils.showToast(mContext, "账号为空");
				break;
			case 201:
				ToastUtils.showToast(mContext, "信息分类为空");
				break;
			case 100:
				ToastUtils.showToast(mContext, "账号密码为空");
				break;
			case 205:
				ToastUtils.showToast(mContext, "ID为空");
				break;
			case 206:
				ToastUtils.showToast(mContext, "家庭成员姓名为空");
				break;
			case 102:
				ToastUtils.showToast(mContext, "手机号为空");
				break;
			case 103:
				ToastUtils.showToast(mContext, "验证码错误");
				break;
			case 121:
				ToastUtils.showToast(mContext, "扩展信息图片上传失败   内容标题为空");
				break;
			case 540:
				ToastUtils.showToast(mContext, "内容标题为空");
				break;
			case 104:
				ToastUtils.showToast(mContext, "验证码超时");
				break;
			case 106:
				ToastUtils.showToast(mContext, "账号已存在");
				break;
			case 107:
				ToastUtils.showToast(mContext, "账号不存在");
				break;
			case 108:
				ToastUtils.showToast(mContext, "账号或密码错误");
				break;
			case 202:
				ToastUtils.showToast(mContext, "信息分类不存在");
				break;
			case 220:
				ToastUtils.showToast(mContext, "账号密码为空");
				break;
			case 222:
				ToastUtils.showToast(mContext, "账号只能是手机号码");
				break;
			case 223:
				ToastUtils.showToast(mContext, "验证码错误");
				break;
			case 240:
				ToastUtils.showToast(mContext, "账号密码为空");
				break;
			case 241:
				ToastUtils.showToast(mContext, "帐号不存在");
				break;
			case 242:
				ToastUtils.showToast(mContext, "账号不存在或密码错误");
				break;
			case 285:
				ToastUtils.showToast(mContext, "帐号密码为空");
				break;
			case 286:
				ToastUtils.showToast(mContext, "账号密码错误");
				break;
			case 287:
				ToastUtils.showToast(mContext, "新密码为空");
				break;
			case 288:
				ToastUtils.showToast(mContext, "新密码和确认密码不同");
				break;
			case 289:
				ToastUtils.showToast(mContext, "获取验证码失败");
				break;

			}
		};

	};

	/**
	 * Matches the exact string, and a null code throws NullPointerException at the switch.
	 * Unlisted codes are dropped silently. It only queues a message, so it can be called from any
	 * thread while the toast still runs on the handler's thread.
	 */
	public void showPresentation(String code) {

		switch (code) {
		case "888":
			mHandler.sendEmptyMessage(SUCCESS);
			break;
		case "201":
			mHandler.sendEmptyMessage(201);

			break;
		case "100":
			Lg.i("mExceptionUtils:" + code);
			mHandler.sendEmptyMessage(100);
			break;

		case "101":
			mHandler.sendEmptyMessage(101);
			break;
		case "102":
			mHandler.sendEmptyMessage(102);
			break;
		case "103":
			mHandler.sendEmptyMessage(103);
			break;
		case "104":
			mHandler.sendEmptyMessage(104);
			break;
		case "105":
			mHandler.sendEmptyMessage(105);
			break;
		case "106":
			mHandler.sendEmptyMessage(106);
			break;
		case "107":
			mHandler.sendEmptyMessage(107);
			break;
		case "108":
			mHandler.sendEmptyMessage(108);
			break;

		// Codes 140, 160, 120 and 999 are only logged and never reach the handler.
		case "140":
			Lg.i("mExceptionUtils:" + code);
			break;
		case "160":
			Lg.i("mExceptionUtils:" + code);
			break;
		case "121":
			mHandler.sendEmptyMessage(121);
			break;
		case "540":

			mHandler.sendEmptyMessage(540);
			break;
		case "120":
			Lg.i("mExceptionUtils:" + code);
			break;
		case "999":

			Lg.i("mExceptionUtils:" + code);
			break;
		case "205":
			mHandler.sendEmptyMessage(205);
			break;
		case "206":

			mHandler.sendEmptyMessage(206);
			break;
		case "202":
			mHandler.sendEmptyMessage(202);
			break;
		case "241":
			mHandler.sendEmptyMessage(241);
			break;
		case "242":
			mHandler.sendEmptyMessage(242);
			break;
		case "220":
			mHandler.sendEmptyMessage(220);
			break;
		case "222":
			mHandler.sendEmptyMessage(222);
			break;
		case "223":
			mHandler.sendEmptyMessage(223);
			break;
		case "240":
			mHandler.sendEmptyMessage(240);
			break;
		case "285":
			mHandler.sendEmptyMessage(285);
			break;
		case "286":
			mHandler.sendEmptyMessage(286);
			break;
		case "287":
			mHandler.sendEmptyMessage(287);
			break;
		case "288":
			mHandler.sendEmptyMessage(288);
			break;
		case "289":

			mHandler.sendEmptyMessage(289);
			break;

		}

	}
}
