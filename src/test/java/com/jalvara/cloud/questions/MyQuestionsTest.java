package com.jalvara.cloud.questions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.jalvara.cloud.Jobs;
import com.jalvara.cloud.R;
import com.jalvara.cloud.activity.BiFengGangActivity_;
import com.jalvara.cloud.activity.QuestionDetailsActivity_;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Following my questions in BiFengGang: the list, the talk with the expert, collect, rate, retract. */
@RunWith(RobolectricTestRunner.class)
public class MyQuestionsTest {

	@Test
	public void followTalkCollectRateAndRetract() throws Exception {
		String[] me = Q.member("Question Follower", 30);
		for (String title : new String[] { "Answered question", "Waiting question" }) {
			Jobs.call("/question/addQuestion", new JSONObject().put("title", title).put("ask_uid", me[0]).put("pic_url", "")
					.put("needPay", "10").put("expert_id", "").put("fromexam", "1").toString());
		}
		String answered = Q.find("questions", "title", "Answered question").getString("id");
		// an expert takes the public question (the price goes to him)
		int expertGold = Q.gold("2002");
		Jobs.call("/stub/questions/expertReply", new JSONObject().put("id", answered).put("expert_id", "2002")
				.put("content", "Expert's answer").toString());
		assertEquals(expertGold + 10, Q.gold("2002"));

		Jobs.loginMember(me[1]);
		Activity list = Robolectric.buildActivity(BiFengGangActivity_.class).setup().get();
		ListView lv = Jobs.refreshableList(list, R.id.ptrlv);
		assertTrue(Jobs.until(() -> Jobs.count(lv) == 2, 10000));
		assertTrue(Jobs.rowTexts(Jobs.row(lv, 0)).contains("Waiting question"));
		assertTrue(Jobs.rowTexts(Jobs.row(lv, 1)).contains("Expert's answer"));
		assertTrue(Jobs.rowTexts(Jobs.row(lv, 1)).contains("Leo Li") || Jobs.rowTexts(Jobs.row(lv, 1)).contains("李会计"));

		// the talk: the expert's answer, a follow-up, collect
		Jobs.row(lv, 1).findViewById(R.id.btn_xunwen).performClick();
		Activity talk = Jobs.next(QuestionDetailsActivity_.class);
		ListView items = Jobs.refreshableList(talk, R.id.ptrlv);
		assertTrue(Jobs.until(() -> Jobs.count(items) == 2, 10000));
		assertTrue(Jobs.rowTexts(Jobs.row(items, 1)).contains("Expert's answer"));
		Jobs.editText(talk, R.id.content).setText("And the fees?");
		talk.findViewById(R.id.send).performClick();
		assertTrue(Jobs.until(() -> Q.find("questions", "title", "Answered question").toString().contains("And the fees?"),
				10000));
		talk.findViewById(R.id.shoucang).performClick();
		assertTrue(Jobs.until(() -> Q.find("collects", "collectionid", answered) != null, 10000));
		assertEquals("Answered question", Q.find("collects", "collectionid", answered).getString("content"));

		// rate the answered question four diamonds
		View row = Jobs.row(lv, 1);
		row.findViewById(R.id.btn_pingjia).performClick();
		row.findViewById(R.id.zuanshi4).performClick();
		row.findViewById(R.id.ok).performClick();
		assertTrue(Jobs.until(() -> "3".equals(Q.find("questions", "title", "Answered question").optString("state")), 10000));
		assertEquals("4", Q.find("questions", "title", "Answered question").getString("score"));

		// retract the waiting one: gone, price back
		lv.getOnItemLongClickListener().onItemLongClick(lv, Jobs.row(lv, 0), 0, 0);
		Jobs.confirm();
		assertTrue(Jobs.until(() -> Jobs.count(lv) == 1, 10000));
		assertEquals(list.getString(R.string.remove_success), ShadowToast.getTextOfLatestToast());
		assertTrue(Q.find("questions", "title", "Waiting question").getBoolean("deleted"));
		assertEquals(20, Q.gold(me[0]));
	}
}
