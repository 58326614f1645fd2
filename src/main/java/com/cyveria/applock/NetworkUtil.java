/*
 * Asks the ConnectivityManager for the active network and turns it into an int flag. Having no
 * active network at all also gives 0.
 */
package com.cyveria.applock;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil
{
	/**
	 * 0 without a connected network, 1 with one.
	 */
	public static int getConnectionStatus(Context context)
	{
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return (info != null && info.isConnected()) ? 1 : 0;
	}
}
