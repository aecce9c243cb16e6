/*
 * Grid adapter that loads each order-detail image URL into a Fresco SimpleDraweeView, one cell per
 * Images item. It uses SimpleBaseAdapter's layout, inflation and holder hooks.
 */
package com.zenlevio.dtidoctor.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zenlevio.dtidoctor.R;
import com.zenlevio.dtidoctor.common.SimpleBaseAdapter;
import com.zenlevio.dtidoctor.entity.data.JDataEntity;
import com.zenlevio.dtidoctor.utils.Lg;
import com.zenlevio.dtidoctor.utils.ab.AbStrUtil;

import java.util.List;

public class ProOrderDetailsGrideAdp extends SimpleBaseAdapter {

    public ProOrderDetailsGrideAdp(Context context, List<JDataEntity.Images> data) {
        super(context, data);
    }

    @Override
    public int getItemResource() {
        return R.layout.item_gridview_simdee_img;
    }

    @Override
    public View getInflaterView(int resourec, ViewGroup parent) {
        // Inflated without a parent, so the root's layout parameters come from the grid when it
        // attaches the cell.
        return View.inflate(context, resourec, null);
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder holder) {
        JDataEntity.Images images = data.get(position);
        SimpleDraweeView gv_imgflow = holder.getView(R.id.gv_imgflow);
        String filePath = images.getImgUrl();
        // 用于做缓存的Fresco.
        if (!AbStrUtil.isEmpty(filePath)) {
            Lg.i("Image-111--", filePath.toString() + "*----");
            // Only a non-empty URL is parsed and set, so a cell without one keeps any image from
            // its earlier use.
            gv_imgflow.setImageURI(Uri.parse(filePath));
        }
        return convertView;
    }
}
