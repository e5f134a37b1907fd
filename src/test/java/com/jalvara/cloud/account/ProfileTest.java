/*
 * Drives profile edits from the Me tab and checks that each one reaches both the screen and the
 * account stub. Each test logs in a new member through Jobs.memberLoggedIn and opens the tab. It
 * then builds the follow-up screen by hand from the intent the tab asked for, since Robolectric
 * only records a start-for-result and does not launch it. Results are handed back with
 * receiveResult, so the main screen reacts as it would after a real return.
 */
package com.jalvara.cloud.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;

import com.jalvara.cloud.Global;
import com.jalvara.cloud.Jobs;
import com.jalvara.cloud.R;
import com.jalvara.cloud.activity.ChangeNicknameActivity_;
import com.jalvara.cloud.activity.GerenInformationActivity_;
import com.jalvara.cloud.activity.IndividualResumeActivity_;
import com.jalvara.cloud.activity.MainActivity_;
import com.jalvara.cloud.activity.SelectPictureActivity_;
import com.jalvara.cloud.utils.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

/** The member's profile: nickname, résumé, avatar. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	@Test
	public void changeNicknameFromTheMeTab() throws Exception {
		Jobs.memberLoggedIn("Nick Old");
		MainActivity_ main = Me.tab();
		main.findViewById(R.id.name).performClick();
		// The name tap starts ChangeNicknameActivity for a result. The recorded request is used
		// both to build that screen and later to deliver its result.
		ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
		Activity change = Robolectric.buildActivity(ChangeNicknameActivity_.class, asked.intent).setup().get();
		assertEquals("Nick Old", Me.text(change, R.id.nickname));
		// Confirming with the new-name field empty must only toast the input_nickname hint.
		change.findViewById(R.id.ensure_change).performClick();
		assertEquals(change.getString(R.string.input_nickname), ShadowToast.getTextOfLatestToast());

		((EditText) change.findViewById(R.id.new_nickname)).setText("Nick New");
		change.findViewById(R.id.ensure_change).performClick();
		// The screen finishes once the change is accepted, so waiting on isFinishing also waits
		// for the request.
		assertTrue(Jobs.until(change::isFinishing, 10000));
		assertEquals(change.getString(R.string.change_success), ShadowToast.getTextOfLatestToast());
		// Passes the change screen's result code and intent back to the main screen, which must
		// then show the new name.
		shadowOf(main).receiveResult(asked.intent, shadowOf(change).getResultCode(), shadowOf(change).getResultIntent());
		assertEquals("Nick New", Me.text(main, R.id.name));
		// Global.getId() is the new member's id, and the stub's record must hold the new nickname
		// too.
		assertEquals("Nick New", Me.held(Global.getId()).optString("nickname"));
	}

	@Test
	public void writeResumeFromTheProfilePage() throws Exception {
		Jobs.memberLoggedIn("Resume Writer");
		MainActivity_ main = Me.tab();
		main.findViewById(R.id.rl1).performClick();
		// The rl1 tap starts the profile page for a result. Building the page from that intent
		// gives it the extras the tab sent.
		Activity profile = Robolectric.buildActivity(GerenInformationActivity_.class,
				shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
		assertEquals("Resume Writer", Me.text(profile, R.id.nickname));
		profile.findViewById(R.id.rl_individual_resume).performClick();
		Activity resume = Jobs.next(IndividualResumeActivity_.class);
		((EditText) resume.findViewById(R.id.et_individual_resume)).setText("Ten years in trade.");
		// share submits the text. On success the page finishes and toasts successful_operation.
		resume.findViewById(R.id.share).performClick();
		assertTrue(Jobs.until(resume::isFinishing, 10000));
		assertEquals(resume.getString(R.string.successful_operation), ShadowToast.getTextOfLatestToast());
		// The résumé is stored as userinfo in the member's record.
		assertEquals("Ten years in trade.", Me.held(Global.getId()).optString("userinfo"));
	}

	@Test
	public void changeAvatarUploadsAndShowsIt() throws Exception {
		Jobs.memberLoggedIn("Avatar Owner");
		MainActivity_ main = Me.tab();
		File png = new File(main.getCacheDir(), "me.png");
		// A 40 by 30 black PNG in the cache directory serves as the gallery picture. Its bytes are
		// compared at the end with what the server serves.
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);

		// Me tab image -> choose a picture from the gallery
		main.findViewById(R.id.image).performClick();
		ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
		Activity select = Robolectric.buildActivity(SelectPictureActivity_.class, asked.intent).setup().get();
		select.findViewById(R.id.pick_photo).performClick();
		Intent gallery = shadowOf(select).getNextStartedActivityForResult().intent;
		// Answering the gallery request with RESULT_OK and the PNG's file URI must finish the
		// selector at once, as the next line asserts.
		shadowOf(select).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		assertTrue(select.isFinishing());
		// The selector's result goes back to the main screen, which shows the picture and uploads
		// it.
		shadowOf(main).receiveResult(asked.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());

		// shown at once; uploaded, then the member's picurl
		assertTrue(((ImageView) main.findViewById(R.id.image)).getDrawable() instanceof BitmapDrawable);
		String toast = main.getString(R.string.successful_operation);
		assertTrue(Jobs.until(() -> toast.equals(ShadowToast.getTextOfLatestToast()), 15000));
		String picurl = Me.held(Global.getId()).optString("picurl");
		// The first argument puts the actual picurl in the failure message. The path must lie
		// under /userdata/ and keep the .png suffix.
		assertTrue(picurl, picurl.startsWith("/userdata/") && picurl.endsWith(".png"));
		// The app also keeps picurl in SPUtil, under the username followed by "picurl".
		assertEquals(picurl, SPUtil.getStringData(main, Global.getUsername() + "picurl", ""));
		// The file served at the new path must match the written PNG byte for byte.
		assertArrayEquals(Files.readAllBytes(png.toPath()), Jobs.served("http://203.0.113.1" + picurl));
	}
}
