/*
 * Covers the member's list screens: collections, download history, own topic shares, friend-circle
 * shares, and the hub's conversations and contacts. Each test sets up data through direct server
 * calls or the seeded members, builds the screen, and waits for a row with a given text. Taps are
 * checked by the screen and extras they start. Long presses with confirm are checked by the row
 * leaving the list and, where asked, the server. Some tests also show that a load or pull made
 * offline leaves the list usable afterwards.
 */
package com.jalvara.cloud.disk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.jalvara.cloud.Jobs;
import com.jalvara.cloud.R;
import com.jalvara.cloud.activity.ChatActivity_;
import com.jalvara.cloud.activity.CollectActivity_;
import com.jalvara.cloud.activity.DataDetailsActivity_;
import com.jalvara.cloud.activity.DownloadHistoryActivity_;
import com.jalvara.cloud.activity.FriendShareTongDaoGuanActivity_;
import com.jalvara.cloud.activity.MyShareActivity_;
import com.jalvara.cloud.activity.MyShareTongDaoGuanActivity_;
import com.jalvara.cloud.activity.PingLun2Activitiy_;
import com.jalvara.cloud.activity.PingLunActivitiy_;
import com.jalvara.cloud.activity.TongDaoGuanActivity_;
import com.jalvara.cloud.view.pulltorefreshview.PullToRefreshListView;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The member's lists: collections, download history, topic shares, friend-circle shares, the TongDaoGuan hub. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {

	private final Application app = RuntimeEnvironment.getApplication();

	private static ListView list(Class<? extends Activity> c) {
		Activity a = Robolectric.buildActivity(c).setup().get();
		// The rows live in the inner list of the ptrlv pull-to-refresh view.
		return ((PullToRefreshListView) a.findViewById(R.id.ptrlv)).getRefreshableView();
	}

	private static boolean shows(ListView lv, String text) {
		return Jobs.until(() -> Jobs.rowWith(lv, text) >= 0, 10000);
	}

	/** drags the list up past its end and lets go, as a finger does */
	private static void pullUp(ListView lv) {
		// The list's grandparent is taken as the pull-to-refresh view that wraps it.
		Jobs.pull((PullToRefreshListView) lv.getParent().getParent(), true);
	}

	@Test
	public void collectionsOpenAndGo() throws Exception {
		String me = D.login(D.DORA), name = "Collected " + System.nanoTime(), name2 = name + " too";
		for (String n : new String[] { name, name2 }) {
			// The first collection points at data 4 and the second at data 2; n == name compares
			// references, which holds only for the array's own first element.
			Jobs.call("/collectibles/addCollect", "{\"collectuserid\":\"" + me + "\",\"collectionid\":\"" + (n == name ? "4" : "2")
					+ "\",\"content\":\"" + n + "\",\"collectiontype\":\"3\"}");
		}
		ListView lv = list(CollectActivity_.class);
		assertTrue(shows(lv, name));
		Jobs.click(lv, name);
		// Tapping a collection opens data details with its collectionid, 4 here, as dataid.
		assertEquals("4", Jobs.started(DataDetailsActivity_.class).getStringExtra("dataid"));
		// two deleted one after the other, the first answer not yet in when the second is asked
		Jobs.longClick(lv, Jobs.rowWith(lv, name));
		Jobs.confirm();
		Thread.sleep(500);
		Jobs.longClick(lv, Jobs.rowWith(lv, name2));
		Jobs.confirm();
		assertTrue(Jobs.until(() -> Jobs.rowWith(lv, name) < 0 && Jobs.rowWith(lv, name2) < 0, 10000));
		// No collection on the server still contains name, and since name is a prefix of name2,
		// that covers both.
		assertTrue(!Jobs.call("/collectibles/getCollectList", "{\"userid\":\"" + me + "\"}").toString().contains(name));
	}

	@Test
	public void downloadHistoryLeadsToTheData() throws Exception {
		String me = D.login(D.DORA);
		// Recording a download of data 2 puts it in the history, where freight-rates.txt is
		// expected to be its file.
		Jobs.call("/dataCenter/downloadData?dataid=2&userid=" + me, null);
		ListView lv = list(DownloadHistoryActivity_.class);
		assertTrue(shows(lv, "freight-rates.txt"));
		// a pull-up that fails does not keep the list from being pulled again
		Jobs.offline(() -> pullUp(lv));
		// The toast is reset so the check below reads only what the second pull showed.
		ShadowToast.reset();
		pullUp(lv);
		assertTrue(Jobs.toast(R.string.not_more_data));
		// The row's type view, not the row itself, leads to data details.
		Jobs.row(lv, Jobs.rowWith(lv, "freight-rates.txt")).findViewById(R.id.type).performClick();
		assertEquals("2", Jobs.started(DataDetailsActivity_.class).getStringExtra("dataid"));
	}

	@Test
	public void myTopicSharesOpenAndDelete() throws Exception {
		D.login(D.DORA);
		ActivityController<MyShareActivity_> screen = Robolectric.buildActivity(MyShareActivity_.class).setup();
		// The controller is kept so the screen can be paused and resumed later.
		ListView lv = Jobs.refreshableList(screen.get(), R.id.ptrlv);
		assertTrue(shows(lv, "Dora's fair report"));
		Jobs.click(lv, "Dora's fair report");
		// The shareid is kept to ask the server about the same topic after it is deleted.
		String id = Jobs.started(PingLunActivitiy_.class).getStringExtra("shareid");
		// back from the comments with the server away: the list shows no row the screen no longer holds
		Jobs.offline(() -> screen.pause().resume());
		// With the reload failing while offline, the list draws no rows at all.
		assertEquals(0, lv.getChildCount());
		screen.pause().resume();
		assertTrue(shows(lv, "Dora's fair report"));
		Jobs.longClick(lv, Jobs.rowWith(lv, "Dora's fair report"));
		Jobs.confirm();
		assertTrue(Jobs.until(() -> Jobs.rowWith(lv, "Dora's fair report") < 0, 10000));
		assertEquals(app.getString(R.string.remove_success), ShadowToast.getTextOfLatestToast());
		assertEquals("111111", Jobs.call("/topic/deletetopic?id=" + id, null).optString("result"));
	}

	@Test
	public void friendCircleSharesMineAndFriends() throws Exception {
		D.login(D.DORA);
		// Only the comments screen starting is checked for a friend's share.
		ListView friends = list(FriendShareTongDaoGuanActivity_.class);
		assertTrue(shows(friends, "Dan at the market"));
		Jobs.click(friends, "Dan at the market");
		Jobs.started(PingLun2Activitiy_.class);

		ListView mine = list(MyShareTongDaoGuanActivity_.class);
		assertTrue(shows(mine, "Dora's new desk"));
		// a pull-up that fails does not keep the list from being pulled again
		Jobs.offline(() -> pullUp(mine));
		ShadowToast.reset();
		pullUp(mine);
		assertTrue(Jobs.toast(R.string.not_more_data));
		// The member's own list does not include the friend's share.
		assertEquals(-1, Jobs.rowWith(mine, "Dan at the market"));
		Jobs.longClick(mine, Jobs.rowWith(mine, "Dora's new desk"));
		Jobs.confirm();
		assertTrue(Jobs.until(() -> Jobs.rowWith(mine, "Dora's new desk") < 0, 10000));
		assertEquals(app.getString(R.string.successful_operation), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void hubConversationsAndContacts() throws Exception {
		// The ids come from the login endpoint directly, so reading them before the app's login
		// leaves the app logged in as DORA.
		String dan = D.id(D.DAN), dex = D.id(D.DEX);
		String me = D.login(D.DORA);
		String text = "hello " + System.nanoTime();
		Jobs.call("/immsg/sendMsg?type=chat&from=" + dan + "&to=" + me + "&content=" + Jobs.encode(text) + "&seconds=0", null);
		// Time for the message to reach the app before the hub reads its conversations.
		Jobs.run(1500);
		Activity hub = Robolectric.buildActivity(TongDaoGuanActivity_.class).setup().get();
		ListView msgs = (ListView) hub.findViewById(R.id.lv1);
		assertTrue(shows(msgs, text));
		Jobs.click(msgs, text);
		// The conversation opens a chat whose userId is the sender's id.
		assertEquals(dan, Jobs.started(ChatActivity_.class).getStringExtra("userId"));
		Jobs.longClick(msgs, Jobs.rowWith(msgs, text));
		Jobs.confirm();
		assertTrue(Jobs.until(() -> Jobs.rowWith(msgs, text) < 0, 5000));

		hub.findViewById(R.id.linkman).performClick();
		ListView contacts = (ListView) hub.findViewById(R.id.lv2);
		// Dan's contact row comes after the friend header row.
		assertTrue(shows(contacts, "Dex") && Jobs.rowWith(contacts, "Dan") > Jobs.rowWith(contacts, app.getString(R.string.friend)));
		Jobs.click(contacts, "Dan");
		Intent chat = Jobs.started(ChatActivity_.class);
		assertEquals(dan, chat.getStringExtra("userId"));
		Jobs.longClick(contacts, Jobs.rowWith(contacts, "Dex"));
		Jobs.confirm();
		assertTrue(Jobs.until(() -> Jobs.rowWith(contacts, "Dex") < 0, 10000));
		assertEquals(app.getString(R.string.successful_operation), ShadowToast.getTextOfLatestToast());
		JSONArray left = Jobs.call("/im/getFriends?userID=" + me, null).getJSONArray("content");
		// The removal is checked on the server: Dex's id is gone from the member's friends.
		assertTrue(!left.toString().contains(dex));
	}
}
