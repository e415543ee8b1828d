/*
 * Exercises ProductListActivity for a category chosen through static GloableParams fields,
 * covering paging, sorting by price and an empty category. The @Before sets the origin and the
 * argument name; each test then sets its own productListId before building the screen. Paging is
 * triggered by calling the list's scroll listener directly. Sorting goes through the price panel,
 * which must close after a choice.
 */
package com.solveren.activity;

import static com.solveren.StandIn.fresh;
import static com.solveren.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lannevex.constant.GloableParams;
import com.solveren.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;


/** Product list: the sort asks the stand-in for another order, the next page adds rows, an empty category shows none. */
@RunWith(com.solveren.ShopTestRunner.class)
public class ProductListActivityTest {

	@Before
	public void standIn() {
		fresh();
		GloableParams.fromWhere = "CategorySecondActivity";
		GloableParams.productListIdArg = "cat_id";
	}

	/** The title of row i. */
	static String title(ListView list, int i) {
		View row = list.getAdapter().getView(i, null, list);
		return ((TextView) row.findViewById(R.id.tv_product_title)).getText().toString();
	}

	@Test
	public void sortsAndPages() throws Exception {
		GloableParams.productListId = "1";
		ProductListActivity products = Robolectric.buildActivity(ProductListActivity.class).setup().get();
		ListView rows = products.findViewById(R.id.lv_productlist_productlist);
		// More than 1 because the footer alone counts as a row, as the empty-category test shows
		// with a count of 1.
		waitFor("the first page", () -> rows.getAdapter().getCount() > 1);
		// 护肤 has four goods, three a page, by sales: 356, 210, 128
		assertEquals("雪岚氨基酸洁面乳", title(rows, 0));
		assertEquals("木森滋养身体乳", title(rows, 1));
		// the end of the list asks for the next page
		shadowOf(rows).getOnScrollListener().onScroll(rows, 0, rows.getAdapter().getCount(), rows.getAdapter().getCount());
		// Four goods at three a page: the first page gives 3 rows plus the footer, which is 4, and
		// the second page adds one, which is 5.
		waitFor("the second page", () -> rows.getAdapter().getCount() == 5);
		// Index 3 is the fourth good, the only one on page two.
		assertEquals("雪岚修护精华", title(rows, 3));

		// The price button opens the price panel, and picking descending both re-sorts and hides
		// the panel, as checked at the end.
		products.findViewById(R.id.ll_btn_price_productlist).performClick();
		assertEquals(View.VISIBLE, products.findViewById(R.id.ll_price_productlist).getVisibility());
		products.findViewById(R.id.tv_price_desc_productlist).performClick();
		waitFor("the dearest first", () -> "雪岚修护精华".equals(title(rows, 0)));
		assertEquals("雪岚保湿面霜", title(rows, 1));
		assertEquals(View.GONE, products.findViewById(R.id.ll_price_productlist).getVisibility());
	}

	@Test
	public void aCategoryWithoutGoodsShowsNoRows() throws Exception {
		GloableParams.productListId = "13";
		ProductListActivity products = Robolectric.buildActivity(ProductListActivity.class).setup().get();
		waitFor("the answer", () -> products.findViewById(R.id.pb_productlist).getVisibility() == View.GONE);
		// only the footer
		assertEquals(1, products.<ListView> findViewById(R.id.lv_productlist_productlist).getAdapter().getCount());
	}
}
