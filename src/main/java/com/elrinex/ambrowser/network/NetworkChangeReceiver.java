/*
 * Reports network changes to subclasses: on each broadcast it asks ConnectivityManager for the
 * active network and passes whether it is connected to onConnectivityChanged, which a subclass
 * must implement.
 */
package com.elrinex.ambrowser.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/*
APP的网络状态改变广播接收类
 */
public abstract class NetworkChangeReceiver extends BroadcastReceiver {


	@Override
	public void onReceive(Context context, Intent intent) {

		boolean isNetworkConnected = isNetworkConnected(context);

		onConnectivityChanged(isNetworkConnected);


	}

	/**
	 * Returns false when the service is unavailable or no network is active; a network that is
	 * still connecting also reports false.
	 */
	private static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(
				Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo networkInfo = cm.getActiveNetworkInfo();
			return networkInfo != null && networkInfo.isConnected();
		} else {
			return false;
		}
	}


	public abstract void onConnectivityChanged(boolean isNetworkConnected);
}
