/*
 * Base of the main screen pages: the constructor calls the subclass's initView once and keeps its
 * result as the root view, and initData runs each time the page is selected.
 */
package com.jalvara.cloud.pager;

import android.content.Context;
import android.view.View;

/**
 * 主界面每一页的基类，构造时创建页面的 View，选中时加载数据
 */
public abstract class BasePager {

	protected Context context;
	private View mRootView;

	public BasePager(Context context) {
		this.context = context;
		mRootView = initView();
	}

	public abstract View initView();

	/**
	 * 页面被选中时调用
	 */
	public void initData() {
	}

	public View getRootView() {
		return mRootView;
	}
}
