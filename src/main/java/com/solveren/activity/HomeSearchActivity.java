/*
 * Runs the home search screen: the search icon and the Enter key both take the trimmed keyword
 * from the text field, reject it with a toast if it is empty, hide the keyboard, store "n," plus
 * the keyword in searchContent and call getSearchData. That method queries the product engine on a
 * worker thread, then opens ProductListActivity with the results and closes this screen. The
 * keyboard is forced open once at start, and a tap on the surrounding layout closes the screen.
 */
package com.solveren.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lannevex.constant.GloableParams;
import com.lannevex.utils.CheckNetWorkStateUtil;
import com.solveren.R;
import com.solveren.bean.Product;
import com.solveren.engine.impl.ProductListEngineImpl2;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 *  类说明  首页搜索
 */
public class HomeSearchActivity extends BaseActivity {

    private EditText tv_input_text_home;/*搜索输入关键字*/
    private ImageView iv_search_home_img;/*搜索小图片*/
	private LinearLayout ll_home_search;/*搜索界面*/
	private String input_str;/*搜索关键词*/
	private String searchContent = "";/*传入参数*/
	private int i = 1;/*当前默认请求第一页*/
	private boolean isFirstlisten = true;/*防止抖动设置*/

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title bar is removed before setContentView, since window features have to be
        // requested before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_home_search);
        /*检查网络状态*/
		CheckNetWorkStateUtil netWorkStateUtil = new CheckNetWorkStateUtil();
        netWorkStateUtil.checkNetWorkStateUtil(this);
        iv_search_home_img = (ImageView) findViewById(R.id.iv_search_home_img);
        tv_input_text_home = (EditText) findViewById(R.id.tv_input_text_home);
        ll_home_search = (LinearLayout) findViewById(R.id.ll_home_search);
        ll_home_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the outer layout finishes the screen and then hides the keyboard still
				// tied to the input field's window.
				HomeSearchActivity.this.finish();
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(tv_input_text_home.getWindowToken(), 0);
			}
		});
        iv_search_home_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					/*获取搜索的关键字发起请求*/
					input_str = tv_input_text_home.getText().toString().trim();
					if ((!input_str.equals(""))&&(input_str!=null)) {
						searchContent =  "n,"+ input_str ;
						InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(tv_input_text_home.getWindowToken(),0);
						getSearchData();
						} else {
							Toast.makeText(getApplicationContext(), "亲,关键词不能为空哦!", Toast.LENGTH_LONG).show();
						}
			}
		});

		// A timer with zero delay runs its task once, on the timer's own thread, to force the soft
		// keyboard open for the input field, then cancels itself so that thread ends.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(tv_input_text_home, InputMethodManager.SHOW_FORCED);
				inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
				timer.cancel();
			}
		}, 0);
		/*搜索框监听*/
        tv_input_text_home.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View arg0, int arg1, KeyEvent arg2) {
				// The listener sees both the down and the up event of one Enter press, and
				// isFirstlisten toggles so only the first of each pair searches: down runs the
				// search and sets it false, up just resets it to true. Returning true consumes
				// Enter so it is not typed into the field.
				if (arg1 == KeyEvent.KEYCODE_ENTER) {
					if (isFirstlisten) {
						Log.i("search", "search");
						isFirstlisten = false;
						input_str = tv_input_text_home.getText().toString().trim();
						if ((!input_str.equals(""))&&(input_str!=null)) {
							InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(tv_input_text_home.getWindowToken(),0);
							searchContent =  "n,"+ input_str ;
							getSearchData();
							} else {
								Toast.makeText(getApplicationContext(), "亲,关键词不能为空哦!", Toast.LENGTH_LONG).show();
							}

					} else {
						isFirstlisten = true;
					}
					return true;
				}
				return false;
			}
		});
    }

    /*获取搜索数据*/
	public void getSearchData(){
		// The query runs on a new thread, and the result goes to ProductListActivity as the
		// "searchData" parcelable list; this screen then finishes, so Back skips it.
		new Thread(){
			public void run() {
				List<Product> homeSearch;
				ProductListEngineImpl2 productListEngineImpl2;
				productListEngineImpl2 = new ProductListEngineImpl2();
				GloableParams.scontent = searchContent;
				// scontent is set on the shared GloableParams just before this call. The request
				// asks for page 1 with order "buy_w_count desc", and cat_name is replaced with the
				// keyword only when at least one product comes back.
				homeSearch = productListEngineImpl2.getOrderByScontentProductList(1, "buy_w_count desc");
                if (homeSearch.size() != 0) {
                    GloableParams.cat_name = input_str.trim();
                }

                Intent i=new Intent(HomeSearchActivity.this, ProductListActivity.class);
                //传入查询数据
                i.putParcelableArrayListExtra("searchData", (ArrayList)homeSearch);
                startActivity(i);
				HomeSearchActivity.this.finish();
			};
		}.start();
	}

}
