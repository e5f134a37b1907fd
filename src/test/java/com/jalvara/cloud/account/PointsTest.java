/*
 * Tests the points page reached from the Me tab. open() logs in, checks the page's points line
 * against the account stub, and waits for the three offers. Each test reads member 1001's record
 * before and after pressing an exchange button. A successful exchange must move points and gold by
 * the first offer's amounts and append a bill; a refused exchange must leave both unchanged.
 */
package com.jalvara.cloud.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvara.cloud.Jobs;
import com.jalvara.cloud.R;
import com.jalvara.cloud.activity.MyPointActivity_;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** My points, exchanged for gold on the points page; an offer above my points is refused. */
@RunWith(RobolectricTestRunner.class)
public class PointsTest {

	@Test
	public void exchangePointsForGold() {
		ListView offers = open();
		JSONObject before = Me.held("1001");
		// The first offer shows 10 gold. The checks below expect it to cost 20 points.
		assertEquals("10" + offers.getContext().getString(R.string.gold),
				((TextView) Jobs.row(offers, 0).findViewById(R.id.gold)).getText().toString());
		Jobs.row(offers, 0).findViewById(R.id.exchange).performClick();
		String done = offers.getContext().getString(R.string.exchange_success);
		assertTrue(Jobs.until(() -> done.equals(ShadowToast.getTextOfLatestToast()), 10000));

		JSONObject after = Me.held("1001");
		// For example, 100 points and 5 gold before the exchange must become 80 points and 15 gold
		// after it.
		assertEquals(before.optInt("points") - 20, after.optInt("points"));
		assertEquals(before.optInt("goldcount") + 10, after.optInt("goldcount"));
		JSONArray bills = Jobs.call("/stub/account", null).optJSONArray("bills");
		// The newest bill is the last element of the array, so it is the one this exchange
		// created.
		JSONObject bill = bills.optJSONObject(bills.length() - 1);
		assertEquals("1001", bill.optString("userid"));
		assertEquals("+10", bill.optString("virtualgold"));
	}

	@Test
	public void notEnoughPointsIsRefused() {
		ListView offers = open();
		JSONObject before = Me.held("1001");
		// Row 2 is the third offer, which is priced above the member's points, so the app must
		// answer with the jifenbuzu toast.
		Jobs.row(offers, 2).findViewById(R.id.exchange).performClick();
		String refused = offers.getContext().getString(R.string.jifenbuzu);
		assertTrue(Jobs.until(() -> refused.equals(ShadowToast.getTextOfLatestToast()), 10000));
		JSONObject after = Me.held("1001");
		assertEquals(before.optInt("points"), after.optInt("points"));
		assertEquals(before.optInt("goldcount"), after.optInt("goldcount"));
	}

	/** Alice's points page from the Me tab, its offers loaded */
	private static ListView open() {
		assertEquals("success", Jobs.login("13800000001", "123456"));
		// Read before the page opens, so the displayed value can be checked against the record.
		String points = Me.held("1001").optString("points");
		Me.tab().findViewById(R.id.my_point).performClick();
		Activity page = Jobs.next(MyPointActivity_.class);
		assertEquals(page.getString(R.string.hint_my_point) + points, Me.text(page, R.id.my_point));
		ListView offers = (ListView) page.findViewById(R.id.lv);
		// Waits until all three offers are in the adapter, because the tests index rows 0 and 2.
		assertTrue(Jobs.until(() -> offers.getAdapter().getCount() == 3, 10000));
		return offers;
	}
}
