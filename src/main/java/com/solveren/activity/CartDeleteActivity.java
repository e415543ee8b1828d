/*
 * Confirmation page for removing a cart item. It takes the goods and product ids from the starting
 * intent and, when the user taps confirm, returns them with result code 20 so the caller can
 * delete that item. Every handled tap finishes the page.
 */
package com.solveren.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solveren.R;

/**
 * 购物车删除商品的页面
 * 
 */
public class CartDeleteActivity extends Activity implements View.OnClickListener {

	private RelativeLayout rlMother;
	private TextView tvSure, tvCancle;
	
	/**要删除的商品的产品的id*/
	private String product_id_delete;
	/**要删除的商品的id*/
	private String goods_id_delete;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_delete_cart);
		getData();
		setupView();
		addListener();
	}

	private void getData() {
		//得到根据哪个产品删除
		goods_id_delete = getIntent().getStringExtra("goods_id");
		product_id_delete = getIntent().getStringExtra("product_id");
	}

	private void setupView() {
		tvSure = (TextView) this.findViewById(R.id.tv_cart_delete_sure);
		tvCancle = (TextView) this.findViewById(R.id.tv_cart_delete_cancle);
		rlMother = (RelativeLayout) this.findViewById(R.id.rl_cart_delete_view);
	}

	private void addListener() {
		tvSure.setOnClickListener(this);
		tvCancle.setOnClickListener(this);
		rlMother.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cart_delete_sure:
			Intent data = new Intent();
			data.putExtra("goods_id", goods_id_delete);
			data.putExtra("product_id", product_id_delete);
			// Only the confirm tap sets a result. Cancel or a tap on the outer layout finishes
			// without one, so the caller gets RESULT_CANCELED.
			setResult(20,data);
			break;
		}
		this.finish();
	}
}
