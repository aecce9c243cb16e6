/*
 * Turns a list of InviteMessage rows into a ListView in which one row at a time can be
 * highlighted. selectedItem is the only extra state; setSelectedItem stores it and redraws the
 * visible rows.
 */
package com.zenlevio.dtidoctor.chat.chatui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zenlevio.dtidoctor.R;
import com.zenlevio.dtidoctor.chat.chatui.domain.InviteMessage;
import com.zenlevio.dtidoctor.utils.ab.AbStrUtil;

import java.util.List;

/**
 * 好友申请列表：每行显示申请人和申请理由，选中的一行高亮
 * <p/>
 * getView builds every row from item_new_friends_msg, so the resource id given to the
 * constructor is not used for rows.
 */
public class NewFriendsMsgAdapter extends ArrayAdapter<InviteMessage> {

    private final LayoutInflater inflater;
    /**
     * -1 highlights nothing, and so does any index past the end of the list.
     */
    private int selectedItem = -1;

    public NewFriendsMsgAdapter(Context context, int textViewResourceId, List<InviteMessage> objects) {
        super(context, textViewResourceId, objects);
        inflater = LayoutInflater.from(context);
    }

    /**
     * 设置选中的行
     */
    public void setSelectedItem(int selectedItem) {
        this.selectedItem = selectedItem;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_new_friends_msg, parent, false);
        }
        TextView tv_from = (TextView) convertView.findViewById(R.id.tv_from);
        TextView tv_reason = (TextView) convertView.findViewById(R.id.tv_reason);

        InviteMessage msg = getItem(position);
        tv_from.setText(msg.getFrom());
        // When the reason counts as empty, the stock friend-request text is shown instead.
        if (!AbStrUtil.isEmpty(msg.getReason())) {
            tv_reason.setText(msg.getReason());
        } else {
            tv_reason.setText(getContext().getResources().getString(R.string.Request_to_add_you_as_a_friend));
        }
        // Both branches set a background because a recycled row keeps the previous row's color;
        // with selectedItem 2, only position 2 is blue.
        if (position == selectedItem) {
            convertView.setBackgroundResource(R.color.deepskyblue);
        } else {
            convertView.setBackgroundResource(R.color.transparent);
        }
        return convertView;
    }
}
