/*
 * Callback contract that hands a list of JDataEntity results to its implementer.
 */
package com.zenlevio.dtidoctor.interfaceUtils;

import com.zenlevio.dtidoctor.entity.data.JDataEntity;

import java.util.List;

public interface LoginInfo {
	void getJDataEntity(List<JDataEntity>jDataEntities);
}
