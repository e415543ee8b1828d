/*
 * Lets the user add a delivery address: name, mobile, zip and street text are typed in, and
 * province, city and district are picked from three linked spinners built from the chinaArea.json
 * asset. onCreate starts a background thread that reads the asset and hands the text to a second
 * thread. That thread parses the provinces into provinceCodeList and provinceNameList and posts
 * message 0, which makes the handler run loadSpinner. Picking a province rebuilds the city spinner
 * through getCity, picking a city rebuilds the district spinner through getArea, and picking a
 * district fills area_post. The save button checks the fields and sends them with
 * AddAddressEngineImpl inside a MyHttpTask; when the reply is "succsee" it replaces the address
 * manager screen and closes this one.
 */
package com.solveren.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lannevex.constant.GloableParams;
import com.lannevex.utils.CheckNetWorkStateUtil;
import com.lannevex.utils.Logger;
import com.lannevex.utils.MyHttpTask;
import com.solveren.R;
import com.solveren.engine.impl.AddAddressEngineImpl;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddressAddActivity extends BaseActivity
{
	protected static final String TAG = "AddressAddActivity";
	// 控件变量
	private ImageView iv_reback;
	private TextView tv_save_add;
	/**
	 * parseJsonStr adds to the province name and code lists in the same loop, so position i in one
	 * names and codes the same province. The province spinner relies on this to turn a selected
	 * position into a code.
	 */
	private List<String> provinceNameList;
	private List<String> provinceCodeList;
	private List<String> cityCodeList;
	private List<String> cityNameList;
	private List<String> areaCodeList;
	private List<String> areaNameList;
	private Spinner province_spinner;
	// 声明一个ArrayAdapter
	private ArrayAdapter<String> province_adapter;
	private ArrayAdapter<String> city_adapter;
	private ArrayAdapter<String> area_adapter;
	/**
	 * getArea overwrites these on every district it reads, so after a call they hold the last
	 * district of the chosen city.
	 */
	private String areaName = "";
	private String areaCode = "";
	private EditText name_add;
	private EditText mobile_add;
	// 地址
	private EditText addr_add;
	private EditText display_zip_add;
	private TextView display_area_add;
	private RelativeLayout rl_reback;

	/**
	 * area_post stays empty until a district is picked, and the save check rejects an empty value,
	 * so a district must be chosen before saving. area holds the three names joined with no
	 * separator.
	 */
	private String area = "";
	private String area_post = "";

	// 网络是否连接
	private boolean isConnect;
	private LinearLayout ll_three_spinner;
	/**
	 * The zip and area fields set this to true before calling isVisible(), which then shows the
	 * spinner row.
	 */
	private boolean isVisible = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_address_add);

		// 检查网络
		CheckNetWorkStateUtil checkNetWorkStateUtil = new CheckNetWorkStateUtil();

		// The result is not kept at startup; the save handler repeats the check on each click and
		// goes on only when it returns true.
		checkNetWorkStateUtil.checkNetWorkStateUtil(this);

		// 先获取控件
		tv_save_add = (TextView) findViewById(R.id.tv_save_add);
		iv_reback = (ImageView) findViewById(R.id.iv_reback);
		rl_reback = (RelativeLayout) findViewById(R.id.rl_reback);
		name_add = (EditText) findViewById(R.id.et_name_add);
		mobile_add = (EditText) findViewById(R.id.et_mobile_add);
		display_zip_add = (EditText) findViewById(R.id.tv_zip_add);
		display_area_add = (TextView) findViewById(R.id.tv_display_area_add);
		addr_add = (EditText) findViewById(R.id.et_addr_add);

		ll_three_spinner = (LinearLayout) findViewById(R.id.ll_three_spinner);

		// 读取json文件
		readFile(filename);
		// 点击保存按钮
		tv_save_add.setOnClickListener(new View.OnClickListener()
		{
			// Held as listener fields so that the MyHttpTask created inside onClick can read the
			// values taken at click time.
			private String addr;
			private String zip;
			private String mobile;
			private String name;

			@Override
			public void onClick(View v)
			{
				// 检查网络
				CheckNetWorkStateUtil checkNetWorkStateUtil = new CheckNetWorkStateUtil();
				boolean isConnect = checkNetWorkStateUtil.checkNetWorkStateUtil(AddressAddActivity.this);
				// When the check returns false the click ends here, with no validation and no
				// request.
				if (isConnect)
				{
					// 获取详细地址
					addr = addr_add.getText().toString();
					// 获取用户名
					name = name_add.getText().toString();
					// 获取手机号码
					mobile = mobile_add.getText().toString();
					// The lengths are taken before validation, so an empty mobile counts as length
					// 0 and fails the exact-11 rule.
					int mobile_length = mobile.length();
					// 获取邮编
					zip = display_zip_add.getText().toString();
					int zip_length = zip.length();

					Logger.i(TAG, "姓名: " + name);
					Logger.i(TAG, "手机号码: " + mobile);
					Logger.i(TAG, "邮编: " + zip);
					Logger.i(TAG, "所在地区: " + area_post);
					Logger.i(TAG, "详细地址: " + addr);
					// 检查各输入框不为空
					if (name == null || name.equals("") || mobile == null
							|| mobile.equals("") || zip == null
							|| zip.equals("") || area_post == null
							|| area_post.equals("") || addr == null
							|| addr.equals("") || mobile_length != 11
							|| zip_length != 6)
					{
						// Messages are chosen in priority order: a mobile that is not exactly 11
						// characters wins, then a zip that is not exactly 6, and any other failure
						// (empty name, address or area_post) gets the generic message. Example: an
						// empty mobile together with an empty name shows only the phone message.
						if (mobile_length != 11)
						{
							Toast.makeText(getApplicationContext(),
									"亲,请检查电话号码", 1).show();
						} else if (zip_length != 6)
						{
							Toast.makeText(getApplicationContext(), "亲,输入正确邮编",
									1).show();
						} else
						{
							Toast.makeText(getApplicationContext(),
									"亲,您还有项目未填", 1).show();
						}
					} else
					{
						new MyHttpTask<String>(getApplicationContext())
						{
							protected Object doInBackground(String... params)
							{
								// 增加地址
								AddAddressEngineImpl addAddressEngineImpl = new AddAddressEngineImpl();
								// The engine gets area_post, the tagged "mainland:…" string, not
								// the dash-separated label shown on screen. getMsg then returns
								// the server message, and that message becomes the task result.
								addAddressEngineImpl.addAddress(name, mobile,
										zip, area_post, addr);
								// 获取服务器返回的msg
								String msg = addAddressEngineImpl.getMsg();
								Logger.i(TAG, "获取到msg的值是: " + msg);
								return msg;
							}

							@Override
							protected void onPostExecute(Object result)
							{
								// Only the exact string "succsee" counts as success; any other
								// message shows the failure toast and leaves this screen open.
								if (result.equals("succsee"))
								{
									// 提交成功的提示显示和页面的跳转
									// 不管怎么样先删除AddressManagerActivity
									if (GloableParams.AddressManagerActivity != null)
									{
										// Any manager instance stored in GloableParams is finished
										// first, so the one started next replaces it instead of
										// stacking on top of it.
										GloableParams.AddressManagerActivity
												.finish();
									}

									Intent	mIntent = new Intent(AddressAddActivity.this,
											 AddressManagerActivity.class);
									startActivity(mIntent);
									
									// 关闭此界面
									finish();

									// The toast uses the application context, so it still appears
									// after finish() has closed this activity.
									Toast.makeText(getApplicationContext(),
											"亲,添加地址成功!", 1).show();
								} else
								{
									Toast.makeText(getApplicationContext(),
											"亲,添加地址失败!", 1).show();
								}
							}
						}.executeProxy();
					}

				}

			}
		});
		// Tapping the zip field or the area label reveals the province, city and district
		// spinners.
		display_zip_add.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				isVisible = true;
				isVisible();
			}
		});
		display_area_add.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				isVisible = true;
				isVisible();
			}
		});

		// Back opens a new address manager and closes this screen. Unlike a successful save, it
		// does not finish the stored manager instance first.
		rl_reback.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent	mIntent = new Intent(AddressAddActivity.this,
						 AddressManagerActivity.class);
				startActivity(mIntent);
				finish();
			}
		});
	}

	// 判断省市区是否显示
	private void isVisible()
	{
		// The else branch hides the row and leaves the flag false.
		if (isVisible)
		{
			ll_three_spinner.setVisibility(View.VISIBLE);
		} else
		{
			ll_three_spinner.setVisibility(View.GONE);
			isVisible = false;
		}
	}

	// 文件名
	String filename = "chinaArea.json";
	/**
	 * Starts empty and is replaced by the parse thread. getCity and getArea search it, and they
	 * run only from spinner callbacks that are set up after message 0 arrives.
	 */
	private JSONArray provinceJsonArray = new JSONArray();
	// 声明一个hander,当json解析成功时加载第一个Spinner(省份)
	private Handler handler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{

			// parseJsonStr sends message 0 after its parse attempt ends, even when the parse
			// threw, so loadSpinner runs with whatever provinces were collected by then.
			switch (msg.what)
			{

			case 0:

				loadSpinner();

				break;

			}

		}

	};

	// 加载第一个Spinner(省份)
	private void loadSpinner()
	{

		// 获取控件
		province_spinner = (Spinner) findViewById(R.id.sp_province_add);
		// Runs on the thread that built the handler, so touching the spinner here is allowed even
		// though the data was parsed on a worker thread.
		province_spinner.setPrompt("请选择省份");
		// 将解析得到的省份名称放入适配器中
		province_adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, provinceNameList);
		for (int i = 0; i < provinceNameList.size(); i++)
		{
			Logger.i(TAG, "省的名称: " + provinceNameList.get(i).toString());
		}
		// 设置适配器的下拉样式
		province_adapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// 加载适配器
		province_spinner.setAdapter(province_adapter);
		Logger.i(TAG, "设置了adapter");

		province_spinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
				{

					// Setting an adapter makes the spinner report its first item as selected, so
					// the city and district spinners fill in for the first province without a tap.
					// position_province indexes provinceCodeList to find the province code.
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position_province, long id)
					{
						// 返回当前省的位置
						int provinceId = province_spinner
								.getSelectedItemPosition();
						// 返回当前省的名称
						String province_name = province_spinner
								.getSelectedItem().toString();
						// 得到当前省的Code
						String province_code = provinceCodeList.get(position_province);
						Logger.i(TAG, "省的邮编provinceCode: " + province_code);
						Logger.i(TAG, "province: " + province_name + provinceId);

						// 传入当前省的邮编，返回当前省的所有的市的名称
						List<String> cityName_List = getCity(province_code);
						cityName_List.size();

						Spinner city_spinner = (Spinner) findViewById(R.id.sp_city_add);
						city_spinner.setPrompt("请选择城市");
						// cityNameList is the same list object that getCity just returned, now
						// holding this province's cities.
						select(city_spinner, city_adapter, cityNameList);

						// 设置Spinner2的点击事件
						city_spinner
								.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
								{

									private List<String> areaName_List;

									@Override
									public void onItemSelected(
											AdapterView<?> parent,
											View view, int position,
											long id)
									{
										String city_code = cityCodeList
												.get(position);
										String city_name = city_spinner
												.getSelectedItem().toString();
										Logger.i(TAG, city_name + "的邮编是: "
												+ city_code);

										// Both codes are needed because getArea first finds the
										// province and then searches only that province's cities.
										areaName_List = getArea(province_code,
												city_code);

										Spinner area_spinner = (Spinner) findViewById(R.id.sp_area_add);
										area_spinner.setPrompt("请选择地区");
										select(area_spinner, area_adapter,
												areaName_List);
										area_spinner
												.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
												{

													@Override
													public void onItemSelected(
															AdapterView<?> parent,
															View view,
															int position, long id)
													{
														// areaCodeList was filled in step with the district
														// names, so the same position gives this district's
														// code.
														String area_code = areaCodeList
																.get(position);
														String area_name = area_spinner
																.getSelectedItem()
																.toString();
														// For names A, B and C the label reads "A-B-C", and
														// area_post becomes "mainland:A/B/C:" followed by
														// the district code. A non-empty area_post is what
														// lets the save check pass.
														display_area_add
																.setText(province_name
																		+ "-"
																		+ city_name
																		+ "-"
																		+ area_name);
														// 用来标记保存时的邮编信息
														area_post = "mainland:"
																+ province_name
																+ "/"
																+ city_name
																+ "/"
																+ area_name
																+ ":"
																+ area_code;
														// 用来标记保存时的地址信息
														area = province_name
																+ city_name
																+ area_name;

													}

													@Override
													public void onNothingSelected(
															AdapterView<?> parent)
													{
													}
												});
									}

									@Override
									public void onNothingSelected(
											AdapterView<?> parent)
									{
									}
								});

					}

					@Override
					public void onNothingSelected(AdapterView<?> parent)
					{
					}

				});

	}

	// 动态设置spinner
	private void select(Spinner spin, ArrayAdapter<String> adapter,
			List<String> list)
	{
		// Reassigning the parameter changes only the local copy: the caller's adapter field keeps
		// its old value, and the spinner receives the new adapter directly.
		adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, list);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spin.setAdapter(adapter);

	}

	// 读取Json文件
	private void readFile(String fileName)
	{

		// Reading the asset on its own thread keeps file I/O off the main thread.
		new Thread()
		{
			public void run()
			{

				// 省市区数据随应用打包在 assets 中
				try
				{
					// Lines are joined without their line breaks; JSON treats breaks between
					// tokens as whitespace, so the joined text still parses.
					BufferedReader reader = new BufferedReader(new InputStreamReader(
							getAssets().open(fileName), "UTF-8"));
					String tempStr;
					StringBuffer sb = new StringBuffer();
					for (int i = 1; (tempStr = reader.readLine()) != null; i++)
					{
						sb.append(tempStr);
					}
					reader.close();
					String chinaAreaStr = sb.toString();

					Logger.i(TAG, "解析后获取所有的: " + chinaAreaStr);

					// 解析该字符串
					parseJsonStr(chinaAreaStr);

				} catch (Exception e)
				{
					// If reading fails, parseJsonStr is never called, no message 0 is sent, and
					// the province spinner is never loaded.
					e.printStackTrace();

				}

			};
		}.start();

	}

	// 解析Json文件得到省,并把省编号放入集合,名字放入集合
	private void parseJsonStr(final String chinaAreaStr)
	{

		// The expected shape is an object whose "province" array holds items with "code", "name"
		// and a "city" array. Each city has "code", "name" and an "area" array of code/name items.
		new Thread()
		{
			public void run()
			{
				// 封装所有的省编号
				provinceCodeList = new ArrayList<String>();
				// 把将所有的省名称封装到集合
				provinceNameList = new ArrayList<String>();
				try
				{
					JSONObject jsonObject = new JSONObject(chinaAreaStr);
					provinceJsonArray = jsonObject.getJSONArray("province");
					Logger.i(TAG,
							"provinceJsonArray的长度为: "
									+ provinceJsonArray.length());
					for (int i = 0; i < provinceJsonArray.length(); i++)
					{
						// 获取省的邮编code
						String provinceCode = provinceJsonArray
								.getJSONObject(i).getString("code");
						// 把所有的省邮编封装到集合provinceCodeList集合里
						provinceCodeList.add(provinceJsonArray.getJSONObject(i)
								.getString("code"));

						// 获取省的名称name
						String provinceName = provinceJsonArray
								.getJSONObject(i).getString("name");
						Logger.i(TAG, provinceName + " 邮编是: " + provinceCode);

						// 把所有的省名称封装到provinceName集合里
						provinceNameList.add(provinceJsonArray
								.getJSONObject(i).getString("name"));

						JSONArray cityJsonArray = provinceJsonArray
								.getJSONObject(i).getJSONArray("city");
						for (int j = 0; j < cityJsonArray.length(); j++)
						{
							String cityCode = cityJsonArray.getJSONObject(j)
									.getString("code");
							String cityName = cityJsonArray.getJSONObject(j)
									.getString("name");
						}
					}
				} catch (Exception e)
				{
					// An error partway through keeps the provinces added before it, and the
					// message below is still sent.
					e.printStackTrace();
				}

				// 发送一条消息,通知handler可以获取省份了
				Message msg = new Message();
				msg.what = 0;
				handler.sendMessage(msg);

			};
		}.start();

	}

	// 根据传入的当前省的code, 得到当前省的市的集合
	private List<String> getCity(String code)
	{

		// Both city lists are replaced on each call, so a newly picked province never keeps the
		// previous province's cities.
		cityCodeList = new ArrayList<String>();
		cityNameList = new ArrayList<String>();
		try
		{
			for (int i = 0; i < provinceJsonArray.length(); i++)
			{
				// 获取省的邮编code
				String provinceCode = provinceJsonArray.getJSONObject(i)
						.getString("code");
				// 把所有的省邮编封装到集合provinceCodeList集合里
				provinceCodeList.add(provinceJsonArray.getJSONObject(i)
						.getString("code"));

				// 获取省的名称name
				String provinceName = provinceJsonArray.getJSONObject(i)
						.getString("name");
				Logger.i(TAG, provinceName + " 邮编是: " + provinceCode);

				// Cities are taken only from the province whose code equals the one passed in; if
				// no code matches, both city lists stay empty.
				if (code.equals(provinceCode))
				{
					JSONArray cityJsonArray = provinceJsonArray
							.getJSONObject(i).getJSONArray("city");
					for (int j = 0; j < cityJsonArray.length(); j++)
					{
						// 获取市的邮编
						String cityCode = cityJsonArray.getJSONObject(j)
								.getString("code");
						// 获取市的名称
						String cityName = cityJsonArray.getJSONObject(j)
								.getString("name");
						// 把邮编集合和名称集合保存带集合中
						cityCodeList.add(cityCode);
						cityNameList.add(cityName);
					}

				}

			}

		} catch (Exception e)
		{

			e.printStackTrace();
		}

		// Returns the same list object stored in cityNameList, which the province listener hands
		// to select.
		return cityNameList;

	}

	// 根据传入的当前省的code,当前市的code得到对应的区或者县
	private List<String> getArea(String code1, String code2)
	{
		// 封装当前市对应的县区邮编
		areaCodeList = new ArrayList<String>();
		// 封装当前市对应的县名称
		areaNameList = new ArrayList<String>();
		try
		{
			// Walks every province, enters only the one matching code1, and then only the city
			// matching code2, collecting its districts into the two fresh lists.
			for (int i = 0; i < provinceJsonArray.length(); i++)
			{
				// 获取省的邮编code
				String provinceCode = provinceJsonArray.getJSONObject(i)
						.getString("code");
				// 把所有的省邮编封装到集合provinceCodeList集合里
				provinceCodeList.add(provinceJsonArray.getJSONObject(i)
						.getString("code"));

				// 获取省的名称name
				String provinceName = provinceJsonArray.getJSONObject(i)
						.getString("name");
				Logger.i(TAG, provinceName + " 邮编是: " + provinceCode);

				if (code1.equals(provinceCode))
				{
					JSONArray cityJsonArray = provinceJsonArray
							.getJSONObject(i).getJSONArray("city");
					for (int j = 0; j < cityJsonArray.length(); j++)
					{
						// 获取市的邮编
						String cityCode = cityJsonArray.getJSONObject(j)
								.getString("code");

						if (code2.equals(cityCode))
						{
							JSONArray areaJsonArray = cityJsonArray
									.getJSONObject(j).getJSONArray("area");

							for (int p = 0; p < areaJsonArray.length(); p++)
							{
								// 获取对应的县区邮编
								areaCode = areaJsonArray.getJSONObject(p)
										.getString("code");
								// 获取对应的县区名称
								areaName = areaJsonArray.getJSONObject(p)
										.getString("name");
								// 保存的对应的县区邮编
								areaCodeList.add(areaCode);
								// 保存对应的县区名称
								areaNameList.add(areaName);
							}

						}

					}

				}

			}

		} catch (Exception e)
		{

			e.printStackTrace();
		}

		// Empty when either code has no match, or when an exception stopped the walk before any
		// district was added.
		return areaNameList;
	}

}
