/*
 * Sign-up screen. The user requests a code for the entered account, fills in the password twice, a
 * nickname, the code and an optional corpkey, then ticks the agreement box. Both the code request
 * and the registration go through post, whose register flag decides whether success also leads on
 * to login. After a successful registration, the login screen opens with the new account and
 * password, and this screen closes. When opened from the welcome page, leaving by back starts the
 * main screen, since nothing else is left below.
 */
package com.jalvara.cloud.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;
import android.widget.CheckBox;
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
import com.jalvara.cloud.utils.SystemUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户注册. fromSuperType为"0"时从欢迎页进入, 这时注册页是唯一的页面
 */
@EActivity(R.layout.activity_register)
public class RegisterActivity extends Activity {

	@ViewById(R.id.title_name)
	TextView title_name;
	@ViewById(R.id.et_username)
	EditText et_username;
	@ViewById(R.id.et_password)
	EditText et_password;
	@ViewById(R.id.et_repassword)
	EditText et_repassword;
	@ViewById(R.id.et_nickname)
	EditText et_nickname;
	@ViewById(R.id.get_yanzhengma)
	TextView get_yanzhengma;
	@ViewById(R.id.et_yanzhengma)
	EditText et_yanzhengma;
	@ViewById(R.id.et_corpkey)
	EditText et_corpkey;
	@ViewById(R.id.cb)
	CheckBox cb;

	private boolean fromWelcome; // 从欢迎页进入
	private CountDownTimer timer;

	@AfterViews
	void init() {
		title_name.setText(R.string.register);
		// Any fromSuperType other than "0", including a missing extra, counts as not coming from
		// the welcome page.
		fromWelcome = "0".equals(getIntent().getStringExtra("fromSuperType"));
	}

	@Click(R.id.back)
	void back() {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		// Both the title-bar back arrow and the system back key end up here.
		if (fromWelcome) {
			// 欢迎页已关闭, 进入主界面
			startActivity(new Intent(this, MainActivity_.class));
		}
		finish();
	}

	// 获取验证码
	@Click(R.id.get_yanzhengma)
	void getYanzhengma() {
		String usercode = et_username.getEditableText().toString().trim();
		if ("".equals(usercode)) {
			Toast.makeText(this, R.string.username_cannot_be_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		JSONObject json = new JSONObject();
		try {
			json.put("usercode", usercode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The countdown starts only once the account is non-empty, and before the request is
		// queued.
		timer = new CodeCountDownTimer(get_yanzhengma).start();
		post("http://203.0.113.10/user/getVerificationCode", json, false);
	}

	@Click(R.id.btn_register)
	void register() {
		final String usercode = et_username.getEditableText().toString().trim();
		final String password = et_password.getEditableText().toString().trim();
		String rePassword = et_repassword.getEditableText().toString().trim();
		String nickname = et_nickname.getEditableText().toString().trim();
		String code = et_yanzhengma.getEditableText().toString().trim();
		// Checks run in order and stop at the first failure, so only one toast shows. For example,
		// matching passwords with an empty nickname report only the nickname. Passwords are
		// compared after trimming.
		if ("".equals(usercode) || "".equals(password)) {
			Toast.makeText(this, R.string.username_password_cannot_be_empty, Toast.LENGTH_SHORT).show();
		} else if (!password.equals(rePassword)) {
			Toast.makeText(this, R.string.the_password_is_inconsistent, Toast.LENGTH_SHORT).show();
		} else if ("".equals(nickname)) {
			Toast.makeText(this, R.string.nicknames_cannot_be_empty, Toast.LENGTH_SHORT).show();
		} else if ("".equals(code)) {
			Toast.makeText(this, R.string.the_verfication_code_cannot_be_null, Toast.LENGTH_SHORT).show();
		} else if (!cb.isChecked()) {
			Toast.makeText(this, R.string.please_read_the_registration_agreement, Toast.LENGTH_SHORT).show();
		} else {
			JSONObject json = new JSONObject();
			try {
				json.put("usercode", usercode);
				json.put("password", password);
				json.put("nickname", nickname);
				json.put("code", code);
				// An empty corpkey field is still sent, as an empty string.
				json.put("corpkey", et_corpkey.getEditableText().toString().trim());
				// Accounts created here always get usertype "1".
				json.put("usertype", "1");
				json.put("deviceid", SystemUtils.getIMEI());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			post("http://203.0.113.10/user/register", json, true);
		}
	}

	/**
	 * register is false for the code request, whose success needs no follow-up.
	 */
	private void post(String url, JSONObject json, final boolean register) {
		JsonObjectRequest request = new JsonObjectRequest(url, json, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				System.out.println(response.toString());
				Result result = GsonUtil.fromjson(response.toString(), Result.class);
				if (!"000000".equals(result.getResult())) {
					// 200004 账号已存在 200005 企业序列号不存在 200006 序列号已用完 304 验证码错误
					BaseApplication.sendResultToMainThreadHandler(result.getResult());
				} else if (register) {
					Toast.makeText(RegisterActivity.this, R.string.successful_operation, Toast.LENGTH_SHORT).show();
					enterLoginActivity();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				System.out.println(error.toString());
				Toast.makeText(RegisterActivity.this, R.string.http_fail, Toast.LENGTH_SHORT).show();
			}
		});
		BaseApplication.getQueue().add(request);
	}

	// 注册成功, 用新账号登录
	private void enterLoginActivity() {
		Intent intent = new Intent(this, LoginActivity.class);
		// FLAG_ACTIVITY_CLEAR_TOP brings an existing login screen in the task back to the front,
		// dropping what sits above it, instead of stacking a second copy.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The fields are read again here and trimmed the same way, so they match the values that
		// were just registered.
		intent.putExtra("username", et_username.getEditableText().toString().trim());
		intent.putExtra("password", et_password.getEditableText().toString().trim());
		startActivity(intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the code countdown so it does not keep ticking after the screen is gone.
		if (timer != null) {
			timer.cancel();
		}
	}
}
