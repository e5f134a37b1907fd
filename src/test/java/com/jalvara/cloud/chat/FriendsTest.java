/*
 * Takes one member through the friend screens. A request made over HTTP before login must reach
 * the local database over XMPP. The member accepts it on the new-friend screen, asks a recommended
 * member, goes back to the hub and deletes the new friend. Each activity is built from the intent
 * its caller recorded, and results are handed back by hand with receiveResult, because Robolectric
 * starts and returns nothing by itself.
 */
package com.jalvara.cloud.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.jalvara.cloud.BaseApplication;
import com.jalvara.cloud.Jobs;
import com.jalvara.cloud.R;
import com.jalvara.cloud.activity.NewFriendActivity_;
import com.jalvara.cloud.activity.TongDaoGuanActivity;
import com.jalvara.cloud.activity.TongDaoGuanActivity_;
import com.jalvara.cloud.bean.NewFriendBean;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A request received over XMPP is agreed to, a recommended member is asked, a friend is deleted. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {

	@Test
	public void acceptAddAndDelete() throws Exception {
		String[] me = Jobs.member("Friends Me"), asker = Jobs.member("Friends Asker");
		// The request is made before the member logs in; the wait below proves it still reached
		// the local database afterwards.
		Jobs.call("/im/addFriend?userID=" + asker[0] + "&friendID=" + me[0], null);
		Jobs.loginMemberWithConfig(me[1]);
		assertTrue(Jobs.until(() -> !BaseApplication.dbHelper.getAddFriend().isEmpty(), 10000));
		TongDaoGuanActivity hub = Robolectric.buildActivity(TongDaoGuanActivity_.class).setup().get();
		// This switches the hub to its contacts list; position 0 there opens the new-friend
		// screen.
		hub.findViewById(R.id.linkman).performClick();
		ListView contacts = (ListView) hub.findViewById(R.id.lv2);
		Jobs.click(contacts, 0);
		Intent asked = shadowOf(hub).getNextStartedActivity();
		Activity newFriend = Robolectric.buildActivity(NewFriendActivity_.class, asked).setup().get();
		ListView rows = Jobs.refreshableList(newFriend, R.id.ptrlv);
		// the request, the header, then the recommendations from the stand-in
		assertTrue(Jobs.until(() -> rows.getAdapter().getCount() > 2, 10000));
		assertEquals("Friends Asker", ((NewFriendBean) rows.getAdapter().getItem(0)).getTitle());

		Jobs.row(rows, 0).findViewById(R.id.ensure).performClick();
		// Accepting is asynchronous: the sign is the first item's type turning to 2, and the
		// pending request must then be gone from the database.
		assertTrue(Jobs.until(() -> ((NewFriendBean) rows.getAdapter().getItem(0)).getType() == 2, 5000));
		assertTrue(BaseApplication.dbHelper.getAddFriend().isEmpty());
		// ask the first recommended member
		NewFriendBean recommended = (NewFriendBean) rows.getAdapter().getItem(1);
		Jobs.row(rows, 1).findViewById(R.id.ensure).performClick();
		// The stub keeps requests keyed by the asking member; waiting for that key keeps the next
		// line from dereferencing null.
		assertTrue(Jobs.until(() -> Jobs.call("/stub/chat", null).optJSONObject("requests").optJSONArray(me[0]) != null, 5000));
		assertEquals(recommended.getId(), Jobs.call("/stub/chat", null).optJSONObject("requests").optJSONArray(me[0]).getString(0));

		// back: the hub reloads its friends
		newFriend.onBackPressed();
		// The new-friend screen's result code is handed to the hub with no data; the hub must
		// reload its contacts on that result alone.
		shadowOf(hub).receiveResult(asked, shadowOf(newFriend).getResultCode(), null);
		// The count rises to 4, with the accepted friend at position 3.
		assertTrue(Jobs.until(() -> contacts.getAdapter().getCount() == 4, 5000));
		assertTrue(Jobs.rowTexts(Jobs.row(contacts, 3)).contains("Friends Asker"));

		// long press, confirm: no longer friends on either side
		Jobs.longClick(contacts, 3);
		Jobs.confirm();
		assertTrue(Jobs.until(() -> contacts.getAdapter().getCount() == 3, 5000));
		// The deletion is checked from the asker's side: their friend list on the server must be
		// empty.
		JSONArray left = Jobs.call("/im/getFriends?userID=" + asker[0], null).getJSONArray("content");
		assertEquals(0, left.length());
	}
}
