/*
 * Renders a picture message in the right-hand layout, with nickname and avatar. Tapping the
 * picture opens ZoomImageViewActivity with the thumbnail view's size and the content as "url". A
 * long press on the avatar inside GroupChatActivity posts the bound Message to the activity's
 * handler with GROUP_CHAT_AT_ACTION. There is no upload status here.
 */
package com.jalvara.cloud.holder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvara.cloud.R;
import com.jalvara.cloud.activity.GroupChatActivity;
import com.jalvara.cloud.activity.ZoomImageViewActivity;
import com.jalvara.cloud.bean.Message;
import com.jalvara.cloud.utils.ImageUtils;
import com.jalvara.cloud.utils.UIUtils;

public class ChatRightPicture_Holder extends BaseHolder<Message> implements OnClickListener{

	
	private TextView time;
	private ImageView content;
	private ImageView head;
	private TextView nickname;
	
	public ChatRightPicture_Holder(Context context) {
		super(context);
	}



	@Override
	public View initView() {
		
		View view=UIUtils.inflate(R.layout.item_chat_right_picture);
		time=(TextView)view.findViewById(R.id.time);
		content=(ImageView)view.findViewById(R.id.content);
		head=(ImageView)view.findViewById(R.id.head);
		nickname=(TextView)view.findViewById(R.id.nickname);
		
		initEvent();
		// Both listeners use the views cached just above, so they must be registered after the
		// findViewById calls.
		content.setOnClickListener(this);
		return view;
	}

	@Override
	public void refreshView() {
		Message message = getData();
		time.setText(message.getMsgTime());
		nickname.setText(message.getNick());
		ImageUtils.load(content, message.getContent());
		ImageUtils.load(head, message.getIcon());
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.content:
			// The size is measured from the thumbnail view, so the viewer gets the dimensions the
			// picture was shown at.
			ImageUtils.ImageSize size = ImageUtils.getImageViewSize(content);
			Intent intent=new Intent(context, ZoomImageViewActivity.class);
			intent.putExtra("width", size.getWidth());
			intent.putExtra("height", size.getHeight());
			intent.putExtra("url", getData().getContent());
			context.startActivity(intent);
			break;
		default:
			break;
		}
		
	}
	
	private void initEvent(){
		head.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				// Outside GroupChatActivity the long press is consumed but does nothing.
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
