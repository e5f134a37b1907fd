/*
 * Lists User records with one row layout, creating a new UsernameManager_holder for each row view.
 */
package com.jalvara.cloud.adapter;

import com.jalvara.cloud.bean.User;
import com.jalvara.cloud.holder.BaseHolder;
import com.jalvara.cloud.holder.UsernameManager_holder;

import java.util.List;

public class UsernameManager_Adapter extends MyBaseAdapter<User> {

	public UsernameManager_Adapter(List<User> datas) {
		super(datas);
	}

	@Override
	public BaseHolder<User> getHolder() {
		return new UsernameManager_holder();
	}

}
