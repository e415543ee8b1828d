/*
 * A dialog without a title that shows one local picture at large size, with a delete control.
 * Tapping delete passes the index given at construction to the registered OnDeleteBigPicListener
 * and closes the dialog. Without a listener, the tap only closes it.
 */
package com.lannevex.view.gifbox;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.solveren.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ReportBigPicDialog extends Dialog implements View.OnClickListener{

	public interface OnDeleteBigPicListener {
		public void onDelete(int index);
	}
	
	private OnDeleteBigPicListener onDeleteBigPicListener;

	/**
	 * May be set after construction, because the listener is read only when delete is tapped.
	 */
	public void setonDeleteBigPicListener(OnDeleteBigPicListener onDeleteBigPicListener) {
		this.onDeleteBigPicListener =onDeleteBigPicListener;
	}

	public ReportBigPicDialog(Context context,int index,String imgUrl) {
		super(context);
		init(context,index,imgUrl);
	}

	private TextView tvDel;
	
	private ImageView ivBigPic;

	private int index;

	private void init(Context context, int index, String imgUrl) {
		// Window features must be requested before setContentView; Android throws if content is
		// set first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_giftbox_report_bigpic);
		tvDel = (TextView) findViewById(R.id.tv_giftbox_bigpic);
		tvDel.setOnClickListener(this);
		ivBigPic =(ImageView) findViewById(R.id.iv_giftbox_bigpic);
		// Turns the plain file path into a file URI for the image loader.
		ImageLoader.getInstance().displayImage("file:///"+imgUrl, ivBigPic);
		// The index is kept only so it can be handed back on delete.
		this.index = index;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_giftbox_bigpic:
			if (onDeleteBigPicListener!=null) {
				onDeleteBigPicListener.onDelete(index);
			}
			dismiss();
			break;
		default:
			break;
		}
	}
}
