/*
 * First step of password recovery: the user enters an account and asks for a code, then submits
 * the account and the code. Both buttons go through post, which sends usercode, plus code for the
 * check only, through the shared request queue. Only a successful check opens
 * FindPasswordActivity_ and closes this screen. A successful send changes nothing beyond the
 * running countdown, and any error code goes to the application's main-thread handler.
 */
package com.jalvara.cloud.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.jalvara.cloud.BaseApplication;
import com.jalvara.cloud.R;
import com.jalvara.cloud.bean.Result;
import com.jalvara.cloud.utils.CodeCountDownTimer;
import com.jalvara.cloud.utils.GsonUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

/**找回密码中的验证账号**/

@EActivity(R.layout.activity_phone_check)
public class PhoneCheckActivity extends Activity {

	@ViewById(R.id.title_name)
	TextView title_name;
	@ViewById(R.id.phone_number)
	EditText phone_number;
	@ViewById(R.id.yanzhengma)
	EditText yanzhengma;
	@ViewById(R.id.get_verification_code)
	TextView get_verification_code;

	/**
	 * Countdown on the send button, kept so onDestroy can stop it.
	 */
	private CountDownTimer timer;

	@AfterViews
	void init() {
		title_name.setText(R.string.phone_check);
	}

	@Click(R.id.back)
	void back() {
		finish();
	}

	@Click(R.id.get_verification_code)
	void getVerificationCode() {
		String usercode = phone_number.getEditableText().toString().trim();
		if ("".equals(usercode)) {
			Toast.makeText(this, R.string.phone_number_cannot_be_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		// Started before the request is queued; neither response listener touches it afterwards.
		timer = new CodeCountDownTimer(get_verification_code).start();
		post("http://203.0.113.10/user/getVerificationCode", usercode, null);
	}

	@Click(R.id.next)
	void next() {
		String usercode = phone_number.getEditableText().toString().trim();
		String code = yanzhengma.getEditableText().toString().trim();
		if ("".equals(usercode)) {
			Toast.makeText(this, R.string.phone_number_cannot_be_empty, Toast.LENGTH_SHORT).show();
		} else if ("".equals(code)) {
			Toast.makeText(this, R.string.the_verfication_code_cannot_be_null, Toast.LENGTH_SHORT).show();
		} else {
			post("http://203.0.113.10/user/checkVerificationCode", usercode, code);
		}
	}

	/**
	 * code为null时只请求发送验证码, 否则校验验证码, 正确后进入设置新密码
	 */
	private void post(String url, final String usercode, final String code) {
		JSONObject json = new JSONObject();
		try {
			json.put("usercode", usercode);
			// The send request carries only usercode. The check adds code, and the same null test
			// in the listener decides whether success moves on.
			if (code != null) {
				json.put("code", code);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JsonObjectRequest request = new JsonObjectRequest(url, json, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				System.out.println(response.toString());
				Result result = GsonUtil.fromjson(response.toString(), Result.class);
				if (!"000000".equals(result.getResult())) {
					// 304 验证码错误
					BaseApplication.sendResultToMainThreadHandler(result.getResult());
				} else if (code != null) {
					// The account is passed on in the usercode extra, and finish keeps this step
					// out of the back stack.
					Intent intent = new Intent(PhoneCheckActivity.this, FindPasswordActivity_.class);
					intent.putExtra("usercode", usercode);
					startActivity(intent);
					finish();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				System.out.println(error.toString());
				// A network failure only shows a toast. The entered values stay, so the user can
				// try again.
				Toast.makeText(PhoneCheckActivity.this, R.string.http_fail, Toast.LENGTH_SHORT).show();
			}
		});
		BaseApplication.getQueue().add(request);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// timer is null if no code was ever requested.
		if (timer != null) {
			timer.cancel();
		}
	}
}
