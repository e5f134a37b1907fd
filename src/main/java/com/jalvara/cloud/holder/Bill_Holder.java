/*
 * Shows one bill row. initView() inflates the layout and caches three TextViews, and refreshView()
 * copies three strings from getData() into them.
 */
package com.jalvara.cloud.holder;

import android.view.View;
import android.widget.TextView;

import com.jalvara.cloud.R;
import com.jalvara.cloud.bean.BillBean;
import com.jalvara.cloud.utils.UIUtils;

/**
 * 描述:账单的条目
 */
public class Bill_Holder extends BaseHolder<BillBean> {

	/**
	 * These are assigned in initView(), which runs from the BaseHolder constructor. An initializer
	 * on these declarations would run later and overwrite the views, e.g. with null.
	 */
	private TextView title;		//消费摘要
	private TextView time;		//消费日期
	private TextView money;		//金币

	@Override
	public View initView() {
		View view = UIUtils.inflate(R.layout.item_bill);
		title = (TextView) view.findViewById(R.id.title);
		time = (TextView) view.findViewById(R.id.time);
		money = (TextView) view.findViewById(R.id.money_number);
		return view;
	}

	@Override
	public void refreshView() {
		// getData() is null until setData() runs. In BaseHolder, refreshView() is called only from
		// setData(), after the item is stored.
		BillBean data = getData();
		title.setText(data.getBackup());
		time.setText(data.getOperatedate());
		money.setText(data.getVirtualgold());
	}
}
