/*
 * Exercises the data library: browsing and categories, item details with preview, collect, share
 * and comment, paying for downloads and purchases with gold, uploading from the camera, and
 * managing one's own uploads. Helpers build activities directly with extras, and details() waits
 * until the item has loaded before anything reads it. Each test checks the screen and then the
 * server's records through L. Gold is topped up through the stub endpoint, so the costs can be
 * traced from a known balance.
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
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvara.cloud.Jobs;
import com.jalvara.cloud.R;
import com.jalvara.cloud.activity.CangJingGeActivity_;
import com.jalvara.cloud.activity.CangJingGeFenLeiActivity_;
import com.jalvara.cloud.activity.CangJingGeMyUploadActivity_;
import com.jalvara.cloud.activity.CangJingGeUploadActivity_;
import com.jalvara.cloud.activity.DataDetailsActivity_;
import com.jalvara.cloud.activity.DataDetailsPingLunActivity_;
import com.jalvara.cloud.activity.NewUpdateActivity_;
import com.jalvara.cloud.activity.NewsDetailActivity;
import com.jalvara.cloud.activity.SelectPictureActivity_;
import com.jalvara.cloud.utils.FileUtils;
import com.jalvara.cloud.view.pulltorefreshview.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** The data library (New Zealand's, the region of an English device): browse, details, buy and download, upload, my uploads. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

	/**
	 * Every library screen keeps its list under R.id.ptrlv inside a pull-to-refresh wrapper.
	 */
	private static ListView list(Activity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.ptrlv)).getRefreshableView();
	}

	private static DataDetailsActivity_ details(String dataid) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), DataDetailsActivity_.class).putExtra("dataid", dataid);
		DataDetailsActivity_ a = Robolectric.buildActivity(DataDetailsActivity_.class, i).setup().get();
		TextView title = (TextView) a.findViewById(R.id.title);
		// A non-empty title means the details request has answered; callers read other fields only
		// after this.
		assertTrue(Jobs.until(() -> title.getText().length() > 0, 10000));
		return a;
	}

	@Test
	public void browseListAndCategories() {
		Jobs.host();
		CangJingGeActivity_ library = Robolectric.buildActivity(CangJingGeActivity_.class).setup().get();
		assertTrue(Jobs.until(() -> Jobs.rowWith(list(library), "sales-contract.txt") >= 0, 10000));
		// city-market.txt belongs to another country and must not be listed, so the list is
		// filtered by region.
		assertEquals(-1, Jobs.rowWith(list(library), "city-market.txt")); // another country's
		// no network: a pull for more ends, the list is not left loading
		assertTrue(L.pullOffline((PullToRefreshListView) library.findViewById(R.id.ptrlv), true));
		library.findViewById(R.id.fenlei).performClick();
		CangJingGeFenLeiActivity_ fenlei = Jobs.next(CangJingGeFenLeiActivity_.class);
		GridView gv = (GridView) fenlei.findViewById(R.id.gv);
		// a category with state 2 opens its own grid, a leaf the list of its items
		Jobs.click(gv, "Market analysis");
		// Market analysis opens its own grid, and Logistics, found in that grid, is a leaf that
		// starts NewUpdateActivity_.
		Jobs.click(gv, "Logistics");
		Intent leaf = Jobs.started(NewUpdateActivity_.class);
		assertEquals("Logistics", leaf.getStringExtra("name"));
		// Going back returns to the top grid, where Industry reports is clicked.
		fenlei.findViewById(R.id.ll_back).performClick();
		Jobs.click(gv, "Industry reports");
		NewUpdateActivity_ reports = Jobs.next(NewUpdateActivity_.class);
		assertEquals("Industry reports", ((TextView) reports.findViewById(R.id.title_name)).getText().toString());
		// that category and every one below it
		assertTrue(Jobs.until(() -> Jobs.rowWith(list(reports), "freight-rates.txt") >= 0, 10000));
		assertTrue(Jobs.rowWith(list(reports), "import-rules.txt") >= 0);
		// sales-contract.txt lies outside this category tree and must not appear.
		assertEquals(-1, Jobs.rowWith(list(reports), "sales-contract.txt"));
		Jobs.click(list(reports), "retail-outlook.txt");
		// Clicking an item passes its dataid as a string; retail-outlook.txt is item 1.
		assertEquals("1", Jobs.started(DataDetailsActivity_.class).getStringExtra("dataid"));
	}

	@Test
	public void itemNoLongerThere() {
		Jobs.host();
		// 999999 names no item, so loading fails and the file-does-not-exist toast is expected.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), DataDetailsActivity_.class).putExtra("dataid", "999999");
		DataDetailsActivity_ a = Robolectric.buildActivity(DataDetailsActivity_.class, i).setup().get();
		assertTrue(Jobs.toast(R.string.file_does_not_exist));
		// a pull for comments: nothing to load them for
		PullToRefreshListView ptrlv = (PullToRefreshListView) a.findViewById(R.id.ptrlv);
		Jobs.pull(ptrlv, true);
		assertTrue(L.settled(ptrlv, 5000));
		// With nothing loaded, the comment list must still be empty after the pull.
		assertEquals(0, Jobs.count(list(a)));
	}

	@Test
	public void previewCollectShareComment() throws Exception {
		String[] me = Jobs.memberLoggedIn("Reader");
		DataDetailsActivity_ a = details("4");
		assertEquals("sales-contract.txt", ((TextView) a.findViewById(R.id.title)).getText().toString());
		assertEquals("Contracts", ((TextView) a.findViewById(R.id.in_programa)).getText().toString());
		// The gold field shows the price 3, the amount later charged in downloadWithGold.
		assertEquals("3", ((TextView) a.findViewById(R.id.gold)).getText().toString());

		a.findViewById(R.id.shoucang).performClick();
		Jobs.popup().findViewById(R.id.preview).performClick();
		String url = Jobs.started(NewsDetailActivity.class).getStringExtra("url");
		assertTrue(L.page(url).contains("Seller: ____"));

		Jobs.popup().findViewById(R.id.collect).performClick();
		assertTrue(Jobs.toast(R.string.successful_operation));
		// The collect record may land after the toast, so the test waits up to 5 s for it.
		assertTrue(Jobs.until(() -> L.find("collects", "collectuserid", me[0]) != null, 5000));
		assertEquals("4", L.find("collects", "collectuserid", me[0]).optString("collectionid"));

		a.findViewById(R.id.shoucang).performClick();
		Jobs.popup().findViewById(R.id.pinglun).performClick();
		DataDetailsPingLunActivity_ pinglun = Jobs.next(DataDetailsPingLunActivity_.class);
		((EditText) pinglun.findViewById(R.id.pinglun)).setText("Useful, thanks " + me[1]);
		pinglun.findViewById(R.id.share).performClick();
		assertTrue(Jobs.until(pinglun::isFinishing, 10000));
		assertEquals(Activity.RESULT_OK, shadowOf(pinglun).getResultCode());
		// The comment screen's result is delivered to the details activity by hand, which makes it
		// reload its comments.
		shadowOf(a).receiveResult(new Intent(a, DataDetailsPingLunActivity_.class), Activity.RESULT_OK, null);
		assertTrue(Jobs.until(() -> Jobs.rowWith(list(a), "Useful, thanks " + me[1]) >= 0, 10000));
		// The comment row is found by the member's unique suffix and must also show the nickname
		// Reader.
		assertTrue(Jobs.rowTexts(Jobs.row(list(a), Jobs.rowWith(list(a), me[1]))).contains("Reader"));
	}

	@Test
	public void shareItemWithFriends() throws Exception {
		String[] me = Jobs.memberLoggedIn("Sharer");
		DataDetailsActivity_ a = details("2");
		a.findViewById(R.id.shoucang).performClick();
		Jobs.popup().findViewById(R.id.share).performClick();
		assertTrue(Jobs.toast(R.string.successful_operation));
		JSONObject share = L.find("shares", "userid", me[0]);
		assertEquals("2", share.optString("contentid"));
		// Sharing stores the item id as contentid, with sharetype 4 for a library item.
		assertEquals("4", share.optString("sharetype"));
	}

	@Test
	public void downloadWithGold() throws Exception {
		String[] me = Jobs.memberLoggedIn("Buyer");
		DataDetailsActivity_ a = details("4");
		a.findViewById(R.id.shoucang).performClick();
		// A downloadable item labels the action load; a read-only one says buy (553).
		assertEquals(a.getString(R.string.load), ((TextView) Jobs.popup().findViewById(R.id.tv_load)).getText().toString());
		// no gold: refused, nothing changes
		Jobs.popup().findViewById(R.id.load).performClick();
		// The confirmation names the price 3. With no gold the download is refused and no download
		// record is made.
		assertTrue(L.dialogText().contains("3"));
		Jobs.confirm();
		assertTrue(Jobs.toast(R.string.sorry_your_credit_is_running_low));
		assertNull(L.find("downloads", "userid", me[0]));

		// Tops up 10 gold. Paying 3 for item 4 leaves 10 − 3 = 7, as asserted at 533.
		Jobs.call("/stub/library/gold?userid=" + me[0] + "&amount=10", null);
		Jobs.popup().findViewById(R.id.load).performClick();
		Jobs.confirm();
		File file = new File(FileUtils.getFileDir() + "sales-contract.txt");
		assertTrue(Jobs.toast(R.string.download_successfully));
		assertTrue(new String(Files.readAllBytes(file.toPath()), "UTF-8").contains("Seller: ____"));
		assertEquals(7, Jobs.gold(me[0]));
		// Purchases are recorded as userid/dataid strings.
		assertTrue(L.holds("purchases", me[0] + "/4"));

		// paid once: the details say so, and a second download costs nothing
		DataDetailsActivity_ again = details("4");
		again.findViewById(R.id.shoucang).performClick();
		Jobs.popup().findViewById(R.id.load).performClick();
		assertEquals(again.getString(R.string.download_again_without_paying), L.dialogText());
		// The local copy is deleted so the second download has to write the file again.
		file.delete();
		Jobs.confirm();
		assertTrue(Jobs.toast(R.string.download_successfully));
		// The balance stays at 7, so the repeat download charged nothing.
		assertEquals(7, Jobs.gold(me[0]));
	}

	@Test
	public void buyReadOnlyItem() throws Exception {
		String[] me = Jobs.memberLoggedIn("Reader2");
		Jobs.call("/stub/library/gold?userid=" + me[0] + "&amount=10", null);
		DataDetailsActivity_ a = details("3");
		a.findViewById(R.id.shoucang).performClick();
		assertEquals(a.getString(R.string.buy), ((TextView) Jobs.popup().findViewById(R.id.tv_load)).getText().toString());
		Jobs.popup().findViewById(R.id.load).performClick();
		// The dialog names the price 8. From the 10 just topped up, 10 − 8 = 2 remain.
		assertTrue(L.dialogText().startsWith(a.getString(R.string.buying_requires_consumption) + "8"));
		Jobs.confirm();
		assertTrue(Jobs.toast(R.string.successful_operation));
		assertEquals(2, Jobs.gold(me[0]));
		// bought: only the preview is left
		a.findViewById(R.id.shoucang).performClick();
		// Once bought, the load button is hidden and only the preview remains.
		assertEquals(View.GONE, Jobs.popup().findViewById(R.id.load).getVisibility());
	}

	@Test
	public void uploadFromCamera() throws Exception {
		String[] me = Jobs.memberLoggedIn("Uploader");
		CangJingGeActivity_ library = Robolectric.buildActivity(CangJingGeActivity_.class).setup().get();
		library.findViewById(R.id.share).performClick();
		Jobs.popup().findViewById(R.id.i_want_upload).performClick();
		CangJingGeUploadActivity_ up = Jobs.next(CangJingGeUploadActivity_.class);
		((EditText) up.findViewById(R.id.et_title)).setText("Photo of a receipt " + me[1]);
		((EditText) up.findViewById(R.id.et_keyword)).setText("receipt");
		((EditText) up.findViewById(R.id.et_content)).setText("A receipt");
		((EditText) up.findViewById(R.id.et_price)).setText("4");
		ListView tree = (ListView) up.findViewById(R.id.lv);
		// Picking this category row in the tree is what sets datatypeid 212, checked at 587.
		Jobs.click(tree, "政策法规");
		up.findViewById(R.id.camera).performClick();
		Intent pick = Jobs.started(SelectPictureActivity_.class);
		File photo = File.createTempFile("receipt", ".jpg");
		Files.write(photo.toPath(), new byte[] { 1, 2, 3, 4 });
		// The picked photo's .jpg name is what makes datasuffix jpg.
		shadowOf(up).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("photo_path", photo.getPath()));
		up.findViewById(R.id.share).performClick();
		assertTrue(Jobs.toast(R.string.upload_success));
		assertTrue(up.isFinishing());
		JSONObject item = L.find("items", "dataname", "Photo of a receipt " + me[1]);
		assertEquals(me[0], item.optString("uploaduserid"));
		assertEquals("212", item.optString("datatypeid"));
		assertEquals("jpg", item.optString("datasuffix"));
		// The four bytes 1 to 4 each decode to one UTF-8 char, so a length of 4 shows the stored
		// file is intact.
		assertEquals(4, L.page("http://203.0.113.1" + item.optString("datapath")).length());
	}

	@Test
	public void myUploadsPageByPage() throws Exception {
		String[] me = Jobs.memberLoggedIn("Prolific");
		try {
			// Twenty-one uploads at price 1 are one more than the first page holds.
			for (int n = 1; n <= 21; n++) {
				assertEquals("000000", L.upload(me[0], "part" + n + "-" + me[1], "1", "a page".getBytes("UTF-8")).optString("result"));
			}
			CangJingGeMyUploadActivity_ mine = Robolectric.buildActivity(CangJingGeMyUploadActivity_.class).setup().get();
			// The first page shows 20 rows, newest first, so the oldest upload, part1, is held
			// back.
			assertTrue(Jobs.until(() -> Jobs.count(list(mine)) == 20, 10000));
			// the oldest is on the next page
			assertEquals(-1, Jobs.rowWith(list(mine), "part1-" + me[1]));
			Jobs.pull((PullToRefreshListView) mine.findViewById(R.id.ptrlv), true);
			assertTrue(Jobs.until(() -> Jobs.count(list(mine)) == 21, 10000));
			// After the pull the oldest upload sits at index 20, the last of 21 rows, so the next
			// page was appended.
			assertEquals(20, Jobs.rowWith(list(mine), "part1-" + me[1]));
		} finally {
			// the library's newest page stays the seed's
			for (JSONObject item; (item = L.find("items", "uploaduserid", me[0])) != null;) {
				Jobs.call("/dataCenter/deleteData?dataid=" + item.optString("id"), null);
			}
		}
	}

	@Test
	public void editAndDeleteMyUpload() throws Exception {
		String[] me = Jobs.memberLoggedIn("Owner");
		// A result of "000000" is taken as a successful upload.
		assertEquals("000000", L.upload(me[0], "notes-" + me[1], "6", "my notes".getBytes("UTF-8")).optString("result"));
		CangJingGeMyUploadActivity_ mine = Robolectric.buildActivity(CangJingGeMyUploadActivity_.class).setup().get();
		assertTrue(Jobs.until(() -> Jobs.rowWith(list(mine), "notes-" + me[1]) >= 0, 10000));
		// The new upload is row 0 and shows its price 6 with the gold label.
		assertTrue(Jobs.rowTexts(Jobs.row(list(mine), 0)).contains("6" + mine.getString(R.string.gold)));

		Jobs.longClick(list(mine), 0);
		L.choose(mine.getString(R.string.bianji));
		CangJingGeUploadActivity_ edit = Jobs.next(CangJingGeUploadActivity_.class);
		assertEquals("notes-" + me[1], ((TextView) edit.findViewById(R.id.tv_title)).getText().toString());
		// The edit screen opens filled with the current price 6; it is changed to 9 and must be
		// saved on the server.
		assertEquals("6", ((EditText) edit.findViewById(R.id.et_price)).getText().toString());
		((EditText) edit.findViewById(R.id.et_price)).setText("9");
		edit.findViewById(R.id.share).performClick();
		assertTrue(Jobs.toast(R.string.change_success));
		assertEquals("9", L.find("items", "dataname", "notes-" + me[1]).optString("price"));

		Jobs.longClick(list(mine), 0);
		L.choose(mine.getString(R.string.remove_file));
		Jobs.confirm();
		assertTrue(Jobs.toast(R.string.remove_success));
		// After the confirmed removal the list is empty and the server no longer has the item.
		assertEquals(0, Jobs.count(list(mine)));
		assertNull(L.find("items", "dataname", "notes-" + me[1]));
	}
}
