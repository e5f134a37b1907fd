/*
 * Follows two money flows from the Me tab. The recharge test picks 50, reaches the payment screen,
 * and expects the payment to report failure, with gold still zero in Global and in the account
 * stub. The bill test first exchanges points through a direct server call, then checks that the
 * bill list's first row and its detail page show that movement.
 */
package com.jalvara.cloud.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.jalvara.cloud.Global;
import com.jalvara.cloud.Jobs;
import com.jalvara.cloud.R;
import com.jalvara.cloud.activity.AccountNumberActivity_;
import com.jalvara.cloud.activity.BillActivity_;
import com.jalvara.cloud.activity.BillDetailsActivity_;
import com.jalvara.cloud.activity.RechargeActivity_;
import com.jalvara.cloud.view.pulltorefreshview.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Recharge goes to the payment, which answers unpaid: no gold. The bill lists a gold movement and shows one. */
@RunWith(RobolectricTestRunner.class)
public class RechargeBillTest {

	@Test
	public void unpaidRechargeCreditsNoGold() throws Exception {
		Jobs.memberLoggedIn("Recharger");
		Me.tab().findViewById(R.id.account_number).performClick();
		Activity amounts = Jobs.next(RechargeActivity_.class);
		// With no amount chosen, ok must only toast the select_recharge_amount prompt.
		amounts.findViewById(R.id.ok).performClick();
		assertEquals(amounts.getString(R.string.select_recharge_amount), ShadowToast.getTextOfLatestToast());
		amounts.findViewById(R.id.money_50).performClick();
		amounts.findViewById(R.id.ok).performClick();
		Activity pay = Jobs.next(AccountNumberActivity_.class);
		// The chosen amount is passed as the int extra money; the default 0 would mean the extra
		// is missing.
		assertEquals(50, pay.getIntent().getIntExtra("money", 0));

		pay.findViewById(R.id.chongzhi).performClick();
		String failed = pay.getString(R.string.transaction_failure);
		assertTrue(Jobs.until(() -> failed.equals(ShadowToast.getTextOfLatestToast()), 5000));
		// A failed payment leaves the payment screen open.
		assertFalse(pay.isFinishing());
		// Both the app's copy of the gold and the server's record must still read zero.
		assertEquals("0", Global.getGoldcount());
		assertEquals(0, Me.held(Global.getId()).optInt("goldcount"));
	}

	@Test
	public void billListsAGoldMovementAndShowsIt() {
		assertEquals("success", Jobs.login("13800000001", "123456"));
		// Exchanges product 1 for member 1001 directly through the API, and requires "000000" as
		// the result.
		assertEquals("000000", Jobs.call("/exchange/exchangeApp", "{\"userid\":\"1001\",\"productid\":\"1\"}")
				.optString("result"));
		JSONArray bills = Jobs.call("/stub/account", null).optJSONArray("bills");
		// The last bill is the one just created. Its backupen and operatedate are checked on the
		// detail page.
		JSONObject bill = bills.optJSONObject(bills.length() - 1);

		Me.tab().findViewById(R.id.bill).performClick();
		Activity list = Jobs.next(BillActivity_.class);
		ListView lv = ((PullToRefreshListView) list.findViewById(R.id.ptrlv)).getRefreshableView();
		// More items than footer views means at least one bill has loaded.
		assertTrue(Jobs.until(() -> lv.getCount() > lv.getFooterViewsCount(), 10000));
		// Row 0 must describe the exchange just made: 20 points for 10 gold.
		assertEquals("20 points exchanged for 10 gold", Me.text(Jobs.row(lv, 0), R.id.title));
		assertEquals("+10", Me.text(Jobs.row(lv, 0), R.id.money_number));

		// Clicking position 0 opens that bill's detail page.
		lv.performItemClick(Jobs.row(lv, 0), 0, 0);
		Activity details = Jobs.next(BillDetailsActivity_.class);
		assertEquals(bill.optString("backupen"), Me.text(details, R.id.money_number));
		assertEquals(bill.optString("operatedate"), Me.text(details, R.id.time));
	}
}
