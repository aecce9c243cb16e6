/*
 * Fragment whose BaseFragment hooks are all empty: initView returns null, so it supplies no view,
 * and onClick has only a default branch.
 */
package com.zenlevio.dtidoctor.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.zenlevio.dtidoctor.common.BaseFragment;

public class PatientFragment extends BaseFragment implements View.OnClickListener{


	@Override
	protected void lazyLoad() {
		
	}

	@Override
	public View initView(LayoutInflater inflater) {
		return null;
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

}
