/*
 * Login screen that pre-fills credentials, hands them to LoginManager and, on success, records
 * them in a local xUtils database before opening the main screen. Fields come from the "username"
 * and "password" intent extras when the username extra is non-empty, otherwise from values stored
 * through SPUtil. login() validates the input, installs a listener on LoginManager and then starts
 * the login. That listener either saves or updates the User row and starts MainActivity_, or
 * forwards the failure string to BaseApplication's main-thread handler.
 */
package com.jalvara.cloud.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvara.cloud.BaseApplication;
import com.jalvara.cloud.R;
import com.jalvara.cloud.bean.User;
import com.jalvara.cloud.manager.LoginManager;
import com.jalvara.cloud.utils.SPUtil;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

/**
 * A single click listener serves login, register, forgot-password and back, and onClick dispatches
 * on the view id.
 */
public class LoginActivity extends Activity implements View.OnClickListener {

	private EditText et_username; // 手机号或邮箱

	private EditText et_password; // 密码

	private Button login; // 登陆按钮

	private TextView user_register; // 用户注册

	private TextView forget_password; // 忘记密码

	/**
	 * Set by login() and read later in enterMainActivityAndSaveUser when the asynchronous success
	 * callback fires, so they must hold the values of the attempt in progress.
	 */
	private String username; // 用户名
	private String password; // 密码
	public static final String mAPKName = "cloud.apk";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		et_username = (EditText) findViewById(R.id.et_username);
		et_password = (EditText) findViewById(R.id.et_password);
		login = (Button) findViewById(R.id.btn_login);
		user_register = (TextView) findViewById(R.id.user_register);
		forget_password = (TextView) findViewById(R.id.forget_password);

		ImageView back = (ImageView) findViewById(R.id.back);
		login.setOnClickListener(this);
		user_register.setOnClickListener(this);
		forget_password.setOnClickListener(this);
		back.setOnClickListener(this);
		String intentUsername = getIntent().getStringExtra("username");

		// Intent extras win only when the username extra is non-empty; the password extra is then
		// used as is.
		if (intentUsername != null && !"".equals(intentUsername)) {
			et_username.setText(intentUsername);
			et_password.setText(getIntent().getStringExtra("password"));
		} else {
			// An empty default leaves both fields blank when nothing has been stored.
			String sharedPreferencesUsername = SPUtil.getStringData(this,
					"username", "");
			String sharedPreferencesPassword = SPUtil.getStringData(this,
					"password", "");
			et_username.setText(sharedPreferencesUsername);
			et_password.setText(sharedPreferencesPassword);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			login();
			break;

		case R.id.user_register:
			Intent registIntent = new Intent(this, RegisterActivity_.class);
			startActivity(registIntent);
			break;

		case R.id.forget_password:
			Intent reSetIntent = new Intent(this, PhoneCheckActivity_.class);
			startActivity(reSetIntent);
			break;
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	private void login() {
		// 得到用户名
		username = et_username.getEditableText().toString().trim();

		// 得到密码
		password = et_password.getEditableText().toString().trim();

		// The values are trimmed, so blank or whitespace-only input is rejected here and no login
		// request is made.
		if (username == null || password == null || "".equals(username)
				|| "".equals(password)) {
			Toast.makeText(this,
					R.string.username_password_cannot_be_empty,
					Toast.LENGTH_SHORT).show();
			return;
		}

		// The listener is installed before login() is called, so the outcome of this attempt
		// reaches these callbacks.
		LoginManager.getInstance(this).setLoginListener(
				new LoginManager.loginListener() {
					@Override
					public void success() {
						// 将用户信息保存到数据库中，并进入主界面
						enterMainActivityAndSaveUser();
					}

					@Override
					public void fail(String result) {
						BaseApplication.sendResultToMainThreadHandler(result);
					}
				});
		LoginManager.getInstance(this).login(username, password);

	}

	private void enterMainActivityAndSaveUser() {
		// 将信息保存字数据库
		DbUtils db = DbUtils.create(this);
		try {
			// The row is looked up by username so each username keeps one row: an existing row
			// gets only its password column updated, and only when it differs; otherwise a new row
			// is inserted.
			User u = db.findFirst(Selector.from(User.class).where("username", "=",username));
			if (u != null) {
				if (!u.getPassword().equals(password)) {
					u.setPassword(password);
					db.update(u, "password");
				}
			} else {
				User user = new User();
				user.setUsername(username);
				user.setPassword(password);
				db.save(user);
			}

		} catch (DbException e) {

			// A database failure is only logged, and the main screen is still opened below.
			e.printStackTrace();
		}
		// Runs after the try/catch, so the database is closed whether or not the query succeeded.
		db.close();

		// 跳转到主界面
		Intent intent = new Intent();
		intent.setClass(LoginActivity.this, MainActivity_.class);
		// Passes MAIN as true so MainActivity can tell it was opened from a login.
		intent.putExtra(MainActivity.MAIN, true);
		// This activity is not finished here, so it stays on the back stack behind the main
		// screen.
		startActivity(intent);

	}

}
