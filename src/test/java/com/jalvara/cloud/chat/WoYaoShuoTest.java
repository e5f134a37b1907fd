/*
 * Drives posting with a photo from start to finish. A member logs in and opens the hub, picks the
 * post option from the share popup, and fills in the title and text. The camera screen's result is
 * faked with a photo path, and the post is sent. The test then reads the server's /stub/chat
 * record and finds the share whose userid matches the member. It checks that share's title and
 * content, and that the served image has as many bytes as the local photo.
 */
package com.jalvara.cloud.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.jalvara.cloud.Jobs;
import com.jalvara.cloud.R;
import com.jalvara.cloud.activity.TongDaoGuanActivity;
import com.jalvara.cloud.activity.TongDaoGuanActivity_;
import com.jalvara.cloud.activity.WoYaoShuo2Activity_;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** "I want to say": a post with a photo, uploaded, then kept by the stand-in for the friends to see. */
@RunWith(RobolectricTestRunner.class)
public class WoYaoShuoTest {

	@Test
	public void postWithPhoto() throws Exception {
		// Index 0 is the member's id, matched against the share's userid below, and index 1 is the
		// code used to log in; the id also makes the title unique per member.
		String[] me = Jobs.member("Say Me");
		Jobs.loginMemberWithConfig(me[1]);
		TongDaoGuanActivity hub = Robolectric.buildActivity(TongDaoGuanActivity_.class).setup().get();
		hub.findViewById(R.id.share).performClick();
		Jobs.popup().findViewById(R.id.woyaoshuo).performClick();
		Activity say = Jobs.next(WoYaoShuo2Activity_.class);
		((EditText) say.findViewById(R.id.et_title)).setText("Harbour day " + me[0]);
		((EditText) say.findViewById(R.id.et_content)).setText("Boats everywhere");
		say.findViewById(R.id.camera).performClick();
		// The camera button starts another activity; its intent is answered with RESULT_OK and a
		// photo_path extra, so the post screen receives the photo as if it had been picked.
		Intent pick = shadowOf(say).getNextStartedActivity();
		File photo = Members.photo();
		shadowOf(say).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("photo_path", photo.getPath()));
		say.findViewById(R.id.send).performClick();
		// The post screen finishing is the sign that the send completed.
		assertTrue(Jobs.until(say::isFinishing, 10000));

		JSONObject post = null;
		JSONArray shares = Jobs.call("/stub/chat", null).getJSONArray("shares");
		// Every matching share overwrites post, so if the member has several, the last one in
		// array order is the one checked.
		for (int i = 0; i < shares.length(); i++) {
			if (me[0].equals(shares.getJSONObject(i).getString("userid"))) {
				post = shares.getJSONObject(i);
			}
		}
		assertEquals("Harbour day " + me[0], post.getString("title"));
		assertEquals("Boats everywhere", post.getString("content"));
		// Only the lengths are compared, which shows the whole file was stored but not that each
		// byte matches.
		assertEquals(photo.length(), Jobs.served("http://203.0.113.1" + post.getString("url")).length);
	}
}
