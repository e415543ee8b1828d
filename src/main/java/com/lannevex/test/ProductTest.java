/*
 * Declares an Android test case that contains no test methods.
 */
package com.lannevex.test;

import android.test.AndroidTestCase;

public class ProductTest extends AndroidTestCase{
}
