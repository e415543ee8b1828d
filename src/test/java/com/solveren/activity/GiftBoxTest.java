/*
 * Runs the gift-box trial against Backend.state(). It covers the three outcomes of applying,
 * checking the invite code and routing to the profile or confirm screen, saving the profile,
 * confirming with a changed address, and rating goods with photos, including a refused upload; it
 * also checks that the push broadcasts reach their receiver. Screens are built from the intents
 * the previous screens started, and settle() runs after each action that goes to the Backend.
 * giftbox() and child() reach nested maps in Backend.state() and create any that are missing, so a
 * test can seed or read records before they exist. pick() fills the Gallery provider and passes
 * the picker screens' results back by hand.
 */
package com.solveren.activity;

import static com.solveren.StandIn.fresh;
import static com.solveren.StandIn.settle;
import static com.solveren.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lannevex.constant.GloableParams;
import com.lannevex.view.datewheel.WheelView;
import com.lannevex.view.gifbox.ReportMorePicSelectActvity;
import com.lannevex.view.manager.InfiniteLoopViewPager;
import com.lannevex.view.gifbox.ReportOptionInfo;
import com.lannevex.view.gifbox.ReportSelectPicActivity;
import com.lannevex.view.gifbox.ReportView;
import com.solveren.R;
import com.solveren.activity.receiver.PushMessageReceiver;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubs.server.Backend;

/** The gift-box trial against the backend stand-in: apply, invite code, profile, confirm, report; the push receiver. */
@RunWith(com.solveren.ShopTestRunner.class)
public class GiftBoxTest {

	/**
	 * This id keys every gift-box record in the Backend and is bound to the session below.
	 */
	private static final String MEMBER = "101";

	@Before
	public void setUp() {
		fresh();
		GloableParams.headerCookieStr = "";
		// the device's session belongs to the demo member
		child(child(Backend.state(), "sessions"), Backend.GUEST).put("member_id", MEMBER);
	}

	@Test
	public void applyAsksForTheCodeOrShowsWhyNot() {
		// the group-buy home's himebox slide opens the trial
		GrouponActivity groupon = Robolectric.buildActivity(GrouponActivity.class).setup().get();
		InfiniteLoopViewPager banner = (InfiniteLoopViewPager) groupon.findViewById(R.id.vp_banner_activity_groupon);
		// The banner's pages load after setup, so the test waits until at least one exists.
		waitFor(() -> banner.getAdapter() != null && banner.getAdapter().getCount() > 0);
		List<Map<String, Object>> slides = (List<Map<String, Object>>) ((Map<String, Object>) catalog().get("groupon")).get("slides");
		// Finds the first catalog slide of type "himebox"; findFirst().get() throws if there is
		// none. The banner page at the same index is then clicked, so the pages must follow the
		// catalog's slide order.
		int himebox = slides.indexOf(slides.stream().filter(slide -> "himebox".equals(slide.get("type"))).findFirst().get());
		((View) banner.getAdapter().instantiateItem(banner, himebox)).performClick();
		GiftBoxActivity box = Robolectric.buildActivity(GiftBoxActivity.class, shadowOf(groupon).getNextStartedActivity()).setup().get();
		settle();
		assertTrue(text(box, R.id.tv_giftbox_rule).contains("嗨密盒免费试用"));
		ListView goods = (ListView) box.findViewById(R.id.flv_giftbox_listview);
		assertEquals(2, goods.getAdapter().getCount());
		// Each goods row is a TextView reading "n:name".
		assertEquals("1:雪岚氨基酸洁面乳（试用装）", ((TextView) goods.getAdapter().getView(0, null, goods)).getText().toString());
		// With the Backend as fresh() leaves it, applying leads to the invite-code screen.
		assertEquals(GifBoxCodeActivity.class, apply(box));

		// box() is the catalog's giftbox entry; setting its "applies" to 0 makes the next apply
		// fail with "嗨密盒已经领完了".
		box().put("applies", 0);
		GiftBoxActivity none = open();
		assertEquals(GiftBoxCommitResult.class, apply(none));
		assertEquals("嗨密盒已经领完了", ShadowToast.getTextOfLatestToast());
		Activity result = Robolectric.buildActivity(GiftBoxCommitResult.class, shadowOf(none).getNextStartedActivity()).setup().get();
		assertEquals(View.VISIBLE, result.findViewById(R.id.fail_tv).getVisibility());
		assertEquals(View.GONE, result.findViewById(R.id.success_ll).getVisibility());

		// An own_code on the member's application makes applying open AlreadyTookActivity. The
		// share button there passes that code on.
		child(giftbox("applies"), MEMBER).put("own_code", "654321");
		GiftBoxActivity again = open();
		assertEquals(AlreadyTookActivity.class, apply(again));
		Activity took = Robolectric.buildActivity(AlreadyTookActivity.class, shadowOf(again).getNextStartedActivity()).setup().get();
		settle();
		assertEquals("您已经领过啦~", text(took, R.id.tv_giftbox_result));
		took.findViewById(R.id.shared_friend_btn).performClick();
		Intent share = shadowOf(took).getNextStartedActivity();
		assertEquals(GiftBoxShareActivity.class.getName(), share.getComponent().getClassName());
		assertEquals("654321", share.getStringExtra("code"));
	}

	@Test
	public void inviteCodeIsCheckedThenLeadsToProfileOrConfirm() {
		GifBoxCodeActivity code = codeScreen();
		// Five digits are rejected on the screen itself with a toast, and no screen is started.
		assertNull(enter(code, "12345"));
		assertEquals("请输入6位数字邀请码", ShadowToast.getTextOfLatestToast());
		// Each enter() call removes the intent it reads, so these three calls on the same screen
		// each see only their own result.
		assertEquals(LoseEfficavyCodeActivity.class.getName(), enter(code, "000000"));
		assertEquals(ProfileActivity.class.getName(), enter(code, "135790"));
		// An accepted code is kept on the application object for the later screens.
		assertEquals("135790", ((UILApplication) code.getApplication()).giftboxCode);

		// Any profile entry for the member, even an empty map, makes the same code lead to
		// confirmation instead of the profile form.
		giftbox("profiles").put(MEMBER, new LinkedHashMap<String, Object>());
		assertEquals(GiftBoxConfrimOrderActivity.class.getName(), enter(codeScreen(), "135790"));
	}

	@Test
	public void profileIsSavedAndGoesOnToConfirm() {
		GifBoxCodeActivity code = codeScreen();
		enter(code, "135790");
		ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, shadowOf(code).getNextStartedActivity()).setup().get();
		profile.findViewById(R.id.bt_profile_commit).performClick();
		// An untouched form fails first on brand preference.
		assertEquals("请选择品牌爱好", ShadowToast.getTextOfLatestToast());

		// Seven choices are made, two of them checkboxes; those two become like_brands 2 and 5
		// below.
		for (int id : new int[] {R.id.rb_profile_woman, R.id.rb_profile_skoil, R.id.rb_profile_less800, R.id.cb_profile_jp,
				R.id.cb_profile_natrue, R.id.rb_profile_red, R.id.rb_profile_hairbreaked}) {
			profile.findViewById(id).performClick();
		}
		profile.findViewById(R.id.ll_profile_birthday).performClick();
		// The birthday row opens an AlertDialog holding three WheelViews.
		AlertDialog wheel = ShadowAlertDialog.getLatestAlertDialog();
		((WheelView) wheel.findViewById(R.id.year)).setCurrentItem(1990 - (Calendar.getInstance().get(Calendar.YEAR) - 90));
		((WheelView) wheel.findViewById(R.id.month)).setCurrentItem(4);
		((WheelView) wheel.findViewById(R.id.day)).setCurrentItem(19);
		// The wheels count from zero and the year wheel starts 90 years before the current year Y.
		// Index 1990 − (Y − 90) is therefore 1990, month index 4 is 5月, and day index 19 is 20日.
		wheel.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The main looper is run so the dialog's choice reaches tv_profile_birthday.
		ShadowLooper.idleMainLooper();
		assertEquals("1990年5月20日", text(profile, R.id.tv_profile_birthday));

		profile.findViewById(R.id.bt_profile_commit).performClick();
		settle();
		assertEquals(GiftBoxConfrimOrderActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
		Map<String, Object> saved = (Map<String, Object>) giftbox("profiles").get(MEMBER);
		// The saved fields are joined in a fixed order so that one assertion checks them all.
		assertEquals("0|1990-5-20|3|3|3|4", saved.get("sex") + "|" + saved.get("birthday") + "|" + saved.get("skin") + "|"
				+ saved.get("consum_money") + "|" + saved.get("skin_color") + "|" + saved.get("hair_quality"));
		// The stored brand ids are Longs, so they are compared with 2L and 5L. The size check
		// rules out any further brands.
		assertTrue(((List<?>) saved.get("like_brands")).containsAll(List.of(2L, 5L)));
		assertEquals(2, ((List<?>) saved.get("like_brands")).size());
	}

	@Test
	public void confirmRecordsTheApplicationAndTheResultSharesTheCode() {
		// The confirm screen takes the member id from this static field.
		GloableParams.member_id = MEMBER;
		giftbox("profiles").put(MEMBER, new LinkedHashMap<String, Object>());
		GifBoxCodeActivity code = codeScreen();
		enter(code, "135790");
		ActivityController<GiftBoxConfrimOrderActivity> controller = Robolectric.buildActivity(GiftBoxConfrimOrderActivity.class,
				shadowOf(code).getNextStartedActivity()).setup();
		GiftBoxConfrimOrderActivity confirm = controller.get();
		settle();
		assertEquals(2, ((ListView) confirm.findViewById(R.id.lv_applybox_order)).getAdapter().getCount());
		// Before any change, the receiver is 张三.
		assertEquals("收货人：张三", text(confirm, R.id.tv_applybox_reciver));

		// another address chosen in the address book becomes the one sent
		confirm.findViewById(R.id.ll_applybox_shipinfo).performClick();
		// The shipping row opens the address book; row 1 there is 李四.
		Activity book = Robolectric.buildActivity(AddressManagerActivity.class, shadowOf(confirm).getNextStartedActivity()).setup().get();
		ListView list = (ListView) book.findViewById(R.id.address_list);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		list.getAdapter().getView(1, null, list).findViewById(R.id.select_nomal_adress).performClick();
		settle();
		// Cycling the lifecycle acts as returning from the address book, so the confirm screen
		// shows the address chosen there.
		controller.pause().stop().restart().start().resume();
		settle();
		assertEquals("收货人：李四", text(confirm, R.id.tv_applybox_reciver));

		confirm.findViewById(R.id.bt_applybox_commit).performClick();
		settle();
		Intent result = shadowOf(confirm).getNextStartedActivity();
		assertEquals(GiftBoxCommitResult.RESULT_OK, result.getIntExtra(GiftBoxCommitResult.KEY_RESULT, -1));
		Map<String, Object> applied = (Map<String, Object>) giftbox("applies").get(MEMBER);
		// The application record joins the province, city and district path with the street and
		// the receiver, and keeps the phone and the invite code used.
		assertEquals("广东/广州市/天河区天河路100号 李四收|13900000000|135790",
				applied.get("addr") + "|" + applied.get("mobile_phone") + "|" + applied.get("inv_code"));

		Activity done = Robolectric.buildActivity(GiftBoxCommitResult.class, result).setup().get();
		settle();
		assertEquals(View.VISIBLE, done.findViewById(R.id.success_ll).getVisibility());
		done.findViewById(R.id.bt_giftboxresult_friend).performClick();
		Intent invite = shadowOf(done).getNextStartedActivity();
		// The invite screen is given the member's own_code, the code stored with the application.
		assertEquals(applied.get("own_code"), invite.getStringExtra("code"));
		Activity share = Robolectric.buildActivity(GiftBoxShareActivity.class, invite).setup().get();
		share.findViewById(R.id.tv_giftbox_share_sms).performClick();
		// The SMS share puts that own code into sms_body.
		assertTrue(shadowOf(share).getNextStartedActivity().getStringExtra("sms_body").contains(applied.get("own_code").toString()));
	}

	@Test
	public void webFeedbackSendsTheReportOnTheGoodsInfoForTheRunningActivity() {
		// Each report test starts with an application on file for the member, carrying own_code
		// "654321".
		child(giftbox("applies"), MEMBER).put("own_code", "654321");
		Activity feedback = Robolectric.buildActivity(ReportActivity.class).setup().get();
		settle();
		// ReportActivity opens GiftBoxReportActivity at once, passing the report options as a list
		// extra.
		Intent next = shadowOf(feedback).getNextStartedActivity();
		List<ReportOptionInfo> options = (List<ReportOptionInfo>) next.getSerializableExtra(GiftBoxReportActivity.KEY_REPROT_OPTIONS);
		ReportOptionInfo second = options.get(1);
		// The option fields are joined so that one assertion checks the second item's goods id,
		// name and labels.
		assertEquals("106|木森滋养身体乳（试用装）|5|滋润度|质地", second.goods_id + "|" + second.name + "|" + second.label_one_id + "|"
				+ second.label_one + "|" + second.label_four);
		// the gift-box screen was not opened on the way: the report still names the running activity
		GiftBoxReportActivity report = Robolectric.buildActivity(GiftBoxReportActivity.class, next).setup().get();
		((EditText) item(report, 0).findViewById(R.id.et_report_grade)).setText("还行");
		((EditText) item(report, 1).findViewById(R.id.et_report_grade)).setText("一般");
		// Both items have text before submitting, and no photos are picked.
		report.findViewById(R.id.bt_giftboxreport_submit).performClick();
		waitFor(() -> shadowOf(report).peekNextStartedActivity() != null);
		assertEquals(GiftBoxReportSuccessActivity.class.getName(), shadowOf(report).getNextStartedActivity().getComponent().getClassName());
		// A successful submit stores the report under the member's id.
		assertTrue(giftbox("reports").containsKey(MEMBER));
	}

	@Test
	public void reportRatesAndUploadsPhotosThenIsSaved() throws Exception {
		child(giftbox("applies"), MEMBER).put("own_code", "654321");
		GiftBoxReportActivity report = reportScreen();
		ReportView first = item(report, 0);
		// the camera is a device: its path only starts the system's capture
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		((ViewGroup) first.findViewById(R.id.ll_reprot_uploadpic)).getChildAt(0).performClick();
		ReportSelectPicActivity select = Robolectric.buildActivity(ReportSelectPicActivity.class,
				shadowOf(report).getNextStartedActivityForResult().intent).setup().get();
		// With FEATURE_CAMERA reported, the camera button starts an ACTION_IMAGE_CAPTURE intent
		// that carries EXTRA_OUTPUT.
		select.findViewById(R.id.bt_selectpic_pic).performClick();
		Intent capture = shadowOf(select).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		assertTrue(capture.hasExtra(MediaStore.EXTRA_OUTPUT));

		pick(report, 0, "jpg", 6);
		assertEquals("最多只能选择5张照片", ShadowToast.getTextOfLatestToast());
		View bar = first.findViewById(R.id.pb_report_grade);
		// The rating bar is touched at x = its width, then the second option is chosen, then the
		// bar is touched at x = 0. The values 100 and 0 expected below follow from these touches.
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bar.getWidth(), 1, 0));
		((ViewGroup) first.findViewById(R.id.rg_report_options)).getChildAt(1).performClick();
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 1, 0));
		((EditText) first.findViewById(R.id.et_report_grade)).setText("很温和");
		((EditText) item(report, 1).findViewById(R.id.et_report_grade)).setText("很滋润");
		report.findViewById(R.id.bt_giftboxreport_submit).performClick();
		waitFor(() -> shadowOf(report).peekNextStartedActivity() != null);
		assertEquals(GiftBoxReportSuccessActivity.class.getName(), shadowOf(report).getNextStartedActivity().getComponent().getClassName());

		List<Map<String, Object>> goods = (List<Map<String, Object>>) ((Map<String, Object>) giftbox("reports").get(MEMBER)).get("goods");
		Map<String, Object> rated = goods.get(0);
		// label_three is never touched in this test, so its expected 60 comes from the screen.
		assertEquals("101|很温和|1|100|0|60", rated.get("goods_id") + "|" + rated.get("comment") + "|" + rated.get("label_one_id")
				+ "|" + rated.get("label_one") + "|" + rated.get("label_two") + "|" + rated.get("label_three"));
		List<?> photos = (List<?>) rated.get("probation_imgs");
		assertEquals(5, photos.size());
		// Every photo id in the report must also be a key in uploads, so the photos were uploaded
		// before the report was saved.
		assertTrue(giftbox("uploads").keySet().containsAll(photos));
		// Item 1 had no photos picked, so its list is empty.
		assertTrue(((List<?>) goods.get(1).get("probation_imgs")).isEmpty());
	}

	@Test
	public void reportWithAPhotoTheStandInRefusesFails() throws Exception {
		child(giftbox("applies"), MEMBER).put("own_code", "654321");
		GiftBoxReportActivity report = reportScreen();
		// One text file named .jpg is picked for item 1, and its upload is refused.
		pick(report, 1, "txt", 1);
		((EditText) item(report, 0).findViewById(R.id.et_report_grade)).setText("还行");
		((EditText) item(report, 1).findViewById(R.id.et_report_grade)).setText("一般");
		report.findViewById(R.id.bt_giftboxreport_submit).performClick();
		waitFor(() -> shadowOf(report).peekNextStartedActivity() != null);
		assertEquals(GiftBoxReportFailedActivity.class.getName(), shadowOf(report).getNextStartedActivity().getComponent().getClassName());
		assertEquals("图片上传失败，请重试", ShadowToast.getTextOfLatestToast());
		// After the failed upload nothing is stored, and the failure screen opens instead of the
		// success one.
		assertFalse(giftbox("reports").containsKey(MEMBER));
	}

	@Test
	public void pushBroadcastsReachTheReceiver() {
		// One intent each for the push actions MESSAGE, RECEIVE (a bind answer) and notification
		// CLICK.
		Intent[] broadcasts = {
				new Intent("com.baidu.android.pushservice.action.MESSAGE").putExtra("message_string", "新品上架")
						.putExtra("extra_extra_custom_content", "{}"),
				new Intent("com.baidu.android.pushservice.action.RECEIVE").putExtra("method", "method_bind")
						.putExtra("error_msg", 0).putExtra("content", "{}".getBytes()),
				new Intent("com.baidu.android.pushservice.action.notification.CLICK").putExtra("notification_title", "嗨密盒")
						.putExtra("notification_content", "开抢啦").putExtra("extra_extra_custom_content", "{}")};
		for (Intent broadcast : broadcasts) {
			// The receiver must be registered for each action before the intent is sent. Idling
			// the looper then runs onReceive, and the test passes if none of them throws.
			assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(broadcast).stream()
					.anyMatch(r -> r instanceof PushMessageReceiver));
			RuntimeEnvironment.getApplication().sendBroadcast(broadcast);
			ShadowLooper.idleMainLooper();
		}
	}

	/**
	 * The gift-box screen is built without an intent, and settle() lets it load before it is
	 * returned.
	 */
	private GiftBoxActivity open() {
		GiftBoxActivity box = Robolectric.buildActivity(GiftBoxActivity.class).setup().get();
		settle();
		return box;
	}

	private GiftBoxReportActivity reportScreen() {
		GiftBoxActivity box = open();
		// The try button opens the report screen for a member who already has an application.
		box.findViewById(R.id.bt_giftbox_try).performClick();
		settle();
		return Robolectric.buildActivity(GiftBoxReportActivity.class, shadowOf(box).getNextStartedActivity()).setup().get();
	}

	private static ReportView item(GiftBoxReportActivity report, int index) {
		// Report items are the children of ll_giftboxreport_options, in the order of the options.
		return (ReportView) ((ViewGroup) report.findViewById(R.id.ll_giftboxreport_options)).getChildAt(index);
	}

	/**
	 * Puts count files in the phone's gallery (JPEG ones, or text mislabelled as JPEG), then through the first
	 * photo slot of the item, the picker's album button and the multi-select screen, checks them all.
	 */
	private static void pick(GiftBoxReportActivity report, int index, String kind, int count) throws Exception {
		File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "DCIM/Trip");
		dir.mkdirs();
		// The list is emptied first, so files from an earlier pick never show up in the grid.
		Gallery.files.clear();
		for (int i = 0; i < count; i++) {
			File photo = new File(dir, kind + i + ".jpg");
			if (kind.equals("jpg")) {
				// "jpg" writes a real 8×8 JPEG; any other kind writes plain text under a .jpg
				// name, which the upload later refuses.
				ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", photo);
			} else {
				Files.write(photo.toPath(), "not a photo".getBytes());
			}
			Gallery.files.add(photo.getPath());
		}
		// This registers Gallery under the "media" authority, so MediaStore image queries read
		// these files.
		Robolectric.buildContentProvider(Gallery.class).create("media");
		((ViewGroup) item(report, index).findViewById(R.id.ll_reprot_uploadpic)).getChildAt(0).performClick();
		IntentForResult toSelect = shadowOf(report).getNextStartedActivityForResult();
		ReportSelectPicActivity select = Robolectric.buildActivity(ReportSelectPicActivity.class, toSelect.intent).setup().get();
		select.findViewById(R.id.bt_selectpic_photo).performClick();
		IntentForResult toMore = shadowOf(select).getNextStartedActivityForResult();
		ReportMorePicSelectActvity more = Robolectric.buildActivity(ReportMorePicSelectActvity.class, toMore.intent).setup().get();
		settle();
		GridView grid = (GridView) more.findViewById(R.id.gv_morepic);
		// The grid shows exactly the files put in the Gallery.
		assertEquals(count, grid.getAdapter().getCount());
		for (int i = 0; i < count; i++) {
			((CheckBox) grid.getAdapter().getView(i, null, grid).findViewById(R.id.cb_morepic_item)).performClick();
		}
		more.findViewById(R.id.bt_morepic_select).performClick();
		// Results are passed back by hand, innermost first: from the multi-select screen to the
		// picker, then from the picker to the report. The screens are built separately, so nothing
		// else carries the results between them.
		shadowOf(select).receiveResult(toMore.intent, shadowOf(more).getResultCode(), shadowOf(more).getResultIntent());
		shadowOf(report).receiveResult(toSelect.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		// The loop throws away any intents still queued, so a test's later peekNextStartedActivity
		// sees only what the submit starts.
		while (shadowOf(report).getNextStartedActivity() != null) {
			// the picker screens started on the way
		}
	}

	/** The phone's image store: the files a test put there. */
	public static class Gallery extends ContentProvider {
		/**
		 * The list is static because Robolectric creates the provider; the test and the provider
		 * share it, and pick() clears it each time.
		 */
		static final List<String> files = new ArrayList<String>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Every query returns one DATA row per listed path. The projection, selection and
			// order are ignored.
			MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
			for (String file : files) {
				cursor.addRow(new Object[] {file});
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			// Every URI reports image/jpeg, including the text files.
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// The store is read-only: inserts return null, and delete and update change nothing
			// and return 0.
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Taps apply and answers the screen it opened. */
	private static Class<?> apply(GiftBoxActivity box) {
		box.findViewById(R.id.bt_giftbox_apply).performClick();
		settle();
		// peek leaves the intent in the queue, so callers can still take it with
		// getNextStartedActivity.
		Intent next = shadowOf(box).peekNextStartedActivity();
		try {
			// Returns null if apply started nothing; otherwise the started screen's class.
			return next == null ? null : Class.forName(next.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	private GifBoxCodeActivity codeScreen() {
		GiftBoxActivity box = open();
		// apply() must lead to the code screen here, which needs the gift-box state as fresh()
		// leaves it.
		apply(box);
		return Robolectric.buildActivity(GifBoxCodeActivity.class, shadowOf(box).getNextStartedActivity()).setup().get();
	}

	/** Enters the code and commits; the class name of the screen it opened, or null. */
	private static String enter(GifBoxCodeActivity code, String text) {
		((EditText) code.findViewById(R.id.et_giftboxcode)).setText(text);
		code.findViewById(R.id.bt_giftboxcode).performClick();
		settle();
		// get removes the intent, so each call sees only the screen its own commit opened.
		Intent next = shadowOf(code).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static Map<String, Object> catalog() {
		// "catalog" holds the data the screens show, such as the groupon slides and the giftbox
		// entry.
		return (Map<String, Object>) Backend.state().get("catalog");
	}

	private static Map<String, Object> box() {
		// The catalog's giftbox entry, a different map from the per-member giftbox records that
		// giftbox(name) returns.
		return (Map<String, Object>) catalog().get("giftbox");
	}

	private static Map<String, Object> giftbox(String name) {
		// Member records live in state.giftbox.name, for example "applies", "profiles", "reports"
		// and "uploads"; missing levels are created.
		return child(child(Backend.state(), "giftbox"), name);
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> child(Map<String, Object> parent, String key) {
		// computeIfAbsent stores the new LinkedHashMap under key, so writes through the returned
		// map land in the Backend. A key holding something other than a Map fails the cast.
		return (Map<String, Object>) parent.computeIfAbsent(key, k -> new LinkedHashMap<String, Object>());
	}
}
