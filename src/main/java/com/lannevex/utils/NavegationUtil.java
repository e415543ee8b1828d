/*
 * Binds the navigation bar's back area, title and function views from the given activity; tapping
 * the back area finishes that activity.
 */
package com.lannevex.utils;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solveren.R;

public class NavegationUtil {

    public TextView tvTitle;
    public RelativeLayout tvBack;
    public TextView tvFunction;

    /**
     * Call this after the activity's content view is set; otherwise findViewById finds nothing and
     * the fields stay null.
     */
    public void init(final Activity activity) {
        tvBack = (RelativeLayout) activity.findViewById(R.id.rl_navigation_back);
        if (tvBack != null) {
            tvBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.finish();
                }
            });
        }
        tvTitle = (TextView) activity.findViewById(R.id.tv_navigation_name);
        tvFunction = (TextView) activity.findViewById(R.id.tv_navigation_function);
    }

    public void setTitle(String title) {
        // Does nothing if init was not called or the layout lacks the title view.
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }
}
