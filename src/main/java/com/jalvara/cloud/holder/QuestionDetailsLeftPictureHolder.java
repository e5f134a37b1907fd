/*
 * Binds an incoming picture message in the chat and opens it full screen on tap. refreshView loads
 * both the avatar and the picture, taking the picture's address from the message content. A tap
 * sends the image view's measured size and that same address to ZoomImageViewActivity.
 */
package com.jalvara.cloud.holder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvara.cloud.R;
import com.jalvara.cloud.activity.ZoomImageViewActivity;
import com.jalvara.cloud.bean.Reply;
import com.jalvara.cloud.utils.DateUtil;
import com.jalvara.cloud.utils.ImageUtils;
import com.jalvara.cloud.utils.UIUtils;

public class QuestionDetailsLeftPictureHolder extends BaseHolder<Reply>
		implements View.OnClickListener {
	private TextView time;
	private ImageView content;
	private ImageView head;

	public QuestionDetailsLeftPictureHolder(Context context) {
		super(context);
	}

	@Override
	public View initView() {
		View view = UIUtils.inflate(R.layout.item_chat_left_picture);
		time = (TextView) view.findViewById(R.id.time);
		content = (ImageView) view.findViewById(R.id.content);
		head = (ImageView) view.findViewById(R.id.head);
		// The click listener is set once when the view is inflated, and it reads the current data
		// at tap time.
		content.setOnClickListener(this);
		return view;
	}

	@Override
	public void refreshView() {
		Reply data = getData();
		try {
			// A numeric create_date is shown as a time gap; a value that fails to parse is shown
			// unchanged.
			time.setText(DateUtil.getTimeGap(Long.parseLong(data.getCreate_date())));
		} catch (Exception e) {
			time.setText(data.getCreate_date());
		}
		ImageUtils.load(head, data.getPicurl());
		ImageUtils.load(content, data.getContent());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.content:
			// The on-screen thumbnail size is passed as width and height so the zoom screen can
			// start from it.
			ImageUtils.ImageSize size = ImageUtils.getImageViewSize(content);
			Intent intent = new Intent(context, ZoomImageViewActivity.class);
			intent.putExtra("width", size.getWidth());
			intent.putExtra("height", size.getHeight());
			// The full-screen view loads the same content address as the thumbnail.
			intent.putExtra("url", getData().getContent());
			context.startActivity(intent);
			break;
		}
	}

}
