/*
 * Android test case whose only test method is empty and checks nothing.
 */
package com.lannevex.test;

import android.test.AndroidTestCase;

public class ProductListTest extends AndroidTestCase
{
	
	private static final String TAG = "ProductListTest";
	
    public void testGetCategoryFirst(){
    }

}
