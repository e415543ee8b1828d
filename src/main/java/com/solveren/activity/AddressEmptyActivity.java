/*
 * Shown when there is no saved address. Its button sets UILApplication.addressManagerTag to Order,
 * opens AddressAddActivity and closes this screen, and the back area simply closes it.
 */
package com.solveren.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.lannevex.utils.CheckNetWorkStateUtil;
import com.solveren.R;

public class AddressEmptyActivity extends BaseActivity{
		private Button but_found_address;
		private RelativeLayout rl_reback;
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_address_empty);
			but_found_address = (Button) findViewById(R.id.but_found_address);
			rl_reback = (RelativeLayout) findViewById(R.id.rl_reback);
			
			but_found_address.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(AddressEmptyActivity.this,AddressAddActivity.class);
					UILApplication.addressManagerTag = "Order";
					startActivity(intent);
					finish();
				}
			});
			
			
			rl_reback.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}

		
		@Override
		public void onResume() {
			super.onResume();
			
			CheckNetWorkStateUtil checkNetWorkStateUtil = new CheckNetWorkStateUtil();
			// The check runs every time the screen returns to the front, and its result is not
			// used here.
			checkNetWorkStateUtil.checkNetWorkStateUtil(AddressEmptyActivity.this);
		}
}
