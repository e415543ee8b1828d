/*
 * Follows the category path: top categories, then the second level for 彩妆, then that category's
 * product list. Each screen is built from the intent the previous one started, and the test waits
 * for each adapter, since the lists load after setup. Besides what each screen shows, it checks
 * that a second group tap does not start another product list and that the opened category ends up
 * in GloableParams.productListId.
 */
package com.solveren.activity;

import static com.solveren.StandIn.fresh;
import static com.solveren.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.lannevex.constant.GloableParams;
import com.solveren.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;


/** Categories (bar 分类): top categories, the second level with "全部商品", then that category's products. */
@RunWith(com.solveren.ShopTestRunner.class)
public class CategoryFirstActivityTest {

	@Before
	public void standIn() {
		fresh();
	}

	@Test
	public void topThenSecondLevelThenProducts() throws Exception {
		CategoryFirstActivity first = Robolectric.buildActivity(CategoryFirstActivity.class).setup().get();
		ListView tops = first.findViewById(R.id.lv_category);
		waitFor("the top categories", () -> tops.getAdapter() != null);
		// Three top categories are shown, and row 1 is 彩妆, whose first subcategory name is 唇部.
		assertEquals(3, tops.getAdapter().getCount());
		View makeup = tops.getAdapter().getView(1, null, tops);
		assertEquals("彩妆", ((TextView) makeup.findViewById(R.id.tv_categoryfirst_name)).getText().toString());
		assertEquals("唇部", ((TextView) makeup.findViewById(R.id.tv_name_explain1)).getText().toString());

		// performItemClick with position 1 and id 1 starts CategorySecondActivity for that
		// category.
		tops.performItemClick(makeup, 1, 1);
		Intent next = shadowOf(first).getNextStartedActivity();
		assertEquals(CategorySecondActivity.class.getName(), next.getComponent().getClassName());
		CategorySecondActivity second = Robolectric.buildActivity(CategorySecondActivity.class, next).setup().get();
		ExpandableListView groups = second.findViewById(R.id.lv_category_second);
		waitFor("the second level", () -> groups.getExpandableListAdapter() != null);
		// The second level has four groups; group 0 is the "全部商品" entry that opens the whole
		// category.
		assertEquals(4, groups.getExpandableListAdapter().getGroupCount());
		assertEquals("彩妆", ((TextView) second.findViewById(R.id.tv_title_categorysecond)).getText().toString());
		View all = groups.getExpandableListAdapter().getGroupView(0, false, null, groups);
		assertEquals("全部商品", ((TextView) all.findViewById(R.id.tv_second_name)).getText().toString());

		groups.performItemClick(all, 0, 0);
		// getNextStartedActivity removes this intent from the queue, so the check after the next
		// tap only sees a new start.
		Intent list = shadowOf(second).getNextStartedActivity();
		assertEquals(ProductListActivity.class.getName(), list.getComponent().getClassName());
		// opening another group afterwards opens no second list
		groups.performItemClick(groups.getExpandableListAdapter().getGroupView(1, false, null, groups), 1, 1);
		assertNull(shadowOf(second).getNextStartedActivity());
		ProductListActivity products = Robolectric.buildActivity(ProductListActivity.class, list).setup().get();
		ListView rows = products.findViewById(R.id.lv_productlist_productlist);
		// 彩妆 holds three goods, the best sold first
		waitFor("the products", () -> rows.getAdapter().getCount() == 4);
		// The product list stores the opened category's id, "2", in a static field.
		assertEquals("2", GloableParams.productListId);
		// The title helper comes from ProductListActivityTest; the expected names sit at rows 0
		// and 2.
		assertEquals("花间丝绒口红", ProductListActivityTest.title(rows, 0));
		assertEquals("花间纤长睫毛膏", ProductListActivityTest.title(rows, 2));
	}
}
