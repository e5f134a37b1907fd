/*
 * Shows a fixed friend-request notice row; the text is set once when the view is inflated, and the
 * bound Message is never read.
 */
package com.jalvara.cloud.holder;

import android.view.View;
import android.widget.TextView;

import com.jalvara.cloud.R;
import com.jalvara.cloud.bean.Message;
import com.jalvara.cloud.utils.UIUtils;

/**
 * 同道官显示好友请求
 */
public class MessageAddFriend_Holder extends BaseHolder<Message> {


	private TextView title;

	@Override
	public View initView() {
		View view = UIUtils.inflate(R.layout.item_fengxiangtai);
		title = (TextView) view.findViewById(R.id.title);
		title.setText(R.string.there_are_new_friends_asking_to_add_you_as_a_friend_click_to_view);
		return view;
	}

	/**
	 * Nothing changes per item, so rebinding leaves the notice as initView set it.
	 */
	@Override
	public void refreshView() {

	}

}
