/*
 * Adapter for a contact list with title rows and contact rows, told apart by each item's
 * isTitle(). Title items get TongDaoGuanTitle_Holder and the rest get TongDaoGuan_Holder.
 */
package com.jalvara.cloud.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.jalvara.cloud.bean.FriendsBean;
import com.jalvara.cloud.holder.BaseHolder;
import com.jalvara.cloud.holder.TongDaoGuanTitle_Holder;
import com.jalvara.cloud.holder.TongDaoGuan_Holder;

import java.util.List;

/**
 * 同道馆联系人列表：标题行和联系人行两种条目
 */
public class TongDaoGuan_Adapter extends MyBaseAdapter<FriendsBean.TongDaoGuanInfo> {

	private int currentPosition;

	public TongDaoGuan_Adapter(List<FriendsBean.TongDaoGuanInfo> datas) {
		super(datas);
	}

	@Override
	public int getViewTypeCount() {
		return super.getViewTypeCount() + 1;
	}

	@Override
	public int getItemViewType(int position) {
		// Title rows are view type 1 and contacts type 0, the two types counted above, so a
		// recycled title view is never bound to a contact.
		if (getData().get(position).isTitle()) {
			return super.getItemViewType(position) + 1;
		}
		return super.getItemViewType(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// getHolder 没有position参数，先记下来
		currentPosition = position;
		return super.getView(position, convertView, parent);
	}

	@Override
	public BaseHolder<FriendsBean.TongDaoGuanInfo> getHolder() {
		if (getData().get(currentPosition).isTitle()) {
			return new TongDaoGuanTitle_Holder();
		}
		return new TongDaoGuan_Holder();
	}
}
