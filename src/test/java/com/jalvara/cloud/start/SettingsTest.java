/*
 * Robolectric tests for each settings page, checked through saved preferences, toasts and the
 * backend's records. setUp registers a new member, saves its credentials, builds MainActivity_ and
 * waits until auto-login sets Global.getId(). open() then goes Me → settings, builds
 * SettingActivity_ from the started intent and taps one menu item, whose page replaces the menu
 * inside that same activity. onMenu() sees the return to the menu when username_manager is present
 * and the share button used by the sub-pages is gone.
 */
package com.jalvara.cloud.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.jalvara.cloud.Jobs;
import com.jalvara.cloud.R;
import com.jalvara.cloud.activity.MainActivity_;
import com.jalvara.cloud.activity.SettingActivity_;
import com.jalvara.cloud.utils.RegionUtils;
import com.jalvara.cloud.utils.SPUtil;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The settings pages, reached from the Me tab as a member. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * A fresh member for every test, so a password changed in one test never affects another.
	 */
	private String usercode;
	private ActivityController<MainActivity_> main;

	@Before
	public void setUp() {
		Jobs.host();
		usercode = Jobs.register("Set" + Jobs.newUsercode());
		SPUtil.setStringData(app, "username", usercode);
		SPUtil.setStringData(app, "password", "123456");
		main = Robolectric.buildActivity(MainActivity_.class).setup();
		String id = Members.get(usercode).optString("id");
		assertTrue(Jobs.until(() -> id.equals(com.jalvara.cloud.Global.getId()), 20000));
	}

	/** Me → settings → the menu item; the settings screen */
	private Activity open(int item) {
		main.get().findViewById(R.id.wode).performClick();
		main.get().findViewById(R.id.setting).performClick();
		// The intent is popped without waiting, so the settings click must start the screen right
		// away.
		Activity setting = Robolectric.buildActivity(SettingActivity_.class, shadowOf(app).getNextStartedActivity()).setup().get();
		setting.findViewById(item).performClick();
		// The short run lets the chosen page replace the menu before the caller looks up its
		// views.
		Jobs.run(100);
		return setting;
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static boolean toast(int res) {
		// True only when the latest toast equals the resource text, so it can be polled with
		// Jobs.until.
		return RuntimeEnvironment.getApplication().getString(res).equals(ShadowToast.getTextOfLatestToast());
	}

	/** back on the settings menu */
	private static boolean onMenu(Activity setting) {
		Jobs.run(100);
		return setting.findViewById(R.id.username_manager) != null && setting.findViewById(R.id.share) == null;
	}

	@Test
	public void changePassword() {
		Activity s = open(R.id.change_password);
		type(s, R.id.old_password, "bad");
		type(s, R.id.new_password, "pw2");
		type(s, R.id.ensure_new_password, "pw2");
		s.findViewById(R.id.ensure_change).performClick();
		// The wrong old password is refused. The second submit reuses the new-password fields
		// already filled.
		assertTrue(Jobs.until(() -> toast(R.string.password_error), 5000));
		type(s, R.id.old_password, "123456");
		s.findViewById(R.id.ensure_change).performClick();
		assertTrue(Jobs.until(() -> toast(R.string.successful_operation), 5000));
		assertTrue(onMenu(s));
		// A backend login with pw2 answering "000000" shows the change reached the server.
		assertEquals("000000", Jobs.call("/user/loginIn", "{\"usercode\":\"" + usercode + "\",\"password\":\"pw2\"}")
				.optString("result"));
	}

	@Test
	public void languageRestartsTheMainScreen() {
		// The old home grid is kept so the test can show that the restarted main screen built new
		// views.
		Object oldHome = main.get().findViewById(R.id.gv);
		Activity s = open(R.id.language);
		s.findViewById(R.id.rb_english).performClick();
		s.findViewById(R.id.share).performClick();
		// Choosing English saves "en", finishes the settings screen and starts MainActivity_
		// again.
		assertEquals("en", SPUtil.getStringData(app, "language", ""));
		assertTrue(s.isFinishing());
		Intent restart = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity_.class.getName(), restart.getComponent().getClassName());
		main.newIntent(restart);
		// 重建的页面显示在 ViewPager 中
		assertNotSame(oldHome, main.get().findViewById(R.id.gv));
		assertTrue(main.get().findViewById(R.id.gv).isShown());
	}

	@Test
	public void region() {
		Activity s = open(R.id.region);
		s.findViewById(R.id.rb_australia).performClick();
		s.findViewById(R.id.share).performClick();
		assertEquals("australia", SPUtil.getStringData(app, "region", ""));
		// The saved region "australia" gives region code "1" from RegionUtils.
		assertEquals("1", RegionUtils.getRegionCode(app));
		assertTrue(onMenu(s));
	}

	@Test
	public void messageNotification() {
		// Starting from "0", one tap on checked_sound must store "2".
		SPUtil.setStringData(app, "settings_notification_sound", "0");
		Activity s = open(R.id.message_notification);
		s.findViewById(R.id.checked_sound).performClick();
		s.findViewById(R.id.share).performClick();
		// 只振动
		assertEquals("2", SPUtil.getStringData(app, "settings_notification_sound", ""));
		assertTrue(onMenu(s));
	}

	@Test
	public void privacyFriendVerification() {
		Activity s = open(R.id.privacy_and_safety);
		// The first tap saves addFriendVerify "false" locally. ShadowToast.reset clears that
		// success toast, so the second wait cannot pass on the old one. The second tap sets the
		// member's auth to "1" on the backend.
		s.findViewById(R.id.cb).performClick();
		assertTrue(Jobs.until(() -> toast(R.string.successful_operation), 5000));
		assertEquals("false", SPUtil.getStringData(app, "addFriendVerify", ""));
		ShadowToast.reset();
		s.findViewById(R.id.cb).performClick();
		assertTrue(Jobs.until(() -> toast(R.string.successful_operation), 5000));
		assertEquals("1", Members.get(usercode).optString("auth"));
	}

	@Test
	public void leavingBeforeTheReplyKeepsTheApp() {
		Activity s = open(R.id.change_password);
		type(s, R.id.old_password, "123456");
		type(s, R.id.new_password, "pw2");
		type(s, R.id.ensure_new_password, "pw2");
		s.findViewById(R.id.ensure_change).performClick();
		// Backing out right after submitting must not cancel the request. The server still records
		// pw2, and once the reply arrives the screen is back on its menu.
		s.onBackPressed();
		assertTrue(Jobs.until(() -> "000000".equals(Jobs.call("/user/loginIn", "{\"usercode\":\"" + usercode
				+ "\",\"password\":\"pw2\"}").optString("result")), 5000));
		Jobs.run(500);
		assertTrue(onMenu(s));

		// Preset to "false" so one tap turns verification back on, which shows as auth "1" on the
		// server.
		SPUtil.setStringData(app, "addFriendVerify", "false");
		s.findViewById(R.id.privacy_and_safety).performClick();
		Jobs.run(100);
		s.findViewById(R.id.cb).performClick();
		s.onBackPressed();
		assertTrue(Jobs.until(() -> "1".equals(Members.get(usercode).optString("auth")), 5000));
		Jobs.run(500);
		assertTrue(onMenu(s));
	}

	@Test
	public void suggestion() {
		Activity s = open(R.id.suggest);
		// An empty suggestion is refused at once with a toast, so no wait is needed.
		s.findViewById(R.id.share).performClick();
		assertTrue(toast(R.string.feedback_should_not_be_null));
		type(s, R.id.et_suggest, "Idea of " + usercode);
		s.findViewById(R.id.share).performClick();
		assertTrue(Jobs.until(() -> toast(R.string.successful_operation), 5000));
		JSONArray feedback = Jobs.call("/stub/start", null).optJSONArray("feedback");
		// The newest feedback is the last entry of the backend's list.
		assertEquals("Idea of " + usercode, feedback.optJSONObject(feedback.length() - 1).optString("content"));
	}
}
