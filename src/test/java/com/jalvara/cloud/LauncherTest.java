/*
 * Checks that a launcher start after the first run goes from the splash screen to the main screen,
 * that the main screen's tab buttons and grid are shown, and that the user is a tourist.
 */
package com.jalvara.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;

import com.jalvara.cloud.activity.MainActivity_;
import com.jalvara.cloud.activity.WelcomeActivity;
import com.jalvara.cloud.utils.SPUtil;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** From the launcher intent, a later run shows the splash, then the main screen as a tourist. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

	@Test
	public void laterRunReachesTheMainScreen() {
		Application app = RuntimeEnvironment.getApplication();
		// Marking the first run as done skips the guide pages.
		SPUtil.setBooleanData(app, WelcomeActivity.ISFIRST, false);
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The launcher intent must name the splash activity.
		assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());
		Activity splash = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();

		// No activity is started after 1000 ms of looper time but one is by 1600 ms, which puts
		// the splash's hand-over between the two.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertNull(shadowOf(app).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity_.class.getName(), next.getComponent().getClassName());
		// The splash finishes itself when it hands over.
		assertTrue(splash.isFinishing());

		Activity main = Robolectric.buildActivity(MainActivity_.class, next).setup().get();
		// Idling once lets work posted during setup run before the views are checked.
		shadowOf(Looper.getMainLooper()).idle();
		for (int id : new int[] { R.id.main, R.id.yunpan, R.id.baoguangtai, R.id.wode }) {
			View button = main.findViewById(id);
			assertTrue(button instanceof ImageButton && button.isShown());
		}
		GridView gv = (GridView) main.findViewById(R.id.gv);
		assertTrue(gv.isShown());
		assertEquals(6, gv.getAdapter().getCount());
		// 没有保存的账号：游客
		assertEquals("2", Global.getUserIdentity());
	}
}
