package com.solveren.activity;

/**
 * 物流
 */
public class PhysicalDistributionActivity extends BaseActivity {

}
