/*
 * Binds one comment together with a preview of its nested replies. refreshView fills the main
 * comment, parsing its text through ExpressionUtil.prase so expressions render as spans, and then
 * picks a layout from the reply count: no replies hide the nested block, one reply shows a single
 * line, two show both lines, and three or more show the first two plus a "more" link. Tapping
 * "more" passes the whole comment and its row position to LouCengActivity.runAction.
 */
package com.jalvara.cloud.holder;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvara.cloud.R;
import com.jalvara.cloud.activity.LouCengActivity;
import com.jalvara.cloud.bean.PingLunBean;
import com.jalvara.cloud.utils.ExpressionUtil;
import com.jalvara.cloud.utils.ImageUtils;
import com.jalvara.cloud.utils.UIUtils;

public class PingLunIncludeChildHolder extends
		BaseHolder<PingLunBean.PingLunBeanItem> implements View.OnClickListener {

	private ImageView head;
	private TextView name;
	private TextView content;
	private TextView time;
	private ImageView pinglun;
	/**
	 * The container for the nested-reply preview, hidden when there are no replies.
	 */
	private RelativeLayout child;
	private TextView child1_name;
	private TextView child1_content;
	private TextView child2_name;
	private TextView child2_content;
	/**
	 * Visible only when there are more than two replies; it opens the full reply thread.
	 */
	private TextView more;

	public PingLunIncludeChildHolder(Context context) {
		super(context);
	}

	@Override
	public View initView() {
		View view = UIUtils.inflate(R.layout.item_pinglun_include_child);
		head = (ImageView) view.findViewById(R.id.head);
		pinglun = (ImageView) view.findViewById(R.id.pinglun);
		name = (TextView) view.findViewById(R.id.name);
		content = (TextView) view.findViewById(R.id.content);
		time = (TextView) view.findViewById(R.id.time);
		child = (RelativeLayout) view.findViewById(R.id.child);
		child1_name = (TextView) view.findViewById(R.id.child1_name);
		child1_content = (TextView) view.findViewById(R.id.child1_content);
		child2_name = (TextView) view.findViewById(R.id.child2_name);
		child2_content = (TextView) view.findViewById(R.id.child2_content);
		more = (TextView) view.findViewById(R.id.more);
		return view;
	}

	@Override
	public void refreshView() {
		PingLunBean.PingLunBeanItem data = getData();
		SpannableStringBuilder span = ExpressionUtil.prase(context,
				this.content, data.getContent());
		this.content.setText(span);
		this.time.setText(data.getCreatetime());
		this.name.setText(data.getNickname());
		// The avatar address is the fixed host string followed by the comment's url.
		ImageUtils.load(head, "http://203.0.113.10" + data.getUrl());
		// The reported reply count, not the list size, picks the branch; the list is read at index
		// 0, and at index 1 when the count is 2 or more.
		int replyCount = data.getExtendReplyCount();
		if (replyCount > 0) {
			child.setVisibility(View.VISIBLE);
			PingLunBean.ExtendReply reply1 = data.getExtendReplyList().get(0);
			// Hides the second line and "more" because a reused row may have shown them for an
			// earlier comment.
			if (replyCount == 1) {
				child2_name.setVisibility(View.GONE);
				child2_content.setVisibility(View.GONE);
				more.setVisibility(View.GONE);
				child1_name.setText(reply1.getNickname() + " : ");
				// Each reply line is its content, two spaces, then its creation time, parsed as a
				// whole for expressions.
				child1_content.setText(ExpressionUtil.prase(context,
						this.child1_content, reply1.getContent() + "  "
								+ reply1.getCreatetime()));
			} else if (replyCount == 2) {
				// The second line is made visible again, since a reused row may have hidden it in
				// the one-reply case.
				child2_name.setVisibility(View.VISIBLE);
				child2_content.setVisibility(View.VISIBLE);
				more.setVisibility(View.GONE);
				PingLunBean.ExtendReply reply2 = data.getExtendReplyList().get(1);
				child1_name.setText(reply1.getNickname() + " : ");
				child1_content.setText(ExpressionUtil.prase(context,
						this.child1_content, reply1.getContent() + "  "
								+ reply1.getCreatetime()));
				child2_name.setText(reply2.getNickname() + " : ");
				child2_content.setText(ExpressionUtil.prase(context,
						this.child2_content, reply2.getContent() + "  "
								+ reply2.getCreatetime()));
			} else {
				child2_name.setVisibility(View.VISIBLE);
				child2_content.setVisibility(View.VISIBLE);
				more.setVisibility(View.VISIBLE);
				PingLunBean.ExtendReply reply2 = data.getExtendReplyList().get(1);
				child1_name.setText(reply1.getNickname() + " : ");
				child1_content.setText(ExpressionUtil.prase(context,
						this.child1_content, reply1.getContent() + "  "
								+ reply1.getCreatetime()));
				child2_name.setText(reply2.getNickname() + " : ");
				child2_content.setText(ExpressionUtil.prase(context,
						this.child2_content, reply2.getContent() + "  "
								+ reply2.getCreatetime()));
				// The listener is set only in this branch, which is the only one where "more" is
				// visible.
				more.setOnClickListener(this);
			}
		} else {
			child.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.more:
			// Passes the comment and this row's position to the floor screen.
			LouCengActivity.runAction(context, getData(),
					getPosition());
			break;
		}
	}

}
