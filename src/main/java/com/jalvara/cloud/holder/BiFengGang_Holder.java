/*
 * Binds a plain question row: title, relative creation time, a fixed question-type label, the
 * username and the expert image, with no click handling of its own.
 */
package com.jalvara.cloud.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvara.cloud.R;
import com.jalvara.cloud.bean.MyQuestions;
import com.jalvara.cloud.utils.DateUtil;
import com.jalvara.cloud.utils.ImageUtils;
import com.jalvara.cloud.utils.UIUtils;

public class BiFengGang_Holder extends BaseHolder<MyQuestions> {
	private TextView questionTitle;
	private TextView questionTime;
	private TextView introduce;
	private ImageView expertHead;
	private TextView questionType;

	@Override
	public View initView() {
		View view = UIUtils.inflate(R.layout.item_question);

		questionTitle = (TextView) view.findViewById(R.id.question_title);
		questionTime = (TextView) view.findViewById(R.id.question_time);
		introduce = (TextView) view.findViewById(R.id.introduce);
		questionType = (TextView) view.findViewById(R.id.question_type);
		expertHead = (ImageView) view.findViewById(R.id.expert_head);
		return view;
	}

	@Override
	public void refreshView() {
		MyQuestions data = getData();
		questionTitle.setText(data.getTitle());
        try {
            // create_date is parsed as a long for DateUtil.getTimeGap; any failure, including null
            // or non-numeric text, shows the raw string instead.
            questionTime.setText(DateUtil.getTimeGap(Long.parseLong(data.getCreate_date())));
        } catch (Exception e) {
            questionTime.setText(data.getCreate_date());
        }
		questionType.setText(R.string.question_type);
		introduce.setText(data.getUsername());
		// picurl goes to the image loader unchanged, with no server base in front.
		ImageUtils.load(expertHead, data.getPicurl());
	}

}
