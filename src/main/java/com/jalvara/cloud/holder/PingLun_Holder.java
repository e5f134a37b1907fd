/*
 * Binds one comment row with no nested replies. refreshView shows the nickname, creation time and
 * avatar, and runs the content through ExpressionUtil.prase so expressions appear as spans inside
 * the content view.
 */
package com.jalvara.cloud.holder;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvara.cloud.R;
import com.jalvara.cloud.bean.PingLunBean;
import com.jalvara.cloud.utils.ExpressionUtil;
import com.jalvara.cloud.utils.ImageUtils;
import com.jalvara.cloud.utils.UIUtils;

public class PingLun_Holder extends BaseHolder<PingLunBean.PingLunBeanItem> {

	private ImageView head;
	private TextView name;
	private TextView content;
	private TextView time;

	public PingLun_Holder(Context context) {
		super(context);
	}

	@Override
	public View initView() {
		View view = UIUtils.inflate(R.layout.item_pinglun);
		head = (ImageView) view.findViewById(R.id.head);
		name = (TextView) view.findViewById(R.id.name);
		content = (TextView) view.findViewById(R.id.content);
		time = (TextView) view.findViewById(R.id.time);
		return view;
	}

	@Override
	public void refreshView() {
		PingLunBean.PingLunBeanItem data = getData();
		// The target view is passed in along with the text, so the parser can size the spans for
		// it.
		SpannableStringBuilder span = ExpressionUtil.prase(context, this.content, data.getContent());
		this.content.setText(span);
		this.time.setText(data.getCreatetime());
		this.name.setText(data.getNickname());
		// The avatar address is the fixed host string followed by the comment's url.
		ImageUtils.load(head, "http://203.0.113.10" + data.getUrl());
	}

}
