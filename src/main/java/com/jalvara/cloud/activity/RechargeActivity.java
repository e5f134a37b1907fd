/*
 * Lets the user pick one of six fixed recharge amounts and pass it on. The money field holds the
 * chosen amount, with 0 meaning none. Each amount click first calls resume to restore the previous
 * choice's normal image, then highlights its own image and stores its value. ok refuses to go on
 * while nothing is chosen; otherwise it starts AccountNumberActivity_ with the amount in the
 * "money" extra.
 */
package com.jalvara.cloud.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvara.cloud.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 充值
 */
@EActivity(R.layout.activity_recharge_number)
public class RechargeActivity extends Activity {
	
	@ViewById(R.id.title_name) TextView title_name;
	@ViewById(R.id.money_10) ImageView money_10;
	@ViewById(R.id.money_20) ImageView money_20;
	@ViewById(R.id.money_50) ImageView money_50;
	@ViewById(R.id.money_100) ImageView money_100;
	@ViewById(R.id.money_200) ImageView money_200;
	@ViewById(R.id.money_300) ImageView money_300;
	
	/**
	 * Only 0, 10, 20, 50, 100, 200 or 300 are ever assigned; 0 means no amount is chosen yet.
	 */
	private int money = 0;
	
	@AfterViews
	void init() {
		title_name.setText(R.string.recharge_amount);
	}
	
	@Click void back() {
		finish();
	}
	
	@Click({R.id.ok}) void ok() {
		if(money == 0) {
			Toast.makeText(this, R.string.select_recharge_amount, Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent(this, AccountNumberActivity_.class);
			// Passed as an int extra, so the next screen must read it as an int under "money".
			intent.putExtra("money", money);
			startActivity(intent);
		}
	}
	
	@Click({R.id.money_10}) void money_10() {
		resume();
		money_10.setBackgroundResource(R.drawable.money_10_select);
		money = 10;
	}
	@Click({R.id.money_20}) void money_20() {
		resume();
		money_20.setBackgroundResource(R.drawable.money_20_select);
		money = 20;
	}
	@Click({R.id.money_50}) void money_50() {
		resume();
		money_50.setBackgroundResource(R.drawable.money_50_select);
		money = 50;
	}
	@Click({R.id.money_100}) void money_100() {
		resume();
		money_100.setBackgroundResource(R.drawable.money_100_select);
		money = 100;
	}
	@Click({R.id.money_200}) void money_200() {
		resume();
		money_200.setBackgroundResource(R.drawable.money_200_select);
		money = 200;
	}
	@Click({R.id.money_300}) void money_300() {
		resume();
		money_300.setBackgroundResource(R.drawable.money_300_select);
		money = 300;
	}
	
	/**
	 * Resets only the image of the currently stored amount: after choosing 20 then 50, this resets
	 * money_20 before money_50 is highlighted. With money 0 no case matches, so the first choice
	 * resets nothing.
	 */
	private void resume() {
		switch(money) {
		case 10:
			money_10.setBackgroundResource(R.drawable.money_10_normal);
			break;
		case 20:
			money_20.setBackgroundResource(R.drawable.money_20_normal);
			break;
		case 50:
			money_50.setBackgroundResource(R.drawable.money_50_normal);
			break;
		case 100:
			money_100.setBackgroundResource(R.drawable.money_100_normal);
			break;
		case 200:
			money_200.setBackgroundResource(R.drawable.money_200_normal);
			break;
		case 300:
			money_300.setBackgroundResource(R.drawable.money_300_normal);
			break;
		}
	}
	
	
}
