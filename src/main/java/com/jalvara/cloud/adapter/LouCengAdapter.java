/*
 * Adapter that chooses the row style from each item's isLouZhu flag, not from its position.
 * Flagged items use LouCengDetailsHolder and the others use LouCengHolder, both built with the
 * context passed in.
 */
package com.jalvara.cloud.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.jalvara.cloud.bean.LouCengBean;
import com.jalvara.cloud.holder.BaseHolder;
import com.jalvara.cloud.holder.LouCengDetailsHolder;
import com.jalvara.cloud.holder.LouCengHolder;

import java.util.List;

/**
 * 楼层评论的适配器：楼主一种样式，回复一种样式
 */
public class LouCengAdapter extends MyBaseAdapter<LouCengBean.Item> {

	private int currentPosition;

	public LouCengAdapter(List<LouCengBean.Item> datas, Context context) {
		super(datas, context);
	}

	@Override
	public int getViewTypeCount() {
		return super.getViewTypeCount() + 1;
	}

	@Override
	public int getItemViewType(int position) {
		// Flagged items are type 0 and others type 1. This test and the one in getHolder must stay
		// identical, or a recycled view could come back holding the other kind of holder.
		if (getData().get(position).isLouZhu()) {
			return super.getItemViewType(position);
		} else {
			return super.getItemViewType(position) + 1;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		currentPosition = position;
		return super.getView(position, convertView, parent);
	}

	@Override
	public BaseHolder<LouCengBean.Item> getHolder() {
		if (getData().get(currentPosition).isLouZhu()) {
			return new LouCengDetailsHolder(context);
		} else {
			return new LouCengHolder(context);
		}
	}
}
