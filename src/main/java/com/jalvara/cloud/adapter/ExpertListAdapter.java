/*
 * Supplies a new ExpertListHolder for every ExpertListBean.Item row, with list handling inherited
 * from MyBaseAdapter.
 */
package com.jalvara.cloud.adapter;

import com.jalvara.cloud.bean.ExpertListBean;
import com.jalvara.cloud.holder.BaseHolder;
import com.jalvara.cloud.holder.ExpertListHolder;

import java.util.List;

public class ExpertListAdapter extends MyBaseAdapter<ExpertListBean.Item> {

	public ExpertListAdapter(List<ExpertListBean.Item> datas) {
		super(datas);
	}

	@Override
	public BaseHolder<ExpertListBean.Item> getHolder() {
		return new ExpertListHolder();
	}

}
