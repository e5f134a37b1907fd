/*
 * Checks the two news feeds, and that a newer app version offered at start is downloaded. The feed
 * tests open rows and fetch the detail url. newVersionDownloaded raises the configured current
 * version on the server, resets MainActivity's static once flag through reflection, and waits for
 * the update dialog. It then confirms and counts the server's appDownloads. The finally block puts
 * the config back.
 */
package com.jalvara.cloud.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.jalvara.cloud.Jobs;
import com.jalvara.cloud.R;
import com.jalvara.cloud.activity.BanYueTanActivity_;
import com.jalvara.cloud.activity.FengXiangTaiActivity_;
import com.jalvara.cloud.activity.MainActivity;
import com.jalvara.cloud.activity.MainActivity_;
import com.jalvara.cloud.activity.NewsDetailActivity;
import com.jalvara.cloud.activity.TongDaoGuanActivity_;
import com.jalvara.cloud.view.pulltorefreshview.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

/** The news feeds (FengXiangTai, BanYueTan); the new version taken (the prompt itself: start.MainScreenTest). */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

	@Test
	public void readFengXiangTai() throws Exception {
		Jobs.host();
		FengXiangTaiActivity_ news = Robolectric.buildActivity(FengXiangTaiActivity_.class).setup().get();
		ListView lv = ((PullToRefreshListView) news.findViewById(R.id.ptrlv)).getRefreshableView();
		// The feed is loaded asynchronously and must settle at exactly three items.
		assertTrue(Jobs.until(() -> Jobs.count(lv) == 3, 10000));
		// the headline leads
		assertEquals(0, Jobs.rowWith(lv, "Port volumes rise for the third month"));
		// no network: a pull for more ends, the list is not left loading
		assertTrue(L.pullOffline((PullToRefreshListView) news.findViewById(R.id.ptrlv), true));
		Jobs.click(lv, "New rules for online shops");
		Intent detail = Jobs.started(NewsDetailActivity.class);
		// The detail intent carries the feed name, the title and the url to fetch.
		assertEquals("fengxiangtai", detail.getStringExtra("page"));
		assertEquals("New rules for online shops", detail.getStringExtra("title"));
		assertTrue(L.page(detail.getStringExtra("url")).contains("New rules for online shops"));
	}

	@Test
	public void readBanYueTanFromTongDaoGuan() throws Exception {
		Jobs.memberLoggedIn("Talker");
		TongDaoGuanActivity_ tdg = Robolectric.buildActivity(TongDaoGuanActivity_.class).setup().get();
		View banner = tdg.findViewById(R.id.id_rl_banyuetan);
		// The banner only becomes visible after TongDaoGuan's data has loaded, so the test waits
		// for it before clicking.
		assertTrue(Jobs.until(() -> banner.getVisibility() == View.VISIBLE, 10000));
		banner.performClick();
		BanYueTanActivity_ talks = Jobs.next(BanYueTanActivity_.class);
		ListView lv = ((PullToRefreshListView) talks.findViewById(R.id.ptrlv)).getRefreshableView();
		Jobs.click(lv, "Half-month talk: hiring abroad");
		Intent detail = Jobs.started(NewsDetailActivity.class);
		// The detail screen's name is the banyuetan string resource, not the item's title.
		assertEquals(talks.getString(R.string.banyuetan), detail.getStringExtra("name"));
		assertTrue(L.page(detail.getStringExtra("url")).contains("Hiring abroad"));
	}

	@Test
	public void newVersionDownloaded() throws Exception {
		Jobs.host();
		// The baseline count lets 719 check that exactly one new download was recorded.
		int downloads = Jobs.call("/stub/start", null).optJSONArray("appDownloads").length();
		// Posts a higher current version, then reads the English description from the reply, so
		// the dialog text can be compared with it.
		String desc = Jobs.call("/stub/config", "{\"androidCorpAPPCurrentVersion\":\"99.0\"}").optString("androidVersionDescEN");
		try {
			// a new process: the check runs once per process
			Field once = MainActivity.class.getDeclaredField("once");
			once.setAccessible(true);
			// Passing null as the target works because once is a static field, and setAccessible
			// allows the write whatever its access.
			once.set(null, true);
			Robolectric.buildActivity(MainActivity_.class).setup();
			assertTrue(Jobs.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
					&& desc.equals(L.dialogText()), 10000));
			// OK: the new package is fetched and the download reported
			Jobs.confirm();
			// One more appDownloads entry shows the confirmed download was reported.
			assertTrue(Jobs.until(() -> Jobs.call("/stub/start", null).optJSONArray("appDownloads").length() == downloads + 1,
					10000));
		} finally {
			// Restores the version setting even if an assertion failed, so later tests start
			// without the update prompt.
			Jobs.call("/stub/config", "{\"androidCorpAPPCurrentVersion\":\"\"}");
		}
	}
}
