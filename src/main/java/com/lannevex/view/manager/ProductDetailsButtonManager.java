/*
 * Highlights one of four product-detail tabs at a time. A single eager instance is shared through
 * getInstance. init must run with the hosting activity before initButton, or the TextView fields
 * are still null. initButton first resets all four tabs to grey with black text, then colours the
 * chosen one pink with red text.
 */
package com.lannevex.view.manager;

import android.app.Activity;
import android.graphics.Color;
import android.widget.TextView;

import com.solveren.R;

/**
 * Title: ProductDetailsButtonManager
 */

public class ProductDetailsButtonManager {
	private static ProductDetailsButtonManager detailsButtonManager = new ProductDetailsButtonManager();
	private TextView tv_product_details, tv_pic_text_details, tv_evaluate_details, tv_lannevex_promise;
	private Activity mActivity;
	private ProductDetailsButtonManager() {
	}

	public static ProductDetailsButtonManager getInstance() {
		return detailsButtonManager;
	}

	/**
	 * Calling init again with another activity rebinds the shared instance to that activity's
	 * views.
	 */
	public void init(Activity activity) {
		this.mActivity = activity;
		tv_product_details = (TextView) mActivity.findViewById(R.id.tv_product_details);
		tv_pic_text_details = (TextView) mActivity.findViewById(R.id.tv_pic_text_details);
		tv_evaluate_details = (TextView) mActivity.findViewById(R.id.tv_evaluate_details);
		tv_lannevex_promise = (TextView) mActivity.findViewById(R.id.tv_lannevex_promise);
	}
	
	public void initButton(int value) {
		tv_product_details.setBackgroundColor(Color.rgb(230, 230, 230));
		tv_product_details.setTextColor(Color.rgb(0, 0, 0));
		tv_pic_text_details.setBackgroundColor(Color.rgb(230, 230, 230));
		tv_pic_text_details.setTextColor(Color.rgb(0, 0, 0));
		tv_evaluate_details.setBackgroundColor(Color.rgb(230, 230, 230));
		tv_evaluate_details.setTextColor(Color.rgb(0, 0, 0));
		tv_lannevex_promise.setBackgroundColor(Color.rgb(230, 230, 230));
		tv_lannevex_promise.setTextColor(Color.rgb(0, 0, 0));
		// Values 1 to 4 pick product details, picture-text details, evaluations and promise, in
		// that order; any other value leaves all four tabs grey.
		switch (value) {
		case 1:
			tv_product_details.setBackgroundColor(Color.rgb(255, 219, 226));
			tv_product_details.setTextColor(Color.rgb(255, 22, 84));
			
			break;
		case 2:
			tv_pic_text_details.setBackgroundColor(Color.rgb(255, 219, 226));
			tv_pic_text_details.setTextColor(Color.rgb(255, 22, 84));
			
			break;
		case 3:
			tv_evaluate_details.setBackgroundColor(Color.rgb(255, 219, 226));
			tv_evaluate_details.setTextColor(Color.rgb(255, 22, 84));
			
			break;
		case 4:
			tv_lannevex_promise.setBackgroundColor(Color.rgb(255, 219, 226));
			tv_lannevex_promise.setTextColor(Color.rgb(255, 22, 84));
			
			break;

		default:
			break;
		}
	}
}
