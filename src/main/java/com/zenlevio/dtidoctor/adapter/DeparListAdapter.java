/*
 * Reuses HospitalAdapter's rows and recycling, overriding only nameOf so each row shows
 * getDeparName instead of getHospitalName.
 */
package com.zenlevio.dtidoctor.adapter;

import android.app.Activity;

import com.zenlevio.dtidoctor.entity.data.JDataEntity;

import java.util.List;

/**
 * 科室列表适配器：与医院列表相同，每行显示科室名称
 */
public class DeparListAdapter extends HospitalAdapter {

    public DeparListAdapter(Activity mAct, List<JDataEntity> jData) {
        super(mAct, jData);
    }

    @Override
    protected String nameOf(JDataEntity row) {
        return row.getDeparName();
    }
}
