/*
 * Offers three buttons: take a photo, pick several saved pictures, or cancel. The camera path
 * creates a timestamped file under DCIM/Camera and launches capture into it. On return, the file
 * is added to the media store, the original is deleted, and the stored path is sent back with type
 * REQ_PIC. The picker path forwards this activity's extras to ReportMorePicSelectActvity and
 * passes its result on, adding type REQ_PHOTO. Both results also carry the parent and child ids
 * read from the starting intent. picPath is kept in the saved instance state so a recreated
 * activity still knows where the camera wrote.
 */
package com.lannevex.view.gifbox;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;

import com.lannevex.utils.ToastUtils;
import com.solveren.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ReportSelectPicActivity extends Activity implements View.OnClickListener {
	
	/** 返回结果的类型  0代表拍照 ，1 代表从图片列表选择 */
	public static final String KEY_REQ_TYPE = "type";
	/** 打开此Activity的父ID * */
	public static final String KEY_PARENTID = "parentid";
	/** 打开此Activity的子ID * */
	public static final String KEY_CHILDID = "childid";
	/** 返回的选择的图片列表的key值 */
	public static final String KEY_FILELIST = "morepiclist";
	/** 返回的拍照的文件地址 */
	public static final String KEY_FILEPATH = "filepath";
	/** 该请求类型是调起系统相机 */
	public static final int REQ_PIC = 0;
	/** 该请求类型是打开图片多选页面 */
	public static final int REQ_PHOTO = 1;
	/**  传入此Activity已经被选中的图片列表,没有传  null */
	public static final String KEY_ALREADY_SELECTED_LIST = "selectedlist";
	/**  传入此Activity的最多可选择的图片数 */
	public static final String KEY_MAX_SELETED = "maxNum";

	private Button btCancel;
	private Button btPhoto;
	private Button btPic;

	/** 保存照相获得的图片地址 */
	private String picPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reportselectpic);
		// Restores the pending photo path if the activity was recreated while the camera was open.
		if (savedInstanceState != null) {
			picPath = savedInstanceState.getString("picPath");
		}

		btPic = (Button) findViewById(R.id.bt_selectpic_pic);
		btPhoto = (Button) findViewById(R.id.bt_selectpic_photo);
		btCancel = (Button) findViewById(R.id.bt_selectpic_cancel);

		btPic.setOnClickListener(this);
		btPhoto.setOnClickListener(this);
		btCancel.setOnClickListener(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("picPath", picPath);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_selectpic_pic:
			toPic();
			break;
		case R.id.bt_selectpic_photo:
			Intent intent = new Intent(this, ReportMorePicSelectActvity.class);
			// Passes on every extra this activity received, including the earlier selection and
			// the cap that the picker reads.
			intent.putExtras(getIntent().getExtras());
			startActivityForResult(intent, REQ_PHOTO);
			break;

		default:
			// Cancel, and any other view, closes the screen without setting a result.
			finish();
			break;
		}
	}
	
	public void toPic(){
		// 直接打开相机
		if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
			ToastUtils.show("无法使用摄像头");
		} else {
			Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			File file = getOutputMediaFile();
			if (file == null) {
				ToastUtils.show("无法使用摄像头");
				return;
			}
			// Remembered before launching, so onActivityResult knows which file the camera wrote.
			picPath = file.getPath();
			Uri uri = Uri.fromFile(file);
			it.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(it, REQ_PIC);
		}
	}

	/** 创建文件用来存储拍的照片 */
	@SuppressLint("SimpleDateFormat")
	private File getOutputMediaFile() {
		File mediaStorageDir = new File(Environment.getExternalStorageDirectory(), "/DCIM/Camera");
		if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
			return null;
		}

		// The timestamp has one-second resolution, so two captures within the same second get the
		// same file name.
		String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		File mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG" + timeStamp + ".jpg");
		return mediaFile;
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handled whatever the resultCode; that code is passed on unchanged so the caller can tell
		// a cancelled capture apart.
		if (requestCode == REQ_PIC) {
			// 插入系统图片库，同时获得处理后的图片地址
			picPath = getSystemPhotoPath(picPath);
			//将拍摄的照片地址放入 Intent 中
			Intent it = new Intent();
			//从上一个页面获得 父类分组ID
			int parentid = getIntent().getIntExtra(KEY_PARENTID, 0);
			//将父Id 传入 Intent ，
			it.putExtra(KEY_PARENTID, parentid);
			//从上一个页面获得 子 ID 
			int childid = getIntent().getIntExtra(KEY_CHILDID, 0);
			//将子ID传入 Intent
			it.putExtra(KEY_CHILDID, childid);
			//将 Intent 的type 设置为 REQ_PIC，说明结果来自拍照
			it.putExtra(KEY_REQ_TYPE, REQ_PIC);
			//将 拍摄照片获得的图片地址传入 Intent 中
			it.putExtra(KEY_FILEPATH, picPath);
			//将 Intent 作为 结果 向前一个页面传回， 
			setResult(resultCode, it);
			finish();
		
		}else if(requestCode == REQ_PHOTO&&data!=null){
			data.putExtra(KEY_REQ_TYPE, REQ_PHOTO);
			//从上一个页面获得 父类分组ID
			int parentid = getIntent().getIntExtra(KEY_PARENTID, 0);
			//将父Id 传入 Intent 
			data.putExtra(KEY_PARENTID, parentid);
			//从上一个页面获得 子 ID 
			int childid = getIntent().getIntExtra(KEY_CHILDID, 0);
			//将子ID传入 Intent
			data.putExtra(KEY_CHILDID, childid);
			//将 Intent 作为 结果 向前一个页面传回， 
			setResult(resultCode, data);
			finish();
			
		}else {
			finish();

		}
	}
	
	/** 返回系统处理之后的图片存储路径 */
	private String getSystemPhotoPath(String oldPath) {
		// 返回结果变量
		String path = "";

		// 插入系统图片库，同时获得Uri
		try {
			// Adds the captured file to the system image library and gets its content URI; the
			// file at picPath is then deleted, leaving only the library's entry.
			String uriStr = MediaStore.Images.Media.insertImage(getContentResolver(), picPath, "", "");
			File f = new File(picPath);
			f.delete();
			Uri uri = Uri.parse(uriStr);
			// Queries the new library row for its DATA column to learn where the system stored the
			// image.
			Cursor c = getContentResolver().query(uri, null, null, null, null);
			if (c == null) {
				throw new IllegalArgumentException("Query on " + uri + " returns null result.");
			}
			try {
				// With no row, path keeps its initial empty value.
				if ((c.moveToFirst()) != false) {
					path = c.getString(c.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
				}
			} finally {
				c.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// 返回系统处理后的图片地址
		return path;
	}

}
