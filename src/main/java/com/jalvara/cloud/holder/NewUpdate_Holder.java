/*
 * Shows one update item as a single title row, reusing the item_fengxiangtai layout.
 */
package com.jalvara.cloud.holder;

import android.view.View;
import android.widget.TextView;

import com.jalvara.cloud.R;
import com.jalvara.cloud.bean.NewUpdateBean;
import com.jalvara.cloud.utils.UIUtils;

public class NewUpdate_Holder extends BaseHolder<NewUpdateBean.NewUpdateBeanItem>{

	private TextView title;

	@Override
	public View initView() {
		View view = UIUtils.inflate(R.layout.item_fengxiangtai);
		title = (TextView) view.findViewById(R.id.title);
		return view;
	}

	@Override
	public void refreshView() {
		NewUpdateBean.NewUpdateBeanItem data = getData();
		// The row text is the item's dataname.
		title.setText(data.getDataname());
	}

}
