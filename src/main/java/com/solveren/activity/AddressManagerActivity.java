/*
 * Shows the user's saved delivery addresses in a list and lets them pick a default, edit or delete
 * one. Each onResume that passes the network check calls getAddress, which fetches on a worker
 * thread and posts the count and list to the handler. The handler swaps them in and re-attaches
 * the adapter on the main thread. The adapter reads addressNum and addressArray. Row listeners
 * send modify or delete requests, then call getAddress again so the list redraws. activity_tag,
 * read in onCreate, decides back navigation: "Order" returns an addr_id result or opens the cart
 * edit screen when there are no addresses, while "User" just finishes.
 */
package com.solveren.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lannevex.constant.GloableParams;
import com.lannevex.utils.CheckNetWorkStateUtil;
import com.lannevex.utils.Logger;
import com.lannevex.utils.MyHttpTask;
import com.solveren.R;
import com.solveren.bean.Address;
import com.solveren.engine.impl.AddressDeleteEngine;
import com.solveren.engine.impl.AddressManagerEngineImpl;
import com.solveren.engine.impl.AddressModifyEngine;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class AddressManagerActivity extends Activity{
	protected static final String TAG = "AddressManagerActivity";
	private RelativeLayout rl_manager_reback;
	private Button but_found_address;
	private ListView lv_address_manager;
	/**
	 * Rows are read from this list by position; the handler is the only place it is replaced.
	 */
	private List<Address> addressArray=new ArrayList<Address>();
	/**
	 * Count reported by the engine; getCount returns it, so getView asks addressArray for
	 * positions 0 to addressNum-1 and the list must hold at least that many entries.
	 */
	private int addressNum;
	/**
	 * Built in onResume; the handler attaches it to the ListView once a fetch result arrives.
	 */
	private MyAddressAdapter addressAdapter;
	/**
	 * Overwritten by every getView call, so it holds the holder of the row bound most recently;
	 * the default-select callback reads it when its request finishes.
	 */
	ViewHolder holder;
	/**
	 * Written by MyCheckedChangeListener: the row position when checked, -1 when unchecked.
	 */
	int checkedPosition;
	/**
	 * Compared against "Order" and "User"; any other value makes the back button and back key do
	 * nothing beyond the default key handling.
	 */
	private String activity_tag="";
	/**
	 * Created during field initialisation on the main thread, so handleMessage runs there and may
	 * touch views; what 0 carries a fetch result, what 1 only redraws.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler=new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// The count and list are replaced here, on the main thread, together with the redraw.
				// With a count of zero the old list is kept, but getCount hides it.
				addressNum=msg.arg1;
				if(addressNum>0){
					addressArray=(List<Address>)msg.obj;
				}
				// Setting the adapter again, rather than only notifying it, makes the ListView
				// rebuild every row from the new count.
				lv_address_manager.setAdapter(addressAdapter);
				break;
			case 1:
				addressAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_address_manager);

		// The mode is read from application state once per creation, not from the intent.
		activity_tag=UILApplication.addressManagerTag;
		if(activity_tag.equals("Order")){
			
		}
		
		// Publishes this instance through a static field so code elsewhere can reach the live
		// screen.
		GloableParams.AddressManagerActivity=this;
		rl_manager_reback=(RelativeLayout)findViewById(R.id.rl_manager_reback);
		but_found_address=(Button)findViewById(R.id.but_found_address);
		lv_address_manager=(ListView)findViewById(R.id.address_list);
		((UILApplication) getApplication()).getActivitys().add(this);
		// Same branching as onKeyDown, for the on-screen back control.
		rl_manager_reback.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				if(activity_tag.equals("Order")){
					// With addresses present it returns the addr_id this screen was started with,
					// not one chosen here; with none, there is nothing to return, so it opens the
					// cart edit screen instead.
					if(addressNum!=0){
						String address_id=getIntent().getStringExtra("addr_id");
						Intent intent=new Intent();
						intent.putExtra("addr_id", address_id);
						setResult(RESULT_OK, intent);
						finish();
					}else{
						Intent in=new Intent(AddressManagerActivity.this,CartCompleteEditActivity.class);
						startActivity(in);
						finish();
					}
					
					
				}
				if(activity_tag.equals("User")){
					finish();
				}
				
			}
		});
		but_found_address.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes the mode on so the add screen knows which flow it was opened from.
				Intent intent=new Intent(AddressManagerActivity.this,AddressAddActivity.class);
				intent.putExtra("tag", activity_tag);
				startActivity(intent);
			}
		});

	}
	/**
	 * The engine call blocks, so it runs on a new thread; onResume and every modify or delete
	 * start one. Several can run at once, and the handler keeps whichever result it receives last.
	 */
	private void getAddress() {
		new Thread(){
			public void run() {	
				AddressManagerEngineImpl addressManager=new AddressManagerEngineImpl();
				addressManager.addressManager();
				Message message=new Message();
				// The count comes from a static getter on the engine class, while the list comes
				// from this instance.
				message.arg1=AddressManagerEngineImpl.getAddressNum();
				message.obj=addressManager.getAddressArray();
				message.what=0;
				handler.sendMessage(message);
			};
		}.start();
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen"); //统计页面
		MobclickAgent.onResume(this);  
		// When offline no fetch starts, so the adapter is built but not attached until a later
		// resume succeeds.
		CheckNetWorkStateUtil netWorkStateUtil=new CheckNetWorkStateUtil();
		boolean isConnect=netWorkStateUtil.checkNetWorkStateUtil(this);
		if(isConnect){
			getAddress();
		}
		// Assigned after the thread starts, yet still before any result is handled, because
		// handleMessage cannot run on the main thread until onResume returns.
		addressAdapter=new MyAddressAdapter();
	}
	class MyAddressAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// Uses the reported count rather than addressArray.size(); with a count of 0 the list
			// shows no rows.
			return addressNum;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = null;
			// A recycled row reuses the holder stored in its tag; a new row is inflated and its
			// child views are looked up once and cached.
			if (convertView != null) {
				view = convertView;
				holder=(ViewHolder)view.getTag();
			} else {
				holder=new ViewHolder();
				view = View.inflate(
						getApplicationContext(), R.layout.item_address_manager,
						null);
				holder.rl_addr_manager=(RelativeLayout)view.findViewById(R.id.rl_addr_manager);
				holder.tv_consignee_name_manager=(TextView)view.findViewById(R.id.tv_consignee_name_manager);
				holder.tv_consignee_tel_manager=(TextView)view.findViewById(R.id.tv_consignee_tel_manager);
				holder.tv_consignee_area_manager=(TextView)view.findViewById(R.id.tv_consignee_area_manager);
				holder.tv_consignee_addr_manager=(TextView)view.findViewById(R.id.tv_consignee_addr_manager);	
				holder.rb_set_default_address=(RadioButton)view.findViewById(R.id.rb_set_default_address);
				
				holder.tv_set_default_address=(TextView)view.findViewById(R.id.tv_set_default_address);
				holder.ib_edit_address=(ImageButton)view.findViewById(R.id.ib_edit_address);
				holder.tv_edit_address=(TextView)view.findViewById(R.id.tv_edit_address);
				holder.ib_delete_address=(ImageButton)view.findViewById(R.id.ib_delete_address);
				holder.tv_delete_address=(TextView)view.findViewById(R.id.tv_delete_address);
				holder.ll_edit_address=(LinearLayout)view.findViewById(R.id.ll_edit_address);
				holder.ll_delete_address=(LinearLayout)view.findViewById(R.id.ll_delete_address);
				
				holder.select_nomal_adress=(LinearLayout)view.findViewById(R.id.select_nomal_adress);
			
				view.setTag(holder);
			}
			// Re-set on each bind so the click uses this row's current position.
			holder.select_nomal_adress.setOnClickListener(new OnClickListener() {	
				@Override
				public void onClick(View v) {
					// Fields are copied on the main thread before the background task reads them.
					final String addr_checked=addressArray.get(position).getAddr();
					final String area_checked=addressArray.get(position).getArea();
					final String mobile_checked=addressArray.get(position).getMobile();
					final String name_checked=addressArray.get(position).getName();
					final String zip_checked=addressArray.get(position).getZip();
					final String addr_id_checked=addressArray.get(position).getAddr_id();
					new AsyncTask<Void, Void, Void>() {
						protected Void doInBackground(Void[] params) {
							AddressModifyEngine addressModifyEngine=new AddressModifyEngine();
							// Passing "1" as the default flag makes this address the default;
							// getAddress then starts its own thread, so the refreshed list arrives
							// later through the handler.
							addressModifyEngine.modifyAddress(addr_checked, area_checked, "1", mobile_checked, name_checked, zip_checked, addr_id_checked);
							getAddress();
							return null;
						};
						protected void onPostExecute(Void result) {
							super.onPostExecute(result);
							holder.rb_set_default_address.setChecked(true);
							// In the order flow, choosing an address returns its addr_id to the
							// caller and closes the screen.
							if(activity_tag.equals("Order")){
								String address_id=addressArray.get(position).getAddr_id();
								Intent intent=new Intent();
								intent.putExtra("addr_id", address_id);
								setResult(RESULT_OK, intent);
								finish();
							}
					}
					}.execute();
				}
			});					
			
			String name=addressArray.get(position).getName();
			String mobile=addressArray.get(position).getMobile();
			// The "mainland:" prefix is removed for display only; for example "mainland:X" shows
			// as "X", while the edit screen receives the raw area.
			String area=addressArray.get(position).getArea().replace("mainland:", "");
			String addr=addressArray.get(position).getAddr();
			String def_addr=addressArray.get(position).getDef_addr();
			
			holder.tv_consignee_name_manager.setText(name);
			holder.tv_consignee_tel_manager.setText(mobile);
			holder.tv_consignee_area_manager.setText(area);
			holder.tv_consignee_addr_manager.setText(addr);
			// Only the string "1" marks the default row with a checked radio button and the
			// default background; any other value, null included, gets the other colour.
			if("1".equals(def_addr)) {
				holder.rb_set_default_address.setChecked(true);
				holder.rl_addr_manager.setBackgroundColor(getResources().getColor(R.color.address_default_bg));
			}else {
				holder.rb_set_default_address.setChecked(false);
				holder.rl_addr_manager.setBackgroundColor(getResources().getColor(R.color.address_no_default_bg));
			}
			// New listener objects are created on every bind, each holding the position being
			// bound.
			holder.ll_edit_address.setOnClickListener(new MyEditListener(position,holder));
			
			holder.ll_delete_address.setOnClickListener(new MyDeleteListener(position,holder));
			return view;
		}
		/**
		 * Records the checked row and sends a modify request carrying the default flag. Checking
		 * sets the flag to "1". Unchecking leaves it as it was, so a fresh listener sends "" and
		 * one that was checked before still sends "1".
		 */
		class MyCheckedChangeListener implements OnCheckedChangeListener{
			int pos;
			ViewHolder holder;
			private String addr_checked="";
			private String area_checked="";
			private String mobile_checked="";
			private String name_checked="";
			private String zip_checked="";
			private String addr_id_checked="";
			String def_addr_checked="";
			
			public MyCheckedChangeListener(int position,ViewHolder holder) {
				pos=position;
				this.holder=holder;
			}

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				
				
				if(isChecked){
					checkedPosition = pos;
					def_addr_checked="1";
				}else{
					checkedPosition = -1;
				}
				
				// Copied into fields on the main thread so the worker thread below can read them.
				addr_checked=addressArray.get(pos).getAddr();
				area_checked=addressArray.get(pos).getArea();
				mobile_checked=addressArray.get(pos).getMobile();
				name_checked=addressArray.get(pos).getName();
				zip_checked=addressArray.get(pos).getZip();
				addr_id_checked=addressArray.get(pos).getAddr_id();
				
				new Thread(){
					public void run() {
						AddressModifyEngine addressModifyEngine=new AddressModifyEngine();
						addressModifyEngine.modifyAddress(addr_checked, area_checked, def_addr_checked, mobile_checked, name_checked, zip_checked, addr_id_checked);
						getAddress();
					};
				}.start();
			}
			
		}
		/**
		 * Deletes the row's address on the server, then refetches the list when the reply is
		 * "success".
		 */
		class MyDeleteListener implements OnClickListener{
			private String addr_id;
			int pos;
			ViewHolder holder;

			public MyDeleteListener(int position,ViewHolder holder) {
				pos=position;
				this.holder=holder;
			}
			
			@Override
			public void onClick(View v) {
				// Only a click on the delete layout of the row it was built for proceeds.
				if(v.getId()==holder.ll_delete_address.getId()){
					addr_id=addressArray.get(pos).getAddr_id();
					new MyHttpTask<String>(getApplicationContext()){
						protected Object doInBackground(
								String... params) {
							AddressDeleteEngine addressDeleteEngine=new AddressDeleteEngine();
							addressDeleteEngine.addressDelete(addr_id);
							String msg=addressDeleteEngine.getMsg();
							return msg;
						};
						protected void onPostExecute(Object result) {
							Logger.d(TAG,result.toString());
							// The engine's message decides the outcome: "success" refreshes the
							// list and shows a success toast; any other text shows a failure
							// toast.
							if(result.equals("success")){
								getAddress();
								Toast.makeText(
										getApplicationContext(), "亲,删除地址成功!", Toast.LENGTH_SHORT)
										.show();
							}else{
								Toast.makeText(
										getApplicationContext(), "亲,删除地址失败!", Toast.LENGTH_SHORT)
										.show();
							}
						};
					}.executeProxy();
				}
			}
			
		}
		/**
		 * Opens the edit screen with the row's raw fields, its addr_id and the current mode.
		 */
		class MyEditListener implements OnClickListener{
			int pos;
			ViewHolder holder;
			public MyEditListener(int position,ViewHolder holder) {
				pos=position;
				this.holder=holder;
			}
			@Override
			public void onClick(View v) {
				if(v.getId()==holder.ll_edit_address.getId()){
					String name=addressArray.get(pos).getName();
					String mobile=addressArray.get(pos).getMobile();
					String area=addressArray.get(pos).getArea();
					String addr=addressArray.get(pos).getAddr();
					String zip=addressArray.get(pos).getZip();
					String addr_id=addressArray.get(pos).getAddr_id();
					Intent intent=new Intent(AddressManagerActivity.this,AddressEditActivity.class);
					intent.putExtra("name", name);
					intent.putExtra("mobile", mobile);
					intent.putExtra("area", area);
					intent.putExtra("addr", addr);
					intent.putExtra("zip", zip);
					intent.putExtra("addr_id", addr_id);
					intent.putExtra("tag", activity_tag);
					startActivity(intent);
				}
			}
			
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		// Closes the analytics page opened in onResume.
		MobclickAgent.onPageEnd("SplashScreen"); //统计页面
		MobclickAgent.onPause(this);  
	}
	/**
	 * Caches one row's child views so recycled rows skip repeated findViewById calls.
	 */
	static class ViewHolder{
		RelativeLayout rl_addr_manager;
		TextView tv_consignee_name_manager;
		TextView tv_consignee_tel_manager;
		TextView tv_consignee_area_manager;
		TextView tv_consignee_addr_manager;
		RadioButton rb_set_default_address;
		TextView tv_set_default_address;
		ImageButton ib_edit_address;
		TextView tv_edit_address;
		ImageButton ib_delete_address;
		TextView tv_delete_address;
		LinearLayout ll_edit_address;
		LinearLayout ll_delete_address;
		LinearLayout select_nomal_adress;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handles only the key-down of back, using the same branching as the back control; the
		// event still goes to super afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if(activity_tag.equals("Order")){
				if(addressNum!=0){
					String address_id=getIntent().getStringExtra("addr_id");
					Intent intent=new Intent();
					intent.putExtra("addr_id", address_id);
					setResult(RESULT_OK, intent);
					finish();
				}else{
					Intent in=new Intent(AddressManagerActivity.this,CartCompleteEditActivity.class);
					startActivity(in);
					finish();
				}
			}
			if(activity_tag.equals("User")){
				finish();
			}
         
		}
		return super.onKeyDown(keyCode, event);
	}
}
