/*
 * Tests the disk file picker in each mode its type extra selects. fileChat and fileGroupChat send
 * the chosen file as a message, selectFile returns it as the result, and fileShareGroupChat adds
 * files to a group's shared list. picker() builds the picker and waits for the root, and choose()
 * taps a row and presses upload. lastMessage() scans the server's /stub/chat messages from newest
 * to oldest. The second test also previews a shared file and checks that only the member's own
 * shares can be removed.
 */
package com.jalvara.cloud.disk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.jalvara.cloud.Jobs;
import com.jalvara.cloud.R;
import com.jalvara.cloud.activity.GroupShareActivity_;
import com.jalvara.cloud.activity.NewsDetailActivity;
import com.jalvara.cloud.activity.UploadFileActivity_;
import com.jalvara.cloud.bean.FileInfo;
import com.jalvara.cloud.view.pulltorefreshview.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Disk files picked for a chat, a group chat and a library upload; a group's shared files. */
@RunWith(RobolectricTestRunner.class)
public class PickShareTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/** the picker as the calling screen starts it, showing the disk's root */
	private static Activity picker(Intent i) {
		// Built from the caller's intent, whose type extra decides what upload does.
		Activity a = Robolectric.buildActivity(UploadFileActivity_.class, i).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.lv);
		assertTrue(Jobs.until(() -> Jobs.rowWith(lv, "readme.txt") >= 0, 10000));
		return a;
	}

	private static void choose(Activity picker, String name) {
		ListView lv = (ListView) picker.findViewById(R.id.lv);
		Jobs.click(lv, name);
		picker.findViewById(R.id.upload).performClick();
	}

	/** the last message the stand-in relayed of this type */
	private static JSONObject lastMessage(String type) {
		JSONArray all = Jobs.call("/stub/chat", null).optJSONArray("messages");
		// Scanning from the end returns the newest message of that type, or null if there is none.
		for (int i = all.length() - 1; i >= 0; i--) {
			if (type.equals(all.optJSONObject(i).optString("type"))) {
				return all.optJSONObject(i);
			}
		}
		return null;
	}

	@Test
	public void pickForChatGroupChatAndLibrary() throws Exception {
		String me = D.login(D.DORA), dan = D.id(D.DAN);
		String yunid = D.entry(me, "readme.txt").getString("yunid");
		String group = Jobs.group(me, "Pickers" + System.nanoTime());

		// nothing chosen
		Activity a = picker(new Intent().putExtra("type", "fileChat").putExtra("userId", dan));
		// Upload with nothing chosen shows a notice and leaves the picker open.
		a.findViewById(R.id.upload).performClick();
		assertEquals(app.getString(R.string.upload_notification), ShadowToast.getTextOfLatestToast());
		choose(a, "readme.txt");
		assertTrue(a.isFinishing());
		assertTrue(Jobs.until(() -> lastMessage("fileChat") != null
				&& lastMessage("fileChat").optString("content").startsWith(yunid + "|readme.txt|"), 10000));
		assertEquals(dan, lastMessage("fileChat").optString("to"));

		a = picker(new Intent().putExtra("type", "fileGroupChat").putExtra("groupId", group));
		// The picture filter is turned on before choosing, which is what brings harbour.jpg into
		// the list.
		a.findViewById(R.id.tupian).performClick();
		ListView lv = (ListView) a.findViewById(R.id.lv);
		assertTrue(Jobs.until(() -> Jobs.rowWith(lv, "harbour.jpg") >= 0, 10000));
		choose(a, "harbour.jpg");
		assertTrue(Jobs.until(() -> lastMessage("fileGroupChat") != null
				&& lastMessage("fileGroupChat").optString("content").endsWith("|harbour.jpg|25B|.jpg")
				&& group.equals(lastMessage("fileGroupChat").optString("to")), 10000));

		a = picker(new Intent().putExtra("type", "selectFile"));
		// a file tapped again is no longer chosen
		ShadowToast.reset();
		// This tap chooses readme.txt, and the tap inside choose() unchooses it, so upload finds
		// nothing chosen.
		Jobs.click((ListView) a.findViewById(R.id.lv), "readme.txt");
		choose(a, "readme.txt");
		assertEquals(app.getString(R.string.upload_notification), ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		choose(a, "anthem.mp3");
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		// In selectFile mode the chosen file comes back as a FileInfo under data instead of being
		// sent.
		FileInfo picked = (FileInfo) shadowOf(a).getResultIntent().getSerializableExtra("data");
		assertEquals(D.entry(me, "anthem.mp3").getString("yunid"), picked.getYunid());
	}

	@Test
	public void groupShareListPreviewAddAndRemoveOwn() throws Exception {
		String dan = D.id(D.DAN);
		String me = D.login(D.DORA);
		String group = Jobs.group(me, "Sharers" + System.nanoTime());
		// Dan's file is shared to the group directly on the server, so the group holds a share the
		// member does not own.
		Jobs.call("/groupshare/addGroupShare?userID=" + dan + "&yunFileID=" + D.entry(dan, "prices.xls").getString("yunid")
				+ "&groupID=" + group, null);
		Activity share = Robolectric.buildActivity(GroupShareActivity_.class,
				new Intent().putExtra("groupId", group)).setup().get();
		ListView lv = ((PullToRefreshListView) share.findViewById(R.id.ptrlv)).getRefreshableView();
		assertTrue(Jobs.until(() -> Jobs.rowWith(lv, "prices.xls") >= 0, 10000));
		// Row 0 is Dan's share, the only one so far, and it shows his name.
		assertTrue(Jobs.rowTexts(Jobs.row(lv, 0)).contains("Dan"));

		// add two of mine through the picker
		share.findViewById(R.id.share).performClick();
		Intent pick = Jobs.started(UploadFileActivity_.class);
		assertEquals("fileShareGroupChat", pick.getStringExtra("type"));
		Activity a = picker(pick);
		ListView files = (ListView) a.findViewById(R.id.lv);
		Jobs.click(files, "readme.txt");
		// readme.txt is tapped here and anthem.mp3 in choose(); both later appear, so this mode
		// adds every chosen file.
		choose(a, "anthem.mp3");
		assertTrue(Jobs.until(a::isFinishing, 10000));
		assertEquals(app.getString(R.string.upload_success), ShadowToast.getTextOfLatestToast());
		// The share screen reloads its list only when the picker's result is delivered to it.
		shadowOf(share).receiveResult(pick, Activity.RESULT_OK, null);
		assertTrue(Jobs.until(() -> Jobs.rowWith(lv, "readme.txt") >= 0 && Jobs.rowWith(lv, "anthem.mp3") >= 0, 10000));

		// preview a shared file
		Jobs.click(lv, "readme.txt");
		Intent preview = Jobs.started(NewsDetailActivity.class);
		assertTrue(preview.getStringExtra("url").contains("fileID=" + D.entry(me, "readme.txt").getString("yunid") + "&"));
		// The default of true makes a missing extra fail this check, so the extra must be present
		// and false.
		assertFalse(preview.getBooleanExtra("cache", true));

		// Dan's file stays; mine goes
		Jobs.longClick(lv, Jobs.rowWith(lv, "prices.xls"));
		Jobs.confirm();
		// Removing Dan's share is refused with a toast, and his row stays.
		assertEquals(app.getString(R.string.remove_file_fail_notification), ShadowToast.getTextOfLatestToast());
		Jobs.longClick(lv, Jobs.rowWith(lv, "readme.txt"));
		Jobs.confirm();
		assertTrue(Jobs.until(() -> Jobs.rowWith(lv, "readme.txt") < 0, 10000));
		assertEquals(app.getString(R.string.remove_success), ShadowToast.getTextOfLatestToast());
		JSONArray left = Jobs.call("/groupshare/getGroupShare?userID=" + me + "&groupID=" + group, null).getJSONArray("content");
		// Two shares remain: Dan's prices.xls and the member's anthem.mp3.
		assertEquals(2, left.length());
	}
}
