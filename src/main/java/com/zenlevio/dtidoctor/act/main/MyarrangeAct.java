/*
 * Shows the signed-in doctor's profile header and a month calendar grid of their schedule, fetched
 * from the server. initView fills the avatar from a stored Base64 picture, a downloaded image or a
 * placeholder, then requests the current month only when the auth status is "3"; initData binds
 * the text fields and listeners. Each response replaces the grid adapter, and on success code
 * "888" the returned day list is first padded with blank entries so days line up under their
 * weekday. The next-month button switches between two months, the settings button toggles the
 * adapter between read-only and editable, and the year, month, hasNext and isClick fields carry
 * that state between requests.
 */
package com.zenlevio.dtidoctor.act.main;

import com.zenlevio.dtidoctor.utils.Constance;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.Time;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zenlevio.dtidoctor.R;
import com.zenlevio.dtidoctor.adapter.TelephoneDoctorWorkAdapter;
import com.zenlevio.dtidoctor.chat.applib.controller.HXSDKHelper;
import com.zenlevio.dtidoctor.chat.chatui.ChatHXSDKHelper;
import com.zenlevio.dtidoctor.common.BaseAct;
import com.zenlevio.dtidoctor.entity.JEntity;
import com.zenlevio.dtidoctor.entity.data.JDataEntity;
import com.zenlevio.dtidoctor.fragment.MyFragment;
import com.zenlevio.dtidoctor.utils.Lg;
import com.zenlevio.dtidoctor.utils.Submit;
import com.zenlevio.dtidoctor.utils.TextUtil;
import com.zenlevio.dtidoctor.utils.ToolImage;
import com.zenlevio.dtidoctor.utils.ToolValidation;
import com.zenlevio.dtidoctor.utils.ab.AbDateUtil;
import com.zenlevio.dtidoctor.utils.http.JsonObjectPostRequest;
import com.zenlevio.dtidoctor.utils.http.RequestManager;
import com.zenlevio.dtidoctor.utils.sys.ToastUtils;

import java.util.List;

import org.json.JSONObject;

public class MyarrangeAct extends BaseAct implements View.OnClickListener {

    @ViewInject(R.id.ll_doctorhead)
    LinearLayout ll_doctorhead;

    @ViewInject(R.id.gv_doctor)
    GridView gv_doctor;//网格
    @ViewInject(R.id.tv_hint)
    TextView tv_hint;//提示文字
    @ViewInject(R.id.bt_next)
    Button bt_next;
    @ViewInject(R.id.bt_setarrange)
    Button bt_setarrange;
    @ViewInject(R.id.title_rtext)
    TextView title_rtext;
    @ViewInject(R.id.title_liv)
    ImageView title_liv;
    @ViewInject(R.id.title)
    TextView title;

    @ViewInject(R.id.iv_doctorhead)
    ImageView iv_doctorhead;//头像
    @ViewInject(R.id.tv_doctorname)
    TextView tv_doctorname;//名字
    @ViewInject(R.id.tv_doctorlevel)
    TextView tv_doctorlevel;//职称
    @ViewInject(R.id.tv_hospital)
    TextView tv_hospital;//医院
    @ViewInject(R.id.tv_departments)
    TextView tv_departments;//科室

    /**
     * Snapshot of the clock taken once in initView; year, month and day are copied from it and
     * only assigned there, so the current month stays the one at launch.
     */
    private Time time;
    private int year;
    /**
     * Calendar month 1–12 after initView converts Time's zero-based month; sent to the server as
     * the current month and handed to each new adapter.
     */
    private int month;
    private int day;
    /**
     * Written by DownloadImageTask on its worker thread and read back in onPostExecute on the UI
     * thread.
     */
    private Bitmap mDownloadImage;
    /**
     * Day entries of the latest response, padded in place with blank JDataEntity objects before
     * and after the real days; this same list is given to the adapter.
     */
    private List<JDataEntity> jData;
    private TelephoneDoctorWorkAdapter workOrderedAdapter;
    private JDataEntity telephonecounselingJdata;
    /**
     * Pad count of the latest padding step; after a response it holds the trailing count, and it
     * is only read by the padding loops.
     */
    private int num;
    private int newYear;
    private int newMonth;
    /**
     * True while the grid shows the current month and the button offers the next one; flipped by
     * each bt_next click.
     */
    private boolean hasNext = true;//下一个月
    /**
     * Bytes from the latest bitmapToBase64 call, kept in a field so the upload thread can read
     * them.
     */
    private byte[] base64Bytes;//头像
    /**
     * Edit mode flag: toggled by bt_setarrange and passed to every new adapter, so switching
     * months keeps the current mode.
     */
    private boolean isClick = false;
    /**
     * Compressed avatar decoded from preferences in initView; recycled in onDestroy.
     */
    private Bitmap bitmap;//头像bitmap
    private String act;

    /**
     * Sets the layout and injects views before anything touches them, computes today's date, loads
     * the avatar and, for auth status "3", starts the first schedule request; other statuses only
     * show a toast and leave the grid without an adapter.
     */
    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.act_mian_myarrange);
        ViewUtils.inject(this);

        time = new Time();
        time.setToNow();//获取当前的时间

        year = time.year;
        month = time.month;
        day = time.monthDay;
        // Time.month is zero-based, 0 for January up to 11 for December, so the else branch turns
        // it into the 1–12 month the request expects; for example March is read as 2 and stored as
        // 3.
        if (month == 12) {
            month = 1;
        } else {
            month = month + 1;
        }
        bt_next.setText("下个月");
        bt_next.setTextSize(10f);
        tv_hint.setVisibility(View.GONE);
        bt_setarrange.setText("设置");
        bt_setarrange.setTextSize(10f);
        Lg.d("MyarrangeAct", "user.getAuthStatus()" + user.getAuthStatus());
        // Avatar sources in order: the Base64 string cached in preferences, then the remote URL,
        // whose result DownloadImageTask caches for the next launch, then the bundled placeholder.
        if (!ToolValidation.isBlankString(preferences.getHeadpic())) {
            Bitmap blitmap = mFileUtils.stringToBitmap(preferences.getHeadpic());
            bitmap = ToolImage.compressImage(blitmap);
            iv_doctorhead.setImageBitmap(bitmap);
        } else if (!ToolValidation.isBlankString(preferences.getHeadImgUrl())) {
            // The download runs off the UI thread; the image view is filled later in
            // onPostExecute.
            DownloadImageTask downloadImageTask = new DownloadImageTask();
            downloadImageTask.execute(preferences.getHeadImgUrl());
        } else {
            iv_doctorhead.setImageResource(R.mipmap.icon_land);
        }
        // Status "3" fetches the schedule, "2" reports a failed verification, and any other value
        // is reported as still pending.
        if (user.getAuthStatus().equals("3")) {
            httpGetDoctorWorkOrder(year + "", month + "");
        } else if (user.getAuthStatus().equals("2")) {
            ToastUtils.showToast(mAct, "认证未通过，请先认证");
        } else {
            ToastUtils.showToast(mAct, "认证中，请等待认证结果");
        }

    }

    /**
     * Sets up the title bar and button listeners and fills the header text from the user object,
     * which needs no server response.
     */
    @Override
    public void initData() {
        title.setText("医生详情");
        title_liv.setVisibility(View.VISIBLE);
        title_rtext.setVisibility(View.GONE);
        title_liv.setOnClickListener(this);
        bt_next.setOnClickListener(this);
        bt_setarrange.setOnClickListener(this);
        setDoctorDetails();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_setarrange:
                // The adapter is created only when a schedule response arrives, so before that
                // this button does nothing.
                if (workOrderedAdapter != null) {
                    // Leaving edit mode: the label returns to the settings text, the adapter is
                    // redrawn with clicks disabled and the hint is hidden.
                    if (isClick) {
                        isClick = false;
                        bt_setarrange.setText("设置");
                        bt_setarrange.setTextSize(10f);
                        workOrderedAdapter.setClickAble(false);
                        workOrderedAdapter.notifyDataSetChanged();
                        tv_hint.setVisibility(View.GONE);

                    } else {
                        // Entering edit mode: the label switches to the save text, the adapter is
                        // told to accept taps on its cells and the hint is shown.
                        isClick = true;
                        bt_setarrange.setText("保存");
                        bt_setarrange.setTextSize(10f);
                        workOrderedAdapter.setClickAble(true);
                        workOrderedAdapter.notifyDataSetChanged();
                        tv_hint.setVisibility(View.VISIBLE);
                    }

                }
                break;
            case R.id.bt_next:
                //下个月
                if (user.getAuthStatus().equals("3")) {
                    // Going forward wraps December to January of the next year, so year Y with
                    // month 12 requests Y+1 and 1, while month 5 requests 6. The year and month
                    // fields are left unchanged, so the next click returns to the month of launch.
                    if (hasNext) {
                        hasNext = false;
                        bt_next.setText("当前月");
                        bt_next.setTextSize(10f);

                        if (month == 12) {
                            httpGetDoctorWorkOrder((year + 1) + "", 1 + "");
                        } else {
                            httpGetDoctorWorkOrder(year + "", (month + 1) + "");
                        }
                    } else {
                        // Back to the current month, using the unchanged fields.
                        hasNext = true;
                        bt_next.setText("下个月");
                        bt_next.setTextSize(10f);
                        httpGetDoctorWorkOrder(year + "", month + "");
                    }
                } else if (user.getAuthStatus().equals("2")) {
                    ToastUtils.showToast(mAct, "认证未通过，请先认证");
                } else {
                    ToastUtils.showToast(mAct, "认证中，请等待认证结果");
                }

                break;
            case R.id.title_liv:
                finish();
                break;
        }
    }

    /**
     * Sends the avatar bytes to the chat SDK's user profile manager; the cast requires the helper
     * singleton to be a ChatHXSDKHelper.
     */
    private static void uploadUserAvatar(byte[] data) {
        ((ChatHXSDKHelper) HXSDKHelper.getInstance()).getUserProfileManager().uploadUserAvatar(data);
    }

    /**
     * Converts the bitmap through mFileUtils into bytes, starts a background upload of those bytes
     * as the chat avatar when there are any, and returns the same bytes as a String in the
     * platform default charset.
     */
    private String bitmapToBase64(Bitmap bitmap) {
        base64Bytes = mFileUtils.bitmapToBase64(bitmap);
        if (base64Bytes != null && base64Bytes.length > 0) {
            // The upload runs on a plain thread so the network call stays off the UI thread; it
            // reads the base64Bytes field rather than a local copy.
            new Thread() {
                @Override
                public void run() {
                    uploadUserAvatar(base64Bytes);//到环信服务器上去更新头像
                }
            }.start();
        }
        return new String(base64Bytes);
    }

    /**
     * Frees the avatar bitmap decoded in initView; the downloaded avatar is not held in this
     * field.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
            System.gc();
        }
    }

    //设置医生详情信息
    private void setDoctorDetails() {
        tv_doctorname.setText(user.getDoctorName());
        tv_doctorlevel.setText(user.getDoctorLevel());
        tv_hospital.setText(user.getHospitalName());
        tv_departments.setText(user.getDeparName());
    }

    /**
     * 网络请求,获得医生服务时间. 使用volley进行网络访问．
     */
    private void httpGetDoctorWorkOrder(final String year, String month) {
        // Request body is the params object passed through Submit.postSubmit with the user; year
        // and month go as plain strings such as "5", without zero padding.
        String url = Constance.Encryption.URL + "/common/scheduling/list";
        JSONObject d_params = new JSONObject();
        try {
            d_params.put("year", year);
            d_params.put("month", month);
            d_params.put("doctorId", user.getId());
            Lg.d(className + "httpGetDoctorWorkOrder_user.getid++++", user.getId() + "");
            d_params.put("doctorType", "2");
            // The JSON put calls and this call share the catch at the end, which only prints the
            // stack trace, so a failure here sends no request.
            String content = Submit.postSubmit(user, d_params);
            JsonObjectPostRequest request = new JsonObjectPostRequest(url, content, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    // The whole response is mapped through Gson into JEntity; infoCode selects the
                    // branch, and jData replaces the field whatever the code is.
                    JEntity jEntity = mGsonUtils.jsonToObject(jsonObject.toString(), JEntity.class);
                    String infoCode = jEntity.getJInfo().getInfoCode();
                    jData = jEntity.getJData();
                    switch (infoCode) {
                        case "888":
                            // Padding runs only for code "888" with at least one entry; otherwise
                            // the adapter below gets the list as returned.
                            if (jData != null && jData.size() > 0) {
                                for (int i = 0; i < jData.size(); i++) {
                                    JDataEntity jDataEntity = jData.get(i);
                                    Lg.d(className + "DoctorDetailsAct_httpGetDoctorDetails", "jdata" + i + jDataEntity.toString());
                                }
                                //取出月
                                String month = jData.get(0).getMonth();
                                //取出日
                                String day = jData.get(0).getDay();
                                //取出年
                                String s_year = jData.get(0).getYear();
                                // Reads the weekday of the first returned entry before any padding
                                // is inserted, since afterwards index 0 would be a blank entry;
                                // the date is built as year-month-day and parsed with the pattern
                                // yyyy-MM-dd.
                                String weekNumber = AbDateUtil.getWeekNumber(s_year + "-" + month + "-" + day, "yyyy-MM-dd");
                                //在月初前补空格，使第一天对齐星期
                                if (weekNumber.equals("星期一")) {
                                    // Leading blanks equal the days from Monday to the first day,
                                    // Monday 0 up to Sunday 6; for a month starting on Wednesday
                                    // two blanks go in at indices 0 and 1, and day one moves to
                                    // index 2.
                                    num = 0;
                                } else if (weekNumber.equals("星期二")) {
                                    num = 1;
                                    JDataEntity jDataEntity = new JDataEntity();
                                    jData.add(0, jDataEntity);
                                } else if (weekNumber.equals("星期三")) {
                                    num = 2;
                                    for (int i = 0; i < num; i++) {
                                        JDataEntity jDataEntity = new JDataEntity();
                                        jData.add(i, jDataEntity);
                                    }
                                } else if (weekNumber.equals("星期四")) {
                                    num = 3;
                                    for (int i = 0; i < num; i++) {
                                        JDataEntity jDataEntity = new JDataEntity();
                                        jData.add(i, jDataEntity);
                                    }
                                } else if (weekNumber.equals("星期五")) {
                                    num = 4;
                                    for (int i = 0; i < num; i++) {
                                        JDataEntity jDataEntity = new JDataEntity();
                                        jData.add(i, jDataEntity);
                                    }
                                } else if (weekNumber.equals("星期六")) {
                                    num = 5;
                                    for (int i = 0; i < num; i++) {
                                        JDataEntity jDataEntity = new JDataEntity();
                                        jData.add(i, jDataEntity);
                                    }
                                } else if (weekNumber.equals("星期日")) {
                                    num = 6;
                                    for (int i = 0; i < num; i++) {
                                        JDataEntity jDataEntity = new JDataEntity();
                                        jData.add(i, jDataEntity);
                                    }
                                }
                                // The last entry is still the last real day because leading blanks
                                // went to the front; a 30-day month starting on Wednesday ends on
                                // Thursday, so three blanks are appended and the list reaches 2 +
                                // 30 + 3 = 35 entries, five rows of seven.
                                String endMonth = jData.get(jData.size() - 1).getMonth();
                                //取出日
                                String endDay = jData.get(jData.size() - 1).getDay();
                                //取出年
                                String endYear = jData.get(jData.size() - 1).getYear();
                                String endWeekNumber = AbDateUtil.getWeekNumber(endYear + "-" + endMonth + "-" + endDay, "yyyy-MM-dd");
                                Lg.d(className + "DoctorDetailsAct_httpGetDoctorDetails", "weekNumber" + weekNumber);
                                //在月末后补空格，填满最后一周
                                if (endWeekNumber.equals("星期一")) {
                                    // Trailing blanks mirror the leading ones, Monday 6 down to
                                    // Sunday 0, so the last week row is completed.
                                    num = 6;
                                    for (int i = 0; i < num; i++) {
                                        JDataEntity jDataEntity = new JDataEntity();
                                        jData.add(jDataEntity);
                                    }
                                } else if (endWeekNumber.equals("星期二")) {
                                    num = 5;
                                    for (int i = 0; i < num; i++) {
                                        JDataEntity jDataEntity = new JDataEntity();
                                        jData.add(jDataEntity);
                                    }
                                } else if (endWeekNumber.equals("星期三")) {
                                    num = 4;
                                    for (int i = 0; i < num; i++) {
                                        JDataEntity jDataEntity = new JDataEntity();
                                        jData.add(jDataEntity);
                                    }
                                } else if (endWeekNumber.equals("星期四")) {
                                    num = 3;
                                    for (int i = 0; i < num; i++) {
                                        JDataEntity jDataEntity = new JDataEntity();
                                        jData.add(jDataEntity);
                                    }
                                } else if (endWeekNumber.equals("星期五")) {
                                    num = 2;
                                    for (int i = 0; i < num; i++) {
                                        JDataEntity jDataEntity = new JDataEntity();
                                        jData.add(jDataEntity);
                                    }
                                } else if (endWeekNumber.equals("星期六")) {
                                    num = 1;
                                    JDataEntity jDataEntity = new JDataEntity();
                                    jData.add(jDataEntity);
                                } else if (endWeekNumber.equals("星期日")) {
                                    num = 0;
                                }
                            }
                            break;
                        // Codes 300, 301 and 302 are only logged; the adapter below is still
                        // rebuilt with whatever jData holds.
                        case "300":
                            Lg.d("httpGetDoctorWorkOrder+++", "没有这个医生类型");
                            break;
                        case "301":
                            Lg.d("httpGetDoctorWorkOrder+++", "年空、月、日 三项不可为空");
                            break;
                        case "302":
                            Lg.d("httpGetDoctorWorkOrder+++", "number 不能为空、stime时段不能空");
                            break;
                    }

                    Lg.d("httpGetDoctorWorkOrder", "年 " + MyarrangeAct.this.year + "月 " + MyarrangeAct.this.month + "天 " + MyarrangeAct.this.day);
                    // Uses the outer fields through MyarrangeAct.this because the year and month
                    // parameters shadow them, so the adapter gets the launch date rather than the
                    // requested month, along with the current edit flag.
                    workOrderedAdapter = new TelephoneDoctorWorkAdapter(MyarrangeAct.this, jData, user, MyarrangeAct.this.year, MyarrangeAct.this.month, MyarrangeAct.this.day, isClick);
                    gv_doctor.setAdapter(workOrderedAdapter);
                }

            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // Network or server failures only show a toast; the grid keeps its previous
                    // adapter.
                    ToastUtils.showToast(mAct, "服务器连接异常");
                }
            });
            // Added to the shared Volley queue; the listeners above run later on the main thread.
            RequestManager.getRequestQueue().add(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Downloads the avatar from the URL given to execute, then on the UI thread compresses it,
     * shows it, uploads it to the chat service through bitmapToBase64 and caches the Base64 string
     * in preferences.
     */
    class DownloadImageTask extends AsyncTask<String, Integer, Boolean> {
        @Override
        protected Boolean doInBackground(String... urls) {
            // Runs on a worker thread; the image is kept in mDownloadImage rather than returned,
            // and true is returned even when the download yields null.
            System.out.println("[downloadImageTask->]doInBackground " + urls[0]);
            mDownloadImage = MyFragment.getNetWorkBitmap(urls[0]);
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            Lg.d(className + "getHeadImg imageURIHeadpic++++", "" + mDownloadImage);
            Bitmap bitmapDownload = null;
            // A null download leaves the image view unset and skips caching, so the next launch
            // tries the URL again.
            if (mDownloadImage != null) {
                bitmapDownload = ToolImage.compressImage(mDownloadImage);//压缩
                Lg.d(className + "getHeadImg bitmap++++", "" + bitmapDownload);
            }
            String headpicBase64 = null;
            if (bitmapDownload != null) {
                headpicBase64 = bitmapToBase64(bitmapDownload);
                iv_doctorhead.setImageBitmap(bitmapDownload);
            }
            // Only a non-empty string is cached, so later launches take the preference branch in
            // initView instead of downloading.
            if (headpicBase64 != null && !TextUtil.isNull(headpicBase64)) {
                Lg.d(className + "getHeadImg headpicBase64++++", "" + headpicBase64);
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
}
