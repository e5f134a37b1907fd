/*
 * Renders a picture message in the left-hand layout, with upload status and two tap actions.
 * refreshView stores the bound Message in data, loads the avatar and the picture, and sets the
 * status icon by state. Tapping the picture opens ZoomImageViewActivity with the view's size and
 * the content. Tapping the status icon sends a state-4 message again directly, or uploads the
 * local file again for a state-3 message. sendBroadcast announces each state change through the
 * app's update action, keyed by user or group id.
 */
package com.jalvara.cloud.holder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvara.cloud.BaseApplication;
import com.jalvara.cloud.R;
import com.jalvara.cloud.activity.ZoomImageViewActivity;
import com.jalvara.cloud.bean.Message;
import com.jalvara.cloud.utils.ImageUtils;
import com.jalvara.cloud.utils.UIUtils;
import com.jalvara.listener.SendMessageUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;

public class ChatLeftPicture_Holder extends BaseHolder<Message> implements OnClickListener{

	
	private TextView time;
	private ImageView content;
	private ImageView head;
	private ImageView anim;
	
	/**
	 * The last bound Message, set in refreshView and read by onClick and sendBroadcast. It is null
	 * until the first refresh, so those two depend on refreshView having run.
	 */
	private Message data;
	
	
	public ChatLeftPicture_Holder(Context context) {
		super(context);
	}



	@Override
	public View initView() {
		
		View view=UIUtils.inflate(R.layout.item_chat_left_picture);
		time=(TextView)view.findViewById(R.id.time);
		content=(ImageView)view.findViewById(R.id.content);
		head=(ImageView)view.findViewById(R.id.head);
		
		anim=(ImageView)view.findViewById(R.id.anim);
		
		content.setOnClickListener(this);
		anim.setOnClickListener(this);
		return view;
	}

	@Override
	public void refreshView() {
		data = getData();
		time.setText(data.getMsgTime());
		ImageUtils.load(head, data.getIcon());
		// The content string is both the image source loaded here and the "url" extra that onClick
		// hands to the viewer.
		ImageUtils.load(content, data.getContent());
		if (1 == data.getMessageState()) {// 正在上传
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
		} else if (4 == data.getMessageState()  || 3 == data.getMessageState()) {// 上传失败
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
		case R.id.content:
			// The size is measured from the thumbnail view, so the viewer receives the dimensions
			// the picture was shown at.
			ImageUtils.ImageSize size = ImageUtils.getImageViewSize(content);
			Intent intent=new Intent(context, ZoomImageViewActivity.class);
			intent.putExtra("width", size.getWidth());
			intent.putExtra("height", size.getHeight());
			intent.putExtra("url", getData().getContent());
			context.startActivity(intent);
			break;
		case R.id.anim:
			// State 4 needs no upload: the message goes to state 1 before sending and
			// broadcasting, so listeners see the uploading state.
			if (4 == data.getMessageState()) {// 重发消息
				data.setMessageState(1);
				SendMessageUtils.sendMessage(data);
				sendBroadcast();
			} else if(3 == data.getMessageState()){
				reSendMessage();
			}
			break;
		default:
			break;
		}
		
	}
	
	
	
	/**
	 * Sets state 1, then posts the file at getPath as multipart part "file0" with the content as
	 * "fileURI". The callbacks run later: failure sets state 3 and broadcasts again, while success
	 * only sends the message. The message comes from getData while sendBroadcast reads the data
	 * field, so both must be the same bound Message.
	 */
	private void reSendMessage() {
		final Message message = getData();
		message.setMessageState(1);
		RequestParams params = new RequestParams();
		File file = new File(message.getPath());
		params.addBodyParameter("file0", file);
		params.addBodyParameter("fileURI", message.getContent());
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				"http://203.0.113.1/appupload", params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						super.onLoading(total, current, isUploading);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						message.setMessageState(3);
						sendBroadcast();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						SendMessageUtils.sendMessage(message);
					}

				});

		// Runs as soon as the request is queued, before any callback, so the state-1 change is
		// announced at once.
		sendBroadcast();
	}

	
	
	// 发广播让更新ui
	private void sendBroadcast(){
		Intent messageIntent = new Intent(
				BaseApplication.XMPP_UP_MESSAGE_ACTION);
		if("imgChat".equals(data.getType())){
			messageIntent
					.putExtra("key", data.getUserid());
		}else if("imgGroupChat".equals(data.getType())){
			messageIntent.putExtra("key", data.getGroupId());
		}
		BaseApplication.mBaseApplication.sendBroadcast(messageIntent);
	}
}
