/*
 * Shows a shop H5 home page in a pull-to-refresh WebView and turns certain in-page links into
 * native screens. onViewCreated finds the views, wires the two title-bar buttons and then calls
 * initData. initData loads the start page with GloableParams.session as session_id and installs a
 * WebViewClient and a WebChromeClient. The WebViewClient checks each link the page opens for an
 * h5type marker, cuts query pieces out of the URL by substring and starts the matching activity;
 * any other link loads in place. The page-finished callback ends the refresh animation started by
 * MyListener, and the page title is copied into the title bar.
 */
package com.solveren.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solveren.R;
import com.solveren.ui.InterBrowserActivity;
import com.solveren.ui.MainActivity;
import com.solveren.ui.ProductDetailActivity;
import com.solveren.ui.SearchResultActivity;
import com.solveren.util.GloableParams;
import com.solveren.widget.pullableview.PullToRefreshLayout;
import com.solveren.widget.pullableview.PullableWebView;
import com.zxing.activity.CaptureActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

@SuppressLint("InflateParams")
public class ShoppingFragment extends BaseFragment {

    /**
     * Created in onViewCreated and released in onDestroy; callbacks check it for null because they
     * can run around those lifecycle points.
     */
    private PullableWebView webView;
    private WebSettings webSet;

    private TextView titleTv;
    private TextView functionTv;
    /**
     * Kept as a field so the WebViewClient can end the pull-down animation once a reload finishes.
     */
    PullToRefreshLayout pullToRefreshLayout;

    /**
     * Passing a null parent inflates the layout without parent layout params, which the
     * class-level lint suppression allows.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 初始化fragment的布局
        return inflater.inflate(R.layout.fragment_shopping, null);
    }

    /**
     * The lookups must come before initData, because initData uses webView and the callbacks it
     * installs use titleTv and pullToRefreshLayout.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleTv = (TextView) view.findViewById(R.id.tv_title_name);
        webView = (PullableWebView) view.findViewById(R.id.shopping_webView);
        pullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.shopping_refresh_views);

        // Only pull-down refresh is offered here; pull-up is switched off so onLoadMore is not the
        // normal path.
        webView.setCanPullUp(false);
        pullToRefreshLayout.setOnRefreshListener(new MyListener());

        functionTv = (TextView) view.findViewById(R.id.tv_title_function);
        functionTv.setText("");
        functionTv.setVisibility(View.VISIBLE);
        // The function button shows only its background image, so its text is cleared.
        functionTv.setBackgroundResource(R.drawable.side_menu_icon);

        ImageView tvView = (ImageView) view.findViewById(R.id.iv_title_back);
        tvView.setBackgroundResource(R.drawable.saoyisao);
        // The left title button, with the scan icon set just above, opens CaptureActivity.
        view.findViewById(R.id.rl_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), CaptureActivity.class);
                // NEW_TASK starts the scanner in its own task rather than inside the current
                // activity stack.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        functionTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // slidingMenu is a static field of MainActivity that may not exist yet, so the tap
                // is ignored until it is set.
                if (MainActivity.slidingMenu != null) {
                    MainActivity.slidingMenu.showMenu();
                }
            }
        });
        initData();

    }

    public class MyListener implements PullToRefreshLayout.OnRefreshListener {
        /**
         * Pull-down reloads the current page instead of the start URL, so the user stays on the
         * page they reached; the refresh is ended later in onPageFinished.
         */
        @SuppressLint("HandlerLeak")
        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
            // 下拉刷新操作
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (webView != null) {
                        webView.reload();
                    }
                }
            }.sendEmptyMessageDelayed(0, 0);
        }

        /**
         * With pull-up disabled this mostly does nothing, but if it fires, the load-more state is
         * closed at once so the layout does not stay stuck.
         */
        @Override
        public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
            // 加载操作
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    pullToRefreshLayout.loadmoreFinish(0);
                }
            }.sendEmptyMessageDelayed(0, 0);
        }

    }

    /**
     * Loads first and sets up settings and clients afterward; this depends on loadUrl being
     * asynchronous so the clients are in place before the page reports back.
     */
    private void initData() {
        // The session is passed in the query string so the H5 page shares the app's login session.
        webView.loadUrl("https://www.shop-portal.example/app_h5/Shopping_index.html?session_id=" + GloableParams.session);
        // 支持javascript
        webSet = webView.getSettings();
        // The shop page and the h5type links it produces rely on JavaScript, and the alert,
        // confirm and prompt handlers below only fire with it on.
        webSet.setJavaScriptEnabled(true);

        webSet.setPluginState(WebSettings.PluginState.ON); // 支持播放插件

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling stops the load on any certificate error, so such a page is never
                // shown and the refresh spinner is only closed if onPageFinished still fires.
                handler.cancel();
            }

            // Ends the pull-down animation for both the first load and every reload; the result
            // code 0 is passed straight to the layout.
            @Override
            public void onPageFinished(WebView view, String url) {
                if (pullToRefreshLayout != null) {
                    pullToRefreshLayout.refreshFinish(0);
                }
                super.onPageFinished(view, url);
            }

            // Called for links the page navigates to; because it always returns true, every URL is
            // handled here, either by a native screen or by the loadUrl call at the end.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e("url", url + "");

                // 在webview中点击超链接时也会调用这个方法
                // 换而言之,不管任何时候加载的网页,只要想打开网页中的超链接,就会来到这个方法
                if (url.contains("h5type=10002")) {
                    // 商品详情页(任意电商商品)
                    Intent detailIntent = new Intent(getActivity(), ProductDetailActivity.class);
                    // The detail screen gets the full clicked URL and parses it itself.
                    detailIntent.putExtra("url", url);
                    detailIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    startActivity(detailIntent);
                } else if (url.contains("h5type=10004")) {
                    // 跳转店铺商品列表
                    Intent intent = new Intent(getActivity(), InterBrowserActivity.class);
                    // Expects the order dm_type=...&content=...&title=..., for example
                    // ...&dm_type=2&content=abc&title=Shoes gives dm_type "2"; if &content or
                    // &title is missing, lastIndexOf returns -1 and substring throws
                    // StringIndexOutOfBoundsException.
                    String dm_type = url.substring(url.lastIndexOf("dm_type=") + 8, url.lastIndexOf("&content"));
                    // +9 skips "&content=", so the same example gives content "abc"; content is
                    // not URL-decoded before it is used below.
                    String content = url.substring(url.lastIndexOf("&content") + 9, url.lastIndexOf("&title"));
                    // +7 skips "&title=" and takes the rest of the URL, so the title must be the
                    // last parameter, here "Shoes".
                    String s = url.substring(url.lastIndexOf("&title") + 7);
                    try {
                        intent.putExtra("titleName", URLDecoder.decode(s, "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // dm_type picks the target page: 1 builds a keyword list URL, 2 opens content
                    // itself as a URL, 3 builds an Ids list URL; any other value leaves url as the
                    // clicked link.
                    if (dm_type.equals("1")) {
                        // 店铺里面搜索宝贝
                        url = "https://www.shop-portal.example/app_h5/list.html?keyword=" + content + "&session_id=" + GloableParams.session;
                    } else if (dm_type.equals("2")) {
                        // 店铺
                        String host = Uri.parse(content).getHost();
                        // Unlike the 10008 and 10009 branches, the session is added here only when
                        // content's host is one of these two hosts; other shops get just
                        // flag=solveren.
                        String sessionPart = "www.shop.example".equals(host) || "www.shop-portal.example".equals(host)
                                ? "session_id=" + GloableParams.session + "&" : "";
                        if (content.contains("?")) {
                            url = content + "&" + sessionPart + "flag=solveren";
                        } else {
                            url = content + "?" + sessionPart + "flag=solveren";
                        }
                    } else if (dm_type.equals("3")) {
                        // 店铺里面选择宝贝前端拼接Ids ,拼接字符串和1类型一样的。
                        url = "https://www.shop-portal.example/app_h5/list.html?Ids=" + content + "&session_id=" + GloableParams.session;
                    }
                    // The built URL replaces the clicked one for InterBrowserActivity; titleName
                    // was already set from the decoded title.
                    intent.putExtra("url", url);
                    intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    startActivity(intent);
                } else if (url.contains("h5type=10007")) {
                    // 商品搜索
                    Intent intent = new Intent(getActivity(), SearchResultActivity.class);
                    try {
                        // The title is everything after the last "=", so it must be the final
                        // parameter; for ...&category_id=55&keyword=shoe this gives "shoe".
                        intent.putExtra("titleName", URLDecoder.decode(url.substring(url.lastIndexOf("=") + 1), "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // category_id= has 12 characters; the value runs up to the last "&", so
                    // category_id must come just before the final parameter; the example above
                    // gives "55".
                    intent.putExtra("categoryId", url.substring(url.lastIndexOf("category_id=") + 12, url.lastIndexOf("&")));
                    intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    startActivity(intent);
                } else if (url.contains("h5type=10008")) {
                    Intent intent = new Intent(getActivity(), InterBrowserActivity.class);
                    // Same parsing as the 10004 branch, but for dm_type 2 the session is always
                    // added whatever the host.
                    String dm_type = url.substring(url.lastIndexOf("dm_type=") + 8, url.lastIndexOf("&content"));
                    String content = url.substring(url.lastIndexOf("&content") + 9, url.lastIndexOf("&title"));
                    String title = url.substring(url.lastIndexOf("&title") + 7);
                    if (dm_type.equals("1")) {
                        // 店铺里面搜索宝贝
                        url = "https://www.shop-portal.example/app_h5/list.html?keyword=" + content + "&session_id=" + GloableParams.session;
                    } else if (dm_type.equals("2")) {
                        // 店铺
                        if (content.contains("?")) {
                            url = content + "&session_id=" + GloableParams.session + "&flag=solveren";
                        } else {
                            url = content + "?session_id=" + GloableParams.session + "&flag=solveren";
                        }
                    } else if (dm_type.equals("3")) {
                        // 店铺里面选择宝贝前端拼接Ids ,拼接字符串和1类型一样的。
                        url = "https://www.shop-portal.example/app_h5/list.html?Ids=" + content + "&session_id=" + GloableParams.session;
                    }
                    intent.putExtra("url", url);
                    try {
                        intent.putExtra("titleName", URLDecoder.decode(title, "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    startActivity(intent);
                } else if (url.contains("h5type=10009")) {
                    // Builds the same URL as the 10008 branch; only the launch flag differs.
                    Intent intent = new Intent(getActivity(), InterBrowserActivity.class);
                    String dm_type = url.substring(url.lastIndexOf("dm_type=") + 8, url.lastIndexOf("&content"));
                    String content = url.substring(url.lastIndexOf("&content") + 9, url.lastIndexOf("&title"));
                    String title = url.substring(url.lastIndexOf("&title") + 7);
                    if (dm_type.equals("1")) {
                        // 店铺里面搜索宝贝
                        url = "https://www.shop-portal.example/app_h5/list.html?keyword=" + content + "&session_id=" + GloableParams.session;
                    } else if (dm_type.equals("2")) {
                        // 店铺
                        if (content.contains("?")) {
                            url = content + "&session_id=" + GloableParams.session + "&flag=solveren";
                        } else {
                            url = content + "?session_id=" + GloableParams.session + "&flag=solveren";
                        }
                    } else if (dm_type.equals("3")) {
                        // 店铺里面选择宝贝前端拼接Ids ,拼接字符串和1类型一样的。
                        url = "https://www.shop-portal.example/app_h5/list.html?Ids=" + content + "&session_id=" + GloableParams.session;
                    }
                    intent.putExtra("url", url);
                    try {
                        intent.putExtra("titleName", URLDecoder.decode(title, "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // NEW_TASK here instead of BROUGHT_TO_FRONT, so InterBrowserActivity starts in
                    // its own task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {
                    // Links without a known h5type stay in this WebView, which the returned true
                    // requires because the WebView will not load them by itself.
                    view.loadUrl(url); // 在当前的webview中跳转到新的url
                }
                // True also covers the branches above, so the WebView never opens these special
                // URLs itself.
                return true; // 返回true,代表事件已处理,事件流到此终止
            }
        });

        // Replaces JavaScript dialogs with AlertDialogs; each handler returns true and so must
        // later call confirm or cancel on the result, or the page's script stays blocked.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (titleTv != null) {
                    titleTv.setText(title);
                }
                super.onReceivedTitle(view, title);
            }

            // Not cancelable, so OK is the only way out and confirm always runs.
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                AlertDialog.Builder dlg = new AlertDialog.Builder(getActivity());
                dlg.setMessage(message);
                dlg.setTitle("提示");
                dlg.setCancelable(false);
                dlg.setPositiveButton(android.R.string.ok,
                        new AlertDialog.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        });
                dlg.create();
                dlg.show();
                return true;
            }


            // Back and tapping outside both end in result.cancel, so the script gets false; OK
            // gives true.
            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                AlertDialog.Builder dlg = new AlertDialog.Builder(getActivity());
                dlg.setMessage(message);
                dlg.setTitle("提示");
                dlg.setCancelable(true);
                dlg.setPositiveButton(android.R.string.ok, new AlertDialog.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                });
                dlg.setNegativeButton(android.R.string.cancel, new AlertDialog.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        result.cancel();
                    }
                });

                dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        result.cancel();
                    }
                });

                // Back cancels and returns false so the dialog still closes itself; every other
                // key returns true and is swallowed while the dialog is shown.
                dlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            result.cancel();
                            return false;
                        } else
                            return true;
                    }
                });

                dlg.create();
                dlg.show();
                return true;
            }

            // Not cancelable; OK returns the EditText text, prefilled with defaultValue when
            // given, and Cancel makes the script's prompt return null.
            @Override
            public boolean onJsPrompt(WebView view, String url, String message,
                                      String defaultValue, final JsPromptResult res) {

                AlertDialog.Builder dlg = new AlertDialog.Builder(getActivity());
                dlg.setMessage(message);
                final EditText input = new EditText(getActivity());
                if (defaultValue != null) {
                    input.setText(defaultValue);
                }
                dlg.setView(input);
                dlg.setCancelable(false);
                dlg.setPositiveButton(android.R.string.ok,
                        new AlertDialog.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                res.confirm(input.getText().toString());
                            }
                        });

                dlg.setNegativeButton(android.R.string.cancel,
                        new AlertDialog.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                res.cancel();
                            }
                        });

                dlg.create();
                dlg.show();
                return true;
            }

            // Adds nothing to the base behaviour; it only gives a place to hook console output.
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                return super.onConsoleMessage(consoleMessage);
            }
        });
    }

    /**
     * Destroys the WebView with the fragment so its page and scripts stop; it is not rebuilt if
     * the view is created again.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.destroy();
        }

    }
}
