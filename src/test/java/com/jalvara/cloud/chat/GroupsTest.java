/*
 * Checks group chats with a live second member. One test creates a group from the group list, adds
 * a friend through the details grid and sends a message the friend receives over his own XMPP
 * login. It then checks the group's QR intent and quits the group. The other test lays the group
 * list out short and scrolls it, so that reused rows must show exactly as many member icons as
 * their group has. Both rely on the member list each group caches in shared preferences, and they
 * wait for it before reading any screen built from it.
 */
package com.jalvara.cloud.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.jalvara.cloud.BaseApplication;
import com.jalvara.cloud.Jobs;
import com.jalvara.cloud.R;
import com.jalvara.cloud.activity.ChoiceLinkmanActivity_;
import com.jalvara.cloud.activity.CreateGroupChatActivity_;
import com.jalvara.cloud.activity.GroupChatActivity_;
import com.jalvara.cloud.activity.GroupChatListActivity_;
import com.jalvara.cloud.activity.GroupDetailsActivity_;
import com.jalvara.cloud.activity.MyQRCodeActivity_;
import com.jalvara.cloud.activity.TongDaoGuanActivity;
import com.jalvara.cloud.activity.TongDaoGuanActivity_;
import com.jalvara.cloud.bean.GroupChatBean;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;

/** Create a group, chat in it (a member gets it over XMPP), add a member, its QR card, quit. */
@RunWith(RobolectricTestRunner.class)
public class GroupsTest {

	@Test
	public void createChatAddMembersAndQuit() throws Exception {
		String[] me = Jobs.member("Groups Me"), m2 = Jobs.member("Groups Two");
		Members.befriend(me[0], m2[0]);
		Jobs.loginMemberWithConfig(me[1]);
		// The peer logs in before anything is sent, so no group message can reach him before he is
		// listening.
		Members.Peer two = new Members.Peer(m2[0]);
		TongDaoGuanActivity hub = Robolectric.buildActivity(TongDaoGuanActivity_.class).setup().get();
		hub.findViewById(R.id.linkman).performClick();
		// Position 1 of the contacts list opens the group list.
		Jobs.click((ListView) hub.findViewById(R.id.lv2), 1);
		ActivityController<GroupChatListActivity_> list = Robolectric.buildActivity(GroupChatListActivity_.class,
				shadowOf(hub).getNextStartedActivity()).setup();
		ListView groups = Jobs.refreshableList(list.get(), R.id.ptrlv);

		// create: the list shows it when shown again
		list.get().findViewById(R.id.share).performClick();
		Activity create = Jobs.next(CreateGroupChatActivity_.class);
		String name = "Team " + me[0];
		((EditText) create.findViewById(R.id.name)).setText(name);
		create.findViewById(R.id.ensure).performClick();
		assertTrue(Jobs.until(create::isFinishing, 5000));
		// The full cycle through restart brings the list back to the front, as after the create
		// screen closes; the new group is expected only then.
		list.pause().stop().restart().start().resume();
		assertTrue(Jobs.until(() -> groups.getAdapter().getCount() == 1, 5000));
		assertTrue(Jobs.rowTexts(Jobs.row(groups, 0)).contains(name));

		// the group chat; its menu opens the members: me and the "add" tile
		Jobs.click(groups, 0);
		ActivityController<GroupChatActivity_> chat = Robolectric.buildActivity(GroupChatActivity_.class,
				shadowOf(list.get()).getNextStartedActivity()).setup();
		// as a member would, wait till the chat has its members: the details screen shows the members this
		// cache holds, and redraws only when its own answer differs from it (so an answer cached meanwhile is lost)
		String cached = "http://203.0.113.10/imgroupuser/getGroupUserList?userID=" + me[0] + "&groupID="
				+ chat.get().getIntent().getStringExtra("groupId");
		assertTrue(Jobs.until(() -> BaseApplication.sharedPreferences.contains(cached), 10000));
		chat.get().findViewById(R.id.shoucang).performClick();
		// This popup item opens the group's details screen.
		Jobs.popup().findViewById(R.id.woyaoshuo).performClick();
		Intent detailsIntent = shadowOf(chat.get()).getNextStartedActivity();
		Activity details = Robolectric.buildActivity(GroupDetailsActivity_.class, detailsIntent).setup().get();
		GridView gv = (GridView) details.findViewById(R.id.gv);
		// Two tiles: the creator and the add tile.
		assertTrue(Jobs.until(() -> gv.getAdapter().getCount() == 2, 5000));

		// add a friend as member
		gv.performItemClick(null, 1, 0);
		Intent choose = shadowOf(details).getNextStartedActivity();
		Activity choice = Robolectric.buildActivity(ChoiceLinkmanActivity_.class, choose).setup().get();
		ListView friends = (ListView) choice.findViewById(R.id.lv);
		// The only friend is the one befriended above.
		assertTrue(Jobs.until(() -> friends.getAdapter().getCount() == 1, 5000));
		Jobs.click(friends, 0);
		choice.findViewById(R.id.share).performClick();
		// The chooser's result is handed back by hand; the grid then holds three tiles: the
		// creator, the new member and the add tile.
		shadowOf(details).receiveResult(choose, shadowOf(choice).getResultCode(), shadowOf(choice).getResultIntent());
		assertTrue(Jobs.until(() -> gv.getAdapter().getCount() == 3, 5000));

		// a message in the group reaches the new member
		Jobs.editText(chat.get(), R.id.content).setText("hello team");
		chat.get().findViewById(R.id.send).performClick();
		// next skips friend requests and notices and waits up to 10 seconds; the peer is closed at
		// once, so his connection does not outlive the assertions.
		JSONObject body = two.next(10000);
		two.close();
		assertEquals("groupChat", body.getString("type"));
		assertEquals(me[0], body.getString("userid"));
		assertEquals("hello team", body.getString("content"));
		// The group id comes from the delivered message, which ties the QR check below to the
		// group the message went to.
		String groupId = body.getString("groupId");

		// the group's QR card
		details.findViewById(R.id.share).performClick();
		Intent qr = shadowOf(details).getNextStartedActivity();
		assertEquals(MyQRCodeActivity_.class.getName(), qr.getComponent().getClassName());
		assertEquals(groupId, qr.getStringExtra(com.jalvara.cloud.activity.MyQRCodeActivity.GROUP_ID));

		// quit: the chat closes, the member is gone from the group
		details.findViewById(R.id.delete).performClick();
		Jobs.confirm();
		assertTrue(Jobs.until(details::isFinishing, 5000));
		// The details screen's result code is what must make the chat finish.
		shadowOf(chat.get()).receiveResult(detailsIntent, shadowOf(details).getResultCode(), null);
		assertTrue(chat.get().isFinishing());
		// The server must list no groups left for the member who quit.
		assertEquals(0, Jobs.call("/imgroupuser/getGroupList?userID=" + me[0], null).getJSONArray("content").length());
	}

	@Test
	public void listRowsShowOnlyTheirOwnMembersAsRowsAreReused() throws Exception {
		String[] me = Jobs.member("Heads Me"), a = Jobs.member("Heads A"), b = Jobs.member("Heads B"), c = Jobs.member("Heads C");
		for (String[] m : new String[][] { me, a, b, c }) {
			// Every member gets a picture, so each member slot has an icon to load; an empty slot
			// would lower the icon count checked below.
			Jobs.call("/user/updateUserInfo", "{\"id\":\"" + m[0] + "\",\"picurl\":\"/news/pic1.png\"}");
		}
		// groups of 4, 2, 4 and 2 members, listed in that order
		Map<String, Integer> sizes = new HashMap<>();
		// Each value counts the creator plus the members named; for example, me and a give 2.
		sizes.put(Jobs.group(me[0], "Heads 1 " + me[0], a[0], b[0], c[0]), 4);
		sizes.put(Jobs.group(me[0], "Heads 2 " + me[0], a[0]), 2);
		sizes.put(Jobs.group(me[0], "Heads 3 " + me[0], a[0], b[0], c[0]), 4);
		sizes.put(Jobs.group(me[0], "Heads 4 " + me[0], b[0]), 2);
		Jobs.loginMemberWithConfig(me[1]);
		GroupChatListActivity_ list = Robolectric.buildActivity(GroupChatListActivity_.class).setup().get();
		ListView groups = Jobs.refreshableList(list, R.id.ptrlv);
		assertTrue(Jobs.until(() -> groups.getAdapter().getCount() == 4, 10000));
		// the members of each group cached, and their icon loaded
		for (String id : sizes.keySet()) {
			String cached = "http://203.0.113.10/imgroupuser/getGroupUserList?userID=" + me[0] + "&groupID=" + id;
			// Each group's row draws its icons from this cache, so all four are awaited before the
			// rows are checked.
			assertTrue(Jobs.until(() -> BaseApplication.sharedPreferences.contains(cached), 10000));
		}
		// This is the fourth slot of the first group, which has four members; it is the last icon
		// that group fills.
		ImageView fourth = (ImageView) Jobs.row(groups, 0).findViewById(R.id.grouphead4);
		// the image loader hands its answers over after a short delay of the app's clock
		for (int t = 0; t < 100 && fourth.getDrawable() == null; t++) {
			// At most 100 rounds of 100 ms of the app's clock, 10 seconds in all, before the icon
			// must be there.
			Jobs.run(100);
		}
		assertNotNull(fourth.getDrawable());

		// a short screen scrolled down and up: each row shows as many icons as its group has members
		int[] heads = { R.id.grouphead1, R.id.grouphead2, R.id.grouphead3, R.id.grouphead4 };
		Members.scrollThrough(groups, 100, () -> {
			for (int i = 0; i < groups.getChildCount(); i++) {
				// Child i on screen matches adapter item firstVisiblePosition + i, so each reused
				// view is checked against the group it now shows.
				GroupChatBean.GroupChatItem g = (GroupChatBean.GroupChatItem) groups.getAdapter()
						.getItem(groups.getFirstVisiblePosition() + i);
				int shown = 0;
				for (int head : heads) {
					shown += ((ImageView) groups.getChildAt(i).findViewById(head)).getDrawable() != null ? 1 : 0;
				}
				// The group name is the failure message, so a failure names the row whose icons
				// were wrong.
				assertEquals(g.getName(), (int) sizes.get(g.getId()), shown);
			}
		});
	}
}
