/*
 * Payment screen. It takes the amount from the money extra, shows the current balance and that
 * amount, and lets the user pick one of three payment ways. When the pay button is pressed, it
 * hands the amount and the way to BillingService. Every tap updates the way field through choose,
 * so pay always sends the last choice. A PAID result closes the screen; any other result leaves it
 * open.
 */
package com.jalvara.cloud.activity;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvara.billing.BillingService;
import com.jalvara.cloud.Global;
import com.jalvara.cloud.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 支付页面: 选择支付方式, 把充值金额交给支付服务
 */
@EActivity(R.layout.activity_account_number)
public class AccountNumberActivity extends Activity {

	@ViewById(R.id.goldcount) TextView goldcount;
	@ViewById(R.id.zhifubao_iv) ImageView zhifubao_iv;
	@ViewById(R.id.weixin_iv) ImageView weixin_iv;
	@ViewById(R.id.yinhang_iv) ImageView yinhang_iv;
	@ViewById(R.id.chongzhi) TextView chongzhi;

	private int money;	//充值金额(元)
	private int way = BillingService.ZHIFUBAO;	//支付方式

	@AfterViews
	void init() {
		// A missing extra gives 0, which is shown and sent to pay as is.
		money = getIntent().getIntExtra("money", 0);
		goldcount.setText(getString(R.string.account_balance_number, Global.getGoldcount()));
		chongzhi.setText(getString(R.string.hint_pay, money));
		choose(BillingService.ZHIFUBAO);
	}

	@Click({R.id.zhifubao_iv, R.id.zhifubao_tv}) void zhifubao() {
		choose(BillingService.ZHIFUBAO);
	}

	@Click({R.id.weixin_iv, R.id.weixin_tv}) void weixin() {
		choose(BillingService.WEIXIN);
	}

	@Click({R.id.yinhang_iv, R.id.yinhang_tv}) void yinhang() {
		choose(BillingService.YINHANG);
	}

	/**
	 * 选中的支付方式显示彩色图标, 其他的变灰
	 */
	private void choose(int w) {
		way = w;
		// The first way is marked by icon transparency (255 fully opaque, 100 faded). The other
		// two swap between colored and gray images, so each image pair has to match its check
		// here.
		zhifubao_iv.setImageAlpha(w == BillingService.ZHIFUBAO ? 255 : 100);
		weixin_iv.setImageResource(w == BillingService.WEIXIN ? R.drawable.weixin : R.drawable.weixin_gray);
		yinhang_iv.setImageResource(w == BillingService.YINHANG ? R.drawable.yinhangka : R.drawable.visa_gray);
	}

	@Click(R.id.chongzhi) void chongzhi() {
		BillingService.pay(money, way, new BillingService.PayListener() {
			@Override
			public void onResult(String result) {
				if (BillingService.PAID.equals(result)) {
					Toast.makeText(AccountNumberActivity.this, R.string.successful_payment, Toast.LENGTH_SHORT).show();
					finish();
				} else {
					// 未支付: 不加金币, 留在本页
					Toast.makeText(AccountNumberActivity.this, R.string.transaction_failure, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
