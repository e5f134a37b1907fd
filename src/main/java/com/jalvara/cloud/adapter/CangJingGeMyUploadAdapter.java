package com.jalvara.cloud.adapter;

import com.jalvara.cloud.bean.CangJingGeMyUploadBean;
import com.jalvara.cloud.holder.BaseHolder;
import com.jalvara.cloud.holder.CangJingGeMyUploadHolder;

import java.util.List;

/**
 * Every uploaded item row uses the same holder, so the inherited single view type is kept.
 */
public class CangJingGeMyUploadAdapter extends MyBaseAdapter<CangJingGeMyUploadBean.Item> {

	public CangJingGeMyUploadAdapter(List<CangJingGeMyUploadBean.Item> datas) {
		super(datas);
	}

	@Override
	public BaseHolder<CangJingGeMyUploadBean.Item> getHolder() {
		return new CangJingGeMyUploadHolder();
	}

}
