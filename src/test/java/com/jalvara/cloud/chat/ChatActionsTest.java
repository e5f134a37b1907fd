/*
 * Runs a long chat scenario between two new members, plus a check of group-file rows. The first
 * test befriends the members and puts a file on the friend's cloud disk; the friend sends it, and
 * the test then drives the chat list through preview, save, a failed and resent text, copy,
 * history after reopening, and a remark. The second test fills a group chat with twelve file
 * messages of two kinds and scrolls a short list. lastRow picks the final entry of the latest
 * DialogUtils dialog.
 */
package com.jalvara.cloud.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.jalvara.cloud.BaseApplication;
import com.jalvara.cloud.Jobs;
import com.jalvara.cloud.R;
import com.jalvara.cloud.activity.ChatActivity_;
import com.jalvara.cloud.activity.GroupChatActivity_;
import com.jalvara.cloud.activity.NewsDetailActivity;
import com.jalvara.cloud.activity.SettingRemarkActivity_;
import com.jalvara.cloud.bean.Message;
import com.jalvara.cloud.utils.DialogUtils;
import com.jalvara.cloud.utils.UIUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** In a chat: a received file (preview, save), resend after a failure, copy, the history, a remark for the friend. */
@RunWith(RobolectricTestRunner.class)
public class ChatActionsTest {

	@Test
	public void readResendCopyAndRemark() throws Exception {
		// Index 0 of each array is used as the user id, and index 1 is what the login receives.
		String[] me = Jobs.member("Act Me"), other = Jobs.member("Act Friend");
		Members.befriend(me[0], other[0]);
		// a file on the friend's disk
		Jobs.call("/yunpan/addFile?userID=" + other[0] + "&fileURI=/clouddata/act-" + other[0] + ".txt&fileName=plan.txt"
				+ "&fileSize=4&pid=-1", null);
		JSONObject disk = Jobs.call("/yunpan/getFileList?userID=" + other[0] + "&dirID=-1", null);
		// The yunid of the only file in the friend's root directory (dirID -1) is what the file
		// message refers to.
		String yunId = disk.getJSONObject("content").getJSONArray("fileList").getJSONObject(0).getString("yunid");
		Jobs.loginMemberWithConfig(me[1]);
		// Peer is the friend's own XMPP session; next() returns the bodies it receives.
		Members.Peer friend = new Members.Peer(other[0]);
		Intent i = new Intent().putExtra("userId", other[0]).putExtra("nick", "Act Friend").putExtra("picurl", "");
		ActivityController<ChatActivity_> chat = Robolectric.buildActivity(ChatActivity_.class, i).setup();
		// The friend sends after the chat is open. The content is yunid|name|size|extension,
		// URL-encoded.
		Jobs.call("/immsg/sendMsg?type=fileChat&from=" + other[0] + "&to=" + me[0] + "&content="
				+ Jobs.encode(yunId + "|plan.txt|4B|.txt") + "&seconds=0", null);
		// The application keeps each conversation's messages under the peer id. This list is the
		// one the chat screen adds to, so its size follows arrivals and sends.
		List<Message> list = BaseApplication.AllFriendsMessageMapData.get(other[0]).MessageList;
		assertTrue(Jobs.until(() -> list.size() == 1, 10000));
		ListView bubbles = Jobs.refreshableList(chat.get(), R.id.ptrlv);
		assertTrue(Jobs.rowTexts(Jobs.row(bubbles, 0)).contains("plan.txt"));

		// a tap previews the file; the long-press menu saves it to my disk
		Jobs.click(bubbles, 0);
		// A tap on a file bubble opens NewsDetailActivity with a preview URL built from my id, the
		// file's yunid and fileType=1.
		Intent preview = shadowOf(chat.get()).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), preview.getComponent().getClassName());
		assertTrue(preview.getStringExtra("url").endsWith("/preview/getPreview?userID=" + me[0] + "&fileID=" + yunId
				+ "&fileType=1"));
		Jobs.longClick(bubbles, 0);
		// For a file bubble, the last entry of the long-press dialog saves the file to my disk.
		lastRow().performClick();
		assertTrue(Jobs.until(() -> UIUtils.getString(R.string.save_success).equals(ShadowToast.getTextOfLatestToast()), 5000));

		// the server down: the message fails and shows resend; the server back, resend sends it
		String port = System.getProperty("http.proxyPort");
		// Saves the proxy port and then changes it so the app's requests fail. It is restored
		// right after the wait and before the assertion, so a failed check cannot leave it
		// changed.
		System.setProperty("http.proxyPort", "9");
		EditText content = Jobs.editText(chat.get(), R.id.content);
		content.setText("are you there");
		chat.get().findViewById(R.id.send).performClick();
		// Index 1 is the new text. State 4 is the state that goes with the visible resend icon
		// checked below.
		boolean failed = Jobs.until(() -> list.get(1).getMessageState() == 4, 10000);
		System.setProperty("http.proxyPort", port);
		assertTrue(failed);
		View anim = Jobs.row(bubbles, 1).findViewById(R.id.anim);
		assertEquals(View.VISIBLE, anim.getVisibility());
		// Tapping the resend icon sends the text again through the restored port, and the friend's
		// session must receive it.
		anim.performClick();
		assertEquals("are you there", friend.next(10000).getString("content"));
		// The Peer is local to this test and there is no @After, so it is closed here.
		friend.close();
		// After a successful resend the message must reach state 5, the same state a first send
		// reaches in ChatSendTest.
		assertTrue(Jobs.until(() -> list.get(1).getMessageState() == 5, 5000));

		// copy my text
		Jobs.row(bubbles, 1).findViewById(R.id.content).performLongClick();
		// For a text bubble, the last dialog entry copies the text to the clipboard.
		lastRow().performClick();
		ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("are you there", cm.getText().toString());

		// the history is there when the chat opens again
		chat.pause().stop().destroy();
		// Clearing the in-memory map makes the reopened chat get its two messages from stored
		// history.
		BaseApplication.AllFriendsMessageMapData.clear();
		ActivityController<ChatActivity_> again = Robolectric.buildActivity(ChatActivity_.class, i).setup();
		ListView history = Jobs.refreshableList(again.get(), R.id.ptrlv);
		assertEquals(2, history.getAdapter().getCount());

		// a remark for the friend
		again.get().findViewById(R.id.shoucang).performClick();
		// shoucang opens a popup whose remark entry leads to SettingRemarkActivity.
		Jobs.popup().findViewById(R.id.remark).performClick();
		Activity remark = Jobs.next(SettingRemarkActivity_.class);
		((EditText) remark.findViewById(R.id.remark)).setText("Buddy");
		remark.findViewById(R.id.ensure_change).performClick();
		assertTrue(Jobs.until(remark::isFinishing, 5000));
		// The server's friend list must now give the remark as the friend's nick.
		assertEquals("Buddy", Jobs.call("/im/getFriends?userID=" + me[0], null).getJSONArray("content").getJSONObject(0)
				.getString("nick"));
	}

	@Test
	public void sharedAndPlainGroupFilesKeepTheirKindAsRowsAreReused() throws Exception {
		String[] me = Jobs.member("Act Group Me"), other = Jobs.member("Act Group Two");
		// The returned group id is also the key of the group's message list.
		String groupId = Jobs.group(other[0], "Act " + other[0], me[0]);
		Jobs.loginMemberWithConfig(me[1]);
		// six files shared with the group, then six plain files
		for (String type : new String[] { "fileShareGroupChat", "fileGroupChat" }) {
			for (int n = 0; n < 6; n++) {
				// The content fields start with n, so each message is distinct within its kind.
				Jobs.call("/immsg/sendMsg?type=" + type + "&from=" + other[0] + "&to=" + groupId + "&content="
						+ Jobs.encode(n + "|" + type + n + ".txt|4B|.txt") + "&seconds=0", null);
			}
		}
		// The group's entry may not exist before the first message arrives, so the null check
		// comes first; then all 12 must be in.
		assertTrue(Jobs.until(() -> BaseApplication.AllFriendsMessageMapData.get(groupId) != null
				&& BaseApplication.AllFriendsMessageMapData.get(groupId).MessageList.size() == 12, 10000));
		Intent i = new Intent().putExtra("groupId", groupId).putExtra("nick", "Act");
		ActivityController<GroupChatActivity_> chat = Robolectric.buildActivity(GroupChatActivity_.class, i).setup();
		ListView bubbles = Jobs.refreshableList(chat.get(), R.id.ptrlv);

		// a short screen scrolled down and up: each row shows the share flag by its own kind
		Members.scrollThrough(bubbles, 300, () -> {
			for (int c = 0; c < bubbles.getChildCount(); c++) {
				// The adapter position is the first visible position plus the child index, which
				// maps each visible child to its message.
				Message m = (Message) bubbles.getAdapter().getItem(bubbles.getFirstVisiblePosition() + c);
				// The message type is used as the failure text. file_flag must show only for
				// fileShareGroupChat, so a reused row that kept the other kind's flag fails here.
				assertEquals(m.getType(), "fileShareGroupChat".equals(m.getType()) ? View.VISIBLE : View.GONE,
						bubbles.getChildAt(c).findViewById(R.id.file_flag).getVisibility());
			}
		});
	}

	/** the last row of the dialog DialogUtils shows last */
	private static View lastRow() {
		// The dialog's content frame has one child, the menu layout, and that layout's children
		// are the rows.
		ViewGroup rows = (ViewGroup) ((ViewGroup) DialogUtils.getAlertDialog().getWindow().findViewById(android.R.id.content))
				.getChildAt(0);
		return rows.getChildAt(rows.getChildCount() - 1);
	}
}
