package com.solveren.activity;

import com.solveren.taobao.GetCodeActivity;

/**
 * 旧登录页（taobao.LoginActivity）的注册入口：与新登录页的注册是同一流程，见 GetCodeActivity
 */
public class RegisterActivit extends GetCodeActivity {
}
