package com.jalvara.cloud.view.pulltorefreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListView;

import com.jalvara.cloud.view.pulltorefreshview.ILoadingLayout.State;

/**
 * 可以下拉刷新、上拉/滑到底部加载更多的 ListView
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements AbsListView.OnScrollListener {

	private ListView mListView;
	// 滑到底部加载时，加在 ListView 末尾的底部
	private LoadingLayout mLoadMoreFooterLayout;

	public PullToRefreshListView(Context context) {
		this(context, null);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context);
		listView.setOnScrollListener(this);
		mListView = listView;
		return listView;
	}

	@Override
	public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
		if (isScrollLoadEnabled() == scrollLoadEnabled) {
			return;
		}
		super.setScrollLoadEnabled(scrollLoadEnabled);
		if (scrollLoadEnabled) {
			if (mLoadMoreFooterLayout == null) {
				mLoadMoreFooterLayout = new LoadingLayout(getContext(), false);
			}
			mListView.addFooterView(mLoadMoreFooterLayout, null, false);
		} else if (mLoadMoreFooterLayout != null) {
			mListView.removeFooterView(mLoadMoreFooterLayout);
		}
	}

	@Override
	protected void startLoading() {
		super.startLoading();
		if (isScrollLoadEnabled()) {
			mLoadMoreFooterLayout.setState(State.REFRESHING);
		}
	}

	@Override
	public void onPullUpRefreshComplete() {
		super.onPullUpRefreshComplete();
		if (mLoadMoreFooterLayout != null) {
			mLoadMoreFooterLayout.setState(State.RESET);
		}
	}

	@Override
	protected boolean isReadyForPullDown() {
		Adapter adapter = mListView.getAdapter();
		if (adapter == null || adapter.isEmpty()) {
			return true;
		}
		if (mListView.getFirstVisiblePosition() > 0) {
			return false;
		}
		View first = mListView.getChildAt(0);
		return first == null || first.getTop() >= mListView.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullUp() {
		Adapter adapter = mListView.getAdapter();
		if (adapter == null || adapter.isEmpty()) {
			return true;
		}
		int lastItemPosition = adapter.getCount() - 1;
		int lastVisiblePosition = mListView.getLastVisiblePosition();
		if (lastVisiblePosition < lastItemPosition - 1) {
			return false;
		}
		if (isScrollLoadEnabled()) {
			// 末尾是加载更多的底部，滑到倒数第二项就算到底
			return true;
		}
		if (lastVisiblePosition < lastItemPosition) {
			return false;
		}
		View last = mListView.getChildAt(lastVisiblePosition - mListView.getFirstVisiblePosition());
		return last == null || last.getBottom() <= mListView.getHeight();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 停下或快速滑动时到了底部，自动加载更多
		if (isScrollLoadEnabled() && !isPullLoading()
				&& (scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_FLING)
				&& isReadyForPullUp()) {
			startLoading();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
