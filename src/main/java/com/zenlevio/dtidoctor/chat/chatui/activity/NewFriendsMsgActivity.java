/*
 * Lists pending friend invitations from the local invitation store and lets the user accept one
 * into a chosen doctor group with an optional remark, or refuse it. initView loads the stored
 * invitations, drops those already agreed or refused, and starts two requests: one fills
 * group_list and group_map for the group picker, the other fills accout_id with a server id per
 * sender. Accepting runs the chat SDK acceptance on a worker thread, then posts the group, remark
 * and that id to the server; a matching response sends a greeting chat message whose success
 * reaches mHandler. Refusing calls the SDK and reaches mHandler directly. mHandler then deletes
 * the invitation from the store and the adapter and closes the screen.
 */
package com.zenlevio.dtidoctor.chat.chatui.activity;

import com.zenlevio.dtidoctor.utils.Constance;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.zenlevio.dtidoctor.R;
import com.zenlevio.dtidoctor.chat.applib.controller.HXSDKHelper;
import com.zenlevio.dtidoctor.chat.chatui.ChatHXSDKHelper;
import com.zenlevio.dtidoctor.chat.chatui.adapter.NewFriendsMsgAdapter;
import com.zenlevio.dtidoctor.chat.chatui.db.InviteMessgeDao;
import com.zenlevio.dtidoctor.chat.chatui.db.UserDao;
import com.zenlevio.dtidoctor.chat.chatui.domain.InviteMessage;
import com.zenlevio.dtidoctor.chat.chatui.domain.User;
import com.zenlevio.dtidoctor.common.BaseAct;
import com.zenlevio.dtidoctor.entity.JEntity;
import com.zenlevio.dtidoctor.entity.data.JDataEntity;
import com.zenlevio.dtidoctor.utils.Lg;
import com.zenlevio.dtidoctor.utils.Submit;
import com.zenlevio.dtidoctor.utils.ab.AbStrUtil;
import com.zenlevio.dtidoctor.utils.http.RequestManager;
import com.zenlevio.dtidoctor.utils.sys.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 申请与通知
 */
public class NewFriendsMsgActivity extends BaseAct implements View.OnClickListener{
    private ListView listView;
    private NewFriendsMsgAdapter adapter;
    private InviteMessgeDao dao;
    private TextView reason;
    /**
     * Invitation the agree and refuse buttons act on; set to the first list item in initView and
     * replaced on every list tap.
     */
    private InviteMessage inviteMessage;
    /**
     * Progress dialog shared between acceptInvitation, which creates it and has it shown, and the
     * Volley listeners in httpAcceptInvitation, which dismiss it.
     */
    private ProgressDialog pd;
    /**
     * Labels shown in the group picker; after a group load, index 0 holds the new-group label and
     * the rest are group names. group_adp wraps this same list object, so refilling it changes
     * what the picker shows.
     */
    private List<String> group_list;
    private ArrayAdapter<String> group_adp;

    private LinearLayout ll_popup;
    private LinearLayout ll_listinfo;
    private RelativeLayout rl_parent;           //取消框
    private ListView lv_group_list;            //选择分组List
    private Button bt_select_group;            //选择分组Bt
    private EditText et_remark;                //添加备注Et
    /**
     * Records whether the select button last opened the group popup, so the next press of that
     * button hides it instead.
     */
    private boolean isClick =false;
    /**
     * Group name to server group id, rebuilt by httpGetGroupName; a picker tap looks the tapped
     * label up here to set current_group_id.
     */
    private Map<String,String> group_map;
    /**
     * Sender account name to the id returned by httpAccountGetId; httpAcceptInvitation sends the
     * entry for the accepted sender as "id".
     */
    private   Map<String, String> accout_id;
    /**
     * Server id of the group picked in the popup; acceptInvitation sends nothing while this is
     * empty.
     */
    private String current_group_id;
    private TextView tv_notice;
    private LinearLayout ll_show_detail;
    private Button bt_agreed;
    private Button bt_refused;

    /**
     * Created with no looper argument while the activity is built on the main thread, so
     * handleMessage runs there even when messages come from SDK or worker threads. notifyMsg and
     * refusedInvitation both post what 0 with the handled InviteMessage as obj.
     */
    private Handler mHandler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==0||msg.what==1){
                InviteMessage inviteMessage= (InviteMessage) msg.obj;
                ll_show_detail.setVisibility(View.GONE);
                // The store is told which invitation to delete by sender name only, while the
                // adapter removes this exact object.
                dao.deleteMessage(inviteMessage.getFrom());
                adapter.remove(inviteMessage);
                adapter.notifyDataSetChanged();
                // The screen closes after one invitation is handled; opening it again reads the
                // remaining invitations from the store.
                finish();
            }
        }
    };


    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_new_friends_msg);
        reason=(TextView) findViewById(R.id.message);
        listView = (ListView) findViewById(R.id.list);
        bt_agreed=(Button)findViewById(R.id.bt_agreed);
        bt_refused=(Button)findViewById(R.id.bt_refused);
        et_remark=(EditText)findViewById(R.id.et_remark);
        ll_show_detail=(LinearLayout)findViewById(R.id.ll_show_detail);

        bt_select_group=(Button)findViewById(R.id.bt_select_group);
        ll_popup=(LinearLayout)findViewById(R.id.ll_popup);
        rl_parent=(RelativeLayout)findViewById(R.id.rl_parent);
        lv_group_list=(ListView) findViewById(R.id.lv_group_list);
        tv_notice =(TextView) findViewById(R.id.tv_notice);
        ll_listinfo=(LinearLayout) findViewById(R.id.ll_listinfo);

        group_list=new ArrayList<String>();
        group_map=new HashMap<String,String>();
        accout_id=new HashMap<String,String>();

        // group_adp, created further down, wraps group_list; the response handler of this request
        // fills that list and attaches the adapter to lv_group_list.
        httpGetGroupName();
        lv_group_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The new-group label opens the create-group dialog; any other label is shown on
                // the button and mapped to its id through group_map. Example: tapping a group "A"
                // stored with id "12" sets current_group_id to "12" and closes the popup.
                String list_item_group= (String) parent.getAdapter().getItem(position);
                if(list_item_group.equals(getResources().getString(R.string.new_add_group))){
                    ShowAddGroup();
                }else{
                    bt_select_group.setText(list_item_group);
                    ll_popup.setVisibility(View.GONE);
                    current_group_id=group_map.get(list_item_group);
                }

            }
        });
        rl_parent.setOnClickListener(this);
        bt_select_group.setOnClickListener(this);
        bt_refused.setOnClickListener(this);
        bt_agreed.setOnClickListener(this);

        dao = new InviteMessgeDao(this);
        group_adp= new ArrayAdapter<String>(mAct, R.layout.simple_item_text_1, group_list);
        List<InviteMessage> msgs = dao.getMessagesList();
        if(msgs!=null&&msgs.size()>0){
            ll_listinfo.setVisibility(View.VISIBLE);
            tv_notice.setVisibility(View.GONE);
            // 去掉已处理的消息，并显示第一条的申请理由
            for(int i=0;i<msgs.size();i++){
                InviteMessage inviteMessage =msgs.get(i);
                if (inviteMessage.getStatus() == InviteMessage.InviteMesageStatus.AGREED
                        || inviteMessage.getStatus() == InviteMessage.InviteMesageStatus.REFUSED) {
                    // Removing shifts later entries left, so i is stepped back to examine the same
                    // index again. Example: for [AGREED, BEAPPLYED], index 0 is removed, i goes to
                    // -1 and then back to 0, and the BEAPPLYED entry now at index 0 gets its
                    // reason shown.
                    msgs.remove(i);
                    i--;
                    continue;
               }
                  // Only the message that ends up first after removals sets the reason text,
                  // matching the adapter's default selection of row 0; an empty reason falls back
                  // to the generic request text.
                  if(i==0){
                      if(!AbStrUtil.isEmpty(inviteMessage.getReason())){
                          reason.setText(inviteMessage.getReason());
                      }else{
                          reason.setText(getResources().getString(R.string.Request_to_add_you_as_a_friend));
                      }

                  }

            }
            // Sends the filtered list, so ids are asked for pending senders only; the same list
            // object is handed to the adapter below.
            httpAccountGetId(msgs);

        }else {
            // With no stored invitations the list area is hidden and the notice text is shown
            // instead.
            ll_listinfo.setVisibility(View.GONE);
            tv_notice.setVisibility(View.VISIBLE);
        }

        adapter = new NewFriendsMsgAdapter(this, 1, msgs);
        listView.setAdapter(adapter);
        listView.setClickable(true);
        // Preselects the first row so the detail panel and both buttons have a target before any
        // tap; the next lines store that row as the invitation the buttons act on.
        adapter.setSelectedItem(0);
        if(msgs!=null&&msgs.size()>0){
            inviteMessage=adapter.getItem(0);
        }
        // The detail panel is shown only when a pending invitation remains and the list reports a
        // selected position.
        if (
                msgs.size()>0&&!(listView.getSelectedItemPosition()==-1)) {
            ll_show_detail.setVisibility(View.VISIBLE);

        }
        User user = ((ChatHXSDKHelper) HXSDKHelper.getInstance()).getContactList()
                .get("item_new_friends");
        if (user != null) {
            /** 去掉角标 */
            user.setUnreadMsgCount(0);
        } else {
            /** 通知SDK 更新新的朋友至最新 */
            HXSDKHelper.getInstance().notifyContactsSyncListener(true);
        }

        // 点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // A tap always shows the detail panel and retargets both buttons to the tapped
                // invitation through the outer inviteMessage field.
                ll_show_detail.setVisibility(View.VISIBLE);
                adapter.setSelectedItem(position);
                if(parent.getAdapter()!=null){
                    InviteMessage inviteMessage = (InviteMessage) parent.getAdapter().getItem(position);
                    String show_agreed_invite=getResources().getString(R.string.Has_agreed_to_your_friend_request);
                    String show_add_friend=getResources().getString(R.string.Request_to_add_you_as_a_friend);
                    NewFriendsMsgActivity.this.inviteMessage =inviteMessage;
                   if(!(inviteMessage==null)){
                       // Reason text by status: BEAGREED shows the has-agreed string; BEINVITEED
                       // with no reason shows the generic request text; BEINVITEED or BEAPPLYED
                       // with a reason shows that reason; BEAPPLYED without a reason leaves the
                       // previous text in place.
                       if(inviteMessage.getStatus()==InviteMessage.InviteMesageStatus.BEAGREED){
                           reason.setText(show_agreed_invite);
                       }else if(inviteMessage.getStatus()==InviteMessage.InviteMesageStatus.BEINVITEED||inviteMessage.getStatus()==InviteMessage.InviteMesageStatus.BEAPPLYED){

                           if(inviteMessage.getStatus()==InviteMessage.InviteMesageStatus.BEINVITEED&&inviteMessage.getReason()==null){
                               reason.setText(show_add_friend);
                           }else if(inviteMessage.getReason()!=null){
                               reason.setText(inviteMessage.getReason());
                           }

                       }
                   }
                }

            }
        });


    }

    /**
     * Asks the server for one id per sender, posting accountType "1" and an accounts array of
     * {"account": sender} objects in list order. The result lands only in accout_id, which
     * httpAcceptInvitation reads later.
     */
    private void httpAccountGetId(final List<InviteMessage> msgs){
// 请求地址
        String url = Constance.Encryption.URL + "/common/account/id";
        JSONObject d_params = new JSONObject();
        try {
            JSONArray a_daprams = new JSONArray();
            for(int i=0;i<msgs.size();i++){
                InviteMessage inviteMessage=msgs.get(i);
                JSONObject m_daprams = new JSONObject();
                m_daprams.put("account", inviteMessage.getFrom());
                a_daprams.put(m_daprams);
            }
            d_params.put("accountType", "1");
            d_params.put("accounts", a_daprams);
            // Submit.postSubmit combines the parameters with the inherited user into the string
            // that is parsed as the JSON request body; a JSON error here is caught below and no
            // request is queued.
            String content = Submit.postSubmit(user, d_params);
            Lg.d(className +"httpAccountGetId--submit", "" + content);
            JsonObjectRequest request = new JsonObjectRequest(url, new JSONObject(
                    content), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    JEntity jEntity = mGsonUtils
                            .jsonToObject(jsonObject.toString(), JEntity.class);
                    Lg.d(className +"_infocode--httpAccountGetId",""+jsonObject.toString());
                    JEntity.JInfoEntity jInfo = jEntity.getJInfo();
                    Lg.d(className+"httpAccountGetId_infocode",""+jInfo.getInfoCode());
                    String infoCode = jInfo.getInfoCode();
                    // Only info code "888" is acted on; any other code or a network error leaves
                    // accout_id as it was.
                    switch (infoCode) {
                        case "888":
                            List<JDataEntity> jData = jEntity.getJData();
                            if (jData != null&&jData.size()>0) {
                                accout_id.clear();
                                // Entries are paired by position: the i-th returned entry is
                                // stored under the sender of the i-th message in msgs. Example:
                                // with msgs from "u1" and "u2" and ids "5" and "9" returned,
                                // accout_id becomes {u1=5, u2=9}.
                                for (int i = 0; i < jData.size(); i++) {
                                    JDataEntity jDataEntity = jData.get(i);
                                    if(jDataEntity!=null&&msgs!=null&&msgs.size()>0){
                                        InviteMessage inviteMessage=msgs.get(i);
                                        if(inviteMessage!=null){
                                            accout_id.put(inviteMessage.getFrom(), jDataEntity.getId());
                                         }
                                    }
                                }
                            }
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
            // 20000 ms timeout per attempt with Volley's default retry count and backoff
            // multiplier; all four requests in this class use this policy.
            request.setRetryPolicy(new DefaultRetryPolicy(20000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestManager.getRequestQueue().add(request);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initData() {

    }

    /**
     * Opens the AlertDialog activity with an edit field and a cancel button; request code 2 routes
     * its result to onActivityResult, which creates the group.
     */
    private void ShowAddGroup() {
        startActivityForResult(new Intent(this, AlertDialog.class)
                .putExtra("title", R.string.new_add_group)
                .putExtra("editTextShow", true)
                .putExtra("cancel", true), 2);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request code 2 is handled; the typed name comes back in the
        // "edittext" extra.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2:
                    String group_name=data.getStringExtra("edittext");
                    httpEditGroup(group_name);
                    break;
            }
        }

    }
    /**
     * Creates a group by posting its name with an empty "id". On info code "888" the group list is
     * loaded again so the new name appears in the picker, and a toast confirms it.
     */
    private  void httpEditGroup(String group_name){

        // 请求地址
        String url = Constance.Encryption.URL + "/doctor/group/edit";
        JSONObject d_params = new JSONObject();
        try {
            d_params.put("groupName", group_name);
            d_params.put("id", "");
            String content = Submit.postSubmit(user, d_params);
            Lg.d(className +"httpEditGroup--submit", "" + content);
            JsonObjectRequest request = new JsonObjectRequest(url, new JSONObject(
                    content), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    JEntity jEntity = mGsonUtils
                            .jsonToObject(jsonObject.toString(), JEntity.class);
                    Lg.d(className +"_infocode--_infocode",""+jsonObject.toString());
                    JEntity.JInfoEntity jInfo = jEntity.getJInfo();
                    Lg.d(className+"_infocode",""+jInfo.getInfoCode());
                    String infoCode = jInfo.getInfoCode();
                    switch (infoCode) {
                        case "888":
                            httpGetGroupName();
                            ToastUtils.showToast(mAct, "新建分组成功");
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
            request.setRetryPolicy(new DefaultRetryPolicy(20000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestManager.getRequestQueue().add(request);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The SDK acceptance is a blocking call, so it runs on a new thread; the dialog is built here
     * but shown only once a group has been chosen.
     */
    private void acceptInvitation(final InviteMessage msg) {
        pd = new ProgressDialog(this);
        String agreeingText = getResources().getString(R.string.Are_agree_with);
        final  String agreedText = getResources().getString(R.string.Has_agreed_to);
        final  String failureText = getResources().getString(R.string.Agree_with_failure);
        pd.setMessage(agreeingText);
        pd.setCanceledOnTouchOutside(false);

        new Thread(new Runnable() {
            public void run() {
                // Prepared so that toast calls made from this worker thread, such as the no-group
                // message below, have a Looper to attach to.
                Looper.prepare();
                try {
                    // current_group_id is set only by tapping a group in the picker, so nothing is
                    // accepted until a group is picked.
                    if(!AbStrUtil.isEmpty(current_group_id)){
                        // 调用sdk的同意方法; the dialog belongs to the main thread, which also dismisses it
                        runOnUiThread(new Runnable() {
                            public void run() {
                                pd.show();
                            }
                        });
                        EMChatManager.getInstance().acceptInvitation(msg.getFrom());
                        // Reached only if the SDK call returned without throwing; the server
                        // request is then queued and its listeners dismiss pd.
                        httpAcceptInvitation(msg);
                    }else{
                        ToastUtils.showToast(mAct,"请选择分组");
                    }
                    // the work is done: loop() returns at once and the thread ends
                    Looper.myLooper().quit();
                    Looper.loop();

                } catch (final Exception e) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            pd.dismiss();
                            Lg.d("invitation--",failureText + e.getMessage());
                            Toast.makeText(NewFriendsMsgActivity.this, failureText + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        }).start();
    }
    /**
     * Loads the doctor's groups. On info code "888" with data, group_list and group_map are
     * rebuilt from name and id pairs; with no data the select button is labelled with the
     * new-group text so pressing it opens the create dialog. In both cases the new-group label is
     * inserted at index 0 and group_adp is attached again to refresh the picker.
     */
    private  void  httpGetGroupName(){
        // 请求地址
        String url = Constance.Encryption.URL + "/doctor/group/list";
        JSONObject d_params = new JSONObject();
        try {
            String content = Submit.postSubmit(user, d_params);
            Lg.d(className +"httpGetGroupName--submit", "" + content);
            JsonObjectRequest request = new JsonObjectRequest(url, new JSONObject(
                    content), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    JEntity jEntity = mGsonUtils
                            .jsonToObject(jsonObject.toString(), JEntity.class);
                    Lg.d(className +"_infocode--httpGetGroupName",""+jsonObject.toString());
                    JEntity.JInfoEntity jInfo = jEntity.getJInfo();
                    Lg.d(className+"_infocode",""+jInfo.getInfoCode());
                    String infoCode = jInfo.getInfoCode();
                    switch (infoCode) {
                        case "888":
                            List<JDataEntity> jData = jEntity.getJData();
                            if (jData != null&&jData.size()>0) {
                            	group_list.clear();
                                group_map.clear();
                                for (int i = 0; i < jData.size(); i++) {
                                    JDataEntity jDataEntity = jData.get(i);
                                   if(jDataEntity!=null){
                                       group_list.add(jDataEntity.getGroupName());
                                       group_map.put(jDataEntity.getGroupName(), jDataEntity.getId());

                                   }
                                }
                            }else{
                                bt_select_group.setText(getResources().getString(R.string.new_add_group));
                            }
                            // Example: groups "A" and "B" give the picker [new group, A, B], so
                            // onClick's size check of 1 or less means no real group is listed.
                            group_list.add(0,getResources().getString(R.string.new_add_group));
                            lv_group_list.setAdapter(group_adp);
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
            request.setRetryPolicy(new DefaultRetryPolicy(20000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestManager.getRequestQueue().add(request);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Registers the accepted friend on the server with groupId from the picker, aliasName from the
     * trimmed remark, optType "1", and id from accout_id for the sender.
     */
    private  void httpAcceptInvitation(final InviteMessage msg){
        // 请求地址
        String url = Constance.Encryption.URL + "/doctor/group/friend/edit";
        JSONObject d_params = new JSONObject();
        try {
            d_params.put("groupId", current_group_id);
            d_params.put("aliasName",et_remark.getText().toString().trim());
            d_params.put("optType","1");
            // If accout_id has no entry for this sender, get returns null and org.json's put
            // removes the "id" key rather than storing a null.
            d_params.put("id",accout_id.get(msg.getFrom()));
            String content = Submit.postSubmit(user, d_params);
            Lg.d(className +"httpAcceptInvitation--submit", "" + content);
            JsonObjectRequest request = new JsonObjectRequest(url, new JSONObject(
                    content), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    // The dialog is dismissed on the response path whatever the info code, and on
                    // the error path as well.
                    pd.dismiss();
                    JEntity jEntity = mGsonUtils
                            .jsonToObject(jsonObject.toString(), JEntity.class);
                    Lg.d(className +"httpAcceptInvitation--_infocode",""+jsonObject.toString());
                    JEntity.JInfoEntity jInfo = jEntity.getJInfo();
                    Lg.d(className+"httpAcceptInvitation",""+jInfo.getInfoCode());
                    String infoCode = jInfo.getInfoCode();
                    switch (infoCode) {
                        case "888":
                            ToastUtils.showToast(mAct, "添加好友成功");
                            // Only "888" goes on to the greeting message, whose successful send is
                            // what removes the invitation and closes the screen.
                            notifyMsg(msg);

                            break;
                        default:
                            break;
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    pd.dismiss();
                    // On a network error the contact that the SDK acceptance added is deleted
                    // again and the stored invitation is dropped; a failure in these steps is only
                    // printed.
                    try {
                        User user = new User();
                        user.setUsername(msg.getFrom());
                        deleteContact(user);
                        InviteMessgeDao dao = new InviteMessgeDao(mAct);
                        dao.deleteMessage(msg.getFrom());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Lg.i("error",""+volleyError.getMessage());
                }
            });
            request.setRetryPolicy(new DefaultRetryPolicy(20000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestManager.getRequestQueue().add(request);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Removes a user from the chat server, the local contact table and the in-memory contact list,
     * in that order, on a worker thread with its own progress dialog; an exception stops the
     * remaining steps and is only logged.
     */
    public void deleteContact(final User tobeDeleteUser) {
        String deletingText = getResources().getString(R.string.deleting);
        final String deleteFailedText = getResources().getString(R.string.Delete_failed);
        final ProgressDialog pd = new ProgressDialog(mAct);
        pd.setMessage(deletingText);
        pd.setCanceledOnTouchOutside(false);
        pd.show();
        new Thread(new Runnable() {
            public void run() {
                try {
                    EMContactManager.getInstance().deleteContact(
                            tobeDeleteUser.getUsername());
                    // 删除db和内存中此用户的数据
                    UserDao dao = new UserDao(mAct);
                    dao.deleteContact(tobeDeleteUser.getUsername());
                    ((ChatHXSDKHelper) HXSDKHelper.getInstance()).getContactList().remove(tobeDeleteUser.getUsername());
                    // View updates go back to the main thread; the adapter refresh redraws the
                    // invitation list.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pd.dismiss();
                            adapter.notifyDataSetChanged();

                        }
                    });
                } catch (final Exception e) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            pd.dismiss();
                            Log.i(""+mAct,deleteFailedText + e.getMessage());

                        }
                    });

                }

            }
        }).start();

    }

    /*
     * 向新好友发送一条消息，发送成功后移除该申请
     * @param inviteMessage
     */
    private void notifyMsg(final InviteMessage inviteMessage){
        String newMsgText = getResources().getString(R.string.text_send_newmsg);
        // The conversation with the sender is fetched first so the greeting can be added to it
        // locally before it is sent.
        EMConversation conversation = EMChatManager.getInstance().getConversation(inviteMessage.getFrom());
        //创建一条文本消息
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        //设置消息body
        TextMessageBody txtBody = new TextMessageBody(newMsgText);
        message.addBody(txtBody);
        //设置接收人
        message.setReceipt(inviteMessage.getFrom());
        //把消息加入到此会话对象中
        conversation.addMessage(message);
        //发送消息
        EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
            // SDK callbacks are not tied to the main thread, so the cleanup is posted to mHandler.
            // onError does nothing, leaving the invitation listed and the screen open.
            @Override
            public void onSuccess() {
                Message message=mHandler.obtainMessage();
                message.obj=inviteMessage;
                message.what=0;
                mHandler.sendMessage(message);
            }
            @Override
            public void onError(int i, String s) {
            }
            @Override
            public void onProgress(int i, String s) {
            }
        });
    }



    /**
     * The dialog is shown at once on the calling thread, the blocking SDK refusal runs on a new
     * thread, and on success the same mHandler cleanup removes the invitation and closes the
     * screen.
     */
    private void refusedInvitation(final InviteMessage msg) {
        final ProgressDialog pd = new ProgressDialog(this);
        String agreeingText = getResources().getString(R.string.Are_agree_with);
        final  String agreedText = getResources().getString(R.string.Has_agreed_to);
        final  String failureText = getResources().getString(R.string.Agree_with_failure);
        pd.setMessage(agreeingText);
        pd.setCanceledOnTouchOutside(false);
        pd.show();

        new Thread(new Runnable() {
            public void run() {
                // Prepared so the toast shown from this worker thread has a Looper to attach to.
                Looper.prepare();
                try {
                    // 调用sdk的拒绝方法
                    EMChatManager.getInstance().refuseInvitation(msg.getFrom());
                    pd.dismiss();
                    Message message=mHandler.obtainMessage();
                    message.obj=msg;
                    message.what=0;
                    mHandler.sendMessage(message);
                    // The toast comes after the cleanup is posted, so it is shown while mHandler
                    // removes the invitation on the main thread.
                    ToastUtils.showToast(mAct,"您已拒绝加他为好友！");
                    // the work is done: loop() returns at once and the thread ends
                    Looper.myLooper().quit();
                    Looper.loop();

                } catch (final Exception e) {
                    // On failure the dialog closes and the failure text with the exception message
                    // is shown; the invitation stays in the list.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            pd.dismiss();
                            Lg.d("invitation--",failureText + e.getMessage());
                            Toast.makeText(NewFriendsMsgActivity.this, failureText + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        }).start();
    }

    public void back(View view) {
        finish();
    }

    @Override
    public void onClick(View v) {
      switch (v.getId()){
          case  R.id.rl_parent:
              // Tapping the surrounding area closes the group popup.
              ll_popup.setVisibility(View.GONE);
              break;
          case  R.id.bt_select_group:
              String bt_select_group_show= bt_select_group.getText().toString().trim();
              // With at most the new-group entry listed and the button still showing the new-group
              // label, there is no group to pick, so the create dialog opens directly; otherwise
              // the popup slides in or hides on alternate presses.
              if(group_list.size()<=1&&bt_select_group_show.equals(getResources().getString(R.string.new_add_group))){
                  ShowAddGroup();

              }else{
                  if (isClick) {
                      ll_popup.clearAnimation();
                      ll_popup.setVisibility(View.GONE);
                      isClick = false;
                  } else {
                      ll_popup.setVisibility(View.VISIBLE);
                      ll_popup.startAnimation(AnimationUtils.loadAnimation(mAct, R.anim.slide_in_from_right));
                      isClick = true;
                  }
              }

              break;
          case  R.id.bt_refused:
              // Both buttons act on the invitation set in initView or by the last list tap.
              refusedInvitation(inviteMessage);
              break;
          case  R.id.bt_agreed:
              acceptInvitation(inviteMessage);
              break;

      }
    }
}
