/*
 * Checks how the app handles three kinds of incoming traffic for a logged-in member: a one-to-one
 * chat, an audio message in a group, and a friend request. The server is told to send each one,
 * and the test waits until a broadcast keyed addFriendMsg appears. It then inspects
 * BaseApplication's in-memory message map, its unread counters, the database helper and the keys
 * of all broadcasts. keys() collects the key extra of every broadcast sent with
 * XMPP_UP_MESSAGE_ACTION so far.
 */
package com.jalvara.cloud.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.jalvara.cloud.BaseApplication;
import com.jalvara.cloud.Jobs;
import com.jalvara.cloud.bean.Message;
import com.jalvara.cloud.bean.NewFriendBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** XmppConnection's receiving side, through the stand-in and Prosody: each kind stored, counted, broadcast. */
@RunWith(RobolectricTestRunner.class)
public class XmppReceiveTest {

	@Test
	public void chatGroupChatAndFriendRequestAreStoredCountedAndBroadcast() throws Exception {
		String[] me = Jobs.member("Recv Me"), other = Jobs.member("Recv Friend"), asker = Jobs.member("Recv Asker");
		// The friendship and the group, with the member in it, exist before login, so the app
		// joins both as the member.
		Members.befriend(me[0], other[0]);
		String groupId = Jobs.group(other[0], "Recv " + other[0], me[0]);
		Jobs.loginMemberWithConfig(me[1]);
		Jobs.call("/immsg/sendMsg?type=chat&from=" + other[0] + "&to=" + me[0] + "&content=one&seconds=0", null);
		// The audio message's content is an encoded path and its seconds value is 4, which the
		// group checks below read back.
		Jobs.call("/immsg/sendMsg?type=audioGroupChat&from=" + other[0] + "&to=" + groupId + "&content="
				+ Jobs.encode("/imdata/v.amr") + "&seconds=4", null);
		Jobs.call("/im/addFriend?userID=" + asker[0] + "&friendID=" + me[0], null);
		// The friend request is sent last, so its broadcast is the point the test waits for before
		// checking the two earlier messages.
		assertTrue(Jobs.until(() -> keys().contains("addFriendMsg"), 10000));

		// 1:1: under the sender's id, in the database and the counters
		List<Message> chat = BaseApplication.AllFriendsMessageMapData.get(other[0]).MessageList;
		// New messages are appended, so the last element is the one just received.
		Message m = chat.get(chat.size() - 1);
		assertEquals("IN", m.getInOrOut());
		assertEquals("chat", m.getType());
		assertEquals("one", m.getContent());
		assertEquals(1, BaseApplication.getNewMessageCount(other[0]));
		// group: under the group's id, the sender kept as userid
		List<Message> group = BaseApplication.AllFriendsMessageMapData.get(groupId).MessageList;
		m = group.get(group.size() - 1);
		assertEquals("audioGroupChat", m.getType());
		assertEquals(other[0], m.getUserid());
		assertEquals(4, m.getSeconds());
		assertEquals(1, BaseApplication.getNewMessageCount(groupId));
		// The total is the sum of the two conversation counters, 1 + 1.
		assertEquals(2, BaseApplication.getNewMessageCount());
		// Emptying the in-memory map before the database reads shows that both messages were also
		// persisted.
		BaseApplication.AllFriendsMessageMapData.clear();
		assertEquals(1, BaseApplication.dbHelper.getChatMsg(other[0]));
		assertEquals(1, BaseApplication.dbHelper.getGroupChatMsg(groupId));
		// friend request: a stored request, no counter
		List<NewFriendBean> requests = BaseApplication.dbHelper.getAddFriend();
		assertEquals(1, requests.size());
		assertEquals(asker[0], requests.get(0).getId());
		assertEquals("Recv Asker", requests.get(0).getTitle());
		// Still 2 after the friend request, which shows requests do not add to the unread total.
		assertEquals(2, BaseApplication.getNewMessageCount());
		// each broadcast with its key (the agreed request came as a notice)
		assertTrue(keys().containsAll(List.of(other[0], groupId, "addFriendMsg", BaseApplication.SYSMSG)));
	}

	private static List<String> keys() {
		List<String> keys = new ArrayList<>();
		// The shadow keeps every broadcast sent so far, so a key stays in the list once sent, and
		// repeated keys are kept.
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if (BaseApplication.XMPP_UP_MESSAGE_ACTION.equals(i.getAction())) {
				keys.add(i.getStringExtra("key"));
			}
		}
		return keys;
	}
}
