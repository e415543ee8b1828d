/*
 * Edits a saved delivery address. The screen is filled from the starting intent's extras. The user
 * picks province, city and district from three linked spinners built from a bundled JSON area
 * file, and the form is validated on save. A save is two server calls in sequence: the typed
 * values are added as a new address, and the old record named by addr_id is deleted only when that
 * reply matches. When the delete succeeds, the address list is fetched again on a worker thread
 * and the screen closes. Area data is parsed off the main thread and handed back on it, so the
 * area picker does nothing until parsing finishes.
 */
package com.solveren.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lannevex.utils.CheckNetWorkStateUtil;
import com.lannevex.utils.Logger;
import com.lannevex.utils.MyHttpTask;
import com.solveren.R;
import com.solveren.bean.Address;
import com.solveren.engine.impl.AddAddressEngineImpl;
import com.solveren.engine.impl.AddressDeleteEngine;
import com.solveren.engine.impl.AddressManagerEngineImpl;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddressEditActivity extends BaseActivity{
	private LinearLayout sp_edit;
	private Spinner sp_province, sp_city, sp_area;
	private ArrayAdapter<String>  province_adapter,city_adapter,area_adapter;
	/**
	 * Province names and codes are parallel lists: index i of each describes the same province,
	 * which is how a spinner position is turned into a code. Both are set only on the UI thread
	 * once parsing ends.
	 */
	private List<String> provinceNameList;
	/**
	 * Top-level province array from the area file, kept so getCity and getArea can search it again
	 * on each selection. It is written by the parsing thread.
	 */
	private JSONArray provinceJsonArray;
	private List<String> provinceCodeList;
	/**
	 * City and district code and name lists are parallel in the same way, and each is replaced
	 * with a new list every time a province or city is chosen.
	 */
	private List<String> cityCodeList;
	private List<String> cityNameList;
	private List<String> areaNameList;
	private List<String> areaCodeList;
	
	private ImageView iv_reback;
	private RelativeLayout rl_reback;
	
	private EditText et_name;
	private EditText et_mobile;
	private EditText tv_zip;
	private TextView tv_area;
	private EditText et_addr;
	
	private TextView tv_save;
	
	private String name = "";
	private String mobile = "";
	/**
	 * area holds the joined province, city and district names. area_post is the server form built
	 * when a district is picked; for example, names A, B, C with code X give mainland:A/B/C:X.
	 * area_post starts empty, so saving without picking a district fails validation.
	 */
	private String area = "";
	private String area_post = "";
	private String addr ="";
	private String zip = "";
	/**
	 * Id of the address being edited; deleteAddress removes this record after the replacement is
	 * added.
	 */
	private String addr_id = "";
	private int addressNum = 0;
	private List<Address> addressArray;
	private String activity_tag;
	
	private static final String TAG = "EditReceiptAddress";
	String filename = "chinaArea.json";
	private String areaCode = "";
	private String areaName = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Intent intent_active = getIntent();
		activity_tag = intent_active.getStringExtra("tag");
		setContentView(R.layout.activity_address_edit);
		CheckNetWorkStateUtil checkNetWorkStateUtil = new CheckNetWorkStateUtil();
			checkNetWorkStateUtil.checkNetWorkStateUtil(this);
			et_name = (EditText) findViewById(R.id.et_name);
			et_mobile = (EditText) findViewById(R.id.et_mobile);
			tv_zip = (EditText) findViewById(R.id.tv_zip);
			tv_area = (TextView) findViewById(R.id.tv_display_area);
			et_addr = (EditText) findViewById(R.id.et_addr);
			
			tv_save = (TextView) findViewById(R.id.tv_save);
			iv_reback = (ImageView) findViewById(R.id.iv_reback);
			rl_reback = (RelativeLayout) findViewById(R.id.rl_reback);
			sp_edit = (LinearLayout) findViewById(R.id.ll_three_spinner);
			
				// These extras overwrite the empty defaults, and any extra that is missing comes
				// back as null.
				Intent intent = getIntent();
				name = intent.getStringExtra("name");
				mobile = intent.getStringExtra("mobile");
				area = intent.getStringExtra("area");
				addr = intent.getStringExtra("addr");
				zip = intent.getStringExtra("zip");
				addr_id = intent.getStringExtra("addr_id");
				
				setData();
				
				
					// Fills the province lists from chinaArea.json in the app's assets. If the
					// file is missing or unreadable, the error is only printed and the lists stay
					// unset.
					readFile(filename);
					
					tv_save.setOnClickListener(new OnClickListener() {
					// These shadow the activity fields of the same names, so the save sends what
					// is typed while the activity fields keep the values from the intent.
					private String addr = "";
					private String name = "";
					private String mobile ="";
					private String zip = "";
					@Override
					public void onClick(View v) {
						CheckNetWorkStateUtil checkNetWorkStateUtil  = new CheckNetWorkStateUtil();
						boolean isConnect = checkNetWorkStateUtil.checkNetWorkStateUtil(AddressEditActivity.this);
						// When the check reports no connection, the tap does nothing further here.
						if(isConnect){
							addr = et_addr.getText().toString();
							name = et_name.getText().toString();
							mobile = et_mobile.getText().toString();
							int mobile_length = mobile.length();
							zip =  tv_zip.getText().toString();
							int zip_length = zip.length();
							Logger.i(TAG, "姓名: "+name);
							Logger.i(TAG, "手机号码: "+mobile);
							Logger.i(TAG, "邮编: "+zip);
							Logger.i(TAG, "所在地区: "+area_post);
							Logger.i(TAG, "详细地址: "+addr);
							// All five fields must be non-empty, the mobile exactly 11 characters
							// and the zip exactly 6. The branches below pick one message in order.
							// An empty mobile has length 0 and gets the phone message. A valid
							// mobile with an empty zip gets the zip message. Valid lengths with no
							// district picked reach the last message.
							if(name!=null && !name.equals("") && mobile!=null && !mobile.equals("") && zip!=null &&
									!zip.equals("") && area_post!=null && !area_post.equals("") && addr!=null &&
									!addr.equals("") && mobile_length == 11 && zip_length == 6){
								
								// The add runs in the background, and its reply message decides in
								// onPostExecute whether the old record is deleted, so the old
								// address remains when adding fails.
								new MyHttpTask<String>(getApplicationContext()) {
									@Override
									protected Object doInBackground(String... params) {
										AddAddressEngineImpl mAddAddressEngineImpl = new AddAddressEngineImpl();
										mAddAddressEngineImpl.addAddress(name, mobile, zip, area_post, addr);
										String msg = mAddAddressEngineImpl.getMsg();
										Logger.i(TAG, "获取到msg的值是: "+msg);
										return msg;
									}
									protected void onPostExecute(Object msg) {
										if(msg.equals("succsee")){
											deleteAddress();
										}else{
											Toast.makeText(getApplicationContext(), "亲,修改地址失败!", Toast.LENGTH_LONG).show();
										}
									};
								}.executeProxy();
								
							}else if(mobile_length != 11){
								Toast.makeText(getApplicationContext(), "亲,请检查电话号码", Toast.LENGTH_LONG).show();
							}else if(zip_length != 6){
								Toast.makeText(getApplicationContext(), "亲,输入正确邮编", Toast.LENGTH_LONG).show();
							}else{
								Toast.makeText(getApplicationContext(), "亲,您还有项目未填", Toast.LENGTH_LONG).show();
							}
						}
					}
				});
					
				
					rl_reback.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						finish();
					}
				});

					tv_area.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Null until parseJsonStr posts its result, so taps before parsing ends
						// are ignored.
						if (provinceNameList == null) {
							return;
						}
						sp_edit.setVisibility(View.VISIBLE);
						loadSpinner();
					}
				});
		}

	
	
		/**
		 * Second half of a save: deletes the old record in a background task and, on a success
		 * reply, starts a refresh of the address list that ends the screen.
		 */
		public void deleteAddress(){
			new MyHttpTask<String>(getApplicationContext()) {

				@Override
				protected Object doInBackground(String... params) {
					AddressDeleteEngine mAddressDeleteEngine = new AddressDeleteEngine();
					mAddressDeleteEngine.addressDelete(addr_id);
					String msg = mAddressDeleteEngine.getMsg();
					return msg;
				}
				
				@Override
				protected void onPostExecute(Object msg) {
					if(msg.equals("success")){
						getAddress();
						Toast.makeText(getApplicationContext(), "亲,修改地址成功!", Toast.LENGTH_LONG).show();
					}else{
						Toast.makeText(getApplicationContext(), "亲,修改地址失败!", Toast.LENGTH_LONG).show();
					}
				}
				
					// Fetches the address list on a plain thread. The count comes from a static
					// getter after addressManager has run, and the list is stored only when that
					// count is above zero. finish is called from this thread in either case.
					private void getAddress() {
						new Thread(){
							@Override
							public void run() {
								AddressManagerEngineImpl engine = new AddressManagerEngineImpl();
								engine.addressManager();
								
								addressNum = AddressManagerEngineImpl.getAddressNum();
								Logger.i(TAG,"地址的个数是: "+addressNum);

								if(addressNum > 0){
									addressArray = engine.getAddressArray();
								}
								finish();
							}
						}.start();
					}
			}.executeProxy();
		}
		
		
		/**
		 * Reads the asset as UTF-8 line by line and joins the lines with no separator; JSON treats
		 * line breaks only as whitespace between tokens, so the joined text parses the same.
		 * Parsing then moves to a worker thread, so the lists are not ready when this returns.
		 */
		private void readFile(String fileName){
			
			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(getAssets().open(fileName), "UTF-8"));
				StringBuffer sb = new StringBuffer();
				String tempStr =null;
				int line = 1;
				while((tempStr = reader.readLine())!=null){
					sb.append(tempStr);
					line++;
				}
				reader.close();
				String chinaAreaStr = sb.toString();
				//初始化省市区数据
				parseJsonStr(chinaAreaStr);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * Collects province codes and names into local lists and assigns them to the fields only
		 * inside runOnUiThread, so the UI thread never sees lists still being filled. On a parse
		 * error, the entries gathered before it are still published.
		 */
		private void parseJsonStr(final String chinaAreaStr){
			new Thread(){

				@Override
				public void run() {
					final List<String> codeList = new ArrayList<String>();
					final List<String> nameList = new ArrayList<String>();
					try {
						JSONObject jsonObject = new JSONObject(chinaAreaStr);

						provinceJsonArray = jsonObject.getJSONArray("province");
						Logger.i(TAG, "provinceJsonArray的长度为: "+provinceJsonArray.length());
						for(int i = 0; i < provinceJsonArray.length(); i++){
							String provinceCode = provinceJsonArray.getJSONObject(i).getString("code");
							codeList.add(provinceJsonArray.getJSONObject(i).getString("code"));
							String provinceName = provinceJsonArray.getJSONObject(i).getString("name");
							Logger.i(TAG, ""+provinceName+" "+"邮编是: "+provinceCode);
							nameList.add(provinceJsonArray.getJSONObject(i).getString("name"));
							
							JSONArray  cityJsonArray = provinceJsonArray.getJSONObject(i).getJSONArray("city");
							for(int j=0; j<cityJsonArray.length(); j++){
								String cityCode = cityJsonArray.getJSONObject(j).getString("code");
								String cityName = cityJsonArray.getJSONObject(j).getString("name");
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							provinceCodeList = codeList;
							provinceNameList = nameList;
						}
					});
				}
			}.start();
		}
		
		
		/**
		 * Builds the province spinner and chains listeners. Choosing a province rebuilds the city
		 * spinner, choosing a city rebuilds the district spinner, and choosing a district fills
		 * area, area_post and the shown text. A spinner given a new adapter selects its first
		 * entry, so a province change also runs through the first city and first district.
		 */
		private void loadSpinner(){
			sp_province = (Spinner) findViewById(R.id.sp_province);
			sp_province.setPrompt("请选择省份");
			
			province_adapter = new ArrayAdapter<String>(AddressEditActivity.this, android.R.layout.simple_spinner_item, provinceNameList);
			province_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			sp_province.setAdapter(province_adapter);
			sp_province.setOnItemSelectedListener(new OnItemSelectedListener() {
	
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position_province,long id) {
					int position01 = sp_province.getSelectedItemPosition();
					
					final String province_name = sp_province.getSelectedItem().toString();
					// The spinner position indexes provinceCodeList because that list runs
					// parallel to provinceNameList, which backs this adapter.
					String province_code = provinceCodeList.get(position_province);
					
					final List<String> cityName_List = getCity(province_code);
					int length = cityName_List.size();
					
					
					
					sp_city = (Spinner) findViewById(R.id.sp_city);
					sp_city.setPrompt("请选择城市");
					
					// cityNameList is the field getCity just replaced, the same list it returned.
					select(sp_city, city_adapter, cityNameList);
					
					sp_city.setOnItemSelectedListener(new OnItemSelectedListener() {
		
						@Override
						public void onItemSelected(
								AdapterView<?> parent, View view,
								int position_city, long id) {
							// cityCodeList was filled in the same order as the city names, so the
							// position maps to the matching code.
							String city_code = cityCodeList.get(position_city);
							String city_name = sp_city.getSelectedItem().toString();
							Logger.i(TAG, city_name+"的邮编是: "+city_code);
							
							final List<String> areaName_List = getArea(province_code,city_code);
							
							sp_area = (Spinner) findViewById(R.id.sp_area);
							sp_area.setPrompt("请选择地区");
							
							select(sp_area, area_adapter, areaName_List);
							
							sp_area.setOnItemSelectedListener(new OnItemSelectedListener() {
		
								@Override
								public void onItemSelected(
										AdapterView<?> parent, View view,
										int position, long id) {
									String area_code = areaCodeList.get(position);
									String area_name = sp_area.getSelectedItem().toString();
									// Only this final pick sets area_post, which save validation
									// requires.
									area_post = "mainland:"+province_name+"/"+city_name+"/"+area_name+":"+area_code;
									area = province_name + city_name + area_name;
									
									tv_area.setText(province_name+"-"+city_name+"-"+area_name);
								}
		
								@Override
								public void onNothingSelected(
										AdapterView<?> parent) {
									
								}
								
							});
							
						}
		
						@Override
						public void onNothingSelected(AdapterView<?> parent) {
							
						}
					});
				}
	
				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					
				}
			});
		}
		
		/**
		 * Scans every province for the one whose code matches and copies its cities, in file
		 * order, into fresh code and name lists. With no match or on an error, the lists come back
		 * empty or partly filled.
		 */
		private List<String> getCity(String code){
			cityCodeList = new ArrayList<String>();
			cityNameList = new ArrayList<String>();
			try {
				for(int i = 0; i < provinceJsonArray.length(); i++){
					String provinceCode = provinceJsonArray.getJSONObject(i).getString("code");
					provinceCodeList.add(provinceJsonArray.getJSONObject(i).getString("code"));
					String provinceName = provinceJsonArray.getJSONObject(i).getString("name");
					Logger.i(TAG, ""+provinceName+" "+"邮编是: "+provinceCode);
					if(code.equals(provinceCode)){
						JSONArray  cityJsonArray = provinceJsonArray.getJSONObject(i).getJSONArray("city");
						for(int j=0; j<cityJsonArray.length(); j++){
							String cityCode = cityJsonArray.getJSONObject(j).getString("code");
							String cityName = cityJsonArray.getJSONObject(j).getString("name");
							cityCodeList.add(cityCode);
							cityNameList.add(cityName);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return	cityNameList;
		}
		
		/**
		 * Finds the province, then the city inside it, and copies that city's districts into fresh
		 * parallel lists. areaCode and areaName end up holding the last district read.
		 */
		private List<String> getArea(String province_code, String city_code){
			
			areaCodeList = new ArrayList<String>();
			areaNameList = new ArrayList<String>();
			try {
				for(int i = 0; i < provinceJsonArray.length(); i++){
					String provinceCode = provinceJsonArray.getJSONObject(i).getString("code");
					provinceCodeList.add(provinceJsonArray.getJSONObject(i).getString("code"));
					String provinceName = provinceJsonArray.getJSONObject(i).getString("name");
					Logger.i(TAG, ""+provinceName+" "+"邮编是: "+provinceCode);
					if(province_code.equals(provinceCode)){
						JSONArray  cityJsonArray = provinceJsonArray.getJSONObject(i).getJSONArray("city");
						for(int j=0; j<cityJsonArray.length(); j++){
							String cityCode = cityJsonArray.getJSONObject(j).getString("code");
							if(city_code.equals(cityCode)){
								JSONArray  areaJsonArray = cityJsonArray.getJSONObject(j).getJSONArray("area");
								for(int p=0; p<areaJsonArray.length(); p++){
									areaCode = areaJsonArray.getJSONObject(p).getString("code");
									areaName = areaJsonArray.getJSONObject(p).getString("name");
									areaCodeList.add(areaCode);
									areaNameList.add(areaName);
								}
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return areaNameList;
		}
		
		/**
		 * Builds a fresh adapter over list and sets it on spin. The adapter argument is only a
		 * local slot, so the field passed in keeps its previous value.
		 */
		private void select(Spinner spin, ArrayAdapter<String> adapter, List<String> list){
			adapter = new ArrayAdapter<String>(AddressEditActivity.this, android.R.layout.simple_spinner_item, list);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spin.setAdapter(adapter);
		}
	
		/**
		 * Fills the text fields from the intent values. The area text view is left as laid out
		 * until a district is picked.
		 */
		public void setData(){
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					et_name.setText(name);
					et_mobile.setText(mobile);
					tv_zip.setText(zip);
					et_addr.setText(addr);
				}
			});
		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Back finishes the screen here before the default handling runs.
			if (keyCode==KeyEvent.KEYCODE_BACK) {
				finish();
			}
			return super.onKeyDown(keyCode, event);
		}

		
		
		@Override
		public void onResume() {
			super.onResume();
			// Refreshes the count from the static getter each time the screen comes to the front.
			addressNum = AddressManagerEngineImpl.getAddressNum();
		}
}
