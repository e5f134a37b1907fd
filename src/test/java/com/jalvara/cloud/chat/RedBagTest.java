/*
 * Sends and receives red envelopes between the seeded member, who has gold, and a fresh friend. A
 * sum above the balance must be refused with the form left open. A sum of 5 must leave the balance
 * lower by 5 and reach the friend over XMPP with the default blessing. An envelope of 3 sent back
 * by the friend must arrive in the chat, open in a popup and then lead to its details. The balance
 * is read from the server before and after each step, and the test keeps the app's own message
 * list to read the last message.
 */
package com.jalvara.cloud.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvara.cloud.BaseApplication;
import com.jalvara.cloud.Jobs;
import com.jalvara.cloud.R;
import com.jalvara.cloud.activity.ChatActivity;
import com.jalvara.cloud.activity.ChatActivity_;
import com.jalvara.cloud.activity.FaHongBaoActivity_;
import com.jalvara.cloud.activity.HongBaoDetailsActivity_;
import com.jalvara.cloud.bean.Message;
import com.jalvara.cloud.utils.SPUtil;
import com.jalvara.cloud.utils.UIUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** A red envelope paid from the sender's gold on the server, and one received over XMPP and opened. */
@RunWith(RobolectricTestRunner.class)
public class RedBagTest {

	@Test
	public void sendOneAndOpenOne() throws Exception {
		// the seed member with gold; read before and after
		String[] me = { "1001", "13800000001" }, other = Jobs.member("Bag Friend");
		Members.befriend(me[0], other[0]);
		SPUtil.setStringData(RuntimeEnvironment.getApplication(), "language", "zh");
		Jobs.loginMemberWithConfig(me[1]);
		// The friend logs in before any envelope is sent, so he can receive it.
		Members.Peer friend = new Members.Peer(other[0]);
		int gold = Jobs.gold(me[0]);
		Intent i = new Intent().putExtra("userId", other[0]).putExtra("nick", "Bag Friend").putExtra("picurl", "");
		ChatActivity chat = Robolectric.buildActivity(ChatActivity_.class, i).setup().get();
		// This is the app's own message list, held by reference; later checks read its last entry
		// as messages are added.
		List<Message> list = BaseApplication.AllFriendsMessageMapData.get(other[0]).MessageList;

		// more than the balance is refused, the form stays
		chat.findViewById(R.id.hongbao).performClick();
		Activity form = Jobs.next(FaHongBaoActivity_.class);
		((EditText) form.findViewById(R.id.et_money)).setText(String.valueOf(gold + 1));
		form.findViewById(R.id.tv_submit).performClick();
		assertTrue(Jobs.until(() -> ShadowToast.getTextOfLatestToast() != null, 5000));
		assertEquals(UIUtils.getString(R.string.sorry_your_credit_is_running_low), ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());
		// 5 gold with the default blessing
		((EditText) form.findViewById(R.id.et_money)).setText("5");
		form.findViewById(R.id.tv_submit).performClick();
		assertTrue(Jobs.until(form::isFinishing, 5000));
		assertEquals(gold - 5, Jobs.gold(me[0]));
		JSONObject body = friend.next(10000);
		friend.close();
		assertEquals("redBagMsg", body.getString("type"));
		// The blessing field is left empty, so the content sent must equal its hint text.
		assertEquals(((EditText) form.findViewById(R.id.et_liuyan)).getHint().toString(), body.getString("content"));
		Message sent = list.get(list.size() - 1);
		assertEquals(body.getString("hongbaoId"), sent.getHongbaoId());
		// The last message sent must carry the envelope id the friend received, and its state must
		// be 5.
		assertEquals(5, sent.getMessageState());

		// the friend takes it, and sends one of 3 back: it arrives over XMPP, the member opens it
		Jobs.call("/redBag/openRedBag?userID=" + other[0] + "&id=" + sent.getHongbaoId(), null);
		Jobs.call("/redBag/sendRedBag?type=redBagMsg&from=" + other[0] + "&to=" + me[0] + "&redBagNum=1&money=3&content="
				+ Jobs.encode("For you"), null);
		// The wait ends once the last message in the list is incoming, that is, the friend's
		// envelope.
		assertTrue(Jobs.until(() -> "IN".equals(list.get(list.size() - 1).getInOrOut()), 10000));
		ListView bubbles = Jobs.refreshableList(chat, R.id.ptrlv);
		// Bubble positions match indexes in the message list, so the last index taps the newest
		// envelope.
		Jobs.click(bubbles, list.size() - 1);
		assertTrue(Jobs.until(() -> Jobs.popup() != null && Jobs.popup().findViewById(R.id.open) != null, 5000));
		assertEquals("For you", ((TextView) Jobs.popup().findViewById(R.id.content)).getText().toString());
		// By the time the popup shows, the balance already reads the start minus 5 plus 3; for
		// example, 100 becomes 98.
		assertEquals(gold - 5 + 3, Jobs.gold(me[0]));
		Jobs.popup().findViewById(R.id.open).performClick();
		Activity details = Jobs.next(HongBaoDetailsActivity_.class);
		ListView takers = (ListView) details.findViewById(R.id.lv);
		assertEquals(1, takers.getAdapter().getCount());
		assertTrue(Jobs.rowTexts(Jobs.row(takers, 0)).contains("3"));
		// a second tap goes to the details at once, with nothing more taken
		Jobs.click(bubbles, list.size() - 1);
		// peek leaves the intent in place, so Jobs.next below can still take it and build the
		// details screen.
		assertTrue(Jobs.until(() -> org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 5000));
		Jobs.next(HongBaoDetailsActivity_.class);
		// The second tap takes nothing more, so the balance is unchanged.
		assertEquals(gold - 5 + 3, Jobs.gold(me[0]));
	}
}
