/*
 * Lists JDataEntity rows in a ListView, one text per row, straight from the list passed in. The
 * list is held, not copied, so a caller that changes it must call notifyDataSetChanged. Subclasses
 * change only what each row shows, by overriding nameOf.
 */
package com.zenlevio.dtidoctor.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenlevio.dtidoctor.R;
import com.zenlevio.dtidoctor.common.ViewHolder;
import com.zenlevio.dtidoctor.entity.data.JDataEntity;

import java.util.List;

/**
 * 医院列表适配器：每行显示医院名称
 */
public class HospitalAdapter extends BaseAdapter {
    private final List<JDataEntity> jData;
    private final LayoutInflater inflater;

    public HospitalAdapter(Activity mAct, List<JDataEntity> jData) {
        inflater = LayoutInflater.from(mAct);
        this.jData = jData;
    }

    @Override
    public int getCount() {
        return jData.size();
    }

    @Override
    public Object getItem(int position) {
        return jData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not follow a row when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled row is reused as it is; only its text is rewritten below.
            convertView = inflater.inflate(R.layout.item_hospital, parent, false);
        }
        TextView tv_item_hospital = ViewHolder.get(convertView, R.id.tv_item_hospital);
        tv_item_hospital.setText(nameOf(jData.get(position)));
        return convertView;
    }

    /** 每行显示的名称 */
    protected String nameOf(JDataEntity row) {
        return row.getHospitalName();
    }
}
