/*
 * Exercises the disk tab of the main screen against the test server. It covers listing and folder
 * navigation, the type filter and preview; folder creation, rename, move and delete; and downloads
 * with pause and resume from the transfer list. Each test starts with disk(), which saves a login
 * in shared preferences, builds the main activity, and waits until the global id matches the
 * member. It then switches to the disk tab and waits for the root to load. answer() fills in the
 * latest name dialog.
 */
package com.jalvara.cloud.disk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvara.cloud.Global;
import com.jalvara.cloud.Jobs;
import com.jalvara.cloud.R;
import com.jalvara.cloud.activity.ChuanShuLieBiaoActivity_;
import com.jalvara.cloud.activity.MainActivity_;
import com.jalvara.cloud.activity.MoveFileActivity_;
import com.jalvara.cloud.activity.NewsDetailActivity;
import com.jalvara.cloud.manager.DownloadManager;
import com.jalvara.cloud.utils.FileUtils;
import com.jalvara.cloud.utils.SPUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/** The disk tab of the main screen: browse, filter, preview; new folder, rename, move, delete; download. */
@RunWith(RobolectricTestRunner.class)
public class DiskTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Set by disk(); the move steps deliver the picker's result to this activity, so disk() must
	 * run first.
	 */
	private Activity main;

	/** the main screen logged in as the member (as a saved login does), on the disk tab; the tab's view */
	private View disk(String usercode) {
		Jobs.host();
		// The main screen logs in from these saved values itself, as it does with a remembered
		// login.
		SPUtil.setStringData(app, "username", usercode);
		SPUtil.setStringData(app, "password", "123456");
		main = Robolectric.buildActivity(MainActivity_.class).setup().get();
		// The id is fetched separately, so the wait below can tell when the app's own login has
		// finished.
		String id = D.id(usercode);
		assertTrue(Jobs.until(() -> id.equals(Global.getId()), 20000));
		main.findViewById(R.id.yunpan).performClick();
		ViewGroup pager = (ViewGroup) main.findViewById(R.id.viewpager);
		// The disk page is found as the pager child that holds the add-file button, not by its
		// position.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).findViewById(R.id.addfile) != null) {
				View v = pager.getChildAt(i);
				ListView lv = (ListView) v.findViewById(R.id.lv);
				// readme.txt is in the seeded root, so its row shows that the root has loaded.
				assertTrue(Jobs.until(() -> Jobs.rowWith(lv, "readme.txt") >= 0, 10000));
				return v;
			}
		}
		throw new AssertionError("no disk tab");
	}

	@Test
	public void browseFilterAndPreview() throws Exception {
		View tab = disk(D.DORA);
		ListView lv = (ListView) tab.findViewById(R.id.lv);
		// folders first, then files with their sizes
		assertTrue(Jobs.rowWith(lv, "Projects") < Jobs.rowWith(lv, "readme.txt"));
		// 28B is the length of the readme text checked in the download test: "Welcome to your
		// cloud disk.\n" is 28 bytes.
		assertTrue(Jobs.rowTexts(Jobs.row(lv, Jobs.rowWith(lv, "readme.txt"))).contains("28B"));
		Jobs.click(lv, "Projects");
		assertTrue(Jobs.until(() -> Jobs.rowWith(lv, "launch.mp4") >= 0 && Jobs.rowWith(lv, "Archive") >= 0, 10000));
		// Opening Projects replaces the root's rows instead of adding to them.
		assertEquals(-1, Jobs.rowWith(lv, "readme.txt"));
		tab.findViewById(R.id.back).performClick();
		assertTrue(Jobs.until(() -> Jobs.rowWith(lv, "readme.txt") >= 0, 10000));
		// A second back press at the root leaves the list as it is and only shows a toast.
		tab.findViewById(R.id.back).performClick();
		assertEquals(app.getString(R.string.is_already_the_root_directory), ShadowToast.getTextOfLatestToast());

		// pictures of every folder
		tab.findViewById(R.id.fenlei).performClick();
		// The filter menu is a popup window, reached through the shadow of the application.
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tupian).performClick();
		assertTrue(Jobs.until(() -> Jobs.rowWith(lv, "harbour.jpg") >= 0, 10000));
		// With the picture filter on, files of other kinds are hidden, root files included.
		assertEquals(-1, Jobs.rowWith(lv, "readme.txt"));
		assertEquals(-1, Jobs.rowWith(lv, "anthem.mp3"));

		// a tap previews the stored file
		Jobs.click(lv, "harbour.jpg");
		Intent preview = Jobs.started(NewsDetailActivity.class);
		assertEquals(app.getString(R.string.preview), preview.getStringExtra("name"));
		String yunid = D.entry(Global.getId(), "harbour.jpg").getString("yunid");
		// The trailing & makes sure the whole yunid matched, not just the start of a longer id.
		assertTrue(preview.getStringExtra("url").contains("fileID=" + yunid + "&"));
		assertTrue(new String(Jobs.served(preview.getStringExtra("url")), "UTF-8").contains("harbour.jpg"));
	}

	@Test
	public void newFolderRenameMoveAndDelete() throws Exception {
		View tab = disk(D.DORA);
		ListView lv = (ListView) tab.findViewById(R.id.lv);
		// The nanoTime suffixes keep the new names apart from those of earlier runs on the same
		// server.
		String a = "Box" + System.nanoTime(), b = "Crate" + System.nanoTime(), c = "Drum" + System.nanoTime();
		for (String name : new String[] { a, b, c }) {
			tab.findViewById(R.id.addfile).performClick();
			// Each click opens a name dialog, and answer() reads the latest one, so each dialog is
			// answered before the next click.
			answer(name);
			assertTrue(Jobs.until(() -> Jobs.rowWith(lv, name) >= 0, 10000));
		}
		assertEquals(app.getString(R.string.successful_operation), ShadowToast.getTextOfLatestToast());

		// rename a through its row's bar
		View row = Jobs.row(lv, Jobs.rowWith(lv, a));
		row.findViewById(R.id.arrow_bottom).performClick();
		// Either check passes, since isShown also needs every parent to be visible.
		assertTrue(row.findViewById(R.id.ll).isShown() || row.findViewById(R.id.ll).getVisibility() == View.VISIBLE);
		row.findViewById(R.id.rename).performClick();
		// A condition that is never true turns this call into a wait, giving the rename dialog
		// time to open before it is answered.
		Jobs.until(() -> false, 200);
		answer(a + "x");
		assertTrue(Jobs.until(() -> Jobs.rowWith(lv, a + "x") >= 0, 10000));
		String me = Global.getId();
		// The new name is checked on the server too, not only in the list.
		assertTrue(D.entry(me, a + "x") != null);

		// move it into b
		Jobs.row(lv, Jobs.rowWith(lv, a + "x")).findViewById(R.id.move).performClick();
		Jobs.until(() -> false, 200);
		Intent moveIntent = Jobs.started(MoveFileActivity_.class);
		// Robolectric only records started activities, so the move screen is built here from the
		// captured intent.
		Activity move = Robolectric.buildActivity(MoveFileActivity_.class, moveIntent).setup().get();
		ListView dirs = (ListView) move.findViewById(R.id.lv);
		assertTrue(Jobs.until(() -> dirs.getAdapter() != null && Jobs.rowWith(dirs, b) >= 0, 10000));
		Jobs.click(dirs, b);
		move.findViewById(R.id.move).performClick();
		assertTrue(Jobs.until(move::isFinishing, 10000));
		assertEquals(Activity.RESULT_OK, shadowOf(move).getResultCode());
		// The main screen receives the picker's result only when it is delivered here; that reload
		// drops the moved folder from the root.
		shadowOf(main).receiveResult(moveIntent, Activity.RESULT_OK, null);
		assertTrue(Jobs.until(() -> Jobs.rowWith(lv, a + "x") < 0, 10000));
		// A successful move shows as the entry's pid equal to b's id.
		assertEquals(D.entry(me, b).getString("id"), D.entry(me, a + "x").getString("pid"));

		// inside b: the picker's back when its folders failed to load, then a move; the disk stays in b
		Jobs.click(lv, b);
		assertTrue(Jobs.until(() -> Jobs.rowWith(lv, a + "x") >= 0, 10000));
		Jobs.row(lv, Jobs.rowWith(lv, a + "x")).findViewById(R.id.move).performClick();
		Jobs.until(() -> false, 200);
		Intent again = Jobs.started(MoveFileActivity_.class);
		Activity[] failedScreen = new Activity[1];
		// Built while offline, the picker's folder list fails to load, so its back button has no
		// earlier directory to go to.
		Jobs.offline(() -> failedScreen[0] = Robolectric.buildActivity(MoveFileActivity_.class, again).setup().get());
		Activity failed = failedScreen[0];
		failed.findViewById(R.id.back).performClick();
		assertEquals(app.getString(R.string.there_is_no_previous_directory), ShadowToast.getTextOfLatestToast());
		failed.findViewById(R.id.cancel).performClick();
		// A second picker from the same intent, built online, finishes the move.
		Activity move2 = Robolectric.buildActivity(MoveFileActivity_.class, again).setup().get();
		ListView dirs2 = (ListView) move2.findViewById(R.id.lv);
		assertTrue(Jobs.until(() -> dirs2.getAdapter() != null && Jobs.rowWith(dirs2, b) >= 0, 10000));
		Jobs.click(dirs2, b);
		move2.findViewById(R.id.move).performClick();
		assertTrue(Jobs.until(move2::isFinishing, 10000));
		shadowOf(main).receiveResult(again, Activity.RESULT_OK, null);
		// After the reload the tab is still inside b: the moved entry is listed and the root's
		// readme is not.
		Jobs.run(1500);
		assertTrue(Jobs.rowWith(lv, a + "x") >= 0);
		assertEquals(-1, Jobs.rowWith(lv, "readme.txt"));
		tab.findViewById(R.id.back).performClick();
		assertTrue(Jobs.until(() -> Jobs.rowWith(lv, b) >= 0, 10000));

		// delete b with what it holds, and c before the first answer is in
		Jobs.row(lv, Jobs.rowWith(lv, b)).findViewById(R.id.delete).performClick();
		// Half a second of real time passes between the two delete clicks.
		Thread.sleep(500);
		Jobs.row(lv, Jobs.rowWith(lv, c)).findViewById(R.id.delete).performClick();
		assertTrue(Jobs.until(() -> Jobs.rowWith(lv, b) < 0 && Jobs.rowWith(lv, c) < 0, 10000));
		assertTrue(Jobs.rowWith(lv, "readme.txt") >= 0);
		assertNull(D.entry(me, b));
		assertNull(D.entry(me, c));
		// Deleting b also removed the folder that had been moved into it.
		assertNull(D.entry(me, a + "x"));
	}

	@Test
	public void downloadThenPauseResumeOpenAndDelete() throws Exception {
		View tab = disk(D.DORA);
		ListView lv = (ListView) tab.findViewById(R.id.lv);
		// Downloads are expected in the app's file directory under their disk names.
		File readme = new File(FileUtils.getFileDir() + "readme.txt"), atlas = new File(FileUtils.getFileDir() + "atlas.pdf");
		Jobs.row(lv, Jobs.rowWith(lv, "readme.txt")).findViewById(R.id.download).performClick();
		assertTrue(Jobs.until(() -> app.getString(R.string.download_successfully).equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertEquals("Welcome to your cloud disk.\n", new String(Files.readAllBytes(readme.toPath()), "UTF-8"));
		Jobs.row(lv, Jobs.rowWith(lv, "readme.txt")).findViewById(R.id.download).performClick();
		// A second download of a file that is already there only shows a toast.
		assertTrue(Jobs.until(() -> app.getString(R.string.file_already_exist).equals(ShadowToast.getTextOfLatestToast()), 10000));

		// a big one, paused from the transfer list and resumed there
		byte[] whole = "Atlas of the harbour, page after page of charts and tables.\n".repeat(100000).getBytes("UTF-8");
		// whole is the expected atlas.pdf content: a 60-byte line repeated 100000 times, 6,000,000
		// bytes, long enough to pause partway.
		Jobs.row(lv, Jobs.rowWith(lv, "atlas.pdf")).findViewById(R.id.download).performClick();
		// A non-empty download map shows the transfer has started before the transfer list is
		// opened.
		assertTrue(Jobs.until(() -> !DownloadManager.getInstance(app).getDownloadMap().isEmpty(), 10000));
		tab.findViewById(R.id.shoucang).performClick();
		Activity list = Jobs.next(ChuanShuLieBiaoActivity_.class);
		list.findViewById(R.id.download_tv).performClick();
		ListView dl = (ListView) list.findViewById(R.id.download_lv);
		View downloading = Jobs.row(dl, Jobs.rowWith(dl, "atlas.pdf"));
		TextView state = (TextView) downloading.findViewById(R.id.state);
		// Tapping the state label pauses the download, after which the label offers to start it
		// again.
		state.performClick();
		assertEquals(app.getString(R.string.start), state.getText().toString());
		Jobs.run(300);
		long paused = atlas.length();
		// Paused short of the full length, and the size is unchanged 300 ms later, so nothing is
		// written while paused.
		assertTrue(paused < whole.length);
		Jobs.run(300);
		assertEquals(paused, atlas.length());
		state.performClick();
		assertEquals(app.getString(R.string.pause), state.getText().toString());
		// After resuming, the file must reach the full length and show the success toast.
		assertTrue(Jobs.until(() -> atlas.length() == whole.length
				&& app.getString(R.string.download_successfully).equals(ShadowToast.getTextOfLatestToast()), 20000));
		assertTrue(Arrays.equals(whole, Files.readAllBytes(atlas.toPath())));

		// downloaded files: open one, delete one
		list = Robolectric.buildActivity(ChuanShuLieBiaoActivity_.class, new Intent()).setup().get();
		ListView done = (ListView) list.findViewById(R.id.download_lv);
		assertTrue(D.texts(done).contains(app.getString(R.string.downloaded)));
		Jobs.click(done, "atlas.pdf");
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		// Comparing canonical paths keeps relative parts or links on either side from causing a
		// false mismatch.
		assertEquals(atlas.getCanonicalPath(), new File(open.getData().getPath()).getCanonicalPath());
		Jobs.longClick(done, Jobs.rowWith(done, "readme.txt"));
		Jobs.confirm();
		// Deleting from the list removes the file from storage as well as the row.
		assertFalse(readme.exists());
		assertEquals(-1, Jobs.rowWith(done, "readme.txt"));
	}

	/** the bytes of a stored file as the stand-in serves them */
	static byte[] served(String yunid) throws Exception {
		// The server turns the yunid into a file path, which is then fetched from the fixed host.
		String path = Jobs.call("/yunpan/getFilePath?userID=" + Global.getId() + "&yunID=" + yunid, null)
				.getJSONObject("content").getString("filepath");
		return Jobs.served("http://203.0.113.1" + path);
	}

	/** types into the name dialog shown last and presses OK */
	private static void answer(String text) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// The cast expects the dialog's view to be the EditText itself.
		EditText input = (EditText) shadowOf(d).getView();
		input.setText(text);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}
}
