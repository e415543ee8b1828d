/*
 * Shows a web page whose address arrives as the "url" intent extra, below a title bar whose back
 * button closes the screen. The title text and size are set in code after the page load starts.
 */
package com.solveren.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.solveren.R;

/**
 * 宝贝详情
 *
 */
public class DetailsWebactivity extends Activity {
    /**
     * 向接口请求地址
     */
    private String url;

    private TextView titleTv;
    /**
     * 上下文参数
     */
    private Context ctx;
    /**
     * 声明Webview
     */
    private WebView webView;
    /**
     * WebView的参数
     */
    private WebSettings webSet;
    private ImageView leftBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView; requesting them afterwards
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.inter_browser);
        ctx = this;
        webView = (WebView) findViewById(R.id.webView);
        leftBtn = (ImageView) findViewById(R.id.iv_left_btn);
        titleTv = (TextView) findViewById(R.id.tv_middle_text);
        // The address is used as received, with no check, so callers supply it under the "url"
        // key.
        url = getIntent().getStringExtra("url");

        webSet = webView.getSettings();

        // SINGLE_COLUMN lays page content out in one column that fits the screen width.
        webSet.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);


        Log.i("loadUrl", url);
        webView.loadUrl(url);


        titleTv.setText("宝贝详情");
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        leftBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }
}
