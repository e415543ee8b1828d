/*
 * Robolectric tests that drive the signed-in member's own screens (coupons, favourites, followed
 * articles, profile edits, QR code, password change and settings) and check both the views and the
 * Backend state maps those actions change. Each test calls fresh() and then signIn() first, builds
 * each activity with Robolectric, uses waitFor for asynchronous loads, and reads TextViews through
 * SureOrderTest.text. A screen reached by a tap is built from the Intent the previous activity
 * started, through the local start helper, so each step carries the same extras a real start
 * would. Several assertions read member 101's maps in Backend.state() directly.
 */
package com.solveren.ui;

import static com.solveren.StandIn.fresh;
import static com.solveren.StandIn.signIn;
import static com.solveren.StandIn.waitFor;
import static com.solveren.ui.SureOrderTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.solveren.R;
import com.solveren.activity.AboutUsActivity;
import com.solveren.activity.SetActivity;
import com.solveren.bean.Article;
import com.solveren.taobao.LoginLocalActivity;
import com.solveren.util.GloableParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.server.Backend;
import stubs.server.Passport;

/** Mine's entries: coupons, favourites, show favourites, about and its update check, base info and its entries, settings and sign-out. */
@RunWith(com.solveren.ShopTestRunner.class)
public class MineEntriesTest {

	@Before
	public void setUp() {
		fresh();
		signIn();
	}

	@Test
	public void couponsFavouritesAndAbout() {
		MineCouponActivity coupons = Robolectric.buildActivity(MineCouponActivity.class).setup().get();
		ListView couponList = (ListView) coupons.findViewById(R.id.mine_coupon_lv);
		// The adapter is only set once the coupon list has loaded and getAdapter() is null until
		// then, so the count is read after waitFor.
		waitFor(() -> couponList.getAdapter() != null);
		assertEquals(3, couponList.getAdapter().getCount());
		// getView(2, ...) inflates the third coupon's row, and its mine_count_no_tv label must
		// read 已失效.
		assertEquals("已失效", text(couponList.getAdapter().getView(2, null, couponList), R.id.mine_count_no_tv));

		MineFavoriteActivity favorites = Robolectric.buildActivity(MineFavoriteActivity.class).setup().get();
		GridView goods = (GridView) favorites.findViewById(R.id.favorite_gridview);
		waitFor(() -> goods.getAdapter() != null);
		assertEquals(2, goods.getAdapter().getCount());
		// getView(0, null, goods) inflates a detached row, so the click below runs the listener
		// the adapter attached to that row, not the GridView's item click.
		View first = goods.getAdapter().getView(0, null, goods);
		assertEquals("花间丝绒口红", text(first, R.id.bigbind_describe_tv));
		first.performClick();
		// The row starts the detail screen through the application context, so the started Intent
		// is taken from the application's shadow rather than the activity's.
		Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
		// Only the end of the url extra is checked, so product_id=1031 must be its last parameter.
		assertTrue(detail.getStringExtra("url").endsWith("product_id=1031"));

		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals("V1.0", text(about, R.id.versson_code_tv));
		about.findViewById(R.id.lannevex_culture_rl).performClick();
		// The culture row passes a fixed H5 page to the next screen in the url extra.
		assertEquals("http://dev.shop.example/app_h5/qiye.html", shadowOf(about).getNextStartedActivity().getStringExtra("url"));
		about.findViewById(R.id.update_version_rl).performClick();
		// The update check ends in a toast saying the version is already the newest.
		assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void showFavouritesListFollowedArticlesAndUnfollow() {
		// The ids are copied into an ArrayList because the unfollow at the end must remove "3"
		// from this very list object, which List.of alone could not allow. computeIfAbsent creates
		// article_follows if needed, and the list is stored under member 101.
		List<Object> follows = new ArrayList<Object>(List.of("1", "3"));
		((Map<String, Object>) Backend.state().computeIfAbsent("article_follows", k -> new java.util.LinkedHashMap<String, Object>()))
				.put("101", follows);
		MineShowFavoriteActivity screen = Robolectric.buildActivity(MineShowFavoriteActivity.class).setup().get();
		// The goods grid is looked up until it exists, and only then is its adapter polled for two
		// entries.
		waitFor(() -> screen.findViewById(R.id.favorite_gridview) != null);
		GridView goods = (GridView) screen.findViewById(R.id.favorite_gridview);
		waitFor(() -> goods.getAdapter().getCount() == 2);

		// vpGroupons is moved to page 1, where the followed-articles list is shown.
		screen.vpGroupons.setCurrentItem(1);
		ListView articles = (ListView) screen.findViewById(R.id.myfavorite_list_listview);
		waitFor(() -> articles.getAdapter().getCount() == 2);
		// Item 1 is article "3", the second seeded id, so the list keeps the seeded order.
		assertEquals("3", ((Article) articles.getAdapter().getItem(1)).articleid);
		// Tapping like_tv on that detached row unfollows article 3. The list then drops to one
		// entry, and the seeded list object is left holding only "1".
		articles.getAdapter().getView(1, null, articles).findViewById(R.id.like_tv).performClick();
		waitFor(() -> articles.getAdapter().getCount() == 1);
		assertEquals(List.of("1"), follows);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void baseInfoChangesNicknamePhoneShowsQrCodeAndChangesPassword() throws Exception {
		MineBaseinfoActivity base = Robolectric.buildActivity(MineBaseinfoActivity.class).setup().get();
		// The phone text reaching 13800000000 marks that the member's data has loaded.
		waitFor(() -> text(base, R.id.baseinfo_phone_tv).equals("13800000000"));
		// The member map is read live, so the later assertions see the values each save writes
		// into it.
		Map<String, Object> member = (Map<String, Object>) ((Map<String, Object>) Backend.state().get("members")).get("101");

		base.findViewById(R.id.baseinfo_nickname_rl).performClick();
		AmendNickNameActivity nick = start(base, AmendNickNameActivity.class);
		assertEquals("示例会员", ((EditText) nick.findViewById(R.id.amend_nickname_et)).getText().toString());
		((EditText) nick.findViewById(R.id.amend_nickname_et)).setText("小雪");
		// The title bar's function button saves the nickname, and the screen finishes only after
		// that save completes.
		nick.findViewById(R.id.tv_title_function).performClick();
		waitFor(nick::isFinishing);
		assertEquals("小雪", member.get("nickName"));

		base.findViewById(R.id.baseinfo_phone_rl).performClick();
		BindPhoneNumberActivity bind = start(base, BindPhoneNumberActivity.class);
		((EditText) bind.findViewById(R.id.phone_number_et)).setText("13911112222");
		bind.findViewById(R.id.phone_getcode_btn).performClick();
		// The getcode tap makes Passport issue a code for the number, and the test waits until one
		// exists.
		waitFor(() -> Passport.smsCode("13911112222") != null);
		((EditText) bind.findViewById(R.id.phone_code_et)).setText("000000".equals(Passport.smsCode("13911112222")) ? "111111" : "000000");
		bind.findViewById(R.id.phone_binding_btn).performClick();
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		// After a rejected code the screen stays open so the code can be retyped.
		assertFalse(bind.isFinishing());
		((EditText) bind.findViewById(R.id.phone_code_et)).setText(Passport.smsCode("13911112222"));
		bind.findViewById(R.id.phone_binding_btn).performClick();
		waitFor(bind::isFinishing);
		assertEquals("13911112222", member.get("mobile"));

		base.findViewById(R.id.baseinfo_qrcode_rl).performClick();
		MineQrCodeActivity qr = start(base, MineQrCodeActivity.class);
		// qrCodeBitmap is filled asynchronously, so it is polled before any use.
		waitFor(() -> qr.qrCodeBitmap != null);
		Bitmap code = qr.qrCodeBitmap;
		// The ARGB pixels are copied row by row, with a stride equal to the width, into an array
		// for ZXing's RGBLuminanceSource. QRCodeReader then decodes them, and the payload must
		// carry user_id=101.
		int[] pixels = new int[code.getWidth() * code.getHeight()];
		code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
		assertEquals("http://www.shop.example/qrcode?qrtype=10001&user_id=101", new QRCodeReader().decode(new BinaryBitmap(
				new HybridBinarizer(new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText());
		// a picture that can't be had: the code is shown without the logo
		member.put("userImg", "http://www.shop.example/upload/gone.png");
		// The QR screen is opened again after userImg was pointed at a picture that can't be
		// loaded.
		base.findViewById(R.id.baseinfo_qrcode_rl).performClick();
		MineQrCodeActivity bare = start(base, MineQrCodeActivity.class);
		waitFor(() -> bare.qrCodeBitmap != null);
		// Without a logo, the ImageView must show exactly the bitmap held in qrCodeBitmap.
		assertEquals(bare.qrCodeBitmap, ((BitmapDrawable) ((ImageView) bare.findViewById(R.id.mmine_qrcode_iv)).getDrawable()).getBitmap());

		base.findViewById(R.id.baseinfo_pwd_rl).performClick();
		AmendPasswordActivity pwd = start(base, AmendPasswordActivity.class);
		((EditText) pwd.findViewById(R.id.amend_pwd_old_et)).setText("abc123");
		((EditText) pwd.findViewById(R.id.amend_pwd_new_et)).setText("xy7");
		pwd.findViewById(R.id.amend_pwd_sure_update_btn).performClick();
		// "xy7" is only three characters, outside the 6–16 range the toast names, and the toast is
		// checked right after the click with no waitFor.
		assertEquals("新密码为6-16位字母和数字组合", ShadowToast.getTextOfLatestToast());
		((EditText) pwd.findViewById(R.id.amend_pwd_new_et)).setText("xyz789");
		((EditText) pwd.findViewById(R.id.amend_pwd_again_new_et)).setText("xyz789");
		// On the second try the new password is also repeated in the again field, while the old
		// field still holds abc123.
		pwd.findViewById(R.id.amend_pwd_sure_update_btn).performClick();
		waitFor(pwd::isFinishing);
		assertEquals("xyz789", member.get("password"));
		// A successful password change also finishes the base-info screen, empties
		// GloableParams.memberId and starts the login screen.
		assertTrue(base.isFinishing());
		assertEquals("", GloableParams.memberId);
		assertEquals(LoginLocalActivity.class.getName(), shadowOf(pwd).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void settingsSignOutToTheMineTabAndTheOlderSettingsOpenAboutUs() {
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.setting_login_out_rl).performClick();
		// Session s101 is read from the server state to see the sign-out take effect there.
		Map<String, Object> session = (Map<String, Object>) ((Map<String, Object>) Backend.state().get("sessions")).get("s101");
		// Sign-out is complete once member_id has been removed from that session map.
		waitFor(() -> !session.containsKey("member_id"));
		assertEquals("", GloableParams.memberId);
		// The sign-out tap leads to MainActivity, where the not-logged-in block of the mine tab
		// must be visible.
		MainActivity main = start(settings, MainActivity.class);
		assertEquals(View.VISIBLE, main.findViewById(R.id.mine_nologin_rl).getVisibility());

		settings = Robolectric.buildActivity(SetActivity.class).setup().get();
		// In the older SetActivity, the sign-out row is GONE at this point.
		assertEquals(View.GONE, settings.findViewById(R.id.setting_login_out_rl).getVisibility());
		settings.findViewById(R.id.setting_about_us_rl).performClick();
		Intent aboutUs = shadowOf(settings).getNextStartedActivity();
		assertEquals(AboutUsActivity.class.getName(), aboutUs.getComponent().getClassName());
		AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, aboutUs).setup().get();
		// The about-us page is loaded into the WebView with loadDataWithBaseURL, and its data must
		// contain 关于我们.
		assertTrue(shadowOf((WebView) about.findViewById(R.id.wv_about_us)).getLastLoadDataWithBaseURL().data.contains("关于我们"));
		about.findViewById(R.id.rl_reback_submit).performClick();
		assertTrue(about.isFinishing());
	}

	/** The screen from's last tap started, set up. */
	private static <T extends Activity> T start(Activity from, Class<T> type) {
		// The next started Intent of from is taken, so each call uses up the one Intent its tap
		// produced.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		// Building the activity with that same Intent hands the new screen the extras the tap put
		// there.
		return Robolectric.buildActivity(type, next).setup().get();
	}
}
