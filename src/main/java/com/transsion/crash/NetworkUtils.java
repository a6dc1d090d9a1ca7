/*
 * Reports connectivity from the ConnectivityManager's active network info. A null context or no
 * active network gives null info and therefore false.
 */
package com.transsion.crash;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

	/**
	 * 判断当前网络是否可用
	 */
	public static boolean isNetworkConnected(Context context) {
		NetworkInfo ni =getActiveNetworkInfo(context);
		return ni != null && ni.isConnected();
	}

	public static NetworkInfo getActiveNetworkInfo(Context context) {
		if (context == null)
			return null;
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo();
	}
}
