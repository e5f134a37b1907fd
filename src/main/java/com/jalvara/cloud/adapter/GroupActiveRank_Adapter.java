/*
 * Adapter with a single row type: every rank item gets a new GroupActiveRank_Holder, and all other
 * list behavior comes from MyBaseAdapter.
 */
package com.jalvara.cloud.adapter;

import com.jalvara.cloud.bean.GroupActiveRankBean;
import com.jalvara.cloud.holder.BaseHolder;
import com.jalvara.cloud.holder.GroupActiveRank_Holder;

import java.util.List;

/**
 * 团组活跃度排行
 */
public class GroupActiveRank_Adapter extends MyBaseAdapter<GroupActiveRankBean.ResultActiveItem> {

	public GroupActiveRank_Adapter(List<GroupActiveRankBean.ResultActiveItem> datas) {
		super(datas);
	}

	@Override
	public BaseHolder<GroupActiveRankBean.ResultActiveItem> getHolder() {
		return new GroupActiveRank_Holder();
	}

}
