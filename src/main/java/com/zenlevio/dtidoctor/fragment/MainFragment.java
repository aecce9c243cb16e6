/*
 * Home tab screen: a server-fed banner carousel with page dots, a badge for pending friend
 * invites, and shortcut tiles. initView injects the views and queues the banner request; its
 * response builds one image view per entry into imageViewList and pageInfo, sets the adapter,
 * starts the timer and builds the dots. The timer posts AOTUIMAGE to mHandler every 4 s, which
 * advances the pager with wrap-around, and GuidePageChangeListener recolours the dots and makes
 * the shown page clickable. getContactList reads invites from the local DAO to toggle the badge
 * and also posts one carousel step.
 */
package com.zenlevio.dtidoctor.fragment;

import com.zenlevio.dtidoctor.utils.Constance;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zenlevio.dtidoctor.R;
import com.zenlevio.dtidoctor.act.main.MianPageDetailAct;
import com.zenlevio.dtidoctor.act.main.MyarrangeAct;
import com.zenlevio.dtidoctor.act.main.TelephoneCounSelingAct;
import com.zenlevio.dtidoctor.act.main.mainson.MipcaActivityCapture;
import com.zenlevio.dtidoctor.adapter.PointAdp;
import com.zenlevio.dtidoctor.chat.applib.controller.HXSDKHelper;
import com.zenlevio.dtidoctor.chat.chatui.ChatHXSDKHelper;
import com.zenlevio.dtidoctor.chat.chatui.activity.NewFriendsMsgActivity;
import com.zenlevio.dtidoctor.chat.chatui.db.InviteMessgeDao;
import com.zenlevio.dtidoctor.chat.chatui.domain.InviteMessage;
import com.zenlevio.dtidoctor.chat.chatui.domain.User;
import com.zenlevio.dtidoctor.common.BaseFragment;
import com.zenlevio.dtidoctor.entity.JEntity;
import com.zenlevio.dtidoctor.entity.data.IndexImage;
import com.zenlevio.dtidoctor.entity.data.JDataEntity;
import com.zenlevio.dtidoctor.utils.Lg;
import com.zenlevio.dtidoctor.utils.Submit;
import com.zenlevio.dtidoctor.utils.gson.GsonUtils;
import com.zenlevio.dtidoctor.utils.http.JsonObjectPostRequest;
import com.zenlevio.dtidoctor.utils.http.RequestManager;
import com.zenlevio.dtidoctor.utils.sys.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class MainFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Message code that mHandler handles by moving the carousel one page forward; it is sent by
	 * the timer task, getContactList and refresh.
	 */
	protected static final int AOTUIMAGE = 0;
	@ViewInject(R.id.vp_show_info)
	ViewPager vp_show_info;

	@ViewInject(R.id.viewPager_dots)
	LinearLayout viewPager_dots;
	/**
	 * Index of the dot that setCurDot treats as current (disabled), so it can re-enable it when
	 * another dot is chosen.
	 */
	private int currentIndex;

	@ViewInject(R.id.rl_myarrange)
	RelativeLayout rl_myarrange; // 我的预约
	@ViewInject(R.id.rl_customerservice)
	RelativeLayout rl_customerservice; // 电话客服
	@ViewInject(R.id.rl_addfriend)
	RelativeLayout rl_addfriend; // 新朋友
	@ViewInject(R.id.rl_telephonecounseling)
	RelativeLayout rl_telephonecounseling; // 电话咨询
	@ViewInject(R.id.iv_saoyisao)
	ImageView iv_saoyisao;

	@ViewInject(R.id.unread_address_number)
	TextView unread_address_number; // 新朋友申请消息个数显示

	/**
	 * Banner views in server order; pager position i, dots[i] and this list's index i refer to the
	 * same image.
	 */
	public List<View> imageViewList = new ArrayList<View>();

	/**
	 * Keyed by view identity, so PageClickListener can recover the image URL from the clicked page
	 * view.
	 */
	private Map<View, String> pageInfo = new HashMap<View, String>();

	/**
	 * One dot per banner, sized to imageViewList when initDots runs.
	 */
	private ImageView[] dots;

	private Timer timer; // 轮播计时器

	// 新朋友申请消息
	private InviteMessgeDao inviteMessgeDao;
	/**
	 * Cleared on every badge refresh; the badge itself depends only on inviteMessages.
	 */
	private List<User> contactList;
	/**
	 * Replaced by the DAO's list on each refresh, so it may be null afterwards; the badge check
	 * allows for that.
	 */
	private List<InviteMessage> inviteMessages;

	@Override
	protected void lazyLoad() {
		// Refreshes the new-friends badge whenever the home tab starts or is shown again.
		if (!isVisible || getView() == null)
			return;
		getContactList();
	}

	@Override
	public View initView(LayoutInflater inflater) {
		// ViewUtils.inject must run before any @ViewInject field is touched, including in the
		// asynchronous banner response.
		View view = View.inflate(getActivity(), R.layout.fragment_main, null);
		Lg.d(className + "MainFragment+++", "MainFragment。。。");
		ViewUtils.inject(this, view);

		/**
		 * 获得首页图片信息
		 */
		httpGetMainImage();

		// getContactList dereferences both lists, so they have to exist before initData calls it.
		contactList = new ArrayList<User>();
		inviteMessages = new ArrayList<InviteMessage>();
		return view;
	}

	@SuppressLint("NewApi")
	@Override
	public void initData(Bundle savedInstanceState) {
		// Shows or hides the badge once at start, then wires the tiles; onClick routes by view id.
		getContactList();
		rl_myarrange.setOnClickListener(this);
		rl_customerservice.setOnClickListener(this);
		rl_addfriend.setOnClickListener(this);
		rl_telephonecounseling.setOnClickListener(this);
		iv_saoyisao.setOnClickListener(this);

	}

	/**
	 * 获取通讯录列表
	 */
	public void refresh() {
		try {
			// The badge is a view, so the refresh is posted to the UI thread; any exception, such
			// as getActivity() returning null after detach, is caught and only printed.
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					getContactList();
					mHandler.sendEmptyMessage(AOTUIMAGE);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void getContactList() {
		contactList.clear();
		// 获取本地好友申请消息
		inviteMessages.clear();
		// A new DAO is built on each call, and its returned list replaces the one cleared above.
		inviteMessgeDao = new InviteMessgeDao(getActivity());
		inviteMessages = inviteMessgeDao.getMessagesList();

		/** 新朋友申请信息 **/
		if (inviteMessages != null && inviteMessages.size() > 0) {
			unread_address_number.setVisibility(View.VISIBLE);
		} else {
			unread_address_number.setVisibility(View.GONE);
		}
		// Every badge refresh also nudges the carousel one page forward.
		mHandler.sendEmptyMessage(AOTUIMAGE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_myarrange: // 我的预约
			// My appointments, phone consultation and new friends need app.IsLogin; otherwise a
			// toast asks the user to log in and nothing opens.
			if (app.IsLogin) {
				Intent in_myarr = new Intent(getActivity(), MyarrangeAct.class);
				startActivity(in_myarr);
			} else {
				ToastUtils.showToast(mAct, "请先登录");
				return;
			}
			break;
		case R.id.rl_telephonecounseling: // 电话咨询
			if (app.IsLogin) {
				Intent in_tc = new Intent(getActivity(),
						TelephoneCounSelingAct.class);
				startActivity(in_tc);
			} else {
				ToastUtils.showToast(mAct, "请先登录");
				return;
			}
			break;
		case R.id.rl_addfriend: // 新朋友
			if (app.IsLogin) {
				// 改变new friends 未读消息数
				User user = ((ChatHXSDKHelper) HXSDKHelper.getInstance())
						.getContactList().get("item_new_friends");
				if (user != null) {
					user.setUnreadMsgCount(0);
				}
				startActivity(new Intent(getActivity(),
						NewFriendsMsgActivity.class));
			} else {
				ToastUtils.showToast(mAct, "请先登录");
				return;
			}
			break;
		// The hotline and the scanner open without a login check.
		case R.id.rl_customerservice: // 电话客服
			showDialog();
			break;
		case R.id.iv_saoyisao:
			Intent intent = new Intent(getActivity(),
					MipcaActivityCapture.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * A no-argument Handler binds to the looper of the thread that creates the fragment, so the
	 * timer thread's messages are handled there rather than on the timer thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case AOTUIMAGE:
				// 轮播到下一页
				try {
					int currentItem = vp_show_info.getCurrentItem();
					// Wraps from the last page back to 0; with 3 banners the sequence is 0, 1, 2,
					// 0. Exceptions are caught and printed.
					if (currentItem == imageViewList.size() - 1) {
						currentItem = 0;

					} else {
						currentItem++;

					}
					vp_show_info.setCurrentItem(currentItem);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 获得首页图片信息
	 */
	private void httpGetMainImage() {
		// The plain parameters are passed through Submit.postSubmit4, and its resulting string is
		// parsed back into JSON to become the POST body.
		String url = Constance.Encryption.URL + "/common/info/list";
		JSONObject d_params = new JSONObject();
		try {
			d_params.put("infoType", "2");
			/** 用密匙对需要加密的进行加密得到字符串 **/
			String content = Submit.postSubmit4(d_params);
			Lg.d("pageInfo_content+++++", content);
			/** 把加密的字符串放入到json中去 **/
			JSONObject submitJson = new JSONObject(content);
			JsonObjectPostRequest request = new JsonObjectPostRequest(url,
					submitJson.toString(), new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(final JSONObject jsonObject) {
							Lg.d("pageInfo_jsonObject+++++++++",
									"" + jsonObject);
							// 用谷歌解析
							GsonUtils gsonUtils = GsonUtils.getInstance();
							JEntity jEntity = gsonUtils.jsonToObject(
									jsonObject.toString(), JEntity.class);
							Lg.d("pageInfo_jEntity+++++++++", "" + jEntity);
							// Only the first data entry is read; an empty or missing list leaves
							// the carousel empty and starts no timer.
							List<JDataEntity> jDatas = jEntity.getJData();
							if (jDatas != null && jDatas.size() > 0) {
								JDataEntity jDataEntity = jDatas.get(0);
								List<IndexImage> indexImageList = jDataEntity
										.getIndexImage();
								if (indexImageList != null) {
									// Each entry becomes a Fresco view filling the page, loaded
									// from its img URL, and that same URL is stored in pageInfo
									// for the click handler.
									for (int j = 0; j < indexImageList.size(); j++) {
										IndexImage indexImage_lun = indexImageList
												.get(j);
										String imgPath = indexImage_lun
												.getImg();
										Lg.e(className
												+ "indexImage1---hmlPath+++++++++"
												+ j, "" + imgPath);
										String imagePah = indexImage_lun
												.getImg();
										SimpleDraweeView img = new SimpleDraweeView(
												mAct);
										img.setImageURI(Uri.parse(imgPath));
										img.setScaleType(ImageView.ScaleType.FIT_XY);
										img.setLayoutParams(new ViewGroup.LayoutParams(
												ViewGroup.LayoutParams.MATCH_PARENT,
												ViewGroup.LayoutParams.MATCH_PARENT));
										imageViewList.add(img);
										pageInfo.put(img, imagePah);
										Lg.i("imageViewList size", "**"
												+ imageViewList.size());
									}
									PointAdp adapter = new PointAdp(user,
											imageViewList, pageInfo,
											getActivity());
									vp_show_info.setAdapter(adapter);
									// 10 px gap between neighbouring pages.
									vp_show_info.setPageMargin(10);
									// Starts the timer anew on every successful response.
									AutoChangeAD();
									initDots();

									// Dot recolouring and page click handling are hooked up only
									// once at least one banner exists.
									if (imageViewList != null
											&& imageViewList.size() > 0) {
										vp_show_info
												.setOnPageChangeListener(new GuidePageChangeListener());
									}
								}
							}
						}
					}, new Response.ErrorListener() {
						// Failures are ignored, so the carousel simply stays empty.
						@Override
						public void onErrorResponse(VolleyError volleyError) {
						}
					});
			// 20000 ms timeout per attempt, with Volley's default retry count and backoff
			// multiplier.
			request.setRetryPolicy(new DefaultRetryPolicy(20000,
					DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
					DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			RequestManager.getRequestQueue().add(request);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化红点
	 */
	@SuppressLint("NewApi")
	private void initDots() {
		try {
			// Builds one dot per banner and appends it to the dot row; dot 0 gets the point_heise
			// background to mark the first page and the rest get point_baise.
			if (imageViewList != null && imageViewList.size() > 0) {
				dots = new ImageView[imageViewList.size()];
				for (int i = 0; i < imageViewList.size(); i++) {
					LinearLayout.LayoutParams mParams;
					mParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
					mParams.setMargins(20, 10, 0, 0);
					ImageView imageView = new ImageView(getActivity());
					imageView.setLayoutParams(new ViewGroup.LayoutParams(15, 15));
					dots[i] = imageView;
					if (i == 0) {
						dots[i].setBackgroundResource(R.mipmap.point_heise);
					} else {
						dots[i].setBackgroundResource(R.mipmap.point_baise);
					}
					viewPager_dots.addView(dots[i], mParams);
				}
				// Resets the current marker to page 0; setCurDot relies on the disabled dot being
				// the current one.
				currentIndex = 0; // 记录当前是第几张
				dots[currentIndex].setEnabled(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	 //圆点的点击监听，切换到对应的页面和圆点
	 public class dotsOnclickListener implements View.OnClickListener {
	 @Override
	 public void onClick(View v) {
	 int position = (Integer)v.getTag();
	 setCurView(position);
	 setCurDot(position);
	 }
	 }

	/**
	 * 设置当前的页面
	 */
	private void setCurView(int position) {
		// Positions outside 0 to size-1 are ignored.
		if (position < 0 || position >= imageViewList.size()) {
			return;
		}
		vp_show_info.setCurrentItem(position);
	}

	/**
	 * 设置当期的点
	 */
	private void setCurDot(int positon) {
		// Also a no-op when the dot is already current. Example: currentIndex 0, positon 2 gives
		// dots[2] disabled, dots[0] enabled, currentIndex 2.
		if (positon < 0 || positon > imageViewList.size() - 1
				|| currentIndex == positon) {
			return;
		}
		for (int i = 0; i < dots.length; i++) {
			Lg.e(className + "dots+++++++++", dots[i].toString());
		}
		dots[positon].setEnabled(false);
		dots[currentIndex].setEnabled(true);
		currentIndex = positon;
	}

	private void AutoChangeAD() {
		// A daemon timer, so it does not keep the process alive; it first fires after 4000 ms and
		// then every 4000 ms. It replaces the timer of an earlier answer and ends with the fragment.
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer(true);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				mHandler.sendEmptyMessage(AOTUIMAGE);
			}
		}, 4000, 4000);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling here stops further carousel ticks from the timer thread.
		if (timer != null) {
			timer.cancel();
		}
	}

	/**
	 * Asks for confirmation before ringing the hotline; "确定" places the call, "取消" only closes the
	 * dialog.
	 */
	private void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mAct);
		builder.setTitle("               " + "友情提示" + " ！");
		builder.setMessage(" \n" + "您即将拨打客服热线" + "021-55501234" + "，是否拨打？"
				+ "\n");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// ACTION_CALL dials immediately instead of opening the dialer, which Android
				// allows only with the CALL_PHONE permission.
				Intent i = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
						+ "02155501234"));
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * 点击查看大图的点击事件
	 */
	private class PageClickListener implements View.OnClickListener {
		public void onClick(View v) {
			// Opens the detail screen with the clicked banner's URL as the "imagePath" extra.
			String imagePath = pageInfo.get(v);
			Lg.d("PageClickListener_imagePath++++++++", "" + imagePath);
			Intent i = new Intent(mAct, MianPageDetailAct.class);
			i.putExtra("imagePath", imagePath);
			startActivity(i);
		}
	}

	/**
	 * 页面切换时更新圆点，并给当前页设置点击事件
	 */
	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {

			// Leaves only the selected dot on point_heise and the rest on point_baise, then gives
			// the selected page a click listener that opens its image.
			if (imageViewList != null && imageViewList.size() > 0) {
				for (int i = 0; i < imageViewList.size(); i++) {
					dots[position].setBackgroundResource(R.mipmap.point_heise);
					if (position != i) {
						dots[i].setBackgroundResource(R.mipmap.point_baise);

					}
				}
				View view = imageViewList.get(position);
				view.setOnClickListener(new PageClickListener());
			}

		}

	}
}
