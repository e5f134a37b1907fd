package com.jalvara.cloud.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.jalvara.cloud.Global;
import com.jalvara.cloud.Jobs;
import com.jalvara.cloud.R;
import com.jalvara.cloud.activity.CompanyDetailActivity_;
import com.jalvara.cloud.activity.LoginActivity;
import com.jalvara.cloud.activity.MainActivity_;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The Me tab: a member's account and company; a tourist's login prompt. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

	@Test
	public void memberSeesAccountAndCompanyIntroduction() {
		assertEquals("success", Jobs.login("13800000001", "123456"));
		JSONObject me = Jobs.call("/user/getDetailUserInfo?userid=1001", null).optJSONArray("content").optJSONObject(0);
		MainActivity_ main = Me.tab();
		assertEquals(me.optString("nickname"), Me.text(main, R.id.name));
		assertEquals(main.getString(R.string.my_stored_value) + ":" + me.optString("goldcount"), Me.text(main, R.id.number));
		assertEquals(main.getString(R.string.my_company) + ":" + me.optString("companyname"), Me.text(main, R.id.task));
		assertEquals(me.optString("goldcount"), Global.getGoldcount());
		assertEquals(View.VISIBLE, main.findViewById(R.id.rl1).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.rl2).getVisibility());

		main.findViewById(R.id.task).performClick();
		Activity company = Jobs.next(CompanyDetailActivity_.class);
		assertEquals(me.optString("companyinfo"), Me.text(company, R.id.content));
	}

	@Test
	public void touristGetsTheLoginPromptAndTheMenuAsksToLogIn() {
		Jobs.host();
		MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
		main.findViewById(R.id.wode).performClick();
		Jobs.run(200);
		assertEquals(View.GONE, main.findViewById(R.id.rl1).getVisibility());
		assertTrue(main.findViewById(R.id.rl2).isShown());
		main.findViewById(R.id.my_point).performClick();
		Jobs.next(LoginActivity.class);
	}
}
