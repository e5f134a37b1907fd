/*
 * Drives the transfer list screen end to end. A picked photo is uploaded and must reach the disk
 * with identical served bytes. A file in the app's file directory is synced from the download tab,
 * and a completed upload record is then deleted. Whether a transfer has finished is judged by its
 * row's position relative to the completed-upload label. Rebuilding the activity shows what was
 * kept on the phone.
 */
package com.jalvara.cloud.disk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.jalvara.cloud.Jobs;
import com.jalvara.cloud.R;
import com.jalvara.cloud.activity.ChuanShuLieBiaoActivity_;
import com.jalvara.cloud.activity.SelectPictureActivity_;
import com.jalvara.cloud.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/** The transfer list: a photo uploaded to the disk, a downloaded file synced back, a completed record removed. */
@RunWith(RobolectricTestRunner.class)
public class TransferTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void uploadPhotoAndSyncDownloadedFile() throws Exception {
		String me = D.login(D.DORA);
		// The nanoTime suffix gives both file names a value unique to this run, so D.entry lookups
		// by name only match files made here.
		long n = System.nanoTime();
		File photo = new File(app.getExternalCacheDir(), "pic" + n + ".png");
		Files.write(photo.toPath(), new byte[] { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3 });
		// getFileDir() is joined by plain concatenation, so it has to end with a separator.
		// Putting the file in that directory is what lets the download tab list it at step 63.
		File synced = new File(FileUtils.getFileDir() + "sync" + n + ".txt");
		Files.write(synced.toPath(), "kept on the phone".getBytes("UTF-8"));
		Activity list = Robolectric.buildActivity(ChuanShuLieBiaoActivity_.class).setup().get();
		ListView up = (ListView) list.findViewById(R.id.upload_lv);
		String completed = app.getString(R.string.upload_completed);

		list.findViewById(R.id.shoucang).performClick();
		Intent pick = Jobs.started(SelectPictureActivity_.class);
		// Returns the picker's result as if SelectPictureActivity_ had answered with photo_path;
		// the upload starts from this result.
		shadowOf(list).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("photo_path", photo.getPath()));
		assertTrue(up.isShown());
		assertTrue(Jobs.until(() -> D.entry(me, photo.getName()) != null, 10000));
		assertEquals("-1", D.entry(me, photo.getName()).getString("dirid"));
		// The bytes written locally must equal, byte for byte, what the server serves under the
		// entry's yunid.
		assertTrue(Arrays.equals(Files.readAllBytes(photo.toPath()),
				DiskTest.served(D.entry(me, photo.getName()).getString("yunid"))));
		// A row index above the label's index means the photo sits in the completed section below
		// the label, not only among the running rows.
		assertTrue(Jobs.until(() -> Jobs.rowWith(up, photo.getName()) > Jobs.rowWith(up, completed), 5000));
		assertEquals(app.getString(R.string.upload_success), ShadowToast.getTextOfLatestToast());

		// a downloaded file back to the disk, from the download tab
		list.findViewById(R.id.download_tv).performClick();
		ListView dl = (ListView) list.findViewById(R.id.download_lv);
		// Finds the synced file's row in the download list and clicks its tongbu button; the
		// confirm that follows starts the upload.
		Jobs.row(dl, Jobs.rowWith(dl, synced.getName())).findViewById(R.id.tongbu).performClick();
		Jobs.confirm();
		assertTrue(up.isShown());
		assertTrue(Jobs.until(() -> D.entry(me, synced.getName()) != null, 10000));
		// among the completed ones (saved on the phone once the stand-in's answer is in), not only the running row
		assertTrue(Jobs.until(() -> Jobs.rowWith(up, synced.getName()) > Jobs.rowWith(up, completed), 5000));

		// a completed record goes from the phone only
		Jobs.longClick(up, Jobs.rowWith(up, photo.getName()));
		Jobs.confirm();
		assertEquals(-1, Jobs.rowWith(up, photo.getName()));
		// A fresh activity reads the records again. The photo's absence shows the deletion
		// persisted, while the synced record still loads.
		list = Robolectric.buildActivity(ChuanShuLieBiaoActivity_.class).setup().get();
		ListView again = (ListView) list.findViewById(R.id.upload_lv);
		assertEquals(-1, Jobs.rowWith(again, photo.getName()));
		assertTrue(Jobs.rowWith(again, synced.getName()) >= 0);
	}
}
