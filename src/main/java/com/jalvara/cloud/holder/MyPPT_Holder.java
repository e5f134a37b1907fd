/*
 * Fills one media row in the item_data layout. The title comes from the item's dataname, and the
 * image view is left as the layout defines it.
 */
package com.jalvara.cloud.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvara.cloud.R;
import com.jalvara.cloud.bean.MyMediaBean;
import com.jalvara.cloud.utils.UIUtils;

public class MyPPT_Holder extends BaseHolder<MyMediaBean.MyMediaBeanItem> {

	private ImageView image;
	private TextView title;

	@Override
	public View initView() {
		View view = UIUtils.inflate(R.layout.item_data);
		image = (ImageView) view.findViewById(R.id.image);
		title = (TextView) view.findViewById(R.id.title);
		return view;
	}

	@Override
	public void refreshView() {
		MyMediaBean.MyMediaBeanItem bean = getData();
		title.setText(bean.getDataname());
	}

}
