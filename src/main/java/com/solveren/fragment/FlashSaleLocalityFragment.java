/*
 * Shows a flash-sale screen with a title bar, an ad banner area, and three tabbed, swipeable lists
 * of brand sales. queryBrandList posts a signed request when the view is created, when the
 * fragment is shown again, and when a tab is selected. Its success handler splits the returned
 * items by status into the three list adapters and then refreshes the tab pager. The banner path
 * (initBanner, the loop adapter, the page listener and the ROLL handler) shares adList, the dot
 * views in llPoints, previousPosition and the isBannerReady and hasBanner flags.
 */
package com.solveren.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solveren.R;
import com.solveren.adapter.BrandFlashSaleAdapter;
import com.solveren.adapter.IndicatorAdapter;
import com.solveren.adapter.InfiniteLoopViewPagerAdapter;
import com.solveren.bean.AdInfo;
import com.solveren.bean.BrandFlashSaleInfo;
import com.solveren.bean.ReturnListInfo;
import com.solveren.http.HttpRequestClient;
import com.solveren.http.JsonResponseHandleWithDialog;
import com.solveren.ui.InterBrowserActivity;
import com.solveren.util.GloableParams;
import com.solveren.util.TitleUtil;
import com.solveren.widget.InfiniteLoopViewPager;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class FlashSaleLocalityFragment extends BaseFragment{
	private TabPageIndicator sortIndicator;
	private IndicatorAdapter sortAdapter;
	private TitleUtil titleUtil;
    private TextView functionTv;
	private InfiniteLoopViewPager mViewPager;// 广告列表
	private LinearLayout llPoints; // 原点布局
	/**
	 * Keeps the latest dragging or settling state, which the idle branch of MyOnPageChangeListener
	 * compares with SCROLL_STATE_DRAGGING.
	 */
	private int lastState;
	private static boolean isOne = true;
	private RelativeLayout rlBanner;

	private int sleepTime = 3000;// 广告幻灯间隔时间
	/**
	 * Index of the dot that is currently enabled; it starts at 0 to match initBanner enabling the
	 * first dot.
	 */
	private int previousPosition = 0;
	private static final int ROLL = 99;
	/**
	 * On each ROLL message the banner advances one page, but only once initBanner has set
	 * isBannerReady. The next ROLL is queued after sleepTime (3000 ms) only while the inherited
	 * isRun is true, isDown is false and hasBanner is true.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ROLL:
                if(isBannerReady)
				    mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
				if (isRun && !isDown && hasBanner) {
					sendEmptyMessageDelayed(ROLL, sleepTime);
				}
				break;
			}
		}
	};
	public ViewPager vpGroupons;
	private ArrayList<View> views = new ArrayList<View>();
	ArrayList<BrandFlashSaleInfo> tmpList = new ArrayList<BrandFlashSaleInfo>();
	private ArrayList<String> sortList = new ArrayList<String>();
	private List<BrandFlashSaleInfo> brandList = new ArrayList<BrandFlashSaleInfo>();
    private List<AdInfo> adList = new ArrayList<AdInfo>();
    /**
     * Stays false until initBanner has attached the loop adapter, so ROLL never pages an
     * unprepared pager.
     */
    private boolean isBannerReady = false;
    /**
     * initBanner clears this when adList is empty, which stops ROLL from rescheduling itself.
     */
    private boolean hasBanner = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_flash_sale_locality, null);
	}

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // The first load passes tab 0; pos is only forwarded to updateViewpager.
        queryBrandList(0);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads whenever the fragment becomes visible again after being hidden, so the lists
        // show current sale statuses.
        if(!hidden){
            queryBrandList(0);
        }
    }

	private void initView(View view){
        titleUtil = new TitleUtil();
        titleUtil.init(view);
        titleUtil.setTitle(getString(R.string.flash_sale_text));
        functionTv= (TextView) view.findViewById(R.id.tv_title_function);
        ImageView backIv=(ImageView)view.findViewById(R.id.iv_title_back);
        backIv.setVisibility(View.GONE);

        functionTv.setVisibility(View.GONE);
		rlBanner = (RelativeLayout) view.findViewById(R.id.ads_rl);
		mViewPager = (InfiniteLoopViewPager) view.findViewById(R.id.ads_viewpager);
		llPoints = (LinearLayout) view.findViewById(R.id.points_ll);

		vpGroupons = (ViewPager) view.findViewById(R.id.list_viewpager);
		sortIndicator = (TabPageIndicator) view.findViewById(R.id.sort_indicator);

		sortList.add("正在进行");
		sortList.add("最后疯抢");
		sortList.add("即将开抢");
		// Builds one ListView per tab title, each with an adapter that starts with null data.
		// views index i must match sortList index i, because onSuccess pairs them by index.
		for (int i = 0; i < 3; i++) {
            ListView lv = (ListView) View.inflate(getActivity(), R.layout.listview_groupon, null);
            BrandFlashSaleAdapter adapter=new BrandFlashSaleAdapter(getActivity(),null,getDeviceDisplay());
            lv.setAdapter(adapter);
			views.add(lv);
		}
		sortAdapter = new IndicatorAdapter(views, sortList);
		vpGroupons.setAdapter(sortAdapter);
		sortIndicator.setViewPager(vpGroupons);
		sortIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {// 当页面切换到目标页面后才被触发
                // Selecting any tab reloads all three lists, not only the selected one.
                queryBrandList(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {// 滑动页面时被触发
			}

			@Override
			public void onPageScrollStateChanged(int state) {// 页面状态改变时被触发
			}
		});
	}

    /**
     * The same three parameters go into both map and params, and sign is computed from map alone.
     * Any parameter added to params must also go into map to be covered by the signature.
     */
    private void queryBrandList(final int pos){
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("session", GloableParams.session);
        map.put("client", "all");
        map.put("num", 100);
        RequestParams params = new RequestParams();
        params.put("session", GloableParams.session);
        params.put("client", "all");
        params.put("num", 100);
        params.put("sign", HttpRequestClient.getSignValue(map));
        HttpRequestClient.getAsyncHttpClient().post("https://api.shop.example/openapi/appflash/flash_act_list", params, new JsonResponseHandleWithDialog<ReturnListInfo<BrandFlashSaleInfo>>(getActivity(), true, true){

            @Override
            public void onSuccess(int arg0, Header[] arg1, String arg2, ReturnListInfo<BrandFlashSaleInfo> response) {
                // When handleError returns false, the handler returns at once and leaves the lists
                // untouched.
                if (!handleError(getActivity(), response)) {
                    return;
                }
                if(response!=null&&response.info!=null){
                    // Tab i gets status sortList.size()-i-1. With three tabs, tab 0 shows status
                    // 2, tab 1 shows status 1 and tab 2 shows status 0.
                    for (int i=0;i<sortList.size();i++) {
                        ListView lv=(ListView) views.get(i);
                        BrandFlashSaleAdapter adapter=(BrandFlashSaleAdapter) lv.getAdapter();
                        // 标签顺序与状态值顺序相反
                        adapter.refreshData(filterList(response,sortList.size()-i-1));
                    }
                    updateViewpager(pos);
                }
            }

            // Returns a new list of the items whose status equals the given value, keeping their
            // response order. Any status other than 0, 1 or 2 yields an empty list. The caller has
            // already checked that response.info is non-null.
            private List<BrandFlashSaleInfo> filterList(ReturnListInfo<BrandFlashSaleInfo> response, int status) {
                List<BrandFlashSaleInfo> temList = new ArrayList<BrandFlashSaleInfo>();
                temList.clear();
                switch (status) {
                    case 0:
                        for (BrandFlashSaleInfo info : response.info) {
                            if (info.status == 0) {
                                temList.add(info);
                            }
                        }
                        break;
                    case 1:
                        for (BrandFlashSaleInfo info : response.info) {
                            if (info.status == 1) {
                                temList.add(info);
                            }
                        }
                        break;
                    case 2:
                        for (BrandFlashSaleInfo info : response.info) {
                            if (info.status == 2) {
                                temList.add(info);
                            }
                        }
                        break;
                    default:
                        break;
                }
                return temList;
            }
        });
    }

    //模拟视图
    private List<AdInfo> testData(){
        // Builds a one-entry ad list where only link is set; type and info stay unset.
        List<AdInfo> adList=new ArrayList<AdInfo>();
        AdInfo info=new AdInfo();
        info.link="http://img.sootuu.com/Exchange/2009-11/20091120233536281.jpg";
        adList.add(info);
        return adList;
    }

	/**
	 * Passes the same views and titles back to IndicatorAdapter and redraws the tab strip; pos is
	 * not read.
	 */
	private void updateViewpager(int pos) {
		sortAdapter.refreshData(views, sortList);
		sortIndicator.notifyDataSetChanged();
	}


    /**
     * An empty or null adList leaves the banner hidden and clears hasBanner. Otherwise it shows
     * the banner, adds one disabled 20x20 dot with a 20 px left margin for each ad, and enables
     * the first dot. That dot always exists, because the early return guarantees at least one ad.
     * It then wraps MyLoopViewPagerAdatper in the infinite-loop adapter together with myHandler,
     * and sets isBannerReady last.
     */
    private void initBanner(){
        if(adList==null||adList.size()==0){
            hasBanner=false;
            return;
        }else{
            rlBanner.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < adList.size(); i++) {
            View view = new View(getActivity());
            view.setBackgroundResource(R.drawable.point_background);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(20, 20);
            lp.leftMargin = 20;
            view.setLayoutParams(lp);
            view.setEnabled(false);
            llPoints.addView(view);
        }
        llPoints.getChildAt(0).setEnabled(true);// 默认显示第一个位置的原点
        InfiniteLoopViewPagerAdapter pagerAdapter = new InfiniteLoopViewPagerAdapter(new MyLoopViewPagerAdatper());
        mViewPager.setInfinateAdapter(this, myHandler, pagerAdapter);
        mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        isBannerReady=true;
    }

	/**
	 * Provides one page per ad (zero when adList is null); looping is left to the
	 * InfiniteLoopViewPagerAdapter wrapper.
	 */
	private class MyLoopViewPagerAdatper extends PagerAdapter {

		public int getCount() {
			return adList == null ? 0 : adList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == (View) object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// Each page is an ImageView sized to full width and the pager's current height. A tap
			// opens InterBrowserActivity with the ad's info as the "url" extra, but only when the
			// ad's type contains "url".
			ImageView mImageView = new ImageView(getActivity());
			mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
			mImageView.setLayoutParams(new AbsListView.LayoutParams(-1, mViewPager.getHeight()));
			mImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.i("getType", adList.get(position).type);
					if (adList.get(position).type.contains("url")) {
						Intent intent = new Intent();
						intent.setClass(getActivity(), InterBrowserActivity.class);
						intent.putExtra("url", adList.get(position).info);
						startActivity(intent);
					}
				}
			});
			imageLoader.displayImage(adList.get(position).link, mImageView, GloableParams.optionsIN_SAMPLE, new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String imageUri, View view) {

				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    //设置banner高度为屏幕高度的7/33
					mViewPager.post(new Runnable() {
						@Override
						public void run() {
							rlBanner.setLayoutParams(new AbsListView.LayoutParams(-1, (int) (getDeviceDisplay().heightPixels * 7 / 33)));
						}
					});
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {

				}
			});
			// The ImageView itself is returned as the page key, which is what the identity check
			// in isViewFromObject expects.
			container.addView(mImageView, 0);
			return mImageView;
		}

	}

	/**
	 * The three constants hold the same values as ViewPager's scroll states. The parameter of
	 * onPageScrollStateChanged carries a state, despite being named position.
	 */
	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		public static final int SCROLL_STATE_DRAGGING = 1;

		public static final int SCROLL_STATE_IDLE = 0;

		public static final int SCROLL_STATE_SETTLING = 2;

		public void onPageScrollStateChanged(int position) {
			switch (position) {
			case SCROLL_STATE_IDLE:
				if (SCROLL_STATE_DRAGGING == lastState) {

					// When a drag ends, the pager jumps without animation from the last index to
					// 0, or from 0 to adList.size(). With 3 ads, item 2 jumps to 0 and item 0
					// jumps to 3.
					if (mViewPager.getCurrentItem() == adList.size() - 1) {
						mViewPager.setCurrentItem(0);
					} else if (mViewPager.getCurrentItem() == 0) {
						mViewPager.setCurrentItem(adList.size());
					}

				}
				break;

			case SCROLL_STATE_DRAGGING:
			case SCROLL_STATE_SETTLING:
				lastState = position;
				break;
			}

		}

		public void onPageSelected(int position) {
			// Maps the pager's page number onto a dot index: with 3 ads, page 4 selects dot 1. The
			// previous dot is disabled before the new one is enabled, and the new index is then
			// saved.
			position = position % adList.size(); // 显示对应的点

			llPoints.getChildAt(previousPosition).setEnabled(false);
			llPoints.getChildAt(position).setEnabled(true);

			previousPosition = position;
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

	}
}
