/*
 * Prints, rather than asserts, what each screen shows during start-up. It launches the app twice
 * from the launcher intent, walking the guide on the first run and the splash and every
 * main-screen page on the second. launch, next and start build activities from intents as the
 * system would, and run advances the main looper while real time passes for the network threads.
 * show and print dump the visible view tree, printing each toast once.
 */
package com.jalvara.cloud;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvara.cloud.activity.MainActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The start (an example, not a test: surefire's default includes skip it). Runs the app under Robolectric as a phone
 * would: the manifest's Application, the launcher activity from the launcher intent, the first-run guide, then a later
 * run's splash and the main screen with its five pages, printing the texts each screen shows.
 * <pre>bash build-tools/test.sh -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false</pre>
 * (starts the backend stand-in and Prosody around it; without them the app starts as a tourist all the same).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	/**
	 * Counts the toasts already printed; it is static so show prints only those shown since its
	 * last call.
	 */
	private static int toasts;

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		System.out.println("== application " + app.getClass().getName());

		// 第一次启动：三页引导，最后一页有按钮
		Activity welcome = launch(app);
		ViewPager guide = (ViewPager) welcome.findViewById(R.id.view_pager);
		// Every guide page is shown without smooth scrolling and given 300 ms to settle.
		for (int i = 0; i < guide.getAdapter().getCount(); i++) {
			guide.setCurrentItem(i, false);
			run(300);
			show("guide page " + (i + 1) + "/" + guide.getAdapter().getCount(), welcome);
		}
		// The button on the guide ends it and starts the next activity, which next(app) picks up.
		welcome.findViewById(R.id.button).performClick();
		run(1000);
		show("after the guide's button", next(app));

		// 以后启动：闪屏 1.5 秒，然后主界面
		Activity splash = launch(app);
		show("splash", splash);
		// 1600 ms is past the splash's hand-over to the main screen.
		run(1600);
		MainActivity main = (MainActivity) next(app);
		run(3000);
		// Identity "2" is reported as a tourist; any other identity is reported with the saved
		// username.
		System.out.println("== logged in as " + ("2".equals(Global.getUserIdentity()) ? "a tourist" : "member " + Global.getUsername()));
		for (MainActivity.Pager p : MainActivity.Pager.values()) {
			// Each page gets 3 s of looper time for its data to load.
			main.setCurrentItem(p);
			run(3000);
			show("main screen, page " + p, main);
		}
	}

	/** Starts what the launcher intent names, as the launcher does. */
	static Activity launch(Application app) throws Exception {
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		System.out.println("== launcher intent " + intent.getComponent().flattenToShortString());
		return start(intent);
	}

	/** Starts the activity the app asked for last. */
	static Activity next(Application app) throws Exception {
		// Takes the intent off Robolectric's queue; this is null if nothing was started, and start
		// then fails on it.
		Intent intent = shadowOf(app).getNextStartedActivity();
		return start(intent);
	}

	@SuppressWarnings("unchecked")
	static Activity start(Intent intent) throws Exception {
		// The class comes from the intent's component name, hence the unchecked cast.
		Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity a = Robolectric.buildActivity(c, intent).setup().get();
		run(300);
		return a;
	}

	/** Lets the main looper run for ms of its clock, giving the network threads real time to answer. */
	static void run(long ms) throws InterruptedException {
		// Each 100 ms step of looper clock waits only 20 ms of real time, so run(1600) takes 16
		// steps and about 320 ms of real time.
		for (long t = 0; t < ms; t += 100) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	static void show(String title, Activity a) {
		System.out.println("== " + title + ": " + a.getClass().getSimpleName() + (a.isFinishing() ? " (finishing)" : ""));
		print(a.getWindow().getDecorView());
		if (ShadowToast.shownToastCount() > toasts) {
			toasts = ShadowToast.shownToastCount();
			System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
		}
	}

	static String name(View v) {
		// Views without an id are named by their class.
		return v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : v.getClass().getSimpleName();
	}

	/** Visible texts; lists by their size, buttons and fields without text by their id's name (and hint). */
	static void print(View v) {
		// A hidden view is left out together with everything under it.
		if (!v.isShown()) {
			return;
		}
		CharSequence text = v instanceof TextView ? ((TextView) v).getText() : null;
		// Text comes first: a clickable TextView with text prints its text. Lists print only their
		// item count, not their rows.
		if (text != null && text.length() > 0) {
			System.out.println("   " + text.toString().replace('\n', ' '));
		} else if (v instanceof AdapterView) {
			System.out.println("   [" + name(v) + ": " + ((AdapterView<?>) v).getCount() + " items]");
		} else if ((v instanceof TextView || v instanceof ImageView) && v.isClickable() && v.getId() > 0) {
			CharSequence hint = v instanceof TextView ? ((TextView) v).getHint() : null;
			System.out.println("   [" + name(v) + (hint != null ? ": " + hint : "") + "]");
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
