/*
 * Checks system notices. A friend accepting a request produces one notice over XMPP. That notice
 * counts toward its own unread count but not toward the chat total. On the notice screen it is
 * listed first, followed by every notice the server returns. A server notice opens a page with its
 * URL, and leaving the screen marks every notice read. The expected row count is taken from the
 * same server endpoint the screen reads.
 */
package com.jalvara.cloud.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.jalvara.cloud.BaseApplication;
import com.jalvara.cloud.Jobs;
import com.jalvara.cloud.R;
import com.jalvara.cloud.activity.NewsDetailActivity;
import com.jalvara.cloud.activity.SystemMessageActivity_;
import com.jalvara.cloud.bean.SystemMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A notice over XMPP (a friend request agreed to) shows unread before the server's notices. */
@RunWith(RobolectricTestRunner.class)
public class SystemNoticeTest {

	@Test
	public void noticesFromXmppAndServer() throws Exception {
		String[] me = Jobs.member("Notice Me"), other = Jobs.member("Notice Friend");
		Members.befriend(me[0], other[0]);
		Jobs.loginMemberWithConfig(me[1]);
		// The acceptance in befriend is what produces this one notice after login.
		assertTrue(Jobs.until(() -> BaseApplication.getNewMessageCount(BaseApplication.SYSMSG) == 1, 10000));
		// notices stay out of the chat total
		assertEquals(0, BaseApplication.getNewMessageCount());

		ActivityController<SystemMessageActivity_> notices = Robolectric.buildActivity(SystemMessageActivity_.class).setup();
		ListView rows = Jobs.refreshableList(notices.get(), R.id.ptrlv);
		// The server's own notice count is read here, so the expected total is this count plus the
		// one from XMPP.
		int server = Jobs.call("/advert/getMessageList?page=1&type=1", null).getJSONArray("content").length();
		assertTrue(Jobs.until(() -> rows.getAdapter().getCount() == 1 + server, 5000));
		SystemMessage first = (SystemMessage) rows.getAdapter().getItem(0);
		assertEquals("Notice Friend accepted your friend request", first.getTitle());
		// The XMPP notice must still show state "0" while the screen is open; only leaving it
		// marks it read.
		assertEquals("0", first.getState());
		assertTrue(Jobs.rowTexts(Jobs.row(rows, 0)).contains("Notice Friend accepted your friend request"));

		// a server notice opens its page
		Jobs.click(rows, 1);
		Intent page = shadowOf(notices.get()).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(((SystemMessage) rows.getAdapter().getItem(1)).getUrl(), page.getStringExtra("url"));
		// leaving marks them read
		notices.pause();
		assertEquals(0, BaseApplication.getNewMessageCount(BaseApplication.SYSMSG));
	}
}
