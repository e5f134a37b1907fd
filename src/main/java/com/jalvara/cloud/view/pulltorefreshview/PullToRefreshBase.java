package com.jalvara.cloud.view.pulltorefreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.jalvara.cloud.view.pulltorefreshview.ILoadingLayout.State;

/**
 * 下拉刷新、上拉加载的容器：头部、可刷新的 View、底部竖直排列，
 * 头部和底部用负的 padding 藏起来，拖动时整体滚动把它们露出来。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * 刷新和加载的回调
	 */
	public interface OnRefreshListener<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	// 拖动距离和滚动距离的比例
	private static final float OFFSET_RADIO = 2.5f;
	private static final int SCROLL_DURATION = 150;

	private OnRefreshListener<T> mRefreshListener;
	private LoadingLayout mHeaderLayout;
	private LoadingLayout mFooterLayout;
	private int mHeaderHeight;
	private int mFooterHeight;
	private boolean mPullRefreshEnabled = true;
	private boolean mPullLoadEnabled = false;
	private boolean mScrollLoadEnabled = false;
	private boolean mIsHandledTouchEvent = false;
	private int mTouchSlop;
	private float mLastMotionY = -1;
	private State mPullDownState = State.NONE;
	private State mPullUpState = State.NONE;
	private FrameLayout mRefreshableViewWrapper;
	private T mRefreshableView;
	private Runnable mSmoothScrollRunnable;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeaderLayout = new LoadingLayout(context, true);
		mFooterLayout = new LoadingLayout(context, false);
		mRefreshableView = createRefreshableView(context, attrs);
		mRefreshableViewWrapper = new FrameLayout(context);
		mRefreshableViewWrapper.addView(mRefreshableView, new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mHeaderLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(mRefreshableViewWrapper, new LayoutParams(LayoutParams.MATCH_PARENT, 10));
		addView(mFooterLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mHeaderHeight = mHeaderLayout.getContentSize();
		mFooterHeight = mFooterLayout.getContentSize();
		setPadding(getPaddingLeft(), -mHeaderHeight, getPaddingRight(), -mFooterHeight);
	}

	/**
	 * 创建可以刷新的 View
	 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/**
	 * 是否滑到了顶部，可以下拉刷新
	 */
	protected abstract boolean isReadyForPullDown();

	/**
	 * 是否滑到了底部，可以上拉加载
	 */
	protected abstract boolean isReadyForPullUp();

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// 可刷新的 View 和容器一样高
		final LayoutParams lp = (LayoutParams) mRefreshableViewWrapper.getLayoutParams();
		if (lp.height != h) {
			lp.height = h;
			post(new Runnable() {
				@Override
				public void run() {
					mRefreshableViewWrapper.setLayoutParams(lp);
				}
			});
		}
	}

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
		mRefreshListener = refreshListener;
	}

	public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
		mPullRefreshEnabled = pullRefreshEnabled;
	}

	public void setPullLoadEnabled(boolean pullLoadEnabled) {
		mPullLoadEnabled = pullLoadEnabled;
	}

	/**
	 * 滑到底部自动加载更多
	 */
	public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
		mScrollLoadEnabled = scrollLoadEnabled;
	}

	public boolean isPullRefreshEnabled() {
		return mPullRefreshEnabled && mHeaderHeight > 0;
	}

	public boolean isPullLoadEnabled() {
		return mPullLoadEnabled && mFooterHeight > 0;
	}

	public boolean isScrollLoadEnabled() {
		return mScrollLoadEnabled;
	}

	protected boolean isPullRefreshing() {
		return mPullDownState == State.REFRESHING;
	}

	protected boolean isPullLoading() {
		return mPullUpState == State.REFRESHING;
	}

	/**
	 * 下拉刷新完成
	 */
	public void onPullDownRefreshComplete() {
		if (isPullRefreshing()) {
			mPullDownState = State.RESET;
			mHeaderLayout.setState(State.RESET);
			mHeaderLayout.setLastUpdatedNow();
			resetHeaderLayout();
		}
	}

	/**
	 * 上拉加载完成
	 */
	public void onPullUpRefreshComplete() {
		if (isPullLoading()) {
			mPullUpState = State.RESET;
			mFooterLayout.setState(State.RESET);
			resetFooterLayout();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (!isPullRefreshEnabled() && !isPullLoadEnabled()) {
			return false;
		}
		int action = event.getAction();
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			mIsHandledTouchEvent = false;
			return false;
		}
		if (action != MotionEvent.ACTION_DOWN && mIsHandledTouchEvent) {
			return true;
		}
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = event.getY();
			mIsHandledTouchEvent = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = event.getY() - mLastMotionY;
			if (Math.abs(deltaY) > mTouchSlop || isPullRefreshing() || isPullLoading()) {
				mLastMotionY = event.getY();
				if (isPullRefreshEnabled() && isReadyForPullDown()) {
					// 已经露出头部，或者向下拉
					mIsHandledTouchEvent = (Math.abs(getScrollY()) > 0 || deltaY > 0.5f);
				} else if (isPullLoadEnabled() && isReadyForPullUp()) {
					mIsHandledTouchEvent = (Math.abs(getScrollY()) > 0 || deltaY < -0.5f);
				}
			}
			break;
		default:
			break;
		}
		return mIsHandledTouchEvent;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean handled = false;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = ev.getY();
			mIsHandledTouchEvent = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getY() - mLastMotionY;
			mLastMotionY = ev.getY();
			if (isPullRefreshEnabled() && isReadyForPullDown()) {
				pullHeaderLayout(deltaY / OFFSET_RADIO);
				handled = true;
			} else if (isPullLoadEnabled() && isReadyForPullUp()) {
				pullFooterLayout(deltaY / OFFSET_RADIO);
				handled = true;
			} else {
				mIsHandledTouchEvent = false;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			if (mIsHandledTouchEvent) {
				mIsHandledTouchEvent = false;
				if (isReadyForPullDown() && getScrollY() < 0) {
					// 松开时超过头部高度就开始刷新
					if (isPullRefreshEnabled() && mPullDownState == State.RELEASE_TO_REFRESH) {
						startRefreshing();
						handled = true;
					}
					resetHeaderLayout();
				} else if (isReadyForPullUp() && getScrollY() > 0) {
					if (isPullLoadEnabled() && mPullUpState == State.RELEASE_TO_REFRESH) {
						startLoading();
						handled = true;
					}
					resetFooterLayout();
				}
			}
			break;
		default:
			break;
		}
		return handled;
	}

	private void pullHeaderLayout(float delta) {
		int oldScrollY = getScrollY();
		if (delta < 0 && (oldScrollY - delta) >= 0) {
			scrollTo(0, 0);
			return;
		}
		scrollBy(0, -(int) delta);
		int scrollY = Math.abs(getScrollY());
		mHeaderLayout.onPull(mHeaderHeight == 0 ? 0 : scrollY / (float) mHeaderHeight);
		if (!isPullRefreshing()) {
			mPullDownState = scrollY > mHeaderHeight ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH;
			mHeaderLayout.setState(mPullDownState);
		}
	}

	private void pullFooterLayout(float delta) {
		int oldScrollY = getScrollY();
		if (delta > 0 && (oldScrollY - delta) <= 0) {
			scrollTo(0, 0);
			return;
		}
		scrollBy(0, -(int) delta);
		int scrollY = Math.abs(getScrollY());
		mFooterLayout.onPull(mFooterHeight == 0 ? 0 : scrollY / (float) mFooterHeight);
		if (!isPullLoading()) {
			mPullUpState = scrollY > mFooterHeight ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH;
			mFooterLayout.setState(mPullUpState);
		}
	}

	/**
	 * 刷新中停在头部高度，否则收回
	 */
	private void resetHeaderLayout() {
		if (isPullRefreshing()) {
			smoothScrollTo(-mHeaderHeight);
		} else {
			smoothScrollTo(0);
		}
	}

	private void resetFooterLayout() {
		if (isPullLoading()) {
			smoothScrollTo(mFooterHeight);
		} else {
			smoothScrollTo(0);
		}
	}

	/**
	 * 开始刷新，回调 onPullDownToRefresh
	 */
	protected void startRefreshing() {
		if (isPullRefreshing()) {
			return;
		}
		mPullDownState = State.REFRESHING;
		mHeaderLayout.setState(State.REFRESHING);
		if (mRefreshListener != null) {
			postDelayed(new Runnable() {
				@Override
				public void run() {
					mRefreshListener.onPullDownToRefresh(PullToRefreshBase.this);
				}
			}, SCROLL_DURATION);
		}
	}

	/**
	 * 开始加载更多，回调 onPullUpToRefresh
	 */
	protected void startLoading() {
		if (isPullLoading()) {
			return;
		}
		mPullUpState = State.REFRESHING;
		mFooterLayout.setState(State.REFRESHING);
		if (mRefreshListener != null) {
			postDelayed(new Runnable() {
				@Override
				public void run() {
					mRefreshListener.onPullUpToRefresh(PullToRefreshBase.this);
				}
			}, SCROLL_DURATION);
		}
	}

	private void smoothScrollTo(final int newScrollY) {
		if (mSmoothScrollRunnable != null) {
			removeCallbacks(mSmoothScrollRunnable);
		}
		final int fromY = getScrollY();
		final long start = System.currentTimeMillis();
		mSmoothScrollRunnable = new Runnable() {
			@Override
			public void run() {
				float t = Math.min(1f, (System.currentTimeMillis() - start) / (float) SCROLL_DURATION);
				scrollTo(0, fromY + Math.round((newScrollY - fromY) * t));
				if (t < 1f) {
					postDelayed(this, 16);
				}
			}
		};
		post(mSmoothScrollRunnable);
	}
}
