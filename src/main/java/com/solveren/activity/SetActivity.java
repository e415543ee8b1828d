package com.solveren.activity;

import com.solveren.ui.SettingActivity;

/**
 * 设置页面：与 com.solveren.ui.SettingActivity 是同一个页面，代码在那里。
 */
public class SetActivity extends SettingActivity {
}
