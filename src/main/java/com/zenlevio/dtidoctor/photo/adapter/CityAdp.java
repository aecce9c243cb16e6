/*
 * ListView adapter that shows one String per row in the TextView of the item_city layout. It
 * copies the names into its own list, so later edits to the caller's list appear only after
 * replaceAll. getView reuses recycled rows and finds the TextView through the tag cache of
 * common.ViewHolder.
 */
package com.zenlevio.dtidoctor.photo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenlevio.dtidoctor.R;
import com.zenlevio.dtidoctor.common.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 省/市名称列表适配器；getItem返回名称
 */
public class CityAdp extends BaseAdapter {
    private final List<String> data = new ArrayList<String>();
    private final LayoutInflater inflater;

    public CityAdp(Context context, List<String> data) {
        inflater = LayoutInflater.from(context);
        if (data != null) {
            // The names are copied rather than kept, so the caller may reuse or change its list
            // freely.
            this.data.addAll(data);
        }
    }

    /**
     * 替换全部数据；null 清空列表
     */
    public void replaceAll(List<String> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, for example row 3 has id 3, so ids follow the current
        // order, not the names.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_city, parent, false);
        }
        TextView tv_item_city = ViewHolder.get(convertView, R.id.tv_item_city);
        tv_item_city.setText(data.get(position));
        return convertView;
    }
}
