/*
 * Supplies a new CangJingGeMyUploadHolder for every CangJingGeMyUploadBean.Item row, with all list
 * handling inherited from MyBaseAdapter.
 */
package com.jalvara.cloud.adapter;

import com.jalvara.cloud.bean.CangJingGeMyUploadBean;
import com.jalvara.cloud.holder.BaseHolder;
import com.jalvara.cloud.holder.CangJingGeMyUploadHolder;

import java.util.List;

public class CangJingGeMyUploadAdapter extends MyBaseAdapter<CangJingGeMyUploadBean.Item> {

	public CangJingGeMyUploadAdapter(List<CangJingGeMyUploadBean.Item> datas) {
		super(datas);
	}

	@Override
	public BaseHolder<CangJingGeMyUploadBean.Item> getHolder() {
		return new CangJingGeMyUploadHolder();
	}

}
