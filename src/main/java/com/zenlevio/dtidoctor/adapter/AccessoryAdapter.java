package com.zenlevio.dtidoctor.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zenlevio.dtidoctor.R;
import com.zenlevio.dtidoctor.common.SimpleBaseAdapter;
import com.zenlevio.dtidoctor.entity.data.JDataEntity;
import com.zenlevio.dtidoctor.utils.ab.AbStrUtil;

import java.util.List;

/**
 * 订单附件适配器：每个附件显示其图片
 */
public class AccessoryAdapter extends SimpleBaseAdapter {

    public AccessoryAdapter(Context context, List<JDataEntity.Images> data) {
        super(context, data);
    }

    @Override
    public int getItemResource() {
        return R.layout.item_accessory;
    }

    @Override
    public View getInflaterView(int resource, ViewGroup parent) {
        return View.inflate(context, resource, null);
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder holder) {
        JDataEntity.Images images = data.get(position);
        SimpleDraweeView sdv_accessory = holder.getView(R.id.sdv_accessory);
        if (!AbStrUtil.isEmpty(images.getImgUrl())) {
            sdv_accessory.setImageURI(Uri.parse(images.getImgUrl()));
        }
        return convertView;
    }
}
