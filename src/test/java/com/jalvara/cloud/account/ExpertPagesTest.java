/*
 * Drives pages reached from other screens, logged in to a fixed backend account. A chat's hongbao
 * button opens the donation page. The expert hall leads through an expert's profile to each of
 * four media lists and an item's details. An expert's custom services lead to one project's
 * details. Each test logs in first through Jobs.login, which resets the app state, and follows
 * screens with Jobs.next, which takes started intents in order.
 */
package com.jalvara.cloud.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvara.cloud.Jobs;
import com.jalvara.cloud.R;
import com.jalvara.cloud.activity.ChatActivity_;
import com.jalvara.cloud.activity.DataDetailsActivity_;
import com.jalvara.cloud.activity.DingZhiFuWuActivity_;
import com.jalvara.cloud.activity.DonateActivity_;
import com.jalvara.cloud.activity.ExpertIntroduceActivity_;
import com.jalvara.cloud.activity.ExpertListActivity_;
import com.jalvara.cloud.activity.MingShiYuanActivity_;
import com.jalvara.cloud.activity.MyMediaActivity_;
import com.jalvara.cloud.activity.ProjectDetailsActivity_;
import com.jalvara.cloud.view.pulltorefreshview.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Pages reached from elsewhere: the donation page, an expert's media library, a custom service's details. */
@RunWith(RobolectricTestRunner.class)
public class ExpertPagesTest {

	@Test
	public void donationPageFromAChatInAnEnglishUi() {
		assertEquals("success", Jobs.login("13800000001", "123456"));
		// The chat is opened directly, with the extras it reads for its partner, rather than from
		// a list.
		Activity chat = Robolectric.buildActivity(ChatActivity_.class, new Intent(RuntimeEnvironment.getApplication(),
				ChatActivity_.class).putExtra("userId", "1002").putExtra("nick", "Bob")).setup().get();
		chat.findViewById(R.id.hongbao).performClick();
		Activity donate = Jobs.next(DonateActivity_.class);
		assertEquals(donate.getString(R.string.donate), Me.text(donate, R.id.title_name));
		donate.findViewById(R.id.back).performClick();
		assertTrue(donate.isFinishing());
	}

	@Test
	public void expertMediaLibraryFromTheHallListsEachKindAndOpensAnItem() {
		assertEquals("success", Jobs.login("13800000001", "123456"));
		Activity hall = Robolectric.buildActivity(MingShiYuanActivity_.class).setup().get();
		((ExpandableListView) hall.findViewById(R.id.elv)).performItemClick(null, 0, 0);
		// The item click on the hall's first flat position opens the expert list whose rows are
		// read here.
		ListView experts = Jobs.refreshableList(Jobs.next(ExpertListActivity_.class), R.id.ptrlv);
		// Each entry holds the name shown in an expert's list row, then the single item expected
		// in each media list, in the order of the kinds below.
		String[][] media = { { "Grace Wang", "visa-steps-slides.txt", "visa-interview-video.txt",
				"residence-renewal-guide.txt", "immigration-handbook.txt" }, { "Leo Li", "tax-return-slides.txt",
				"bookkeeping-video.txt", "gst-article.txt", "accounting-basics-book.txt" } };
		int[] kinds = { R.id.my_ppt, R.id.my_media, R.id.my_article, R.id.my_book };
		for (String[] expert : media) {
			Jobs.click(experts, expert[0]);
			// The profile stays open while each kind's button is clicked in turn, and Jobs.next
			// picks up the media list each click starts.
			Activity intro = Jobs.next(ExpertIntroduceActivity_.class);
			for (int k = 0; k < kinds.length; k++) {
				String name = expert[k + 1];
				intro.findViewById(kinds[k]).performClick();
				ListView lv = Jobs.refreshableList(Jobs.next(MyMediaActivity_.class), R.id.ptrlv);
				// Each list is loaded over the network and must end with exactly one row.
				assertTrue(Jobs.until(() -> Jobs.count(lv) == 1, 10000));
				assertEquals(name, ((TextView) Jobs.row(lv, 0).findViewById(R.id.title)).getText().toString());
				Jobs.click(lv, 0);
				TextView title = (TextView) Jobs.next(DataDetailsActivity_.class).findViewById(R.id.title);
				// The details title is filled in after loading, hence the wait.
				assertTrue(Jobs.until(() -> title.getText().toString().equals(name), 10000));
			}
		}
	}

	@Test
	public void customServiceDetails() {
		assertEquals("success", Jobs.login("13800000001", "123456"));
		// The profile is built straight from an expertId extra.
		profile("2001").findViewById(R.id.dingzhifuwu).performClick();
		Activity services = Jobs.next(DingZhiFuWuActivity_.class);
		ListView lv = ((PullToRefreshListView) services.findViewById(R.id.ptrlv)).getRefreshableView();
		// Footer views count in getCount, so they are subtracted before comparing with the two
		// services.
		assertTrue(Jobs.until(() -> lv.getCount() - lv.getFooterViewsCount() == 2, 10000));
		lv.performItemClick(Jobs.row(lv, 1), 1, 0);
		Activity project = Jobs.next(ProjectDetailsActivity_.class);
		// Only the project name is waited for. The other fields are asserted at once, which relies
		// on them being filled in the same pass.
		assertTrue(Jobs.until(() -> Me.text(project, R.id.service_project).equals("Residence renewal"), 10000));
		assertEquals("Checking the papers for renewing a residence permit.", Me.text(project, R.id.neirongjianjie));
		assertEquals("A family of four renewed together.", Me.text(project, R.id.anli));
		assertEquals("120 gold per family", Me.text(project, R.id.shoufeibiaozhun));
		assertEquals("Permits already expired.", Me.text(project, R.id.fuwujinji));
	}

	private static Activity profile(String expertId) {
		return Robolectric.buildActivity(ExpertIntroduceActivity_.class, new Intent(RuntimeEnvironment.getApplication(),
				ExpertIntroduceActivity_.class).putExtra("expertId", expertId)).setup().get();
	}
}
