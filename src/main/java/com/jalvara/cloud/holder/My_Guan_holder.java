/*
 * Shows a single string in a one-text row, using item_guan as the layout.
 */
package com.jalvara.cloud.holder;

import android.view.View;
import android.widget.TextView;

import com.jalvara.cloud.R;
import com.jalvara.cloud.utils.UIUtils;

public class My_Guan_holder extends BaseHolder<String> {
	
	private TextView name;

	@Override
	public View initView() {
		View view = UIUtils.inflate(R.layout.item_guan);
		name = (TextView) view.findViewById(R.id.name);
		return view;
	}

	@Override
	public void refreshView() {
		// The bound data is itself the text, with no formatting.
		name.setText(getData());
	}

}
