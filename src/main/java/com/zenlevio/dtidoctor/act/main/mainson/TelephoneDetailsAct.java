/*
 * Shows the details of one phone-consultation order passed in through the launching intent and,
 * while the order is still open, lets the doctor pick actual call start and end times, write a
 * reply and submit them to the server. initView injects the views and reads the order; initData
 * then registers click listeners and lays the screen out by order status, filling the patient,
 * order and reply sections from that one order object. Every click first copies the two time texts
 * and the reply text into fields, so the submit checks and the request body use what is on screen
 * at that moment. Tapping an attachment thumbnail opens a gallery over the whole attachment list.
 */
package com.zenlevio.dtidoctor.act.main.mainson;

import com.zenlevio.dtidoctor.utils.Constance;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zenlevio.dtidoctor.R;
import com.zenlevio.dtidoctor.act.my.LoginAct;
import com.zenlevio.dtidoctor.act.my.RegisterAct;
import com.zenlevio.dtidoctor.act.patient.PatientInfoAct;
import com.zenlevio.dtidoctor.adapter.AccessoryAdapter;
import com.zenlevio.dtidoctor.adapter.ProOrderDetailsGrideAdp;
import com.zenlevio.dtidoctor.common.BaseAct;
import com.zenlevio.dtidoctor.entity.JEntity;
import com.zenlevio.dtidoctor.entity.data.JDataEntity;
import com.zenlevio.dtidoctor.ui.Picture.ShowGalleryAct;
import com.zenlevio.dtidoctor.ui.date_time.DateTimePickDialogUtil;
import com.zenlevio.dtidoctor.ui.date_time.DateTimePickerDialogHaveHour;
import com.zenlevio.dtidoctor.utils.Lg;
import com.zenlevio.dtidoctor.utils.Submit;
import com.zenlevio.dtidoctor.utils.TextUtil;
import com.zenlevio.dtidoctor.utils.ab.AbLogUtil;
import com.zenlevio.dtidoctor.utils.http.requests.HttpCallBack;
import com.zenlevio.dtidoctor.utils.sys.ToastUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电话预约订单详情
 */
public class TelephoneDetailsAct extends BaseAct implements View.OnClickListener {
    public AccessoryAdapter accessoryAdapter;

    @ViewInject(R.id.title)
    TextView title;
    @ViewInject(R.id.title_liv)
    ImageView title_liv;
    @ViewInject(R.id.title_rtext)
    TextView title_rtext;


    @ViewInject(R.id.tv_reservationCallBackTime)
    TextView tv_reservationCallBackTime;
    @ViewInject(R.id.tv_consultingMemo)
    TextView tv_consultingMemo;
    @ViewInject(R.id.tv_consultingTitle)
    TextView tv_consultingTitle;
    @ViewInject(R.id.rtb_value)
    RatingBar rtb_value;
    @ViewInject(R.id.tv_doctornametext)
    TextView tv_doctornametext;
    @ViewInject(R.id.tv_doctorname)
    TextView tv_doctorName;
    @ViewInject(R.id.ll_doctorname)
    LinearLayout ll_doctorname;
    @ViewInject(R.id.tv_orderAmount)
    TextView tv_orderAmount;
    @ViewInject(R.id.ll_affirm)
    LinearLayout ll_affirm;
    @ViewInject(R.id.tv_affirm)
    TextView tv_affirm;
    @ViewInject(R.id.et_memo)
    EditText et_memo;
    @ViewInject(R.id.ll_evaluation)
    LinearLayout ll_evaluation;
    @ViewInject(R.id.tv_evaluationMemo)
    TextView tv_evaluationMemo;
    @ViewInject(R.id.bt_patientInfo)
    Button bt_patientInfo;
    @ViewInject(R.id.tv_name)
    TextView tv_name;
    @ViewInject(R.id.tv_idcard)
    TextView tv_idcard;
    @ViewInject(R.id.tv_phonenum)
    TextView tv_phonenum;
    @ViewInject(R.id.tv_phonenumsecond)
    TextView tv_phonenumsecond;
    @ViewInject(R.id.tv_sex)
    TextView tv_sex;
    @ViewInject(R.id.tv_age)
    TextView tv_age;


    @ViewInject(R.id.tv_callBackTimeE)
    TextView tv_callBackTimeE;

    @ViewInject(R.id.ll_evaluationMemo)
    LinearLayout ll_evaluationMemo;
    @ViewInject(R.id.ll_evaluationView)
    LinearLayout ll_evaluationView;

    @ViewInject(R.id.ll_couponleft)
    LinearLayout ll_couponleft;
    @ViewInject(R.id.tv_coupon)
    TextView tv_coupon;
    @ViewInject(R.id.tv_couponyuan)
    TextView tv_couponyuan;

    @ViewInject(R.id.cb_affirm)
    CheckBox cb_affirm;


    @ViewInject(R.id.memotext)
    TextView memotext;


    @ViewInject(R.id.ll_memo)
    LinearLayout ll_memo;

    @ViewInject(R.id.tv_accessorytext)
    TextView tv_accessorytext;

    @ViewInject(R.id.ll_doctorreply)
    LinearLayout ll_doctorreply;

    @ViewInject(R.id.gv_accessory)
    GridView gv_accessory;


    @ViewInject(R.id.tv_callBackTimeEnd)
    TextView tv_callBackTimeEnd;
    @ViewInject(R.id.iv_callBackTimeEnd)
    ImageView iv_callBackTimeEnd;
    //开始时间，结束时间
    @ViewInject(R.id.callBackTimeS)
    TextView callBackTimeS;
    @ViewInject(R.id.tv_callBackTimeStart)
    TextView tv_callBackTimeStart;
    @ViewInject(R.id.iv_callBackTimeStart)
    ImageView iv_callBackTimeStart;
    @ViewInject(R.id.rl_callBackTimeStart)
    RelativeLayout rl_callBackTimeStart;
    @ViewInject(R.id.rl_callBackTimeEnd)
    RelativeLayout rl_callBackTimeEnd;

    /**
     * Snapshots of the on-screen start time, end time and reply text. initInfo refreshes them at
     * the top of every onClick, so they are only current inside a click handler.
     */
    private String callBackTimeStart;
    private String callBackTimeEnd;
    private String memo;

    /**
     * Used only for its date-string checks in this class: isintDataCommit2 vets a single picked
     * time and isintDataCommit compares a start string with an end string.
     */
    private DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(mAct, "");
    @ViewInject(R.id.ll_callBackTimeEnd)
    LinearLayout ll_callBackTimeEnd;
    @ViewInject(R.id.ll_callBackTimeStart)
    LinearLayout ll_callBackTimeStart;
    @ViewInject(R.id.tv_orderStatus)
    TextView tv_orderStatus;
    /**
     * The order handed in under the intent extra "telephoneJdata". Every display method and the
     * submit request read from it.
     */
    private JDataEntity telephoneJdata;

    //订单基本信息
    @ViewInject(R.id.tv_ordercode)
    TextView tv_ordercode;
    @ViewInject(R.id.tv_createDate)
    TextView tv_createDate;
    //附件列表
    private List<JDataEntity.Images> projectAttachmentList;

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.act_mian_mainson_telephonedetails);
        ViewUtils.inject(this);
        overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);//开启动画效果
        // Read before any view is filled. setPsersonInfoText skips all layout work when this is
        // null.
        telephoneJdata = (JDataEntity) getIntent().getSerializableExtra("telephoneJdata");
        projectAttachmentList = new ArrayList<>();
        // The adapter starts on an empty list so the grid has an adapter before any order data is
        // applied. setOrderBaseInfo later swaps in the order's images through replaceAll.
        proOrderDetailsGrideAdp = new ProOrderDetailsGrideAdp(mAct, projectAttachmentList);
        gv_accessory.setAdapter(proOrderDetailsGrideAdp);

    }

    /**
     * Relies on the views injected in initView. Listeners are registered before setPsersonInfoText
     * runs. This order matters because setOnClickListener marks a view clickable again, and the
     * setClickable(false) calls in setDoctorReplayInfo only hold when they come afterwards.
     */
    @Override
    public void initData() {
        title.setText("会诊专家预约订单详情");
        title_liv.setVisibility(View.VISIBLE);
        title_liv.setOnClickListener(this);
        title_rtext.setOnClickListener(this);
        rl_callBackTimeStart.setOnClickListener(this);
        rl_callBackTimeEnd.setOnClickListener(this);
        bt_patientInfo.setOnClickListener(this);
        setPsersonInfoText();
        gv_accessory.setOnItemClickListener(new AccessoryItemClickListener());
    }

    /**
     * view 事件处理
     */
    @Override
    public void onClick(View v) {
        //主要数据信息初始化
        initInfo();
        // initInfo has just refreshed the time and reply fields. As a result, the end-time row
        // receives the start text shown right now, and the submit branch validates the current
        // values.
        switch (v.getId()) {
            case R.id.bt_patientInfo:
                Intent patientInfoIntent = new Intent(mAct, PatientInfoAct.class);
                // The patient screen receives the friend id as the patient id, plus the whole
                // order object and its group name.
                patientInfoIntent.putExtra("patientId", telephoneJdata.getFriendId());
                patientInfoIntent.putExtra("patientJdata", telephoneJdata);
                patientInfoIntent.putExtra("groupName", telephoneJdata.getGroupName());
                startActivity(patientInfoIntent);
                break;
            case R.id.rl_callBackTimeStart:
                //开始时间
                showDialogHaveHour("yyyy-MM-dd HH:mm", tv_callBackTimeStart);
                break;
            // The start time is passed as it stood when the row was tapped. Changing the start
            // text later does not affect an end-time picker that is already open.
            case R.id.rl_callBackTimeEnd:
                //结束时间
                showDialogHaveHourEnd(callBackTimeStart, "yyyy-MM-dd HH:mm", tv_callBackTimeEnd);
                break;
            case R.id.title_liv:
                finish();
                break;
            case R.id.title_rtext:
                // The checks run in this order: end time, then start time, then reply text. The
                // first empty one shows a toast and stops the branch, so only one message appears
                // per tap, and httpCommit runs only when all three are filled. A picker that
                // rejected a value leaves its view empty, which blocks submission here.
                if (TextUtil.isNull(callBackTimeEnd)) {
                    ToastUtils.showToast(mAct, "请选择咨询结束时间");
                    break;
                }
                if (TextUtil.isNull(callBackTimeStart)) {
                    ToastUtils.showToast(mAct, "请选择咨询开始时间");
                    break;
                }
                if (TextUtil.isNull(memo)) {
                    ToastUtils.showToast(mAct, "请输入回复内容");
                    break;
                }
                httpCommit();
                break;

        }
    }

    /**
     * Opens a date-and-hour picker that starts at the current time and writes the chosen value to
     * the given view in the given pattern. If getStringDate refuses the time, the view is set to
     * an empty string, which clears any earlier choice.
     */
    public void showDialogHaveHour(final String forMat, final TextView view) {

        DateTimePickerDialogHaveHour dialog = new DateTimePickerDialogHaveHour(
                this, System.currentTimeMillis());
        Lg.d("showDialogHaveHour_dialog+++", dialog + "");
        dialog.setOnDateTimeSetListener(new DateTimePickerDialogHaveHour.OnDateTimeSetListener() {
            @Override
            public void OnDateTimeSet(AlertDialog dialog, long date) {
                view.setText(getStringDate(date, forMat));
            }
        });
        dialog.show();
    }

    /**
     * 结束时间，起始时间做限制
     *
     * @param forMat
     * @param view
     */
    public void showDialogHaveHourEnd(final String callBackTimeStart, final String forMat, final TextView view) {

        // The parameter shadows the field of the same name and holds the start text captured when
        // the row was tapped. With no start text, the picked value is dropped and the view keeps
        // its old text. A refused start-end comparison, by contrast, empties the view.
        DateTimePickerDialogHaveHour dialog = new DateTimePickerDialogHaveHour(
                this, System.currentTimeMillis());
        Lg.d("showDialogHaveHour_dialog+++", dialog + "");
        dialog.setOnDateTimeSetListener(new DateTimePickerDialogHaveHour.OnDateTimeSetListener() {
            @Override
            public void OnDateTimeSet(AlertDialog dialog, long date) {
                if (!TextUtil.isNull(callBackTimeStart)) {
                    view.setText(getTwoStringDate(callBackTimeStart, date, forMat));
                } else {
                    ToastUtils.showToast(mAct, "请先填写开始时间");
                }

            }
        });
        dialog.show();
    }

    /**
     * Formats the millisecond value with the pattern; "yyyy-MM-dd HH:mm" gives year-month-day
     * hour:minute. It then asks isintDataCommit2 whether that time may be chosen. A refused time
     * yields an empty string after a toast.
     */
    public String getStringDate(Long date, String forMat) {
        SimpleDateFormat formatter = new SimpleDateFormat(forMat);
        String dateString = formatter.format(date);
        if (!dateTimePicKDialog.isintDataCommit2(dateString)) {
            ToastUtils.showToast(mAct, "当前时间不可选");
            dateString = "";
        }
        return dateString;
    }

    /**
     * Passes the start string and the formatted end time to isintDataCommit. Both views are filled
     * using the same "yyyy-MM-dd HH:mm" pattern, so the two strings share one format. A refused
     * pair returns an empty string after the toast.
     */
    public String getTwoStringDate(String startTime, Long endMillis, String forMat) {
        SimpleDateFormat formatter = new SimpleDateFormat(forMat);
        String endTime = formatter.format(endMillis);
        if (!dateTimePicKDialog.isintDataCommit(startTime, endTime)) {
            endTime = "";
            ToastUtils.showToast(mAct, "结束时间必须晚于开始时间");
        }
        return endTime;
    }

    /**
     * 初始化数据
     */
    private void initInfo() {
        // Trimming means text made only of spaces counts as empty in the submit checks.
        callBackTimeEnd = tv_callBackTimeEnd.getText().toString().trim();
        callBackTimeStart = tv_callBackTimeStart.getText().toString().trim();
        memo = et_memo.getText().toString().trim();
    }

    /**
     * 网络请求
     */
    private void httpCommit() {
        // Sends the order id with the chosen times and the reply as one JSON object.
        // Submit.postSubmit1 turns that object, together with user, into the content that is
        // posted while a progress dialog shows.
        String url = Constance.Encryption.URL + "/doctor/consulting/order/edit";
        Lg.i(mAct + "-e--url", url);
        JSONObject d_params = new JSONObject();
        try {
            d_params.put("callBackTimeStart", callBackTimeStart);
            d_params.put("callBackTimeEnd", callBackTimeEnd);
            d_params.put("memo", memo);
            d_params.put("id", telephoneJdata.getId());
            String content = Submit.postSubmit1(user, d_params);
            Lg.i(className + "---e---", content);
            Http(url, content, dialogMsg,
                    new HttpCallBack() {
                        @Override
                        public void success(JSONObject jsonObject) {
                            AbLogUtil.i("ShowOrder_pay", jsonObject.toString());
                            JEntity jEntity = mGsonUtils.jsonToObject(jsonObject.toString(), JEntity.class);
                            String infoCode = jEntity.getJInfo().getInfoCode();
                            List<JDataEntity> jData = jEntity.getJData();
                            // The progress dialog is dismissed before the code is examined, so it
                            // closes for every reply that reaches success, including codes with no
                            // case below.
                            dialogUtil.dismissDialog();
                            switch (infoCode) {
                                // On 888 the screen closes after the success toast. On 107 the
                                // doctor is sent to registration. On 108 the login flag and stored
                                // preferences are cleared before login opens. Any other code
                                // leaves the screen as it is.
                                case "888":
                                    ToastUtils.showToast(mAct, "提交成功");
                                    finish();
                                    if (jData != null && jData.size() > 0) {
                                    }
                                    break;
                                case "107":
                                    ToastUtils.showToast(mAct, "请先注册账号！");
                                    Intent intent = new Intent(mAct, RegisterAct.class);
                                    startActivity(intent);
                                    break;
                                case "108":
                                    AbLogUtil.i(mAct, "账号密码错误，请重新登录");
                                    app.IsLogin = false;
                                    preferences.clear();
                                    intent = new Intent(mAct, LoginAct.class);
                                    startActivity(intent);
                                    break;
                            }
                        }

                        @Override
                        public void failed(String jsonStr) {
                        }
                    }, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses what is visible from the order status. "1" shows an editable reply form with a
     * submit action. "2" shows the form and action and fills in any recorded reply. "3" hides the
     * action but shows the reply. "5" also shows the rating, the completion box and the evaluation
     * text. Any other status leaves the layout's defaults untouched.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setPsersonInfoText() {
        if (telephoneJdata != null) {
            String orderStatus = telephoneJdata.getOrderStatus();
            switch (orderStatus) {
                // Status 1 never calls setDoctorReplayInfo, so the time rows and the reply box
                // stay editable.
                case "1":
                    title_rtext.setVisibility(View.VISIBLE);
                    title_rtext.setText("提交");
                    tv_orderStatus.setText("待处理");
                    ll_evaluation.setVisibility(View.GONE);
                    ll_memo.setVisibility(View.VISIBLE);
                    ll_callBackTimeEnd.setVisibility(View.VISIBLE);
                    ll_callBackTimeStart.setVisibility(View.VISIBLE);
                    ll_doctorreply.setVisibility(View.VISIBLE);
                    //设置患者信息
                    setPatientInfo();
                    //设置订单基本信息
                    setOrderBaseInfo();
                    break;
                // Unlike status 1, the action label and the status text are not set here, so they
                // keep the layout's values. The reply section becomes read-only only if both
                // actual times exist.
                case "2":
                    setPatientInfo();
                    //设置订单基本信息
                    setOrderBaseInfo();
                    title_rtext.setVisibility(View.VISIBLE);
                    ll_evaluation.setVisibility(View.GONE);
                    ll_callBackTimeEnd.setVisibility(View.VISIBLE);
                    ll_memo.setVisibility(View.VISIBLE);
                    ll_callBackTimeStart.setVisibility(View.VISIBLE);
                    ll_doctorreply.setVisibility(View.VISIBLE);
                    setDoctorReplayInfo();
                    break;
                case "3":
                    tv_orderStatus.setText("待评价");
                    setPatientInfo();
                    setOrderBaseInfo();
                    title_rtext.setVisibility(View.GONE);
                    ll_callBackTimeStart.setVisibility(View.VISIBLE);
                    ll_callBackTimeEnd.setVisibility(View.VISIBLE);
                    ll_memo.setVisibility(View.VISIBLE);
                    ll_doctorreply.setVisibility(View.VISIBLE);
                    ll_evaluation.setVisibility(View.GONE);
                    setDoctorReplayInfo();
                    break;

                case "5":
                    tv_orderStatus.setText("已完成");
                    title_rtext.setVisibility(View.GONE);
                    setPatientInfo();
                    setOrderBaseInfo();
                    ll_doctorreply.setVisibility(View.VISIBLE);
                    ll_callBackTimeStart.setVisibility(View.VISIBLE);
                    ll_callBackTimeEnd.setVisibility(View.VISIBLE);
                    ll_memo.setVisibility(View.VISIBLE);
                    ll_evaluation.setVisibility(View.VISIBLE);
                    setDoctorReplayInfo();
                    // The evaluation value must parse as an integer string. With a maximum of 5, a
                    // value of "4" shows four stars, and the bar is then made display-only.
                    rtb_value.setMax(5);
                    rtb_value.setRating(Integer.parseInt(telephoneJdata.getEvaluationVal()));
                    rtb_value.setIsIndicator(true);
                    // A complete value of "2" ticks the box. In both branches the box is disabled,
                    // so the doctor can only read it.
                    if (telephoneJdata.getComplete().equals("2")) {
                        cb_affirm.setChecked(true);
                        cb_affirm.setClickable(false);
                        cb_affirm.setEnabled(false);

                    } else {
                        cb_affirm.setChecked(false);
                        cb_affirm.setClickable(false);
                        cb_affirm.setEnabled(false);
                    }
                    if (!TextUtil.isNull(telephoneJdata.getEvaluationMemo())) {
                        tv_evaluationMemo.setText(telephoneJdata.getEvaluationMemo());
                    } else {
                        // An empty evaluation shows a hint, at a 14sp text size, instead of text.
                        tv_evaluationMemo.setHint("无评价内容");
                        tv_evaluationMemo.setTextSize(14);
                    }
                    break;
            }
        }
    }

    /**
     * Acts only when both actual call times are recorded. It then fills the times and the reply
     * and locks them: the rows stop responding, their arrow icons are hidden, and the reply box is
     * disabled, showing a placeholder when no reply text exists. If either time is missing,
     * nothing changes and the form stays editable.
     */
    private void setDoctorReplayInfo() {
        if (!TextUtil.isNull(telephoneJdata.getActualCallBackTimeEnd()) && !TextUtil.isNull(telephoneJdata.getActualCallBackTimeStart())) {
            tv_callBackTimeStart.setText(telephoneJdata.getActualCallBackTimeStart());
            tv_callBackTimeEnd.setText(telephoneJdata.getActualCallBackTimeEnd());
            rl_callBackTimeStart.setClickable(false);
            rl_callBackTimeEnd.setClickable(false);
            iv_callBackTimeStart.setVisibility(View.GONE);
            iv_callBackTimeEnd.setVisibility(View.GONE);
            if (!TextUtil.isNull(telephoneJdata.getMemo())) {
                et_memo.setText(telephoneJdata.getMemo());
            } else {
                et_memo.setText("无备注内容");
            }
            et_memo.setEnabled(false);

        }
    }

    /**
     * The doctor name comes from stored preferences, not from the order.
     */
    private void setOrderBaseInfo() {
        tv_createDate.setText(telephoneJdata.getCreateDate());
        tv_ordercode.setText(telephoneJdata.getOrderCode());
        tv_doctorName.setText(preferences.getDoctorName());
        tv_consultingTitle.setText(telephoneJdata.getConsultingTitle());
        tv_orderAmount.setText(telephoneJdata.getOrderAmount());
        tv_consultingMemo.setText(telephoneJdata.getConsultingMemo());
        tv_reservationCallBackTime.setText(telephoneJdata.getCallBackTime());
        // A non-empty coupon amount is shown with its side labels. Otherwise a "no coupon used"
        // text replaces it and both labels are hidden.
        if (!TextUtil.isNull(telephoneJdata.getCouponsMeony())) {
            tv_coupon.setText(telephoneJdata.getCouponsMeony());
            ll_couponleft.setVisibility(View.VISIBLE);
            tv_couponyuan.setVisibility(View.VISIBLE);
        } else {
            tv_coupon.setText("未使用优惠劵");
            ll_couponleft.setVisibility(View.GONE);
            tv_couponyuan.setVisibility(View.GONE);
        }
        tv_phonenum.setText(telephoneJdata.getMobile1());
        tv_phonenumsecond.setText(telephoneJdata.getMobile2());
        // The field now points to the order's own list, which may be null, and the gallery
        // launched from showImageView reads this same list. The placeholder text is shown for a
        // null or empty list and is not hidden again here for a non-empty one.
        projectAttachmentList = telephoneJdata.getImages();
        Lg.d("projectAttachmentList", "" + projectAttachmentList);
        if (projectAttachmentList == null || projectAttachmentList.size() <= 0) {
            tv_accessorytext.setVisibility(View.VISIBLE);
        }
        proOrderDetailsGrideAdp.replaceAll(projectAttachmentList);
    }

    /**
     * Name, ID card and both phone numbers are each set only when non-empty; otherwise the layout
     * text stays. Sex is compared as text: "0" shows the female label, and any other non-empty
     * value shows the male label. Age is set without a check.
     */
    private void setPatientInfo() {
        if (!TextUtil.isNull(telephoneJdata.getPatientName())) {
            tv_name.setText(telephoneJdata.getPatientName());
        }
        if (!TextUtil.isNull(telephoneJdata.getCardId())) {
            tv_idcard.setText(telephoneJdata.getCardId());
        }
        if (!TextUtil.isNull(telephoneJdata.getMobile1())) {
            tv_phonenum.setText(telephoneJdata.getMobile1());
        }
        if (!TextUtil.isNull(telephoneJdata.getMobile2())) {
            tv_phonenumsecond.setText(telephoneJdata.getMobile2());
        }
        if (!TextUtil.isNull(telephoneJdata.getSex() + "")) {
            if ((telephoneJdata.getSex() + "").equals("0")) {
                tv_sex.setText("女");
            } else {
                tv_sex.setText("男");
            }
        }
        tv_age.setText(telephoneJdata.getAge());
    }


    /**
     * 附件点击，查看图片
     */
    private class AccessoryItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The item is read back from the grid's adapter, so the position indexes the list the
            // adapter currently holds.
            JDataEntity.Images images = (JDataEntity.Images) parent.getAdapter().getItem(position);
            //展示图片
            showImageView(images.getImgUrl(), position);
        }
    }

    /**
     * Created in initView and refilled by setOrderBaseInfo through replaceAll.
     */
    private ProOrderDetailsGrideAdp proOrderDetailsGrideAdp;

    //展示图片
    private void showImageView(String imageUrl, int position) {
        AbLogUtil.i("imagesPath+++", imageUrl);
        // The gallery gets the tapped URL, a one-based position (tapping the first thumbnail sends
        // 1) and the whole attachment list, cast to Serializable for the intent.
        Intent intent = new Intent(mAct, ShowGalleryAct.class);
        intent.putExtra("uri", imageUrl);
        intent.putExtra("position", position + 1);
        intent.putExtra("data", (Serializable) projectAttachmentList);
        startActivity(intent);
    }
}
