/*
 * Binds an incoming voice message in the chat and makes sure its audio file is stored locally.
 * refreshView shows the time and avatar, sets the bubble width from the clip length, and then
 * calls downloadFile. The maximum and minimum widths come in through the constructor and bound the
 * bubble: the width starts at the minimum, grows with the clip's seconds, and is capped at minimum
 * plus maximum.
 */
package com.jalvara.cloud.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvara.cloud.R;
import com.jalvara.cloud.bean.Reply;
import com.jalvara.cloud.utils.DateUtil;
import com.jalvara.cloud.utils.FileUtils;
import com.jalvara.cloud.utils.ImageUtils;
import com.jalvara.cloud.utils.UIUtils;
import com.lidroid.xutils.HttpUtils;

import java.io.File;

/**
 * 语音聊天对话框
 * 
 */
public class QuestionDetailsLeftAudioHolder extends BaseHolder<Reply> {
	private TextView time;
	private ImageView head;
	private FrameLayout recoder_length;
	private View recoder_anim;
	private TextView recoder_time;
	/**
	 * Extra width spread over 60 seconds of audio; the bubble never grows past min plus this.
	 */
	private int mMaxItemLength = 0;
	private int mMinItemLength = 0;

	public QuestionDetailsLeftAudioHolder(int max, int min) {
		super();
		mMaxItemLength = max;
		mMinItemLength = min;
	}

	@Override
	public View initView() {
		View view = UIUtils.inflate(R.layout.item_chat_left_audio);
		time = (TextView) view.findViewById(R.id.time);
		head = (ImageView) view.findViewById(R.id.head);
		recoder_length = (FrameLayout) view.findViewById(R.id.recoder_length);
		recoder_anim = view.findViewById(R.id.recoder_anim);
		recoder_time = (TextView) view.findViewById(R.id.recoder_time);
		return view;
	}

	@Override
	public void refreshView() {
		Reply data = getData();
		try {
			// A numeric create_date is shown as a time gap; if parsing or formatting throws, the
			// raw string is shown instead.
			time.setText(DateUtil.getTimeGap(Long.parseLong(data.getCreate_date())));
		} catch (Exception e) {
			time.setText(data.getCreate_date());
		}
		ImageUtils.load(head, data.getPicurl());
		recoder_time.setText(data.getVoicelong());
		ViewGroup.LayoutParams params = recoder_length.getLayoutParams();
		// Integer division happens first: with max 600, min 100 and voicelong 10, the width is 100
		// + (600 / 60) * 10 = 200, and at 60 seconds it reaches 700.
		params.width = mMinItemLength + mMaxItemLength / 60
				* Integer.parseInt(data.getVoicelong());
		// Clips longer than 60 seconds are held at min plus max, 700 in the example above.
		if (params.width > mMinItemLength + mMaxItemLength) {
			params.width = mMinItemLength + mMaxItemLength;
		}
		recoder_length.setLayoutParams(params);
		downloadFile();
	}

	/**
	 * 下载音频文件
	 */
	private void downloadFile() {
		// The message content is the audio's server path, and its file name becomes the local name
		// in the audio directory.
		String path = getData().getContent();
		String fileName = FileUtils.getFileName(path);
		String target = FileUtils.getAudioDir() + fileName;
		File f = new File(target);
		// The download runs only when no file with that name exists, so each clip is fetched once
		// and later bindings reuse it.
		if (!f.exists()) {
			HttpUtils util = new HttpUtils();
			// The download gets no callback, so nothing here knows when it finishes or whether it
			// fails.
			util.download("http://203.0.113.10" + path, target, null);
		}
	}
}
