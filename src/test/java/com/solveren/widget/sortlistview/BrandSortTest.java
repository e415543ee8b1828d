/*
 * Builds SortModels for mixed Chinese, Latin and digit names, giving each the upper-cased first
 * pinyin letter or '#' as its section. It then sorts them with PinyinComparator and checks both
 * the order and SortAdapter's section lookup.
 */
package com.solveren.widget.sortlistview;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The brand page: pinyin initials as sections, A to Z then '#', and the side bar's jump. */
@RunWith(RobolectricTestRunner.class)
public class BrandSortTest {

	@Test
	public void brandsSortByPinyinInitialWithOthersLast() {
		List<SortModel> list = new ArrayList<SortModel>();
		for (String name : new String[] { "苹果", "3M", "Zara", "阿迪达斯", "耐克", "nivea" }) {
			SortModel model = new SortModel();
			model.setName(name);
			// as SearchGuidFrgment.filledData sets the section
			String first = CharacterParser.getInstance().getSelling(name).substring(0, 1).toUpperCase();
			// For example, "3M" starts with "3", which is not A-Z, so its section is '#', and
			// "nivea" gets "N".
			model.setSortLetters(first.matches("[A-Z]") ? first : "#");
			list.add(model);
		}
		assertEquals("pingguo", CharacterParser.getInstance().getSelling("苹果"));

		Collections.sort(list, new PinyinComparator());
		StringBuilder order = new StringBuilder();
		for (SortModel model : list) {
			order.append(model.getSortLetters()).append(model.getName()).append(' ');
		}
		assertEquals("A阿迪达斯 N耐克 Nnivea P苹果 ZZara #3M ", order.toString());

		SortAdapter adapter = new SortAdapter(RuntimeEnvironment.getApplication(), list);
		// Positions follow the sorted list: 'N' first appears at index 1 (耐克), '#' at 5, and 'B'
		// has no entry, so it gives -1.
		assertEquals(1, adapter.getPositionForSection('N'));
		assertEquals(5, adapter.getPositionForSection('#'));
		assertEquals(-1, adapter.getPositionForSection('B'));
	}
}
