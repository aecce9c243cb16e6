/*
 * Builds a one-to-one chat screen on the chat SDK. The conversation fetched in initView is both
 * the list's data and where sent messages are stored; refresh hands its message list to the
 * adapter and scrolls to the end. Sending, send success and incoming-message events all end in
 * refresh, the last two hopping to the UI thread first. The screen listens for SDK events from
 * initView until onDestroy.
 */
package com.zenlevio.dtidoctor.chat.chatui.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.zenlevio.dtidoctor.R;
import com.zenlevio.dtidoctor.common.BaseAct;
import com.zenlevio.dtidoctor.utils.Lg;
import com.zenlevio.dtidoctor.utils.sys.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天页面
 * <p/>
 * The conversation with the chat user in extra "userId", titled with extra "usrerName". Its
 * messages are listed as text rows; a new message from the chat service refreshes the list.
 */
public class ChatActivity extends BaseAct implements View.OnClickListener, EMEventListener {

    private TextView title;
    private ImageView title_liv;
    private TextView title_rtext;
    private ListView lv_chat_messages;
    private EditText et_chat_input;
    private Button bt_chat_send;

    //聊天对象的用户名
    private String toChatUsername;
    /**
     * Only shown as the title; the conversation and sender checks use toChatUsername.
     */
    private String usrerName;
    private EMConversation conversation;
    private MessageAdapter adapter;

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.act_chat);
        title = (TextView) findViewById(R.id.title);
        title_liv = (ImageView) findViewById(R.id.title_liv);
        title_rtext = (TextView) findViewById(R.id.title_rtext);
        lv_chat_messages = (ListView) findViewById(R.id.lv_chat_messages);
        et_chat_input = (EditText) findViewById(R.id.et_chat_input);
        bt_chat_send = (Button) findViewById(R.id.bt_chat_send);

        toChatUsername = getIntent().getStringExtra("userId");
        usrerName = getIntent().getStringExtra("usrerName");
        // Looked up once; every later refresh and send uses this same object.
        conversation = EMChatManager.getInstance().getConversation(toChatUsername);
        adapter = new MessageAdapter();
        lv_chat_messages.setAdapter(adapter);
        // 监听新消息
        EMChatManager.getInstance().registerEventListener(this);
    }

    @Override
    public void initData() {
        title.setText(usrerName);
        title_liv.setVisibility(View.VISIBLE);
        title_rtext.setVisibility(View.GONE);
        title_liv.setOnClickListener(this);
        bt_chat_send.setOnClickListener(this);
        // Relies on the adapter and conversation that initView created.
        refresh();
    }

    /**
     * 重新读取会话中的消息
     */
    private void refresh() {
        // The adapter keeps the conversation's own list, not a copy, so messages added to the
        // conversation show at the next notifyDataSetChanged.
        adapter.setMessages(conversation.getAllMessages());
        // Scrolls to the newest row; with three messages that is position 2.
        lv_chat_messages.setSelection(adapter.getCount() - 1);
    }

    /**
     * 发送文本消息
     */
    private void sendText(String content) {
        //创建一条文本消息
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        //设置消息body
        message.addBody(new TextMessageBody(content));
        //设置接收人
        message.setReceipt(toChatUsername);
        //把消息加入到此会话对象中
        conversation.addMessage(message);
        // The message was added to the conversation just above, so it appears before the send
        // finishes.
        refresh();
        // The box is cleared at once; on failure only a toast appears and the text is not put
        // back.
        et_chat_input.setText("");
        //发送消息
        EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
            @Override
            public void onSuccess() {
                // The callback may come on another thread, so the list is touched only through
                // runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Refreshing again redraws the row once the send has completed.
                        refresh();
                    }
                });
            }

            @Override
            public void onError(int i, final String s) {
                Lg.d(className + "sendText", "" + s);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast(mAct, getResources().getString(R.string.chat_send_failed));
                    }
                });
            }

            @Override
            public void onProgress(int i, String s) {
            }
        });
    }

    /**
     * 收到新消息时刷新列表（可能在其他线程回调）
     */
    @Override
    public void onEvent(EMNotifierEvent event) {
        switch (event.getEvent()) {
            case EventNewMessage:
                EMMessage message = (EMMessage) event.getData();
                // Only messages whose sender is this chat partner trigger a refresh; messages from
                // anyone else are ignored here.
                if (toChatUsername != null && toChatUsername.equals(message.getFrom())) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refresh();
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_liv:
                finish();
                break;
            case R.id.bt_chat_send:
                // Trimmed first, so input of only spaces sends nothing.
                String content = et_chat_input.getText().toString().trim();
                if (content.length() > 0) {
                    sendText(content);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in initView; without it the SDK would keep calling a
        // destroyed activity.
        EMChatManager.getInstance().unregisterEventListener(this);
        super.onDestroy();
    }

    /**
     * 消息列表：对方的消息靠左，自己的消息靠右
     */
    private class MessageAdapter extends BaseAdapter {
        /**
         * Empty until the first refresh, so getCount works before any data arrives.
         */
        private List<EMMessage> messages = new ArrayList<EMMessage>();

        public void setMessages(List<EMMessage> messages) {
            this.messages = messages;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public EMMessage getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_chat, parent, false);
            }
            // Looked up on every call, whether the row is new or recycled.
            LinearLayout ll_chat_item = (LinearLayout) convertView.findViewById(R.id.ll_chat_item);
            TextView tv_chat_text = (TextView) convertView.findViewById(R.id.tv_chat_text);
            EMMessage message = getItem(position);
            // Messages of any other type show as an empty bubble.
            if (message.getBody() instanceof TextMessageBody) {
                tv_chat_text.setText(((TextMessageBody) message.getBody()).getMessage());
            } else {
                tv_chat_text.setText("");
            }
            // Any sender other than the partner, the signed-in user included, goes to the right; a
            // null partner puts every message on the right.
            if (toChatUsername != null && toChatUsername.equals(message.getFrom())) {
                ll_chat_item.setGravity(Gravity.LEFT);
                tv_chat_text.setBackgroundResource(R.color.chat_bubble_other);
            } else {
                ll_chat_item.setGravity(Gravity.RIGHT);
                tv_chat_text.setBackgroundResource(R.color.chat_bubble_self);
            }
            return convertView;
        }
    }
}
