/*
 * Checks HomeSearchActivity with a blank keyword and a real one, then builds ProductListActivity
 * from the intent the search started to read the goods it lists. Row titles are read through
 * ProductListActivityTest.title.
 */
package com.solveren.activity;

import static com.solveren.StandIn.fresh;
import static com.solveren.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.solveren.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;


/** Search: a keyword lists the goods whose names hold it; an empty keyword is refused. */
@RunWith(com.solveren.ShopTestRunner.class)
public class HomeSearchActivityTest {

	@Before
	public void standIn() {
		fresh();
	}

	@Test
	public void aKeywordListsItsMatchesAndNoKeywordIsRefused() throws Exception {
		HomeSearchActivity search = Robolectric.buildActivity(HomeSearchActivity.class).setup().get();
		EditText box = search.findViewById(R.id.tv_input_text_home);
		// Spaces alone count as no keyword: the refusal toast shows and nothing is started.
		box.setText("  ");
		search.findViewById(R.id.iv_search_home_img).performClick();
		assertEquals("亲,关键词不能为空哦!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(search).getNextStartedActivity());

		box.setText("雪岚");
		search.findViewById(R.id.iv_search_home_img).performClick();
		// The search answers before the list screen starts, so the test waits for the intent.
		waitFor("the results", () -> shadowOf(search).peekNextStartedActivity() != null);
		Intent results = shadowOf(search).getNextStartedActivity();
		ProductListActivity list = Robolectric.buildActivity(ProductListActivity.class, results).setup().get();
		ListView rows = list.findViewById(R.id.lv_productlist_productlist);
		// the three 雪岚 goods, the best sold first, and the footer
		assertEquals(4, rows.getAdapter().getCount());
		assertEquals("雪岚氨基酸洁面乳", ProductListActivityTest.title(rows, 0));
		// Index 2 is the last of the three goods; index 3 is the footer.
		assertEquals("雪岚修护精华", ProductListActivityTest.title(rows, 2));
		// The keyword is kept in GloableParams.cat_name.
		assertEquals("雪岚", com.lannevex.constant.GloableParams.cat_name);
	}
}
