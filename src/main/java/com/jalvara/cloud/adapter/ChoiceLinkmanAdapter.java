/*
 * Supplies a new ChoiceLinkmanHolder for each FriendsBean.TongDaoGuanInfo row, with list handling
 * inherited from MyBaseAdapter.
 */
package com.jalvara.cloud.adapter;

import com.jalvara.cloud.bean.FriendsBean;
import com.jalvara.cloud.holder.BaseHolder;
import com.jalvara.cloud.holder.ChoiceLinkmanHolder;

import java.util.List;

public class ChoiceLinkmanAdapter extends MyBaseAdapter<FriendsBean.TongDaoGuanInfo> {

	public ChoiceLinkmanAdapter(List<FriendsBean.TongDaoGuanInfo> datas) {
		super(datas);
	}

	@Override
	public BaseHolder<FriendsBean.TongDaoGuanInfo> getHolder() {
		return new ChoiceLinkmanHolder();
	}

}
