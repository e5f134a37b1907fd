/*
 * Checks, on Robolectric, that chat messages saved through DbHelper are read back per friend and
 * per group for the member named in BaseApplication.user, and that deleting one conversation
 * leaves the others. Each test fills the store through the save helper, then checks counts from
 * DbHelper's getters and message lists from BaseApplication.getOneFridenMessages.
 */
package com.jalvara.db;

import static org.junit.Assert.assertEquals;

import com.jalvara.cloud.BaseApplication;
import com.jalvara.cloud.bean.Message;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The chat records kept on the phone. */
@RunWith(RobolectricTestRunner.class)
public class DbHelperTest {

	private DbHelper db;

	@Before
	public void setUp() {
		// Set again before every test because the field is static and the first test switches it
		// to member2.
		BaseApplication.user = "member1";
		db = BaseApplication.dbHelper;
	}

	private void save(String type, String userid, String groupId, String content, String inOrOut) {
		Message msg = new Message();
		msg.setType(type);
		msg.setUserid(userid);
		msg.setGroupId(groupId);
		msg.setContent(content);
		msg.setInOrOut(inOrOut);
		msg.setMsgTime("2026-12-14 10:00:00");
		db.saveChatMsg(msg);
	}

	private List<Message> messages(String key) {
		return BaseApplication.getOneFridenMessages(key).MessageList;
	}

	@Test
	public void recordsAreReadBackPerFriendAndPerGroupOldestFirst() {
		save("chat", "f1", null, "hello", "OUT");
		save("groupChat", "f2", "g1", "hi all", "IN");
		save("imgChat", "f1", null, "/im/a.jpg", "IN");
		save("sysMsg", "f1", null, "notice", "IN");

		// Only the chat and imgChat rows count for f1; its sysMsg row is left out.
		assertEquals(2, db.getChatMsg("f1"));
		// Every row has the same msgTime, so hello coming before the image follows from save order
		// alone.
		assertEquals("hello", messages("f1").get(0).getContent());
		assertEquals("/im/a.jpg", messages("f1").get(1).getContent());
		assertEquals("IN", messages("f1").get(1).getInOrOut());

		assertEquals(1, db.getGroupChatMsg("g1"));
		assertEquals("f2", messages("g1").get(0).getUserid());

		// another member on the same phone sees none of them
		BaseApplication.user = "member2";
		assertEquals(0, db.getChatMsg("f1"));
	}

	@Test
	public void deletingAConversationKeepsTheOthers() {
		save("chat", "f1", null, "one", "OUT");
		save("groupChat", "f1", "g1", "two", "IN");
		save("addFriendMsg", "f1", null, "", "IN");

		// The groupChat row is also from f1, yet deleting by userid leaves it and the addFriendMsg
		// row in place.
		db.deleteChatMsgByUserid("f1");
		assertEquals(0, db.getChatMsg("f1"));
		assertEquals(1, db.getGroupChatMsg("g1"));
		assertEquals(1, db.getAddFriend().size());

		db.deleteChatMsgByGroupid("g1");
		db.deleteAddFriend("f1");
		BaseApplication.AllFriendsMessageMapData.clear();
		assertEquals(0, db.getGroupChatMsg("g1"));
		assertEquals(0, db.getAddFriend().size());
	}
}
