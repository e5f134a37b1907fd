/*
 * Follows a member's questions in BiFengGang with Robolectric: questions and an expert's answer
 * are stored through calls, then list order, the talk screen, collecting, rating and retracting
 * are checked against the stored question records and gold balances. Within a test, later steps
 * reuse views found earlier, such as the row used for rating and the list whose long-click
 * retracts, so the steps depend on running in order. The last two tests cover a recycled row with
 * no rating chosen, and screens that load inside Jobs.offline, where pulls must end and collect
 * must send nothing.
 */
package com.jalvara.cloud.questions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.jalvara.cloud.Jobs;
import com.jalvara.cloud.R;
import com.jalvara.cloud.activity.BiFengGangActivity_;
import com.jalvara.cloud.activity.MingShiYuanActivity_;
import com.jalvara.cloud.activity.QuestionDetailsActivity_;
import com.jalvara.cloud.view.pulltorefreshview.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Following my questions in BiFengGang: the list, the talk with the expert, collect, rate, retract. */
@RunWith(RobolectricTestRunner.class)
public class MyQuestionsTest {

	@Test
	public void followTalkCollectRateAndRetract() throws Exception {
		String[] me = Q.member("Question Follower", 30);
		// Two questions without an expert, each priced 10.
		for (String title : new String[] { "Answered question", "Waiting question" }) {
			Jobs.call("/question/addQuestion", new JSONObject().put("title", title).put("ask_uid", me[0]).put("pic_url", "")
					.put("needPay", "10").put("expert_id", "").put("fromexam", "1").toString());
		}
		String answered = Q.find("questions", "title", "Answered question").getString("id");
		// an expert takes the public question (the price goes to him)
		int expertGold = Q.gold("2002");
		Jobs.call("/stub/questions/expertReply", new JSONObject().put("id", answered).put("expert_id", "2002")
				.put("content", "Expert's answer").toString());
		// The expert who answers gains exactly the question's price of 10.
		assertEquals(expertGold + 10, Q.gold("2002"));

		Jobs.loginMember(me[1]);
		Activity list = Robolectric.buildActivity(BiFengGangActivity_.class).setup().get();
		ListView lv = Jobs.refreshableList(list, R.id.ptrlv);
		assertTrue(Jobs.until(() -> Jobs.count(lv) == 2, 10000));
		// The waiting question is listed first and the answered one second.
		assertTrue(Jobs.rowTexts(Jobs.row(lv, 0)).contains("Waiting question"));
		assertTrue(Jobs.rowTexts(Jobs.row(lv, 1)).contains("Expert's answer"));
		// Either form of the expert's name is accepted.
		assertTrue(Jobs.rowTexts(Jobs.row(lv, 1)).contains("Leo Li") || Jobs.rowTexts(Jobs.row(lv, 1)).contains("李会计"));

		// the talk: the expert's answer, a follow-up, collect
		Jobs.row(lv, 1).findViewById(R.id.btn_xunwen).performClick();
		Activity talk = Jobs.next(QuestionDetailsActivity_.class);
		ListView items = Jobs.refreshableList(talk, R.id.ptrlv);
		// Two items: the question and the expert's answer.
		assertTrue(Jobs.until(() -> Jobs.count(items) == 2, 10000));
		assertTrue(Jobs.rowTexts(Jobs.row(items, 1)).contains("Expert's answer"));
		Jobs.editText(talk, R.id.content).setText("And the fees?");
		talk.findViewById(R.id.send).performClick();
		// The follow-up is matched in the JSON text of the stored question.
		assertTrue(Jobs.until(() -> Q.find("questions", "title", "Answered question").toString().contains("And the fees?"),
				10000));
		talk.findViewById(R.id.shoucang).performClick();
		// The collect record is keyed by the question's id and holds its title as content.
		assertTrue(Jobs.until(() -> Q.find("collects", "collectionid", answered) != null, 10000));
		assertEquals("Answered question", Q.find("collects", "collectionid", answered).getString("content"));

		// rate the answered question four diamonds
		View row = Jobs.row(lv, 1);
		// btn_pingjia opens the rating controls in the row, zuanshi4 picks four and ok sends.
		row.findViewById(R.id.btn_pingjia).performClick();
		row.findViewById(R.id.zuanshi4).performClick();
		row.findViewById(R.id.ok).performClick();
		// Rating sets state "3" and stores score "4".
		assertTrue(Jobs.until(() -> "3".equals(Q.find("questions", "title", "Answered question").optString("state")), 10000));
		assertEquals("4", Q.find("questions", "title", "Answered question").getString("score"));

		// retract the waiting one: gone, price back
		lv.getOnItemLongClickListener().onItemLongClick(lv, Jobs.row(lv, 0), 0, 0);
		Jobs.confirm();
		assertTrue(Jobs.until(() -> Jobs.count(lv) == 1, 10000));
		assertEquals(list.getString(R.string.remove_success), ShadowToast.getTextOfLatestToast());
		// The question is flagged deleted rather than removed, and its price is refunded: 30 − 10
		// − 10 + 10 = 20.
		assertTrue(Q.find("questions", "title", "Waiting question").getBoolean("deleted"));
		assertEquals(20, Q.gold(me[0]));
	}

	@Test
	public void aRatingRowReusedForAnUnratedQuestion() throws Exception {
		String[] me = Q.member("Second Rater", 30);
		for (String title : new String[] { "Rated question", "Unrated question" }) {
			Jobs.call("/question/addQuestion", new JSONObject().put("title", title).put("ask_uid", me[0]).put("pic_url", "")
					.put("needPay", "10").put("expert_id", "").toString());
			String id = Q.find("questions", "title", title).getString("id");
			Jobs.call("/stub/questions/expertReply", new JSONObject().put("id", id).put("expert_id", "2002")
					.put("content", "Answer to " + title).toString());
		}
		// One question is rated before login so its row renders in the rated form.
		Jobs.call("/question/addScore", new JSONObject().put("id", Q.find("questions", "title", "Rated question")
				.getString("id")).put("score", 4).toString());

		Jobs.loginMember(me[1]);
		Activity list = Robolectric.buildActivity(BiFengGangActivity_.class).setup().get();
		ListView lv = Jobs.refreshableList(list, R.id.ptrlv);
		assertTrue(Jobs.until(() -> Jobs.count(lv) == 2, 10000));
		// the rated question's row, scrolled away and bound to the unrated one: no rating to send
		View row = lv.getAdapter().getView(Jobs.rowWith(lv, "Unrated question"), Jobs.row(lv, Jobs.rowWith(lv, "Rated question")), lv);
		row.findViewById(R.id.btn_pingjia).performClick();
		row.findViewById(R.id.ok).performClick();
		// cannot_evaluate shows because no diamonds were picked in the recycled row.
		assertTrue(Jobs.toast(R.string.cannot_evaluate));
		Jobs.run(500);
		// After 500 of run time, state is still "1", so no rating was sent.
		assertEquals("1", Q.find("questions", "title", "Unrated question").getString("state"));
	}

	@Test
	public void failedLoadsCloseThePullsAndCollectWaitsForTheTalk() throws Exception {
		String[] me = Q.member("Offline Follower", 20);
		Jobs.call("/question/addQuestion", new JSONObject().put("title", "Asked before the outage").put("ask_uid", me[0])
				.put("pic_url", "").put("needPay", "10").put("expert_id", "").toString());
		String id = Q.find("questions", "title", "Asked before the outage").getString("id");
		Jobs.loginMember(me[1]);

		// my questions, and the hall's message tab: a pull whose request fails ends, and may be pulled again
		Activity list = Robolectric.buildActivity(BiFengGangActivity_.class).setup().get();
		// One question loads online before the offline pulls.
		assertTrue(Jobs.until(() -> Jobs.count(Jobs.refreshableList(list, R.id.ptrlv)) == 1, 10000));
		PullToRefreshListView ptrlv = (PullToRefreshListView) list.findViewById(R.id.ptrlv);
		// Both flag values of Q.pull are tried offline, and each pull must end.
		Jobs.offline(() -> Q.pull(ptrlv, true));
		assertFalse(Q.pulling(ptrlv));
		Jobs.offline(() -> Q.pull(ptrlv, false));
		assertFalse(Q.pulling(ptrlv));
		Activity hall = Robolectric.buildActivity(MingShiYuanActivity_.class).setup().get();
		// The message tab is opened before pulling its list.
		hall.findViewById(R.id.message).performClick();
		PullToRefreshListView messages = (PullToRefreshListView) hall.findViewById(R.id.ptrlv);
		Jobs.offline(() -> Q.pull(messages, true));
		assertFalse(Q.pulling(messages));

		// a talk that could not load: collect sends nothing
		Activity[] talk = new Activity[1];
		// The talk screen is built offline with the question id and state "0".
		Jobs.offline(() -> talk[0] = Robolectric.buildActivity(QuestionDetailsActivity_.class, new Intent(
				RuntimeEnvironment.getApplication(), QuestionDetailsActivity_.class).putExtra("id", id).putExtra("state", "0"))
				.setup().get());
		talk[0].findViewById(R.id.shoucang).performClick();
		// Time is given for any request before checking that no collect was stored.
		Jobs.run(500);
		assertNull(Q.find("collects", "collectionid", id));
	}
}
