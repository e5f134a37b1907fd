/*
 * Supplies a new DataDetailsPingLunHolder for each DataDetailsReplyBean.Content row, with all list
 * handling inherited from MyBaseAdapter.
 */
package com.jalvara.cloud.adapter;

import com.jalvara.cloud.bean.DataDetailsReplyBean;
import com.jalvara.cloud.holder.BaseHolder;
import com.jalvara.cloud.holder.DataDetailsPingLunHolder;

import java.util.List;

public class DataDetailsPingLunAdapter extends MyBaseAdapter<DataDetailsReplyBean.Content> {

	public DataDetailsPingLunAdapter(List<DataDetailsReplyBean.Content> datas) {
		super(datas);
	}

	@Override
	public BaseHolder<DataDetailsReplyBean.Content> getHolder() {
		return new DataDetailsPingLunHolder();
	}

}
