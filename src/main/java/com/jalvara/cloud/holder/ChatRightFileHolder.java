/*
 * Renders a file message in the right-hand layout, with nickname, avatar, an optional share
 * marker, and the name, size and type icon parsed from the pipe-delimited content. It has no
 * upload status or resend. Its one action is the avatar long press, which inside GroupChatActivity
 * posts the bound Message to the activity's handler with GROUP_CHAT_AT_ACTION.
 */
package com.jalvara.cloud.holder;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvara.cloud.R;
import com.jalvara.cloud.activity.GroupChatActivity;
import com.jalvara.cloud.bean.Message;
import com.jalvara.cloud.utils.FileUtils;
import com.jalvara.cloud.utils.ImageUtils;
import com.jalvara.cloud.utils.UIUtils;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ChatRightFileHolder extends BaseHolder<Message>{


	
	private TextView time;
	private ImageView head;
	private TextView nickname;
	private ImageView fileHead;
	private TextView fileName;
	private TextView fileSize;
	
	private ImageView fileFlag;
	/**
	 * False unless the two-argument constructor sets it. When true, the share marker is shown for
	 * every message.
	 */
	private boolean isShare;
	
	
	public ChatRightFileHolder(){
		super();
	}
	
	
	public ChatRightFileHolder(Context context) {
		super(context);
	}


	
	public ChatRightFileHolder(Context context,boolean isShare) {
		super(context);
		this.isShare=isShare;
	}

	@Override
	public View initView() {
		
		View view=UIUtils.inflate(R.layout.item_chat_right_file);
		time=(TextView)view.findViewById(R.id.time);
		head=(ImageView)view.findViewById(R.id.head);
		nickname=(TextView)view.findViewById(R.id.nickname);
		
		fileFlag=(ImageView)view.findViewById(R.id.file_flag);
		fileHead=(ImageView)view.findViewById(R.id.file_head);
		fileName=(TextView)view.findViewById(R.id.file_name);
		fileSize=(TextView)view.findViewById(R.id.file_size);
		
		initEvent();
		return view;
	}

	@Override
	public void refreshView() {
		Message message = getData();
		time.setText(message.getMsgTime());
		nickname.setText(message.getNick());
		ImageUtils.load(head, message.getIcon());
		if(isShare){
			fileFlag.setVisibility(View.VISIBLE);
		}else{
			fileFlag.setVisibility(View.GONE);
		}
		
		String content=message.getContent();
		// Fields 1, 2 and 3 are name, size and suffix.
		String[] str = content.split("\\|");
		String suffixName=str[3];
		fileName.setText(str[1]);
		fileSize.setText(str[2]);
		fileHead.setImageResource(FileUtils.getResourceIdBySuffix(suffixName));
	}


	private void initEvent(){
		head.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				// Any other context consumes the press without posting anything.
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
