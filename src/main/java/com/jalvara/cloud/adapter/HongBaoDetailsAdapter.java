/*
 * Supplies a new HongBaoDetailsHolder for each HongBaoBean.Item row, with list handling inherited
 * from MyBaseAdapter.
 */
package com.jalvara.cloud.adapter;

import com.jalvara.cloud.bean.HongBaoBean;
import com.jalvara.cloud.holder.BaseHolder;
import com.jalvara.cloud.holder.HongBaoDetailsHolder;

import java.util.List;

public class HongBaoDetailsAdapter extends MyBaseAdapter<HongBaoBean.Item> {

	public HongBaoDetailsAdapter(List<HongBaoBean.Item> datas) {
		super(datas);
	}

	@Override
	public BaseHolder<HongBaoBean.Item> getHolder() {
		return new HongBaoDetailsHolder();
	}

}
