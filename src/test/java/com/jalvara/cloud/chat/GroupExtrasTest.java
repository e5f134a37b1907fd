/*
 * Runs three group features in one chat screen. Typing "@" opens the member picker, and the chosen
 * name is inserted. Signing in succeeds once and is refused on the second try the same day. The
 * activity rank then lists the member who signed in first. The other member's message and the
 * cached member list are set up first, because the picker and the rank read them. Each screen that
 * opens is built from the recorded intent, and its result is passed back by hand.
 */
package com.jalvara.cloud.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvara.cloud.BaseApplication;
import com.jalvara.cloud.Global;
import com.jalvara.cloud.Jobs;
import com.jalvara.cloud.R;
import com.jalvara.cloud.activity.AtActivity_;
import com.jalvara.cloud.activity.GroupActiveRankActivity_;
import com.jalvara.cloud.activity.GroupChatActivity;
import com.jalvara.cloud.activity.GroupChatActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** In a group: @ a member, sign in once a day, the activity rank. */
@RunWith(RobolectricTestRunner.class)
public class GroupExtrasTest {

	@Test
	public void mentionSignInAndRank() throws Exception {
		String[] me = Jobs.member("Extras Me"), m2 = Jobs.member("Extras Two");
		String groupId = Jobs.group(me[0], "Extras " + me[0], m2[0]);
		// the other member has written once
		Jobs.call("/immsg/sendMsg?type=groupChat&from=" + m2[0] + "&to=" + groupId + "&content=hi&seconds=0", null);
		Jobs.loginMemberWithConfig(me[1]);
		Intent i = new Intent().putExtra("groupId", groupId).putExtra("nick", "Extras");
		GroupChatActivity chat = Robolectric.buildActivity(GroupChatActivity_.class, i).setup().get();
		// The member list is cached in shared preferences, keyed by the full request URL; the
		// picker needs it filled before "@" is typed.
		String members = "http://203.0.113.10/imgroupuser/getGroupUserList?userID=" + Global.getId() + "&groupID=" + groupId;
		assertTrue(Jobs.until(() -> !BaseApplication.sharedPreferences.getString(members, "").isEmpty(), 5000));

		// "@" opens the member list; the one chosen is inserted
		EditText content = Jobs.editText(chat, R.id.content);
		content.append("to ");
		// Only the "@" typed after the text opens the picker; the earlier text stays, so the
		// result reads "to @Extras Two " with a trailing space.
		content.append("@");
		Intent at = shadowOf(chat).getNextStartedActivity();
		Activity atList = Robolectric.buildActivity(AtActivity_.class, at).setup().get();
		ListView rows = Jobs.refreshableList(atList, R.id.ptrlv);
		// Two rows, one per member; row 1 is the other member.
		assertTrue(Jobs.until(() -> rows.getAdapter().getCount() == 2, 5000));
		Jobs.click(rows, 1);
		// The picker's result code and intent are passed back by hand, and that is what inserts
		// the name into the field.
		shadowOf(chat).receiveResult(at, shadowOf(atList).getResultCode(), shadowOf(atList).getResultIntent());
		assertEquals("to @Extras Two ", content.getText().toString());

		// sign in: once a day
		chat.findViewById(R.id.language).performClick();
		assertTrue(Jobs.until(() -> "签到成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
		chat.findViewById(R.id.language).performClick();
		// The same button pressed again on the same day must produce a different toast from the
		// first.
		assertTrue(Jobs.until(() -> "今天已经签到了".equals(ShadowToast.getTextOfLatestToast()), 5000));

		// the rank: the sign-in put me first
		chat.findViewById(R.id.shoucang).performClick();
		// The menu button opens a popup, and this item in it starts the rank screen.
		Jobs.popup().findViewById(R.id.pengyoufenxiang).performClick();
		Activity rank = Jobs.next(GroupActiveRankActivity_.class);
		ListView ranked = Jobs.refreshableList(rank, R.id.ptrlv);
		assertTrue(Jobs.until(() -> ranked.getAdapter().getCount() == 2, 5000));
		// These header fields show the member's own place and sign-in streak; the other member
		// must be in row 1, below.
		assertEquals("1", ((TextView) rank.findViewById(R.id.txtView_rank)).getText().toString());
		assertEquals("连续签到1天", ((TextView) rank.findViewById(R.id.txtView_signin)).getText().toString());
		assertTrue(Jobs.rowTexts(Jobs.row(ranked, 1)).contains("Extras Two"));
	}
}
