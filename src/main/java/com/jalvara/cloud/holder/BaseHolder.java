/*
 * Base class for row holders. Each constructor calls initView() to build the row View, and
 * setData() stores an item and then calls refreshView() so the row shows it. initView() runs
 * before subclass field initializers, and the no-arg constructor leaves context null.
 */
package com.jalvara.cloud.holder;

import android.content.Context;
import android.view.View;

/**
 * 列表条目的 holder：构造时创建条目的 View，设置数据时刷新界面
 */
public abstract class BaseHolder<T> {

	protected Context context;
	private View mRootView;
	private T data;
	private int position;

	public BaseHolder() {
		mRootView = initView();
	}

	public BaseHolder(Context context) {
		this.context = context;
		mRootView = initView();
	}

	/**
	 * 创建条目的布局
	 */
	public abstract View initView();

	/**
	 * 根据数据刷新界面
	 */
	public abstract void refreshView();

	public View getRootView() {
		return mRootView;
	}

	public void setData(T data) {
		this.data = data;
		refreshView();
	}

	public T getData() {
		return data;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getPosition() {
		return position;
	}

	/**
	 * 下载/上传回调中刷新条目，子类按需覆盖
	 */
	public void refresh() {
	}

	/**
	 * 下载/上传成功，子类按需覆盖
	 */
	public void onSuccess() {
	}
}
