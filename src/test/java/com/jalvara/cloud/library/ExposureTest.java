/*
 * Covers the exposure board through the main screen, the posting and detail activities and the
 * search. Each test logs in a member with a unique suffix, acts through views and toasts, then
 * checks what the stub server holds. Posts made straight through the server API (post) set up data
 * that the UI then lists. Activity results are delivered by hand with shadowOf(...).receiveResult,
 * since refreshing the lists depends on them.
 */
package com.jalvara.cloud.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.jalvara.cloud.Jobs;
import com.jalvara.cloud.R;
import com.jalvara.cloud.activity.BaoGuangTaiDetailsActivitiy_;
import com.jalvara.cloud.activity.MainActivity_;
import com.jalvara.cloud.activity.NewsDetailActivity;
import com.jalvara.cloud.activity.SearchActivity_;
import com.jalvara.cloud.activity.SelectPictureActivity_;
import com.jalvara.cloud.activity.WoDeBaoGuangActivity_;
import com.jalvara.cloud.activity.WoYaoBaoGuangActivity_;
import com.jalvara.cloud.activity.WoYaoShuoActivity_;
import com.jalvara.cloud.view.pulltorefreshview.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** The exposure board: browse and discuss, post with photos, my exposures; and the search. */
@RunWith(RobolectricTestRunner.class)
public class ExposureTest {

	/**
	 * The pull-to-refresh wrapper holds the real ListView, and the row helpers need that inner
	 * list.
	 */
	private static ListView list(Activity a, int id) {
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	/** a post made through the stand-in by member userid */
	private static void post(String userid, String title) {
		// The JSON is built by concatenation, so userid and title must not contain quotes or
		// backslashes; all callers pass simple text.
		Jobs.call("/exposure/addshare", "{\"userid\":\"" + userid + "\",\"title\":\"" + title
				+ "\",\"content\":\"Paid and never got it\",\"url\":\"\"}");
	}

	/** the main screen on the board tab */
	private static MainActivity_ board() {
		MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
		// Switches the main screen to the board tab; the views the tests use only become reachable
		// after this click.
		main.findViewById(R.id.baoguangtai).performClick();
		return main;
	}

	@Test
	public void postForumTopic() throws Exception {
		String[] me = Jobs.memberLoggedIn("Speaker");
		WoYaoShuoActivity_ say = Robolectric.buildActivity(WoYaoShuoActivity_.class).setup().get();
		((EditText) say.findViewById(R.id.et_title)).setText("Fair report " + me[1]);
		say.findViewById(R.id.send).performClick();
		// With only a title filled in, sending must be refused with the empty-content toast before
		// anything is posted.
		assertTrue(Jobs.toast(R.string.send_content_cannot_be_empty));
		((EditText) say.findViewById(R.id.et_content)).setText("The stands were full");
		say.findViewById(R.id.send).performClick();
		assertTrue(Jobs.until(say::isFinishing, 10000));
		assertTrue(Jobs.toast(R.string.successful_operation));
		JSONArray shares = Jobs.call("/stub/questions", null).getJSONArray("shares");
		// The newest share is taken as the last element of the stub's list, so this topic is the
		// one just sent.
		JSONObject topic = shares.getJSONObject(shares.length() - 1);
		assertEquals("topic", topic.getString("kind"));
		assertEquals(me[0], topic.getString("userid"));
		assertEquals("Fair report " + me[1], topic.getString("title"));
	}

	@Test
	public void browseBoardAndComment() throws Exception {
		String[] poster = Jobs.memberLoggedIn("Poster");
		post(poster[0], "Late delivery " + poster[1]);
		// A second member logs in after the post, so the comment at 178 is made by Critic, and 181
		// checks that name on its row.
		Jobs.memberLoggedIn("Critic");
		MainActivity_ main = board();
		Jobs.click(list(main, R.id.news_lv), "Fake invoices seized at the border");
		// The news row opens NewsDetailActivity with a url, and fetching that url must return the
		// article's text.
		assertTrue(L.page(Jobs.started(NewsDetailActivity.class).getStringExtra("url")).contains("Fake invoices"));
		// no network: a pull to refresh ends, the list is not left refreshing
		assertTrue(L.pullOffline((PullToRefreshListView) main.findViewById(R.id.news_lv), false));

		main.findViewById(R.id.gerenbaoguang).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.frame_geren).getVisibility());
		// The personal tab loads asynchronously, so the test waits up to 10 s for the poster's
		// row.
		assertTrue(Jobs.until(() -> Jobs.rowWith(list(main, R.id.geren_lv), "Late delivery " + poster[1]) >= 0, 10000));
		assertTrue(L.pullOffline((PullToRefreshListView) main.findViewById(R.id.geren_lv), false));
		Jobs.click(list(main, R.id.geren_lv), "Late delivery " + poster[1]);
		BaoGuangTaiDetailsActivitiy_ details = Jobs.next(BaoGuangTaiDetailsActivitiy_.class);
		ListView thread = list(details, R.id.ptrlv);
		// Index 0 means the post itself heads the thread; comments follow, which is why the new
		// comment is expected at index 1.
		assertTrue(Jobs.until(() -> Jobs.rowWith(thread, "Late delivery " + poster[1]) == 0, 10000));
		details.findViewById(R.id.send).performClick();
		assertTrue(Jobs.toast(R.string.send_not_empty));
		((EditText) details.findViewById(R.id.rl).findViewById(R.id.content)).setText("Same here");
		details.findViewById(R.id.send).performClick();
		assertTrue(Jobs.toast(R.string.pinglunchenggong));
		assertTrue(Jobs.until(() -> Jobs.rowWith(thread, "Same here") == 1, 10000));
		assertTrue(Jobs.rowTexts(Jobs.row(thread, 1)).contains("Critic"));
	}

	@Test
	public void postWithPhotos() throws Exception {
		String[] me = Jobs.memberLoggedIn("Witness");
		MainActivity_ main = board();
		// Climbs two parents from xinwenbaoguang to reach the bar holding the share button, so
		// this depends on that layout nesting.
		View bar = (View) main.findViewById(R.id.xinwenbaoguang).getParent().getParent();
		bar.findViewById(R.id.share).performClick();
		Jobs.popup().findViewById(R.id.woyaoshuo).performClick();
		Intent start = Jobs.started(WoYaoBaoGuangActivity_.class);
		// Builds the activity from the intent actually started, so it receives the same extras the
		// app sent.
		WoYaoBaoGuangActivity_ post = Robolectric.buildActivity(WoYaoBaoGuangActivity_.class, start).setup().get();
		((EditText) post.findViewById(R.id.et_title)).setText("Broken scales " + me[1]);
		((EditText) post.findViewById(R.id.et_content)).setText("The market scales read 10% high");
		post.findViewById(R.id.camera).performClick();
		File photo = File.createTempFile("scales", ".png");
		Files.write(photo.toPath(), new byte[] { 9, 8, 7 });
		// Hands back the picked photo's path, so the post carries one attached photo.
		shadowOf(post).receiveResult(Jobs.started(SelectPictureActivity_.class), Activity.RESULT_OK,
				new Intent().putExtra("photo_path", photo.getPath()));
		post.findViewById(R.id.send).performClick();
		assertTrue(Jobs.toast(R.string.successful_operation));
		// RESULT_OK on the posting activity is what the main screen waits for at 208.
		assertEquals(Activity.RESULT_OK, shadowOf(post).getResultCode());
		JSONObject held = L.find("exposures", "title", "Broken scales " + me[1]);
		assertEquals(me[0], held.optString("userid"));
		// The three bytes 9, 8 and 7 each decode to one UTF-8 char, so a length of 3 shows the
		// stored file came back whole.
		assertEquals(3, L.page("http://203.0.113.10" + held.optString("url")).length());

		main.findViewById(R.id.gerenbaoguang).performClick();
		// Delivers the result for the same start intent, which makes the main screen reload the
		// personal list; the new post is expected at row 0, newest first.
		shadowOf(main).receiveResult(start, Activity.RESULT_OK, null);
		assertTrue(Jobs.until(() -> Jobs.rowWith(list(main, R.id.geren_lv), "Broken scales " + me[1]) == 0, 10000));
	}

	@Test
	public void deleteMyExposure() throws Exception {
		String[] me = Jobs.memberLoggedIn("Reporter");
		post(me[0], "Short weight " + me[1]);
		String id = L.find("exposures", "title", "Short weight " + me[1]).optString("id");
		// A reply from user 1002 gives the post exactly one comment, which the row's
		// pinglun_number must show as "1".
		Jobs.call("/exposure/addreply", "{\"shareid\":\"" + id + "\",\"userid\":\"1002\",\"content\":\"True\"}");
		WoDeBaoGuangActivity_ mine = Robolectric.buildActivity(WoDeBaoGuangActivity_.class).setup().get();
		ListView lv = list(mine, R.id.ptrlv);
		assertTrue(Jobs.until(() -> Jobs.rowWith(lv, "Short weight " + me[1]) == 0, 10000));
		assertEquals(1, Jobs.count(lv));
		assertEquals("1", ((android.widget.TextView) Jobs.row(lv, 0).findViewById(R.id.pinglun_number)).getText().toString());
		Jobs.longClick(lv, 0);
		// The long press must open the delete-confirmation dialog with exactly this text.
		assertEquals("删除分享?", L.dialogText());
		Jobs.confirm();
		assertTrue(Jobs.toast(R.string.successful_operation));
		assertEquals(0, Jobs.count(lv));
		// After the confirmed delete the post must be gone from the server's list as well as from
		// the screen.
		assertNull(L.find("exposures", "id", id));
	}

	@Test
	public void searchAndAddFriend() throws Exception {
		// nanoTime % 100000 adds up to five digits, giving each run a different member name to
		// search for.
		String[] other = Jobs.memberLoggedIn("Findme" + System.nanoTime() % 100000);
		String name = Jobs.call("/user/getDetailUserInfo?userid=" + other[0], null).optJSONArray("content")
				.optJSONObject(0).optString("nickname");
		Jobs.memberLoggedIn("Seeker");
		// The page extra picks the search kind: "main" searches members, while the value at 248
		// searches library items.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), SearchActivity_.class).putExtra("page", "main");
		SearchActivity_ search = Robolectric.buildActivity(SearchActivity_.class, i).setup().get();
		ListView lv = (ListView) search.findViewById(R.id.lv);
		((EditText) search.findViewById(R.id.et_select)).setText(name);
		search.findViewById(R.id.search).performClick();
		assertTrue(Jobs.until(() -> Jobs.rowWith(lv, name) >= 0, 10000));
		View row = Jobs.row(lv, Jobs.rowWith(lv, name));
		assertTrue(Jobs.rowTexts(row).contains(search.getString(R.string.jiahaoyou)));
		row.findViewById(R.id.jiahaoyou).performClick();
		assertTrue(Jobs.toast(R.string.successful_operation));

		Intent j = new Intent(RuntimeEnvironment.getApplication(), SearchActivity_.class).putExtra("page", "藏经阁");
		SearchActivity_ data = Robolectric.buildActivity(SearchActivity_.class, j).setup().get();
		ListView dl = (ListView) data.findViewById(R.id.lv);
		((EditText) data.findViewById(R.id.et_select)).setText("contract");
		data.findViewById(R.id.search).performClick();
		assertTrue(Jobs.until(() -> Jobs.rowWith(dl, "sales-contract.txt") >= 0, 10000));
		assertEquals(1, Jobs.count(dl));
		// The single hit must show its price 3 next to the gold label.
		assertTrue(Jobs.rowTexts(Jobs.row(dl, 0)).contains("3" + data.getString(R.string.gold)));
	}
}
