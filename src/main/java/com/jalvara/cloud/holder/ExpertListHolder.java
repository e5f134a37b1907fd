/*
 * Binds an expert list item: loads picurl into the head image, shows the nickname, and shows
 * industry and province each after its label string.
 */
package com.jalvara.cloud.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvara.cloud.R;
import com.jalvara.cloud.bean.ExpertListBean;
import com.jalvara.cloud.utils.ImageUtils;
import com.jalvara.cloud.utils.UIUtils;

public class ExpertListHolder extends BaseHolder<ExpertListBean.Item>{

	private ImageView head;
	private TextView name;
	private TextView hangye;
	private TextView diqu;
	private ImageView ivTiwen;
	private TextView tvTiwen;

	@Override
	public View initView() {
		View view = UIUtils.inflate(R.layout.item_expert_list);
		// The head field is bound to the view with id head_image.
		head = (ImageView) view.findViewById(R.id.head_image);
		name = (TextView) view.findViewById(R.id.name);
		hangye = (TextView) view.findViewById(R.id.hangye);
		diqu = (TextView) view.findViewById(R.id.diqu);
		ivTiwen = (ImageView) view.findViewById(R.id.iv_tiwen);
		tvTiwen = (TextView) view.findViewById(R.id.tv_tiwen);
		return view;
	}

	@Override
	public void refreshView() {
		ExpertListBean.Item data = getData();
		ImageUtils.load(head,data.picurl);
		name.setText(data.nickname);
		// Each line is the label, a colon and a space, then the value: label "L" and industry "I"
		// give "L: I".
		hangye.setText(UIUtils.getString(R.string.hangye_lingyu) + ": " +data.industry);
		diqu.setText(UIUtils.getString(R.string.suoshu_diqu) + ": " +data.province);
	}
}
