package com.jalvara.cloud.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvara.cloud.Jobs;
import com.jalvara.cloud.R;
import com.jalvara.cloud.activity.ChatActivity_;
import com.jalvara.cloud.activity.DataDetailsActivity_;
import com.jalvara.cloud.activity.DingZhiFuWuActivity_;
import com.jalvara.cloud.activity.DonateActivity_;
import com.jalvara.cloud.activity.ExpertIntroduceActivity_;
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
		Activity chat = Robolectric.buildActivity(ChatActivity_.class, new Intent(RuntimeEnvironment.getApplication(),
				ChatActivity_.class).putExtra("userId", "1002").putExtra("nick", "Bob")).setup().get();
		chat.findViewById(R.id.hongbao).performClick();
		Activity donate = Jobs.next(DonateActivity_.class);
		assertEquals(donate.getString(R.string.donate), Me.text(donate, R.id.title_name));
		donate.findViewById(R.id.back).performClick();
		assertTrue(donate.isFinishing());
	}

	@Test
	public void expertMediaLibraryListsItsArticlesAndOpensOne() {
		assertEquals("success", Jobs.login("13800000001", "123456"));
		profile("1002").findViewById(R.id.my_article).performClick();
		Activity media = Jobs.next(MyMediaActivity_.class);
		assertEquals(media.getString(R.string.wenzhang), Me.text(media, R.id.title_name));
		ListView lv = ((PullToRefreshListView) media.findViewById(R.id.ptrlv)).getRefreshableView();
		assertTrue(Jobs.until(() -> lv.getCount() - lv.getFooterViewsCount() == 2, 10000));
		assertEquals("retail-outlook.txt", ((TextView) Jobs.row(lv, 0).findViewById(R.id.title)).getText().toString());
		lv.performItemClick(Jobs.row(lv, 0), 0, 0);
		Intent details = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(DataDetailsActivity_.class.getName(), details.getComponent().getClassName());
		assertEquals("1", details.getStringExtra("dataid"));
	}

	@Test
	public void customServiceDetails() {
		assertEquals("success", Jobs.login("13800000001", "123456"));
		profile("2001").findViewById(R.id.dingzhifuwu).performClick();
		Activity services = Jobs.next(DingZhiFuWuActivity_.class);
		ListView lv = ((PullToRefreshListView) services.findViewById(R.id.ptrlv)).getRefreshableView();
		assertTrue(Jobs.until(() -> lv.getCount() - lv.getFooterViewsCount() == 2, 10000));
		lv.performItemClick(Jobs.row(lv, 1), 1, 0);
		Activity project = Jobs.next(ProjectDetailsActivity_.class);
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
