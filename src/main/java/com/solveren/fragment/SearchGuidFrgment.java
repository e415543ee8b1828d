/*
 * Shows a search guide with two swipeable tabs, brands and categories, plus a tap target that
 * opens HomeSearchActivity. Once the view exists, a signed brand request runs. Its success handler
 * goes on to the category request, and only the category handler builds the pages, so both lists
 * are set before initData reads them. The brand tab turns brand names into pinyin-sorted rows with
 * a letter sidebar for jumping, and a tapped row opens SearchResultActivity with that brand's id
 * and name. The category tab stacks one collapsible row per category, each holding its own
 * expandable list.
 */
package com.solveren.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solveren.R;
import com.solveren.adapter.IndicatorAdapter;
import com.solveren.adapter.MenuClassifyAdapter;
import com.solveren.adapter.MenuFunctionAdapter;
import com.solveren.bean.BrandInfo;
import com.solveren.bean.BrandList;
import com.solveren.bean.Category;
import com.solveren.bean.CategoryInfo;
import com.solveren.bean.MenuFunctionInfo;
import com.solveren.bean.ReturnObjectInfo;
import com.solveren.http.HttpRequestClient;
import com.solveren.http.JsonResponseHandle;
import com.solveren.activity.HomeSearchActivity;
import com.solveren.ui.SearchResultActivity;
import com.solveren.util.GloableParams;
import com.solveren.widget.sortlistview.CharacterParser;
import com.solveren.widget.sortlistview.PinyinComparator;
import com.solveren.widget.sortlistview.SideBar;
import com.solveren.widget.sortlistview.SortAdapter;
import com.solveren.widget.sortlistview.SortModel;
import com.loopj.android.http.RequestParams;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 类描述: 搜索引导
 */
@SuppressLint("InflateParams")
public class SearchGuidFrgment extends BaseFragment implements
		ExpandableListView.OnGroupClickListener {
	private ViewPager searchViewPager;
	private TabPageIndicator searchIndicator;

	/**
	 * Tab titles, paired by index with views: title 0 names page 0, title 1 names page 1.
	 */
	private ArrayList<String> searchGuidList = new ArrayList<String>();
	private IndicatorAdapter searchAdapter;

	private ExpandableListView exlvFunction;

	/**
	 * Pages handed to the pager adapter; initListViews must add them in the same order as the
	 * titles.
	 */
	private ArrayList<View> views = new ArrayList<View>();

	/**
	 * Starts empty so the classify page can still be built when the response is not accepted;
	 * replaced by result.info.items when handleError returns true.
	 */
	private List<Category> categoryList = new ArrayList<Category>();

	/**
	 * Starts empty and is replaced only when the brand response passes handleError; getBrandView
	 * reads whatever it holds when the pages are built.
	 */
	private List<BrandInfo> brandList = new ArrayList<BrandInfo>();
	private ListView sortListView;
	private SideBar sideBar;
	private TextView dialog;
	private SortAdapter adapter;
	private CharacterParser characterParser;
	/**
	 * Brand rows in pinyin order; the adapter, the sidebar jump and item clicks all index into
	 * this order.
	 */
	private List<SortModel> sourceDateList;

	/**
	 * 根据拼音来排列ListView里面的数据类
	 */
	private PinyinComparator pinyinComparator;

	private ImageView expand_status;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_search_guid, null);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// initView must run first so the pager and indicator exist by the time the network
		// callback calls initData.
		initView(view);
		queryBrand();
	}

	private void queryBrand() {
		// The map holds only the fields that go into the signature; the same session is also sent
		// as a plain form field next to the computed sign.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("session", GloableParams.session);

		RequestParams httpParams = new RequestParams();
		httpParams.put("session", GloableParams.session);
		httpParams.put("sign", HttpRequestClient.getSignValue(params));
		HttpRequestClient
				.getAsyncHttpClient()
				.post("https://www.shop.example/openapi/emc_4112_goods/goods_brand",
						httpParams,
						new JsonResponseHandle<ReturnObjectInfo<BrandList>>(
								getActivity()) {

							@Override
							public void onSuccess(int statusCode,
									Header[] headers, String response,
									ReturnObjectInfo<BrandList> result) {

								// Only when handleError returns true is the list replaced;
								// otherwise the earlier list, empty at first, is kept.
								if (handleError(SearchGuidFrgment.this.getActivity(), result)) {

									brandList = result.info.items;

								}
								// Called on every successful brand response, accepted or not, so
								// the chain always goes on to the category request and then to
								// building the pages.
								queryCategory();
							}
						});
	}

	private void initView(View view) {
		TextView search_guid_tv = (TextView) view
				.findViewById(R.id.search_guid_tv);
		// Tapping the search text opens the free-text search screen.
		search_guid_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(), HomeSearchActivity.class);
				startActivity(intent);
			}
		});

		searchViewPager = (ViewPager) view
				.findViewById(R.id.search_list_viewpager);

		searchIndicator = (TabPageIndicator) view
				.findViewById(R.id.search_sort_indicator);
	}

	private void initData() {
		// A view made again for this same fragment starts its tabs and pages afresh.
		searchGuidList.clear();
		views.clear();
		searchGuidList.add("品牌");
		searchGuidList.add("分类");

		initListViews();

		searchIndicator.setVisibility(View.VISIBLE);
		// With only two pages, a limit of 1 keeps the page next to the current one alive, so both
		// pages stay attached while swiping.
		searchViewPager.setOffscreenPageLimit(1);
		searchAdapter = new IndicatorAdapter(views, searchGuidList);
		searchViewPager.setAdapter(searchAdapter);
		// The indicator builds its tabs from the pager's adapter, so the adapter has to be set
		// first.
		searchIndicator.setViewPager(searchViewPager);
	}

	private void initListViews() {
		views.add(getBrandView());
		views.add(getClassifyView());
	}

	private void gotoSearchResultActivity(SortModel sortModel) {
		Intent intent = new Intent(getActivity(), SearchResultActivity.class);
		// SearchResultActivity receives the brand id under "brandId" and the display name under
		// "titleName".
		intent.putExtra("brandId", sortModel.getId());
		intent.putExtra("titleName", sortModel.getName());
		startActivity(intent);
	}

	private View getBrandView() {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.layout_activity_search_guid_brand, null);

		// 实例化汉字转拼音类
		characterParser = CharacterParser.getInstance();
		// characterParser and pinyinComparator are set here, before filledData and the sort
		// further down use them.
		pinyinComparator = new PinyinComparator();
		sideBar = (SideBar) view.findViewById(R.id.sidrbar);
		dialog = (TextView) view.findViewById(R.id.dialog);
		sideBar.setTextView(dialog);

		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = adapter.getPositionForSection(s.charAt(0));
				// A result of -1 means no brand starts with the touched letter, so the list stays
				// where it is.
				if (position != -1) {
					sortListView.setSelection(position);
				}

			}
		});

		sortListView = (ListView) view.findViewById(R.id.country_lvcountry);
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 这里要利用adapter.getItem(position)来获取当前position所对应的对象
				gotoSearchResultActivity((SortModel) adapter.getItem(position));
			}
		});

		// Runs only after characterParser is assigned above, since filledData needs it; brandList
		// is whatever the brand request left.
		sourceDateList = filledData(brandList);

		// 根据a-z进行排序源数据
		Collections.sort(sourceDateList, pinyinComparator);
		adapter = new SortAdapter(getActivity(), sourceDateList);
		sortListView.setAdapter(adapter);

		return view;
	}

	private void queryCategory() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("session", GloableParams.session);
		
		RequestParams httpParams = new RequestParams();
		httpParams.put("session", GloableParams.session);
		httpParams.put("sign", HttpRequestClient.getSignValue(params));
		
		HttpRequestClient
				.getAsyncHttpClient()
				.post("https://www.shop.example/openapi/emc_4112_goods/goods_cat",
						httpParams,
						new JsonResponseHandle<ReturnObjectInfo<CategoryInfo>>(
								getActivity()) {

							@Override
							public void onSuccess(int statusCode,
									Header[] headers, String response,
									ReturnObjectInfo<CategoryInfo> result) {

								if (handleError(SearchGuidFrgment.this.getActivity(), result)) {

									categoryList = result.info.items;
								}
								// Builds both pages only once both responses are in; on a failed
								// category result the classify page has no rows. A fragment that has
								// left its screen by then builds none.
								if (getActivity() == null) {
									return;
								}
								initData();
							}
						});
	}

	/**
	 * 为ListView填充数据
	 */
	private List<SortModel> filledData(List<BrandInfo> brandList) {
		List<SortModel> mSortList = new ArrayList<SortModel>();

		// A null brand list gives an empty list of rows instead of failing.
		if (brandList == null) {
			return mSortList;
		}
		for (int i = 0; i < brandList.size(); i++) {
			SortModel sortModel = new SortModel();
			sortModel.setId(brandList.get(i).brandId);
			sortModel.setName(brandList.get(i).brandName);
			// 汉字转换成拼音
			String pinyin = characterParser.getSelling(sortModel.getName());
			// Only the first pinyin letter is kept: a name whose pinyin starts with "li" sorts
			// under "L", one starting with "3" falls under "#".
			String sortString = pinyin.substring(0, 1).toUpperCase();

			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}

			mSortList.add(sortModel);
		}
		return mSortList;
	}

	private ExpandableListView initExpandableListView(
			List<Category> categoryList) {
		ExpandableListView expandableListView = new ExpandableListView(
				getActivity());
		// Both indicators are removed; the row's own arrow image shows the open state instead.
		expandableListView.setChildIndicator(null);
		expandableListView.setGroupIndicator(null);
		// The same line drawable divides groups and children, 1 px high.
		expandableListView.setDivider(getActivity().getResources().getDrawable(
				R.drawable.line));
		expandableListView.setDividerHeight(1);
		expandableListView.setChildDivider(getActivity().getResources()
				.getDrawable(R.drawable.line));
		expandableListView.setFooterDividersEnabled(true);

		MenuClassifyAdapter adapter = new MenuClassifyAdapter(getActivity(),
				categoryList);
		expandableListView.setAdapter(adapter);
		return expandableListView;
	}

	private View getFooterLineView() {
		View view = new View(getActivity());
		// A black line at 60 percent alpha, as wide as its parent.
		view.setBackgroundColor(Color.parseColor("#000000"));
		view.setAlpha(0.6f);
		// COMPLEX_UNIT_PX returns the value unchanged, so the height is exactly 1 px whatever the
		// display metrics are.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
						1, this.getDeviceDisplay()));
		view.setLayoutParams(params);
		return view;
	}

	// 更新expandtablayout的展开
	private void updateImageStatus(ImageView expand_status, boolean isOpen) {
		// A null arrow is ignored, so callers need not check it.
		if (expand_status == null)
			return;

		// Up arrow for an open row, down arrow for a closed one.
		if (isOpen) {
			expand_status.setImageResource(R.drawable.arrow_upward);
		} else {
			expand_status.setImageResource(R.drawable.arrow_down);
		}
	}

	private View getClassifyView() {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_slidingmenu_classify, null);

		LinearLayout llClassify = (LinearLayout) view
				.findViewById(R.id.ll_classify);
		// One collapsible row per category; an empty categoryList leaves the classify page with no
		// rows.
		for (int i = 0; i < categoryList.size(); i++) {
			final View rootView = LayoutInflater.from(getActivity()).inflate(
					R.layout.layout_activity_search_guid_classify, null);
			// Each row gets its own list built from that category's info items.
			final ExpandableListView expandableListView = initExpandableListView(categoryList
					.get(i).info);
			expandableListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
				}
			});
			
			expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
				
				@Override
				public boolean onChildClick(ExpandableListView parent, View v,
						int groupPosition, int childPosition, long id) {
					// Returning false reports the child click as not handled.
					return false;
				}
			});
			
			final LinearLayout root = (LinearLayout) rootView
					.findViewById(R.id.root);

			RelativeLayout relativeLayout = (RelativeLayout) rootView
					.findViewById(R.id.relativeLayout);
			final ImageView expandtatusIV = (ImageView) rootView
					.findViewById(R.id.expand_status);
			// The arrow view stores itself as its tag, and updateImageStatus reads it back from
			// there.
			expandtatusIV.setTag(expandtatusIV);
			final TextView expandTitleTV = (TextView) rootView
					.findViewById(R.id.expand_text);
			// Appending an empty string shows a null name as the text "null".
			expandTitleTV.setText(categoryList.get(i).catName + "");
			boolean isexpand = false;
			// The title's tag holds the row's open state as a Boolean; every row starts closed.
			expandTitleTV.setTag(isexpand);
			updateImageStatus((ImageView) expandtatusIV.getTag(), isexpand);
			// isexpand is always false here, so the list stays out of root until the first tap.
			if (isexpand) {
				RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

				expandableListView.setPadding(30, 0, 0, 0);
				root.addView(expandableListView, rl);
			} else
				root.removeView(expandableListView);
			llClassify.addView(rootView);
			relativeLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Flips the stored state: an open row drops its list, a closed row adds it
					// back.
					boolean isTag = (Boolean) expandTitleTV.getTag();
					if (isTag) {
						expandTitleTV.setTag(!(Boolean) expandTitleTV.getTag());
						root.removeView(expandableListView);
					} else {
						expandTitleTV.setTag(!(Boolean) expandTitleTV.getTag());
						RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.WRAP_CONTENT);
						// Indents the child list 30 px from the left.
						expandableListView.setPadding(30, 0, 0, 0);
						// A view can have only one parent, so whatever parent the list still has
						// is emptied first; otherwise addView would throw.
						ViewGroup p = (ViewGroup) expandableListView.getParent();
						if (p != null) {
							p.removeAllViewsInLayout();
						}
						root.addView(expandableListView, rl);
					}
					// The arrow follows the state just stored in the title's tag.
					updateImageStatus((ImageView) expandtatusIV.getTag(),
							(Boolean) expandTitleTV.getTag());
				}
			});
		}
		return view;
	}

	private View getFunctionView() {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_slidingmenu_function, null);
		exlvFunction = (ExpandableListView) view
				.findViewById(R.id.exlv_slidingmenu_function);
		// getFunctionData needs exlvFunction, which is assigned just above.
		getFunctionData();
		return view;
	}

	private void getFunctionData() {
		String[] title = {
				getString(R.string.slidingmenu_function_title_hot),
				getString(R.string.slidingmenu_function_title_all) };
		// Rows are paired by index with title: 6 entries under the hot group, 9 under the all
		// group.
		String[][] content = {
				{ "黑头", "美白", "补水", "黑头", "美白", "补水" },
				{ "黑头", "美白", "补水", "黑头", "美白", "补水", "黑头", "美白", "补水" } };

		List<MenuFunctionInfo> dataList = new ArrayList<MenuFunctionInfo>();
		for (int i = 0; i < title.length; i++) {
			MenuFunctionInfo menu = new MenuFunctionInfo();
			menu.id = String.valueOf(i);
			menu.name = title[i];
			menu.list = new ArrayList<MenuFunctionInfo>();
			dataList.add(menu);
			for (int j = 0; j < content[i].length; j++) {
				String con = content[i][j];
				MenuFunctionInfo menu2 = new MenuFunctionInfo();
				// Child ids restart at 0 in each group, so the same id appears in both groups.
				menu2.id = String.valueOf(j);
				menu2.name = con;
				menu.list.add(menu2);
			}
		}
		MenuFunctionAdapter adapter = new MenuFunctionAdapter(getActivity(),
				dataList);
		exlvFunction.setAdapter(adapter);
		// Sends group taps to onGroupClick below.
		exlvFunction.setOnGroupClickListener(this);
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		// Returning true consumes the tap, so a group does not expand or collapse when its header
		// is tapped.
		return true;
	}
}
