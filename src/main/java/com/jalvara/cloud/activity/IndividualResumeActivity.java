/*
 * Lets the user type a personal profile and send it to the server as an update to their user info.
 * init relabels the shared title bar, and the save handler builds a JSON body from Global.getId()
 * and the trimmed text, then posts it through the application's shared Volley queue. Result
 * "000000" shows a success toast and closes the screen, "111111" is handed to BaseApplication's
 * main-thread handler, and a network error shows a failure toast.
 */
package com.jalvara.cloud.activity;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.jalvara.cloud.BaseApplication;
import com.jalvara.cloud.Global;
import com.jalvara.cloud.R;
import com.jalvara.cloud.bean.Result;
import com.jalvara.cloud.utils.GsonUtil;
import com.jalvara.cloud.utils.UIUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人简介
 * 
 */
@EActivity(R.layout.activity_geren_jianjie)
public class IndividualResumeActivity extends Activity {

	@ViewById(R.id.title_name)
	TextView title_name;
	@ViewById(R.id.cancel)
	TextView cancel;
	/**
	 * The view with id share serves as the save button; init gives it the save label.
	 */
	@ViewById(R.id.share)
	TextView save;
	@ViewById(R.id.et_individual_resume)
	EditText individualResume;

	@AfterViews
	void init() {
		title_name.setText(UIUtils.getString(R.string.individual_resume));
		save.setText(UIUtils.getString(R.string.save));
		// Cancel is made visible so the user can leave without saving.
		cancel.setVisibility(View.VISIBLE);

	}

	@Click(R.id.cancel)
	void cancel() {
		finish();
	}

	@Click(R.id.share)
	void change() {
		String resume = individualResume.getEditableText().toString().trim();
		// The text is trimmed first, so input of only spaces becomes "" and is rejected here
		// before any request is built.
		if (resume == null || "".equals(resume)) {
			Toast.makeText(IndividualResumeActivity.this,
					R.string.input_personal_profile, Toast.LENGTH_SHORT).show();
			return;
		}

		JSONObject json = new JSONObject();
		// A JSONException is only logged, and the request is still sent with whatever fields were
		// put.
		try {
			json.put("id", Global.getId());
			json.put("userinfo", resume);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		JsonObjectRequest request = new JsonObjectRequest(
				"http://203.0.113.10/user/updateUserInfo", json,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						System.out.println(response.toString());
						Result result = GsonUtil.fromjson(response.toString(),
								Result.class);
						// Only "000000" closes the screen; any other code leaves it open, and only
						// "111111" is forwarded.
						if ("000000".equals(result.getResult())) {
							Toast.makeText(IndividualResumeActivity.this,
									R.string.successful_operation,
									Toast.LENGTH_SHORT).show();
							finish();
						} else if ("111111".equals(result.getResult())) {
							BaseApplication.sendResultToMainThreadHandler(result
									.getResult());
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						System.out.println(error.toString());
						Toast.makeText(IndividualResumeActivity.this,
								R.string.http_fail, Toast.LENGTH_SHORT).show();
					}
				});
		// The request runs asynchronously, and the listeners above fire when it completes.
		BaseApplication.getQueue().add(request);
	}
}
