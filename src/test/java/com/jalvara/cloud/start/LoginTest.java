/*
 * Robolectric tests for signing in. They drive the real activities against the backend that
 * Jobs.host() prepares before each test, then check Global, the saved preferences, the local User
 * table and the XMPP connection. Asynchronous replies are awaited by polling with Jobs.until.
 * Started screens are popped from the application shadow's queue of started intents, which next()
 * does once one appears. The helpers walk Me → settings → account list, and every switch feeds its
 * result back into the same main activity controller.
 */
package com.jalvara.cloud.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.jalvara.cloud.Global;
import com.jalvara.cloud.Jobs;
import com.jalvara.cloud.R;
import com.jalvara.cloud.activity.FindPasswordActivity_;
import com.jalvara.cloud.activity.LoginActivity;
import com.jalvara.cloud.activity.MainActivity_;
import com.jalvara.cloud.activity.PhoneCheckActivity_;
import com.jalvara.cloud.activity.SettingActivity_;
import com.jalvara.cloud.bean.User;
import com.jalvara.cloud.utils.SPUtil;
import com.jalvara.service.XmppConnection;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Auto-login, the login screen, switching accounts, resetting a forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		Jobs.host();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** the next screen the app starts, waiting up to ms for it */
	static Intent next(Application app, long ms) {
		// peek leaves the intent queued, so the get below pops that same one. If the wait runs
		// out, the result of until is ignored and get returns null.
		Jobs.until(() -> shadowOf(app).peekNextStartedActivity() != null, ms);
		return shadowOf(app).getNextStartedActivity();
	}

	private static String toast(int res) {
		// Resolves the resource in the current locale, so toast assertions compare against the
		// exact wording shown.
		return RuntimeEnvironment.getApplication().getString(res);
	}

	@Test
	public void savedCredentialsLogInOnTheMainScreen() {
		// With a username and password saved, MainActivity_ logs in by itself at start-up, without
		// the login screen.
		SPUtil.setStringData(app, "username", "13800000002");
		SPUtil.setStringData(app, "password", "123456");
		Robolectric.buildActivity(MainActivity_.class).setup();
		// The seeded member's id 1002 arrives in Global asynchronously. The extra 500 ms lets
		// identity, nickname and the XMPP login settle before they are checked.
		assertTrue(Jobs.until(() -> "1002".equals(Global.getId()), 20000));
		Jobs.run(500);
		assertEquals("1", Global.getUserIdentity());
		assertEquals("Bob", Global.getNickname());
		assertTrue(XmppConnection.getConnection().isAuthenticated());
		// 有昵称：不强制设置
		assertNull(shadowOf(app).getNextStartedActivity());

		// 保存的密码不对：游客, 提示密码错误
		Jobs.host();
		// Only the password preference changes, so the username still names the same seeded
		// member.
		SPUtil.setStringData(app, "password", "wrong");
		Robolectric.buildActivity(MainActivity_.class).setup();
		// A failed auto-login leaves the id empty and identity "2", the same values seen after
		// logout in MainScreenTest.
		assertTrue(Jobs.until(() -> "".equals(Global.getId()), 20000));
		assertEquals("2", Global.getUserIdentity());
		assertEquals(toast(R.string.password_error), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void loginScreenLogsInAndSavesTheAccount() throws Exception {
		// In these tests registered members log in with "123456", so the first attempt with
		// "654321" must be rejected.
		String usercode = Jobs.register("Login" + Jobs.newUsercode());
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_username, usercode);
		type(login, R.id.et_password, "654321");
		login.findViewById(R.id.btn_login).performClick();
		assertTrue(Jobs.until(() -> toast(R.string.password_error).equals(ShadowToast.getTextOfLatestToast()), 10000));
		// A rejected login starts no activity, and nothing has been popped from the queue yet.
		assertNull(shadowOf(app).getNextStartedActivity());

		type(login, R.id.et_password, "123456");
		login.findViewById(R.id.btn_login).performClick();
		// next() pops the intent, so later reads see only screens started after this one.
		Intent main = next(app, 20000);
		assertEquals(MainActivity_.class.getName(), main.getComponent().getClassName());
		// The "main" extra marks the intent as a return to the main screen. The logout test checks
		// the same flag.
		assertTrue(main.getBooleanExtra("main", false));
		assertEquals(Members.get(usercode).optString("id"), Global.getId());
		assertEquals(usercode, SPUtil.getStringData(app, "username", ""));
		// Besides the username preference, the account is stored as a User row in the xUtils
		// database, and that row keeps the password.
		User saved = DbUtils.create(app).findFirst(Selector.from(User.class).where("username", "=", usercode));
		assertEquals("123456", saved.getPassword());
	}

	@Test
	public void switchAndAddAccountsInSettings() {
		String a = Jobs.register("A" + Jobs.newUsercode());
		String b = Jobs.register("B" + Jobs.newUsercode());
		Activity first = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(first, R.id.et_username, a);
		type(first, R.id.et_password, "123456");
		first.findViewById(R.id.btn_login).performClick();
		// The login's started intent is fed into a real MainActivity_, so the Me tab and settings
		// can be reached from it.
		ActivityController<MainActivity_> main = Robolectric.buildActivity(MainActivity_.class, next(app, 20000)).setup();
		Jobs.run(500);

		// 添加账号 b：登录页先填着当前账号
		logInFromAccountList(main, -1, a, b);
		assertEquals(Members.get(b).optString("id"), Global.getId());
		// 切换回 a：账号列表里有 a 和 b, 登录页填好 a
		logInFromAccountList(main, 0, a, a);
		assertEquals(Members.get(a).optString("id"), Global.getId());
		assertTrue(XmppConnection.getConnection().isAuthenticated());

		// 长按删除：正在登录的账号不能删除, 另一个可以
		ListView lv = accountList(main);
		// Row 0 is a, the account logged in after switching back, so the long-press is refused
		// with a toast.
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
		assertEquals(toast(R.string.you_cannot_delete_the_account_you_are_logging_in), ShadowToast.getTextOfLatestToast());
		// Row 1 is b. Confirming the dialog's ensure button deletes it, leaving one row.
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 1, 1);
		ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.ensure).performClick();
		assertEquals(1, lv.getAdapter().getCount());
	}

	/** Me → settings → account list */
	private ListView accountList(ActivityController<MainActivity_> main) {
		main.get().findViewById(R.id.wode).performClick();
		main.get().findViewById(R.id.setting).performClick();
		// A fresh SettingActivity_ is built from the started intent on every call. Popping it with
		// a wait of 0 relies on the settings click starting it right away.
		Activity setting = Robolectric.buildActivity(SettingActivity_.class, next(app, 0)).setup().get();
		setting.findViewById(R.id.username_manager).performClick();
		// The short run lets the account list fill before it is returned.
		Jobs.run(100);
		return (ListView) setting.findViewById(R.id.lv);
	}

	/** account list: tap row (or -1: add account); the login screen shows prefill, logs in as usercode */
	private void logInFromAccountList(ActivityController<MainActivity_> main, int row, String prefill, String usercode) {
		ListView lv = accountList(main);
		// With a negative row, the add-account button is found through the list's root view.
		// Otherwise the list must already hold both accounts, and the given row is clicked.
		if (row < 0) {
			lv.getRootView().findViewById(R.id.addAccount).performClick();
		} else {
			assertEquals(2, lv.getAdapter().getCount());
			lv.performItemClick(null, row, row);
		}
		// Both paths must end the current XMPP session before the login screen opens.
		assertFalse(XmppConnection.getConnection().isAuthenticated());
		Activity login = Robolectric.buildActivity(LoginActivity.class, next(app, 0)).setup().get();
		assertEquals(prefill, ((EditText) login.findViewById(R.id.et_username)).getText().toString());
		type(login, R.id.et_username, usercode);
		type(login, R.id.et_password, "123456");
		login.findViewById(R.id.btn_login).performClick();
		// The main intent from the new login goes to the existing controller through newIntent, so
		// the next accountList call works on the same main screen.
		main.newIntent(next(app, 20000));
	}

	@Test
	public void resetForgottenPasswordThenLogIn() {
		String usercode = Jobs.register("Reset" + Jobs.newUsercode());
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.forget_password).performClick();
		Activity check = Robolectric.buildActivity(PhoneCheckActivity_.class, next(app, 0)).setup().get();
		type(check, R.id.phone_number, usercode);
		check.findViewById(R.id.get_verification_code).performClick();
		// Members.code returns "" until a code has been sent, so this waits out the request's
		// round trip.
		assertTrue(Jobs.until(() -> !Members.code(usercode).isEmpty(), 5000));
		// Prefixing the real code with x makes the first submission fail with the validation
		// toast. The unchanged code is then submitted.
		type(check, R.id.yanzhengma, "x" + Members.code(usercode));
		check.findViewById(R.id.next).performClick();
		assertTrue(Jobs.until(() -> toast(R.string.validation_code_failed).equals(ShadowToast.getTextOfLatestToast()), 5000));
		type(check, R.id.yanzhengma, Members.code(usercode));
		check.findViewById(R.id.next).performClick();

		Intent find = next(app, 5000);
		// The verified phone number reaches the reset screen as the usercode extra.
		assertEquals(usercode, find.getStringExtra("usercode"));
		Activity reset = Robolectric.buildActivity(FindPasswordActivity_.class, find).setup().get();
		type(reset, R.id.new_password, "new" + usercode);
		type(reset, R.id.ensure_new_password, "new" + usercode);
		reset.findViewById(R.id.complete).performClick();
		assertEquals(LoginActivity.class.getName(), next(app, 5000).getComponent().getClassName());
		assertEquals(toast(R.string.successful_operation), ShadowToast.getTextOfLatestToast());
		// Checked directly against the backend: after the reset, the old password gets result
		// 200001 and the new one "success".
		assertEquals("200001", Jobs.login(usercode, "123456"));
		assertEquals("success", Jobs.login(usercode, "new" + usercode));
	}
}
