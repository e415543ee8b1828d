/*
 * Shows the second-level categories under the category id held in GloableParams as an expandable
 * list, with third-level categories as children, and opens ProductListActivity for whichever entry
 * is tapped. getData loads the flat category list from UILApplication on a worker thread and posts
 * it to the main-thread handler. The handler builds secondList, installs MyListAdapter and
 * attaches the group listeners. The adapter finds each group's children by scanning cfList for
 * entries whose pid equals that group's cat_id, so cfList must be filled before the list is drawn.
 * Navigation passes its arguments through static GloableParams fields written just before each
 * startActivity.
 */
package com.solveren.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannevex.constant.GloableParams;
import com.lannevex.utils.CheckNetWorkStateUtil;
import com.lannevex.utils.Logger;
import com.lannevex.view.manager.BottomManager;
import com.solveren.R;
import com.solveren.bean.CategoryFirst;
import com.solveren.engine.impl.CategoryFirstEngineImpl;

import java.util.ArrayList;
import java.util.List;

public class CategorySecondActivity extends BaseActivity implements
		View.OnClickListener {
	protected static final String TAG = "CategroySecondActivity";
	private ExpandableListView lv;
	private ProgressBar pb ;
	private int width,height;
	private MyListAdapter myListAdapter;
	
	/**
	 * Flat list of all categories from UILApplication; the children of a group are found by
	 * matching pid against the group's cat_id.
	 */
	private List<CategoryFirst> cfList = new ArrayList<CategoryFirst>();
	/**
	 * Second-level categories for cat_id, with a synthetic entry that has no cat_id inserted at
	 * index 0 by the handler; adapter positions index this list directly.
	 */
	private List<CategoryFirst> secondList = new ArrayList<CategoryFirst>();
	private List<CategoryFirst> thirdList = new ArrayList<CategoryFirst>();
	/**
	 * Parent category id read from GloableParams in onCreate; it must be set before getData's
	 * message is handled, because the handler reads it.
	 */
	private String cat_id="";
	private RelativeLayout rlBack;
	private TextView titleName;
	private CategoryFirstEngineImpl categoryFirstEngineImpl;
	private RelativeLayout rlSearch;
	private String name;
	private int tvWidth;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_category_second);
		setupView();
		addListener();
		WindowManager wm = this.getWindowManager();
		width=wm.getDefaultDisplay().getWidth();
		height = wm.getDefaultDisplay().getHeight();
		// Both values come from globals set by the screen that launched this one.
		thirdList= GloableParams.to_third_list;
		cat_id=GloableParams.CategoryId;
		getData();
		// Removing the default indicator leaves the row layout's own icons as the only expansion
		// cue.
		lv.setGroupIndicator(null);
	}

	private void setupView() {
		lv = (ExpandableListView) findViewById(R.id.lv_category_second);
		pb = (ProgressBar) findViewById(R.id.pb_category_second);
		rlBack = (RelativeLayout) findViewById(R.id.rl_back_categorysecond);
		rlSearch = (RelativeLayout) findViewById(R.id.rl_search_categorysecond);
		titleName = (TextView) findViewById(R.id.tv_title_categorysecond);
	}

	private void addListener(){
		rlSearch.setOnClickListener(this);
		rlBack.setOnClickListener(this);
	}
	
	/**
	 * Shows the progress bar and hands the list to the handler as message 0; the handler hides the
	 * bar once the adapter is in place.
	 */
	private void getData() {
		pb.setVisibility(View.VISIBLE);
		new Thread(){
			public void run() {
				// Reassigns the field from the worker thread; the adapter only reads it after the
				// message reaches the main thread.
				cfList = UILApplication.getCfList();
				for (CategoryFirst categoryFirst : cfList) {
					Logger.i(TAG, categoryFirst.toString());
				}
				Message message = Message.obtain();
				message.what = 0;
				message.obj = cfList;
				handler.sendMessage(message);
			}
		}.start();
	}
	
	int maxsize = 0;
	/**
	 * Created on the main thread when the activity is built, so handleMessage runs there and can
	 * touch views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Rebuilt on every message, so each getData call replaces the list and the adapter
				// rather than appending to them.
				secondList = UILApplication.getSecondList(cat_id);
				CategoryFirst cf = new CategoryFirst();
				cf.setCat_name("全部商品");
				// Index 0 is the whole-category row, so every real subcategory shifts up by one
				// position.
				secondList.add(0, cf);
				myListAdapter = new MyListAdapter();
				lv.setAdapter(myListAdapter);
				pb.setVisibility(View.GONE);
				lv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
					@Override
					public boolean onGroupClick(ExpandableListView parent, View v,
							int groupPosition, long rowId) {
						// Returning false lets the list expand or collapse the other groups
						// normally.
						if (groupPosition != 0) {
							return false;
						}
						// the first group opens the full product list instead of expanding
						String id = cat_id;
						GloableParams.productListIdArg = "cat_id";
						GloableParams.productListId = id;
						String name = GloableParams.CategoryFirstName;
						GloableParams.fromWhere = "CategorySecondActivity";
						GloableParams.cat_id = id;
						GloableParams.cat_name = name;
						Intent intent = new Intent(CategorySecondActivity.this,
								ProductListActivity.class);
						Logger.d(TAG, id);
						startActivity(intent);
						return true;
					}
				});
				lv.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
					@Override
					public void onGroupExpand(final int groupPosition) {
						// Collapses every other group so that at most one stays open.
						for (int i = 0; i < secondList.size(); i++) {
							if (groupPosition != i) {
								lv.collapseGroup(i);
							}
						}
						// The delay lets the expansion lay out before scrolling. Selecting
						// groupPosition-1 keeps the group above in view, so expanding group 3
						// scrolls group 2 to the top. Clicks on group 0 are consumed above, so for
						// group 1 this index is 0.
						new Handler().postDelayed(new Runnable() {
							public void run() {
								lv.setSelectedGroup(groupPosition-1);
							}
						}, 50);
					}
				});
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Adapter whose groups are secondList and whose children are computed from cfList on every
	 * call; getGroup and getChild return null, so the views read the lists directly.
	 */
	class MyListAdapter extends BaseExpandableListAdapter{

		@Override
		public int getGroupCount() {
			return secondList.size();
		}
		@Override
		public int getChildrenCount(final int groupPosition) {
			List<CategoryFirst> toThirdList = new ArrayList<CategoryFirst>();
			// Group 0 never has children and returns 0. A click on group 0 opens
			// ProductListActivity from the group click listener.
			if (groupPosition == 0) {
				// the first group opens the full product list instead of expanding
			} else {
				CategoryFirst categoryFirst = secondList.get(groupPosition);
				String cat = categoryFirst.getCat_id();
				for (CategoryFirst cf : cfList) {
					if(cat.equals(cf.getPid())){
						toThirdList.add(cf);
					}
				}
			}
			// Non-zero groups get one extra child for the leading row that getChildView prepends.
			// For example, three matching subcategories give a count of 4.
			int size = toThirdList.size();
			if (groupPosition != 0) {
				size = size + 1;
			}
			return size;
		}
		@Override
		public Object getGroup(int groupPosition) {
			return null;
		}
		
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return null;
		}
		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}
		@Override
		public boolean hasStableIds() {
			return false;
		}

		/**
		 * Reuses recycled views through the ViewHolder tag and inflates a new row only when none
		 * is passed in.
		 */
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			View view = null;
			ViewHolder holder = null;
			if(convertView!=null){
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}else{
				view = View.inflate(getApplicationContext(),
						R.layout.second_category_item, null);
				holder = new ViewHolder();
				holder.tv_second_name = (TextView) view
						.findViewById(R.id.tv_second_name);
				holder.iv_next_icon = (ImageView) view
						.findViewById(R.id.iv_next_icon);
				holder.ivIcon = (ImageView) view.findViewById(R.id.iv_sec_cate_icon);
				holder.rlContainer = (RelativeLayout) view.findViewById(R.id.rl_container_item_secondcategory);
				
				view.setTag(holder);
			}
			int[] secondcategoryPic = UILApplication.getSecondcategoryPic();
			
			// Icons are picked by group position; any position past the end of the icon array
			// falls back to p10.
			if (groupPosition < secondcategoryPic.length) {
				holder.ivIcon.setImageResource(secondcategoryPic[groupPosition]);
			}else{
				holder.ivIcon.setImageResource(R.drawable.p10);
			}
			
			// The arrow shows only on the first row, which navigates instead of expanding.
			if (groupPosition == 0) {
				holder.iv_next_icon.setVisibility(View.VISIBLE);
			} else {
				holder.iv_next_icon.setVisibility(View.INVISIBLE);
			}

			CategoryFirst categoryFirst = secondList.get(groupPosition);
			categoryFirst.getCat_id();
			String cat_name = categoryFirst.getCat_name();
			
			Logger.i(TAG, cat_name);
			holder.tv_second_name.setText(cat_name);
			
			// The background follows the expansion state so the open group stands out.
			if(isExpanded){
				holder.rlContainer.setBackgroundColor(getResources().getColor(R.color.expandable_selected_color));
			}else{
				holder.rlContainer.setBackgroundColor(getResources().getColor(R.color.expandable_unselected_color));
			}
			
			return view;
		}

		/**
		 * Rebuilds the child list for the group on each call, with a synthetic row at index 0, so
		 * childPosition lines up with getChildrenCount.
		 */
		@Override
		public View getChildView(final int groupPosition, final int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			ChildViewHolder childViewHolder;
			if (convertView == null) {
				childViewHolder = new ChildViewHolder();
				convertView = LayoutInflater.from(CategorySecondActivity.this)
						.inflate(R.layout.item_child_third, null);
				childViewHolder.tvName = (TextView) convertView
						.findViewById(R.id.tv_name_item_child_rank);
				convertView.setTag(childViewHolder);
			} else {
				childViewHolder = (ChildViewHolder) convertView.getTag();
			}
			
			CategoryFirst categoryFirst = secondList.get(groupPosition);
			String cat = categoryFirst.getCat_id();
			
			final List<CategoryFirst> toThirdList = new ArrayList<CategoryFirst>();
			for (CategoryFirst cf : cfList) {
				if(cf.getPid().equals(cat)){
					toThirdList.add(cf);
				}
			}
			CategoryFirst cf = new CategoryFirst();
			cf.setCat_name("全部");
			toThirdList.add(0, cf);
			int size = toThirdList.size();
			
			childViewHolder.tvName.setText(toThirdList.get(childPosition).getCat_name());
			
			Logger.d("msg", size+"sizesizesizesize");

			// A new listener is set on each bind because a recycled view may now stand for a
			// different group and child.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Child 0 opens the group's own category; other positions open the matching
					// third-level entry from toThirdList.
					if (childPosition == 0 && secondList.size() != 0) {
						String id = secondList.get(groupPosition).getCat_id();
						GloableParams.productListIdArg = "cat_id";
						GloableParams.productListId = id;
						String name = secondList.get(groupPosition).getCat_name();
						GloableParams.fromWhere = "CategorySecondActivity";
						
						GloableParams.cat_id=id;
						GloableParams.cat_name=name;
						
						Intent intent = new Intent(CategorySecondActivity.this,
								ProductListActivity.class);
						startActivity(intent);
					} else {
						CategoryFirst cf = toThirdList.get(childPosition);
						String Id = cf.getCat_id();
						
						GloableParams.productListIdArg = "cat_id";
						GloableParams.productListId = Id;
						String name = cf.getCat_name();
						GloableParams.fromWhere = "CategorySecondActivity";
						
						GloableParams.cat_id=Id;
						GloableParams.cat_name=name;
						
						Intent intent = new Intent(CategorySecondActivity.this,
								ProductListActivity.class);
						Logger.d(TAG, Id);
						startActivity(intent);
					}

				}
			});

			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Children are not selectable as list items; taps are handled by the click listener
			// set on each child view.
			return false;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes explicitly to CategoryFirstActivity and finishes this screen; the event is
		// still passed to the superclass afterwards.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			Intent intent=new Intent(this, CategoryFirstActivity.class);
			startActivity(intent);
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Records this screen as the current one in the shared globals.
		GloableParams.goWhere=CategorySecondActivity.class;
		String trim = titleName.getText().toString().trim();
		// A non-blank title is written back into GloableParams.cat_name, so the global matches
		// this screen again after a child tap has set it to a subcategory's name. A blank title is
		// filled from the global instead.
		if (!(trim.equals(""))) {
			GloableParams.cat_name=trim;
		}else{
			titleName.setText(GloableParams.cat_name);
		}
		CheckNetWorkStateUtil checkNetWorkStateUtil = new CheckNetWorkStateUtil();
		boolean flag=checkNetWorkStateUtil.checkNetWorkStateUtil(this);
		// Reloads only when the network check passes; the load itself reads UILApplication's
		// lists.
		if(flag){
			getData();
		}
		BottomManager bottomManager = BottomManager.getInstance();
		// The bottom bar is rebound to this activity on each resume.
		bottomManager.init(this);
		bottomManager.initBottom(2);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back_categorysecond:
			Intent intent=new Intent(this,CategoryFirstActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.rl_search_categorysecond:
			Intent intent1 = new Intent(this, HomeSearchActivity.class);
			GloableParams.fromWhere="CategorySecondActivity";
			startActivity(intent1);
			break;
		}
	}

	/**
	 * Caches the group row's child views in the view tag so recycled rows skip findViewById.
	 */
	class ViewHolder {
		TextView tv_second_name;
		ImageView iv_next_icon;
		ImageView ivIcon;
		RelativeLayout rlContainer;
	}

	/**
	 * Does the same caching for child rows.
	 */
	static class ChildViewHolder {
		TextView tvName;
		public void removeAllViews() {
			
		}
	}
}
