/*
 * Checks the conversation list on the hub screen from start to finish. Messages and red envelopes
 * are posted to the server over HTTP and reach the logged-in member over XMPP. Each test then
 * reads the list row, its unread badge and the application-wide unread count, and deletes the
 * conversation by long press and confirm. Every test creates fresh members through Jobs and builds
 * the activities with Robolectric. Delivery is asynchronous, so each arrival is awaited with
 * Jobs.until before it is asserted.
 */
package com.jalvara.cloud.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvara.cloud.BaseApplication;
import com.jalvara.cloud.Jobs;
import com.jalvara.cloud.R;
import com.jalvara.cloud.activity.ChatActivity_;
import com.jalvara.cloud.activity.TongDaoGuanActivity;
import com.jalvara.cloud.activity.TongDaoGuanActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** What a friend sends through the stand-in reaches the app over XMPP: the list, the badge, the chat; then deleted. */
@RunWith(RobolectricTestRunner.class)
public class ConversationsTest {

	@Test
	public void incomingChatShowsInListAndChatThenIsDeleted() throws Exception {
		String[] me = Jobs.member("Conv Me"), friend = Jobs.member("Conv Friend");
		Members.befriend(me[0], friend[0]);
		Jobs.loginMemberWithConfig(me[1]);
		TongDaoGuanActivity hub = Robolectric.buildActivity(TongDaoGuanActivity_.class).setup().get();
		ListView lv = (ListView) hub.findViewById(R.id.lv1);
		// Only one befriend call was made, so exactly one friend is expected; waiting for it lets
		// the hub's asynchronous load finish before any message is sent.
		assertTrue(Jobs.until(() -> hub.friendList.size() == 1, 10000));

		// The content holds a space and brackets, so it is URL-encoded; the row must show it back
		// exactly, brackets included.
		Jobs.call("/immsg/sendMsg?type=chat&from=" + friend[0] + "&to=" + me[0] + "&content=" + Jobs.encode("hello [smile]")
				+ "&seconds=0", null);
		assertTrue(Jobs.until(() -> lv.getAdapter().getCount() == 1, 10000));
		View row = Jobs.row(lv, 0);
		assertEquals("Conv Friend", ((TextView) row.findViewById(R.id.message_name)).getText().toString());
		assertEquals("hello [smile]", ((TextView) row.findViewById(R.id.message_details)).getText().toString());
		assertEquals("1", ((TextView) row.findViewById(R.id.new_message_count)).getText().toString());
		assertEquals(1, BaseApplication.getNewMessageCount());

		// the row opens the chat, which shows the message and a second one as it comes
		Jobs.click(lv, 0);
		// The click only records an intent on the hub's shadow, so the chat activity is built by
		// hand from that intent.
		ActivityController<ChatActivity_> chat = Robolectric.buildActivity(ChatActivity_.class,
				org.robolectric.Shadows.shadowOf(hub).getNextStartedActivity()).setup();
		ListView bubbles = Jobs.refreshableList(chat.get(), R.id.ptrlv);
		assertEquals("Conv Friend", ((TextView) chat.get().findViewById(R.id.title_name)).getText().toString());
		Jobs.call("/immsg/sendMsg?type=chat&from=" + friend[0] + "&to=" + me[0] + "&content=again&seconds=0", null);
		// The wait's result is not asserted, so on timeout the exact assertEquals below reports
		// the real bubble count instead of a bare false.
		Jobs.until(() -> bubbles.getAdapter().getCount() >= 2, 10000);
		assertEquals(2, bubbles.getAdapter().getCount());
		// Row 1 is the second bubble; its texts must hold both the new content and the sender's
		// name.
		assertTrue(Jobs.rowTexts(Jobs.row(bubbles, 1)).contains("again"));
		assertTrue(Jobs.rowTexts(Jobs.row(bubbles, 1)).contains("Conv Friend"));
		// leaving the chat clears its unread count
		chat.pause().stop().destroy();
		assertEquals(0, BaseApplication.getNewMessageCount());

		// long press, confirm: the conversation is gone, also from the database
		Jobs.longClick(lv, 0);
		Jobs.confirm();
		// There is no wait here: after confirm, the adapter must already be empty.
		assertEquals(0, lv.getAdapter().getCount());
		// Emptying the in-memory map first means the next check reads only the database, so a
		// message left only in memory cannot make it pass.
		BaseApplication.AllFriendsMessageMapData.clear();
		assertEquals(0, BaseApplication.dbHelper.getChatMsg(friend[0]));
	}

	@Test
	public void friendRequestRowStaysAndRedEnvelopeConversationIsDeleted() throws Exception {
		String[] me = Jobs.member("Red Me"), friend = Jobs.member("Red Friend"), asker = Jobs.member("Red Asker");
		Members.befriend(me[0], friend[0]);
		// The friend is given 5 gold through the stub endpoint, so the red envelope of 1 below can
		// be paid.
		Jobs.call("/stub/library/gold?userid=" + friend[0] + "&amount=5", null);
		Jobs.loginMemberWithConfig(me[1]);
		TongDaoGuanActivity hub = Robolectric.buildActivity(TongDaoGuanActivity_.class).setup().get();
		ListView lv = (ListView) hub.findViewById(R.id.lv1);
		// The request row is found by this text, not by position, because the order of the two
		// rows is not fixed.
		String request = hub.getString(R.string.there_are_new_friends_asking_to_add_you_as_a_friend_click_to_view);

		// a friend request, then a red envelope: both rows show, the request's row is not rebuilt away
		Jobs.call("/im/addFriend?userID=" + asker[0] + "&friendID=" + me[0], null);
		// rowWith gives a negative index when no row has the text, hence the >= 0 checks.
		assertTrue(Jobs.until(() -> Jobs.rowWith(lv, request) >= 0, 10000));
		// The send must answer with this result code; any other answer fails here, before the list
		// is awaited.
		assertEquals("000000", Jobs.call("/redBag/sendRedBag?type=redBagMsg&from=" + friend[0] + "&to=" + me[0]
				+ "&redBagNum=1&money=1&content=" + Jobs.encode("For luck"), null).optString("result"));
		assertTrue(Jobs.until(() -> lv.getAdapter().getCount() == 2, 10000));
		assertTrue(Jobs.rowWith(lv, request) >= 0);

		// the red envelope's conversation is deleted, also from the database
		int row = Jobs.rowWith(lv, request) == 0 ? 1 : 0;
		Jobs.longClick(lv, row);
		Jobs.confirm();
		assertEquals(1, lv.getAdapter().getCount());
		// One row is left, and it must still be the request's, so deleting the envelope did not
		// rebuild the request away.
		assertTrue(Jobs.rowWith(lv, request) >= 0);
		BaseApplication.AllFriendsMessageMapData.clear();
		assertEquals(0, BaseApplication.dbHelper.getChatMsg(friend[0]));
	}
}
