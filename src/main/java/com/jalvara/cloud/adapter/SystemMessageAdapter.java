/*
 * Shows SystemMessage entries in a single-layout list, where every row view is built by a new
 * SystemMessageHolder created without context.
 */
package com.jalvara.cloud.adapter;

import com.jalvara.cloud.bean.SystemMessage;
import com.jalvara.cloud.holder.BaseHolder;
import com.jalvara.cloud.holder.SystemMessageHolder;

import java.util.List;

public class SystemMessageAdapter extends MyBaseAdapter<SystemMessage>{

    public SystemMessageAdapter(List<SystemMessage> datas) {
        super(datas);
    }

	@Override
	public BaseHolder<SystemMessage> getHolder() {
		return new SystemMessageHolder();
	}


}
