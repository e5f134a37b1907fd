/*
 * Screen whose init sets its title from the response_question string; the back click finishes the
 * activity.
 */
package com.jalvara.cloud.activity;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvara.cloud.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 提问回应
 */
@EActivity(R.layout.activity_question_response)
public class QuestionResponseActivity extends Activity {
	
	@ViewById(R.id.lv) ListView lv;
	@ViewById(R.id.title_name) TextView title_name;
	@ViewById(R.id.back) ImageView back;
	
	/**
	 * With no id given, AndroidAnnotations binds this to the view whose id matches the method
	 * name, back.
	 */
	@Click
	void back() {
		finish();
	}
	
	@AfterViews
	void init() {
		title_name.setText(getResources().getString(R.string.response_question));
	}
	
	
}
