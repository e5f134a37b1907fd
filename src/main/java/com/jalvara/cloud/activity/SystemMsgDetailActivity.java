/*
 * Shows the title of one system message taken from the "systemMessage" Serializable extra, which
 * SystemMessageActivity supplies for local messages. init uses the extra without checking it, so
 * the activity must be started with that extra present.
 */
package com.jalvara.cloud.activity;

import android.app.Activity;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.widget.TextView;

import com.jalvara.cloud.R;
import com.jalvara.cloud.bean.SystemMessage;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_system_msg_details)
public class SystemMsgDetailActivity extends Activity {

	private static final String TAG = "SystemMsgDetailActivity";
	@ViewById(R.id.txtView_name)
	TextView txtView_name;
	@ViewById(R.id.title_name)
	TextView title_name;

	@AfterViews
	void init() {
		title_name.setText(R.string.system_message);

		SystemMessage systemMessage = (SystemMessage) getIntent()
				.getSerializableExtra("systemMessage");
		Log.d(TAG, "book title->" + systemMessage.getTitle());

		txtView_name.setText(systemMessage.getTitle());
		// LinkMovementMethod makes links inside the title text respond to taps instead of only
		// showing.
		txtView_name.setMovementMethod(LinkMovementMethod.getInstance());

		initData();
	}

	private void initData() {
	}

	@Click(R.id.back)
	void back() {
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();

	}

}
