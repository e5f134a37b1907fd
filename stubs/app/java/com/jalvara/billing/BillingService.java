// Stand-in for the payment service behind recharge (Alipay, WeChat Pay, bank card): the project holds no
// payment SDK. It answers "unpaid" to every request, so no payment is made and no gold is credited.
// Only a test's own call to answerPaidForTest(true) makes it answer "paid".
package com.jalvara.billing;

import android.os.Handler;
import android.os.Looper;

public class BillingService {

	public static final String PAID = "paid";
	public static final String UNPAID = "unpaid";

	// 支付方式
	public static final int ZHIFUBAO = 1;
	public static final int WEIXIN = 2;
	public static final int YINHANG = 3;

	private static boolean paidForTest = false;

	public interface PayListener {
		void onResult(String result);
	}

	/**
	 * 请求支付 money 元; the answer comes on the main thread.
	 */
	public static void pay(int money, int way, final PayListener listener) {
		final String result = paidForTest ? PAID : UNPAID;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onResult(result);
			}
		});
	}

	/** For tests only. */
	public static void answerPaidForTest(boolean paid) {
		paidForTest = paid;
	}
}
