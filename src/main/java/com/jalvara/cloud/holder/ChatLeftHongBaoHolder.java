/*
 * Shows a HongBao message in the left-hand layout: initView inflates it and caches the time,
 * content and avatar views, and refreshView copies the bound Message's time, raw content text and
 * icon into them, with no click handling.
 */
package com.jalvara.cloud.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvara.cloud.R;
import com.jalvara.cloud.bean.Message;
import com.jalvara.cloud.utils.ImageUtils;
import com.jalvara.cloud.utils.UIUtils;

/**
 * 
 * 好友聊天，左边头像右边内容
 * 
 */
public class ChatLeftHongBaoHolder extends BaseHolder<Message>{

	private TextView time;
	private ImageView head;
	private TextView content;

	
	
	@Override
	public View initView() {
		
		View view=UIUtils.inflate(R.layout.item_chat_left_hongbao);
		time=(TextView)view.findViewById(R.id.time);
		content=(TextView)view.findViewById(R.id.content);
		head=(ImageView)view.findViewById(R.id.head);
		return view;
	}

	@Override
	public void refreshView() {
		Message message = getData();
		time.setText(message.getMsgTime());
		content.setText(message.getContent());
		
		ImageUtils.load(head, message.getIcon());
	}


}
