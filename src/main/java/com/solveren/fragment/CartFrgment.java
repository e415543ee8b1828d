/*
 * Drives the shopping-cart screen: it posts session-signed requests to a cart API to load, update,
 * enable, disable and remove items, and renders the returned CartInfo as a list with totals. Load,
 * quantity update, enable and disable responses that pass their check all go through
 * afterIntefaceCallBack, which replaces productInCartList, builds a fresh ShoppingCartAdapter and
 * resets the screen to normal mode. The adapter reports selections, select-all progress, quantity
 * edits and on/off toggles through shoppingCartChangedListener, which stores lists in fields that
 * the request methods then read. A title button switches between normal mode, where the bottom
 * button opens order confirmation, and edit mode, where it deletes the selected items after a
 * dialog. The summed item quantity is broadcast under the fragment's own action name, and a
 * receiver for that action can reveal a back icon that opens product details.
 */
package com.solveren.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solveren.R;
import com.solveren.adapter.ShoppingCartAdapter;
import com.solveren.bean.BaseReturnInfo;
import com.solveren.bean.CartInfo;
import com.solveren.bean.CheckOutInfo;
import com.solveren.bean.ProductInCart;
import com.solveren.bean.ReturnObjectInfo;
import com.solveren.http.HttpRequestClient;
import com.solveren.http.JsonResponseHandleWithDialog;
import com.solveren.taobao.LoginGuidActivity;
import com.solveren.ui.MainActivity;
import com.solveren.ui.ProductDetailActivity;
import com.solveren.ui.SureOrderActivity;
import com.solveren.util.GloableParams;
import com.solveren.util.SharedPreferencesUtil;
import com.solveren.util.TitleUtil;
import com.solveren.util.ToastUtil;
import com.solveren.widget.ExtraDialog;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 购物车
 */
@SuppressLint("InflateParams")
public class CartFrgment extends BaseFragment implements View.OnClickListener {
	/**
	 * Select-all control; its tag holds a Boolean for whether every row counts as checked, and the
	 * left drawable is kept in step by setLeftDrawable.
	 */
	private TextView allCb;
	private TextView totalPriceTv;
	private TextView preferentialPriceTv;
	private Button settlementBtn;
	private TitleUtil titleUtil;
	private FrameLayout hasFl;
	private LinearLayout noLl;
	private TextView functionTv;
	private ImageView backIv;
	private ListView listView;
	/**
	 * Items from the latest server response; it is replaced on each successful load, update,
	 * enable, disable or remove, never edited in place except by the enable failure branch.
	 */
	private List<ProductInCart> productInCartList = new ArrayList<ProductInCart>();
	/**
	 * Items currently ticked in the adapter, as handed over by onCheckListener; deleteShoppingCart
	 * builds its id list from this.
	 */
	private List<ProductInCart> selectList = new ArrayList<ProductInCart>();
	/**
	 * Items the adapter switched on or off, stored just before enabledShoppingCart or
	 * disabledShoppingCart reads them.
	 */
	private List<ProductInCart> onSubmitList = new ArrayList<ProductInCart>();
    private List<ProductInCart> offSubmitList = new ArrayList<ProductInCart>();
	/**
	 * True while in edit (delete) mode; mirrored in the Boolean tag on functionTv.
	 */
	private boolean isEditStatu = false;
	private ShoppingCartAdapter adapter;
	/**
	 * Select-all state for normal mode, kept apart from allCb's tag so it can be restored when
	 * edit mode ends.
	 */
	private boolean beforeEditStatu;
	private LinearLayout priceLl;
	private CheckOutInfo checkOutInfo;
	View lineView;

	/**
	 * Row count reported by the adapter through setCount; restoreStatu compares currentDataCount
	 * against it to decide whether everything is checked.
	 */
	private int dataCount;
	private int currentDataCount;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating with a null parent means the root layout's own layout_ parameters are not
		// applied, which is why InflateParams lint is suppressed on the class.
		return inflater.inflate(R.layout.fragment_cart, null);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
		// The receiver is registered on the host activity, so onDestroy must unregister it through
		// the same activity.
		registerBoradcastReceiver();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			// Reloads the cart each time the fragment is shown again.
			queryShoppingCart();
		}
	}

	private void initView(View view) {
		lineView = view.findViewById(R.id.cart_line_view);
		listView = (ListView) view.findViewById(R.id.shopping_cart_listview);
		allCb = (TextView) view.findViewById(R.id.check_all_tv);
		allCb.setOnClickListener(this);
		settlementBtn = (Button) view.findViewById(R.id.settlement_btn);
		settlementBtn.setOnClickListener(this);
		totalPriceTv = (TextView) view.findViewById(R.id.total_price_tv);
		preferentialPriceTv = (TextView) view
				.findViewById(R.id.preferential_price_tv);
		view.findViewById(R.id.go_btn).setOnClickListener(this);
		hasFl = (FrameLayout) view.findViewById(R.id.has_list_fl);
		noLl = (LinearLayout) view.findViewById(R.id.no_list_ll);
		priceLl = (LinearLayout) view.findViewById(R.id.price_ll);
		titleUtil = new TitleUtil();
		titleUtil.init(view);
		functionTv = (TextView) view.findViewById(R.id.tv_title_function);
		backIv = (ImageView) view.findViewById(R.id.iv_title_back);
		backIv.setVisibility(View.GONE);
		titleUtil.setTitle(getString(R.string.cart_text));
		// The Boolean tag is the edit-mode flag; onClick casts it, so it must be set before the
		// first click.
		functionTv.setTag(false);
		functionTv.setOnClickListener(this);
		listView.setDividerHeight(0);
		view.findViewById(R.id.go_btn).setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshes only when MainActivity.currentSelect equals 3; otherwise the cart is loaded
		// later through onHiddenChanged.
		if (MainActivity.currentSelect == 3) {
			queryShoppingCart();
		}

	}

	/***
	 * 查询购物车商品
	 */
	private void queryShoppingCart() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("session", GloableParams.session);
		RequestParams params = new RequestParams();
		params.put("session", GloableParams.session);
		// The sign is computed from a map holding exactly the keys and values sent, so any added
		// parameter must go into both the map and the RequestParams.
		params.put("sign", HttpRequestClient.getSignValue(map));
		HttpRequestClient
				.getAsyncHttpClient()
				.post("https://www.shop.example/openapi/emc_4112_cart/index",
						params,
						new JsonResponseHandleWithDialog<ReturnObjectInfo<CartInfo>>(
								getActivity(), true, true) {

							@Override
							public void onSuccess(int arg0, Header[] arg1,
									String arg2,
									ReturnObjectInfo<CartInfo> arg3) {
								// On a failed check the screen falls back to the empty-cart view
								// and a count of 0 is broadcast.
								if (jugd(getActivity(), arg3)) {
									afterIntefaceCallBack(arg3);
								} else {
									functionTv.setVisibility(View.GONE);
									noLl.setVisibility(View.VISIBLE);
									hasFl.setVisibility(View.GONE);
									lineView.setVisibility(View.GONE);
									sendBroadCast(0);
								}
							}

						});
	}

	/**
	 * Renders a cart response: sums quantities, resets to normal mode, derives select-all from the
	 * disabled flags, rebuilds the adapter and writes the totals. If info is null,
	 * productInCartList keeps its previous value and no totals are written.
	 */
	private void afterIntefaceCallBack(ReturnObjectInfo<CartInfo> arg3) {
		int i;
		boolean hasNotSame = false;
		int numSum = 0;
        if (arg3.info != null) {
			productInCartList = arg3.info.products;
            for (i = 0; productInCartList != null && i < productInCartList.size(); i++) {
				numSum += productInCartList.get(i).main.quantity;
			}
		}
		// Broadcasts the quantity sum, not the row count; for two rows with quantities 2 and 3,
		// cartNum is 5.
		sendBroadCast(numSum);
        if (productInCartList != null && productInCartList.size() > 0) {
			functionTv.setVisibility(View.VISIBLE);
			functionTv.setText("编辑");
			isEditStatu = false;
			functionTv.setTag(false);

            // Select-all starts checked only if no row is disabled; with three rows and one
            // disabled, hasNotSame is true and the box shows unchecked.
            for (i = 0; i < productInCartList.size(); i++) {
                if (productInCartList.get(i).disabled) {
                    hasNotSame = true;
                    break;
                }
            }
            allCb.setTag(!hasNotSame);

            // Seeds the normal-mode select-all memory from the value just computed so check_all_tv
            // toggles from it.
            beforeEditStatu = (boolean) allCb.getTag();
            setLeftDrawable(allCb, hasNotSame ? false : true);
            setViewByStatu(isEditStatu);
            noLl.setVisibility(View.GONE);
			hasFl.setVisibility(View.VISIBLE);
			lineView.setVisibility(View.VISIBLE);
            // A new adapter is built each time rather than refreshed, so row state in the adapter
            // starts over after every response.
            adapter = new ShoppingCartAdapter(getActivity());
            adapter.SetData(productInCartList);
            adapter.setShoppingCartChangedListener(shoppingCartChangedListener);
            listView.setAdapter(adapter);
		} else {
			functionTv.setVisibility(View.GONE);
			noLl.setVisibility(View.VISIBLE);
			hasFl.setVisibility(View.GONE);
			lineView.setVisibility(View.GONE);
		}
        if (arg3.info != null) {
            totalPriceTv.setText("总计：￥" + arg3.info.productAmount + "(不含运费)");
            preferentialPriceTv.setText("已优惠：￥" + arg3.info.orderDiscountAmount);
        }
        settlementBtn.setText("结算 ");
	}

	/**
	 * Bridges adapter events into this fragment's fields and requests; the lists it receives
	 * replace the fields by reference.
	 */
	private ShoppingCartAdapter.ShoppingCartChangedListener shoppingCartChangedListener = new ShoppingCartAdapter.ShoppingCartChangedListener() {

		@Override
		public void onCheckListener(List<ProductInCart> list) {
			selectList = list;
			// Starts the checked counter from the size of the list handed over, so restoreStatu
			// counts up or down from there.
			currentDataCount = selectList.size();
			if (isEditStatu) {
				settlementBtn.setText("删除");
			}
		}

		@Override
		public void setCount(int count) {
			dataCount = count;
		}

		@Override
		public void restoreStatu(boolean isAdd) {
			// Adjusts the checked counter by one and marks select-all only when it equals
			// dataCount; with dataCount 3 and counter 2, an add makes 3 and the box shows checked.
			// The counter is clamped so it never goes below 0.
			boolean isAllChecked = false;

			if (isAdd) {
				currentDataCount++;
			} else {
				currentDataCount--;
				if (currentDataCount < 0) {
					currentDataCount = 0;
				}
			}
			Log.e("restoreStatu", "currentDataCount= " + currentDataCount
					+ "------dataCount= " + dataCount);

			if (currentDataCount == dataCount) {
				isAllChecked = true;
			}
			if (allCb != null) {
				allCb.setTag(isAllChecked);
			}
			setLeftDrawable(allCb, isAllChecked);
		}

		@Override
		public void updateCartNum(ProductInCart productInCart) {
			// Quantity changes from a row are sent to the server straight away.
			updateShoppingCart(productInCart);
		}

        @Override
        public void onOrOff(List<ProductInCart> list, boolean isChecked) {
            // Checked sends the list to the enable request and unchecked to the disable request.
            if (isChecked) {
                onSubmitList = list;
                enabledShoppingCart();
            } else {
                offSubmitList = list;
                disabledShoppingCart();
            }
        }
    };

	/**
	 * Returns true only when result is non-null and its result field equals "success"; in that
	 * case the returned session replaces GloableParams.session and is also written to shared
	 * preferences under "session".
	 */
	protected boolean jugd(Context context, BaseReturnInfo result) {
		boolean z = false;
		if (result != null && result.result.equals("success")) {
			GloableParams.session = result.session;
			SharedPreferencesUtil.getInstance().write(context, "session",
					GloableParams.session);
			z = true;
		}
		return z;
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		// Sends this fragment's own action with no extras; the receiver below acts only when a
		// "showBack" extra is present.
		case R.id.go_btn:
			Intent mIntent = new Intent(BROADCAST_CART_NAME);
			getActivity().sendBroadcast(mIntent);
			break;
		case R.id.tv_title_function:
			// Flips the edit flag held in the tag, then copies it into isEditStatu.
			functionTv.setTag(!(boolean) functionTv.getTag());
			isEditStatu = (boolean) functionTv.getTag();
			setViewByStatu(isEditStatu);
			// Entering edit mode clears all selections and the select-all box; leaving it redraws
			// the box from beforeEditStatu.
			if (isEditStatu) {
				allCb.setTag(false);
				setLeftDrawable(allCb, false);
				if (adapter != null) {
					adapter.setEditStatu(isEditStatu);
					adapter.operatorSelectAll(false);
					adapter.notifyDataSetChanged();
				}
			} else {
				setLeftDrawable(allCb, beforeEditStatu);
				if (adapter != null) {
					adapter.setEditStatu(isEditStatu);
					adapter.notifyDataSetChanged();

				}
			}
			break;
		case R.id.check_all_tv:
			// In edit mode the toggle uses allCb's tag; in normal mode it toggles beforeEditStatu
			// and saves the new value back to it.
			if (isEditStatu) {
				allCb.setTag(!(boolean) allCb.getTag());
				boolean isAllChecked = (boolean) allCb.getTag();
				setLeftDrawable(allCb, isAllChecked);
				if (adapter != null) {
					adapter.operatorSelectAll(isAllChecked);
				}
			} else {
				allCb.setTag(!beforeEditStatu);
				boolean isAllChecked = (boolean) allCb.getTag();
				if (adapter != null) {
					adapter.operatorSelectAll(isAllChecked);
				}
				beforeEditStatu = isAllChecked;
			}

			break;
		case R.id.settlement_btn:
			// In edit mode the button deletes after confirmation; otherwise it starts checkout.
			if (isEditStatu) {
				// Delete needs at least one ticked item; an empty or null selectList only shows a
				// prompt.
				if (selectList != null && selectList.size() >= 1) {

					Dialog dialog = new ExtraDialog.Builder(getActivity(),
							R.layout.extra_dialog_title_content)
							.setMessage("确定要删除商品吗？")
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									})
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											// 删除购物车
											deleteShoppingCart();
										}
									}).create();
					dialog.setCancelable(true);
					dialog.setCanceledOnTouchOutside(true);
					dialog.show();
				} else {
					ToastUtil.show("请选择");
				}

			} else {
				// Checkout needs at least one row not flagged disabled; the ticked selectList is
				// not consulted here.
				boolean hasSubmitProduct = false;
				for (ProductInCart productInCart : productInCartList) {
					if (!productInCart.disabled) {
						hasSubmitProduct = true;
						break;
					}
				}
				if (!hasSubmitProduct) {
					ToastUtil.show("请选择");
					return;
				}
				// An empty memberId sends the user to login, tagging the intent with
				// "fromActivity" set to "CartFragment".
				if (TextUtils.isEmpty(GloableParams.memberId)) {
					ToastUtil.show("请登录~");
					Intent loginIntent = new Intent(getActivity(),
							LoginGuidActivity.class);
					loginIntent.putExtra("fromActivity", "CartFragment");
					startActivity(loginIntent);
					return;
				}
				// 购买购物车
				buyShoppingCart();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Broadcasts the cart quantity under BROADCAST_CART_NAME with extra "cartNum"; this fragment's
	 * own receiver also gets it but ignores it without "showBack".
	 */
	private void sendBroadCast(int numSum) {
		Intent mIntent = new Intent(BROADCAST_CART_NAME);
		mIntent.putExtra("cartNum", numSum);
		getActivity().sendBroadcast(mIntent);
	}

	/**
	 * Draws the checked or unchecked icon on the left of the given TextView. setBounds is needed
	 * because setCompoundDrawables, unlike the WithIntrinsicBounds variant, draws nothing for a
	 * drawable without bounds.
	 */
	private void setLeftDrawable(TextView allCheckTv, boolean ischecked) {
		Resources res = getResources();
		Drawable img = null;
		if (ischecked) {
			img = res.getDrawable(R.drawable.checked_iv);
		} else {
			img = res.getDrawable(R.drawable.check_normal_iv);
		}
		img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
		allCheckTv.setCompoundDrawables(img, null, null, null);
	}

	/**
	 * Edit mode hides the price row and relabels the buttons for done and delete; normal mode
	 * shows prices and the settle label.
	 */
	private void setViewByStatu(boolean isEidt) {
		if (isEidt) {
			functionTv.setText("完成");
			priceLl.setVisibility(View.GONE);
			settlementBtn.setText("删除");
		} else {
			functionTv.setText("编辑");
			priceLl.setVisibility(View.VISIBLE);
			settlementBtn.setText("结算 ");
		}
	}

    /**
     * 启用购物车--反选就禁用
     */
    private void enabledShoppingCart() {
        if (onSubmitList != null && onSubmitList.size() >= 1) {
            // Joins ids with commas and no trailing comma; ids a, b, c give "a,b,c".
            StringBuilder idStr = new StringBuilder();
            for (int i = 0; i < onSubmitList.size(); i++) {
                idStr.append(onSubmitList.get(i).id);
                if (i < (onSubmitList.size() - 1)) {
                    idStr.append(",");
                }
            }
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("id", idStr.toString());
            map.put("session", GloableParams.session);
            RequestParams params = new RequestParams();
            params.put("id", idStr.toString());
            params.put("session", GloableParams.session);
            params.put("sign", HttpRequestClient.getSignValue(map));
            Log.e("jsonStr", "enabledShoppingCart:id=" + idStr.toString());
            HttpRequestClient.getAsyncHttpClient().post("https://www.shop.example/openapi/emc_4112_cart/enabled", params,
                    new JsonResponseHandleWithDialog<ReturnObjectInfo<CartInfo>>(getActivity(), true, true) {

                        @Override
                        public void onSuccess(int arg0, Header[] arg1, String arg2,
                                ReturnObjectInfo<CartInfo> arg3) {
                            // On success the whole cart is redrawn from the response; otherwise
                            // each submitted id found in productInCartList is flagged disabled and
                            // the list redrawn.
                            if (handleError(getActivity(), arg3)) {
                                afterIntefaceCallBack(arg3);
                            } else {
                                for (ProductInCart unitTmpCart : onSubmitList) {
                                    for (ProductInCart unitCart : productInCartList) {
                                        if (unitCart.id.equals(unitTmpCart.id)) {
                                            unitCart.disabled = true;
                                        }
                                    }
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    });

        } else {
            ToastUtil.show("请选择");
        }
    }

    /**
     * 禁用购物车--反选就启用
     */
    private void disabledShoppingCart() {
        // Same comma-joined id request as enabledShoppingCart, but a failed response changes
        // nothing locally.
        if (offSubmitList != null && offSubmitList.size() >= 1) {
            StringBuilder idStr = new StringBuilder();
            for (int i = 0; i < offSubmitList.size(); i++) {
                idStr.append(offSubmitList.get(i).id);
                if (i < (offSubmitList.size() - 1)) {
                    idStr.append(",");
                }
            }
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("id", idStr.toString());
            map.put("session", GloableParams.session);
            RequestParams params = new RequestParams();
            params.put("id", idStr.toString());
            params.put("session", GloableParams.session);
            params.put("sign", HttpRequestClient.getSignValue(map));
            Log.e("jsonStr", "disabledShoppingCart:id=" + idStr.toString());
            HttpRequestClient
                    .getAsyncHttpClient()
                    .post("https://www.shop.example/openapi/emc_4112_cart/disabled", params,
                            new JsonResponseHandleWithDialog<ReturnObjectInfo<CartInfo>>(getActivity(), true, true) {

                                @Override
                                public void onSuccess(int arg0, Header[] arg1, String arg2,
                                        ReturnObjectInfo<CartInfo> arg3) {
                                    if (handleError(getActivity(), arg3)) {
                                        afterIntefaceCallBack(arg3);
                                    }
                                }
                            });

        } else {
            ToastUtil.show("请选择");
        }
    }

	/**
	 * 删除购物车
	 */
	private void deleteShoppingCart() {

		// Builds the comma-joined id string from selectList, as filled by onCheckListener before
		// the dialog was confirmed.
		StringBuilder idStr = new StringBuilder();

		for (int i = 0; i < selectList.size(); i++) {
			idStr.append(selectList.get(i).id);
			if (i < (selectList.size() - 1)) {
				idStr.append(",");
			}
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("id", idStr.toString());
		map.put("session", GloableParams.session);
		RequestParams params = new RequestParams();
		params.put("id", idStr.toString());
		params.put("session", GloableParams.session);
		params.put("sign", HttpRequestClient.getSignValue(map));
		HttpRequestClient
				.getAsyncHttpClient()
				.post("https://www.shop.example/openapi/emc_4112_cart/remove",
						params,
						new JsonResponseHandleWithDialog<ReturnObjectInfo<CartInfo>>(
								getActivity(), true, true) {

							@Override
							public void onSuccess(int arg0, Header[] arg1,
									String arg2,
									ReturnObjectInfo<CartInfo> arg3) {
								// This handler renders the result itself instead of calling
								// afterIntefaceCallBack, so the screen stays in edit mode after a
								// delete.
								if (handleError(getActivity(), arg3)) {
									int numSum = 0;
									if (arg3.info != null
											&& arg3.info.products != null) {
										productInCartList = arg3.info.products;
										int i;
										for (i = 0; i < productInCartList
												.size(); i++) {
											numSum += productInCartList.get(i).main.quantity;
										}
										// Keeps delete mode on and gives the new adapter the same
										// flag so rows stay selectable for deletion.
										isEditStatu = true;
										adapter = new ShoppingCartAdapter(
												getActivity());
										adapter.SetData(productInCartList);
										adapter.setShoppingCartChangedListener(shoppingCartChangedListener);
										adapter.setEditStatu(isEditStatu);
										listView.setAdapter(adapter);
									} else {
										// A missing product list is treated as an empty cart: edit
										// mode ends and the empty view replaces the list.
										isEditStatu = false;
										adapter.setEditStatu(isEditStatu);
										noLl.setVisibility(View.VISIBLE);
										hasFl.setVisibility(View.GONE);
										lineView.setVisibility(View.GONE);
										functionTv.setVisibility(View.GONE);
									}
									if (arg3.info != null) {
										totalPriceTv.setText("总计：￥"
												+ arg3.info.productAmount+"(不含运费)");
										preferentialPriceTv.setText("已优惠：￥"
	                                            + arg3.info.orderDiscountAmount);
									}
									// Broadcasts the new quantity sum, which stays 0 when no
									// products came back.
									sendBroadCast(numSum);
								}
							}
						});
	}

	/**
	 * 提交购物车里的订单
	 */
	private void buyShoppingCart() {
		// Opens order confirmation with no extras; nothing from this fragment is passed along.
		Intent sureOrderIntent = new Intent(getActivity(),
				SureOrderActivity.class);
		getActivity().startActivity(sureOrderIntent);
	}

	/**
	 * 购物车修改商品数量
	 */
	public void updateShoppingCart(ProductInCart productInCart) {
		// Sends the quantity already stored on the item, so the caller must update main.quantity
		// before calling.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("session", GloableParams.session);
		map.put("id", productInCart.id);
		map.put("quantity", productInCart.main.quantity);
		RequestParams params = new RequestParams();
		params.put("session", GloableParams.session);
		params.put("id", productInCart.id);
		params.put("quantity", productInCart.main.quantity);
		params.put("sign", HttpRequestClient.getSignValue(map));
		HttpRequestClient
				.getAsyncHttpClient()
				.post("https://www.shop.example/openapi/emc_4112_cart/update",
						params,
						new JsonResponseHandleWithDialog<ReturnObjectInfo<CartInfo>>(
								getActivity(), true, true) {

							@Override
							public void onSuccess(int arg0, Header[] arg1,
									String arg2,
									ReturnObjectInfo<CartInfo> arg3) {
								if (handleError(getActivity(), arg3)) {
									afterIntefaceCallBack(arg3);
								}
							}
						});
	}

	/**
	 * Used both as the broadcast action this fragment sends and as the filter for its own
	 * receiver.
	 */
	private static final String BROADCAST_CART_NAME = "com.solveren.fragment.CartFrgment";

	/**
	 * Listens for this fragment's own action; when "showBack" is present it shows the back icon
	 * and binds it to open product details with the received "url".
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals(BROADCAST_CART_NAME)) {
				if (intent != null && intent.hasExtra("showBack")) {
					backIv.setVisibility(View.VISIBLE);
					// The url is captured when the broadcast arrives, so a later broadcast rebinds
					// the listener with the newer url.
					final String url = intent.getStringExtra("url");
					backIv.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(getActivity(),
									ProductDetailActivity.class);
							intent.putExtra("url", url);
							intent.putExtra("flag", "back");
							// NEW_TASK is added when starting the product detail screen from this
							// click handler.
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
						}
					});
				}
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		/** 注销广播 */
		getActivity().unregisterReceiver(mBroadcastReceiver);
	}

	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(BROADCAST_CART_NAME);
		/** 注册自定义动态广播消息. */
		getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

}
