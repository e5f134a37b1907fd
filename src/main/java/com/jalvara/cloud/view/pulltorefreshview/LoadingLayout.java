package com.jalvara.cloud.view.pulltorefreshview;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalvara.cloud.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新的头部（pull_to_refresh_header）和上拉加载的底部（pull_to_load_footer）
 */
public class LoadingLayout extends FrameLayout implements ILoadingLayout {

	private final boolean mHeader;
	private View mContent;
	private TextView mHintView;
	private TextView mTimeLabel;
	private TextView mTimeView;
	private ImageView mArrow;
	private ProgressBar mProgressBar;
	private State mState = State.NONE;

	public LoadingLayout(Context context, boolean header) {
		super(context);
		mHeader = header;
		if (header) {
			View.inflate(context, R.layout.pull_to_refresh_header, this);
			mContent = findViewById(R.id.pull_to_refresh_header_content);
			mHintView = (TextView) findViewById(R.id.pull_to_refresh_header_hint_textview);
			mTimeLabel = (TextView) findViewById(R.id.pull_to_refresh_last_update_time_text);
			mTimeView = (TextView) findViewById(R.id.pull_to_refresh_header_time);
			mArrow = (ImageView) findViewById(R.id.pull_to_refresh_header_arrow);
			mProgressBar = (ProgressBar) findViewById(R.id.pull_to_refresh_header_progressbar);
		} else {
			View.inflate(context, R.layout.pull_to_load_footer, this);
			mContent = findViewById(R.id.pull_to_load_footer_content);
			mHintView = (TextView) findViewById(R.id.pull_to_load_footer_hint_textview);
			mProgressBar = (ProgressBar) findViewById(R.id.pull_to_load_footer_progressbar);
		}
		setState(State.RESET);
	}

	/**
	 * 布局里内容部分的固定高度
	 */
	@Override
	public int getContentSize() {
		return mContent.getLayoutParams().height;
	}

	@Override
	public State getState() {
		return mState;
	}

	@Override
	public void setState(State state) {
		if (mState == state) {
			return;
		}
		mState = state;
		boolean loading = state == State.REFRESHING || state == State.LOADING;
		mProgressBar.setVisibility(loading ? View.VISIBLE : View.INVISIBLE);
		if (mArrow != null) {
			mArrow.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
			mArrow.setRotation(state == State.RELEASE_TO_REFRESH ? 180 : 0);
		}
		switch (state) {
		case RELEASE_TO_REFRESH:
			mHintView.setText(mHeader ? R.string.pull_to_refresh_header_hint_ready
					: R.string.pull_to_refresh_footer_hint_ready);
			break;
		case REFRESHING:
		case LOADING:
			mHintView.setText(mHeader ? R.string.pull_to_refresh_refreshing_label
					: R.string.pull_to_refresh_header_hint_loading);
			break;
		case NO_MORE_DATA:
			mHintView.setText(R.string.pull_to_refresh_no_more_data);
			break;
		default:
			mHintView.setText(mHeader ? R.string.pull_to_refresh_header_hint_normal
					: R.string.pull_to_refresh_header_hint_normal2);
			break;
		}
	}

	@Override
	public void onPull(float scale) {
	}

	/**
	 * 刷新完成，显示最后更新时间（只有头部有）
	 */
	public void setLastUpdatedNow() {
		if (mTimeView != null) {
			mTimeView.setText(new SimpleDateFormat("MM-dd HH:mm").format(new Date()));
			mTimeLabel.setVisibility(View.VISIBLE);
			mTimeView.setVisibility(View.VISIBLE);
		}
	}
}
