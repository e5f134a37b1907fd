/*
 * Displays one bill entry's amount, its time and a title, taken from the "money" and "time" string
 * extras that BillActivity puts into the launching intent; a missing extra comes back as null.
 */
package com.jalvara.cloud.activity;

import android.app.Activity;
import android.widget.TextView;

import com.jalvara.cloud.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_bill_details)
public class BillDetailsActivity extends Activity {
	@ViewById(R.id.title_name)
	TextView title_name;
	@ViewById(R.id.money_number)
	TextView money_number;
	@ViewById(R.id.time)
	TextView time;
	
	@Click(R.id.ll_back)
	void back(){
		finish();
	}
	
	@AfterViews	
	void init(){//before android annotaion is after oncreate
		String date = getIntent().getStringExtra("time");
		String money = getIntent().getStringExtra("money");
		money_number.setText(money);
		time.setText(date);
		title_name.setText(getResources().getString(R.string.bill_details));
	}
}
