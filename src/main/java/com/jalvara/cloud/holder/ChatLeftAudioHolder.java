/*
 * Binds an audio chat message: timestamp, sender icon, a bubble whose width grows with the clip
 * length, and a status icon. The icon spins in state 1 and offers a resend in states 3 and 4.
 * Tapping it resends the message directly in state 4, or re-uploads the audio file first in state
 * 3; both paths move the message to state 1. Both then broadcast XMPP_UP_MESSAGE_ACTION keyed by
 * user or group id. The data field is set in refreshView and read by the click and broadcast code.
 */
package com.jalvara.cloud.holder;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvara.cloud.BaseApplication;
import com.jalvara.cloud.R;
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

public class ChatLeftAudioHolder extends BaseHolder<Message> implements
		View.OnClickListener {
	private TextView time;
	private ImageView head;
	private FrameLayout recoder_length;
	private View recoder_anim;
	private TextView recoder_time;
	private ImageView anim;
	private Message data;

	/**
	 * 控件最大长度
	 */
	private int mMaxItemLength = 0;
	/**
	 * 控件最小长度
	 */
	private int mMinItemLength = 0;

	/**
	 * Bubble bounds: the width starts at mMinItemLength and is capped at mMinItemLength +
	 * mMaxItemLength.
	 */
	public ChatLeftAudioHolder(int mMaxItemLength, int mMinItemLength) {
		super();
		this.mMaxItemLength = mMaxItemLength;
		this.mMinItemLength = mMinItemLength;
	}

	@Override
	public View initView() {
		View view = UIUtils.inflate(R.layout.item_chat_left_audio);
		time = (TextView) view.findViewById(R.id.time);
		head = (ImageView) view.findViewById(R.id.head);
		recoder_length = (FrameLayout) view.findViewById(R.id.recoder_length);
		recoder_anim = view.findViewById(R.id.recoder_anim);
		recoder_time = (TextView) view.findViewById(R.id.recoder_time);
		anim = (ImageView) view.findViewById(R.id.anim);
		anim.setOnClickListener(this);
		return view;
	}

	@Override
	public void refreshView() {
		data = getData();
		time.setText(data.getMsgTime());
		ImageUtils.load(head, data.getIcon());
		recoder_time.setText("" + data.getSeconds());
		ViewGroup.LayoutParams params = recoder_length.getLayoutParams();

		// mMaxItemLength / 60 is integer division done before multiplying. With max 600 and min
		// 100, a 10 s clip gives 100 + 10*10 = 200, and a 90 s clip gives 1000, which is capped to
		// 700. With a max below 60, every clip gets the minimum width.
		params.width = mMinItemLength + mMaxItemLength / 60
				* data.getSeconds();
		if (params.width > mMinItemLength + mMaxItemLength) {
			params.width = mMinItemLength + mMaxItemLength;
		}
		recoder_length.setLayoutParams(params);
		// message state 1: uploading; 3 and 4: failed, tap to resend
		if (1 == data.getMessageState()) {
			anim.setVisibility(View.VISIBLE);
			anim.setBackgroundResource(R.drawable.uploading);
			// The spinner turns about its own centre once per second and repeats until
			// clearAnimation is called in another state.
			RotateAnimation ra = new RotateAnimation(0, 360,
					RotateAnimation.RELATIVE_TO_SELF, 0.5f,
					RotateAnimation.RELATIVE_TO_SELF, 0.5f);
			ra.setDuration(1000);
			ra.setRepeatCount(RotateAnimation.INFINITE);
			ra.setRepeatMode(RotateAnimation.RESTART);
			ra.setFillAfter(false);
			anim.startAnimation(ra);
			recoder_time.setVisibility(View.GONE);
		} else if (4 == data
				.getMessageState()
				|| 3 == data
						.getMessageState()) {
			anim.setVisibility(View.VISIBLE);
			anim.setBackgroundResource(R.drawable.resend);
			// The animation is cleared here and in the plain state because this holder can be
			// rebound to another message; without that, a spinner started earlier would keep
			// turning.
			anim.clearAnimation();
			recoder_time.setVisibility(View.GONE);
		} else {
			anim.setVisibility(View.GONE);
			anim.clearAnimation();
			recoder_time.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.anim:
			if (4 == data
					.getMessageState()) {
				// State 4 needs no upload: the state goes to 1 before the send and broadcast, so
				// the row redraws as uploading.
				data.setMessageState(1);
				SendMessageUtils.sendMessage(data);
				sendBroadcast();
			} else if (3 == data
					.getMessageState()) {
				// the audio file itself has to be uploaded again
				reSendMessage();
			}
			break;
		}

	}

	private void reSendMessage() {
		// A final local copy of the bound message is taken so the upload callbacks keep acting on
		// this message.
		final Message data = getData();
		data.setMessageState(1);
		RequestParams params = new RequestParams();
		File file = new File(data.getPath());
		// The audio at data.getPath() is sent as multipart part "file0", with the message content
		// sent as fileURI.
		params.addBodyParameter("file0", file);
		params.addBodyParameter("fileURI", data.getContent());
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10/appupload", params,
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
						// On failure the message drops back to state 3 so the resend icon returns.
						// On success only SendMessageUtils.sendMessage runs, with no broadcast
						// from here.
						data.setMessageState(3);
						sendBroadcast();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						SendMessageUtils.sendMessage(data);
					}
				});
		// The broadcast goes out right after the upload is queued, so the state-1 spinner shows
		// while the request runs.
		sendBroadcast();
	}

	private void sendBroadcast() {
		Intent messageIntent = new Intent(BaseApplication.XMPP_UP_MESSAGE_ACTION);
		// The key extra is the user id for "audioChat", the group id for "audioGroupChat", and
		// absent for any other type. It reads the data field, not reSendMessage's local copy.
		if ("audioChat".equals(data.getType())) {
			messageIntent.putExtra("key", data.getUserid());
		} else if ("audioGroupChat".equals(data.getType())) {
			messageIntent.putExtra("key", data.getGroupId());
		}
		BaseApplication.mBaseApplication.sendBroadcast(messageIntent);
	}

}
