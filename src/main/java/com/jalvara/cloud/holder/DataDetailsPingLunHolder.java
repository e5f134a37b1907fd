/*
 * Shows one reply on a detail page. initView inflates the row once and caches the avatar and three
 * text views. refreshView then fills them from the current reply, so a reused row can be rebound
 * without inflating again.
 */
package com.jalvara.cloud.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvara.cloud.R;
import com.jalvara.cloud.bean.DataDetailsReplyBean;
import com.jalvara.cloud.utils.ImageUtils;
import com.jalvara.cloud.utils.UIUtils;

/**
 * 资料详情的一条评论: 头像, 昵称, 时间, 内容
 */
public class DataDetailsPingLunHolder extends BaseHolder<DataDetailsReplyBean.Content> {

	private ImageView head;
	private TextView name;
	private TextView time;
	private TextView content;

	@Override
	public View initView() {
		View view = UIUtils.inflate(R.layout.item_data_details);
		head = (ImageView) view.findViewById(R.id.head);
		name = (TextView) view.findViewById(R.id.name);
		time = (TextView) view.findViewById(R.id.time);
		content = (TextView) view.findViewById(R.id.content);
		return view;
	}

	@Override
	public void refreshView() {
		// The view fields are only set in initView, so this must run after it.
		DataDetailsReplyBean.Content data = getData();
		name.setText(data.getNickname());
		time.setText(data.getCreatetime());
		content.setText(data.getContent());
		// 头像是服务器上的路径
		ImageUtils.load(head, data.getPicurl());
	}
}
