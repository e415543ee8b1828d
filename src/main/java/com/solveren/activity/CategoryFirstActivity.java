/*
 * Shows the top-level product categories in a list and opens the second-level screen for the
 * tapped one. Each onResume with a network connection runs myGetCategoryData on a worker thread.
 * The worker takes the lists cached in UILApplication, or fetches the flat category list and keeps
 * entries whose pid is "0" as top-level. It then posts the lists to the main-thread handler, which
 * attaches MyListAdapter. Each row shows an icon, the category name and up to five child names.
 * Selection is passed to CategorySecondActivity only through static fields in GloableParams and
 * UILApplication.
 */
package com.solveren.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannevex.constant.GloableParams;
import com.lannevex.utils.CheckNetWorkStateUtil;
import com.lannevex.utils.Logger;
import com.lannevex.view.manager.BottomManager;
import com.solveren.R;
import com.solveren.bean.CategoryFirst;
import com.solveren.engine.impl.CategoryFirstEngineImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 一级分类展示
 */
public class CategoryFirstActivity extends BaseActivity {
    private static final String TAG = "CategoryFirstActivity";
    private ListView lv_category;

    private MyListAdapter myListAdapter;

    // 从网络获取的参数

    private List<CategoryFirst> cfList = new ArrayList<CategoryFirst>();

    // 一级分类
    private List<CategoryFirst> first_List = new ArrayList<CategoryFirst>();

    // 二级分类
    private List<CategoryFirst> second_List1 = new ArrayList<CategoryFirst>();
    // 二级分类
    private List<CategoryFirst> second_List2 = new ArrayList<CategoryFirst>();
    // 二级分类
    private List<CategoryFirst> second_List3 = new ArrayList<CategoryFirst>();

    /**
     * Carries first_List and the three second-level lists in one Message object from the worker
     * thread; handleMessage reads them back by the same string keys.
     */
    private Map<String, List<CategoryFirst>> allMap;

    private ProgressBar pb_category;

    private RelativeLayout rlSearch;// 关键字搜索

    private Bundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 隐藏标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Runs after requestWindowFeature because Android requires window features to be requested
        // before content is set, and throws an exception otherwise.
        setContentView(R.layout.activity_category_first);

        lv_category = (ListView) findViewById(R.id.lv_category);
        pb_category = (ProgressBar) findViewById(R.id.pb_category);
        rlSearch = (RelativeLayout) findViewById(R.id.rl_search_categoryfirst);

        rlSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CategoryFirstActivity.this, HomeSearchActivity.class);
                // Records this screen as the origin in a shared static before the search screen
                // starts, since the intent carries no extras.
                GloableParams.fromWhere = "CategoryFirstActivity";
                startActivity(intent);
            }
        });

        myListAdapter = new MyListAdapter();

        lv_category.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

                // The position indexes first_List, the same list the adapter renders, so the
                // tapped row and the chosen category match.
                CategoryFirst categoryFirst = first_List.get(position);
                String cat_id = categoryFirst.getCat_id();
                List<CategoryFirst> toSecondList = new ArrayList<CategoryFirst>();
                // Scans the whole flat list for children of the tapped category; for example,
                // cat_id "12" collects every entry whose pid is "12".
                for (CategoryFirst cf : cfList) {
                    if (cat_id.equals(cf.getPid())) {// 如果cat_id == pid
                        toSecondList.add(cf);
                    }
                }
                // 在跳转的时候要把cat_id设置成CategoryId共享的变量，
                // 这样当在分类界面CategorySecondActivity的时候就能获取到pid的值。

                UILApplication.firstcategoryIndex = position;

                Map<String, List<CategoryFirst>> toSecondMap = new HashMap<String, List<CategoryFirst>>();
                toSecondMap.put("toSecondList", toSecondList);
                // The intent below carries no extras, so CategorySecondActivity only sees the
                // selection through these statics and UILApplication.firstcategoryIndex.
                GloableParams.CategoryId = cat_id;
                // 跳转所选的类别名字和其id
                GloableParams.cat_name = categoryFirst.getCat_name();
                GloableParams.CategoryFirstName = categoryFirst.getCat_name();

                Logger.i(TAG, "\ufffd\ufffd\u04bb\ufffd\ufffd\u04b3\ufffd\ufffd\ufffdcat_id:=============: " + cat_id);

                Intent intent = new Intent(CategoryFirstActivity.this, CategorySecondActivity.class);

                // 启动活动
                startActivity(intent);

            }

        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // 检查网络状态
        CheckNetWorkStateUtil netWorkStateUtil = new CheckNetWorkStateUtil();
        // Data is loaded only when a connection is reported; otherwise the list keeps whatever the
        // adapter last showed, and the progress bar is not shown.
        boolean isConnect = netWorkStateUtil.checkNetWorkStateUtil(this);
        if (isConnect) {
            myGetCategoryData();
        }
        // The shared bottom bar is rebound to this activity on every resume, with index 2 for this
        // tab.
        BottomManager instance = BottomManager.getInstance();
        instance.init(this);
        instance.initBottom(2);
        GloableParams.goWhere = CategoryFirstActivity.class;
    }

    /**
     * 初始化分类数据
     *
     */
    public void myGetCategoryData() {

        // Shown before the worker starts and hidden only in the handler's case 0, so a worker that
        // stops early leaves it visible.
        pb_category.setVisibility(View.VISIBLE);

        new Thread() {
            @Override
            public void run() {
                // Reuses the application-level cache. Only when it is empty does it fetch, cache
                // the flat list, and add entries with pid "0". For example, pids "0", "0", "5"
                // give two top-level categories.
                first_List = UILApplication.getFirstList();
                if (first_List.size() == 0) {
                    // 联网获取数据
                    CategoryFirstEngineImpl categoryFirstEngine = new CategoryFirstEngineImpl();
                    cfList = categoryFirstEngine.getServiceCFList();
                    UILApplication.setCfList(cfList);
                    for (int i = 0; i < cfList.size(); i++) {

                        // 筛选出一级列表 如果pid=0，则是 一级分类。
                        if ("0".equals(cfList.get(i).getPid())) {
                            first_List.add(cfList.get(i));
                        }

                    }
                    UILApplication.setFirstList(first_List);
                }
                // Reread from the cache in both branches, so the adapter's child lookup uses the
                // cached flat list even when no fetch happened in this run.
                cfList = UILApplication.getCfList();

                // 二级列表
                second_List1 = new ArrayList<CategoryFirst>();
                second_List2 = new ArrayList<CategoryFirst>();
                second_List3 = new ArrayList<CategoryFirst>();
                List<String> strList = new ArrayList<String>();
                Logger.i(TAG, "str\ufffd\u0133\ufffd\ufffd\ufffd" + strList.size());

                allMap = new HashMap<String, List<CategoryFirst>>();
                allMap.put("first_List", first_List);
                allMap.put("second_List1", second_List1);
                allMap.put("second_List2", second_List2);
                allMap.put("second_List3", second_List3);
                // 更新ui
                Message message = Message.obtain();
                // The value 0 must match the case in handleMessage, or the list is never attached.
                message.what = 0;
                message.obj = allMap;
                handler.sendMessage(message);

            }
        }.start();

    }

    /**
     * Created with the no-argument constructor during field initialization, so it binds to the
     * looper of the thread building the activity. handleMessage therefore runs on the UI thread,
     * where views may be touched.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 0:

                    // Unchecked cast; the only sender puts a Map of the four keys below into
                    // msg.obj.
                    allMap = (Map<String, List<CategoryFirst>>) msg.obj;

                    // 数据信息
                    first_List = allMap.get("first_List");
                    second_List1 = allMap.get("second_List1");
                    second_List2 = allMap.get("second_List2");
                    second_List3 = allMap.get("second_List3");

                    for (CategoryFirst categoryFirst : first_List) {
                        Logger.i(TAG, categoryFirst.toString());

                    }

                    for (CategoryFirst categoryFirst2 : second_List1) {
                        Logger.i(TAG, "second_List1: " + categoryFirst2.toString());

                    }

                    Logger.i(TAG, "message\ufffd\ufffd\ufffd\u0733\u0279\ufffd\ufffd\ufffd`");

                    // 更新ui信息
                    lv_category.setAdapter(myListAdapter);
                    // The adapter was attached just above, after first_List was replaced, so the
                    // rows read the fresh data.
                    pb_category.setVisibility(View.GONE);

                    break;

                default:
                    break;
            }

        }
    };

    /**
     * 显示listview的适配器
     */
    class MyListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Guards against first_List being null, for example if the cache returns null, which
            // would otherwise crash the list while it measures.
            if (first_List == null) {
                return 0;
            } else {
                return first_List.size();
            }

        }

        @Override
        public Object getItem(int position) {
            // Returns no item or id; the click listener reads first_List directly by position, so
            // it does not depend on these.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view;
            ViewHolder viewHolder;
            // Recycled row views already carry their ViewHolder in the tag, so findViewById runs
            // only once per inflated row.
            if (convertView != null) {
                view = convertView;
                viewHolder = (ViewHolder) view.getTag();
            } else {
                view = View.inflate(getApplicationContext(), R.layout.first_category_item, null);
                viewHolder = new ViewHolder();
                viewHolder.tv_name = (TextView) view.findViewById(R.id.tv_categoryfirst_name);

                viewHolder.tv_name_explain1 = (TextView) view.findViewById(R.id.tv_name_explain1);
                viewHolder.tv_name_explain2 = (TextView) view.findViewById(R.id.tv_name_explain2);
                viewHolder.tv_name_explain3 = (TextView) view.findViewById(R.id.tv_name_explain3);
                viewHolder.tv_name_explain4 = (TextView) view.findViewById(R.id.tv_name_explain4);
                viewHolder.tv_name_explain5 = (TextView) view.findViewById(R.id.tv_name_explain5);
                viewHolder.ivIcon = (ImageView) view.findViewById(R.id.iv_cate_icon);
                // 这里是缓存View
                view.setTag(viewHolder);
            }
            // 按位置设置分类图标，超出范围使用默认图标
            if (position < UILApplication.firstcategoryPic.length) {
                // Icons are chosen by position. With a nine-entry array, rows 0 to 8 get their own
                // icon and row 9 onward gets the default p10.
                viewHolder.ivIcon.setImageResource(UILApplication.firstcategoryPic[position]);
            } else {
                viewHolder.ivIcon.setImageResource(R.drawable.p10);

            }

            CategoryFirst categoryFirst = first_List.get(position);
            String cat_name = categoryFirst.getCat_name();// 一级分类
            String pid = categoryFirst.getPid();
            Logger.i(TAG, "pid: " + pid);

            String cat_id = categoryFirst.getCat_id();
            Logger.i(TAG, "cat_id: " + cat_id);

            // 列表的数据
            List<String> strName2 = new ArrayList<String>();
            // Five empty slots let set(x) work by index and clear stale names on recycled rows.
            // For example, with two children, slots 0 and 1 get names and slots 2 to 4 stay empty.
            strName2.add("");
            strName2.add("");
            strName2.add("");
            strName2.add("");
            strName2.add("");
            int x = 0;
            // Takes the first five children in cfList order whose pid equals this row's cat_id;
            // any further children are ignored.
            for (CategoryFirst categoryFirst2 : cfList) {
                if (cat_id.equals(categoryFirst2.getPid())) {
                    if (x < 5) {

                        Logger.i(TAG, "cf.getPid(): " + categoryFirst2.getPid());
                        Logger.i(TAG, "strName2: " + categoryFirst2.getCat_name());
                        strName2.set(x, categoryFirst2.getCat_name());

                        x++;
                    }

                }
            }
            // 设置列表的名字
            if (strName2.size() >= 5) {

                // strName2 always holds exactly five entries, so the size check above always
                // passes and all five TextViews are written.
                viewHolder.tv_name_explain1.setText(strName2.get(0));
                viewHolder.tv_name_explain2.setText(strName2.get(1));
                viewHolder.tv_name_explain3.setText(strName2.get(2));
                viewHolder.tv_name_explain4.setText(strName2.get(3));
                viewHolder.tv_name_explain5.setText(strName2.get(4));
            }
            Logger.i(TAG, "cat_name: " + cat_name);
            Logger.i(TAG, "pid :" + pid);
            viewHolder.tv_name.setText(cat_name);
            Logger.i(TAG, "\ufffd\ufffd\ufffd\ufffd\ufffd\u0775\ufffdlistview");
            return view;
        }

    }

    /**
     * Holds the views of one inflated row, stored with setTag so getView can refill a recycled row
     * without looking the views up again.
     */
    class ViewHolder {

        /**
         * 分类名称
         */
        TextView tv_name;
        /**
         * 列表分类名称
         */
        TextView tv_name_explain1;
        TextView tv_name_explain2;
        TextView tv_name_explain3;
        TextView tv_name_explain4;
        TextView tv_name_explain5;
        /**
         * 分类图片
         */
        ImageView ivIcon;

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) // 点击返回键
        {
            // On back, GrouponActivity is started and this activity is finished; the key event is
            // still passed to the superclass afterwards.
            Intent intent = new Intent();
            intent.setClass(CategoryFirstActivity.this, GrouponActivity.class);
            startActivity(intent);
            CategoryFirstActivity.this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }

}
