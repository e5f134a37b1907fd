/*
 * Renders a file message in the left-hand layout and lets the user resend it. initView inflates
 * the layout, caches its views and makes this object the click listener of the status icon.
 * refreshView reads the bound Message to set the time, the avatar, the share marker, the status
 * icon and the file name, size and type icon, all taken from the pipe-delimited content. A click
 * on the status icon of a message in state 4 sends it again, sets state 1 and broadcasts the app's
 * message-update action keyed by user or group id. initView must run before refreshView, because
 * refreshView writes only to the views it cached.
 */
package com.jalvara.cloud.holder;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvara.cloud.BaseApplication;
import com.jalvara.cloud.R;
import com.jalvara.cloud.bean.Message;
import com.jalvara.cloud.utils.FileUtils;
import com.jalvara.cloud.utils.ImageUtils;
import com.jalvara.cloud.utils.UIUtils;
import com.jalvara.listener.SendMessageUtils;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ChatLeftFileHolder extends BaseHolder<Message> implements OnClickListener{

	
	private TextView time;
	private ImageView head;
	private ImageView anim;
	
	private ImageView fileFlag;
	private ImageView fileHead;
	private TextView fileName;
	private TextView fileSize;
	
	/**
	 * Set only by the two-argument constructor and false otherwise; when true, refreshView shows
	 * the share marker for every message bound here.
	 */
	private boolean isShare;

	
	
	public ChatLeftFileHolder(Context context) {
		super(context);
	}
	
	
	
	public ChatLeftFileHolder(Context context,boolean isShare) {
		super(context);
		this.isShare=isShare;
	}



	@Override
	public View initView() {
		
		View view=UIUtils.inflate(R.layout.item_chat_left_file);
		time=(TextView)view.findViewById(R.id.time);
		head=(ImageView)view.findViewById(R.id.head);
		
		fileFlag=(ImageView)view.findViewById(R.id.file_flag);
		fileHead=(ImageView)view.findViewById(R.id.file_head);
		fileName=(TextView)view.findViewById(R.id.file_name);
		fileSize=(TextView)view.findViewById(R.id.file_size);
		
		anim=(ImageView)view.findViewById(R.id.anim);
		anim.setOnClickListener(this);
		return view;
	}

	@Override
	public void refreshView() {
		Message message = getData();
		time.setText(message.getMsgTime());
		ImageUtils.load(head, message.getIcon());
		if(isShare){
			fileFlag.setVisibility(View.VISIBLE);
		}else{
			fileFlag.setVisibility(View.GONE);
		}
		// State 1 spins the uploading drawable about its own centre, one turn per 1000 ms,
		// restarting forever until a later refresh calls clearAnimation.
		if (1 == message.getMessageState()) {// 正在上传
			anim.setVisibility(View.VISIBLE);
			anim.setBackgroundResource(R.drawable.uploading);
			RotateAnimation ra = new RotateAnimation(0f, 360f,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			ra.setDuration(1000);
			ra.setRepeatCount(Animation.INFINITE);
			ra.setRepeatMode(Animation.RESTART);
			ra.setFillAfter(false);
			anim.startAnimation(ra);
		} else if (4 == message.getMessageState()  || 3 == message.getMessageState()) {// 上传失败
			anim.setVisibility(View.VISIBLE);
			anim.setBackgroundResource(R.drawable.resend);
			anim.clearAnimation();
		} else {// 上传成功
			// 清除动画
			anim.setVisibility(View.GONE);
			anim.clearAnimation();
		}
		
		String content=message.getContent();
		// Fields 1, 2 and 3 are name, size and suffix.
		String[] str = content.split("\\|");
		String suffixName=str[3];
		fileName.setText(str[1]);
		fileSize.setText(str[2]);
		fileHead.setImageResource(FileUtils.getResourceIdBySuffix(suffixName));
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.anim:
				Message message = getData();
				if (4 == message.getMessageState()) {// 重发消息
					SendMessageUtils.sendMessage(message);
					message.setMessageState(1);
					Intent messageIntent = new Intent(
							BaseApplication.XMPP_UP_MESSAGE_ACTION);
					// The key extra is the user id for "fileChat" and the group id for either
					// group type. Any other type broadcasts with no key.
					if("fileChat".equals(message.getType())){
						messageIntent
								.putExtra("key", message.getUserid());
					}else if("fileGroupChat".equals(message.getType()) || "fileShareGroupChat".equals(message.getType())){
						messageIntent.putExtra("key", message.getGroupId());
					}
					BaseApplication.mBaseApplication.sendBroadcast(messageIntent);
				} 
			break;
		default:
			break;
		}
	}

	

}
