/*
 * Shows attachment images exactly as ProOrderDetailsGrideAdp does, adding nothing but a
 * constructor.
 */
package com.zenlevio.dtidoctor.adapter;

import android.content.Context;

import com.zenlevio.dtidoctor.entity.data.JDataEntity;

import java.util.List;

/**
 * 订单附件适配器：与订单详情的图片适配器相同
 */
public class AccessoryAdapter extends ProOrderDetailsGrideAdp {

    public AccessoryAdapter(Context context, List<JDataEntity.Images> data) {
        super(context, data);
    }
}
