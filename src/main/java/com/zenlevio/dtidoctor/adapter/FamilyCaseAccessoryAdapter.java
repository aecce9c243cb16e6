/*
 * Grid adapter that shows one attachment image with a caption per cell. SimpleBaseAdapter drives
 * it through getItemResource, getInflaterView and getItemView. Each cell loads its image into a
 * Fresco SimpleDraweeView from the attachment's image string and takes its caption from the
 * etInput map by row index.
 */
package com.zenlevio.dtidoctor.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zenlevio.dtidoctor.R;
import com.zenlevio.dtidoctor.common.SimpleBaseAdapter;
import com.zenlevio.dtidoctor.entity.data.Attachments;
import com.zenlevio.dtidoctor.utils.Lg;
import com.zenlevio.dtidoctor.utils.ab.AbStrUtil;

import java.util.List;
import java.util.Map;

public class FamilyCaseAccessoryAdapter extends SimpleBaseAdapter {

	public FamilyCaseAccessoryAdapter(Context context, List<Attachments> data, Map<Integer, String> attachmentNames) {
		super(context, data, attachmentNames);
	}

	@Override
	public int getItemResource() {
		return R.layout.item_published_grida;
	}

	@Override
	public View getInflaterView(int resourec, ViewGroup parent) {
		// Inflated with no parent, so the layout's root parameters are not applied until the grid
		// adds the view.
		return View.inflate(context, resourec, null);
	}

	@Override
	public View getItemView(int position, View convertView, ViewHolder holder) {
		Attachments attachment = data.get(position);
		SimpleDraweeView item_grida_image = holder.getView(R.id.item_grida_image);
		TextView	itemcasename = holder.getView(R.id.tv_itemcasename);
		String filePath = attachment.getImg();

		item_grida_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		// 用于做缓存的Fresco.
		if (!AbStrUtil.isEmpty(filePath)) {
			Lg.i("Image-111--", filePath.toString() + "*----");
			// Only non-empty paths are loaded; otherwise a recycled cell keeps whatever image it
			// showed before.
			item_grida_image.setImageURI(Uri.parse(filePath));
		}
		// The caption is looked up by row index, so the name map must use the same indices as the
		// attachment list.
		itemcasename.setText(etInput.get(position));
		return convertView;
	}

}
