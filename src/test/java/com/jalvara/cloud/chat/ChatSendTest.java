/*
 * Sends each kind of chat message to a friend and reads what arrives at the friend's own XMPP
 * session. open() befriends the members, logs in the sender, starts a Peer for the friend and
 * opens the chat. The Peer is kept in a field so that tearDown closes it even when a test fails.
 * Each send is checked twice: by the JSON body the friend receives, and by the message's state in
 * the shared list the chat screen draws from.
 */
package com.jalvara.cloud.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.jalvara.cloud.BaseApplication;
import com.jalvara.cloud.Jobs;
import com.jalvara.cloud.R;
import com.jalvara.cloud.activity.ChatActivity;
import com.jalvara.cloud.activity.ChatActivity_;
import com.jalvara.cloud.activity.UploadFileActivity_;
import com.jalvara.cloud.bean.Message;
import com.jalvara.cloud.manager.AudioManager;
import com.jalvara.cloud.utils.FileUtils;
import com.jalvara.cloud.view.AudioRecoderButton;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** What the member sends from the chat screen reaches the friend's own XMPP login through the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChatSendTest {

	/**
	 * Set by open(). It stays null if a test fails before then, and tearDown allows for that.
	 */
	private Members.Peer friend;

	@After
	public void tearDown() {
		if (friend != null) {
			friend.close();
		}
	}

	private ChatActivity open(String[] me, String[] other) throws Exception {
		Members.befriend(me[0], other[0]);
		Jobs.loginMemberWithConfig(me[1]);
		friend = new Members.Peer(other[0]);
		Intent i = new Intent().putExtra("userId", other[0]).putExtra("nick", "Friend").putExtra("picurl", "");
		return Robolectric.buildActivity(ChatActivity_.class, i).setup().get();
	}

	@Test
	public void textWithEmojiPhotoAndVoiceReachTheFriend() throws Exception {
		String[] me = Jobs.member("Send Me"), other = Jobs.member("Send Friend");
		ChatActivity chat = open(me, other);
		List<Message> list = BaseApplication.AllFriendsMessageMapData.get(other[0]).MessageList;

		// text and a face from the face pager
		EditText content = Jobs.editText(chat, R.id.content);
		content.setText("hi ");
		// Puts the cursor after "hi " so the face is inserted at the end.
		content.setSelection(3);
		chat.findViewById(R.id.emoticons_iv).performClick();
		// The face grid may only appear after the tap, so the test waits for it. The result is not
		// asserted; if the grid never appears, the cast below fails.
		Jobs.until(() -> chat.findViewById(R.id.chart_face_gv) != null, 2000);
		((GridView) chat.findViewById(R.id.chart_face_gv)).performItemClick(null, 0, 0);
		chat.findViewById(R.id.send).performClick();
		// The message is already in state 1 right after the tap, before the friend has received
		// anything.
		assertEquals(1, list.get(0).getMessageState());
		JSONObject body = friend.next(10000);
		assertEquals("chat", body.getString("type"));
		assertEquals(me[0], body.getString("userid"));
		// The first face becomes the text [f001] at the cursor.
		assertEquals("hi [f001]", body.getString("content"));
		assertTrue(Jobs.until(() -> list.get(0).getMessageState() == 5, 5000));

		// a photo: uploaded, then sent as its server path, which the stand-in serves
		chat.findViewById(R.id.pickphoto).performClick();
		Intent pick = shadowOf(chat).getNextStartedActivity();
		// The photo picker is asked with a type extra of 2.
		assertEquals(2, pick.getIntExtra("type", 0));
		File photo = Members.photo();
		// The picker's answer carries the file path in photo_path. The chat uploads the file and
		// sends its server path as content.
		shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("photo_path", photo.getPath()));
		body = friend.next(10000);
		assertEquals("imgChat", body.getString("type"));
		// Only the sizes are compared here, not the bytes.
		assertEquals(photo.length(), Jobs.served("http://203.0.113.1" + body.getString("content")).length);

		// voice: hold the button over a second (the test writes what the microphone would)
		chat.findViewById(R.id.audio).performClick();
		AudioRecoderButton button = (AudioRecoderButton) chat.findViewById(R.id.audio_button);
		// DOWN, long-click, 1.4 s of run time, then UP holds the button past one second, so
		// seconds must come out at least 1.
		button.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, 5, 0));
		button.performLongClick();
		Jobs.run(1400);
		// There is no microphone, so three bytes are written into the file AudioManager records
		// to. The served file must then be exactly those 3 bytes.
		Files.write(new File(AudioManager.getInstance(FileUtils.getAudioDir()).getFilePath()).toPath(), new byte[] { 1, 2, 3 });
		button.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
		body = friend.next(10000);
		assertEquals("audioChat", body.getString("type"));
		assertTrue(body.getInt("seconds") >= 1);
		assertEquals(3, Jobs.served("http://203.0.113.1" + body.getString("content")).length);
		// Text, photo and voice make three messages, all delivered.
		assertTrue(Jobs.until(() -> list.size() == 3 && list.get(2).getMessageState() == 5, 5000));
		assertEquals(3, Jobs.refreshableList(chat, R.id.ptrlv).getAdapter().getCount());

		// no longer friends: the server refuses the next text, which then shows the resend icon
		Jobs.call("/im/removeFriend?userID=" + other[0] + "&friendID=" + me[0], null);
		chat.findViewById(R.id.audio).performClick();
		content.setText("still there?");
		chat.findViewById(R.id.send).performClick();
		// The refused message is the fourth in the list and must end in state 4, with its resend
		// icon visible.
		assertTrue(Jobs.until(() -> list.size() == 4 && list.get(3).getMessageState() == 4, 5000));
		View anim = Jobs.row(Jobs.refreshableList(chat, R.id.ptrlv), 3).findViewById(R.id.anim);
		assertEquals(View.VISIBLE, anim.getVisibility());
	}

	@Test
	public void cloudDiskFileReachesTheFriend() throws Exception {
		String[] me = Jobs.member("File Me"), other = Jobs.member("File Friend");
		String path = "/clouddata/chat-" + me[0] + ".txt";
		Jobs.call("/yunpan/addFile?userID=" + me[0] + "&fileURI=" + path + "&fileName=notes.txt&fileSize=5&pid=-1", null);
		ChatActivity chat = open(me, other);

		chat.findViewById(R.id.file).performClick();
		Activity upload = Jobs.next(UploadFileActivity_.class);
		ListView lv = (ListView) upload.findViewById(R.id.lv);
		// The list shows the member's cloud files; the test waits until the one added above is
		// there.
		assertTrue(Jobs.until(() -> lv.getAdapter().getCount() > 0, 10000));
		Jobs.click(lv, 0);
		upload.findViewById(R.id.upload).performClick();
		JSONObject body = friend.next(10000);
		assertEquals("fileChat", body.getString("type"));
		// The split pattern escapes | because it is a regex; index 1 is the file name and index 3
		// the extension.
		String[] parts = body.getString("content").split("\\|");
		assertEquals("notes.txt", parts[1]);
		assertEquals(".txt", parts[3]);
		// The upload page finishes once it has sent the file.
		assertTrue(upload.isFinishing());
	}
}
