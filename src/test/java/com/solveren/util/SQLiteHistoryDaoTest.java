package com.solveren.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solveren.bean.SearchHistoryInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Search history is kept in SQLite: once per word, newest first, removable one by one or all. */
@RunWith(RobolectricTestRunner.class)
public class SQLiteHistoryDaoTest {

	@Test
	public void keepsEachWordOnceNewestFirst() {
		SQLiteHistoryDao dao = new SQLiteHistoryDao(RuntimeEnvironment.getApplication());
		assertTrue(dao.addHistoryContent(word("口红")) > 0);
		assertEquals(2, dao.addHistoryContent(word("口红")));
		long id = dao.addHistoryContent(word("面膜"));

		// a new helper on the same file still finds them
		List<SearchHistoryInfo> list = new SQLiteHistoryDao(RuntimeEnvironment.getApplication()).getHistoryContentList();
		assertEquals(2, list.size());
		assertEquals("面膜", list.get(0).getName());
		assertEquals("口红", list.get(1).getName());

		dao.deleHistoryContent((int) id);
		assertEquals("口红", dao.getHistoryContentList().get(0).getName());
		dao.deleAllHistoryContent();
		assertEquals(0, dao.getHistoryContentList().size());
	}

	private static SearchHistoryInfo word(String name) {
		SearchHistoryInfo info = new SearchHistoryInfo();
		info.setName(name);
		return info;
	}
}
