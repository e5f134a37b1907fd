/*
 * Renders a text message in the left-hand layout, with inline expressions, upload status and a
 * copy action. initView inflates the layout, caches the views, registers the status-icon click and
 * installs the long-press copy through initEvent. refreshView turns the content into a span
 * through ExpressionUtil, loads the avatar and sets the status icon by state. Clicking the icon of
 * a state-4 message sends it again, sets state 1 and broadcasts the app's update action keyed by
 * user or group id.
 */
package com.jalvara.cloud.holder;

import android.annotation.TargetApi;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvara.cloud.BaseApplication;
import com.jalvara.cloud.R;
import com.jalvara.cloud.bean.Message;
import com.jalvara.cloud.utils.DialogUtils;
import com.jalvara.cloud.utils.ExpressionUtil;
import com.jalvara.cloud.utils.ImageUtils;
import com.jalvara.cloud.utils.UIUtils;
import com.jalvara.listener.SendMessageUtils;

/**
 * 
 * 好友聊天，左边头像右边内容
 * 
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ChatLeft_Holder extends BaseHolder<Message> implements OnClickListener{

	private TextView time;
	private ImageView head;
	private TextView content;
	private ImageView anim;

	
	
	public ChatLeft_Holder(Context context) {
		super(context);
	}



	@Override
	public View initView() {
		
		View view=UIUtils.inflate(R.layout.item_chat_left);
		time=(TextView)view.findViewById(R.id.time);
		content=(TextView)view.findViewById(R.id.content);
		head=(ImageView)view.findViewById(R.id.head);
		anim=(ImageView)view.findViewById(R.id.anim);
		
		anim.setOnClickListener(this);
		
		initEvent();
		return view;
	}

	@Override
	public void refreshView() {
		Message message = getData();
		time.setText(message.getMsgTime());
		// ExpressionUtil.prase receives the target TextView along with the raw content, and
		// returns the spannable that is displayed.
		SpannableStringBuilder span = ExpressionUtil.prase(context, content, message.getContent());
		content.setText(span);
		ImageUtils.load(head, message.getIcon());
		// State 1 spins the uploading drawable about its centre every 1000 ms until cleared.
		// States 3 and 4 show the still resend icon, and any other state hides the icon.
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
		
	}

	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.anim:
			Message message = getData();
			// Only state 4 is sent again. A state-3 message shows the resend icon, but clicking it
			// does nothing.
			if (4 == message.getMessageState()) {// 重发消息
				SendMessageUtils.sendMessage(message);
				message.setMessageState(1);
				Intent messageIntent = new Intent(
						BaseApplication.XMPP_UP_MESSAGE_ACTION);
				// "chat" keys the broadcast by user id and "groupChat" by group id. Other types
				// broadcast with no key.
				if("chat".equals(message.getType())){
					messageIntent
							.putExtra("key", message.getUserid());
				}else if("groupChat".equals(message.getType())){
					messageIntent.putExtra("key", message.getGroupId());
				}
				BaseApplication.mBaseApplication.sendBroadcast(messageIntent);
			} 
			break;
		default:
			break;
		}
		
	}
	
	
	/**
	 * A long press on the text opens a one-item dialog to copy it.
	 */
	private void initEvent(){
		content.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				 DialogUtils.showVerticalBuilder(context, new String[]{"复制"}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					     //获取剪贴板管理器：  
						 ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);  
						 // Copies the text the view shows at the moment of the tap, then closes
						 // the dialog.
						 cm.setText(content.getText());  
						 DialogUtils.dismiss();
					}
				});
				 
				// Returning true consumes the long press, so no ordinary click follows it.
				return true;
			}
		});
	}

}
