/*
 * Supplies a new Collect_Holder for every CollectBean.CollectBeanItem row, with list handling
 * inherited from MyBaseAdapter.
 */
package com.jalvara.cloud.adapter;

import com.jalvara.cloud.bean.CollectBean;
import com.jalvara.cloud.holder.BaseHolder;
import com.jalvara.cloud.holder.Collect_Holder;

import java.util.List;

public class Collect_Adapter extends MyBaseAdapter<CollectBean.CollectBeanItem> {

	public Collect_Adapter(List<CollectBean.CollectBeanItem> datas) {
		super(datas);
	}

	@Override
	public BaseHolder<CollectBean.CollectBeanItem> getHolder() {
		return new Collect_Holder();
	}
	

}
