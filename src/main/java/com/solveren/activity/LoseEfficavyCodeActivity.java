/*
 * Displays the expired-coupon layout and hands this activity to a NavegationUtil, which is kept in
 * a field and initialized right after the content view is set.
 */
package com.solveren.activity;

import android.os.Bundle;

import com.lannevex.utils.NavegationUtil;
import com.solveren.R;

/**              
 * @类名: LoseEfficavyCodeActivity.java
 * @描述: 优惠卷失效 活动界面
 */
public class LoseEfficavyCodeActivity extends BaseActivity {

	private NavegationUtil nau;//首页面页头、页尾事件处理类

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lose_efficavy_code);

        nau = new NavegationUtil();
        nau.init(this);
    }

}
