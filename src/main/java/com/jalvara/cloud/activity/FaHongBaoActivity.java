/*
 * Builds and sends a red-packet message for the recipient given in the launching intent: a single
 * user for redBagMsg, otherwise a group, as a fixed or random packet. Two text watchers recompute
 * the displayed total whenever the amount or the count changes, and they set submitIsClick, which
 * submit checks before filling in the Message. For a fixed group packet the total is count times
 * the per-packet amount; in the other cases the entered amount is the total. The hint link
 * switches between the two group kinds by rewriting type, which the watchers and submit read.
 */
package com.jalvara.cloud.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvara.cloud.R;
import com.jalvara.cloud.bean.Message;
import com.jalvara.cloud.utils.UIUtils;
import com.jalvara.listener.SendMessageUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_fahongbao)
public class FaHongBaoActivity extends Activity {

	public static final String TYPE = "type";

	public static final String TO = "to";

	/**
	 * Message kind from the intent, compared against redBagMsg, redBagGroupMsg and
	 * redBagGroupRandomMsg; hintClick can switch it between the two group kinds.
	 */
	private String type;
	private String to;
	/**
	 * Created in initData with the recipient; submit fills in type, content, money and count just
	 * before sending.
	 */
	private Message msg;

	@ViewById(R.id.et_money)
	EditText etMoney;
	@ViewById(R.id.et_liuyan)
	EditText etLiuyan;
	@ViewById(R.id.tv_submit)
	TextView submit;
	@ViewById(R.id.rl_number)
	RelativeLayout rlNumber;
	@ViewById(R.id.rl_hint)
	RelativeLayout rlHint;
	@ViewById(R.id.et_number)
	EditText etNumber;
	@ViewById(R.id.tv_hint_click)
	TextView tvHintCliclk;
	@ViewById(R.id.tv_hint)
	TextView tvHint;
	@ViewById(R.id.tv_jine)
	TextView tvJine;
	@ViewById(R.id.tv_money)
	TextView tvMoney;
	/**
	 * Set to true only by the watchers when the inputs give a positive total; submit does nothing
	 * while it is false.
	 */
	private boolean submitIsClick = false;

	@AfterViews
	void init() {
		type = getIntent().getStringExtra(TYPE);
		to = getIntent().getStringExtra(TO);
		initView();
		initData();
		initEvent();
	}

	/**
	 * Only the random group kind shows the count and hint rows at start, and its amount label
	 * reads as a total.
	 */
	private void initView() {
		if ("redBagGroupRandomMsg".equals(type)) {
			rlNumber.setVisibility(View.VISIBLE);
			rlHint.setVisibility(View.VISIBLE);
			tvJine.setText(UIUtils.getString(R.string.zongjinge));
		}
	}

	/**
	 * The recipient id is always the message key, and it also becomes the user id for a single
	 * packet or the group id for either group kind.
	 */
	private void initData() {
		msg = new Message();
		msg.setKey(to);
		if ("redBagMsg".equals(type)) {
			msg.setUserid(to);
		} else {
			msg.setGroupId(to);
		}
	}

	private void initEvent() {
		etMoney.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (TextUtils.isEmpty(s)) {
					tvMoney.setText(UIUtils.getString(R.string.number));
					submit.setBackgroundResource(R.drawable.rectangle_red_disable);
					submitIsClick = false;
				} else {
					// Group packets also need a nonzero count; for example, a count of "0" keeps
					// submit disabled even when an amount is entered.
					if ("redBagGroupMsg".equals(type)
							|| "redBagGroupRandomMsg".equals(type)) {
						String nums = etNumber.getEditableText().toString();
						if (TextUtils.isEmpty(nums)
								|| Integer.parseInt(nums) == 0) {
							tvMoney.setText(UIUtils.getString(R.string.number));
							submit.setBackgroundResource(R.drawable.rectangle_red_disable);
							submitIsClick = false;
							return;
						}
					}
					int num = 0;
					if ("redBagGroupMsg".equals(type)) {
						// 普通群红包：总额 = 个数 × 单个金额
						String number = etNumber.getEditableText().toString()
								.trim();
						// For the other types the entered amount is already the total.
						int nums = Integer.parseInt(number);
						int money = Integer.parseInt(s.toString());
						// For example, 5 packets of 2 show a total of 10.
						num = nums * money;
						tvMoney.setText(num + "");
					} else {
						tvMoney.setText(s);
						num = Integer.parseInt(s.toString());
					}
					// An amount of "0" parses to a zero total and keeps submit disabled.
					if (num > 0) {
						submit.setBackgroundResource(R.drawable.rectangle_red);
						submitIsClick = true;
					} else {
						submit.setBackgroundResource(R.drawable.rectangle_red_disable);
						submitIsClick = false;
					}
				}
			}
		});
		etNumber.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Mirrors the amount watcher so that editing the count also updates the total;
				// both fields must be non-empty.
				if (TextUtils.isEmpty(s)
						|| TextUtils.isEmpty(etMoney.getEditableText()
								.toString())) {
					tvMoney.setText(UIUtils.getString(R.string.number));
					submit.setBackgroundResource(R.drawable.rectangle_red_disable);
					submitIsClick = false;
				} else {
					int nums = Integer.parseInt(s.toString());
					int money = Integer.parseInt(etMoney.getEditableText()
							.toString());
					int num = 0;
					if ("redBagGroupMsg".equals(type)) {
						num = nums * money;
					} else {
						num = money;
					}
					tvMoney.setText(num + "");
					// Requires a nonzero count as well, because for the random kind the total is
					// the amount alone and would otherwise ignore a count of 0.
					if (num > 0 && nums != 0) {
						submit.setBackgroundResource(R.drawable.rectangle_red);
						submitIsClick = true;
					} else {
						submit.setBackgroundResource(R.drawable.rectangle_red_disable);
						submitIsClick = false;
					}
				}
			}
		});
	}

	public static void runAction(Context context, String type, String to) {
		Intent intent = new Intent(context, FaHongBaoActivity_.class);
		intent.putExtra(TYPE, type);
		intent.putExtra(TO, to);
		context.startActivity(intent);
	}

	@Click(R.id.back)
	void back() {
		finish();
	}

	@Click(R.id.tv_submit)
	void submit() {
		if (submitIsClick) {
			msg.setType(type);
			String liuyan = etLiuyan.getEditableText().toString();
			if (!TextUtils.isEmpty(liuyan)) {
				msg.setContent(liuyan);
			} else {
				// When no message is typed, the field's hint text is sent as the content.
				CharSequence hint = etLiuyan.getHint();
				msg.setContent(hint.toString());
			}
			String money = etMoney.getEditableText().toString();
			// The raw amount text is sent rather than the displayed total, so a fixed group packet
			// carries the per-packet amount together with the count.
			msg.setMoney(money);
			if ("redBagMsg".equals(type)) {
				// A single-user packet always carries a count of 1, whatever the count field
				// holds.
				msg.setRedBagNum("1");
			} else {
				String number = etNumber.getEditableText().toString();
				msg.setRedBagNum(number);
			}
			SendMessageUtils.sendRedBag(msg, new SendMessageUtils.HongBaoListener() {

				@Override
				public void success() {
					Toast.makeText(FaHongBaoActivity.this,
							UIUtils.getString(R.string.send_success),
							Toast.LENGTH_SHORT).show();
					// The screen closes only from the success callback.
					finish();
				}
			});
		}
	}

	/**
	 * Switches between fixed and random group packets and updates the labels to match; the
	 * displayed total is recomputed only on the next edit of either field, and a single-user
	 * packet is left unchanged.
	 */
	@Click(R.id.tv_hint_click)
	void hintClick() {
		if ("redBagGroupMsg".equals(type)) {
			tvHint.setText(UIUtils.getString(R.string.hongbao_hint_suiji));
			tvHintCliclk.setText(UIUtils.getString(R.string.gaiwei_putong_hongbao));
			tvJine.setText(UIUtils.getString(R.string.zongjinge));
			type = "redBagGroupRandomMsg";
		} else if ("redBagGroupRandomMsg".equals(type)) {
			tvHint.setText(UIUtils.getString(R.string.hongbao_hint_guding));
			tvHintCliclk.setText(UIUtils.getString(R.string.gaiwei_yunqi_hongbao));
			tvJine.setText(UIUtils.getString(R.string.dangejinge));
			type = "redBagGroupMsg";
		}
	}
}
