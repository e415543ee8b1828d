/*
 * Returns the device identifier that the telephony service reports for the given context.
 */
package com.lannevex.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

public class DeviceUtil {

    public static String getDeviceId(Context context) {
    	TelephonyManager telephonemanage=(TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonemanage.getDeviceId();
    }
}
