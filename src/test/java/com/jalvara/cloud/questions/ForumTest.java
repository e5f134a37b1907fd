/*
 * Covers the forum's discussion list and its two comment screens through Robolectric, checking the
 * rendered rows and the stored comments, extended replies and share reply counts. A thread is
 * either opened by clicking its row in the list or built directly, with the share id looked up by
 * title and passed as the shareid extra. Comments are sent by filling R.id.content and clicking
 * send; clicking a row first makes the next send a reply to that row, which the stored replyid and
 * replyuserid confirm.
 */
package com.jalvara.cloud.questions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvara.cloud.Jobs;
import com.jalvara.cloud.R;
import com.jalvara.cloud.activity.FengYuXuanActivity_;
import com.jalvara.cloud.activity.LouCengActivity_;
import com.jalvara.cloud.activity.PingLun2Activitiy_;
import com.jalvara.cloud.activity.PingLunActivitiy_;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The forum's discussion tab, a thread with its comments and floors, and comments on a friend share. */
@RunWith(RobolectricTestRunner.class)
public class ForumTest {

	@Test
	public void browseForumAndReadThread() {
		Jobs.memberLoggedIn("Forum Reader");
		Activity forum = Robolectric.buildActivity(FengYuXuanActivity_.class).setup().get();
		// The discussion list is taolun_lv, loaded when the forum opens.
		ListView lv = Jobs.refreshableList(forum, R.id.taolun_lv);
		assertTrue(Jobs.until(() -> Jobs.rowWith(lv, "Shipping to Wellington") >= 0, 10000));
		assertTrue(Jobs.rowTexts(Jobs.row(lv, Jobs.rowWith(lv, "Shipping to Wellington"))).contains("Bob"));

		Jobs.click(lv, "Shipping to Wellington");
		Activity thread = Jobs.next(PingLunActivitiy_.class);
		ListView items = Jobs.refreshableList(thread, R.id.ptrlv);
		// > 0 because row 0 holds the shared post itself, as the next line checks.
		assertTrue(Jobs.until(() -> Jobs.rowWith(items, "Which line did you use?") > 0, 10000));
		assertTrue(Jobs.rowTexts(Jobs.row(items, 0)).contains("Our first container arrived in eleven days."));
		// two reply previews and "more" for the third
		String comment = Jobs.rowTexts(Jobs.row(items, Jobs.rowWith(items, "Which line did you use?")));
		assertTrue(comment.contains("A small one from Ningbo.") && comment.contains("Thanks, I will ask them."));
		// more is VISIBLE because the comment has a third reply beyond the two previews.
		assertTrue(Jobs.row(items, Jobs.rowWith(items, "Which line did you use?")).findViewById(R.id.more).getVisibility() == android.view.View.VISIBLE);
	}

	@Test
	public void commentReplyAndReadFloor() throws Exception {
		String[] me = Q.member("Forum Writer", 0);
		Jobs.loginMember(me[1]);
		Activity thread = Robolectric.buildActivity(PingLunActivitiy_.class, new Intent(RuntimeEnvironment.getApplication(),
				PingLunActivitiy_.class).putExtra("shareid", Q.find("shares", "title", "Shipping to Wellington").getString("id")))
				.setup().get();
		ListView items = Jobs.refreshableList(thread, R.id.ptrlv);
		EditText content = Jobs.editText(thread, R.id.content);
		// More than one row means comments have loaded beyond the share row.
		assertTrue(Jobs.until(() -> Jobs.count(items) > 1, 10000));

		// a comment; the list is laid out again (a touch, a scroll) while the thread reloads
		content.setText("Writer's comment");
		thread.findViewById(R.id.send).performClick();
		assertTrue(Jobs.toast(R.string.pinglunchenggong));
		// Laying the list out at 1080 by 4000 during the reload checks that the adapter copes with
		// a layout pass while its data changes.
		items.layout(0, 0, 1080, 4000);
		assertTrue(Jobs.until(() -> Jobs.rowWith(items, "Writer's comment") > 0, 10000));

		// a reply to it
		Jobs.click(items, "Writer's comment");
		content.setText("Writer's reply");
		thread.findViewById(R.id.send).performClick();
		assertTrue(Jobs.until(() -> Jobs.rowWith(items, "Writer's reply") > 0, 10000));
		// A reply is shown inside its comment's row, so both texts give the same position.
		assertEquals(Jobs.rowWith(items, "Writer's comment"), Jobs.rowWith(items, "Writer's reply"));
		JSONObject mine = Q.find("comments", "content", "Writer's comment");
		// The stored reply's replyid is the comment's id.
		assertEquals(mine.getString("id"), Q.find("extendReplies", "content", "Writer's reply").getString("replyid"));

		// the floor of the comment with three replies, and a reply to one of them
		int pos = Jobs.rowWith(items, "Which line did you use?");
		Jobs.row(items, pos).findViewById(R.id.more).performClick();
		Activity floor = Jobs.next(LouCengActivity_.class);
		// The floor title is the comment's row position followed by the lou string, e.g. position
		// 2 gives "2" then that text.
		assertEquals(pos + floor.getString(R.string.lou), ((TextView) floor.findViewById(R.id.title_name)).getText().toString());
		ListView rows = Jobs.refreshableList(floor, R.id.ptrlv);
		// Four rows: the comment and its three replies.
		assertTrue(Jobs.until(() -> Jobs.count(rows) == 4, 10000));
		// Clicking a reply makes the next send answer that reply.
		Jobs.click(rows, "A small one from Ningbo.");
		Jobs.editText(floor, R.id.content).setText("Which port?");
		floor.findViewById(R.id.send).performClick();
		assertTrue(Jobs.until(() -> Jobs.rowWith(rows, "Which port?") > 0, 10000));
		// The row shows the replier's name, a colon and the text; the stored reply carries
		// replyuserid 1002.
		assertTrue(Jobs.rowTexts(Jobs.row(rows, Jobs.rowWith(rows, "Which port?"))).contains("Bob : Which port?"));
		assertEquals("1002", Q.find("extendReplies", "content", "Which port?").getString("replyuserid"));
	}

	@Test
	public void commentOnFriendShare() throws Exception {
		Jobs.memberLoggedIn("Share Friend");
		JSONObject share = Q.find("shares", "title", "Our new office");
		Activity thread = Robolectric.buildActivity(PingLun2Activitiy_.class, new Intent(RuntimeEnvironment.getApplication(),
				PingLun2Activitiy_.class).putExtra("shareid", share.getString("id"))).setup().get();
		ListView items = Jobs.refreshableList(thread, R.id.ptrlv);
		assertTrue(Jobs.until(() -> Jobs.count(items) > 0, 10000));
		// Row 0 holds the share's own text.
		assertTrue(Jobs.rowTexts(Jobs.row(items, 0)).contains("We moved to the harbour."));

		Jobs.editText(thread, R.id.content).setText("Nice view!");
		thread.findViewById(R.id.send).performClick();
		assertTrue(Jobs.until(() -> Jobs.rowWith(items, "Nice view!") > 0, 10000));
		JSONObject comment = Q.find("comments", "content", "Nice view!");
		assertNotNull(comment);
		assertEquals(share.getString("id"), comment.getString("shareid"));
		// Sending one comment raises the share's replycount by one, e.g. from n to n + 1.
		assertEquals(share.getInt("replycount") + 1, Q.find("shares", "title", "Our new office").getInt("replycount"));
	}
}
