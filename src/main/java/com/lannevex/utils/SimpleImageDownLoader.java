/*
 * Downloads an image over HTTP off the main thread and shows it in an ImageView, decoding it
 * scaled down toward a requested width. downloadImage fetches the URL twice: a bounds-only decode
 * reads the image width, then a second request decodes the bitmap with a sample size derived from
 * that width. getDownloadStream opens each request with a new client, and closeStream releases
 * each stream after decoding.
 */
package com.lannevex.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 这是一个简单的图片下载工具类,该类启异步线程到网络上加载图片
 * 
 */
public class SimpleImageDownLoader {
    /**
     * 
     * 
     * @param iv图片容器
     * @param url 图片地址
     * @param width 图片的宽度
     */
    public void downloadImageAsync(final String url, final int width, final ImageView iv) {
        // 参数校验
        if (iv == null) {
            return;
        }
        // doInBackground runs the blocking network work on a worker thread, and onPostExecute runs
        // on the main thread, where the ImageView may be updated.
        AsyncTask<Void, Void, Bitmap> task = new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                // 执行图片下载方法
                return downloadImage(url, width);

            }

            @Override
            protected void onPostExecute(Bitmap result) {

                super.onPostExecute(result);
                // A failed download yields null, which leaves the view's current image unchanged.
                if (result != null) {
                    iv.setImageBitmap(result);
                }
            }
        };

        // execute should be called from the main thread, as AsyncTask requires.
        task.execute();
    }

    /**
     * 下载图片的方法
     * 
     * @param url 图片的地址
     * @param width 图片的宽度(指定宽度后。将会根据宽度压缩图片)
     * @return bitmap 对象
     */
    public Bitmap downloadImage(String url, int width) {

        BitmapFactory.Options option = new BitmapFactory.Options();
        // 设定该属性值,只是定图片的宽度。返回的bitmap为null.必须再此将该属性设定回false.否则不会返回bitmap
        // 的结果。
        option.inJustDecodeBounds = true;
        // 获取输入流
        InputStream inputStreamFor = getDownloadStream(url);
        // 获取图片的宽度
        BitmapFactory.decodeStream(inputStreamFor, null, option);
        closeStream(inputStreamFor);

        // 设置压缩倍数
        int times = 1;
        if (option.outWidth > width) {
            // Uses integer division: a 1000-pixel-wide image requested at 300 gives 3, which the
            // decoder rounds down to the power of two 2; a width of 0 with a wider image throws
            // ArithmeticException.
            times = option.outWidth / width;
        }
        // 设定为false.图片时候会返回bitmap.
        option.inJustDecodeBounds = false;
        option.inSampleSize = times;
        // 获取到图片的流
        InputStream is = getDownloadStream(url);

        Bitmap bm2 = BitmapFactory.decodeStream(is, null, option);
        closeStream(is);

        return bm2;
    }

    /**
     * 该方法测试对图片进行下载
     * 
     * @param url图片地址
     * @return输入流
     */
    private InputStream getDownloadStream(String url) {
        HttpClient hc = new DefaultHttpClient();

        HttpGet hg = new HttpGet(url);
        InputStream is = null;
        try {
            HttpResponse rs = hc.execute(hg);
            StatusLine s = rs.getStatusLine();
            // Only a 200 status yields the response body; any other status or a request exception
            // returns null.
            if (s.getStatusCode() == 200) {

                is = rs.getEntity().getContent();
            } else {
                is = null;
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return is;
    }

    private void closeStream(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
