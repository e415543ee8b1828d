/*
 * Robolectric test that walks the order screens by status: the list opened with a status extra,
 * the order detail and its log, the pay page, logistics, and a review sent with a picked picture.
 * Each list comes from the private orders helper, which builds a new MyOrderListActivity per call
 * and waits for its adapter. The button helper takes a control from the first row's freshly
 * inflated view and asserts it is visible. Results are checked on screen and in member 101's order
 * maps through the qualified SureOrderTest.orders.
 */
package com.solveren.ui;

import static com.solveren.StandIn.fresh;
import static com.solveren.StandIn.signIn;
import static com.solveren.StandIn.waitFor;
import static com.solveren.ui.SureOrderTest.orders;
import static com.solveren.ui.SureOrderTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import com.solveren.R;
import com.solveren.bean.OrderInfo;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Orders (Mine › 我的订单 and the status entries): by status, details and their log, pay, logistics, review sent. */
@RunWith(com.solveren.ShopTestRunner.class)
public class MyOrderListTest {

	@Before
	public void setUp() {
		fresh();
		signIn();
	}

	@Test
	@SuppressWarnings("unchecked")
	public void ordersByStatusOpenDetailsPaymentLogisticsAndReview() throws Exception {
		// An empty status lists all three orders, while status S2 leaves one.
		assertEquals(3, orders("").getAdapter().getCount());
		ListView toPay = orders("S2");
		assertEquals(1, toPay.getAdapter().getCount());
		// The list's context is its MyOrderListActivity, whose shadow holds the Intents that rows
		// start.
		MyOrderListActivity screen = (MyOrderListActivity) toPay.getContext();
		// With a null view, position 0 and id 0, performItemClick still runs the list's item-click
		// listener for the first order.
		toPay.performItemClick(null, 0, 0);
		Intent detail = shadowOf(screen).getNextStartedActivity();
		assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
		OrderDetailActivity details = Robolectric.buildActivity(OrderDetailActivity.class, detail).setup().get();
		waitFor(() -> text(details, R.id.goods_must_price_tv).equals("应付金额：￥128.00")); // 2 × (59.00 - 5.00) + EMS 20.00
		assertEquals("收件人：李四", text(details, R.id.name_tv));
		// The log line must be the order time followed by 订单已提交.
		assertEquals(text(details, R.id.order_time_tv) + " 订单已提交", text(details, R.id.order_log_tv));

		// pay: the order's payment page in the in-app browser; the payment service takes no payment
		button(toPay, R.id.goods_pay_tv).performClick();
		// The pay button opens InterBrowserActivity with the payment page in its url extra, and
		// that page is fetched here over java.net.URL.
		Intent pay = shadowOf(screen).getNextStartedActivity();
		assertEquals(InterBrowserActivity.class.getName(), pay.getComponent().getClassName());
		try (InputStream in = new URL(pay.getStringExtra("url")).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("未支付"));
		}
		// The call is qualified because the unqualified orders in this class is the ListView
		// helper. Status "2" of the first order must stay unchanged after the page was opened.
		assertEquals("2", SureOrderTest.orders("101").get(0).get("status"));

		ListView toReceive = orders("S1");
		assertEquals("150301000001", ((OrderInfo) toReceive.getAdapter().getItem(0)).orderId);
		// The same goods_pay_tv id is used for the first order in status S1, and here it starts
		// LogisticsActivity.
		button(toReceive, R.id.goods_pay_tv).performClick();
		LogisticsActivity logistics = Robolectric.buildActivity(LogisticsActivity.class,
				shadowOf((MyOrderListActivity) toReceive.getContext()).getNextStartedActivity()).setup().get();
		ListView steps = (ListView) logistics.findViewById(R.id.mine_logistics_lv);
		waitFor(() -> steps.getAdapter() != null);
		// Carrier name, tracking code and state are joined with spaces into one string to compare.
		assertEquals("顺丰速运 SF1000000001 在途", text(logistics, R.id.mine_logistics_name_tv) + " "
				+ text(logistics, R.id.mine_logistics_code_tv) + " " + text(logistics, R.id.mine_logistics_state_tv));
		assertEquals(3, steps.getAdapter().getCount());
		assertEquals("【北京】快件已到达朝阳区营业点", text(steps.getAdapter().getView(0, null, steps), R.id.mine_logistics_location_tv));

		ListView toReview = orders("S3");
		// On an S3 order the goods_cancle_tv button opens CommentActivity.
		button(toReview, R.id.goods_cancle_tv).performClick();
		CommentActivity comment = Robolectric.buildActivity(CommentActivity.class,
				shadowOf((MyOrderListActivity) toReview.getContext()).getNextStartedActivity()).setup().get();
		ListView items = (ListView) comment.findViewById(R.id.comment_listview);
		waitFor(() -> items.getAdapter() != null);
		View row = items.getAdapter().getView(0, null, items);
		assertEquals("花间丝绒口红", text(row, R.id.good_name_tv));

		// review: a picture from the gallery, a rating and a text, sent with the picture
		row.findViewById(R.id.img2).performClick();
		// Tapping img2 starts a gallery pick for a result with ACTION_PICK.
		ShadowActivity.IntentForResult pick = shadowOf(comment).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// A temp file with a few bytes is handed back as the picked Uri. receiveResult delivers it
		// with the pick's own Intent so the screen matches it to its request.
		File picture = File.createTempFile("pic", ".png");
		Files.write(picture.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G', 1, 2});
		shadowOf(comment).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		((RatingBar) row.findViewById(R.id.ratingbar)).setRating(4);
		comment.findViewById(R.id.tv_title_function).performClick();
		// A rating with no text is refused with a toast naming the item.
		assertEquals("请给花间丝绒口红打分并写评论", ShadowToast.getTextOfLatestToast());
		((EditText) row.findViewById(R.id.comment_et)).setText("颜色很正");
		comment.findViewById(R.id.tv_title_function).performClick();
		waitFor(comment::isFinishing);
		// Order index 2 of member 101 is the reviewed one, and its first comment holds the review.
		Map<String, Object> review = SureOrderTest.orders("101").get(2);
		Map<String, Object> said = ((List<Map<String, Object>>) review.get("comments")).get(0);
		// The rating comes back as Long 4 under "start", next to the content.
		assertEquals(List.of(4L, "颜色很正"), List.of(said.get("start"), said.get("content")));
		// The stored picture must equal the file's bytes exactly.
		assertArrayEquals(Files.readAllBytes(picture.toPath()), ((List<byte[]>) said.get("pictures")).get(0));
		// Once reviewed, the order no longer appears under S3.
		assertEquals(0, orders("S3").getAdapter().getCount());
	}

	/** The order list of a status as MineFrgment opens it, once the stand-in answered. */
	private static ListView orders(String status) {
		MyOrderListActivity screen = Robolectric.buildActivity(MyOrderListActivity.class,
				new Intent().putExtra("status", status)).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.orders_listview);
		waitFor(() -> list.getAdapter() != null);
		return list;
	}

	/** A button of the list's first order. */
	private static View button(ListView list, int id) {
		// getView(0, null, list) inflates a new, detached row for the first order each time it is
		// called.
		View button = list.getAdapter().getView(0, null, list).findViewById(id);
		assertEquals(View.VISIBLE, button.getVisibility());
		return button;
	}
}
