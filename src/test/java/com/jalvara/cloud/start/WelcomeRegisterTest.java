/*
 * Robolectric tests for a new user's path: the three-page welcome guide, registration with an SMS
 * verification code, the first login, and the nickname screen forced on members without one. Codes
 * and member records are read back through Members. Each step's next screen is popped from the
 * application shadow's started-intent queue and then built with Robolectric.
 */
package com.jalvara.cloud.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvara.cloud.Global;
import com.jalvara.cloud.Jobs;
import com.jalvara.cloud.R;
import com.jalvara.cloud.activity.LoginActivity;
import com.jalvara.cloud.activity.MainActivity_;
import com.jalvara.cloud.activity.RegisterActivity_;
import com.jalvara.cloud.activity.SettingNicknameActivity;
import com.jalvara.cloud.activity.WelcomeActivity;
import com.jalvara.cloud.utils.SPUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The first run's guide, registration, the first login, the forced nickname. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeRegisterTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		Jobs.host();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void firstRunGuideOpensRegistration() {
		// The initLogs count is taken before the guide starts, so the wait below requires exactly
		// one new start-up log entry.
		int logs = Jobs.call("/stub/start", null).optJSONArray("initLogs").length();
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		ViewPager pager = (ViewPager) welcome.findViewById(R.id.view_pager);
		assertEquals(3, pager.getAdapter().getCount());
		assertTrue(Jobs.until(() -> Jobs.call("/stub/start", null).optJSONArray("initLogs").length() == logs + 1, 5000));
		// The button is checked on the last page, index 2. Clicking it opens registration with
		// fromSuperType "0" and finishes the guide.
		pager.setCurrentItem(2);
		TextView button = (TextView) welcome.findViewById(R.id.button);
		assertTrue(button.isShown());
		button.performClick();
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(RegisterActivity_.class.getName(), next.getComponent().getClassName());
		assertEquals("0", next.getStringExtra("fromSuperType"));
		assertTrue(welcome.isFinishing());
		// 下次启动不再显示引导页
		assertTrue(!SPUtil.getBooleanData(app, WelcomeActivity.ISFIRST, true));
	}

	@Test
	public void registerThenLogIn() {
		// newUsercode gives an unused login name, which is registered here through the form rather
		// than Jobs.register.
		String usercode = Jobs.newUsercode();
		Intent intent = new Intent(app, RegisterActivity_.class).putExtra("fromSuperType", "0");
		Activity register = Robolectric.buildActivity(RegisterActivity_.class, intent).setup().get();
		type(register, R.id.et_username, usercode);
		register.findViewById(R.id.get_yanzhengma).performClick();
		// The code is requested first and read back from the backend once sent, because the form's
		// verification field needs it.
		assertTrue(Jobs.until(() -> !Members.code(usercode).isEmpty(), 5000));
		type(register, R.id.et_password, "pw" + usercode);
		type(register, R.id.et_repassword, "pw" + usercode);
		type(register, R.id.et_nickname, "Reg" + usercode);
		type(register, R.id.et_yanzhengma, Members.code(usercode));
		register.findViewById(R.id.btn_register).performClick();
		// Registration counts as done once the screen finishes, which may take up to 20 s.
		assertTrue(Jobs.until(register::isFinishing, 20000));
		assertEquals("Reg" + usercode, Members.get(usercode).optString("nickname"));

		// 登录页已填好新账号
		Intent toLogin = shadowOf(app).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
		Activity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
		assertEquals(usercode, ((EditText) login.findViewById(R.id.et_username)).getText().toString());
		// Nothing is typed before this click, so the login relies entirely on the prefilled form.
		login.findViewById(R.id.btn_login).performClick();
		assertTrue(Jobs.until(() -> shadowOf(app).peekNextStartedActivity() != null, 20000));
		Intent toMain = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity_.class.getName(), toMain.getComponent().getClassName());
		String id = Members.get(usercode).optString("id");
		assertEquals(id, Global.getId());

		// 注册后主界面是第一个界面：它以会员身份进入
		Robolectric.buildActivity(MainActivity_.class, toMain).setup();
		// The 3 s run gives the rebuilt main screen time for any login it starts. The member's id
		// and identity "1" must survive it.
		Jobs.run(3000);
		assertEquals(id, Global.getId());
		assertEquals("1", Global.getUserIdentity());
	}

	@Test
	public void memberWithoutNicknameMustSetOne() {
		// 像种子会员 1003：没有昵称, 需要重新设置
		String usercode = Jobs.register("");
		// An empty nickname plus activestate "2" puts the member in the state that makes
		// auto-login open SettingNicknameActivity.
		Jobs.call("/user/updateUserInfo", "{\"id\":\"" + Members.get(usercode).optString("id") + "\",\"activestate\":\"2\"}");
		SPUtil.setStringData(app, "username", usercode);
		SPUtil.setStringData(app, "password", "123456");
		Robolectric.buildActivity(MainActivity_.class).setup();
		assertTrue(Jobs.until(() -> shadowOf(app).peekNextStartedActivity() != null, 20000));
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(SettingNicknameActivity.class.getName(), next.getComponent().getClassName());
		Activity setting = Robolectric.buildActivity(SettingNicknameActivity.class, next).setup().get();
		// Back is refused, and the screen stays open until a nickname is set.
		setting.onBackPressed();
		assertTrue(!setting.isFinishing());
		type(setting, R.id.et_nickname, "Nick" + usercode);
		type(setting, R.id.et_company_name, "Co" + usercode);
		// start_use saves the nickname to Global and the backend and the company name to the
		// backend, and sets activestate to "1".
		setting.findViewById(R.id.start_use).performClick();
		assertTrue(Jobs.until(setting::isFinishing, 5000));
		assertEquals("Nick" + usercode, Global.getNickname());
		assertEquals("Co" + usercode, Members.get(usercode).optString("companyname"));
		assertEquals("Nick" + usercode, Members.get(usercode).optString("nickname"));
		// 下次登录不再强制
		assertEquals("1", Members.get(usercode).optString("activestate"));
	}
}
