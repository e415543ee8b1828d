/*
 * Builds one editable review row per purchased item, with product image, name, spec, quantity,
 * price, a rating bar, a comment field and five photo slots. Edits are written straight back into
 * each row's CommentInfo, so the constructor's list ends up holding the ratings and texts the user
 * entered. A tap on a photo slot passes the item and a slot index from 0 to 4 to the
 * AddPicListener given to setAddPicListener. Photos themselves appear from the item's imgMap when
 * its row is next built.
 */
package com.solveren.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.solveren.R;
import com.solveren.bean.CommentInfo;
import com.solveren.util.ViewHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

public class CommentAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Optional; when no listener is set, photo taps do nothing.
	 */
	private AddPicListener addPicListener;

	private List<CommentInfo> dataList;
	/**
	 * Overwritten on each getView call, so it refers only to the row built most recently.
	 */
	private CommentInfo commentInfo;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	public CommentAdapter(Context context, List<CommentInfo> dataList) {
		super();
		this.context = context;
		this.dataList = dataList;
		// The constructor reads dataList.size(), so it needs a non-null list even though getCount
		// accepts null.
		Log.e("dataList",dataList.size()+"'");
		// 初始化ImageLoader的参数
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_flash_sale_bg)
				.showImageForEmptyUri(R.drawable.default_flash_sale_bg)
				.showImageOnFail(R.drawable.default_flash_sale_bg)
				.cacheInMemory(true).cacheOnDisc(true).considerExifParams(false)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new SimpleBitmapDisplayer()).build();
	}

	public void setAddPicListener(AddPicListener addPicListener) {
		this.addPicListener = addPicListener;
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh view is inflated on every call, so the watcher and rating listener below attach
		// to new widgets and do not pile up on recycled ones.
		View view = LayoutInflater.from(context).inflate(
				R.layout.item_activity_comment, null);
		commentInfo = dataList.get(position);
		// the row's own item, so listeners don't act on the last rendered row
		final CommentInfo rowInfo = commentInfo;

		ImageView logoIv = ViewHolder.get(view, R.id.logo_iv);
		imageLoader.displayImage(commentInfo.goodsImg, logoIv, options);

		TextView goodNameTv = ViewHolder.get(view, R.id.good_name_tv);
		goodNameTv.setText(commentInfo.productName + "");

		TextView goodColorTv = ViewHolder.get(view, R.id.good_color_tv);
		goodColorTv.setText(commentInfo.specInfo + "");

		TextView goodNumTv = ViewHolder.get(view, R.id.good_num_tv);
		goodNumTv.setText("×" + commentInfo.number);

		TextView goodPriceTv = ViewHolder.get(view, R.id.good_price_tv);
		goodPriceTv.setText("￥" + commentInfo.price);

		RatingBar ratingBar = ViewHolder.get(view, R.id.ratingbar);
		// The rating is set before the listener is attached, so this initial value is not written
		// back.
		ratingBar.setRating(commentInfo.start);
		ratingBar
				.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

					@Override
					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser) {
						// The float rating is truncated to an int, so 3.5 stars is stored as 3.
						rowInfo.start = (int) rating;
					}
				});

		final EditText contentEt = ViewHolder.get(view, R.id.comment_et);
		// A null comment leaves the field at the layout's default text.
		if (commentInfo.commentContent != null) {
			contentEt.setText(commentInfo.commentContent + "");
		}
		contentEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Stores the trimmed text on every change, so the model matches the field without
				// leading or trailing whitespace.
				rowInfo.commentContent = contentEt.getText().toString()
						.trim();
			}
		});

		final ImageView img1 = ViewHolder.get(view, R.id.img1);
		final ImageView img2 = ViewHolder.get(view, R.id.img2);
		final ImageView img3 = ViewHolder.get(view, R.id.img3);
		final ImageView img4 = ViewHolder.get(view, R.id.img4);
		final ImageView img5 = ViewHolder.get(view, R.id.img5);
		// Each ImageView is tagged with itself, so getTag below returns that same view.
		img1.setTag(img1);
		img2.setTag(img2);
		img3.setTag(img3);
		img4.setTag(img4);
		img5.setTag(img5);
		// imgMap is read with keys 0 to 4, matching img1 to img5. A missing, null or empty entry
		// leaves that slot showing the layout's drawable.
		if (commentInfo.imgMap != null) {
			for (int i = 0; i < 5; i++) {
				if (commentInfo.imgMap.get(i) != null) {
					if (!TextUtils.isEmpty(commentInfo.imgMap.get(i))){
						switch (i) {
						case 0:

							imageLoader.displayImage(
									commentInfo.imgMap.get(i) ,
									(ImageView) img1.getTag(), options);
							break;
						case 1:
							
							imageLoader.displayImage(
									commentInfo.imgMap.get(i) ,
									(ImageView) img2.getTag(), options);
							break;
						case 2:

							imageLoader.displayImage(commentInfo.imgMap.get(i),
									(ImageView) img3.getTag(), options);
							break;
						case 3:

							imageLoader.displayImage(commentInfo.imgMap.get(i),
									(ImageView) img4.getTag(), options);
							break;
						case 4:

							imageLoader.displayImage(commentInfo.imgMap.get(i),
									(ImageView) img5.getTag(), options);
							break;
						}
					}
				}
			}
		}

		setOnClick(img1, rowInfo, 0);
		setOnClick(img2, rowInfo, 1);
		setOnClick(img3, rowInfo, 2);
		setOnClick(img4, rowInfo, 3);
		setOnClick(img5, rowInfo, 4);
		
		return view;
	}

	/**
	 * info and pos are final, so each listener reports the item and slot it was made for.
	 * addPicListener is read at click time, so a listener set later still receives taps.
	 */
	private void setOnClick(ImageView img, final CommentInfo info, final int pos) {
		img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 添加照片的监听
				if (addPicListener != null) {
					addPicListener.addPic(info, pos);
				}
			}
		});
	}

	/**
	 * Receives the item and the slot index, 0 to 4, of a tapped photo slot.
	 */
	public interface AddPicListener {
		void addPic(CommentInfo commentInfo, int pos);
	}
}
