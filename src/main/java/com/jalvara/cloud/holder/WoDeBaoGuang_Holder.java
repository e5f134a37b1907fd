/*
 * Binds a WoDeBaoGuangBean to a list row that shows its title, time, content, reply count and a
 * remote head image, and opens BaoGuangTaiDetailsActivitiy_ when the reply count or reply icon is
 * tapped. initView inflates the row and caches its views once. refreshView stores the current bean
 * in data, and enterPingLunActivity reads that field, so a bind must come before any click. The
 * bean's id reaches the activity as the "id" extra.
 */
package com.jalvara.cloud.holder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvara.cloud.R;
import com.jalvara.cloud.activity.BaoGuangTaiDetailsActivitiy_;
import com.jalvara.cloud.bean.WoDeBaoGuangBean;
import com.jalvara.cloud.utils.ImageUtils;
import com.jalvara.cloud.utils.UIUtils;

/**
 * 我的分享的item Holder
 */
public class WoDeBaoGuang_Holder extends BaseHolder<WoDeBaoGuangBean> implements
		View.OnClickListener {
	private ImageView head;
	private TextView title;
	private TextView time;
	private TextView content;
	private TextView pinglun_number;
	private ImageView pinglun_iv;
	private ImageView share_iv;

	/**
	 * Set by refreshView, so a click always opens the bean from this row's latest bind rather than
	 * an earlier one.
	 */
	private WoDeBaoGuangBean data;

	public WoDeBaoGuang_Holder() {
	}

	public WoDeBaoGuang_Holder(Context context) {
		super(context);
	}

	@Override
	public View initView() {
		View view = UIUtils.inflate(R.layout.item_my_share);
		head = (ImageView) view.findViewById(R.id.head);
		title = (TextView) view.findViewById(R.id.title);
		time = (TextView) view.findViewById(R.id.time);
		content = (TextView) view.findViewById(R.id.content);
		pinglun_number = (TextView) view.findViewById(R.id.pinglun_number);
		pinglun_iv = (ImageView) view.findViewById(R.id.pinglun_iv);
		share_iv = (ImageView) view.findViewById(R.id.share_iv);
		return view;
	}

	@Override
	public void refreshView() {
		data = getData();
		title.setText(data.getTitle());
		time.setText(data.getCreatetime());
		content.setText(data.getContent());
		pinglun_number.setText(data.getReplycount());
		// The image URL is the fixed host string with getPicurl() appended directly, with no
		// separator added, so picurl has to supply the leading part of the path itself.
		ImageUtils.load(head, "http://203.0.113.1" + data.getPicurl());
		// Listeners are set again on every refresh; setting the same listener twice has no extra
		// effect.
		pinglun_number.setOnClickListener(this);
		pinglun_iv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Both the count text and the icon lead to the same details screen.
		switch (v.getId()) {
		case R.id.pinglun_number:
			enterPingLunActivity();
			break;

		case R.id.pinglun_iv:
			enterPingLunActivity();
			break;
		}
	}

	/**
	 * 进入评论界面
	 */
	private void enterPingLunActivity() {
		Intent intent = new Intent(context, BaoGuangTaiDetailsActivitiy_.class);
		intent.putExtra("id", data.getId());
		context.startActivity(intent);
	}

}
