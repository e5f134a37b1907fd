/*
 * Shows MyQuestions rows in two layouts chosen by the item's state. State "0" gets the base view
 * type and a BiFengGang_Holder, while any other state, null included, gets type +1 and a
 * BiFengGangResponse_Holder built with the inherited context. getView stores the position in
 * mCurrentPosition before delegating, and getHolder reads the item at that stored position.
 */
package com.jalvara.cloud.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.jalvara.cloud.bean.MyQuestions;
import com.jalvara.cloud.holder.BaseHolder;
import com.jalvara.cloud.holder.BiFengGangResponse_Holder;
import com.jalvara.cloud.holder.BiFengGang_Holder;

import java.util.List;

public class BiFengGangAdapter extends MyBaseAdapter<MyQuestions> {
	private int mCurrentPosition;

	public BiFengGangAdapter(List<MyQuestions> datas, Context context) {
		super(datas, context);
	}

	@Override
	public int getViewTypeCount() {
		// One extra type covers the +1 offset that getItemViewType gives non-"0" states, so the
		// two must change together.
		return super.getViewTypeCount() + 1;
	}

	@Override
	public int getItemViewType(int position) {
		MyQuestions bean = getData().get(position);
		String state = bean.getState();
		if ("0".equals(state)) {
			return super.getItemViewType(position);
		} else {
			return super.getItemViewType(position) + 1;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		mCurrentPosition = position;
		return super.getView(position, convertView, parent);
	}

	@Override
	public BaseHolder<MyQuestions> getHolder() {
		// Uses the position saved by the most recent getView, because getHolder takes no position
		// argument.
		MyQuestions bean = getData().get(mCurrentPosition);
		String state = bean.getState();
		if ("0".equals(state)) {
			return new BiFengGang_Holder();
		} else {
			return new BiFengGangResponse_Holder(context);
		}
	}
}
