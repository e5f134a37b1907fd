/*
 * Binds one row of the user's share list and opens its comment screen. initView inflates
 * item_my_share and caches its views, and refreshView copies title, time, content and reply count
 * from the bound MyShareBean and loads the avatar. A tap on the count or the comment icon starts
 * PingLunActivitiy_ with the share id, reading the bean that the last refreshView stored.
 */
package com.jalvara.cloud.holder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvara.cloud.R;
import com.jalvara.cloud.activity.PingLunActivitiy_;
import com.jalvara.cloud.bean.MyShareBean;
import com.jalvara.cloud.utils.ImageUtils;
import com.jalvara.cloud.utils.UIUtils;

public class MyShare_Holder extends BaseHolder<MyShareBean> implements View.OnClickListener{

	
	
	private ImageView head;
	private TextView title;
	private TextView time;
	private TextView content;
	private TextView pinglun_number;
	private ImageView pinglun_iv;
	private ImageView share_iv;
	
	
	public MyShare_Holder() {
	}

	public MyShare_Holder(Context context) {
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

	/**
	 * Holds the bean from the latest refreshView so the click handler can read its id.
	 */
	private MyShareBean data;
	@Override
	public void refreshView() {
		data = getData();
		title.setText(data.getTitle());
		time.setText(data.getCreatetime());
		content.setText(data.getContent());
		pinglun_number.setText(data.getReplycount());
		// The host string and picurl are joined directly, so picurl has to start with a slash.
		ImageUtils.load(head, "http://203.0.113.10" + data.getPicurl());
		pinglun_number.setOnClickListener(this);
		pinglun_iv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Both comment views lead to the same screen; taps on other views do nothing.
		switch (v.getId()) {
		case R.id.pinglun_number:
			enterPingLunActivity();
			break;
		case R.id.pinglun_iv:
			enterPingLunActivity();
			break;
		default:
			break;
		}
	}

	private void enterPingLunActivity() {
		Intent intent = new Intent(context,PingLunActivitiy_.class);
		
		// The share id goes under "shareid" for the comment activity to read.
		intent.putExtra("shareid", data.getId());
		context.startActivity(intent);
	}
}
