/*
 * Checks whether the device has an available active network and, when it does not, opens the
 * no-network screen from the given activity before returning the result to the caller.
 */
package com.lannevex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.solveren.activity.NoNetActivity;

public class CheckNetWorkStateUtil {
	
	private static final String TAG = "CheckNetWorkStateUtil";

	public boolean checkNetWorkStateUtil(Activity act){
		boolean isNetworkAvailable = false;
		 ConnectivityManager manger = (ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE);  
		 
	        // getActiveNetworkInfo returns null when no network is connected, which leaves the
	        // result false.
	        if(manger.getActiveNetworkInfo()!=null){
	            isNetworkAvailable = manger.getActiveNetworkInfo().isAvailable();
	        }
		        
	        if(!isNetworkAvailable){
		        Intent intent = new Intent(act, NoNetActivity.class);
		        act.startActivity(intent);
		    }
	        return isNetworkAvailable;
	}
}
