/*
 * Base BaseAdapter that keeps the item list and leaves all row views to holders. getView creates a
 * holder through getHolder() only when no view is recycled and stores it as the view's tag. On
 * reuse it takes the holder back from that tag before binding the item.
 */
package com.jalvara.cloud.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jalvara.cloud.holder.BaseHolder;

import java.util.List;

/**
 * 列表适配器基类，条目的 View 由 getHolder() 返回的 holder 创建和刷新
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {

	protected Context context;
	/**
	 * The list is kept by reference, not copied, so changes the caller makes show up on the next
	 * getView.
	 */
	private List<T> datas;

	public MyBaseAdapter(List<T> datas) {
		this.datas = datas;
	}

	public MyBaseAdapter(List<T> datas, Context context) {
		this.datas = datas;
		this.context = context;
	}

	public List<T> getData() {
		return datas;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BaseHolder<T> holder;
		if (convertView == null) {
			holder = getHolder();
			convertView = holder.getRootView();
			convertView.setTag(holder);
		} else {
			holder = (BaseHolder<T>) convertView.getTag();
		}
		// 先设置位置，setData 会调用 refreshView
		holder.setPosition(position);
		holder.setData(datas.get(position));
		return convertView;
	}

	public abstract BaseHolder<T> getHolder();
}
