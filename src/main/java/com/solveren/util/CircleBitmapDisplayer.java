/*
 * Image loader displayer that crops each loaded bitmap to a circle with ToolUtil.toRoundBitmap
 * before setting it, whatever source the image came from.
 */
package com.solveren.util;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * 把图片显示成圆形（头像）。
 */
public class CircleBitmapDisplayer implements BitmapDisplayer {

	@Override
	public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
		// toRoundBitmap draws into a new bitmap, so the bitmap the loader passes in stays square.
		imageAware.setImageBitmap(ToolUtil.toRoundBitmap(bitmap));
	}
}
