/*
 * Fetches the first-level category list from the engine implementation and logs each category's
 * name under the class tag; it asserts nothing, so it fails only if a call throws.
 */
package com.lannevex.test;

import android.test.AndroidTestCase;
import android.util.Log;

import com.solveren.bean.CategoryFirst;
import com.solveren.engine.impl.CategoryFirstEngineImpl;

import java.util.ArrayList;
import java.util.List;

public class CategoryFirstTest extends AndroidTestCase
{
	private static final String TAG = "CategoryFirstTest";
	private List<CategoryFirst> list1 = new ArrayList<CategoryFirst>();
	private List<CategoryFirst> list2 = new ArrayList<CategoryFirst>();
	private List<CategoryFirst> list3 = new ArrayList<CategoryFirst>();
	
    public void testGetCategoryFirst(){
    	CategoryFirstEngineImpl cf = new CategoryFirstEngineImpl();
    	List<CategoryFirst> list = cf.getServiceCFList();
    	// A null list from getServiceCFList would make this loop throw a NullPointerException.
    	for(CategoryFirst first : list){
    		Log.i(TAG, first.getCat_name());
    		first.getPid();
    	}
    }

}
