/*
 * Shows a form prefilled with the stored nickname and rejects a blank nickname. It then posts id,
 * nickname and company name as JSON through the shared Volley queue. When the result is "000000",
 * the new nickname is written back to Global and the screen closes. Any other result code goes to
 * BaseApplication, and a transport error shows a toast. Back presses are swallowed, so the
 * finish() in the response handler is the only way out shown here.
 */
package com.jalvara.cloud.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录后昵称为空或需要重新设置(activestate为2)时,强制设置昵称和公司名称
 */
public class SettingNicknameActivity extends Activity implements View.OnClickListener {

	private EditText et_nickname;
	private EditText et_company_name;

	/**
	 * Starts the screen with no extras, so everything it shows comes from Global.
	 */
	public static void runAction(Activity activity) {
		Intent intent = new Intent(activity, SettingNicknameActivity.class);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_nickname);
		TextView title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText(R.string.setting_nickname);
		et_nickname = (EditText) findViewById(R.id.et_nickname);
		et_company_name = (EditText) findViewById(R.id.et_company_name);
		// Prefilled so that a user who already has a nickname can simply confirm it.
		et_nickname.setText(Global.getNickname());
		findViewById(R.id.start_use).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Both values are trimmed, so a nickname of only spaces counts as empty and is rejected
		// below. The company name may be blank and is then sent as an empty string.
		final String nickname = et_nickname.getEditableText().toString().trim();
		String companyname = et_company_name.getEditableText().toString().trim();
		if ("".equals(nickname)) {
			Toast.makeText(this, R.string.nicknames_cannot_be_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		JSONObject json = new JSONObject();
		try {
			json.put("id", Global.getId());
			json.put("nickname", nickname);
			json.put("companyname", companyname);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The callbacks run after onClick has returned. nickname is final so the listener can
		// store exactly the value that was sent.
		JsonObjectRequest request = new JsonObjectRequest("http://203.0.113.10/user/updateUserInfo", json, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				System.out.println(response.toString());
				Result result = GsonUtil.fromjson(response.toString(), Result.class);
				// Only this exact code changes local state: activestate is set to "1" together
				// with the stored nickname, and then the screen closes.
				if ("000000".equals(result.getResult())) {
					Global.setNickname(nickname);
					Global.activestate = "1";
					Toast.makeText(SettingNicknameActivity.this, R.string.successful_operation, Toast.LENGTH_SHORT).show();
					finish();
				} else {
					// Other codes are passed on unchanged, and the screen stays open so the user
					// can submit again.
					BaseApplication.sendResultToMainThreadHandler(result.getResult());
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				System.out.println(error.toString());
				Toast.makeText(SettingNicknameActivity.this, R.string.http_fail, Toast.LENGTH_SHORT).show();
			}
		});
		BaseApplication.getQueue().add(request);
	}

	@Override
	public void onBackPressed() {
		// 必须设置昵称,不能返回
	}
}
