/*
 * Shows an expert's name, job title and picture, and lets the user start a question from the row.
 * Tapping expert_question builds a prompt from two string resources around the item's text fee and
 * shows it in a non-cancelable dialog; confirming opens TiWenActivity_ with the expert's id and
 * fee, cancelling only closes it.
 */
package com.jalvara.cloud.holder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvara.cloud.R;
import com.jalvara.cloud.activity.TiWenActivity_;
import com.jalvara.cloud.bean.MyExpert;
import com.jalvara.cloud.utils.ImageUtils;
import com.jalvara.cloud.utils.UIUtils;

// 我的专家页面的item Holder 类
public class Expert_Holder extends BaseHolder<MyExpert> implements View.OnClickListener{

	private ImageView expert_head;
	private TextView expert_name;
	private TextView expert_details;
	private TextView expert_question;

	public Expert_Holder() {
	}

	public Expert_Holder(Context context) {
		super(context);
	}
	
	@Override
	public View initView() {
		// 加载item的布局
		View view = UIUtils.inflate(R.layout.my_expert_item);
		expert_head = (ImageView) view.findViewById(R.id.expert_head);
		expert_name = (TextView) view.findViewById(R.id.expert_name);
		expert_details = (TextView) view.findViewById(R.id.expert_details);
		expert_question = (TextView) view.findViewById(R.id.expert_question);
		// 添加点击事件
		expert_question.setOnClickListener(this);
		return view;
	}

	@Override
	public void refreshView() { // refreshView是给控件设置数据，holder被创建，就会调用refreshView来刷新页面
		expert_name.setText(getData().getUsername());
		expert_details.setText(getData().getJobtitle());
		// 使用ImageUtils加载网络图片
		ImageUtils.load(expert_head, getData().getPicurl());
	}

	@Override
	// 重写的方法，点击事件
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.expert_question:
			// The three parts are joined with no separator, so any spacing must come from the
			// string resources.
			showBuilder(UIUtils.getString(R.string.questions_need_to_be_consumed) + getData().getTextfees() +
					UIUtils.getString(R.string.gold_still_go_on));
			break;
		}
	}

	// 弹出dialog方法
	private void showBuilder(String msg){
		// Kept final so the two button listeners below can close this same dialog.
		final AlertDialog ad = new AlertDialog.Builder(context).create();
		// show() comes first because AlertDialog installs its own content when first shown; a
		// content view set on the window before that would be replaced.
		ad.show();
		// The dialog can then be closed only by the ensure or cancel button, not by back or an
		// outside touch.
		ad.setCancelable(false);
		Window window = ad.getWindow();
		window.setContentView(R.layout.login_remind);
		TextView ensure = (TextView) window.findViewById(R.id.ensure);    // 确定
		TextView cancel = (TextView) window.findViewById(R.id.cancel);		// 返回
		TextView login_remind = (TextView) window.findViewById(R.id.login_remind); // 信息内容
		login_remind.setText(msg);  // 提示信息
		ensure.setOnClickListener(new View.OnClickListener() { // 对确定设置点击事件
			@Override
			public void onClick(View view) {
				ad.dismiss();
				// 点击确定跳转到提问页面
				Intent intent = new Intent(context, TiWenActivity_.class);
				// Both extras come from getData() at the moment of the tap.
				intent.putExtra("expertId", getData().getId()); // 专家id
				intent.putExtra("needPay", getData().getTextfees());
				context.startActivity(intent);
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ad.dismiss();
			}
		});
	}
}
