/*
 * Robolectric tests for the main activity after start-up: the version check against the server
 * config, the home grid and its badges, the tab bar, the Me tab with logout, and a notice pushed
 * over XMPP. main() saves credentials, or none for a tourist, then builds MainActivity_. It waits
 * until Global.getId() equals the member's id from Members.get, or "" for a tourist. Expected
 * numbers such as the notice count are read back from the backend, not written into the tests.
 */
package com.jalvara.cloud.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.jalvara.cloud.BaseApplication;
import com.jalvara.cloud.Global;
import com.jalvara.cloud.Jobs;
import com.jalvara.cloud.R;
import com.jalvara.cloud.activity.FengYuXuanActivity_;
import com.jalvara.cloud.activity.MainActivity;
import com.jalvara.cloud.activity.MainActivity_;
import com.jalvara.cloud.activity.NewsDetailActivity;
import com.jalvara.cloud.activity.SearchActivity_;
import com.jalvara.cloud.activity.SystemMessageActivity_;
import com.jalvara.cloud.activity.TongDaoGuanActivity_;
import com.jalvara.cloud.utils.LanguageUtils;
import com.jalvara.cloud.utils.SPUtil;
import com.jalvara.cloud.view.MyViewPager;
import com.jalvara.service.XmppConnection;
import com.tcp.qr_codescan.MipcaActivityCapture;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The main screen: update check, home tab, tabs, Me tab, notices arriving over XMPP. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		Jobs.host();
	}

	/** the main screen, logged in from saved credentials (null: as a tourist) */
	private ActivityController<MainActivity_> main(String usercode) {
		if (usercode != null) {
			SPUtil.setStringData(app, "username", usercode);
			SPUtil.setStringData(app, "password", "123456");
		}
		ActivityController<MainActivity_> c = Robolectric.buildActivity(MainActivity_.class).setup();
		// A tourist is recognised by an empty id. The 300 ms run afterwards lets queued post-login
		// work finish before callers inspect views.
		String id = usercode == null ? "" : Members.get(usercode).optString("id");
		assertTrue(Jobs.until(() -> id.equals(Global.getId()), 20000));
		Jobs.run(300);
		return c;
	}

	/** the text of the shown update prompt, or null */
	private static String updatePrompt() {
		// Scans every dialog shown so far and skips those no longer showing. The update prompt is
		// recognised by its login_remind view, and the first match wins.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			View t = d.isShowing() ? d.getWindow().findViewById(R.id.login_remind) : null;
			if (t != null) {
				return ((TextView) t).getText().toString();
			}
		}
		return null;
	}

	/** the number of system notices the stand-in lists */
	private static String notices() {
		// Counts only the first page of the message list. For example, 3 entries means the unread
		// badge should read "3".
		return String.valueOf(Jobs.call("/advert/getMessageList?page=1", null).optJSONArray("content").length());
	}

	private static String badge(GridView gv, int position) {
		// The cell is inflated afresh with no convert view, so the badge reflects the adapter's
		// current data. A hidden badge reads as "" whatever text it holds.
		TextView t = (TextView) gv.getAdapter().getView(position, null, gv).findViewById(R.id.message_count);
		return t.getVisibility() == View.VISIBLE ? t.getText().toString() : "";
	}

	@Test
	public void updatePromptOnlyForAnotherVersion() throws Exception {
		// The private static once flag is set to true by reflection before each of the two main
		// screens below is built. Both builds depend on it being set again.
		Field once = MainActivity.class.getDeclaredField("once");
		once.setAccessible(true);
		once.set(null, true);
		String version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
		try {
			// With the config's current version equal to the installed versionName, no prompt may
			// appear.
			Jobs.call("/stub/config", "{\"androidCorpAPPCurrentVersion\":\"" + version + "\"}");
			// Clearing the user data path lets the wait below notice when the config reply has
			// been applied.
			Global.setUserDataPath(null);
			main(null);
			// 配置已读到
			assertTrue(Jobs.until(() -> Global.getUserDataPath() != null, 5000));
			assertNull(updatePrompt());
			// A different version with androidAppUpdate "1" brings up the prompt. Its text is the
			// Chinese or the English description, chosen by LanguageUtils.isChinese.
			Jobs.call("/stub/config", "{\"androidCorpAPPCurrentVersion\":\"9.9\",\"androidAppUpdate\":\"1\","
					+ "\"androidVersionDesc\":\"9.9 版\",\"androidVersionDescEN\":\"Version 9.9\"}");
			once.set(null, true);
			main(null);
			assertTrue(Jobs.until(() -> updatePrompt() != null, 5000));
			assertEquals(LanguageUtils.isChinese(app) ? "9.9 版" : "Version 9.9", updatePrompt());
			// 强制更新不能取消
			ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.cancel).performClick();
			assertTrue(updatePrompt() != null);
		} finally {
			// The finally block restores an empty current version and update flag "0", so tests
			// that run later see no prompt.
			Jobs.call("/stub/config", "{\"androidCorpAPPCurrentVersion\":\"\",\"androidAppUpdate\":\"0\"}");
		}
	}

	@Test
	public void homeTab() {
		// 游客：同道馆等被拒绝
		GridView gv = (GridView) main(null).get().findViewById(R.id.gv);
		// Cell 0 opens TongDaoGuanActivity_ for a member. A tourist gets the hint toast instead,
		// and no screen starts.
		gv.performItemClick(null, 0, 0);
		assertEquals(app.getString(R.string.hint_tourist), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedActivity());

		String usercode = Jobs.register("Home" + Jobs.newUsercode());
		Activity main = main(usercode).get();
		gv = (GridView) main.findViewById(R.id.gv);
		// 首次登录：同道馆角标 +1；系统消息都未读
		assertEquals("1", badge(gv, 0));
		TextView notices = (TextView) main.findViewById(R.id.message_count);
		// The badge must show the count from notices() and be visible. Polled because the message
		// list loads asynchronously.
		assertTrue(Jobs.until(() -> notices().equals(notices.getText().toString()) && notices.isShown(), 5000));
		// 广告轮播
		ViewPager vp = (ViewPager) main.findViewById(R.id.vp);
		// The advert pager is ready once it has an adapter and at least one child page. Clicking
		// the first page opens NewsDetailActivity with the advert's url.
		assertTrue(Jobs.until(() -> vp.getAdapter() != null && vp.getChildCount() > 0, 5000));
		vp.getChildAt(0).performClick();
		Intent advert = shadowOf(app).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), advert.getComponent().getClassName());
		assertTrue(advert.getStringExtra("url").startsWith("http://203.0.113.10/news/advert"));

		// Each of these clicks is followed at once by popping its intent, so every assertion sees
		// the screen that click started.
		gv.performItemClick(null, 0, 0);
		assertEquals(TongDaoGuanActivity_.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		gv.performItemClick(null, 4, 4);
		assertEquals(FengYuXuanActivity_.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.saoyisao).performClick();
		assertEquals(MipcaActivityCapture.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.select).performClick();
		Intent search = shadowOf(app).getNextStartedActivity();
		assertEquals(SearchActivity_.class.getName(), search.getComponent().getClassName());
		// The search screen learns through the "page" extra that it was opened from the main page.
		assertEquals("main", search.getStringExtra("page"));
		main.findViewById(R.id.message).performClick();
		assertEquals(SystemMessageActivity_.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void switchTabsTouristKeptOutOfTheDisk() {
		Activity main = main(null).get();
		MyViewPager pager = (MyViewPager) main.findViewById(R.id.viewpager);
		// As the asserted items show, the pages are 0 home, 1 yunpan, 2 baoguangtai and 3 Me. A
		// tourist is refused page 1 and stays on 0.
		main.findViewById(R.id.yunpan).performClick();
		assertEquals(app.getString(R.string.hint_tourist), ShadowToast.getTextOfLatestToast());
		assertEquals(0, pager.getCurrentItem());
		main.findViewById(R.id.baoguangtai).performClick();
		assertEquals(2, pager.getCurrentItem());
		main.findViewById(R.id.wode).performClick();
		assertEquals(3, pager.getCurrentItem());
		// rl2 is the Me layout shown to tourists. The member test expects rl1.
		assertTrue(main.findViewById(R.id.rl2).isShown());
		main.findViewById(R.id.main).performClick();
		assertEquals(0, pager.getCurrentItem());
		main.onBackPressed();
		assertEquals(app.getString(R.string.click_again_to_exit_the_application), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void meTabShowsTheMemberThenLogsOut() {
		String nickname = "Me" + Jobs.newUsercode();
		String usercode = Jobs.register(nickname);
		ActivityController<MainActivity_> c = main(usercode);
		Activity main = c.get();
		main.findViewById(R.id.yunpan).performClick();
		// A member may open page 1, which a tourist cannot.
		assertEquals(1, ((MyViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
		main.findViewById(R.id.wode).performClick();
		TextView name = (TextView) main.findViewById(R.id.name);
		assertTrue(Jobs.until(() -> nickname.equals(name.getText().toString()), 5000));
		assertTrue(main.findViewById(R.id.rl1).isShown());
		// A new member's stored value shows as the label followed by ":0".
		assertEquals(app.getString(R.string.my_stored_value) + ":0", ((TextView) main.findViewById(R.id.number)).getText().toString());

		// Logout clears the saved username, sets identity "2", ends the XMPP session and starts
		// the main screen with the "main" extra. Passing that intent to the controller resets the
		// pager to page 0 and Me to its tourist layout.
		main.findViewById(R.id.logout).performClick();
		Intent home = shadowOf(app).getNextStartedActivity();
		assertTrue(home.getBooleanExtra("main", false));
		assertEquals("", SPUtil.getStringData(app, "username", ""));
		assertEquals("2", Global.getUserIdentity());
		assertFalse(XmppConnection.getConnection().isAuthenticated());
		c.newIntent(home);
		assertEquals(0, ((MyViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
		main.findViewById(R.id.wode).performClick();
		assertTrue(main.findViewById(R.id.rl2).isShown());
	}

	@Test
	public void noticeOverXmppRaisesTheBadge() {
		String usercode = Jobs.register("Notice" + Jobs.newUsercode());
		Activity main = main(usercode).get();
		TextView notices = (TextView) main.findViewById(R.id.message_count);
		// The unread count is captured first, so the test checks only the increment. For example,
		// "4" must become "5" after one notice.
		String unread = notices();
		assertTrue(Jobs.until(() -> unread.equals(notices.getText().toString()), 5000));
		// The notice endpoint answers "000000" when it accepts the notice. Delivery goes over
		// XMPP, so the badge is polled for up to 10 s, and the sysMsg counter must read exactly 1.
		assertEquals("000000", Jobs.call("/stub/notice", "{\"userid\":\"" + Global.getId() + "\",\"content\":\"Hello\"}")
				.optString("result"));
		assertTrue(Jobs.until(() -> String.valueOf(Integer.parseInt(unread) + 1).equals(notices.getText().toString()), 10000));
		assertEquals(1, BaseApplication.getNewMessageCount("sysMsg"));
	}
}
