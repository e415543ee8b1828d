package com.solveren.fragment;

import android.support.v4.app.Fragment;

/**
 * 侧滑菜单布局中 R.id.container 的占位页（MainActivity.initMenu 放入），本身不显示内容。
 */
public class MainTabContainerFragment extends Fragment {
}
