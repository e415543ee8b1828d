/*
 * Collects a user's profile (sex, hair type, skin type, spending range, skin colour, liked brands
 * and birthday) and submits it. The radio-group listeners write a numeric code straight into one
 * shared UserProfile, and the checkbox listener records brand picks in a SparseIntArray keyed by
 * view id. The birthday dialog keeps a display string and a dash-separated string in step. On
 * commit, the birthday and brands are copied into the profile and sent in the background with the
 * saved nickname; an empty brand list stops the submission, and status 1 opens the
 * order-confirmation screen.
 */
package com.solveren.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lannevex.constant.GloableParams;
import com.lannevex.utils.DipPxUtil;
import com.lannevex.utils.NavegationUtil;
import com.lannevex.utils.ToastUtils;
import com.lannevex.view.MoreLineRadioGroup;
import com.lannevex.view.datewheel.JudgeDate;
import com.lannevex.view.datewheel.ScreenInfo;
import com.lannevex.view.datewheel.WheelMain;
import com.lannevex.view.gifbox.GiftBoxAsyncTask;
import com.solveren.R;
import com.solveren.bean.BaseReturnInfo;
import com.solveren.bean.UserProfile;
import com.solveren.engine.impl.ProfileEngineImpl;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ProfileActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener, MoreLineRadioGroup.OnCheckedChangeListener,
		CompoundButton.OnCheckedChangeListener {

	private Button btCommit;
	private WheelMain wheelMain;
	/**
	 * Dash-separated birthday copied into userProfile.birthday on commit; onCreate fills it
	 * unpadded (5 March 2024 gives "2024-3-5"), later the picker's getTime("-", "-", "") result
	 * replaces it.
	 */
	private String birthDay;
	/**
	 * Its text is both what the user sees and the source of the picker's starting date, parsed
	 * with dateFormat each time the dialog opens.
	 */
	private TextView tvBirthday;
	private NavegationUtil nau;
	/**
	 * Shared by every listener, which overwrites single fields as selections change; commitData
	 * fills in the birthday and brands just before sending.
	 */
	private UserProfile userProfile;
	private RadioGroup rgSex;
	private RadioGroup rgHair;
	private MoreLineRadioGroup rgSkin;
	private MoreLineRadioGroup mrgConsume;
	private MoreLineRadioGroup mrgSkinColor;

	private CheckBox cbERUP;
	private CheckBox cbJP;
	private CheckBox cbGCD;
	private CheckBox cbCosmeceuticals;
	private CheckBox cbNatrue;
	private CheckBox cbOther;
	private LinearLayout llProfileBirthday;

	private ProfileEngineImpl profileEngineImpl;
	/**
	 * Keys are checkbox view ids and values are brand codes, or -1 once a box is unchecked; the
	 * key is kept rather than removed, so commitData must skip -1 entries.
	 */
	private SparseIntArray brandMap;

	// 错误项
	private final int ERROR = -1;
	// 性别，女：0，男：1
	private final int SEX_MAN = 1;
	private final int SEX_WOMAN = 0;
	// 肌肤
	private final int SKIN_DRY = 1;
	private final int SKIN_MID = 2;
	private final int SKIN_OIL = 3;
	private final int SKIN_SEN = 4;
	private final int SKIN_MIX = 5;
	// 消费
	private final int CONSUME_LESS200 = 1;
	private final int CONSUME_LESS500 = 2;
	private final int CONSUME_LESS800 = 3;
	private final int CONSUME_LESS1200 = 4;
	private final int CONSUME_RICHWOMAN = 5;
	// 品牌
	private final int BRAND_ERUP = 1;
	private final int BRAND_JP = 2;
	private final int BRAND_GCD = 3;
	private final int BRAND_COSMECEUTICALS = 4;
	private final int BRAND_NATRUE = 5;
	private final int BRAND_OTHER = 6;
	// 肤色
	private final int COLOR_WHITE = 1;
	private final int COLOR_YELLOW = 2;
	private final int COLOR_RED = 3;
	private final int COLOR_BROW = 4;
	private final int COLOR_BLACKPEARL = 5;
	// 发质
	private final int HAIR_DRY = 1;
	private final int HAIR_MID = 2;
	private final int HAIR_OIL = 3;
	private final int HAIR_BREAK = 4;
	private final int HAIR_MIX = 5;

	@SuppressLint("SimpleDateFormat")
	private DateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile);
		nau = new NavegationUtil();
		nau.init(this);
		nau.setTitle("填写个人资料");

		// Every category starts at code 1 (for sex that is SEX_MAN) because the listeners only
		// fire on a change, so an untouched group still submits a value.
		userProfile = new UserProfile();
		userProfile.member_id = GloableParams.member_id;
		userProfile.hair_quality = 1;
		userProfile.sex = 1;
		userProfile.consum_money = 1;
		userProfile.skin = 1;
		userProfile.skin_color = 1;
		// Capacity 6 matches the six brand checkboxes, one key per box.
		brandMap = new SparseIntArray(6);
		profileEngineImpl = new ProfileEngineImpl();

		rgSex = (RadioGroup) findViewById(R.id.rg_profile_sex);
		// The activity implements both onCheckedChanged overloads; Java picks the overload by the
		// group's declared type, so RadioGroups reach the RadioGroup version and
		// MoreLineRadioGroups the other.
		rgSex.setOnCheckedChangeListener(this);

		rgSkin = (MoreLineRadioGroup) findViewById(R.id.rg_profile_skin);
		rgSkin.setOnCheckedChangeListener(this);

		mrgConsume = (MoreLineRadioGroup) findViewById(R.id.mrg_profile_consume);
		mrgConsume.setOnCheckedChangeListener(this);

		// One 61×40 dp box, converted to pixels, is shared as the bounds of all six drawables;
		// setCompoundDrawables draws with the bounds already set, so each drawable needs them
		// before it is attached.
		Rect drawableRecf = new Rect(0, 0,
				DipPxUtil.dip2px(this, 61.0F), DipPxUtil.dip2px(this,
						40.0F));

		// Each checkbox gets its own Drawable from a separate getDrawable call, so each box draws
		// its own checked state.
		Drawable erupDrawable = getResources().getDrawable(
				R.drawable.checkbox_giftbox);
		erupDrawable.setBounds(drawableRecf);
		cbERUP = (CheckBox) findViewById(R.id.cb_profile_eurpe);
		cbERUP.setOnCheckedChangeListener(this);
		cbERUP.setCompoundDrawables(null, null, erupDrawable, null);

		Drawable jpDrawable = getResources().getDrawable(
				R.drawable.checkbox_giftbox);
		jpDrawable.setBounds(drawableRecf);
		cbJP = (CheckBox) findViewById(R.id.cb_profile_jp);
		cbJP.setOnCheckedChangeListener(this);
		cbJP.setCompoundDrawables(null, null, jpDrawable, null);

		Drawable gcdDrawable = getResources().getDrawable(
				R.drawable.checkbox_giftbox);
		gcdDrawable.setBounds(drawableRecf);
		cbGCD = (CheckBox) findViewById(R.id.cb_profile_gcd);
		cbGCD.setOnCheckedChangeListener(this);
		cbGCD.setCompoundDrawables(null, null, gcdDrawable, null);

		Drawable cosmeceuticalsDrawable = getResources().getDrawable(
				R.drawable.checkbox_giftbox);
		cosmeceuticalsDrawable.setBounds(drawableRecf);
		cbCosmeceuticals = (CheckBox) findViewById(R.id.cb_profile_cosmeceuticals);
		cbCosmeceuticals.setOnCheckedChangeListener(this);
		cbCosmeceuticals.setCompoundDrawables(null, null, cosmeceuticalsDrawable,
				null);

		Drawable natrueDrawable = getResources().getDrawable(
				R.drawable.checkbox_giftbox);
		natrueDrawable.setBounds(drawableRecf);
		cbNatrue = (CheckBox) findViewById(R.id.cb_profile_natrue);
		cbNatrue.setOnCheckedChangeListener(this);
		cbNatrue.setCompoundDrawables(null, null, natrueDrawable, null);

		Drawable otherDrawable = getResources().getDrawable(
				R.drawable.checkbox_giftbox);
		otherDrawable.setBounds(drawableRecf);
		cbOther = (CheckBox) findViewById(R.id.cb_profile_other);
		cbOther.setOnCheckedChangeListener(this);
		cbOther.setCompoundDrawables(null, null, otherDrawable, null);

		mrgSkinColor = (MoreLineRadioGroup) findViewById(R.id.mrg_profile_skincolor);
		mrgSkinColor.setOnCheckedChangeListener(this);

		rgHair = (RadioGroup) findViewById(R.id.rg_profile_hair);
		rgHair.setOnCheckedChangeListener(this);

		btCommit = (Button) findViewById(R.id.bt_profile_commit);
		btCommit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				commitData();
			}
		});
		// Today's date is the initial birthday; MONTH is zero-based, hence +1, so 5 March 2024
		// shows as "2024年3月5日" and is stored as "2024-3-5".
		Calendar calendar = Calendar.getInstance();
		tvBirthday = (TextView) findViewById(R.id.tv_profile_birthday);
		tvBirthday.setText(calendar.get(Calendar.YEAR) + "年"
				+ (calendar.get(Calendar.MONTH) + 1) + "月"
				+ calendar.get(Calendar.DAY_OF_MONTH) + "日");
		birthDay = calendar.get(Calendar.YEAR) + "-"
				+ (calendar.get(Calendar.MONTH) + 1) + "-"
				+ calendar.get(Calendar.DAY_OF_MONTH);
		llProfileBirthday = (LinearLayout) findViewById(R.id.ll_profile_birthday);
		llProfileBirthday.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("InflateParams")
			@Override
			public void onClick(View v) {
				LayoutInflater inflater = LayoutInflater
						.from(ProfileActivity.this);
				final View timepickerview = inflater.inflate(
						R.layout.timepicker, null);
				ScreenInfo screenInfo = new ScreenInfo(ProfileActivity.this);
				// A new picker is built on each click, bound to a freshly inflated view, so no
				// wheel state carries over between openings.
				wheelMain = new WheelMain(timepickerview);
				wheelMain.screenheight = screenInfo.getHeight();
				String time = tvBirthday.getText().toString();
				Calendar calendar = Calendar.getInstance();
				// The year wheel spans the 90 years up to the current year; in 2024 that is 1934
				// to 2024.
				WheelMain.setSTART_YEAR(calendar.get(Calendar.YEAR) - 90);
				WheelMain.setEND_YEAR(calendar.get(Calendar.YEAR));
				// If the text is not a valid date, or parsing throws, the calendar stays at today
				// and the picker opens on today.
				if (JudgeDate.isDate(time, "yyyy年MM月dd日")) {
					try {
						calendar.setTime(dateFormat.parse(time));
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				int year = calendar.get(Calendar.YEAR);
				// The month stays zero-based here, as Calendar gives it, when passed to
				// initDateTimePicker.
				int month = calendar.get(Calendar.MONTH);
				int date = calendar.get(Calendar.DATE);
				wheelMain.initDateTimePicker(year, month, date);
				new AlertDialog.Builder(ProfileActivity.this)
						.setTitle("选择时间")
						.setView(timepickerview)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// Only the OK button updates both the display text and
										// birthDay; Cancel leaves both unchanged.
										tvBirthday.setText(wheelMain.getTime(
												"年", "月", "日"));
										birthDay = wheelMain.getTime("-", "-", "");
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
									}
								}).show();
			}
		});
	}

	@Override
	public void onCheckedChanged(MoreLineRadioGroup group, int checkedId) {
		// One handler serves the skin, spending and skin-colour groups, dispatching on the checked
		// button's id rather than the group; an unlisted id leaves the profile unchanged.
		switch (checkedId) {
		case R.id.rb_profile_skdry:// 干性
			userProfile.skin = SKIN_DRY;
			break;
		case R.id.rb_profile_skmid:// 中性
			userProfile.skin = SKIN_MID;
			break;
		case R.id.rb_profile_skoil:// 油性肌肤
			userProfile.skin = SKIN_OIL;
			break;
		case R.id.rb_profile_sksen:// 敏感肌肤
			userProfile.skin = SKIN_SEN;
			break;
		case R.id.rb_profile_skmix:// 混合肌肤
			userProfile.skin = SKIN_MIX;
			break;
		case R.id.rb_profile_less200:// 200以内
			userProfile.consum_money = CONSUME_LESS200;
			break;
		case R.id.rb_profile_less500:// 201-500
			userProfile.consum_money = CONSUME_LESS500;
			break;
		case R.id.rb_profile_less800:// 501-800
			userProfile.consum_money = CONSUME_LESS800;
			break;
		case R.id.rb_profile_less1200:// 801-1200
			userProfile.consum_money = CONSUME_LESS1200;
			break;
		case R.id.rb_profile_richwoman:// 1200以上
			userProfile.consum_money = CONSUME_RICHWOMAN;
			break;
		case R.id.rb_profile_skwhite:// 白皙
			userProfile.skin_color = COLOR_WHITE;
			break;
		case R.id.rb_profile_skyellow:// 偏黄
			userProfile.skin_color = COLOR_YELLOW;
			break;
		case R.id.rb_profile_red:// 偏红
			userProfile.skin_color = COLOR_RED;
			break;
		case R.id.rb_profile_skbrow:// 暗黄
			userProfile.skin_color = COLOR_BROW;
			break;
		case R.id.rb_profile_skblackpearl:// 偏黑
			userProfile.skin_color = COLOR_BLACKPEARL;
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Handles the sex and hair groups by button id; women are coded 0 and men 1, while hair
		// codes run from 1 to 5.
		switch (checkedId) {
		case R.id.rb_profile_woman:// 女
			userProfile.sex = SEX_WOMAN;
			break;
		case R.id.rb_profile_man:// 男
			userProfile.sex = SEX_MAN;
			break;
		case R.id.rb_profile_hairdry:// 干性
			userProfile.hair_quality = HAIR_DRY;
			break;
		case R.id.rb_profile_hairmid:// 中性
			userProfile.hair_quality = HAIR_MID;
			break;
		case R.id.rb_profile_hairoil:// 油性头皮
			userProfile.hair_quality = HAIR_OIL;
			break;
		case R.id.rb_profile_hairbreaked:// 易断发
			userProfile.hair_quality = HAIR_BREAK;
			break;
		case R.id.rb_profile_hairmix:// 混合发质
			userProfile.hair_quality = HAIR_MIX;
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Maps each brand checkbox to its brand code, using the view id as the map key.
		switch (buttonView.getId()) {
		case R.id.cb_profile_eurpe:
			updateBrand(isChecked, R.id.cb_profile_eurpe, BRAND_ERUP);
			break;
		case R.id.cb_profile_jp:
			updateBrand(isChecked, R.id.cb_profile_jp, BRAND_JP);
			break;
		case R.id.cb_profile_gcd:
			updateBrand(isChecked, R.id.cb_profile_gcd, BRAND_GCD);
			break;
		case R.id.cb_profile_cosmeceuticals:
			updateBrand(isChecked, R.id.cb_profile_cosmeceuticals,
					BRAND_COSMECEUTICALS);
			break;
		case R.id.cb_profile_natrue:
			updateBrand(isChecked, R.id.cb_profile_natrue, BRAND_NATRUE);
			break;
		case R.id.cb_profile_other:
			updateBrand(isChecked, R.id.cb_profile_other, BRAND_OTHER);
			break;
		default:
			break;
		}
	}

	/**
	 * Checking or unchecking the same box rewrites one slot: checking the Japanese box stores {jp
	 * id: 2}, unchecking it stores {jp id: -1}, and commitData then drops that entry.
	 */
	private void updateBrand(boolean isChecked, int key, Integer value) {
		if (isChecked) {
			brandMap.put(key, value);
		} else {
			brandMap.put(key, -1);
		}
	}

	/**
	 * Birthday and brands are built into the profile only here, so earlier dialog or checkbox
	 * changes reach the server only on a tap of commit.
	 */
	private void commitData() {
		userProfile.birthday = birthDay;
		// Cleared before rebuilding so that repeated commit taps, for example after a failed
		// request, do not add brands twice.
		userProfile.like_brands.clear();
		// SparseIntArray iterates in ascending key order, so the brand list follows view-id order,
		// not the order the boxes were ticked.
		for (int i = 0; i < brandMap.size(); i++) {
			int val = brandMap.valueAt(i);
			if (val != -1) {
				userProfile.like_brands.add(val);
			}
		}
		// At least one checked brand is required; otherwise a toast asks the user to choose and
		// nothing is sent.
		if (userProfile.like_brands.isEmpty()) {
			ToastUtils.show("请选择品牌爱好");
		} else {
			new GiftBoxAsyncTask<Void, Void, BaseReturnInfo>(ProfileActivity.this) {

				@Override
				protected BaseReturnInfo doInBackground(Void... params) {
					// The nickname is read from the "login" preferences, defaulting to an empty
					// string if none was saved.
					String nickname = getSharedPreferences("login",
							Context.MODE_PRIVATE).getString("nickname", "");
					return profileEngineImpl.commitProfileInfo(userProfile,
							nickname);
				}

				@Override
				protected void onPostExecuteCloseDialog(BaseReturnInfo result) {
					// Status 1 opens the order-confirmation screen and finishes this one, so Back
					// does not return to the form; any other status shows the server's message and
					// leaves the form open for another try.
					if (result.status == 1) {
						Intent intt = new Intent(ProfileActivity.this,
								GiftBoxConfrimOrderActivity.class);
						startActivity(intt);
						ProfileActivity.this.finish();
					} else {
						ToastUtils.show(result.msg);
					}
				}
			}.execute();
		}
	}
}
