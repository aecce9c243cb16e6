/*
 * Shows one patient's profile and case history, all taken from the Intent that opened the screen,
 * and lets the doctor move the patient to another group, open the health record, chat or place a
 * call. initView reads the extras, fills the profile and first case, and starts the group-list
 * request. That request's response builds group_list, group_map, groupStates and the MoveGroupAdp
 * that the group popup later shows. Confirming a new group in the popup sends a delete request,
 * and only its success triggers the edit request that updates tv_group and groupName. Choosing a
 * case calls setCaseInfo, which rebuilds projectAttachmentList; the attachment grid reads that
 * list to open the gallery.
 */
package com.zenlevio.dtidoctor.act.patient;

import com.zenlevio.dtidoctor.utils.Constance;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zenlevio.dtidoctor.R;
import com.zenlevio.dtidoctor.adapter.CaseAdapter;
import com.zenlevio.dtidoctor.adapter.FamilyCaseAccessoryAdapter;
import com.zenlevio.dtidoctor.adapter.MoveGroupAdp;
import com.zenlevio.dtidoctor.chat.chatui.activity.ChatActivity;
import com.zenlevio.dtidoctor.common.BaseAct;
import com.zenlevio.dtidoctor.entity.JEntity;
import com.zenlevio.dtidoctor.entity.data.Attachments;
import com.zenlevio.dtidoctor.entity.data.FamilyHistorys;
import com.zenlevio.dtidoctor.entity.data.JDataEntity;
import com.zenlevio.dtidoctor.ui.Picture.ShowGalleryAct;
import com.zenlevio.dtidoctor.ui.sal.HorizontalListView;
import com.zenlevio.dtidoctor.utils.Lg;
import com.zenlevio.dtidoctor.utils.Submit;
import com.zenlevio.dtidoctor.utils.TextUtil;
import com.zenlevio.dtidoctor.utils.ab.AbLogUtil;
import com.zenlevio.dtidoctor.utils.ab.AbStrUtil;
import com.zenlevio.dtidoctor.utils.http.RequestManager;
import com.zenlevio.dtidoctor.utils.http.requests.HttpCallBack;
import com.zenlevio.dtidoctor.utils.sys.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * One onClick handles every click registered in initData and switches on the view id; the title
 * back icon, group label, health label and both buttons each have a case.
 */
public class PatientInfoAct extends BaseAct implements View.OnClickListener {

    @ViewInject(R.id.title)
    TextView title;
    @ViewInject(R.id.title_liv)
    ImageView title_liv;
    @ViewInject(R.id.title_rtext)
    TextView title_rtext;
    @ViewInject(R.id.iv_head)
    SimpleDraweeView iv_head;
    @ViewInject(R.id.tv_name)
    TextView tv_name;
    @ViewInject(R.id.tv_age)
    TextView tv_age;
    @ViewInject(R.id.tv_sex)
    TextView tv_sex;
    @ViewInject(R.id.tv_group)
    TextView tv_group;
    @ViewInject(R.id.tv_health)
    TextView tv_health;
    @ViewInject(R.id.bt_online)
    Button bt_online;
    @ViewInject(R.id.bt_telephone)
    Button bt_telephone;
    @ViewInject(R.id.tv_casename)
    TextView tv_casename;
    @ViewInject(R.id.hlistView)
    HorizontalListView hlistView;
    @ViewInject(R.id.gv_caseenclosure)
    GridView gv_caseenclosure;
    @ViewInject(R.id.tv_casedate)
    TextView tv_casedate;
    @ViewInject(R.id.tv_hospital)
    TextView tv_hospital;
    @ViewInject(R.id.tv_departments)
    TextView tv_departments;
    @ViewInject(R.id.ll_case)
    LinearLayout ll_case;
    @ViewInject(R.id.ll_hlistView)
    LinearLayout ll_hlistView;
    @ViewInject(R.id.tv_casenotice)
    TextView tv_casenotice;
    @ViewInject(R.id.tv_physicianorder)
    TextView tv_physicianorder;
    @ViewInject(R.id.tv_doctor)
    TextView tv_doctor;
    @ViewInject(R.id.tv_casetext)
    TextView tv_casetext;
    /**
     * Created only when the patient has at least one history entry; it highlights the case chosen
     * in the horizontal list.
     */
    private CaseAdapter caseAdapter;
    /**
     * Created the first time a case with attachments is shown, then reused through replaceAll for
     * later cases.
     */
    private FamilyCaseAccessoryAdapter familyCaseAccessoryAdapter;
    private Bitmap patientBitmap;
    /**
     * Rebuilt on every setCaseInfo call and kept in the same order as the current case's
     * attachments, so a grid position maps directly to an entry; the whole list is also sent to
     * the gallery.
     */
    private List<JDataEntity.Images> projectAttachmentList;
    /**
     * Serializable extra "patientJdata"; when it is null, initView fills none of the patient
     * views.
     */
    private JDataEntity patientJdata;
    /**
     * Patient id from the "patientId" extra; sent as "id" in both group requests and passed on to
     * the health record screen.
     */
    private String id;
    /**
     * Display name: the patient name, or the alias name when the patient name is empty; used in
     * the call dialog and the chat extras.
     */
    private String name;
    /**
     * Patient account; used as the chat userId.
     */
    private String username;
    /**
     * The case currently shown, set to the first history in initView and replaced by
     * CaseItemClickListener.
     */
    private FamilyHistorys familyHistorys;
    private List<Attachments> attachments;
    private List<FamilyHistorys> familyHistorysList;
    // 个人分组的相关变量
    private PopupWindow popupWindow;
    private RelativeLayout ll_popup;
    private ListView lv_group_list;
    /**
     * Group names in the order the server returned them; this is the list the popup adapter shows.
     */
    private List<String> group_list;
    private MoveGroupAdp moveGroupAdp;
    /**
     * Group name picked in the popup; null until the user taps a row, which keeps the confirm
     * button from sending anything.
     */
    private String currentItem;
    /**
     * Maps group name to group id for the edit request; if two groups share a name, the later id
     * overwrites the earlier one.
     */
    private HashMap<Object, Object> group_map;
    /**
     * Group the patient is in now; read from the "groupName" extra and replaced after a move
     * succeeds.
     */
    private String groupName;

    @Override
    public void initView(Bundle savedInstanceState) {
        // The layout must be set before injection, or the annotated views cannot be found.
        setContentView(R.layout.act_mian_mainson_patientinfo);
        ViewUtils.inject(this);

        overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
        try {
            // Both extras are read first; everything else on the screen depends on patientJdata.
            id = getIntent().getStringExtra("patientId");
            patientJdata = (JDataEntity) getIntent().getSerializableExtra("patientJdata");

            group_list = new ArrayList<>();
            group_map = new HashMap<>();
            if (patientJdata != null) {
                username = patientJdata.getAccount();
                // Falls back to the alias when the patient name is empty, so name may still be
                // null if both are missing.
                if (!AbStrUtil.isEmpty(patientJdata.getPatientName())) {
                    name = patientJdata.getPatientName();
                } else {
                    name = patientJdata.getAliasName();
                }
                // setPatientBaseInfo writes the group name into tv_group before the group request
                // is queued, so the response can compare each group against that text.
                setPatientBaseInfo(patientJdata);
                //http请求 组名
                httpGetGroupName();
                familyHistorysList = patientJdata.getFamilyHistorys();
                // The case section is only configured when the history list has entries; with a
                // null or empty list, none of the visibility changes below run and the layout
                // keeps its own defaults.
                if (familyHistorysList != null && familyHistorysList.size() > 0) {
                    for (int i = 0; i < familyHistorysList.size(); i++) {
                        FamilyHistorys familyHistorys = familyHistorysList.get(i);
                        String complainedIllness = familyHistorys.getComplainedIllness();
                        Lg.d("病例名称", "" + complainedIllness);
                    }

                    setPatientBaseInfo(patientJdata);
                    familyHistorysList = patientJdata.getFamilyHistorys();
                    if (familyHistorysList != null && familyHistorysList.size() > 0) {
                        // Shows the case details and case strip and hides the "no case" notice.
                        ll_case.setVisibility(View.VISIBLE);
                        tv_casenotice.setVisibility(View.GONE);
                        ll_hlistView.setVisibility(View.VISIBLE);
                        for (int i = 0; i < familyHistorysList.size(); i++) {
                            FamilyHistorys familyHistorys = familyHistorysList.get(i);
                            String complainedIllness = familyHistorys.getComplainedIllness();
                            Lg.d("病例名称", "" + complainedIllness);

                        }
                        // The adapter and the click listener both index familyHistorysList, so
                        // strip positions and list indexes line up.
                        caseAdapter = new CaseAdapter(familyHistorysList, mAct);
                        hlistView.setAdapter(caseAdapter);

                        // The first case is shown and highlighted at index 0 so the details area
                        // is never blank when cases exist.
                        familyHistorys = familyHistorysList.get(0);
                        if (familyHistorys != null) {
                            setCaseInfo(familyHistorys);
                            caseAdapter.setSelected(0);
                        }
                    } else {
                        ll_case.setVisibility(View.INVISIBLE);
                        tv_casenotice.setVisibility(View.VISIBLE);
                        ll_hlistView.setVisibility(View.GONE);
                    }


                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initData() {
        // Runs the title and listener setup; tv_group, tv_health and the two buttons all route to
        // this activity's onClick.
        title.setText("健康档案");
        title_liv.setVisibility(View.VISIBLE);
        title_liv.setOnClickListener(this);
        title_rtext.setOnClickListener(this);
        tv_group.setOnClickListener(this);
        tv_health.setOnClickListener(this);
        bt_online.setOnClickListener(this);
        bt_telephone.setOnClickListener(this);
        // Case strip taps switch the shown case; attachment grid taps open the gallery.
        hlistView.setOnItemClickListener(new CaseItemClickListener());
        gv_caseenclosure.setOnItemClickListener(new AccessoryItemClickListener());
    }

    //http 分组名称
    private void httpGetGroupName() {
        // Requests the doctor's group list; the body is produced by Submit.postSubmit from the
        // current user and an empty parameter object.
        String url = Constance.Encryption.URL + "/doctor/group/list";
        JSONObject d_params = new JSONObject();
        try {
            String content = Submit.postSubmit(user, d_params);
            JsonObjectRequest request = new JsonObjectRequest(url, new JSONObject(content),
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            JEntity jEntity = mGsonUtils.jsonToObject(jsonObject.toString(), JEntity.class);
                            Lg.d(className + "_infocode--_httpGetGroup", "" + jsonObject.toString());
                            JEntity.JInfoEntity jInfo = jEntity.getJInfo();
                            Lg.d(className + "_infocode——httpGetGroupName", "" + jInfo.getInfoCode());
                            String infoCode = jInfo.getInfoCode();

                            // Only info code "888" is handled; any other code leaves the group
                            // data unchanged.
                            switch (infoCode) {
                                case "888":

                                    List<JDataEntity> jData = jEntity.getJData();
                                    if (jData != null && jData.size() > 0) {
                                        // Cleared first so a repeated response does not append the
                                        // same groups twice.
                                        group_list.clear();
                                        for (int i = 0; i < jData.size(); i++) {
                                            JDataEntity jDataEntity = jData.get(i);
                                            group_list.add(jDataEntity.getGroupName());
                                            group_map.put(jDataEntity.getGroupName(), jDataEntity.getId());
                                            // Marks the row whose name equals the group label,
                                            // keyed by index as a string; for groups A, B, C with
                                            // tv_group showing "B", groupStates becomes
                                            // {"0":false,"1":true,"2":false}.
                                            if (jDataEntity.getGroupName().equals(tv_group.getText().toString().trim())) {
                                                groupStates.put(i + "", true);
                                            } else {
                                                groupStates.put(i + "", false);
                                            }
                                        }
                                        // A fresh adapter is built on each response; the popup
                                        // binds whichever adapter exists when it is opened.
                                        moveGroupAdp = new MoveGroupAdp(mAct, group_list, groupStates);
                                        moveGroupAdp.notifyDataSetChanged();


                                    }
                                    break;
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    Lg.i(volleyError.getLocalizedMessage());
                }
            });

            // 20000 ms timeout with one retry, using Volley's default backoff multiplier.
            request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestManager.getRequestQueue().add(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Attachment names keyed by position in the current case; filled in setCaseInfo and handed to
     * the grid adapter with the attachments.
     */
    private Map<Integer, String> attachmentNames = new HashMap<>();
    /**
     * Selection flags keyed by row index as a string, shared by the group-list response, the
     * popup's row clicks and MoveGroupAdp.
     */
    public HashMap<String, Boolean> groupStates = new HashMap<>();
    boolean isChaged = false;

    //生成popWindow
    private void initPopWindow() {
        // Each call inflates and shows a new popup; its list uses moveGroupAdp as it is at that
        // moment, which only exists once the group-list response has arrived.
        View popView = getLayoutInflater().inflate(R.layout.pop_group_move, null, false);
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        ll_popup = (RelativeLayout) popView.findViewById(R.id.ll_popup);
        lv_group_list = (ListView) popView.findViewById(R.id.lv_group_list);
        lv_group_list.setAdapter(moveGroupAdp);
        lv_group_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Single selection: every flag is cleared, then only the tapped row is set to
                // true, and the adapter gets the updated map.
                currentItem = (String) parent.getAdapter().getItem(position);
                for (String key : groupStates.keySet()) {
                    groupStates.put(key, false);
                }
                groupStates.put(position + "", true);
                moveGroupAdp.setBooleanList(groupStates);
            }
        });
        popupWindow.setFocusable(true);
        popView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        popView.findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A move is sent only when a group was picked, the current group is known, and the
                // two differ; picking the current group just closes the popup.
                if (!TextUtil.isNull(currentItem) && !TextUtil.isNull(groupName) && !groupName.equals(currentItem)) {
                    httpRemoveFriendFromGroup(preferences.getId(), id);
                }

                popupWindow.dismiss();
            }
        });
        // Shown centred on the screen; the popup was created focusable, so it takes input until
        // dismissed.
        popupWindow.showAtLocation(popView, Gravity.CENTER, 0, 0);

    }

    //alias ,id group/friend/del
    private void httpRemoveFriendFromGroup(String doctorIdString, String id) {
        // First step of a move: removes the patient from the doctor's current group using the
        // doctor id from preferences and the patient id.
        String url = Constance.Encryption.URL + "/doctor/group/friend/del";
        JSONObject d_params = new JSONObject();
        try {
            d_params.put("doctorId", doctorIdString);
            d_params.put("id", id);
            String content = Submit.postSubmit(user, d_params);
            Lg.d("httpRemoveFriendFromGroup content", "" + content);

            Http(url, content, dialogMsg, new HttpCallBack() {

                @Override
                public void success(JSONObject jsonObject) {
                    JEntity jEntity = mGsonUtils.jsonToObject(jsonObject.toString(), JEntity.class);
                    JEntity.JInfoEntity jInfo = jEntity.getJInfo();
                    String infoCode = jInfo.getInfoCode();
                    List<JDataEntity> jData;
                    switch (infoCode) {
                        case "888":
                            // 从原分组删除成功后移入新分组
                            httpMoveFriendToGroup();
                            jData = jEntity.getJData();
                            if (jData != null && jData.size() > 0) {
                                JDataEntity entity = jData.get(0);
                            }
                            break;
                        // For code "108" the user is told the account or password is wrong, and
                        // stored preferences and the login flag are cleared if logged in.
                        case "108":
                            ToastUtils.showToast(mAct, "账号或密码错误");
                            if (app.IsLogin) {
                                preferences.clear();
                                app.IsLogin = false;
                            }
                            break;
                    }
                }

                @Override
                public void failed(String result) {
                    // A failed request shows a server connection error and makes no move.
                    ToastUtils.showToast(mAct, "服务器连接异常");
                }

            }, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 移动到所选分组
     */
    private void httpMoveFriendToGroup() {
        String url = Constance.Encryption.URL + "/doctor/group/friend/edit";
        JSONObject d_params = new JSONObject();
        try {
            // The group id is looked up by the name picked in the popup; the alias name and the
            // patient id go in the same body.
            d_params.put("groupId", group_map.get(currentItem));
            d_params.put("aliasName", patientJdata.getAliasName());
            d_params.put("optType", "1");
            d_params.put("id", id);
            String content = Submit.postSubmit(user, d_params);
            Lg.d(className + "httpMoveFriendToGroup--submit", "" + content);
            JsonObjectRequest request = new JsonObjectRequest(url, new JSONObject(content),
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            JEntity jEntity = mGsonUtils.jsonToObject(jsonObject.toString(), JEntity.class);
                            Lg.d(className + "httpMoveFriendToGroup--_infocode", "" + jsonObject.toString());
                            JEntity.JInfoEntity jInfo = jEntity.getJInfo();
                            Lg.d(className + "httpMoveFriendToGroup", "" + jInfo.getInfoCode());
                            String infoCode = jInfo.getInfoCode();

                            switch (infoCode) {
                                case "888":
                                    ToastUtils.showToast(mAct, "好友移动成功 ");
                                    // Updating both the label and groupName means a second confirm
                                    // on the same group is skipped by the check in the confirm
                                    // button.
                                    tv_group.setText(currentItem);
                                    groupName = currentItem;
                                    popupWindow.dismiss();
                                    break;
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    Lg.i("error", "" + volleyError.getMessage());
                    // A network error leaves tv_group and groupName unchanged.
                    ToastUtils.showToast(mAct, "服务器连接异常");
                }
            });
            request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestManager.getRequestQueue().add(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_group:
                // The group popup opens on every tap, even before the group list has loaded.
                ToastUtils.showToast(mAct, "Tv....");
                initPopWindow();
                break;
            case R.id.tv_health:
                //健康档案
                final Intent intent = new Intent(mAct, HealthRecordAct.class);
                // The patient extras are added only when patientJdata exists; otherwise
                // HealthRecordAct gets only the intent with no extras.
                if (patientJdata != null) {
                    intent.putExtra("patientId", id);
                    intent.putExtra("sex", patientJdata.getSex());
                    intent.putExtra("name", patientJdata.getPatientName());
                    intent.putExtra("age", patientJdata.getAge());
                }
                startActivity(intent);
                break;
            case R.id.bt_online:
                //在线咨询
                startActivity(new Intent(mAct, ChatActivity.class).putExtra("userId", username).putExtra("usrerName", name));

                break;
            case R.id.bt_telephone:
                //拨打电话
                showDialog();
                break;
            case R.id.title_liv:
                finish();

                break;

            default:
                break;
        }
    }

    /**
     * Builds a confirm dialog; the positive button dials the patient's account value as the phone
     * number.
     */
    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mAct);
        builder.setTitle("               友情提示 ！");
        builder.setMessage(" \n您即将给" + name + "拨打电话，是否拨打？\n");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                // ACTION_CALL dials immediately without showing the dialer, which Android allows
                // only with the CALL_PHONE permission.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + patientJdata.getAccount()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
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
     * 查看大图
     *
     * @param imagesPath
     * @param position
     */
    private void showImageView(String imagesPath, int position) {
        // Logs the tapped image URL before opening the gallery.
        AbLogUtil.i("imagesPath+++", imagesPath);
        Intent intent = new Intent(mAct, ShowGalleryAct.class);
        intent.putExtra("uri", imagesPath);
        // The gallery gets position plus one, so tapping the first attachment sends 1, along with
        // the whole list of images for the current case.
        intent.putExtra("position", position + 1);
        intent.putExtra("data", (Serializable) projectAttachmentList);
        startActivity(intent);
    }

    /**
     * Posts the given id to the consulting order edit endpoint; on "888" it reads the first
     * returned entity, and every other code falls through to the default.
     */
    private void httpGetPatientInfo(String id) {
        String url = Constance.Encryption.URL + "/doctor/consulting/order/edit";
        Lg.i(mAct + "-e--url", url);
        JSONObject d_params = new JSONObject();

        try {
            d_params.put("id", id);

            String content = Submit.postSubmit(user, d_params);
            Lg.i(className + "---e---", content);
            Http(url, content, dialogMsg, new HttpCallBack() {

                @Override
                public void success(JSONObject jsonObject) {

                    AbLogUtil.i("ShowOrder_pay", jsonObject.toString());
                    JEntity jEntity = mGsonUtils.jsonToObject(
                            jsonObject.toString(), JEntity.class);
                    String infoCode = jEntity.getJInfo().getInfoCode();
                    List<JDataEntity> jData = jEntity.getJData();
                    // The loading dialog is closed before the info code is checked, so it closes
                    // for every code that reaches this callback.
                    dialogUtil.dismissDialog();
                    switch (infoCode) {
                        case "888":
                            if (jData != null && jData.size() > 0) {
                                JDataEntity entity = jData.get(0);
                            }
                            break;
                        case "108":
                        case "107":
                        default:

                            break;

                    }
                }

                @Override
                public void failed(String result) {

                }

            }, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Positions come from the case strip, which shares familyHistorysList with caseAdapter, so
     * get(position) returns the tapped case.
     */
    private class CaseItemClickListener implements
            AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            if (familyHistorys != null) {
                familyHistorys = null;
            }
            // The tapped case becomes the current one, its details are shown and the strip
            // highlight moves to it.
            familyHistorys = familyHistorysList.get(position);
            if (familyHistorys != null) {
                setCaseInfo(familyHistorys);
                caseAdapter.setSelected(position);
            }
        }
    }

    /**
     * Positions come from the attachment grid, whose items are in the same order as
     * projectAttachmentList for the case that is shown.
     */
    private class AccessoryItemClickListener implements
            AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Lg.d("FamilyCaseDetailsAct_AccessoryItemClickListener", "111111111111111111");
            JDataEntity.Images images = projectAttachmentList.get(position);
            showImageView(images.getImgUrl(), position);
        }
    }

    /**
     * Fills the case detail views from one history entry and rebuilds the attachment data that the
     * grid and the gallery use.
     */
    private void setCaseInfo(FamilyHistorys history) {
        tv_casedate.setText(history.getVisitingDate());
        tv_departments.setText(history.getDepar());
        tv_doctor.setText(history.getDoctorName());
        tv_hospital.setText(history.getHospital());
        tv_physicianorder.setText(history.getPathogenesis());
        attachments = history.getAttachments();
        tv_casename.setText(history.getComplainedIllness());
        // A new list on each call keeps the gallery data in step with the case that is shown, not
        // the previous one.
        projectAttachmentList = new ArrayList<>();
        if (attachments != null && attachments.size() > 0) {
            tv_casetext.setVisibility(View.GONE);
            for (int i = 0; i < attachments.size(); i++) {
                Attachments attachment = attachments.get(i);
                String imgUrl = attachment.getImg();
                JDataEntity jDataEntity = new JDataEntity();
                // Images is an inner class of JDataEntity, so a throwaway JDataEntity is created
                // just to build each Images wrapper around an attachment URL.
                JDataEntity.Images images = jDataEntity.new Images();
                images.setImgUrl(imgUrl);
                projectAttachmentList.add(images);

                Lg.d("FamilyCaseDetailsAct", "httpGetDitails_projectAttachmentList:" + projectAttachmentList.get(i).getImgUrl());

                // Names are stored by attachment index, so a case with three attachments writes
                // keys 0, 1 and 2.
                attachmentNames.put(i, attachment.getName());
                Lg.d("FamilyCaseDetailsAct", "httpGetDitails_附件名称:" + "第" + i + "个" + attachment.getName());
                Lg.d("FamilyCaseDetailsAct", "httpGetDitails_图片:" + "第" + i + "个" + attachment.getImg());
            }
            // An existing adapter gets the new lists; only the first case with attachments creates
            // the adapter and attaches it to the grid.
            if (familyCaseAccessoryAdapter != null) {
                familyCaseAccessoryAdapter.replaceAll(attachments, attachmentNames);
            } else {
                familyCaseAccessoryAdapter = new FamilyCaseAccessoryAdapter(mAct, attachments, attachmentNames);
                gv_caseenclosure.setAdapter(familyCaseAccessoryAdapter);

            }
        } else {
            // With no attachments the existing adapter is given the null or empty list, and the
            // text view shows a "no attachment" hint instead.
            if (familyCaseAccessoryAdapter != null) {
                familyCaseAccessoryAdapter.replaceAll(attachments, attachmentNames);
            }
            tv_casetext.setVisibility(View.VISIBLE);
            tv_casetext.setHint("未添加附件");
        }
    }

    /**
     * Fills the profile header; age is shown only when it is non-empty and not "0" or "250",
     * otherwise tv_age keeps its layout text.
     */
    private void setPatientBaseInfo(JDataEntity jDataEntity) {
        String age = jDataEntity.getAge();

        if (!TextUtil.isNull(jDataEntity.getAge())) {
            if (!age.equals("0") && !age.equals("250")) {
                tv_age.setText(jDataEntity.getAge());
            }

        }
        // Sex "0" is shown as female; any other value, including an empty string, is shown as
        // male.
        if (jDataEntity.getSex().equals("0")) {
            tv_sex.setText("女");
        } else {
            tv_sex.setText("男");
        }
        // The group name comes from the "groupName" extra, not from the patient data, and seeds
        // groupName for the move checks.
        groupName = getIntent().getStringExtra("groupName");
        tv_group.setText(groupName);
        tv_name.setText(jDataEntity.getPatientName());
        String headImgUrl = jDataEntity.getHeadImgUrl();
        // The head image loads only when a URL is present; otherwise the view keeps its default
        // image.
        if (!TextUtil.isNull(headImgUrl)) {
            iv_head.setImageURI(Uri.parse(headImgUrl));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any bitmap is recycled and released after the parent's teardown has run.
        if (patientBitmap != null) {
            patientBitmap.recycle();
            patientBitmap = null;
            System.gc();
        }
    }

}
