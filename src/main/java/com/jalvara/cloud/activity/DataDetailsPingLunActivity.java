/*
 * Reply editor for one data item. runAction starts it for a result, passing the item id as an
 * extra. submit posts the trimmed text; on the success code it sets RESULT_OK and finishes, so the
 * calling screen reloads its replies. Empty input only shows a hint. A server error keeps the
 * screen open and passes the code to the application handler.
 */
package com.jalvara.cloud.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.jalvara.cloud.BaseApplication;
import com.jalvara.cloud.Global;
import com.jalvara.cloud.R;
import com.jalvara.cloud.bean.Result;
import com.jalvara.cloud.utils.GsonUtil;
import com.jalvara.cloud.utils.UIUtils;
import com.jalvara.cloud.utils.VolleyUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_datadetails_pinglun)
public class DataDetailsPingLunActivity extends Activity {
	@ViewById(R.id.title_name)
	TextView titleName;
	@ViewById(R.id.cancel)
	TextView cancel;
	/**
	 * The layout's share view is reused here as the submit button.
	 */
	@ViewById(R.id.share)
	TextView share;
	@ViewById(R.id.pinglun)
	EditText etPingLun;
	private String dataId;

	public static final String DATA_ID = "dataId";

	@AfterViews
	void init() {

		// 设置标题名称
		titleName.setText(UIUtils.getString(R.string.pinglun));
		// 设置界面左边文字
		cancel.setVisibility(View.VISIBLE);
		// 设置界面右边文字
		share.setText(UIUtils.getString(R.string.submit));

		// Reads the id that runAction stored under DATA_ID.
		dataId = getIntent().getStringExtra(DATA_ID);

	}

	@Click(R.id.cancel)
	void cancel() {

		finish();

	}

	public static void runAction(Context context, String dataId,
			int requestCode) {
		// Targets the underscore-suffixed class that AndroidAnnotations generates for @EActivity.
		// context must be an Activity because of the cast below.
		Intent intent = new Intent(context, DataDetailsPingLunActivity_.class);
		intent.putExtra(DATA_ID, dataId);

		((Activity) context).startActivityForResult(intent, requestCode);
	}

	@Click(R.id.share)
	void submit() {
		// Trimmed, so text made only of spaces counts as empty and is not sent.
		String content = etPingLun.getEditableText().toString().trim();
		if (TextUtils.isEmpty(content)) {

			Toast.makeText(this, UIUtils.getString(R.string.hint_pinglun),
					Toast.LENGTH_SHORT).show();
		} else {
			JSONObject json = new JSONObject();
			try {
				json.put("dataId", dataId);
				json.put("type", "1");
				json.put("userid", Global.getId());
				json.put("content", content);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			VolleyUtils.jsonObject("http://203.0.113.10/dataReply/addReply", json,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							Result result = GsonUtil.fromjson(response
									.toString(), Result.class);
							if ("000000".equals(result.getResult())) {
								Toast
										.makeText(
												DataDetailsPingLunActivity.this,
												UIUtils
														.getString(R.string.pinglunchenggong),
												Toast.LENGTH_SHORT).show();
								// The caller reloads its reply list only when it sees RESULT_OK.
								setResult(RESULT_OK);
								finish();
							} else {
								BaseApplication
										.sendResultToMainThreadHandler(result
												.getResult());
							}

						}
					});
		}

	}

}
