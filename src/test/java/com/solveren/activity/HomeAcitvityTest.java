/*
 * Builds HomeAcitvity after fresh() and checks the goods grid, banner and tiles it fills, then
 * taps each kind of item and reads the intent started through the activity's shadow. Where a
 * tapped screen takes its target from GloableParams, the test reads the field the tap set. Waits
 * guard the steps that complete asynchronously: the grid contents and the tile that searches
 * before opening its list.
 */
package com.solveren.activity;

import static com.solveren.StandIn.fresh;
import static com.solveren.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannevex.constant.GloableParams;
import com.solveren.R;
import com.solveren.bean.Product;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;


/** Home (bar 首页): the stand-in's slides, tiles and goods; each kind of item opens its screen. */
@RunWith(com.solveren.ShopTestRunner.class)
public class HomeAcitvityTest {

	@Before
	public void standIn() {
		fresh();
	}

	@Test
	public void homeShowsTheStandInsContentAndOpensWhatIsTapped() throws Exception {
		HomeAcitvity home = Robolectric.buildActivity(HomeAcitvity.class).setup().get();
		TextView first = home.findViewById(R.id.tv_sales1);
		// An empty first name means the goods data has not arrived yet.
		waitFor("the goods grid", () -> first.getText().length() > 0);
		// the first row (pm) ordered by product id
		assertEquals("雪岚保湿面霜", first.getText().toString());
		assertEquals("199.00", ((TextView) home.findViewById(R.id.tv_sales_price1)).getText().toString());
		assertEquals("木森滋养身体乳", ((TextView) home.findViewById(R.id.tv_sales4)).getText().toString());
		assertEquals(View.VISIBLE, home.findViewById(R.id.banner_rl).getVisibility());
		// One dot per slide, and the two slides are tapped below.
		assertEquals(2, ((ViewGroup) home.findViewById(R.id.ll_points)).getChildCount());

		ShadowActivity shadow = shadowOf(home);
		home.findViewById(R.id.iv_pic_1).performClick();
		assertEquals(ProductDetailsActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		// The tap leaves the tapped product's id in GloableParams.product_id for the detail
		// screen.
		assertEquals("1021", GloableParams.product_id);

		home.findViewById(R.id.iv_top_left).performClick();
		assertEquals(ProductListActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		// The tile's list id is left in GloableParams.productListId.
		assertEquals("11", GloableParams.productListId);

		// the bottom right tile searches "口红"
		home.findViewById(R.id.iv_bottom_right).performClick();
		// This tile runs a search and starts the list only when results return, so the intent is
		// peeked until it exists.
		waitFor("the search", () -> shadow.peekNextStartedActivity() != null);
		Intent search = shadow.getNextStartedActivity();
		// The results travel as a parcelable list of Product under the searchData extra.
		List<Product> found = search.getParcelableArrayListExtra("searchData");
		assertEquals(ProductListActivity.class.getName(), search.getComponent().getClassName());
		assertEquals(1, found.size());
		assertEquals("花间丝绒口红", found.get(0).getName());

		// the slides: one opens a category list, the other (type url) the in-app browser
		ViewGroup pager = home.findViewById(R.id.my_vp_viewpager);
		List<String> opened = new ArrayList<String>();
		// Outcomes are collected and checked with contains, so the test does not depend on the
		// order of the pager's children.
		for (int i = 0; i < pager.getChildCount(); i++) {
			pager.getChildAt(i).performClick();
			Intent next = shadow.getNextStartedActivity();
			// Short class name plus the url extra, which reads "null" for a slide whose intent has
			// none.
			opened.add(next.getComponent().getShortClassName() + " " + next.getStringExtra("url"));
		}
		assertTrue(opened.toString(), opened.contains(".activity.InterBrowser http://www.shop.example/wap/passport-login.html"));
		assertTrue(opened.toString(), opened.contains(".activity.ProductListActivity null"));
	}
}
