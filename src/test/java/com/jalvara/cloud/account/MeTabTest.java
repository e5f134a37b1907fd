/*
 * Checks the Me tab for a member and for a tourist. The member test compares the tab's name, gold
 * and company lines with the profile the server returns, then follows the company line to its
 * detail page. A second test taps the tab's entries before the profile has loaded and expects
 * nothing to open. The tourist test expects the login prompt section, and expects the points entry
 * to lead to login.
 */
package com.jalvara.cloud.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.jalvara.cloud.Global;
import com.jalvara.cloud.Jobs;
import com.jalvara.cloud.R;
import com.jalvara.cloud.activity.CompanyDetailActivity_;
import com.jalvara.cloud.activity.LoginActivity;
import com.jalvara.cloud.activity.MainActivity_;
import com.jalvara.service.XmppConnection;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The Me tab: a member's account and company; a tourist's login prompt. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

	@Test
	public void memberSeesAccountAndCompanyIntroduction() {
		assertEquals("success", Jobs.login("13800000001", "123456"));
		// The expected values come from the server's detail call for user 1001, so none of them
		// are fixed in the test.
		JSONObject me = Jobs.call("/user/getDetailUserInfo?userid=1001", null).optJSONArray("content").optJSONObject(0);
		MainActivity_ main = Me.tab();
		assertEquals(me.optString("nickname"), Me.text(main, R.id.name));
		// Each line is built as resource label, colon, value: the stored-value label, then ':',
		// then the goldcount.
		assertEquals(main.getString(R.string.my_stored_value) + ":" + me.optString("goldcount"), Me.text(main, R.id.number));
		assertEquals(main.getString(R.string.my_company) + ":" + me.optString("companyname"), Me.text(main, R.id.task));
		// The tab also keeps goldcount in Global, so that copy must match the server as well.
		assertEquals(me.optString("goldcount"), Global.getGoldcount());
		// For a member rl1 shows and rl2 is gone; the tourist test expects the reverse.
		assertEquals(View.VISIBLE, main.findViewById(R.id.rl1).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.rl2).getVisibility());

		main.findViewById(R.id.task).performClick();
		Activity company = Jobs.next(CompanyDetailActivity_.class);
		assertEquals(me.optString("companyinfo"), Me.text(company, R.id.content));
	}

	@Test
	public void tapsBeforeTheProfileArrivesOpenNothing() {
		assertEquals("success", Jobs.login("13800000001", "123456"));
		// These are the steps of Me.tab() without its final wait on the name, so the taps below
		// happen before the profile arrives.
		XmppConnection.closeConnection();
		MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
		assertTrue(Jobs.until(() -> ReflectionHelpers.<Boolean>getField(main, "loginState"), 20000));
		main.findViewById(R.id.wode).performClick();
		main.findViewById(R.id.my_point).performClick();
		main.findViewById(R.id.name).performClick();
		main.findViewById(R.id.task).performClick();
		// None of the early taps may have started an activity.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertTrue(Jobs.until(() -> Me.text(main, R.id.name).length() > 0, 10000));
		// Once the name is filled in, the same task tap opens the company page. This shows the
		// earlier taps were only ignored while loading.
		main.findViewById(R.id.task).performClick();
		Jobs.next(CompanyDetailActivity_.class);
	}

	@Test
	public void touristGetsTheLoginPromptAndTheMenuAsksToLogIn() {
		// There is no login in this test, only Jobs.host(), so the main screen runs without a
		// member.
		Jobs.host();
		MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
		main.findViewById(R.id.wode).performClick();
		// Lets the tab switch finish before the visibility checks.
		Jobs.run(200);
		assertEquals(View.GONE, main.findViewById(R.id.rl1).getVisibility());
		assertTrue(main.findViewById(R.id.rl2).isShown());
		main.findViewById(R.id.my_point).performClick();
		// For a tourist, my_point leads to LoginActivity rather than to the points page.
		Jobs.next(LoginActivity.class);
	}
}
