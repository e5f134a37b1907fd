package com.jalvara.cloud.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 不预加载相邻页面的 ViewPager：只创建并显示当前页，切换页面时销毁上一页。
 * 页面只通过 setCurrentItem 切换（不支持手势滑动）。
 */
public class LazyViewPager extends FrameLayout {

	private PagerAdapter mAdapter;
	private int mCurItem = -1;
	private Object mCurObject;
	private OnPageChangeListener mOnPageChangeListener;

	public interface OnPageChangeListener {
		void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

		void onPageSelected(int position);

		void onPageScrollStateChanged(int state);
	}

	public LazyViewPager(Context context) {
		super(context);
	}

	public LazyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(PagerAdapter adapter) {
		if (mAdapter != null && mCurObject != null) {
			mAdapter.startUpdate(this);
			mAdapter.destroyItem(this, mCurItem, mCurObject);
			mAdapter.finishUpdate(this);
		}
		removeAllViews();
		mAdapter = adapter;
		mCurItem = -1;
		mCurObject = null;
		// 默认显示第一页，不回调 onPageSelected
		if (adapter != null && adapter.getCount() > 0) {
			showItem(0);
		}
	}

	public PagerAdapter getAdapter() {
		return mAdapter;
	}

	public int getCurrentItem() {
		return mCurItem;
	}

	public void setCurrentItem(int item) {
		if (mAdapter == null || item < 0 || item >= mAdapter.getCount() || item == mCurItem) {
			return;
		}
		showItem(item);
		if (mOnPageChangeListener != null) {
			mOnPageChangeListener.onPageSelected(item);
		}
	}

	private void showItem(int item) {
		mAdapter.startUpdate(this);
		if (mCurObject != null) {
			mAdapter.destroyItem(this, mCurItem, mCurObject);
		}
		mCurItem = item;
		mCurObject = mAdapter.instantiateItem(this, item);
		mAdapter.setPrimaryItem(this, item, mCurObject);
		mAdapter.finishUpdate(this);
	}

	public void setOnPageChangeListener(OnPageChangeListener listener) {
		mOnPageChangeListener = listener;
	}
}
