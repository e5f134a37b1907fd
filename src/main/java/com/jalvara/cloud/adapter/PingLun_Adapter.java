/*
 * Same split as PingLunIncludeChildAdapter, except that comment rows use PingLun_Holder. isDetails
 * items get FengYuXuanDetailsHolder and the rest get PingLun_Holder, each built with the stored
 * context.
 */
package com.jalvara.cloud.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.jalvara.cloud.bean.PingLunBean;
import com.jalvara.cloud.holder.BaseHolder;
import com.jalvara.cloud.holder.FengYuXuanDetailsHolder;
import com.jalvara.cloud.holder.PingLun_Holder;

import java.util.List;

/**
 * 评论页面的适配器：分享详情一种样式，评论一种样式(不带回复)
 */
public class PingLun_Adapter extends MyBaseAdapter<PingLunBean.PingLunBeanItem> {

	private int currentPosition;

	public PingLun_Adapter(List<PingLunBean.PingLunBeanItem> datas, Context context) {
		super(datas, context);
	}

	@Override
	public int getViewTypeCount() {
		return super.getViewTypeCount() + 1;
	}

	@Override
	public int getItemViewType(int position) {
		if (getData().get(position).isDetails()) {
			return super.getItemViewType(position);
		} else {
			return super.getItemViewType(position) + 1;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Saved for getHolder, which MyBaseAdapter.getView calls without a position. The value is
		// read within the same getView call, so it only has to hold for that one call.
		currentPosition = position;
		return super.getView(position, convertView, parent);
	}

	@Override
	public BaseHolder<PingLunBean.PingLunBeanItem> getHolder() {
		if (getData().get(currentPosition).isDetails()) {
			// 图片大小要用 context 换算
			return new FengYuXuanDetailsHolder(context);
		} else {
			return new PingLun_Holder(context);
		}
	}
}
