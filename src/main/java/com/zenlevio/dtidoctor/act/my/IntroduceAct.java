/*
 * Shows and edits a doctor's practice introduction. initView fills the avatar, the licence image
 * and the certification label from values cached in preferences, starts background downloads when
 * only URLs are cached, and then asks the server for the saved introduction. The server's reply
 * sets the mode held in isEditor: if data exists, the five text fields are filled and locked and
 * the title button reads 编辑; otherwise the fields are unlocked and the button reads 提交. Every
 * click first copies the field text into the submit strings through initInfo, so httpCommit posts
 * what is on screen. Downloaded avatar and licence bitmaps are compressed, Base64-encoded and
 * written back to preferences, so a later initView decodes them locally instead of downloading
 * them again.
 */
package com.zenlevio.dtidoctor.act.my;

import com.zenlevio.dtidoctor.utils.Constance;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zenlevio.dtidoctor.R;
import com.zenlevio.dtidoctor.common.BaseAct;
import com.zenlevio.dtidoctor.entity.JEntity;
import com.zenlevio.dtidoctor.entity.data.JDataEntity;
import com.zenlevio.dtidoctor.fragment.MyFragment;
import com.zenlevio.dtidoctor.ui.Picture.ShowGalleryAct;
import com.zenlevio.dtidoctor.utils.ConvertUtils;
import com.zenlevio.dtidoctor.utils.Lg;
import com.zenlevio.dtidoctor.utils.Submit;
import com.zenlevio.dtidoctor.utils.TextUtil;
import com.zenlevio.dtidoctor.utils.ToolImage;
import com.zenlevio.dtidoctor.utils.ToolValidation;
import com.zenlevio.dtidoctor.utils.ab.AbLogUtil;
import com.zenlevio.dtidoctor.utils.http.JsonObjectPostRequest;
import com.zenlevio.dtidoctor.utils.http.RequestManager;
import com.zenlevio.dtidoctor.utils.sys.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 行医介绍页面
 */
public class IntroduceAct extends BaseAct implements View.OnClickListener {

    // 返回图标
    @ViewInject(R.id.title_liv)
    ImageView title_liv;

    // 标题栏标题
    @ViewInject(R.id.title)
    TextView title;

    // 标题栏文字，编辑，提交
    @ViewInject(R.id.title_rtext)
    TextView title_rtext;

    // 头像
    @ViewInject(R.id.iv_head)
    ImageView iv_head;

    // 职称级别
    @ViewInject(R.id.tv_doctorLevel)
    TextView tv_doctorLevel;

    // 医生姓名
    @ViewInject(R.id.tv_doctorname)
    TextView tv_doctorname;

    // 所在医院
    @ViewInject(R.id.tv_hospital)
    TextView tv_hospital;

    // 所在科室
    @ViewInject(R.id.tv_departments)
    TextView tv_departments;

    // 执业许可证
    @ViewInject(R.id.tv_licence)
    TextView tv_licence;

    // 许可证部分
    @ViewInject(R.id.iv_license)
    SimpleDraweeView iv_license;

    // 资格认证
    @ViewInject(R.id.tv_identification)
    TextView tv_identification;

    // 专长
    @ViewInject(R.id.et_expertise)
    EditText et_expertise;

    // 从医时间
    @ViewInject(R.id.et_workTime)
    EditText et_workTime;

    // 所学专业
    @ViewInject(R.id.et_educationBackground)
    EditText et_educationBackground;

    // 工作经历
    @ViewInject(R.id.et_experience)
    EditText et_experience;

    // 自荐
    @ViewInject(R.id.et_introduce)
    EditText et_introduce;

    // 星星
    @ViewInject(R.id.rb_doctorevaluation)
    RatingBar rb_doctorevaluation;

    //  头像
    private final static int GET_CERTIFICATE_BITMAP = 200;
    /**
     * Written by DownloadImageTask.doInBackground on a worker thread and read in onPostExecute on
     * the main thread; it stays null when the download yields no bitmap.
     */
    private Bitmap mDownloadImage;
    /**
     * Compressed licence image decoded from the cached Base64. It is shown in iv_license, and it
     * stays null when decoding fails, in which case iv_license gets a null bitmap.
     */
    private Bitmap bitmap;
    /**
     * Holds a single entry carrying the licence URL and is built only when a licence is cached. It
     * stays null otherwise, so the licence click then does nothing.
     */
    private List<JDataEntity.Images> projectAttachmentList;
    /**
     * Overwritten by both Base64 helpers, so it only ever holds the most recent conversion.
     */
    private byte[] base64Bytes;
    //  许可证
    private Bitmap certificateImage;

    private static void uploadUserAvatar(final byte[] data) {
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // The layout must be set before ViewUtils.inject, because injection looks up each
        // @ViewInject id in the inflated views; until then every view field is null.
        setContentView(R.layout.act_my_myson_introduce);
        ViewUtils.inject(this);
        // 设置动画效果
        overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);

        //  头像
        if (!ToolValidation.isBlankString(preferences.getHeadpic())) {
            // A cached Base64 avatar takes priority over the URL, and it is decoded synchronously
            // on the main thread.
            Bitmap bitmap = StringToBitmap(preferences.getHeadpic());
            iv_head.setImageBitmap(bitmap);
        } else if (!ToolValidation.isBlankString(preferences.getHeadImgUrl())) {
            // With only a URL, the image is fetched in the background; onPostExecute shows it and
            // caches it as Base64, so the next visit takes the branch above.
            DownloadImageTask downloadImageTask = new DownloadImageTask();
            downloadImageTask.execute(preferences.getHeadImgUrl());
        } else {
            // Neither a cached image nor a URL exists, so the bundled placeholder is shown.
            iv_head.setImageResource(R.mipmap.icon_land);
        }

        //  执业返回照片
        if (!TextUtil.isNull(preferences.getCertificateBase64())) {
            Lg.d(className + "getCertificateBase64 2222++++", "" + preferences.getCertificateBase64());
            // The licence is decoded from the cache and compressed; the attachment list is built
            // only when decoding returns a bitmap, so an undecodable string leaves the licence
            // click inactive.
            Bitmap bitmap = StringToBitmap(preferences.getCertificateBase64());
            if (bitmap != null) {
                this.bitmap = ToolImage.compressImage(bitmap);
                JDataEntity.Images images = new JDataEntity().new Images();
                images.setImgUrl(preferences.getCertificateUrl());
                projectAttachmentList = new ArrayList<>();
                projectAttachmentList.add(images);
            }
            // Uses the field this.bitmap, not the local bitmap, so the compressed copy is
            // displayed.
            iv_license.setImageBitmap(this.bitmap);
        } else if (!TextUtil.isNull(preferences.getCertificateUrl())) {
            Lg.d(className + "getCertificateUrl 3333++++", "" + preferences.getCertificateUrl());
            // The drawee view loads the URL for immediate display, while a separate raw thread
            // fetches the same image so that mHandler can cache it as Base64.
            iv_license.setImageURI(Uri.parse(preferences.getCertificateUrl()));
            //  加载大图
            new Thread() {
                public void run() {
                    Bitmap bitmap = MyFragment.getNetWorkBitmap(preferences.getCertificateUrl());
                    if (bitmap != null && bitmap.getByteCount() > 0) {
                        // The worker thread does not process the result itself; mHandler's
                        // GET_CERTIFICATE_BITMAP case reads msg.obj as a Bitmap on the thread that
                        // owns the handler. Empty or null downloads send nothing.
                        mExceptionUtils.sendHandler(mHandler, GET_CERTIFICATE_BITMAP, bitmap);
                    }
                }
            }.start();
            // The list is filled at once rather than after the download, so tapping the licence
            // can open the gallery from the URL straight away.
            JDataEntity.Images images = new JDataEntity().new Images();
            images.setImgUrl(preferences.getCertificateUrl());
            projectAttachmentList = new ArrayList<>();
            projectAttachmentList.add(images);
        } else {
            iv_license.setBackgroundResource(R.mipmap.introduce_licensedefault);
        }

        //  资格认证
        if (!TextUtil.isNull(preferences.getAuthStatus())) {
            // The values 1, 2 and 3 each select a fixed label, and any other non-blank value shows
            // 未认证; a blank status leaves the layout's own text.
            String authStatus = preferences.getAuthStatus();
            if (authStatus.equals("1")) {
                tv_identification.setText("审核中,请等待");
            } else if (authStatus.equals("2")) {
                tv_identification.setText("认证未通过");
            } else if (authStatus.equals("3")) {
                tv_identification.setText("认证已通过");
            } else {
                tv_identification.setText("未认证");
            }
        }

        // 请求行医介绍接口
        httpGetInfo();
    }

    /**
     * Sets the title bar, registers this activity as the click listener for the back icon, the
     * title button and the licence, and fills the four read-only labels from preferences.
     */
    @Override
    public void initData() {
        title.setText("行医介绍");
        title_liv.setVisibility(View.VISIBLE);
        title_rtext.setVisibility(View.VISIBLE);
        // 加入监听器
        title_liv.setOnClickListener(this);
        title_rtext.setOnClickListener(this);
        // 资格证点击放大
        iv_license.setOnClickListener(this);

        // 设置 个人信息
        setDoctorInfo();

    }

    @Override
    public void onClick(View v) {
        // Runs for every click, including back and the licence tap, so the submit strings always
        // match the current field text before httpCommit reads them.
        initInfo();

        switch (v.getId()) {

            //  返回
            case R.id.title_liv:
                finish();
                break;
            //  提交 或 编辑
            case R.id.title_rtext:
                //  编辑
                if (isEditor) {
                    title_rtext.setText("提交");
                    isEditor = false;
                    setIsCommit();
                } else {
                    //  提交
                    isEditor = true;
                    httpCommit();
                }
                break;
            // 执业放大
            case R.id.iv_license:
                // The list is null when no licence was cached, so it is checked before its first
                // entry is read.
                if (projectAttachmentList != null && projectAttachmentList.size() > 0) {
                    JDataEntity.Images images = projectAttachmentList.get(0);
                    if (images != null) {
                        String imgUrl = images.getImgUrl();
                        if (!TextUtil.isNull(imgUrl)) {
                            // Position 0 is passed, and showImageView adds one, so the gallery
                            // receives 1 as its position.
                            showImageView(imgUrl, 0);
                        }
                    }

                }
                break;
        }
    }

    //  执业照片转为base64
    private String bitmapToCertificateBase64(Bitmap bitmap) {
        //  照片转换为base64
        base64Bytes = mFileUtils.bitmapToBase64(bitmap);
        // Shares base64Bytes with bitmapToBase64; the returned text is what gets stored in
        // preferences.
        return new String(base64Bytes);
    }

    //  头像转为base64
    private String bitmapToBase64(Bitmap bitmap) {
        //  照片转换为base64
        base64Bytes = mFileUtils.bitmapToBase64(bitmap);
        return new String(base64Bytes);
    }

    // 显示大图
    private void showImageView(String imageUrl, int position) {
        AbLogUtil.i("imagesPath+++", imageUrl);
        // The gallery receives the clicked URL, a position that is one higher than the index
        // given, and the whole attachment list.
        Intent intent = new Intent(mAct, ShowGalleryAct.class);
        intent.putExtra("uri", imageUrl);
        intent.putExtra("position", position + 1);

        // The cast holds because the list is only ever created as an ArrayList.
        intent.putExtra("data", (Serializable) projectAttachmentList);

        startActivity(intent);
    }

    //  String 转换成 Bitmap
    private Bitmap StringToBitmap(String image) {
        //  解码
        byte[] imageBytes = Base64.decode(image, Base64.DEFAULT);
        //  bytes 转成 Bitmap
        return ConvertUtils.Bytes2Bimap(imageBytes);
    }

    // 设置 个人信息
    private void setDoctorInfo() {
        // 职称级别
        tv_doctorLevel.setText(preferences.getDoctorLevel());
        // 医生姓名
        tv_doctorname.setText(preferences.getDoctorName());
        // 所在医院
        tv_hospital.setText(preferences.getHospitalName());
        // 所在科室
        tv_departments.setText(preferences.getDeparName());
    }

    //  初始化 对象
    public void initInfo() {
        //  专长
        expertise = et_expertise.getText().toString().trim();
        //  从医时间
        workTime = et_workTime.getText().toString().trim();
        //  所学专业
        educationBackground = et_educationBackground.getText().toString().trim();
        //  工作经历
        experience = et_experience.getText().toString().trim();
        //  自荐
        introduce = et_introduce.getText().toString().trim();
    }

    //  提交
    private String expertise;
    /**
     * Snapshots taken by initInfo on each click, sent as professionalField, workTime,
     * educationBackground, workExperience and introductionMemo.
     */
    private String workTime;
    private String educationBackground;
    private String experience;
    private String introduce;

    private void httpCommit() {
        // Posts the five edited fields; the request body comes from Submit.postSubmit applied to
        // the user and these params.
        String url = Constance.Encryption.URL + "/doctor/introduction/edit";
        JSONObject d_params = new JSONObject();
        try {

            //  专长
            d_params.put("professionalField", expertise);
            //  从医时间
            d_params.put("workTime", workTime);
            //  所学专业
            d_params.put("educationBackground", educationBackground);
            //  工作经历
            d_params.put("workExperience", experience);
            //  自荐
            d_params.put("introductionMemo", introduce);

            // Unlike httpGetInfo, no retry policy is set here, so the request keeps the queue's
            // default timeout.
            String content = Submit.postSubmit(user, d_params);
            //  请求参数
            JsonObjectPostRequest request = new JsonObjectPostRequest(url, content,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            //  gson
                            JEntity mJEntity = mGsonUtils.jsonToObject(jsonObject.toString(), JEntity.class);
                            // Only info code 888 has an effect: a toast and finish(). Any other
                            // code, or a null parsed entity, leaves the screen open without a
                            // message.
                            if (mJEntity != null) {
                                JEntity.JInfoEntity mJInfoEntity = mJEntity.getJInfo();
                                if (mJInfoEntity.getInfoCode().equals("888")) {
                                    ToastUtils.showToast(mAct, "提交成功");
                                    finish();
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // A network failure only shows a toast; the fields keep their text, so the
                    // user can tap again.
                    ToastUtils.showToast(mAct, "服务器连接异常");
                }
            });
            //  将请求加入全局队列中
            RequestManager.getRequestQueue().add(request);
        } catch (Exception e) {
            // A failure while building the params or the request is only printed, and nothing is
            // queued.
            e.printStackTrace();
        }
    }

    private void httpGetInfo() {
        // Fetches the saved introduction using an empty params object, so only the user data that
        // Submit.postSubmit adds identifies the doctor.
        String url = Constance.Encryption.URL + "/doctor/introduction/view";
        JSONObject d_params = new JSONObject();
        try {
            String content = Submit.postSubmit(user, d_params);
            //  请求参数
            JsonObjectPostRequest request = new JsonObjectPostRequest(url, content,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {


                            //  gson
                            JEntity mJEntity = mGsonUtils.jsonToObject(jsonObject.toString(), JEntity.class);
                            if (mJEntity != null) {

                                JEntity.JInfoEntity mJInfoEntity = mJEntity.getJInfo();
                                // Each handled code leads to one outcome: 888 chooses locked or
                                // editable mode, 107 shows a toast, and 108 logs the user out;
                                // other codes are ignored.
                                switch (mJInfoEntity.getInfoCode()) {
                                    //  成功
                                    case "888":
                                        List<JDataEntity> mJDatas = mJEntity.getJData();
                                        // Only the first element is used. A non-empty list means
                                        // an introduction already exists and the fields are shown
                                        // locked; an empty or null list means none exists yet and
                                        // the fields open for entry.
                                        if (mJDatas != null && mJDatas.size() > 0) {
                                            JDataEntity mJData = mJDatas.get(0);

                                            //  提交变编辑
                                            isEditor = true;
                                            title_rtext.setText("编辑");

                                            //  设置文字
                                            setTextInfo(mJData);
                                            //  设置不可编辑
                                            setIsEditor();
                                        } else {
                                            //  提交
                                            isEditor = false;
                                            // Mirrors the no-data case, so the first tap of the
                                            // title button posts at once instead of unlocking.
                                            title_rtext.setText("提交");
                                            //  设置可编辑
                                            setIsCommit();
                                        }
                                        break;
                                    //  请先注册
                                    case "107":
                                        ToastUtils.showToast(mAct, "请先注册账号");
                                        break;
                                    //  密码错误
                                    case "108":
                                        ToastUtils.showToast(mAct, "账号或密码错误，请重新登录");
                                        //  重新登录
                                        app.IsLogin = false;
                                        // Clearing preferences also removes the cached avatar and
                                        // licence, so the next initView shows the placeholders
                                        // until they are fetched again.
                                        preferences.clear();
                                        break;
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    ToastUtils.showToast(mAct, "服务器连接异常");
                }
            });
            //  解决超时处理,设置超时时间
            request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            //  将请求加入全局队列中
            RequestManager.getRequestQueue().add(request);
        } catch (Exception e) {
            // Any exception before the request is queued is only printed, leaving the fields in
            // their layout state.
            e.printStackTrace();
        }
    }

    //  true: 已有内容, 显示编辑; false: 可编辑, 显示提交
    boolean isEditor;

    //  设置可编辑
    private void setIsCommit() {
        //  专长
        et_expertise.setFocusableInTouchMode(true);
        // Each field is toggled through both setFocusableInTouchMode and setEnabled; setIsEditor
        // reverses the same pairs, and the rating bar stays display-only in both modes.
        et_expertise.setEnabled(true);
        //  从医时间
        et_workTime.setFocusableInTouchMode(true);
        et_workTime.setEnabled(true);
        //  所学专业
        et_educationBackground.setFocusableInTouchMode(true);
        et_educationBackground.setEnabled(true);
        //  自荐
        et_introduce.setFocusableInTouchMode(true);
        et_introduce.setEnabled(true);
        //  工作经历
        et_experience.setFocusableInTouchMode(true);
        et_experience.setEnabled(true);
        //  星星不可编辑
        rb_doctorevaluation.setIsIndicator(true);
    }

    //  设置不可编辑
    private void setIsEditor() {
        //  专长
        et_expertise.setFocusableInTouchMode(false);
        // Locks the same five fields that setIsCommit unlocks, so the two methods must list the
        // same views.
        et_expertise.setEnabled(false);
        //  从医时间
        et_workTime.setFocusableInTouchMode(false);
        et_workTime.setEnabled(false);
        //  所学专业
        et_educationBackground.setFocusableInTouchMode(false);
        et_educationBackground.setEnabled(false);
        //  自荐
        et_introduce.setFocusableInTouchMode(false);
        et_introduce.setEnabled(false);
        //  工作经历
        et_experience.setFocusableInTouchMode(false);
        et_experience.setEnabled(false);
        //  星星不可编辑
        rb_doctorevaluation.setIsIndicator(true);
    }

    //  设置文字
    private void setTextInfo(JDataEntity mJData) {
        //  专长
        et_expertise.setText(mJData.getProfessionalField());
        //  从医时间
        et_workTime.setText(mJData.getWorkTime());
        //  所学专业
        et_educationBackground.setText(mJData.getEducationBackground());
        //  工作经历
        et_experience.setText(mJData.getWorkExperience());
        //  自荐
        et_introduce.setText(mJData.getIntroductionMemo());
        //  设置最大值
        rb_doctorevaluation.setMax(5);
        //  设置星星个数
        if (!TextUtil.isNull(mJData.getEvaluation())) {
            // The evaluation is parsed as a float against a maximum of 5. For example, "4.5" shows
            // four and a half stars, while a non-numeric value makes parseFloat throw inside the
            // response callback.
            rb_doctorevaluation.setRating(Float.parseFloat(mJData.getEvaluation()));
        }
        //  星星不可编辑
        rb_doctorevaluation.setIsIndicator(true);
    }

    // 许可证大图下载完成后压缩并缓存为base64
    Handler mHandler = new Handler() {
        // Created as a field initializer while the activity is constructed, so its messages are
        // handled on that thread rather than on the download thread.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_CERTIFICATE_BITMAP:
                    Lg.d(className + "getHeadImg imageURIHeadpic++++", "" + String.valueOf(certificateImage));
                    // The licence bitmap is only compressed and cached here, not displayed,
                    // because the drawee view already shows it from the URL.
                    certificateImage = (Bitmap) msg.obj;
                    Bitmap bitmap = null;
                    String certificateBase64 = null;
                    if (certificateImage != null) {
                        bitmap = ToolImage.compressImage(certificateImage);
                        Lg.d(className + "getHeadImg bitmap++++", "" + bitmap);
                    }
                    if (bitmap != null) {
                        certificateBase64 = bitmapToCertificateBase64(bitmap);
                    }
                    // Caching happens only when both compression and encoding produced a value, so
                    // a failed download never overwrites an earlier cached licence.
                    if (certificateBase64 != null && !TextUtil.isNull(certificateBase64)) {
                        Lg.d(className + "getHeadImg headpicBase64++++", "" + certificateBase64);
                        preferences.setCertificateBase64(certificateBase64);
                    }
                    break;
            }
        }
    };


    //  头像
    class DownloadImageTask extends AsyncTask<String, Integer, Boolean> {
        @Override
        protected Boolean doInBackground(String... params) {
            // Only params[0] is used, and initView passes exactly one URL, the head image URL.
            System.out.println("[downloadImageTask->]doInBackground " + params[0]);
            mDownloadImage = MyFragment.getNetWorkBitmap(params[0]);
            // Always returns true; success is judged in onPostExecute by whether mDownloadImage is
            // null.
            return true;
        }


        @Override
        protected void onPostExecute(Boolean result) {
            Lg.d(className + "getHeadImg imageURIHeadpic++++", "" + String.valueOf(mDownloadImage));
            Bitmap bitmap = null;
            String headpicBase64 = null;
            if (mDownloadImage != null) {
                // Compression and encoding run in onPostExecute, which means on the main thread.
                bitmap = ToolImage.compressImage(mDownloadImage);
                Lg.d(className + "getHeadImg bitmap++++", "" + bitmap);
            }
            if (bitmap != null) {
                headpicBase64 = bitmapToBase64(bitmap);
                // The compressed copy, not the raw download, is what appears in iv_head.
                iv_head.setImageBitmap(bitmap);
            }
            if (headpicBase64 != null && !TextUtil.isNull(headpicBase64)) {
                Lg.d(className + "getHeadImg headpicBase64++++", "" + headpicBase64);
                // Once stored, the next initView decodes this string instead of downloading, until
                // preferences are cleared.
                preferences.setHeadpic(headpicBase64);
            }

            System.out.println("result = " + result);
            super.onPostExecute(result);

        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Only delegates to the superclass.
            super.onProgressUpdate(values);
        }
    }

}
