/*
 * Binds an incoming text message in the chat and lets the user copy it. refreshView shows the
 * time, the text and the avatar. A long press on the text opens a one-item dialog, and picking it
 * puts the text on the system clipboard and closes the dialog.
 */
package com.jalvara.cloud.holder;

import android.annotation.TargetApi;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvara.cloud.R;
import com.jalvara.cloud.bean.Reply;
import com.jalvara.cloud.utils.DateUtil;
import com.jalvara.cloud.utils.DialogUtils;
import com.jalvara.cloud.utils.ImageUtils;
import com.jalvara.cloud.utils.UIUtils;

/**
 * 聊天左对话框
 * 
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class QuestionDetailsLeftHolder extends BaseHolder<Reply> {

	private TextView time;
	private TextView content;
	private ImageView head;

	public QuestionDetailsLeftHolder(Context context) {
		super(context);
	}

	@Override
	public View initView() {
		View view = UIUtils.inflate(R.layout.item_chat_left);
		time = (TextView) view.findViewById(R.id.time);
		content = (TextView) view.findViewById(R.id.content);
		head = (ImageView) view.findViewById(R.id.head);
		// Must run after content is found above, since it attaches the long-press listener to that
		// view.
		initEvent();
		return view;
	}

	@Override
	public void refreshView() {
		Reply data = getData();
		try {
			// A numeric create_date is shown as a relative time gap; otherwise the raw value is
			// displayed.
			time.setText(DateUtil.getTimeGap(Long.parseLong(data.getCreate_date())));
		} catch (Exception e) {
			time.setText(data.getCreate_date());
		}
		content.setText(data.getContent());
		ImageUtils.load(head, data.getPicurl());
	}

	private void initEvent() {
		content.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// The dialog has a single choice, the localized copy label.
				DialogUtils.showVerticalBuilder(context, new String[] { UIUtils
						.getString(R.string.copy) }, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
						// Copies whatever the text view shows at that moment, which is the message
						// bound most recently.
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
