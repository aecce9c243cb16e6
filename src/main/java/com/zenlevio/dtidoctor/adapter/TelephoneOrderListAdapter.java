/*
 * Lists telephone-consultation orders, filling each row with the order code, title, patient name
 * and callback time from its record. A status area is shown or hidden and labelled according to
 * the order's status code. setData refills, in place, the list object given at construction, so
 * the caller's list sees the same contents.
 */
package com.zenlevio.dtidoctor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlevio.dtidoctor.R;
import com.zenlevio.dtidoctor.act.main.TelephoneCounSelingAct;
import com.zenlevio.dtidoctor.common.ViewHolder;
import com.zenlevio.dtidoctor.entity.data.JDataEntity;
import com.zenlevio.dtidoctor.utils.Lg;

import java.util.List;

public class TelephoneOrderListAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	/**
	 * Final reference to the caller's list; setData changes its contents rather than replacing it.
	 */
	private final List<JDataEntity> jData;
	private boolean isReply;

	public TelephoneOrderListAdapter(TelephoneCounSelingAct act,
			List<JDataEntity> jData) {
		inflater = LayoutInflater.from(act);
		this.jData = jData;
		isReply = false;
	}

	public void setOrderState(boolean isReply) {
		this.isReply = isReply;
		Lg.d("TelephoneOrderListAdapter_setCheckBoxVisible", "当前isReply是"
				+ isReply);
	}

	/**
	 * entiList must be a different list object, because clear runs first and would otherwise leave
	 * nothing to add.
	 */
	public void setData(List<JDataEntity> entiList) {
		this.jData.clear();
		this.jData.addAll(entiList);
		notifyDataSetChanged();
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.act_main_orderson_telephoneorderitem, null);
		}
		TextView ordercode = ViewHolder.get(convertView, R.id.tv_ordercode);
		TextView consultingTitle = ViewHolder.get(convertView, R.id.tv_consultingTitle);
		TextView orderStatus = ViewHolder.get(convertView, R.id.tv_orderStatus);
		TextView patientName = ViewHolder.get(convertView, R.id.tv_patientName);
		TextView callBackTime = ViewHolder.get(convertView, R.id.tv_callBackTime);
		RelativeLayout rl_orderStatus = ViewHolder.get(convertView, R.id.rl_orderStatus);
		JDataEntity jDataEntity = jData.get(position);
		if (jDataEntity != null) {
			ordercode.setText(jDataEntity.getOrderCode());
			consultingTitle.setText(jDataEntity.getConsultingTitle());


			patientName.setText(jDataEntity.getPatientName());
			callBackTime.setText(jDataEntity.getCallBackTime());

			// The status must not be null, since switching on a null String throws
			// NullPointerException.
			String statusCode = jDataEntity.getOrderStatus();

			// Only "1", "3", "4" and "5" are handled; for any other code, such as "2", the
			// recycled row keeps its previous status visibility and text.
			switch (statusCode) {
				// Code "1" hides the status area entirely.
				case "1":
                    /** 不显示状态信息 */
					rl_orderStatus.setVisibility(View.GONE);
					break;
				case "3":
                    /** 待评价 */
					rl_orderStatus.setVisibility(View.VISIBLE);
					orderStatus.setText("待评价");
					break;
				case "4":
                    /** 已取消 */
					rl_orderStatus.setVisibility(View.VISIBLE);
					orderStatus.setText("已取消");
					break;
				case "5":
                    /** 已完成 */
					rl_orderStatus.setVisibility(View.VISIBLE);
					orderStatus.setText("已完成");
					break;

			}

		}

		return convertView;
	}

}
