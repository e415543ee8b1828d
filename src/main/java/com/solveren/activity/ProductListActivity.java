/*
 * Shows a paged, sortable product list with filter panels for category, sales count and price, or
 * shows search results passed in the launching intent. Each load runs in an AsyncTask: the
 * background step fetches one page into products, then the UI step turns it into display rows
 * through optimizeProducts and updates two parallel lists. optimizedProducts drives the adapter's
 * rows and productsData serves item clicks, so both must be cleared and appended together. The
 * flags page, orderBy, isSearch, isLoading and hasMoreData are shared by the scroll listener, the
 * sort and category handlers and both loaders. Back navigation depends on fromWhere, which is read
 * from GloableParams once in onCreate.
 */
package com.solveren.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lannevex.constant.GloableParams;
import com.lannevex.myadapter.CategoryAdapter;
import com.lannevex.myadapter.SubCategoryAdapter;
import com.lannevex.utils.CheckNetWorkStateUtil;
import com.lannevex.view.manager.BottomManager;
import com.solveren.R;
import com.solveren.bean.CategoryFirst;
import com.solveren.bean.OptimizedProduct;
import com.solveren.bean.Product;
import com.solveren.engine.impl.CategoryFirstEngineImpl;
import com.solveren.engine.impl.ProductListEngineImpl2;
import com.solveren.load.view.PredicateLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductListActivity extends BaseActivity implements View.OnClickListener{
	protected static final String TAG = "ProductListActivity";
	
	//控件
	private ListView lvProductlist,lvCategory,lvSubCategory;
	private ProgressBar progressbar;
	
	private LinearLayout llBtnCategory,llBtnSalesnum,llBtnPrice,llCategoryBottom;
	private RelativeLayout rlBack,rlSearch;
	
	private LinearLayout llCategory,llSalesnum,llPrice;
	private ImageView ivCategory,ivSalesnum,ivPrice;
	private ImageView ivCategoryExpand,ivSalesnumExpand,ivPriceExpand;
	
	private View vCategoryBottom,vSalesnumBottom,vPriceBottom;
	
	private TextView tvSalesnumAsc,tvSalesnumDesc;
	private TextView tvPriceAsc,tvPriceDesc;
	private TextView tvTitle;
	
	private View loadMoreView;
	
	//商品列表
	private List<Product> products,productsData;
	/**
	 * Rows ready for display, built from products by optimizeProducts; its order must match
	 * productsData position by position, because a click looks up productsData at the row index.
	 */
	private List<OptimizedProduct> optimizedProducts;
	//分类
	private ArrayList<CategoryFirst> subCategoriesData,categories;
	
	//标记
	private String orderBy,fromWhere,fistcategoryName;
	/**
	 * One-based page number sent to the engine; reset to 1 for every fresh load and incremented
	 * before each load-more request.
	 */
	private int page;
	/**
	 * At most one of these three panel flags is true at a time, because opening a panel through
	 * its toggle closes the other two first.
	 */
	private boolean isOpenCategory,isOpenSalesnum,isOpenPrice;
	/**
	 * isLoading blocks a second request while one is running; hasMoreData becomes false once a
	 * page comes back empty, which stops scroll paging; isSearch selects which engine call fetches
	 * pages.
	 */
	private boolean hasMoreData,isLoading,isSearch;
	
	//业务类
	private ProductListEngineImpl2 engineImpl2;
	private MyProductAdapter myProductAdapter;
	private SubCategoryAdapter subCategoryAdapter;
	private CategoryAdapter categoryAdapter;
	
	private Typeface face;
	
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_productlist);
		
		hasMoreData=true;
		products=new ArrayList<Product>();
		productsData=new ArrayList<Product>();
		optimizedProducts=new ArrayList<OptimizedProduct>();
		subCategoriesData=new ArrayList<CategoryFirst>();
		categories=new ArrayList<CategoryFirst>();
		
		engineImpl2=new ProductListEngineImpl2();
		page=1;
		orderBy="buy_w_count desc";
		
		face=Typeface.createFromAsset(getAssets(), "fonts/Brandon_light.otf");
		
		// setupView must run before the first load, because the loaders and getSearchData use the
		// adapter and views it creates.
		setupView();
		
		intent=getIntent();
		Bundle bundle=intent.getExtras();
		if(bundle!=null){
			isSearch=true;
		}else{
			isSearch=false;
		}
		fromWhere=GloableParams.fromWhere;
		
		if(isSearch){
			getSearchData();
		}else{
			loadData();
		}
		
		initCategory();
		
		addListener();
	}
	
	private void initCategory() {
		//建立分类信息,ID
		AsyncTask<Void,Void,Void> task = new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				// Category lists are cached in UILApplication; the service is called only when the
				// cached top-level list is empty.
				categories=(ArrayList<CategoryFirst>) UILApplication.getFirstList();
				if(categories.size()==0){
					CategoryFirstEngineImpl categoryFirstEngineImpl=new CategoryFirstEngineImpl();
					List<CategoryFirst> cfList=categoryFirstEngineImpl.getServiceCFList();
					UILApplication.setCfList(cfList);
					
					for (int i = 0; i < cfList.size(); i++) {
						// Entries whose pid is "0" are the top-level categories; the full list is
						// cached too, so getSecondList can later answer by parent id.
						if("0".equals(cfList.get(i).getPid())){
							categories.add(cfList.get(i));
						}
					}
					UILApplication.setFirstList(categories);
				}
				
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// Runs on the UI thread, so the adapters are created only after the category data
				// exists.
				categoryAdapter = new CategoryAdapter(categories, ProductListActivity.this);
				lvCategory.setAdapter(categoryAdapter);
				
				//加载二级分类数据	
				subCategoriesData.clear();
				if(categories.size()>0){
					subCategoriesData.addAll(UILApplication.getSecondList(categories.get(0).getCat_id()));
					// A synthetic "全部商品" entry is put at index 0 with the parent's own cat_id, so
					// picking it loads the whole top-level category rather than one child.
					CategoryFirst categoryAll = new CategoryFirst();
					categoryAll.setCat_name("全部商品");
					categoryAll.setCat_id(categories.get(0).getCat_id());
					subCategoriesData.add(0, categoryAll);
					// Kept so that choosing the index 0 entry can use the parent's name as the
					// title.
					fistcategoryName=categories.get(0).getCat_name();
				}
				subCategoryAdapter = new SubCategoryAdapter(subCategoriesData,ProductListActivity.this);
				lvSubCategory.setAdapter(subCategoryAdapter);	
			}
		};
		task.execute();
		
	}

	private void categoryToggle(){
		// Closing the panel resets its icons and flag only; opening it also closes whichever other
		// panel is open. Those nested calls take their closing branch, so the toggles never
		// recurse more than one level.
		if(isOpenCategory){
			ivCategoryExpand.setVisibility(View.INVISIBLE);
			ivCategory.setImageResource(R.drawable.arrow_up);
			llCategory.setVisibility(View.GONE);
			isOpenCategory=false;
		}else{
			llCategory.setVisibility(View.VISIBLE);
			ivCategoryExpand.setVisibility(View.VISIBLE);
			ivCategory.setImageResource(R.drawable.arrow_down);
			if(isOpenSalesnum)salesnumToggle();
			if(isOpenPrice)priceToggle();
			isOpenCategory=true;
		}
	}
	
	private void salesnumToggle(){
		if(isOpenSalesnum){
			ivSalesnumExpand.setVisibility(View.INVISIBLE);
			ivSalesnum.setImageResource(R.drawable.arrow_up);
			llSalesnum.setVisibility(View.GONE);
			isOpenSalesnum=false;
		}else{
			llSalesnum.setVisibility(View.VISIBLE);
			ivSalesnumExpand.setVisibility(View.VISIBLE);
			ivSalesnum.setImageResource(R.drawable.arrow_down);
			if(isOpenPrice)priceToggle();
			if(isOpenCategory)categoryToggle();
			isOpenSalesnum=true;
		}
	}
	
	private void priceToggle(){
		if(isOpenPrice){
			ivPriceExpand.setVisibility(View.INVISIBLE);
			ivPrice.setImageResource(R.drawable.arrow_up);
			llPrice.setVisibility(View.GONE);
			isOpenPrice=false;
		}else{
			llPrice.setVisibility(View.VISIBLE);
			ivPriceExpand.setVisibility(View.VISIBLE);
			ivPrice.setImageResource(R.drawable.arrow_down);
			if(isOpenSalesnum)salesnumToggle();
			if(isOpenCategory)categoryToggle();
			isOpenPrice=true;
		}
	}
	
	/**
	 * Looks up every view once; the load-more footer must be added before setAdapter so the
	 * ListView shows it below the products.
	 */
	private void setupView() {
		rlBack=(RelativeLayout) findViewById(R.id.rl_back_productlist);
		rlSearch=(RelativeLayout) findViewById(R.id.rl_search_productlist);
		lvProductlist=(ListView) findViewById(R.id.lv_productlist_productlist);
		progressbar = (ProgressBar) findViewById(R.id.pb_productlist);
		
		llBtnCategory=(LinearLayout) findViewById(R.id.ll_btn_category_productlist);
		llBtnSalesnum=(LinearLayout) findViewById(R.id.ll_btn_salesnum_productlist);
		llBtnPrice=(LinearLayout) findViewById(R.id.ll_btn_price_productlist);
		
		llCategory=(LinearLayout) findViewById(R.id.ll_category_productlist);
		llSalesnum=(LinearLayout) findViewById(R.id.ll_salesnum_productlist);
		llPrice=(LinearLayout) findViewById(R.id.ll_price_productlist);
		
		ivCategory=(ImageView) findViewById(R.id.iv_category_productlist);
		ivSalesnum=(ImageView) findViewById(R.id.iv_salesnum_productlist);
		ivPrice=(ImageView) findViewById(R.id.iv_price_productlist);
		
		ivCategoryExpand=(ImageView) findViewById(R.id.iv_category_expand_productlist);
		ivSalesnumExpand=(ImageView) findViewById(R.id.iv_salesnum_expand_productlist);
		ivPriceExpand=(ImageView) findViewById(R.id.iv_price_expand_productlist);
		
		vCategoryBottom=findViewById(R.id.v_categorybottom_productlist);
		vSalesnumBottom=findViewById(R.id.v_salesnumbottom_productlist);
		vPriceBottom=findViewById(R.id.v_pricebottom_productlist);
		
		tvSalesnumAsc=(TextView) findViewById(R.id.tv_salesnum_asc_productlist);
		tvSalesnumDesc=(TextView) findViewById(R.id.tv_salesnum_desc_productlist);
		
		tvPriceAsc=(TextView) findViewById(R.id.tv_price_asc_productlist);
		tvPriceDesc=(TextView) findViewById(R.id.tv_price_desc_productlist);
		
		lvCategory=(ListView) findViewById(R.id.lv_category_productlist);
		lvSubCategory=(ListView) findViewById(R.id.lv_subcategory_productlist);
		
		tvTitle=(TextView) findViewById(R.id.tv_title_productlist);
		
		llCategoryBottom=(LinearLayout) findViewById(R.id.ll_category_bottom);
		
		loadMoreView=getLayoutInflater().inflate(R.layout.listview_footer, null);
		
		lvProductlist.addFooterView(loadMoreView);
		myProductAdapter = new MyProductAdapter();
		lvProductlist.setAdapter(myProductAdapter);
	}

	/**
	 * Reads the "searchData" extra from the stored intent, so onNewIntent must replace intent
	 * before calling this; an empty result shows a toast and leaves the current list in place.
	 */
	public void getSearchData(){
		ArrayList<Product> searchData=intent.getParcelableArrayListExtra("searchData");
		if(searchData.size()==0){
			Toast.makeText(getApplicationContext(), "亲,没有搜到相关信息哦!",Toast.LENGTH_LONG).show();
		}else{
			optimizedProducts.clear();
			optimizeProducts(searchData);
			productsData.clear();
			productsData.addAll(searchData);
			myProductAdapter.notifyDataSetChanged();
			lvProductlist.setSelection(0);
		}
	}
	
	/**
	 * Appends one display row per product to optimizedProducts; callers that want a fresh list
	 * clear it first. Prices are parsed and formatted to two decimals, so "12.5" becomes "12.50"
	 * and a null or empty price becomes "0.00".
	 */
	private void optimizeProducts(List<Product> products) {
		for(Product product:products){
			String id=product.getProduct_id();
			String name=product.getName();
			String picUrl=product.getImage_default_url();
			Double sp=0.0;
			String price=product.getSalse_price();
			if(price!=null && !price.equals("")){
				sp=Double.parseDouble(price);
			}
			price=String.format("%.2f", sp);
			Double mp=0.0;
			String mktPrice=product.getMktprice();
			if(mktPrice!=null && !mktPrice.equals("")){
				mp=Double.parseDouble(mktPrice);
			}
			mktPrice=String.format("%.2f", mp);
			String discount="";
			if(!mktPrice.equals("0.0")){
				// The discount is the sale price over the market price, times ten; for example 45
				// and 60 give 45/60*10 = "7.50", shown as "7.50折".
				discount=String.format("%.2f", sp/mp*10);
			}
			ArrayList<String> tags=new ArrayList<String>();
			if(product.getPromotion_tags() !=null && !product.getPromotion_tags().equals("")){
				String tagStr=product.getPromotion_tags();
				try {
					// Tags arrive as a JSON array of objects with a tag_name field; if parsing
					// fails the stack trace is printed and any tags read before the failure are
					// kept.
					JSONArray tagArray=new JSONArray(tagStr);
					int lens=tagArray.length();
					for (int t = 0; t < lens; t++) {
						JSONObject tagObj=tagArray.getJSONObject(t);
						String tag=tagObj.getString("tag_name");
						tags.add(tag);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			OptimizedProduct optimizedProduct=new OptimizedProduct(id, name, price, mktPrice, discount, tags, picUrl);
			optimizedProducts.add(optimizedProduct);
		}
	}

	private void addListener() {
		rlSearch.setOnClickListener(this);
		
		llBtnCategory.setOnClickListener(this);
		llBtnSalesnum.setOnClickListener(this);
		llBtnPrice.setOnClickListener(this);
		llCategoryBottom.setOnClickListener(this);
		vCategoryBottom.setOnClickListener(this);
		
		vSalesnumBottom.setOnClickListener(this);
		vPriceBottom.setOnClickListener(this);
		
		tvSalesnumAsc.setOnClickListener(this);
		tvSalesnumDesc.setOnClickListener(this);
		tvPriceAsc.setOnClickListener(this);
		tvPriceDesc.setOnClickListener(this);
		
		lvProductlist.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Fires when the last visible row reaches the end of the list, footer included;
				// with 20 products plus the footer, totalItemCount is 21, so first 15 plus 6
				// visible triggers page 2. The isLoading check stops repeated scroll events from
				// starting overlapping requests.
				if((firstVisibleItem+visibleItemCount)==totalItemCount
						&& totalItemCount!=0
						&& !isLoading
						&& hasMoreData){
					page++;
					loadMoreData();//加载更多数据
				}
			}
		});
		
		lvProductlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The footer occupies the position just after the last product, so a click there
				// equals productsData.size() and is ignored.
				if(position!=productsData.size()){
					Product product = productsData.get(position);
					String product_id=product.getProduct_id();
					// The chosen product travels to the detail screen through GloableParams
					// fields, not through the intent.
					GloableParams.product_id=product_id;
					String image_default_url=product.getImage_default_url();
					GloableParams.image_default_url=image_default_url;
					GloableParams.productList=product;
					Intent intent=new Intent(ProductListActivity.this,ProductDetailsActivity.class);
					startActivity(intent);
				}
			}
		});
		
		/**
		 * 分类列表选中监听器
		 */
		lvCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Marks the tapped top-level category as highlighted and rebuilds the sub-category
				// list for it, again with the "全部商品" entry first; no products are loaded until a
				// sub-category is chosen.
				categoryAdapter.currentIndex=position;
				categoryAdapter.notifyDataSetChanged();
				
				fistcategoryName=categories.get(position).getCat_name();
				
				subCategoriesData.clear();
				subCategoriesData.addAll(UILApplication.getSecondList(categories.get(position).getCat_id()));
				CategoryFirst categoryAll = new CategoryFirst();
				categoryAll.setCat_name("全部商品");
				categoryAll.setCat_id(categories.get(position).getCat_id());
				subCategoriesData.add(0, categoryAll);
				subCategoryAdapter.notifyDataSetChanged();
				
			}
		});
		
		/**
		 * 子分类列表选中监听器
		 */
		lvSubCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Choosing a sub-category sets the global cat_id arguments and title, then returns
				// to non-search mode with the default sort and page 1 before reloading and closing
				// the panel.
				CategoryFirst subCate=subCategoriesData.get(position);

				GloableParams.productListIdArg="cat_id";
				GloableParams.productListId=subCate.getCat_id();
				
				if(position==0){
					GloableParams.cat_name=fistcategoryName;
				}else{
					GloableParams.cat_name=subCate.getCat_name();
				}
				tvTitle.setText(GloableParams.cat_name);
				
				isSearch=false;
				orderBy="buy_w_count desc";
				page=1;
				loadData();
				categoryToggle();
			}
		});
		
		rlBack.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View v) {
				// Returns to the screen named by fromWhere, starting it explicitly and finishing
				// this one; any other fromWhere value leaves the click with no effect.
				if(fromWhere.equals("CategorySecondActivity")){
					Intent intent=new Intent(ProductListActivity.this,CategorySecondActivity.class);
					GloableParams.goWhere=CategorySecondActivity.class;
					startActivity(intent);
					ProductListActivity.this.finish();
				}else if(fromWhere.equals("CategoryFirstActivity")){
					Intent intent=new Intent(ProductListActivity.this,CategoryFirstActivity.class);
					GloableParams.goWhere=CategoryFirstActivity.class;
					startActivity(intent);
					ProductListActivity.this.finish();
				}else if(fromWhere.equals("HomeAcitvity")){
					Intent intent=new Intent(ProductListActivity.this,HomeAcitvity.class);
					GloableParams.goWhere=CategoryFirstActivity.class;
					startActivity(intent);
					ProductListActivity.this.finish();
				}else if(fromWhere.equals("GrouponActivity")){
					Intent intent=new Intent(ProductListActivity.this,GrouponActivity.class);
					GloableParams.goWhere=CategoryFirstActivity.class;
					startActivity(intent);
					ProductListActivity.this.finish();
				}
			}
		});
	}
	
	/**
	 * Appends the next page under the current rows and shows the footer while the request runs;
	 * page must already be advanced by the caller.
	 */
	protected void loadMoreData() {
		AsyncTask<Void, Void, Void> task=new AsyncTask<Void, Void, Void>() {

			@Override
			protected void onPreExecute() {
				loadMoreView.setVisibility(View.VISIBLE);
				isLoading=true;
			}
			
			@Override
			protected Void doInBackground(Void... params) {
				if(isSearch){
					products = engineImpl2.getOrderByScontentProductList(page, orderBy);
				}else{
					products = engineImpl2.getProductList(page, orderBy);
				}
				return null;
			}
			
			@Override
			protected void onPostExecute(Void result) {
				// A null or empty page means the end of the results, which turns off further
				// scroll paging; the footer is hidden and isLoading cleared in either case.
				if(products==null || products.size()==0){
					hasMoreData=false;
				}else{
					hasMoreData=true;
					optimizeProducts(products);
					productsData.addAll(products);
					myProductAdapter.notifyDataSetChanged();
				}
				loadMoreView.setVisibility(View.GONE);
				isLoading=false;
				super.onPostExecute(result);
			}
			
		};
		task.execute();
	}

	/**
	 * Replaces the whole list with the current page, showing the progress bar meanwhile; callers
	 * set page and orderBy first.
	 */
	private void loadData() {
		AsyncTask<Void, Void, Void> task=new AsyncTask<Void, Void, Void>() {

			@Override
			protected void onPreExecute() {
				progressbar.setVisibility(View.VISIBLE);
				isLoading=true;
			}
			
			@Override
			protected Void doInBackground(Void... params) {
				if(isSearch){
					products = engineImpl2.getOrderByScontentProductList(page, orderBy);
				}else{
					products = engineImpl2.getProductList(page, orderBy);
				}
				return null;
			}
			
			@Override
			protected void onPostExecute(Void result) {
				// An empty page stops paging but leaves the rows already shown; in both cases the
				// list scrolls back to the top.
				if(products.size()==0){
					hasMoreData=false;
				}else{
					hasMoreData=true;
					optimizedProducts.clear();
					optimizeProducts(products);
					productsData.clear();
					productsData.addAll(products);
					myProductAdapter.notifyDataSetChanged();
				}
				lvProductlist.setSelection(0);
				progressbar.setVisibility(View.GONE);
				isLoading=false;
				super.onPostExecute(result);
			}
			
		};
		task.execute();
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// The title comes from the shared category name set by the sub-category handler or by
		// other screens, falling back to "商品列表" when it is null or empty.
		if(GloableParams.cat_name != null && !"".equals(GloableParams.cat_name)){
			tvTitle.setText(GloableParams.cat_name);
		}else{
			tvTitle.setText("商品列表");
		}
		GloableParams.goWhere=ProductListActivity.class;
		BottomManager instance = BottomManager.getInstance();
		instance.init(ProductListActivity.this);
		// Marks this screen as current for the bottom bar, which is set up with index 2, then runs
		// the network state check on every resume.
		instance.initBottom(2);
		
		CheckNetWorkStateUtil netWorkStateUtil=new CheckNetWorkStateUtil();
		netWorkStateUtil.checkNetWorkStateUtil(ProductListActivity.this);
	}
	
	/**
	 * 处理手机返回键事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes whichever filter panel is open and consumes the event; only with every
		// panel closed does it navigate according to fromWhere, after which the event still passes
		// to the superclass.
		if(KeyEvent.KEYCODE_BACK==keyCode){
			if(isOpenSalesnum){
				salesnumToggle();
				return true;
			}else if(isOpenPrice){
				priceToggle();
				return true;
			}else if(isOpenCategory){
				categoryToggle();
				return true;
			}
			if(fromWhere.equals("CategorySecondActivity")){
				Intent intent=new Intent(ProductListActivity.this,CategorySecondActivity.class);
				GloableParams.goWhere=CategorySecondActivity.class;
				startActivity(intent);
				ProductListActivity.this.finish();
			}else if(fromWhere.equals("CategoryFirstActivity")){
				Intent intent=new Intent(ProductListActivity.this,CategoryFirstActivity.class);
				GloableParams.goWhere=CategoryFirstActivity.class;
				startActivity(intent);
				ProductListActivity.this.finish();
			}else if(fromWhere.equals("HomeAcitvity")){
				Intent intent=new Intent(ProductListActivity.this,HomeAcitvity.class);
				GloableParams.goWhere=CategoryFirstActivity.class;
				startActivity(intent);
				ProductListActivity.this.finish();
			}else if(fromWhere.equals("GrouponActivity")){
				Intent intent=new Intent(ProductListActivity.this,GrouponActivity.class);
				GloableParams.goWhere=CategoryFirstActivity.class;
				startActivity(intent);
				ProductListActivity.this.finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override  
    protected void onNewIntent(Intent intent) {  
        super.onNewIntent(intent);  
        Log.i("run","newintent"); 
        Bundle bundle=intent.getExtras();
        // Must be stored before getSearchData, which reads its extras from this field.
        this.intent = intent;
		if(bundle!=null){
			isSearch=true;
			page=1;
			hasMoreData=true;
			getSearchData();
		}else{
			isSearch=false;
		}
    }  

	@Override
	public void onClick(View view) {
		switch(view.getId()){
			case R.id.rl_search_productlist:
				Intent intent=new Intent(ProductListActivity.this,HomeSearchActivity.class);
				startActivity(intent);
				break;
			case R.id.ll_btn_category_productlist:
				categoryToggle();
				break;
			case R.id.ll_btn_salesnum_productlist:
				salesnumToggle();
				break;
			case R.id.ll_btn_price_productlist:
				priceToggle();
				break;
			case R.id.v_categorybottom_productlist:
				categoryToggle();
				break;
			case R.id.tv_salesnum_asc_productlist:
				// Each sort option shows the progress bar at once, closes its panel, sets orderBy,
				// and restarts from page 1 so the list is rebuilt in the new order.
				progressbar.setVisibility(View.VISIBLE);
				salesnumToggle();
				orderBy="buy_w_count asc";
				page=1;
				loadData();
				break;
			case R.id.tv_salesnum_desc_productlist:
				progressbar.setVisibility(View.VISIBLE);
				salesnumToggle();
				orderBy="buy_w_count desc";
				page=1;
				loadData();
				break;
			case R.id.v_salesnumbottom_productlist:
				salesnumToggle();
				break;
			case R.id.tv_price_asc_productlist:
				progressbar.setVisibility(View.VISIBLE);
				priceToggle();
				orderBy="price asc";
				page=1;
				loadData();
				break;
			case R.id.tv_price_desc_productlist:
				progressbar.setVisibility(View.VISIBLE);
				priceToggle();
				orderBy="price desc";
				page=1;
				loadData();
				break;
			case R.id.v_pricebottom_productlist:
				priceToggle();
				break;
		}
	}
	
	
	/**
	 * Rows come from optimizedProducts alone; the footer view is added by the ListView outside
	 * this count.
	 */
	class MyProductAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return optimizedProducts==null?0:optimizedProducts.size();
		}

		@Override
		public Object getItem(int position) {
			return optimizedProducts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycles row views through ViewHodler so the child lookups happen only when a row is
			// first inflated.
			ViewHodler holder=null;
			if(convertView==null){
				convertView=View.inflate(getApplicationContext(), R.layout.product_list_item, null);
				holder=new ViewHodler();
				holder.product_small_pic=(ImageView) convertView.findViewById(R.id.siv_product_small_pic);
				holder.product_title=(TextView) convertView.findViewById(R.id.tv_product_title);
				holder.product_price=(TextView) convertView.findViewById(R.id.tv_product_price);
				holder.mkt_price=(TextView) convertView.findViewById(R.id.tv_old_price);
				holder.discount=(TextView) convertView.findViewById(R.id.tv_product_discount);
				holder.ll_deal_desc=(PredicateLayout) convertView.findViewById(R.id.ll_deals);
				convertView.setTag(holder);
			}else{
				holder=(ViewHodler) convertView.getTag();
			}
			
			OptimizedProduct optimizedProduct=optimizedProducts.get(position);
			
			//设置图片的显示数据
			ImageLoader.getInstance().displayImage(optimizedProduct.getPicUrl(),holder.product_small_pic,GloableParams.optionsIN_SAMPLE);
			
			holder.product_title.setText(optimizedProduct.getName());
			holder.product_price.setText(optimizedProduct.getPrice());
			holder.product_price.setTypeface(face);
			//显示原始价格
			String mktPrice=optimizedProduct.getMktPrice();
			String discount=optimizedProduct.getDiscount();
			holder.mkt_price.setText(mktPrice);
			holder.mkt_price.setTypeface(face);
			// The market price is struck through so it reads as the old price beside the sale
			// price.
			holder.mkt_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);   
			
			//显示折扣
			if("0.00".equals(mktPrice) || "10.00".equals(discount)){
				holder.discount.setVisibility(View.GONE);
			}else{
				holder.discount.setVisibility(View.VISIBLE);
				holder.discount.setText(discount+"折");
				holder.discount.setTypeface(face);
			}
			
			//显示商品特殊信息
			ArrayList<String> tags=optimizedProduct.getTags();
			
			if(tags.size()==0){
				holder.ll_deal_desc.setVisibility(View.GONE);
			}else{
				holder.ll_deal_desc.setVisibility(View.VISIBLE);
				// Recycled rows still hold the previous product's tag views, so they are removed
				// before the current tags are added.
				holder.ll_deal_desc.removeAllViews();
				
				for (int i = 0; i < tags.size(); i++) {
					String tag=tags.get(i);
					TextView tv1=new TextView(getApplicationContext());
					tv1.setBackgroundResource(R.drawable.text_back);
					tv1.setPadding(3, 2, 3, 2);
					tv1.setText(tag);
					tv1.setTextColor(Color.rgb(255, 255, 255));
					holder.ll_deal_desc.addView(tv1);
				}
			}
			
			return convertView;
		}
		
	}
	
	/**
	 * Holds one row's child views so getView can reuse them through the view tag.
	 */
	class ViewHodler{
		ImageView product_small_pic;//商品小图
		TextView product_title;//商品标题
		TextView product_price;//商品价格
		TextView mkt_price;//原价
		TextView discount;//折扣
		PredicateLayout ll_deal_desc;//商品特殊信息
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both onStop and onDestroy empty the image loader's memory cache and stop its pending
		// loads, so images are fetched again when rows are shown later.
		if(ImageLoader.getInstance()!=null){
			ImageLoader.getInstance().clearMemoryCache();//清除已经下载的图片信息
			ImageLoader.getInstance().stop();//停止加载图片
		}
	}
	@Override 
	protected void onStop() { 
		super.onStop();
		if(ImageLoader.getInstance()!=null){
			ImageLoader.getInstance().clearMemoryCache();//清除已经下载的图片信息
			ImageLoader.getInstance().stop();//停止加载图片
		}
	}
	
}
