/*
 * Lists group names in a pop-up and shows an indicator beside each row whose flag is true. Flags
 * live in a map keyed by the row index as a decimal string, not by the group name. setBooleanList
 * swaps in a new map and redraws.
 */
package com.zenlevio.dtidoctor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlevio.dtidoctor.R;
import com.zenlevio.dtidoctor.common.SimpleBaseAdapter;

import java.util.HashMap;
import java.util.List;

/**
 * 点击弹出来的分组适配器
 */
public class MoveGroupAdp extends SimpleBaseAdapter {

    /**
     * Every row index needs an entry here, because getItemView unboxes the value and a missing key
     * gives null, which throws on unboxing.
     */
    HashMap<String, Boolean> states;

    public MoveGroupAdp(Context context, List<String> data, HashMap<String, Boolean> states) {
        super(context, data);
        this.states = states;
    }

    public void setBooleanList(HashMap<String, Boolean> states) {
        this.states = states;
        notifyDataSetChanged();
    }

    @Override
    public int getItemResource() {
        return R.layout.pop_group_move_item;
    }

    @Override
    public View getInflaterView(int resourec, ViewGroup parent) {
        return View.inflate(context, resourec, null);
    }

    @Override
    public View getItemView(int position, View convertView, SimpleBaseAdapter.ViewHolder holder) {
        String current_item = data.get(position);
        TextView tv = holder.getView(R.id.tv_group_text);
        ImageView iv = holder.getView(R.id.iv_select_show);
        // Builds the key from the index: row 2 looks up "2".
        if(states.get("" + position)){
            iv.setVisibility(View.VISIBLE);
        }else{
            iv.setVisibility(View.GONE);
        }
        tv.setText(current_item);
        return convertView;
    }

}
