/*
 * Lets the user give one friend a remark name and sends it to the server as a GET request. init
 * reads the friend id from the launching intent after the views are bound. change builds the URL
 * from the current user id, that friend id and the URL-encoded text, then adds the request to the
 * shared Volley queue. Result code 000000 shows a success toast and closes the screen, any other
 * code goes to the application's main-thread handler, and a network error only shows a failure
 * toast.
 */
package com.jalvara.cloud.activity;

import android.app.Activity;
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

import java.net.URLEncoder;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EActivity(R.layout.activity_setting_remark)
public class SettingRemarkActivity extends Activity {

	/**
	 * Callers must pass the friend id under this key. If the extra is missing, friendId stays null
	 * and string concatenation puts the text "null" into the URL.
	 */
	public static final String FRIENDID = "friendId";
	private String friendId;
	@ViewById(R.id.title_name)
	TextView titleName;
	@ViewById(R.id.remark)
	EditText remark;

	@AfterViews
	void init() {
		titleName.setText(R.string.setting_remark);
		this.friendId = getIntent().getStringExtra(FRIENDID);
	}

	@Click(R.id.back)
	void back() {
		finish();
	}

	@Click(R.id.ensure_change)
	void change() {
		// Trimming means an entry of only spaces is sent as an empty nickname.
		String friendRemark = remark.getEditableText().toString().trim();
		String url = "http://203.0.113.10/im/setFriendNickname?userID=" + Global.getId()
				+ "&friendID=" + friendId + "&nickname="
				+ URLEncoder.encode(friendRemark);

		JsonObjectRequest jor = new JsonObjectRequest(url, null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						System.out.println(response.toString());
						Result result = GsonUtil.fromjson(response.toString(), Result.class);
						if("000000".equals(result.getResult())){
							Toast.makeText(SettingRemarkActivity.this, R.string.successful_operation, Toast.LENGTH_SHORT).show();
							SettingRemarkActivity.this.finish();
						}else{
							BaseApplication.sendResultToMainThreadHandler(result.getResult());
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						System.out.println(error.toString());
						Toast.makeText(SettingRemarkActivity.this, R.string.http_fail, Toast.LENGTH_SHORT).show();
					}
				});

		BaseApplication.getQueue().add(jor);
	}
}
