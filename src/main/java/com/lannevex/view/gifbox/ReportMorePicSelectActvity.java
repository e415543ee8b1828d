/*
 * Lets the user pick several JPEG or PNG images from the device's media store, browsed by parent
 * folder, and hands the chosen paths back to the caller. onCreate wires the views, reads the
 * earlier selection and the cap from the intent extras, then starts a background query that fills
 * imageMap and keyList. When the query finishes, the grid adapter is built for the current folder
 * and the folder list adapter from keyList. Choosing a folder swaps the grid's paths and closes
 * the panel. The grid adapter reports check changes through onPicChecked, and both the back row
 * and the send button return the checked paths with RESULT_OK.
 */
package com.lannevex.view.gifbox;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solveren.R;
import com.solveren.activity.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("InflateParams")
public class ReportMorePicSelectActvity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, MoreImageAdapter.MorePicSelectCheckedListener {

	/** 返回的选择的图片列表的key值 */
	public static final String KEY_PIC_LIST = "morepiclist";

	/**
	 * Cap used when the caller's extras carry no KEY_MAX_SELETED value.
	 */
	private final int DEFAULT_MAX_SELECTED = 5;
	private int maxSelected = DEFAULT_MAX_SELECTED;
	/**
	 * Paths chosen before this screen opened; initData replaces it with the caller's list, which
	 * is null when the bundle has no such entry.
	 */
	private List<String> selectedList = new ArrayList<String>();

	/** 全部照片显示的Dir的名字 */
	private final String KEY_ALL = "全部照片";

	/** 动画的时间 */
	private final int ANI_TIME = 400;

	private LinearLayout llMorepicBack;
	private TextView tvDirName;
	private ImageView ivDirBG;
	private GridView gvImageList;
	private ListView lvDir;
	private Button btSend;

	private MoreImageAdapter imageAdapter;
	
	/**
	 * Maps a folder name to its image paths and is filled on the background thread; the KEY_ALL
	 * entry holds every path. Keys are bare parent directory names, so two folders with the same
	 * name share one entry.
	 */
	private HashMap<String, List<String>> imageMap = new HashMap<>();
	/**
	 * Folder names in the order first met, with KEY_ALL always first; positions match the folder
	 * list rows, which onItemClick depends on.
	 */
	private List<String> keyList = new ArrayList<>();
	/**
	 * Folder whose images the grid shows; also the label in tvDirName.
	 */
	private String targetFileDirKey = KEY_ALL;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_giftbox_report_morepicselect);

		// initView must run before initData, because initData writes into btSend; getImages runs
		// last so the adapters see the final selectedList and maxSelected.
		initView();
		initData();
		getImages();
	}

	private void initView() {
		getResources().getInteger(android.R.integer.config_mediumAnimTime);

		tvDirName = (TextView) findViewById(R.id.tv_morepic_dir);
		tvDirName.setText(targetFileDirKey);
		tvDirName.setOnClickListener(this);

		gvImageList = (GridView) findViewById(R.id.gv_morepic);

		lvDir = (ListView) findViewById(R.id.lv_morepic_dirs);
		lvDir.setOnItemClickListener(this);

		ivDirBG = (ImageView) findViewById(R.id.iv_morepic_dirs_bg);

		llMorepicBack = (LinearLayout)findViewById(R.id.ll_morepic_back);
		llMorepicBack.setOnClickListener(this);

		btSend = (Button) findViewById(R.id.bt_morepic_select);
		btSend.setOnClickListener(this);
		// Placeholder count of 0; initData overwrites it once the real cap and selection are
		// known.
		btSend.setText(getString(R.string.giftbox_morepic_selected, 0, maxSelected));
	}

	private void initData() {
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null){
			selectedList = (List<String>)bundle.getSerializable(ReportSelectPicActivity.KEY_ALREADY_SELECTED_LIST);
			maxSelected = bundle.getInt(ReportSelectPicActivity.KEY_MAX_SELETED, DEFAULT_MAX_SELECTED);
		}
		
		// A missing list counts as 0 selected; for example, two paths passed in with a cap of 9
		// give the format arguments 2 and 9.
		if(selectedList==null){
			btSend.setText(getString(R.string.giftbox_morepic_selected, 0, maxSelected));		
		}else{
			btSend.setText(getString(R.string.giftbox_morepic_selected, selectedList.size(), maxSelected));	
		}
	}
	

	/** 获取手机里所有图片的addr加入集合 */
	private void getImages() {
		// The task's result is the imageMap field itself, so onItemClick later reads the same map
		// the adapters were built from.
		new AsyncTask<Void, Void, HashMap<String, List<String>>>() {
			
			private ProgressDialog mProgressDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// 显示加载画面
				mProgressDialog = ProgressDialog.show(ReportMorePicSelectActvity.this, null, "正在加载...");
			}
			
			@Override
			protected void onPostExecute(HashMap<String, List<String>> result) {
				super.onPostExecute(result);
				// Runs on the UI thread, so the dialog is dismissed and the adapters are built
				// only after the query has finished.
				mProgressDialog.dismiss();

				// 初始化 imageAdapter
				List<String> imageUrlList = null;
				// A null result leaves the grid with a null list and the folder adapter with a
				// null map; otherwise the grid starts on targetFileDirKey, falling back to KEY_ALL
				// when it is empty.
				if(result!=null){
					if(TextUtils.isEmpty(targetFileDirKey)){
						targetFileDirKey = KEY_ALL;
					}
					imageUrlList = result.get(targetFileDirKey);
				}
				// The adapter receives the earlier selection and the cap so it can keep checks
				// within maxSelected.
				imageAdapter = new MoreImageAdapter(ReportMorePicSelectActvity.this, gvImageList, imageUrlList, selectedList, maxSelected);
				imageAdapter.setMorePicSelectCheckedListener(ReportMorePicSelectActvity.this);
				gvImageList.setAdapter(imageAdapter);
				imageAdapter.notifyDataSetChanged();

				DirsAdapter dirsAdapter = new DirsAdapter(ReportMorePicSelectActvity.this, targetFileDirKey, keyList, result);
				lvDir.setAdapter(dirsAdapter);

			}

			@Override
			protected HashMap<String, List<String>> doInBackground(Void... params) {
				// Rows come newest-modified first, so the front of every folder list holds the
				// most recent images.
				Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				ContentResolver mContentResolver = ReportMorePicSelectActvity.this.getContentResolver();
				// 只查询jpeg,png的图片
				Cursor mCursor = mContentResolver.query(mImageUri, null, MediaStore.Images.Media.MIME_TYPE
						+ "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?", new String[] { "image/jpeg",
						"image/png" }, MediaStore.Images.Media.DATE_MODIFIED + " desc");
				
				if (mCursor != null) {
					// 添入全部照片, keyList的第一个元素为全部照片
					List<String> addrList = new ArrayList<String>();
					// KEY_ALL is registered before any row is read, so it stays at index 0 of
					// keyList even when the cursor is empty.
					imageMap.put(KEY_ALL, addrList);
					keyList.add(KEY_ALL);
					try {
					while (mCursor.moveToNext()) {
						// 获取图片的路径
						String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
						
						// 加入addr列表
						addrList.add(path);

						// 添入dir列表
						File file = new File(path);
						// The parent directory's name is the group key; for example,
						// /sdcard/DCIM/Camera/a.jpg goes under both KEY_ALL and Camera.
						File parentFile = file.getParentFile();
						String parentName = parentFile.getName();

						if (!imageMap.containsKey(parentName)) {
							List<String> childList = new ArrayList<>();
							childList.add(path);// 添加到list

							imageMap.put(parentName, childList);// 添加到map
							keyList.add(parentName);
							continue;
						} else {
							imageMap.get(parentName).add(path);
						}
					}

					} finally {
						// Closing in finally releases the cursor even when reading a row throws.
						mCursor.close();
					}
					
					return imageMap;
				}
				return null;
			}
			
		}.execute();
	}

	/** 切换选择图片fileDirectory的框的状态 */
	private void toggleLvDir() {
		// 确定lvDir的状态
		int visiable = ivDirBG.getVisibility();
		// The background's visibility serves as the panel's open or closed flag.
		if (visiable == View.VISIBLE) {
			// 切换为待隐藏状态
			Animation bgFadeoutAni = AnimationUtils.loadAnimation(this, R.anim.fade_out);
			ivDirBG.setAnimation(bgFadeoutAni);
			ivDirBG.setVisibility(View.INVISIBLE);

			// Slides down by its own height with X fixed. For example,
			// with top 100 and bottom 700 it slides 600 px down.
			TranslateAnimation lvDirMoveOutAni = new TranslateAnimation(0, 0, 0, lvDir.getHeight());
			lvDirMoveOutAni.setInterpolator(new DecelerateInterpolator());
			lvDirMoveOutAni.setDuration(ANI_TIME);
			lvDirMoveOutAni.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// The list is hidden only after the slide ends, so it stays drawn while
					// moving; clearAnimation drops the finished transform.
					lvDir.setVisibility(View.INVISIBLE);
					lvDir.clearAnimation();
				}
			});
			lvDir.setAnimation(lvDirMoveOutAni);

			ivDirBG.startAnimation(bgFadeoutAni);
			lvDir.startAnimation(lvDirMoveOutAni);
		} else {
			// 切换为待显示状态
			Animation bgFadeinAni = AnimationUtils.loadAnimation(this, R.anim.fade_in);
			// Both views are made visible before their animations start, so the fade-in and the
			// slide-in are seen.
			ivDirBG.setVisibility(View.VISIBLE);

			// Starts one list height below its resting place and decelerates back up to it.
			TranslateAnimation lvDirMoveInAni = new TranslateAnimation(0, 0, lvDir.getHeight(), 0);
			lvDirMoveInAni.setInterpolator(new DecelerateInterpolator());
			lvDirMoveInAni.setDuration(ANI_TIME);
			lvDir.setVisibility(View.VISIBLE);

			ivDirBG.startAnimation(bgFadeinAni);
			lvDir.startAnimation(lvDirMoveInAni);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_morepic_back:
		// The back row also returns the current selection with RESULT_OK rather than cancelling.
		case R.id.bt_morepic_select:
			 sendBackPicList();
			break;

		case R.id.tv_morepic_dir:
			toggleLvDir();
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes keyList because the folder adapter was built from that list in the
		// same order.
		targetFileDirKey = keyList.get(position);
		tvDirName.setText(targetFileDirKey);
		toggleLvDir();

		// Swaps the grid to the chosen folder's paths and marks that folder as current in the
		// folder list.
		imageAdapter.setimageAddrList(imageMap.get(targetFileDirKey));
		DirsAdapter dirAdapter = (DirsAdapter) lvDir.getAdapter();
		dirAdapter.setCurrentKey(targetFileDirKey);
	}

	@Override
	public void onPicChecked(int checkedNum) {

		// Called by the grid adapter with the new number of checked images.
		btSend.setText(getString(R.string.giftbox_morepic_selected, checkedNum, maxSelected));

	}
	
	public void sendBackPicList(){
		ArrayList<String> list = imageAdapter.getCheckedItems();
		
		Intent data = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable(KEY_PIC_LIST, list);
		data.putExtras(bundle);
		// The caller, ReportSelectPicActivity, receives this under REQ_PHOTO and adds its own type
		// and id extras.
		setResult(RESULT_OK,data);
		finish();
		
	}
	
}
