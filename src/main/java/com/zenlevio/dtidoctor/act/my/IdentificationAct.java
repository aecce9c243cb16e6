/*
 * Lets the user view or submit real-name verification, made up of hospital, department, ID-card
 * number and three photos. On start it asks the server for the current status: statuses 1 and 3
 * fill in and lock the form, while 0 and 2 unlock it. Hospital and department come back from list
 * activities through onActivityResult, and photos come from a picker dialog, where the type field
 * records which of the three image slots the next photo fills. Submit checks every field and posts
 * the photos as Base64 strings. A worker thread also downloads an existing credential image and
 * hands it to mHandler, which caches its Base64 form in preferences.
 */
package com.zenlevio.dtidoctor.act.my;

import com.zenlevio.dtidoctor.utils.Constance;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zenlevio.dtidoctor.R;
import com.zenlevio.dtidoctor.act.my.myson.DeparListAct;
import com.zenlevio.dtidoctor.act.my.myson.HospitalListAct;
import com.zenlevio.dtidoctor.common.BaseAct;
import com.zenlevio.dtidoctor.entity.JEntity;
import com.zenlevio.dtidoctor.entity.data.JDataEntity;
import com.zenlevio.dtidoctor.fragment.MyFragment;
import com.zenlevio.dtidoctor.photo.util.PublicWay;
import com.zenlevio.dtidoctor.utils.Lg;
import com.zenlevio.dtidoctor.utils.Submit;
import com.zenlevio.dtidoctor.utils.TextUtil;
import com.zenlevio.dtidoctor.utils.ToolImage;
import com.zenlevio.dtidoctor.utils.ab.AbLogUtil;
import com.zenlevio.dtidoctor.utils.ab.AbStrUtil;
import com.zenlevio.dtidoctor.utils.dia.PortraitDialog;
import com.zenlevio.dtidoctor.utils.http.JsonObjectPostRequest;
import com.zenlevio.dtidoctor.utils.http.RequestManager;
import com.zenlevio.dtidoctor.utils.http.requests.HttpCallBack;
import com.zenlevio.dtidoctor.utils.sys.ToastUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 类说明：实名认证
 */
public class IdentificationAct extends BaseAct implements View.OnClickListener{
	
	@ViewInject(R.id.title) TextView							title;
	@ViewInject(R.id.title_liv)		ImageView						title_liv;
	@ViewInject(R.id.title_rtext)		TextView						title_rtext;
	
	@ViewInject(R.id.tv_hospital) TextView					tv_hospital;
	@ViewInject(R.id.tv_departments) TextView					tv_departments;
	
	@ViewInject(R.id.et_idcard) EditText						et_idcard;
	
	@ViewInject(R.id.iv_credentials) SimpleDraweeView						iv_credentials;
	@ViewInject(R.id.iv_idcardback) SimpleDraweeView						iv_idcardback;
	@ViewInject(R.id.iv_idcardfront) SimpleDraweeView					iv_idcardfront;
	@ViewInject(R.id.rl_departments) RelativeLayout			rl_departments;
	@ViewInject(R.id.rl_hospital) RelativeLayout				rl_hospital;
	@ViewInject(R.id.iv_departments) ImageView						iv_departments;
	@ViewInject(R.id.iv_hospital) ImageView					iv_hospital;
	private Intent mIntent;
	public static final int HOSPITALRESULT = 11;//表示在医院列表选择
	public static final int DEPARRESULT = 20;//表示在科室列表选择
	/**
	 * One request code serves both the hospital and the department list; the result code each list
	 * returns (HOSPITALRESULT or DEPARRESULT) tells onActivityResult which list answered.
	 */
	public static final int IDENTIFIREQUEST = 10;

	private int requestCode;
	private int resultCode;
	/**
	 * Holds the decoded thumbnail before it is compressed, for either picker source.
	 */
	private Bitmap pictureBitmap;

	/**
	 * Base64 strings of the compressed front, back and credential photos, set by getPicter; submit
	 * refuses to send until all three are non-empty.
	 */
	private String FrontString;
	private String BackString;
	private String credentialsString;
	/**
	 * Holds the bytes from the most recent bitmapToBase64 call.
	 */
	private byte[]	base64Bytes;
	
	/**
	 * Both ids are set only from list results in onActivityResult; the department list cannot be
	 * opened until hospitalId is set.
	 */
	private String 	deparId;
	private String hospitalId;
	
	private String 	deparName;
	private String hospitalName;
	private List<JDataEntity> jData;
	/**
	 * Slot name for the next picked or taken photo; onClick sets it to an entry of typeList before
	 * showing the dialog, and getPicter switches on it.
	 */
	private String type;
	/**
	 * These values must match the case labels in getPicter exactly, or a photo is never placed in
	 * any slot.
	 */
	private String[] typeList = { "iv_idcardfront", "iv_idcardback", "iv_credentials" };
	/**
	 * Maps each slot name to the local file path of its latest photo; remove-then-put keeps one
	 * entry per slot.
	 */
	private Map<Object, String> fileUrl = new HashMap<Object, String>();

	@Override
	public void initView( Bundle savedInstanceState ){
		setContentView( R.layout.act_my_identification );
		PublicWay.num = 1;
		ViewUtils.inject( this );
		this.overridePendingTransition( R.anim.push_up_in, R.anim.push_up_out );
	}
	
	@Override
	public void initData(){
		
		// The status request is sent before the listeners below are attached; its callback may
		// later disable these same views.
		httpGetIdentifyDetails();
		title_liv.setVisibility( View.VISIBLE );
		title.setText( "实名认证" );
		title_rtext.setText( "提交" );
		title_liv.setOnClickListener( this );
		title_rtext.setOnClickListener( this );		
		rl_departments.setOnClickListener( this );
		rl_hospital.setOnClickListener( this );
		iv_idcardfront.setOnClickListener( this );
		iv_idcardback.setOnClickListener( this );
		iv_credentials.setOnClickListener( this );
		
		
	}
	
	@Override
	public void onClick( View v ){
		Intent intent=null;
		switch( v.getId() ){
			case R.id.rl_hospital:
				 intent = new Intent(this, HospitalListAct.class);
				 intent.putExtra("Act", "IdentificationAct");
				 this.startActivityForResult(intent,IDENTIFIREQUEST);
				break;
			case R.id.rl_departments:
				 intent = new Intent(this,DeparListAct.class);
				 intent.putExtra("Act","IdentificationAct");
				// The department list needs the chosen hospital. Without one the toast is shown
				// and the break leaves the switch before startActivityForResult runs.
				if (!TextUtil.isNull(hospitalId)) {
					intent.putExtra("hospitalId", hospitalId);
					intent.putExtra("hospitalName", hospitalName);
				}else{
					ToastUtils.showToast(IdentificationAct.this,"请先选择医院");
					break;
				}
				//在科室列表选择
				this.startActivityForResult(intent,IDENTIFIREQUEST);
				break;
			//身份证正面
			case R.id.iv_idcardfront:
				// The slot is recorded first, so that when the dialog's pick or capture returns to
				// onActivityResult, getPicter knows which view and Base64 field to fill.
				type = typeList[0];
				portraitDialog.show();
				break;
				
			//身份证背面
			case R.id.iv_idcardback:
				type = typeList[1];
				portraitDialog.show();
				break;
				
			//证件信息
			case R.id.iv_credentials:
				type = typeList[2];
				portraitDialog.show();
				break;
				
		case R.id.title_liv://关闭当前界面
				finish();
			break;
		case R.id.title_rtext:
			// Checks run in order (ID number, hospital, department, then all three photos); the
			// first failing check shows its toast and nothing is sent.
			if (TextUtil.isNull(et_idcard.getText().toString().trim()) ) {
				ToastUtils.showToast(mAct,"请填写身份证号码");
			}else if(TextUtil.isNull(hospitalId)){
				ToastUtils.showToast(mAct,"请选择医院");
			}else if(TextUtil.isNull(deparId)){
				ToastUtils.showToast(mAct,"请选择科室");
			}else if(TextUtil.isNull(FrontString)||TextUtil.isNull(BackString)||TextUtil.isNull(credentialsString)){
				ToastUtils.showToast(mAct,"请提交认证图片");
			}else{
				httpCommitIdentify();
			}
			break;
		default: break;
		}
	}
	//获取认证信息
	private void httpGetIdentifyDetails(){
		// Posts an empty parameter object, wrapped by Submit.postSubmit with the current user, and
		// applies the returned verification status to the form.
		String url = Constance.Encryption.URL + "/doctor/login/auth/status";
		Lg.i(mAct + "httpGetIdentifyDetails", url);
		JSONObject d_params = new JSONObject();
		try{
			final String content = Submit.postSubmit(user, d_params);
			Lg.i(className +"---e---" ,content);
			/**
			 * 认证状态请求
			 */
			Http(url, content,dialogMsg,new HttpCallBack() {

				@Override
				public void success(JSONObject jsonObject) {
					JEntity jEntity = mGsonUtils.jsonToObject(jsonObject.toString(), JEntity.class);
					String infoCode = jEntity.getJInfo().getInfoCode();
					Lg.d("httpGetIdentifyDetails infoCode ", infoCode +"");
					final List<JDataEntity> jData = jEntity.getJData();
					dialogUtil.dismissDialog();
					switch (infoCode) {
						case "888"://请求成功
							// Only the first entry is used; an empty or missing list leaves the
							// form as it was laid out.
							if (jData != null && jData.size()>0) {
								JDataEntity jDataEntity = jData.get(0);
								String authStatus = jDataEntity.getAuthStatus();
								String authImg1 = jDataEntity.getAuthImg1(); //身份证正面图
								String authImg2 = jDataEntity.getAuthImg2(); //身份证背面图
								final String intrImg = jDataEntity.getIntrImg(); //资历证明
								// Each slot shows the server image when its URL is non-empty,
								// otherwise a placeholder background; getPicter later clears that
								// background when a new photo is chosen.
								if (!TextUtil.isNull(authImg1)) {
									iv_idcardfront.setImageURI(Uri.parse(authImg1));
								}else{
									iv_idcardfront.setBackgroundResource(R.drawable.pic_identitycard);
								}
								if (!TextUtil.isNull(authImg2)) {
									iv_idcardback.setImageURI(Uri.parse(authImg2));
								}else{
									iv_idcardback.setBackgroundResource(R.drawable.pic_identitycard_back);
								}
								if (!TextUtil.isNull(intrImg)) {
									iv_credentials.setImageURI(Uri.parse(intrImg));
									
									// Besides being displayed, the credential image is downloaded
									// on a worker thread, and the bitmap is posted to mHandler so
									// the compress-and-save step runs on the main thread, where
									// the handler was created.
									new Thread(){
										@Override
										public void run() {
											Bitmap netWorkBitmap = MyFragment.getNetWorkBitmap(intrImg);
											if (netWorkBitmap != null && netWorkBitmap.getByteCount()>0) {
												mExceptionUtils.sendHandler(mHandler, GET_CERTIFICATE_BITMAP, netWorkBitmap);
											}
										}
									}.start();
								}else{
									iv_credentials.setBackgroundResource(R.drawable.pic_license);
								}
								// Status values other than 0 to 3 match neither branch and leave
								// every control as it was.
								if (authStatus.equals("1") || authStatus.equals("3")) {//待审核或者已认证，显示认证信息不可修改
									// These locals only fill the text views; the hospitalName and
									// deparName fields and the ids that submit relies on are not
									// set here.
									String hospitalName = jDataEntity.getHospitalName(); //医院名
									String deparName = jDataEntity.getDepartName();		 //科室名
									Lg.d("httpGetIdentifyDetails 科室名",deparName+"");
									String cardId = jDataEntity.getCardId();	 //身份证号
									tv_hospital.setText(hospitalName);
									tv_departments.setText(deparName);
									et_idcard.setText(cardId);
									//设置界面不可编辑
									iv_hospital.setVisibility(View.INVISIBLE);
									iv_departments.setVisibility(View.INVISIBLE);
									et_idcard.setFocusable(false);
									et_idcard.setClickable(false);
									iv_idcardfront.setEnabled(false);
									iv_idcardback.setEnabled(false);
									iv_credentials.setEnabled(false);
									rl_hospital.setEnabled(false);
									rl_departments.setEnabled(false);
									title_rtext.setVisibility(View.GONE);
								}else if(authStatus.equals("0") || authStatus.equals("2")){//无认证或认证失败，可编辑认证信息
									iv_hospital.setVisibility(View.VISIBLE);
									iv_departments.setVisibility(View.VISIBLE);
									et_idcard.setFocusable(true);
									et_idcard.setClickable(true);
									iv_idcardfront.setEnabled(true);
									iv_idcardback.setEnabled(true);
									iv_credentials.setEnabled(true);
									rl_hospital.setEnabled(true);
									rl_departments.setEnabled(true);
									title_rtext.setVisibility(View.VISIBLE);
								}
							}
							break;
							
						// Code 108 clears the login flag and stored preferences, then opens the
						// login screen; this screen itself stays open.
						case "108"://登录失败
							AbLogUtil.i(mAct, "账号密码错误，请重新登录");
							app.IsLogin = false;
							preferences.clear();
							Intent intent = new Intent( mAct, LoginAct.class );
							startActivity( intent );
							break;
							
						default:
							break;
					}
				}
				
				@Override
				public void failed(String result) {
					
				}
			},true);
		}catch ( Exception e ){
			e.printStackTrace();
		}
	}
	/**
	 * Message code the download thread uses to hand the credential bitmap to mHandler.
	 */
	private static final int GET_CERTIFICATE_BITMAP  = 200;
	private Bitmap mDownloadImage;
	/**
	 * 从网络获取证件图片后，压缩并将其Base64编码保存到本地
	 */
	Handler mHandler = new Handler()
	{

		// Compresses the received bitmap, Base64-encodes it and stores the string in preferences
		// only when it is non-empty; a null bitmap at either stage skips the save.
		public void handleMessage(android.os.Message msg)
		{
			super.handleMessage( msg );
			switch ( msg.what )
			{

				case GET_CERTIFICATE_BITMAP:

					Lg.d(className + "getHeadImg imageURIHeadpic++++",
					String.valueOf(mDownloadImage) + "");
					String certificateBase64 = null;//图片的Base64字符串
					//证件图片
					mDownloadImage = (Bitmap) msg.obj;
					Bitmap bitmap = null;//压缩过后的bitmap对象
					if (mDownloadImage!=null) {
						bitmap = ToolImage.compressImage(mDownloadImage);//压缩bitmap对象
						Lg.d(className+"getHeadImg bitmap++++",bitmap+"");
					}
					if (bitmap!=null) {
						//图片转换成base64
						certificateBase64 = bitmapToBase64(bitmap);
					}
					if (certificateBase64!=null && !TextUtil.isNull(certificateBase64)) {
						Lg.d(className+"getHeadImg headpicBase64++++",certificateBase64+"");
						//保存经过压缩和Base64编码的证件图片到本地
						preferences.setCertificateBase64(certificateBase64);
					}
					break;

				default:
					break;
			}
		};
	};
	/**
	 * Bitmap对象转换成Base64字符串
	 * @param bitmap
	 * @return
	 */
	private String bitmapToBase64(Bitmap bitmap) {
		// The bytes are kept in base64Bytes and turned into a String using the platform default
		// charset.
		base64Bytes = mFileUtils.bitmapToBase64(bitmap);
		return new String(base64Bytes);
	}

	/**
	 * Handles two separate result sources one after the other: photo picker and camera results
	 * when resultCode is RESULT_OK, then list results when requestCode is IDENTIFIREQUEST. The
	 * list results carry the custom codes 11 and 20, which differ from RESULT_OK (-1), so they
	 * never enter the first block.
	 */
	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent mIntent ){

		// 处理拍照，相册
		if ( resultCode == RESULT_OK )
		{
			Log.e( "tt", "ActivityResult resultCode error" );

			Bitmap bitmap = null;

			switch ( requestCode )
			{
				// 相册
				case PortraitDialog.PHOTO_PICKED_WITH_DATA:
					Uri uri = mIntent.getData();
					AbLogUtil.d( mAct, "图片的路++径是 = " + uri );
					String currentFilePath = portraitDialog.getPath( uri );
					try
					{
						// The thumbnail is sized to the front-ID view for every slot and then
						// compressed; if decoding returns null, getPicter receives a null bitmap.
						pictureBitmap = ToolImage.decodeThumbBitmapForFile( currentFilePath, iv_idcardfront.getWidth(), iv_idcardfront.getHeight() );
						// 压缩图片
						if ( pictureBitmap != null )
						{
							bitmap = ToolImage.compressImage( pictureBitmap );
						}
						AbLogUtil.d( mAct, "图片的路**径是 = " + currentFilePath );
						getPicter( bitmap, currentFilePath );

					}
					catch ( Exception e1 )
					{
						e1.printStackTrace();
					}
					break;
				// 拍照
				case PortraitDialog.CAMERA_WITH_DATA:
					// The capture path comes from the dialog; an empty path skips the slot update
					// entirely.
					String path = portraitDialog.getPhotoPath();
					if ( !AbStrUtil.isEmpty( path ) )
					{
						AbLogUtil.d( mAct, "图片的路径是 = " + path );
						// 压缩图片
						pictureBitmap = ToolImage.decodeThumbBitmapForFile( new File( path ).toString(), iv_idcardfront.getWidth(), iv_idcardfront.getHeight() );
						if ( pictureBitmap != null )
						{
							bitmap = ToolImage.compressImage( pictureBitmap );
						}
						AbLogUtil.d( mAct, "图片的路**径是 = " + path );

						getPicter( bitmap, path );
					}
					break;

				default:
					break;
			}
		}
		
		if ( requestCode == IDENTIFIREQUEST )
		{
			switch ( resultCode )
			{
				case HOSPITALRESULT:
					// Both extras are stored whatever their values, but the label changes only
					// when both id and name are non-empty.
					hospitalName = mIntent.getStringExtra( "hospitalName" );
					hospitalId = mIntent.getStringExtra( "hospitalId" );
					if (!TextUtil.isNull(hospitalId) && !TextUtil.isNull(hospitalName)) {
						Lg.d(className+"IdentificationAct_onActivityResult","医院名称为：" + hospitalName);
						tv_hospital.setText( hospitalName );
					}
					break;
				case DEPARRESULT:
					// Same rule as the hospital result: the fields are always assigned, and the
					// label updates only when both are present.
					deparId = mIntent.getStringExtra( "deparId" );
					deparName = mIntent.getStringExtra( "deparName" );
					if (!TextUtil.isNull(deparId) && !TextUtil.isNull(deparName)) {
						Lg.d(className+"IdentificationAct_onActivityResult","科室名称为：" + deparName);
						tv_departments.setText( deparName );
					}
					break;
				default:
					break;
			}
		}
	}
	/**
	 * Puts the bitmap into the view named by type, keeps its Base64 string for submit and records
	 * its file path. A type that matches no slot changes nothing.
	 */
	private void getPicter( Bitmap bitmap, String path )
	{

		switch ( type )
		{
			case "iv_idcardfront":
				// Clearing the background removes the placeholder that the status request may have
				// set, so only the new photo shows.
				iv_idcardfront.setBackgroundResource( 0 );// 先清空控件背景图片
				iv_idcardfront.setImageBitmap( bitmap );// 加载图片进来
				FrontString = mFileUtils.bitmapToBase64String( bitmap );// 图片转换成字符串
				fileUrl.remove( type );
				fileUrl.put( type, path );
				break;
				
			case "iv_idcardback":
				iv_idcardback.setBackgroundResource( 0 );// 先清空控件背景图片
				iv_idcardback.setImageBitmap( bitmap );// 加载图片进来
				BackString = mFileUtils.bitmapToBase64String( bitmap );// 图片转换成字符串
				fileUrl.remove( type );
				fileUrl.put( type, path );
				break;
				
			case "iv_credentials":
				iv_credentials.setBackgroundResource( 0 );// 先清空控件背景图片
				iv_credentials.setImageBitmap( bitmap );// 加载图片进来
				credentialsString = mFileUtils.bitmapToBase64String( bitmap );// 图片转换成字符串
				fileUrl.remove( type );
				fileUrl.put( type, path );
				break;
			default:
				break;
		}
	}
	/**
	 * Sends the hospital and department ids, the trimmed ID number and the three Base64 images,
	 * each tagged with the suffix png, through a Volley request on the shared queue.
	 */
	private void httpCommitIdentify(){
		String url = Constance.Encryption.URL + "/doctor/login/auth";
		JSONObject d_params = new JSONObject();
		try{
			d_params.put( "hospitalId", hospitalId);
			d_params.put( "deparId", deparId);
			d_params.put( "cardId", et_idcard.getText().toString().trim() );
			d_params.put( "authImg1", FrontString );
			d_params.put( "authImg1Suffix", "png" );
			d_params.put( "authImg2", BackString );
			d_params.put( "authImg2Suffix", "png" );
			d_params.put( "intrImg", credentialsString );
			d_params.put( "intrImgSuffix", "png" );
			
			final String content = Submit.postSubmit(user, d_params );
			/**
			 * 提交认证信息
			 */
			JsonObjectPostRequest request = new JsonObjectPostRequest( url, content, new Response.Listener<JSONObject>(){
				@Override
				public void onResponse( JSONObject jsonObject )
				{
					JEntity jEntity = mGsonUtils.jsonToObject( jsonObject.toString(), JEntity.class );
					JEntity.JInfoEntity jInfo = jEntity.getJInfo();
					// 信息解析
					Lg.d( className + "TelephoneOrderConfirmAct_httpGetOrderDetails_infocode", jInfo.getInfoCode()+"" );
					String infoCode = jInfo.getInfoCode();
					// The response's data list is stored in the jData field and is only logged on
					// success.
					jData = jEntity.getJData();
					
					switch ( infoCode )
					{
						case "888"://上报成功
							ToastUtils.showToast(mAct, "认证已上报");
							// On success, the credential Base64 and the chosen hospital and
							// department names are copied into the user record and saved to
							// preferences before the screen closes.
							user.setCertificateBase64(credentialsString);
							user.setHospitalName(hospitalName);
							user.setDeparName(deparName);
							preferences.setUserInfo(user);
							finish();
							if ( jData != null && jData.size() > 0 )
							{
								for ( int i = 0; i < jData.size(); i++ )
								{
									JDataEntity jd = jData.get( i );
									Lg.d( className + "TelephoneOrderConfirmAct_httpGetOrderDetails++", jd.toString() + "" );
								}
							}
							break;

						case "107"://请先注册账号
							ToastUtils.showToast(mAct, "请先注册账号");
							break;
							
						case "108"://请先登陆
							ToastUtils.showToast(mAct, "账号或密码错误，请重新登录");
							// Unlike the status request, this 108 branch clears the login state
							// without opening the login screen.
							app.IsLogin = false;
							preferences.clear();
							break;
							
						default:
							break;
					}
				}

			}, new Response.ErrorListener(){
				@Override
				public void onErrorResponse( VolleyError volleyError )
				{
					ToastUtils.showToast(mAct, "服务器连接异常");
				}
			});

			// Allows a 20-second timeout with one retry and Volley's default backoff multiplier.
			request.setRetryPolicy( new DefaultRetryPolicy( 20000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT ) );
			RequestManager.getRequestQueue().add( request );
			
		}catch ( Exception e ){
			e.printStackTrace();
		}
	}
	
}
