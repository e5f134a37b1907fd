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
import org.robolectric.shadows.ShadowToast;

/** The forum's discussion tab, a thread with its comments and floors, and comments on a friend share. */
@RunWith(RobolectricTestRunner.class)
public class ForumTest {

	@Test
	public void browseForumAndReadThread() {
		Q.login(Q.member("Forum Reader", 0));
		Activity forum = Robolectric.buildActivity(FengYuXuanActivity_.class).setup().get();
		ListView lv = Q.list(forum, R.id.taolun_lv);
		assertTrue(Jobs.until(() -> Q.rowWith(lv, "Shipping to Wellington") >= 0, 10000));
		assertTrue(Q.texts(Q.row(lv, Q.rowWith(lv, "Shipping to Wellington"))).contains("Bob"));

		Q.click(lv, Q.rowWith(lv, "Shipping to Wellington"));
		Activity thread = Q.next(PingLunActivitiy_.class);
		ListView items = Q.list(thread, R.id.ptrlv);
		assertTrue(Jobs.until(() -> Q.rowWith(items, "Which line did you use?") > 0, 10000));
		assertTrue(Q.texts(Q.row(items, 0)).contains("Our first container arrived in eleven days."));
		// two reply previews and "more" for the third
		String comment = Q.texts(Q.row(items, Q.rowWith(items, "Which line did you use?")));
		assertTrue(comment.contains("A small one from Ningbo.") && comment.contains("Thanks, I will ask them."));
		assertTrue(Q.row(items, Q.rowWith(items, "Which line did you use?")).findViewById(R.id.more).getVisibility() == android.view.View.VISIBLE);
	}

	@Test
	public void commentReplyAndReadFloor() throws Exception {
		String[] me = Q.member("Forum Writer", 0);
		Q.login(me);
		Activity thread = Robolectric.buildActivity(PingLunActivitiy_.class, new Intent(RuntimeEnvironment.getApplication(),
				PingLunActivitiy_.class).putExtra("shareid", Q.find("shares", "title", "Shipping to Wellington").getString("id")))
				.setup().get();
		ListView items = Q.list(thread, R.id.ptrlv);
		EditText content = Q.edit(thread, R.id.content);
		assertTrue(Jobs.until(() -> Q.count(items) > 1, 10000));

		// a comment
		content.setText("Writer's comment");
		thread.findViewById(R.id.send).performClick();
		assertTrue(Jobs.until(() -> Q.rowWith(items, "Writer's comment") > 0, 10000));
		assertEquals(thread.getString(R.string.pinglunchenggong), ShadowToast.getTextOfLatestToast());

		// a reply to it
		Q.click(items, Q.rowWith(items, "Writer's comment"));
		content.setText("Writer's reply");
		thread.findViewById(R.id.send).performClick();
		assertTrue(Jobs.until(() -> Q.rowWith(items, "Writer's reply") > 0, 10000));
		assertEquals(Q.rowWith(items, "Writer's comment"), Q.rowWith(items, "Writer's reply"));
		JSONObject mine = Q.find("comments", "content", "Writer's comment");
		assertEquals(mine.getString("id"), Q.find("extendReplies", "content", "Writer's reply").getString("replyid"));

		// the floor of the comment with three replies, and a reply to one of them
		int pos = Q.rowWith(items, "Which line did you use?");
		Q.row(items, pos).findViewById(R.id.more).performClick();
		Activity floor = Q.next(LouCengActivity_.class);
		assertEquals(pos + floor.getString(R.string.lou), ((TextView) floor.findViewById(R.id.title_name)).getText().toString());
		ListView rows = Q.list(floor, R.id.ptrlv);
		assertTrue(Jobs.until(() -> Q.count(rows) == 4, 10000));
		Q.click(rows, Q.rowWith(rows, "A small one from Ningbo."));
		Q.edit(floor, R.id.content).setText("Which port?");
		floor.findViewById(R.id.send).performClick();
		assertTrue(Jobs.until(() -> Q.rowWith(rows, "Which port?") > 0, 10000));
		assertTrue(Q.texts(Q.row(rows, Q.rowWith(rows, "Which port?"))).contains("Bob : Which port?"));
		assertEquals("1002", Q.find("extendReplies", "content", "Which port?").getString("replyuserid"));
	}

	@Test
	public void commentOnFriendShare() throws Exception {
		Q.login(Q.member("Share Friend", 0));
		JSONObject share = Q.find("shares", "title", "Our new office");
		Activity thread = Robolectric.buildActivity(PingLun2Activitiy_.class, new Intent(RuntimeEnvironment.getApplication(),
				PingLun2Activitiy_.class).putExtra("shareid", share.getString("id"))).setup().get();
		ListView items = Q.list(thread, R.id.ptrlv);
		assertTrue(Jobs.until(() -> Q.count(items) > 0, 10000));
		assertTrue(Q.texts(Q.row(items, 0)).contains("We moved to the harbour."));

		Q.edit(thread, R.id.content).setText("Nice view!");
		thread.findViewById(R.id.send).performClick();
		assertTrue(Jobs.until(() -> Q.rowWith(items, "Nice view!") > 0, 10000));
		JSONObject comment = Q.find("comments", "content", "Nice view!");
		assertNotNull(comment);
		assertEquals(share.getString("id"), comment.getString("shareid"));
		assertEquals(share.getInt("replycount") + 1, Q.find("shares", "title", "Our new office").getInt("replycount"));
	}
}
