/*
 * Counts down 60 seconds in one-second ticks for a verification-code button. The constructor
 * disables the button, each tick shows the remaining whole seconds, and onFinish enables it again
 * with its normal label. Callers must still call start().
 */
package com.jalvara.cloud.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.jalvara.cloud.R;

/**
 * 获取验证码按钮的倒计时：60 秒内按钮不可用并显示剩余秒数（注册、找回密码）
 */
public class CodeCountDownTimer extends CountDownTimer {

	private final TextView button;

	public CodeCountDownTimer(TextView button) {
		super(60 * 1000, 1000);
		this.button = button;
		button.setEnabled(false);
	}

	@Override
	public void onTick(long millisUntilFinished) {
		button.setText(button.getContext().getString(R.string.retrieve_after_seconds, (int) (millisUntilFinished / 1000)));
	}

	@Override
	public void onFinish() {
		button.setEnabled(true);
		button.setText(R.string.get_yanzhengma);
	}
}
