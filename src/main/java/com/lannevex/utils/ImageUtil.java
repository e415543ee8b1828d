package com.lannevex.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片工具：本地图片按控件大小缩小后异步加载并缓存；Bitmap 转字节数组（分享的缩略图）。
 */
public class ImageUtil {

	private static ImageUtil mInstance = new ImageUtil();

	/** 最多用可用内存的 1/8 缓存图片 */
	private LruCache<String, Bitmap> mMemoryCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			return bitmap.getRowBytes() * bitmap.getHeight();
		}
	};
	private ExecutorService mImageThreadPool = Executors.newFixedThreadPool(2);
	private Handler mHandler = new Handler(Looper.getMainLooper());

	protected ImageUtil() {
	}

	public static ImageUtil getInstance() {
		return mInstance;
	}

	/**
	 * 加载本地图片
	 * 
	 * @param path
	 *            图片路径
	 * @param mPoint
	 *            目标大小，为 null 时不缩小
	 * @param mCallBack
	 *            加载完成后在主线程回调
	 * @return 缓存中已有时直接返回，否则返回 null
	 */
	public Bitmap loadNativeImage(final String path, final ImageSize mPoint,
			final NativeImageCallBack mCallBack) {
		Bitmap bitmap = mMemoryCache.get(path);
		if (bitmap != null) {
			return bitmap;
		}
		mImageThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap mBitmap = decodeThumbBitmapForFile(path,
						mPoint == null ? 0 : mPoint.width,
						mPoint == null ? 0 : mPoint.height);
				if (mBitmap != null) {
					mMemoryCache.put(path, mBitmap);
				}
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mCallBack.onImageLoader(mBitmap, path);
					}
				});
			}
		});
		return null;
	}

	private Bitmap decodeThumbBitmapForFile(String path, int viewWidth, int viewHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int inSampleSize = 1;
		if (viewWidth > 0 && viewHeight > 0) {
			inSampleSize = Math.max(1, Math.min(options.outWidth / viewWidth,
					options.outHeight / viewHeight));
		}
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}
		return output.toByteArray();
	}

	public class ImageSize {
		public int width;
		public int height;
	}

	public interface NativeImageCallBack {
		void onImageLoader(Bitmap bitmap, String path);
	}
}
