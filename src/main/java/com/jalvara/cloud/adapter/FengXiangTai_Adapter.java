/*
 * Shows NewsItem rows in three layouts. A headline of "2" gives view type 2 and
 * FengXiangTai3_Holder. Otherwise a non-empty pictitle gives the base type and
 * FengXiangTai2_Holder, and anything else gives type 1 and FengXiangTai_Holder. getView saves the
 * position that getHolder then reads.
 */
package com.jalvara.cloud.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.jalvara.cloud.bean.NewsItem;
import com.jalvara.cloud.holder.BaseHolder;
import com.jalvara.cloud.holder.FengXiangTai2_Holder;
import com.jalvara.cloud.holder.FengXiangTai3_Holder;
import com.jalvara.cloud.holder.FengXiangTai_Holder;

import java.util.List;

public class FengXiangTai_Adapter extends MyBaseAdapter<NewsItem> {
	private int currentPosition;

	public FengXiangTai_Adapter(List<NewsItem> datas) {
		super(datas);
	}

	@Override
	public int getViewTypeCount() {
		// The literal types 1 and 2 plus the base type must all stay below this count.
		return super.getViewTypeCount() + 2;
	}

	@Override
	public int getItemViewType(int position) {
		NewsItem newsItem = getData().get(position);
		boolean headline = "2".equals(newsItem.getHeadline());
		if (headline) {
			// Fixed numbers, not offsets from the base type, so a change to the base type could
			// make it clash with 1 or 2.
			return 2;
		} else {
			String pictitle = newsItem.getPictitle();
			if (pictitle != null && !"".equals(pictitle)) {
				return super.getItemViewType(position);
			} else {
				return 1;
			}
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		currentPosition = position;
		return super.getView(position, convertView, parent);
	}

	@Override
	public BaseHolder<NewsItem> getHolder() {
		NewsItem news = getData().get(currentPosition);
		boolean headline = "2".equals(news.getHeadline());
		if (headline) {
			return new FengXiangTai3_Holder();
		} else {
			String pictitle = news.getPictitle();
			if (pictitle != null && !"".equals(pictitle)) {
				return new FengXiangTai2_Holder();
			} else {
				return new FengXiangTai_Holder();
			}
		}
	}
}
