/*
 * Checks the three search-history DAOs on the test SQLite database: a repeated keyword adds no row
 * and keeps its old position, lists come back newest first, and deleting clears only that DAO's
 * history.
 */
package com.galverel.android.framework.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** The three search histories: one row per keyword, newest first, delete all. */
@RunWith(RobolectricTestRunner.class)
public class SearchHistoryDaoTest {

	@Test
	public void expertHistory() throws Exception {
		SearchHistoryDao dao = new SearchHistoryDao(RuntimeEnvironment.getApplication());
		dao.insertSearchHistory("律师");
		// The pause keeps the two inserts from sharing one clock reading, so the newest-first
		// order is determined.
		Thread.sleep(5);
		dao.insertSearchHistory("医生");
		// Re-inserting an existing keyword returns -1. The expected order that follows shows that
		// the keyword stays in its old place rather than moving to the front.
		assertEquals(-1, dao.insertSearchHistory("律师"));
		assertEquals(Arrays.asList("医生", "律师"), dao.getSearchHistory());
		dao.delSearchHistory();
		assertTrue(dao.getSearchHistory().isEmpty());
	}

	@Test
	public void productAndQuestionHistoriesAreKeptApart() throws Exception {
		SearchProductHistoryDao products = new SearchProductHistoryDao(RuntimeEnvironment.getApplication());
		SearchQuestionHistoryDao questions = new SearchQuestionHistoryDao(RuntimeEnvironment.getApplication());
		products.insertSearchHistory("咨询");
		Thread.sleep(5);
		products.insertSearchHistory("心理");
		// This duplicate comes right after "心理", yet "心理" is still expected first, so a repeated
		// insert does not refresh the keyword's position.
		products.insertSearchHistory("咨询");
		questions.insertSearchHistory("合同");
		List<String> productKeywords = products.getSearchHistory();
		assertEquals(Arrays.asList("心理", "咨询"), productKeywords);
		assertEquals(Arrays.asList("合同"), questions.getSearchHistory());
		products.delSearchHistory();
		assertTrue(products.getSearchHistory().isEmpty());
		// The question history still holds its one row after the product history is deleted.
		assertEquals(1, questions.getSearchHistory().size());
	}
}
