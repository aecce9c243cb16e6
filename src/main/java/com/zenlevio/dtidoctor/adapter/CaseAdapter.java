/*
 * Backs a list of family-history case records, with one row per record labelled by its index
 * rather than by the record's own text. setSelected stores the highlighted index and redraws, and
 * getView then paints that row with the highlight colour and every other row transparent.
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
import com.zenlevio.dtidoctor.entity.data.FamilyHistorys;
import com.zenlevio.dtidoctor.utils.Lg;

import java.util.List;

public class CaseAdapter extends BaseAdapter {
    private final List<FamilyHistorys> familyHistorysList;
    private final LayoutInflater inflater;
    /**
     * Starts at 0, so the first row is highlighted until setSelected is called.
     */
    private int selectedPosition;

    public CaseAdapter(List<FamilyHistorys> familyHistorys, Activity mAct) {
        inflater = LayoutInflater.from(mAct);
        familyHistorysList = familyHistorys;
    }

    public void setSelected(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return familyHistorysList.size();
    }

    @Override
    public Object getItem(int position) {
        return familyHistorysList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.patientcase, null);
        }

        TextView tv_complainedIllness = ViewHolder.get(convertView, R.id.tv_complainedIllness);

        FamilyHistorys familyHistorys = familyHistorysList.get(position);

        // For a null record the recycled row keeps the text and background it last showed.
        if (familyHistorys != null) {
            Lg.d("适配器病例名称 ", "" + familyHistorys.getComplainedIllness());
            // The label is a fixed prefix plus the zero-based index, so the third row ends in 2;
            // the illness name is only logged.
            tv_complainedIllness.setText("病例档案" + position);
            // Both branches set a background, so a recycled row never carries over an earlier
            // highlight.
            if (selectedPosition == position) {
                tv_complainedIllness.setBackgroundResource(R.color.deepskyblue);
            } else {
                tv_complainedIllness.setBackgroundResource(R.color.transparent);
            }
        }
        return convertView;


    }
}
