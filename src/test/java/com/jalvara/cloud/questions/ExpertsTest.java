/*
 * Exercises the experts screens with Robolectric: the hall's region list, the expert list with
 * search, sort and side-menu filters, an expert's profile with services and question record, paid
 * questions checked against gold, the main screen's expert list, and list behaviour inside
 * Jobs.offline. profile opens an expert by id and returns only once the name is filled in; asked
 * stores a question through the same call the app makes, so a test can seed records before it logs
 * in. Stored questions and balances are checked through Q.find and Q.gold, and the counts asserted
 * (three experts, two services, seven regions) come from the data these tests run against.
 */
package com.jalvara.cloud.questions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvara.cloud.Jobs;
import com.jalvara.cloud.R;
import com.jalvara.cloud.activity.BiFengGangActivity_;
import com.jalvara.cloud.activity.DingZhiFuWuActivity_;
import com.jalvara.cloud.activity.ExpertIntroduceActivity_;
import com.jalvara.cloud.activity.ExpertListActivity_;
import com.jalvara.cloud.activity.MainActivity_;
import com.jalvara.cloud.activity.MingShiYuanActivity_;
import com.jalvara.cloud.activity.MingShiYuanDetails2Activity_;
import com.jalvara.cloud.activity.TiWenActivity_;
import com.jalvara.cloud.view.pulltorefreshview.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The experts hall: find an expert, the profile with services and question record, paid questions, My experts. */
@RunWith(RobolectricTestRunner.class)
public class ExpertsTest {

	private static Activity profile(String expertId) {
		// The expertId extra selects the expert; a non-empty name shows the asynchronous profile
		// load has finished.
		Activity a = Robolectric.buildActivity(ExpertIntroduceActivity_.class, new Intent(RuntimeEnvironment.getApplication(),
				ExpertIntroduceActivity_.class).putExtra("expertId", expertId)).setup().get();
		TextView name = (TextView) a.findViewById(R.id.expert_name);
		assertTrue(Jobs.until(() -> name.getText().length() > 0, 10000));
		return a;
	}

	/** a question the member's app asks the expert */
	private static void asked(String[] member, String expertId, String title, String needPay) throws Exception {
		// needPay is sent as a string and pic_url as empty.
		Jobs.call("/question/addQuestion", new JSONObject().put("title", title).put("ask_uid", member[0]).put("pic_url", "")
				.put("needPay", needPay).put("expert_id", expertId).toString());
	}

	@Test
	public void findExpertBySearchSortAndFilter() {
		Jobs.memberLoggedIn("Expert Finder");
		Activity hall = Robolectric.buildActivity(MingShiYuanActivity_.class).setup().get();
		((ExpandableListView) hall.findViewById(R.id.elv)).performItemClick(null, 0, 0);
		Activity list = Jobs.next(ExpertListActivity_.class);
		ListView lv = Jobs.refreshableList(list, R.id.ptrlv);
		// the English names of the experts of this region (New Zealand for an English phone)
		assertTrue(Jobs.until(() -> Jobs.count(lv) == 3, 10000));
		assertTrue(Jobs.rowTexts(Jobs.row(lv, 0)).contains("Grace Wang"));
		assertTrue(Jobs.rowTexts(Jobs.row(lv, 0)).contains("Auckland"));

		// zuixin sorts by newest, which brings a different expert to row 0.
		list.findViewById(R.id.zuixin).performClick();
		assertTrue(Jobs.until(() -> Jobs.rowTexts(Jobs.row(lv, 0)).contains("Mia Chen"), 10000));

		// The search text filters the list on clicking select, leaving one expert.
		Jobs.editText(list, R.id.et_select).setText("leo");
		list.findViewById(R.id.select).performClick();
		assertTrue(Jobs.until(() -> Jobs.count(lv) == 1 && Jobs.rowTexts(Jobs.row(lv, 0)).contains("Leo Li"), 10000));

		// the right menu: reset, then Auckland only
		list.findViewById(R.id.chongzhi).performClick();
		GridView places = (GridView) list.findViewById(R.id.place_gv);
		// The Auckland cell is found by scanning every grid cell's text; the last match wins, and
		// -1 stays if none matches.
		int auckland = -1;
		for (int i = 0; i < places.getAdapter().getCount(); i++) {
			if (Jobs.rowTexts(places.getAdapter().getView(i, null, places)).contains("Auckland")) {
				auckland = i;
			}
		}
		places.performItemClick(null, auckland, 0);
		// complete applies the filter: two experts remain and the searched expert is not among
		// them.
		list.findViewById(R.id.complete).performClick();
		assertTrue(Jobs.until(() -> Jobs.count(lv) == 2, 10000));
		assertEquals(-1, Jobs.rowWith(lv, "Leo Li"));

		// a region past the first six, chosen in the full list, then the list folded: it filters, and reset clears it
		list.findViewById(R.id.chongzhi).performClick();
		// arrow unfolds the region grid from six cells to all seven, so position 6 is the first
		// one hidden while folded.
		list.findViewById(R.id.arrow).performClick();
		assertEquals(7, places.getAdapter().getCount());
		assertTrue(Jobs.rowTexts(places.getAdapter().getView(6, null, places)).contains("Northland"));
		places.performItemClick(null, 6, 0);
		// The grid is folded again before applying, checking that the choice made in the full list
		// is kept.
		list.findViewById(R.id.arrow).performClick();
		list.findViewById(R.id.complete).performClick();
		// No expert is in that region, so the list empties.
		assertTrue(Jobs.until(() -> Jobs.count(lv) == 0, 10000));
		list.findViewById(R.id.chongzhi).performClick();
		list.findViewById(R.id.complete).performClick();
		// Reset then apply brings back all three experts.
		assertTrue(Jobs.until(() -> Jobs.count(lv) == 3, 10000));

		Jobs.click(lv, "Grace Wang");
		// Clicking a row starts the profile with the expert's id as the expertId extra.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("2001", next.getStringExtra("expertId"));
	}

	@Test
	public void expertProfileServicesAndQuestionRecord() throws Exception {
		String[] me = Q.member("Profile Reader", 20);
		// The question is stored before login so the profile's question record has one entry.
		asked(me, "2001", "Can I bring my family?", "20");
		Jobs.loginMember(me[1]);
		Activity a = profile("2001");
		// The profile shows the stored name, not the English name the list shows.
		assertEquals("王律师", ((TextView) a.findViewById(R.id.expert_name)).getText().toString());
		assertEquals("Immigration lawyer", ((TextView) a.findViewById(R.id.expert_details)).getText().toString());

		// dingzhifuwu opens the services list; right, below, opens the question record.
		a.findViewById(R.id.dingzhifuwu).performClick();
		ListView services = Jobs.refreshableList(Jobs.next(DingZhiFuWuActivity_.class), R.id.ptrlv);
		assertTrue(Jobs.until(() -> Jobs.count(services) == 2, 10000));
		assertTrue(Jobs.rowWith(services, "Work visa application") >= 0);

		a.findViewById(R.id.right).performClick();
		ListView record = Jobs.refreshableList(Jobs.next(BiFengGangActivity_.class), R.id.ptrlv);
		assertTrue(Jobs.until(() -> Jobs.count(record) == 1, 10000));
		assertTrue(Jobs.rowTexts(Jobs.row(record, 0)).contains("Can I bring my family?"));
	}

	@Test
	public void askPaidQuestion() throws Exception {
		String[] me = Q.member("Paid Asker", 50);
		Jobs.loginMember(me[1]);
		Activity a = profile("2002");
		a.findViewById(R.id.tiwen).performClick();
		// The confirmation dialog shows this expert's price, 10.
		View dialog = ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();
		assertTrue(Jobs.rowTexts(dialog).contains("10"));
		// The first confirm accepts the price; the second, after share, confirms sending.
		Jobs.confirm();
		Activity ask = Jobs.next(TiWenActivity_.class);
		Jobs.editText(ask, R.id.myquestion).setText("How do I file company tax?");
		ask.findViewById(R.id.share).performClick();
		Jobs.confirm();
		assertTrue(Jobs.until(ask::isFinishing, 10000));
		assertEquals(ask.getString(R.string.successful_operation), ShadowToast.getTextOfLatestToast());
		JSONObject q = Q.find("questions", "title", "How do I file company tax?");
		assertEquals("2002", q.getString("expert_id"));
		assertEquals(10, q.getInt("needPay"));
		// 50 − 10 = 40 after the paid question.
		assertEquals(40, Q.gold(me[0]));
	}

	@Test
	public void paidQuestionRefusedWhenGoldIsShort() throws Exception {
		String[] me = Q.member("Short Asker", 50);
		Jobs.loginMember(me[1]);
		// This expert's price is above the member's 50 gold, since the same flow is refused.
		Activity a = profile("2003");
		a.findViewById(R.id.tiwen).performClick();
		Jobs.confirm();
		Activity ask = Jobs.next(TiWenActivity_.class);
		Jobs.editText(ask, R.id.myquestion).setText("Where should I invest?");
		ask.findViewById(R.id.share).performClick();
		Jobs.confirm();
		assertTrue(Jobs.until(() -> ShadowToast.getTextOfLatestToast() != null, 10000));
		assertEquals(ask.getString(R.string.sorry_your_credit_is_running_low), ShadowToast.getTextOfLatestToast());
		assertNull(Q.find("questions", "title", "Where should I invest?"));
		// Refusal stores no question and leaves the balance at 50.
		assertEquals(50, Q.gold(me[0]));
	}

	@Test
	public void myExpertsTab() throws Exception {
		String[] me = Q.member("Expert Client", 20);
		asked(me, "2001", "Is my visa still valid?", "20");
		Jobs.loginMember(me[1]);
		// The main screen is built first so that finishing the hall leaves its expert_lv to check.
		Activity main = Robolectric.buildActivity(MainActivity_.class).setup().get();
		Activity hall = Robolectric.buildActivity(MingShiYuanActivity_.class).setup().get();
		hall.findViewById(R.id.share).performClick();
		assertTrue(hall.isFinishing());
		ListView lv = (ListView) main.findViewById(R.id.expert_lv);
		// One expert is listed, the one the member asked through asked().
		assertTrue(Jobs.until(() -> Jobs.count(lv) == 1, 10000));
		assertTrue(Jobs.rowTexts(Jobs.row(lv, 0)).contains("王律师"));
		assertTrue(Jobs.rowTexts(Jobs.row(lv, 0)).contains("Immigration lawyer"));

		Jobs.row(lv, 0).findViewById(R.id.expert_question).performClick();
		// The dialog shows the price of 20 that asked() stored.
		assertTrue(Jobs.rowTexts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()).contains("20"));
		Jobs.confirm();
		Intent ask = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The ask intent carries expertId and needPay as strings.
		assertEquals(TiWenActivity_.class.getName(), ask.getComponent().getClassName());
		assertEquals("2001", ask.getStringExtra("expertId"));
		assertEquals("20", ask.getStringExtra("needPay"));
	}

	@Test
	public void expertListsWhenTheStandInIsOutOfReach() {
		Jobs.memberLoggedIn("Offline Finder");
		// the list opened while nothing loads: reset and apply in the side menu still work
		Activity[] list = new Activity[1];
		// A one-element array holds the activity because the lambda can only assign into an
		// effectively final variable.
		Jobs.offline(() -> list[0] = Robolectric.buildActivity(ExpertListActivity_.class, new Intent(
				RuntimeEnvironment.getApplication(), ExpertListActivity_.class).putExtra("id", "1")).setup().get());
		list[0].findViewById(R.id.chongzhi).performClick();
		// Reset and apply run online and must reload the list that failed to load.
		list[0].findViewById(R.id.complete).performClick();
		ListView lv = Jobs.refreshableList(list[0], R.id.ptrlv);
		assertTrue(Jobs.until(() -> Jobs.count(lv) == 3, 10000));

		// a pull-up whose request fails ends, here and in the international list
		PullToRefreshListView ptrlv = (PullToRefreshListView) list[0].findViewById(R.id.ptrlv);
		// A failed pull-up must end, so the list is no longer in its pulling state afterwards.
		Jobs.offline(() -> Q.pull(ptrlv, false));
		assertFalse(Q.pulling(ptrlv));
		Activity international = Robolectric.buildActivity(MingShiYuanDetails2Activity_.class).setup().get();
		PullToRefreshListView experts = (PullToRefreshListView) international.findViewById(R.id.ptrlv);
		// The international list must hold rows before the pull-up, so there is a page to load
		// beyond.
		assertTrue(Jobs.until(() -> Jobs.count(experts.getRefreshableView()) > 0, 10000));
		Jobs.offline(() -> Q.pull(experts, false));
		assertFalse(Q.pulling(experts));
	}
}
