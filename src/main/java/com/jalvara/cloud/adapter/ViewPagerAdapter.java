/*
 * Page adapter that uses each BasePager's root view as both the page and its key. instantiateItem
 * adds the view to the container and returns it. isViewFromObject compares by identity, and
 * destroyItem removes the view again.
 */
package com.jalvara.cloud.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.jalvara.cloud.pager.BasePager;

import java.util.List;

/**
 * 主界面的页面适配器，每页是 BasePager 的根 View
 */
public class ViewPagerAdapter extends PagerAdapter {

	private List<BasePager> pagers;

	public ViewPagerAdapter(List<BasePager> pagers) {
		this.pagers = pagers;
	}

	@Override
	public int getCount() {
		return pagers.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = pagers.get(position).getRootView();
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
