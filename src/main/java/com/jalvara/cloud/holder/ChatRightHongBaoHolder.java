/*
 * Renders a HongBao message in the right-hand layout. refreshView copies the time, raw content
 * text, nickname and avatar from the bound Message. A long press on the avatar inside
 * GroupChatActivity posts that Message to the activity's handler with GROUP_CHAT_AT_ACTION.
 */
package com.jalvara.cloud.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvara.cloud.R;
import com.jalvara.cloud.activity.GroupChatActivity;
import com.jalvara.cloud.bean.Message;
import com.jalvara.cloud.utils.ImageUtils;
import com.jalvara.cloud.utils.UIUtils;

public class ChatRightHongBaoHolder extends BaseHolder<Message>{


	
	private TextView time;
	private TextView content;
	
	private ImageView head;
	private TextView nickname;
	
	public ChatRightHongBaoHolder(Context context){
		super(context);
	}
	
	@Override
	public View initView() {
		
		View view=UIUtils.inflate(R.layout.item_chat_right_hongbao);
		time=(TextView)view.findViewById(R.id.time);
		content=(TextView)view.findViewById(R.id.content);
		head=(ImageView)view.findViewById(R.id.head);
		nickname=(TextView)view.findViewById(R.id.nickname);
		
		initEvent();
		return view;
	}

	@Override
	public void refreshView() {
		Message message = getData();
		time.setText(message.getMsgTime());
		// The content is shown as plain text, with no expression parsing.
		content.setText(message.getContent());
		nickname.setText(message.getNick());
		
		ImageUtils.load(head, message.getIcon());
	}


	private void initEvent(){
		head.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				// With a null or other context the press is consumed and nothing is sent.
				if(context==null || !(context instanceof GroupChatActivity)){
					return true;
				}
				android.os.Message msg = android.os.Message.obtain();
				msg.what = GroupChatActivity.GROUP_CHAT_AT_ACTION;
				msg.obj = getData();
				((GroupChatActivity)context).getAtHandler().sendMessage(msg);
				return true;
			}
		});
	}
}
