/*
 * Supplies a DownloadHistory_Holder, built with the inherited context, for each download history
 * item.
 */
package com.jalvara.cloud.adapter;

import android.content.Context;

import com.jalvara.cloud.bean.DownloadHistoryBean;
import com.jalvara.cloud.holder.BaseHolder;
import com.jalvara.cloud.holder.DownloadHistory_Holder;

import java.util.List;

public class DownloadHistory_Adapter extends MyBaseAdapter<DownloadHistoryBean.DownloadHistoryBeanItem> {

	public DownloadHistory_Adapter(List<DownloadHistoryBean.DownloadHistoryBeanItem> datas) {
		super(datas);
	}
	
	public DownloadHistory_Adapter(List<DownloadHistoryBean.DownloadHistoryBeanItem> datas,Context context) {
		super(datas, context);
	}

	@Override
	public BaseHolder<DownloadHistoryBean.DownloadHistoryBeanItem> getHolder() {
		// The one-argument constructor does not pass a context, so the holder gets whatever the
		// base class holds in that case.
		return new DownloadHistory_Holder(context);
	}
	

}
