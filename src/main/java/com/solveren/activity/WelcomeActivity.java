/*
 * Runs a welcome pager of four drawable pages with a start button that appears only on the last
 * page and leads to GrouponActivity. onCreate fills imageIds, finds the views, builds the adapter
 * and page listener, and then attaches the click listener. Each step in that order uses data or
 * views prepared by the one before it. The adapter makes one full-size ImageView per page, and the
 * page listener tracks the scroll state and the visible index. A Handler advances the pager one
 * page on a ROLL message while isBannerReady is true.
 */
package com.solveren.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannevex.utils.Logger;
import com.solveren.R;

public class WelcomeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Drawable ids in page order. The page listener uses its length to find the last page.
     */
    private int[] imageIds;
    private boolean isViewPageReady = false;
    private boolean hasBanner = true;
    private ViewPager vpWelcome;
    private static final int ROLL = 99;
    // 记录上一次点的位置
    private int previousPosition = 0;

    private int lastState;
    private TextView tvStart;
    private boolean isBannerReady = false;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_welcome);
        imageIds = new int[]{R.drawable.welcome_11361,
                R.drawable.welcome_11362, R.drawable.welcome_11363,R.drawable.welcome_11364
        };
        setupView();
        initViewPager();
        // 添加监听事件
        addListener();
    }

    private void setupView() {
        vpWelcome = (ViewPager) findViewById(R.id.vp_welcome);
        tvStart = (TextView) findViewById(R.id.tv_start);
    }

    /**
     * 初始化viewpager
     */
    private void initViewPager() {
        // The listener is registered only on this branch, so onPageSelected never runs with an
        // empty array, where position % 0 would throw.
        if (imageIds.length != 0) {
            WelcomeViewPagerAdatper pagerAdapter = new WelcomeViewPagerAdatper(imageIds);
            vpWelcome.setAdapter(pagerAdapter);
            vpWelcome.setOnPageChangeListener(new MyOnPageChangeListener());

            isViewPageReady = true;
        } else {
            hasBanner = false;
        }
    }

    /**
     * Its constants equal ViewPager's own scroll state values 0, 1 and 2.
     */
    private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        public static final int SCROLL_STATE_IDLE = 0;
        public static final int SCROLL_STATE_DRAGGING = 1;
        public static final int SCROLL_STATE_SETTLING = 2;

        @Override
        public void onPageScrollStateChanged(final int state) {
            // Idle (0) leaves lastState unchanged, so it keeps the last dragging or settling
            // state.
            switch (state) {
                case SCROLL_STATE_DRAGGING:
                case SCROLL_STATE_SETTLING:
                    lastState = state;
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(final int position) {
            final int count = imageIds.length;
            // With four images, position 3 gives index 3 = count - 1 and shows the start button,
            // while positions 0 to 2 hide it. INVISIBLE keeps the button's space in the layout.
            final int index = position % count;
            Logger.i("position", "position:" + index);

            // 只在最后一页显示开始按钮
            if (index != count - 1) {
                tvStart.setVisibility(View.INVISIBLE);
            } else {
                tvStart.setVisibility(View.VISIBLE);
            }

            previousPosition = index;
        }
    }

    /**
     * ROLL moves one page forward with animation only once isBannerReady is set; otherwise the
     * message is ignored.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case ROLL:
                    if (isBannerReady) {
                        vpWelcome.setCurrentItem(
                                vpWelcome.getCurrentItem() + 1, true);
                    }

                    break;

                default:
                    break;
            }
        }
    };

    private void addListener() {
        tvStart.setOnClickListener(this);

    }


    @Override
    public void onClick(final View v) {
        // Only tv_start has this listener. It opens GrouponActivity and finishes, so back from
        // there does not return to the welcome pages.
        switch (v.getId()) {
            case R.id.tv_start:
                final Intent intent = new Intent();
                intent.setClass(WelcomeActivity.this, GrouponActivity.class);
                startActivity(intent);
                WelcomeActivity.this.finish();
                break;
            default:
                break;
        }

    }

    private class WelcomeViewPagerAdatper extends PagerAdapter {

        private int[] imageIds;

        public WelcomeViewPagerAdatper(final int[] imageIds) {
            this.imageIds = imageIds;
        }

        @Override
        public int getCount() {
            // A null array yields zero pages rather than an exception.
            return imageIds == null ? 0 : imageIds.length;
        }

        @Override
        public boolean isViewFromObject(final View view, final Object object) {
            // instantiateItem returns the page view itself as the key, so an identity comparison
            // is enough.
            return view == object;
        }

        @Override
        public void destroyItem(final ViewGroup container, final int position,
                                final Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            final ImageView mImageView = new ImageView(WelcomeActivity.this);
            mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // Sized to the pager's width and height at the moment the page is created.
            mImageView.setLayoutParams(new AbsListView.LayoutParams(vpWelcome.getWidth(),
                    vpWelcome.getHeight()));
            mImageView.setImageResource(imageIds[position]);
            // Inserted at child index 0; destroyItem later removes this same view object.
            container.addView(mImageView, 0);

            return mImageView;
        }

    }


}
