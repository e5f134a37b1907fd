/*
 * Checks the unread counters behind the badges. Per-conversation counts feed a total, stop at zero
 * and belong to the logged-in member. Channel counts for questions and notices are kept out of
 * that total. Per-question counts are kept in the database.
 */
package com.jalvara.cloud;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The unread counters that the badges read. */
@RunWith(RobolectricTestRunner.class)
public class BaseApplicationTest {

	@Before
	public void setUp() {
		// The counters are tied to the logged-in member, so each test sets one first.
		Global.setUsername("member1");
	}

	@Test
	public void chatCountersFeedTheTotalAndStopAtZero() {
		BaseApplication.updateNewMessageCount("friend1", 2);
		BaseApplication.updateNewMessageCount("group1", 1);
		assertEquals(2, BaseApplication.getNewMessageCount("friend1"));
		assertEquals(3, BaseApplication.getNewMessageCount());

		// Taking 5 from friend1's 2 leaves 0, not -3.
		BaseApplication.updateNewMessageCount("friend1", -5);
		assertEquals(0, BaseApplication.getNewMessageCount("friend1"));
		assertEquals(0, BaseApplication.getNewMessageCount());

		// the counters belong to the member logged in
		Global.setUsername("member2");
		// group1 was raised while member1 was logged in, so member2 reads 0 for it.
		assertEquals(0, BaseApplication.getNewMessageCount("group1"));
	}

	@Test
	public void questionAndNoticeChannelsStayOutOfTheTotal() {
		BaseApplication.updateNewMessageCount(BaseApplication.BFG, 1);
		BaseApplication.updateNewMessageCount(BaseApplication.MSY, 2);
		BaseApplication.updateNewMessageCount(BaseApplication.SYSMSG, 3);
		assertEquals(1, BaseApplication.getNewMessageCount(BaseApplication.BFG));
		assertEquals(3, BaseApplication.getNewMessageCount(BaseApplication.SYSMSG));
		// The three channels hold 1, 2 and 3, yet the total stays 0.
		assertEquals(0, BaseApplication.getNewMessageCount());
	}

	@Test
	public void questionCounterIsKeptPerQuestionInTheDatabase() {
		assertEquals(0, BaseApplication.getNewMessageCountInDB("q1"));
		// Clearing a question that was never counted is harmless, and it still reads 0.
		BaseApplication.clearNewMessageCountInDB("q1");
		assertEquals(0, BaseApplication.getNewMessageCountInDB("q1"));

		BaseApplication.updateNewMessageCountInDB("q1", 1);
		// Increments add up per id: 1 + 2 gives q1 a count of 3, while q2 keeps its own 1.
		BaseApplication.updateNewMessageCountInDB("q1", 2);
		BaseApplication.updateNewMessageCountInDB("q2", 1);
		assertEquals(3, BaseApplication.getNewMessageCountInDB("q1"));
		assertEquals(1, BaseApplication.getNewMessageCountInDB("q2"));

		// Clearing touches only its own id.
		BaseApplication.clearNewMessageCountInDB("q1");
		assertEquals(0, BaseApplication.getNewMessageCountInDB("q1"));
		assertEquals(1, BaseApplication.getNewMessageCountInDB("q2"));
	}
}
