/*
 * Binds a list of shopping-cart entries to row views that show a check box, product image, title,
 * spec text, promotion badges, a quantity field with minus and plus buttons, and a line price.
 * setEditStatu switches between two modes. In normal mode each check box mirrors the entry's
 * disabled flag and toggles go to onOrOff; in edit mode it mirrors membership in a private
 * selection list that is reported through onCheckListener. Quantity changes from the buttons or
 * from typed text are written straight into the entry object and announced with updateCartNum, and
 * the adapter does not redraw itself for them. All outward effects go through one
 * ShoppingCartChangedListener, which may be null.
 */
package com.solveren.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.CharacterStyle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solveren.R;
import com.solveren.bean.ProductInCart;
import com.solveren.bean.Promotion;
import com.solveren.ui.ProductDetailActivity;
import com.solveren.util.ToastUtil;
import com.solveren.util.ToolUtil;
import com.solveren.util.ViewHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ShoppingCartAdapter extends BaseAdapter {

	/**
	 * The adapter's own list; SetData replaces its contents rather than the reference, so later
	 * edits to the caller's list are not seen here.
	 */
	private List<ProductInCart> dataList = new ArrayList<ProductInCart>();
	private ShoppingCartChangedListener shoppingCartChangedListener;
	private Context context;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Shows the same placeholder drawable for an empty URI, while loading and on failure, and
	 * caches in memory and on disk; RGB_565 uses two bytes per pixel.
	 */
	private DisplayImageOptions options;
	// 编辑状态的标记
	private boolean isEditStatu = false;
	// 存放编辑状况下的check
	private List<ProductInCart> selectList = new ArrayList<ProductInCart>();

	public ShoppingCartAdapter(Context context) {
		this.context = context;
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.list_item_img)
				.showImageOnLoading(R.drawable.list_item_img)
				.showImageOnFail(R.drawable.list_item_img).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(false)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new SimpleBitmapDisplayer()).build();
	}

	public void setShoppingCartChangedListener(
			ShoppingCartChangedListener shoppingCartChangedListener) {
		this.shoppingCartChangedListener = shoppingCartChangedListener;
	}

	/**
	 * Only flips the flag, so rows change mode at the next notifyDataSetChanged; the edit-mode
	 * selection list is kept as it was.
	 */
	public void setEditStatu(boolean isEditStatu) {
		this.isEditStatu = isEditStatu;
	}

	/**
	 * The edit-mode selection is not cleared here, so entries chosen earlier stay selected across
	 * a data reload.
	 */
	public void SetData(List<ProductInCart> data) {
		this.dataList.clear();
		this.dataList.addAll(data);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Pushes the size to the listener whenever the list view asks for the count, not only when
		// the data changes.
		if (null != shoppingCartChangedListener && dataList != null) {
			shoppingCartChangedListener.setCount(dataList.size());
		}
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable across SetData.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call, so each row's listeners are bound to exactly this
		// position's entry.
		View view = LayoutInflater.from(context).inflate(
				R.layout.item_activity_shopping_cart, null);
		final ProductInCart productInCart = dataList.get(position);
		// 选中的corner
		final CheckBox checkBox = (CheckBox) view.findViewById(R.id.check_cb);
		// The state is set before the change listener is attached further down, so this initial
		// value never fires onCheckedChanged.
		if (isEditStatu) {
			checkBox.setChecked(selectList.contains(productInCart));
		} else {
			checkBox.setChecked(!productInCart.disabled);
		}
		// logo
		ImageView logoIv = (ImageView) view.findViewById(R.id.logo_iv);
		imageLoader.displayImage(productInCart.main.product.logoUrl, logoIv,
				options);
		/*************** 点击logo进入商品详情 **************/
		if (!isEditStatu) {
			// The detail screen opens only outside edit mode; FLAG_ACTIVITY_NEW_TASK lets
			// startActivity work when the context is not an Activity.
			logoIv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent detailIntent = new Intent(context,
							ProductDetailActivity.class);
					String url = "http://www.shop.example/app_h5/details.html?&product_id="
							+ productInCart.main.product.productId;
					detailIntent.putExtra("url", url);
					detailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(detailIntent);
				}
			});
		}
		// 常态 layout
		LinearLayout layout = (LinearLayout) view
				.findViewById(R.id.normal_statu_ll);
		// good_name
		TextView goodNameTv = (TextView) view.findViewById(R.id.good_name_tv);
		goodNameTv.setText(productInCart.main.product.title + "");
		// good_color
		TextView goodColorTv = (TextView) view.findViewById(R.id.good_color_tv);
		goodColorTv.setText(productInCart.main.product.specInfo + "");
		// num
		ImageView plusIv = (ImageView) view.findViewById(R.id.plus_iv);// -
		ImageView addIv = (ImageView) view.findViewById(R.id.add_iv);// +
		// 标签
		LinearLayout promotionLl = (LinearLayout) ViewHolder.get(view,
				R.id.promtion_ll);
		// Old badges are removed first, then one TextView is added for each non-null promotion; a
		// null or empty tag list leaves the container empty.
		if (null != productInCart.main.product.promotionTag
				&& productInCart.main.product.promotionTag.size() > 0) {
			List<Promotion> promotionList = productInCart.main.product.promotionTag;
			promotionLl.removeAllViews();
			for (int i = 0; i < promotionList.size(); i++) {
				if (promotionList.get(i) != null) {
					Promotion promotion = promotionList.get(i);
					TextView textView = new TextView(context);
					textView.setTextSize(10f);
					// A blank tag leaves the text unset here, and setTextBackground may replace it
					// with a fixed label anyway.
					if (null != promotion.tag
							&& !promotion.tag.trim().equals("")) {
						textView.setText(promotion.tag);
					}
					setTextBackground(textView, promotion);
					LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					ll.setMargins(10, 0, 0, 0);
					textView.setGravity(Gravity.CENTER);
					textView.setPadding(7, 3, 7, 3);
					promotionLl.addView(textView, ll);
				}
			}
		} else {
			promotionLl.removeAllViews();
		}

		EditText goodNumEt = (EditText) view.findViewById(R.id.num_et);// show_num
		goodNumEt.setText(productInCart.main.quantity + "");
		// 更改按钮的状态
		if (productInCart.main.quantity > 1) {
			plusIv.setEnabled(true);
			addIv.setEnabled(true);
		} else {
			plusIv.setEnabled(false);
			addIv.setEnabled(true);
		}
		checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Entries that are not marketable ignore toggles, although the box still shows its
				// new checked state.
				if (productInCart.main.product.marketable) {
					if (isEditStatu) {
						if (null != shoppingCartChangedListener) {
							shoppingCartChangedListener
									.restoreStatu(isChecked);
							shoppingCartChangedListener.setCount(dataList.size());
						}
						// In edit mode the selection list is updated and then passed whole to
						// onCheckListener.
						if (isChecked) {
							selectList.add(productInCart);
						} else {
							if (selectList.contains(productInCart))
								selectList.remove(productInCart);
						}
						if (null != shoppingCartChangedListener) {
							shoppingCartChangedListener
									.onCheckListener(selectList);
						}
					} else {
						// Outside edit mode a one-entry list is sent together with the entry's
						// current disabled flag, not the new isChecked value.
						if (null != shoppingCartChangedListener) {
							List<ProductInCart> tempList = new ArrayList<ProductInCart>();
							tempList.clear();
							tempList.add(productInCart);
							shoppingCartChangedListener.onOrOff(tempList,
									productInCart.disabled);
						}
					}
				}
			}
		});
		// 总共价格 price
		TextView goodPriceTv = (TextView) view.findViewById(R.id.good_price_tv);
		goodPriceTv.setText(setPrice(productInCart));
		// Edit mode hides the quantity editor and shows only the price; normal mode shows the
		// editor.
		if (isEditStatu) {
			view.findViewById(R.id.edit_num_ll).setVisibility(View.GONE);
			goodPriceTv.setVisibility(View.VISIBLE);
			view.findViewById(R.id.shixiao_tv).setVisibility(View.GONE);
		} else {
			view.findViewById(R.id.shixiao_tv).setVisibility(View.GONE);
			view.findViewById(R.id.edit_num_ll).setVisibility(View.VISIBLE);
			checkBox.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.checkbox_selector));
		}

		plusIv.setOnClickListener(plusOnclick(productInCart, goodNumEt,
				goodPriceTv));
		addIv.setOnClickListener(addOnclick(productInCart, goodNumEt,
				goodPriceTv));
		// Attached after the text was filled in, so the initial setText does not trigger
		// updateCartNum.
		goodNumEt.addTextChangedListener(mTextWatcher(productInCart, goodNumEt));
		return view;
	}

	/**
	 * Known tagId values replace the text with a fixed label and set their own background and
	 * color. Any other id keeps the promotion's own tag text with the coupon styling. tagId must
	 * be non-null because it is trimmed.
	 */
	private void setTextBackground(TextView textView, Promotion promotion) {
		if (promotion.tagId.trim().equals("7")) {
			textView.setText("送优惠券");
			textView.setBackgroundResource(R.drawable.promotion_coupon_icon);
			textView.setTextColor(context.getResources().getColor(
					R.color.promotion_coupon_color));
		} else if (promotion.tagId.trim().equals("3")) {
			textView.setText("送赠品");
			textView.setBackgroundResource(R.drawable.promotion_add_icon);
			textView.setTextColor(context.getResources().getColor(
					R.color.promotion_fullpresent_color));
		} else if (promotion.tagId.trim().equals("51")) {
			textView.setText("限时抢购");
			textView.setBackgroundResource(R.drawable.promotion_buypresent_icon);
			textView.setTextColor(context.getResources().getColor(
					R.color.promotion_buypresent_color));
		} else if (promotion.tagId.trim().equals("6")) {
			textView.setText("包邮");
			textView.setBackgroundResource(R.drawable.promotion_gabalnara_icon);
			textView.setTextColor(context.getResources().getColor(
					R.color.promotion_gabalnara_color));
		} else if (promotion.tagId.trim().equals("5")) {
			textView.setText("送积分");
			textView.setBackgroundResource(R.drawable.promotion_seckill_icon);
			textView.setTextColor(context.getResources().getColor(
					R.color.promotion_seckill_color));
		} else if (promotion.tagId.trim().equals("8")) {
			textView.setText("减价");
			textView.setBackgroundResource(R.drawable.promotion_fullsubtract_icon);
			textView.setTextColor(context.getResources().getColor(
					R.color.promotion_fullsubtract_color));
		} else if (promotion.tagId.trim().equals("4")) {
			textView.setText("打折");
			textView.setBackgroundResource(R.drawable.promotion_discount_icon);
			textView.setTextColor(context.getResources().getColor(
					R.color.promotion_discount_color));
		} else {
			textView.setBackgroundResource(R.drawable.promotion_coupon_icon);
			textView.setTextColor(context.getResources().getColor(
					R.color.promotion_coupon_color));
		}
	}

	/**
	 * EditText TextWatcher方法
	 * 
	 * @param productInCart
	 * @param goodNumEt
	 */
	private TextWatcher mTextWatcher(final ProductInCart productInCart,
			final EditText goodNumEt) {
		// Validates typed quantities against stock and commits accepted values directly to the
		// entry.
		return new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// A cleared field is left alone and the quantity stays as it was, so the user can
				// retype.
				if (TextUtils.isEmpty(s.toString().trim())) {
					return;
				}
				// Integer.valueOf(s.toString())java.lang.NumberFormatException:
				// Invalid int: "-"
				int num = 1;
				// Text with a non-digit, such as "-" or " 5", skips parsing and keeps num at 1.
				if (TextUtils.isDigitsOnly(s.toString())) {
					try {
						num = Integer.valueOf(s.toString());
					} catch (NumberFormatException e) {
						// Too long for an int, so it is above any stock.
						num = Integer.MAX_VALUE;
					}
				}

				// Inputs like "0" or "00" are raised to the minimum of 1.
				if (num < 1) {
					num = 1;
				}

				// For example, with storeRest 10 and quantity 3, typing "12" fails this test and
				// the field goes back to "3". The watcher is detached while resetting so its own
				// setText does not re-enter afterTextChanged.
				if (productInCart.main.product.storeRest < num) {
					// 不能改变且隐藏键盘
					goodNumEt.removeTextChangedListener(this);
					goodNumEt
							.setText(productInCart.main.quantity + "");
					goodNumEt.addTextChangedListener(this);
					CharSequence text = goodNumEt.getText();
					// Moves the cursor to the end of the restored number.
					if (text instanceof Spannable) {
						Spannable spanText = (Spannable) text;
						Selection.setSelection(spanText, text.length());
					}
					ToolUtil.HideKeyboard(goodNumEt);
					ToastUtil.show("对不起 ，您要购买的商品库存不足！");
				} else {
					// For example, typing "7" with storeRest 10 stores 7 and notifies the
					// listener.
					productInCart.main.quantity = num;
					if (null != shoppingCartChangedListener) {
						shoppingCartChangedListener
								.updateCartNum(productInCart);
					}
				}
			}
		};
	}

	/**
	 * The line price is salePrice times quantity, formatted to two decimals behind a currency
	 * sign.
	 */
	private SpannableStringBuilder setPrice(ProductInCart productInCart) {
		// 更改价格
		String price = "￥"
				+ String.format(Locale.US, "%.2f",
						productInCart.main.product.salePrice * productInCart.main.quantity);
		// Locale.US makes %.2f use a dot separator on any device locale, which the span end below
		// depends on.
		SpannableStringBuilder spannable = new SpannableStringBuilder(price);
		// The true argument makes 25 a size in density-independent pixels.
		CharacterStyle span = new AbsoluteSizeSpan(25, true);
		// Needs a decimal point in the text, or indexOf returns -1 and setSpan throws. For
		// salePrice 12.5 and quantity 2 the text is "￥25.00" and only "25" is enlarged to 25dp.
		spannable.setSpan(span, 1, price.indexOf("."), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannable;
	}

	/**
	 * +
	 * 
	 * @param goodNumEt
	 * @param goodPriceTv
	 */
	private OnClickListener addOnclick(final ProductInCart productInCart,
			final EditText goodNumEt, final TextView goodPriceTv) {
		// For example, with storeRest 5 a quantity of 5 only shows the out-of-stock toast, while a
		// quantity of 4 becomes 5 and is reported.
		return new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 判断库存
				if (productInCart.main.product.storeRest <= productInCart.main.quantity) {
					ToastUtil.show("对不起 ，您要购买的商品库存不足！");
				} else {
					productInCart.main.quantity += 1;
					if (null != shoppingCartChangedListener) {
						shoppingCartChangedListener
								.updateCartNum(productInCart);
					}
				}

			}
		};
	}

	/**
	 * -
	 * 
	 * @param goodNumEt
	 * @param goodPriceTv
	 */
	private OnClickListener plusOnclick(final ProductInCart productInCart,
			final EditText goodNumEt, final TextView goodPriceTv) {
		// At a quantity of 1 the click does nothing, so the quantity never drops below 1 here.
		return new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (productInCart.main.quantity > 1) {
					productInCart.main.quantity -= 1;
					if (null != shoppingCartChangedListener) {
						shoppingCartChangedListener
								.updateCartNum(productInCart);
					}
				}
			}
		};
	}

	/**
	 * 点击全选，控制所有的数据状态，编辑状态取消，如果编辑状态全选
	 * 
	 * @param isChecked
	 */
	public void operatorSelectAll(boolean isChecked) {
		// Edit mode rebuilds the selection as all entries or none, then redraws so every row
		// re-reads selectList.
		if (isEditStatu) {
			selectList.clear();
			if (isChecked) {
				selectList.addAll(dataList);
			} else {
				selectList.clear();
			}
			this.notifyDataSetChanged();
			if (null != shoppingCartChangedListener) {
				shoppingCartChangedListener.onCheckListener(selectList);
			}
		} else {
			if (null != shoppingCartChangedListener) {
				// Normal mode forwards the adapter's own list with isChecked and leaves the change
				// itself to the listener.
				shoppingCartChangedListener.onOrOff(dataList, isChecked);
			}
		}
	}

	/**
	 * onCheckListener receives the live selection list. onOrOff's flag is an entry's disabled
	 * value when it comes from a row but the select-all state when it comes from
	 * operatorSelectAll.
	 */
	public interface ShoppingCartChangedListener {
		public void onCheckListener(List<ProductInCart> selectList);
		public void updateCartNum(ProductInCart productInCart);
		public void restoreStatu(boolean checked);
		public void onOrOff(List<ProductInCart> selectList, boolean onOpr);
		public void setCount(int count);
	}
}
