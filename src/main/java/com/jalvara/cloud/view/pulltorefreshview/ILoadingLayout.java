/*
 * Contract for a pull-to-refresh loading view: reports its size and state, accepts states and pull
 * progress.
 */
package com.jalvara.cloud.view.pulltorefreshview;

public interface ILoadingLayout {

	public enum State {
		NONE, RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING,@Deprecated LOADING ,NO_MORE_DATA
	}

	public int getContentSize();

	public State getState();

	public void setState(State state);

	public void onPull(float scale);

}
