/*
 * Shows the text passed in the "info" extra in a scrollable TextView under a fixed title, with a
 * back button that closes the screen.
 */
package com.jalvara.cloud.activity;

import android.app.Activity;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import com.jalvara.cloud.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_company_details)
public class CompanyDetailActivity extends Activity {
	@ViewById(R.id.content)
	TextView content;

	@ViewById(R.id.title_name)
	TextView title_name;

	@AfterViews
	void init() {
		// ScrollingMovementMethod lets the TextView scroll long text by itself, without an
		// enclosing ScrollView.
		content.setMovementMethod(ScrollingMovementMethod.getInstance());
		String info = getIntent().getStringExtra("info");
		content.setText(info);
		title_name.setText(getResources().getString(R.string.jianjie));
	}

	@Click(R.id.back)
	void back() {
		finish();
	};
}
