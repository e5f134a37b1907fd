/*
 * Drives the forum's question screens through Robolectric and checks both what the app shows
 * (toasts, list rows, view visibility, finishing screens) and the stored posts, replies and gold
 * balances that Q.find and Q.gold return. Each test makes its own member, logs in with the second
 * element of the array Q.member returns, and compares stored user ids against the first. The
 * helpers chain: questionTab builds the forum and switches tabs, popup opens the title-bar popup
 * on that forum and clicks one entry, and ask uses both to reach the ask screen, fill it, pick a
 * reward cell and submit. Jobs.until with a 10000 limit gates each assertion that depends on an
 * asynchronous load or post.
 */
package com.jalvara.cloud.questions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalvara.cloud.Jobs;
import com.jalvara.cloud.R;
import com.jalvara.cloud.activity.FengYuXuanActivity_;
import com.jalvara.cloud.activity.FengYuXuanTiWenActivity_;
import com.jalvara.cloud.activity.FengYuXuanWenTiDetailsActivity_;
import com.jalvara.cloud.activity.FengYuXuanWoDeTiWenActivity_;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The forum's bounty questions: ask (gold held), answer, rush-answer, adopt (gold paid), my questions and answers. */
@RunWith(RobolectricTestRunner.class)
public class BountyTest {

	/** the forum on its question tab */
	private static Activity questionTab() {
		// setup() takes the activity through create, start and resume, so its views exist before
		// the tab click.
		Activity forum = Robolectric.buildActivity(FengYuXuanActivity_.class).setup().get();
		forum.findViewById(R.id.tiwen_tv).performClick();
		return forum;
	}

	/** title-right share, then an entry of the question popup */
	private static void popup(Activity forum, int entry) {
		forum.findViewById(R.id.share).performClick();
		// The popup is read as the application's latest popup window, so this must run straight
		// after the share click; a later popup would be returned instead.
		PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// entry is a view id inside the popup's content: woyaotiwen to ask, wodetiwen for my
		// questions, wodehuida for my answers.
		pw.getContentView().findViewById(entry).performClick();
	}

	/** asks with the reward at grid position; the screen */
	private static Activity ask(String title, int reward) {
		// Every call builds a fresh forum activity, so asking never depends on a screen left by an
		// earlier step.
		popup(questionTab(), R.id.woyaotiwen);
		Activity ask = Jobs.next(FengYuXuanTiWenActivity_.class);
		Jobs.editText(ask, R.id.et_question).setText(title);
		GridView gv = (GridView) ask.findViewById(R.id.gv);
		// The reward is chosen by grid position, not by amount: the adapter builds the cell at
		// that position and it is clicked. Position 2 holds 10 gold, as askBountyQuestion shows.
		gv.getAdapter().getView(reward, null, gv).performClick();
		// share on the ask screen submits. The screen is returned so the caller can wait for it to
		// finish or for a refusal toast.
		ask.findViewById(R.id.share).performClick();
		return ask;
	}

	@Test
	public void askBountyQuestion() throws Exception {
		String[] me = Q.member("Bounty Asker", 30);
		Jobs.loginMember(me[1]);
		Activity ask = ask("How long does customs take?", 2);
		// The gold label shows the balance before the reward is taken: 30, as the member was
		// created.
		assertEquals("30", ((TextView) ask.findViewById(R.id.gold)).getText().toString());
		// The ask screen finishing is the sign that the post went through.
		assertTrue(Jobs.until(ask::isFinishing, 10000));
		assertEquals(ask.getString(R.string.tiwen_chenggong), ShadowToast.getTextOfLatestToast());
		JSONObject post = Q.find("posts", "title", "How long does customs take?");
		assertEquals(me[0], post.getString("userid"));
		// The reward at position 2 is stored on the post as 10 and taken from the balance: 30 − 10
		// = 20.
		assertEquals(10, post.getInt("gold"));
		assertEquals(20, Q.gold(me[0]));
	}

	@Test
	public void bountyRefusedWhenGoldIsShort() {
		String[] me = Q.member("Poor Asker", 5);
		Jobs.loginMember(me[1]);
		Activity ask = ask("A question I cannot pay for", 2);
		// On refusal the screen does not finish, so the test waits for any toast instead.
		assertTrue(Jobs.until(() -> ShadowToast.getTextOfLatestToast() != null, 10000));
		assertEquals(ask.getString(R.string.sorry_your_credit_is_running_low), ShadowToast.getTextOfLatestToast());
		// Position 2 costs 10 and the member has only 5, so no post is stored and the balance
		// stays at 5.
		assertNull(Q.find("posts", "title", "A question I cannot pay for"));
		assertEquals(5, Q.gold(me[0]));
	}

	@Test
	public void browseReadAndAnswer() {
		String[] me = Q.member("Bounty Helper", 0);
		Jobs.loginMember(me[1]);
		ListView lv = Jobs.refreshableList(questionTab(), R.id.tiwen_lv);
		String title = "Which bank is best for a small import business?";
		assertTrue(Jobs.until(() -> Jobs.rowWith(lv, title) >= 0, 10000));
		Jobs.click(lv, title);
		Activity details = Jobs.next(FengYuXuanWenTiDetailsActivity_.class);
		ListView items = Jobs.refreshableList(details, R.id.ptrlv);
		// The check is > 0 rather than >= 0 because row 0 holds the question itself, as the next
		// assertion confirms.
		assertTrue(Jobs.until(() -> Jobs.rowWith(items, "One with a good foreign exchange desk.") > 0, 10000));
		assertTrue(Jobs.rowTexts(Jobs.row(items, 0)).contains(title));

		Jobs.editText(details, R.id.content).setText("Ask for a business account with low fees.");
		details.findViewById(R.id.send).performClick();
		// After send, the answer appears as a later row and is stored under the helper's user id.
		assertTrue(Jobs.until(() -> Jobs.rowWith(items, "Ask for a business account with low fees.") > 0, 10000));
		assertEquals(details.getString(R.string.huida_chenggong), ShadowToast.getTextOfLatestToast());
		assertEquals(me[0], Q.find("postReplies", "content", "Ask for a business account with low fees.").optString("userid"));
	}

	@Test
	public void rushAnswerTimedQuestion() throws Exception {
		String[] me = Q.member("Rush Helper", 0);
		Jobs.loginMember(me[1]);
		ListView lv = Jobs.refreshableList(questionTab(), R.id.tiwen_lv);
		assertTrue(Jobs.until(() -> Jobs.rowWith(lv, "Rush: a closed question") > 0, 10000));
		// the live rush question is first; claim it
		assertTrue(Jobs.rowTexts(Jobs.row(lv, 0)).contains("Rush: name a port near Auckland"));
		// The qiangda button on the row both claims the question and opens its details.
		Jobs.row(lv, 0).findViewById(R.id.qiangda).performClick();
		Activity details = Jobs.next(FengYuXuanWenTiDetailsActivity_.class);
		assertTrue(Jobs.rowTexts(Jobs.row(Jobs.refreshableList(details, R.id.ptrlv), 0)).contains("Rush: name a port near Auckland"));
		JSONArray claims = Q.find("posts", "title", "Rush: name a port near Auckland").getJSONArray("claims");
		// The claim is matched in the JSON text of the claims array as the quoted member id.
		assertTrue(claims.toString().contains("\"" + me[0] + "\""));
		// the closed one is refused
		Jobs.row(lv, Jobs.rowWith(lv, "Rush: a closed question")).findViewById(R.id.qiangda).performClick();
		assertTrue(Jobs.until(() -> details.getString(R.string.exceed_the_answer_time)
				.equals(ShadowToast.getTextOfLatestToast()), 10000));
		// The refused claim queues no new activity.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void adoptBestAnswerThenMyQuestionsAndAnswers() throws Exception {
		String[] asker = Q.member("Adopt Asker", 20), helper = Q.member("Adopt Helper", 0);
		// the asker's app posts the question, the helper's app answers it
		Jobs.call("/post/insert", new JSONObject().put("userid", asker[0]).put("title", "Who adopts answers?")
				.put("gold", "10").toString());
		// The stored post's id links both replies to this question.
		String postId = Q.find("posts", "title", "Who adopts answers?").getString("id");
		Jobs.call("/post/addReply", new JSONObject().put("userid", helper[0]).put("postid", postId)
				.put("content", "The asker does.").toString());
		// The asker's own reply makes three rows in the details: the question, the helper's answer
		// and the asker's reply.
		Jobs.call("/post/addReply", new JSONObject().put("userid", asker[0]).put("postid", postId)
				.put("content", "A detail of my own.").toString());

		Jobs.loginMember(asker[1]);
		popup(questionTab(), R.id.wodetiwen);
		Activity mine = Jobs.next(FengYuXuanWoDeTiWenActivity_.class);
		ListView lv = Jobs.refreshableList(mine, R.id.ptrlv);
		// The asker's list holds only this question, labelled daijiejue while nothing is adopted.
		assertTrue(Jobs.until(() -> Jobs.count(lv) == 1, 10000));
		assertTrue(Jobs.rowTexts(Jobs.row(lv, 0)).contains(mine.getString(R.string.daijiejue)));
		Jobs.click(lv, 0);
		Activity details = Jobs.next(FengYuXuanWenTiDetailsActivity_.class);
		ListView items = Jobs.refreshableList(details, R.id.ptrlv);
		// Three rows: the question and its two replies.
		assertTrue(Jobs.until(() -> Jobs.count(items) == 3, 10000));
		// an answer without replies shows no reply box
		assertEquals(View.GONE, Jobs.row(items, 1).findViewById(R.id.child).getVisibility());
		// no adopt icon on the asker's own answer; its row, scrolled away and bound to the helper's answer, shows it
		View own = Jobs.row(items, 2);
		assertEquals(View.GONE, own.findViewById(R.id.pinglun).getVisibility());
		// Passing the asker's row as convertView for position 1 checks that the adapter sets
		// pinglun back to VISIBLE instead of keeping GONE.
		View reused = items.getAdapter().getView(1, own, items);
		assertEquals(View.VISIBLE, reused.findViewById(R.id.pinglun).getVisibility());
		reused.findViewById(R.id.pinglun).performClick();
		// Adoption sets status "2" on the post and on the adopted reply.
		assertTrue(Jobs.until(() -> "2".equals(Q.find("posts", "title", "Who adopts answers?").optString("status")), 10000));
		assertEquals("2", Q.find("postReplies", "content", "The asker does.").getString("status"));
		// The 10 gold reward moves from asker to helper: the asker ends at 20 − 10 = 10 and the
		// helper at 0 + 10 = 10.
		assertEquals(10, Q.gold(helper[0]));
		assertEquals(10, Q.gold(asker[0]));

		// the helper's answers: the question, solved
		Jobs.loginMember(helper[1]);
		// wodehuida opens the same activity class as my questions, here listing the posts the
		// helper answered, marked yijiejue after adoption.
		popup(questionTab(), R.id.wodehuida);
		Activity answers = Jobs.next(FengYuXuanWoDeTiWenActivity_.class);
		ListView rows = Jobs.refreshableList(answers, R.id.ptrlv);
		assertTrue(Jobs.until(() -> Jobs.count(rows) == 1, 10000));
		String row = Jobs.rowTexts(Jobs.row(rows, 0));
		assertTrue(row.contains("Who adopts answers?") && row.contains(answers.getString(R.string.yijiejue)));
	}
}
