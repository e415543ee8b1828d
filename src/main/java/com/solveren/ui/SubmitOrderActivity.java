package com.solveren.ui;

/**
 * 提交订单后的订单页面：与 OrderDetailActivity 是同一个页面（都只接收 orderId），代码在那里。
 */
public class SubmitOrderActivity extends OrderDetailActivity {
}
