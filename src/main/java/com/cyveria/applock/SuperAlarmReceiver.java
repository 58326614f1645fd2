/*
 * Handles the repeating alarm broadcast. On each tick it reads the locked-package list from
 * DBLockedApp. It starts BackgroundService when at least one package is locked and that service is
 * absent from the running-services list. isServiceRunning and isWatchDogRunning run the same scan
 * of ActivityManager's running services, comparing fully qualified class names.
 */
package com.cyveria.applock;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.List;

public class SuperAlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context mContext, Intent intent)
	{

		Log.e("AAAAAAAAAAAA", "service");
		// A new DBLockedApp is opened on every broadcast, so no state is kept between ticks.
		DBLockedApp dblockedpkgs = new DBLockedApp(mContext);
		// Restart the background service if apps are locked and it is not running
		if(dblockedpkgs.GetAllPkgs().size()>0 && !isServiceRunning(mContext,BackgroundService.class.getName()))
		{
			Log.e("wake up ", "BackgroundService Service ");
			Intent service = new Intent(mContext, BackgroundService.class);
			mContext.startService(service);
		}
	}
	
	public static boolean isServiceRunning(Context mContext,String className) {
	    boolean isRunning = false;
	    ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
	    // Integer.MAX_VALUE asks for every running service. On newer Android releases this call
	    // reports only the caller's own services, which still covers a service class of this app.
	    List<ActivityManager.RunningServiceInfo> services = activityManager.getRunningServices(Integer.MAX_VALUE);
	    for (ActivityManager.RunningServiceInfo service : services) {
	        // The match is on the exact fully qualified class name, so callers must pass
	        // Class.getName(), as onReceive does.
	        if (className.equals(service.service.getClassName())) {
	            isRunning = true;
	            break;
	        }
	    }
	    return isRunning;
	}
	
	/**
	 * Same lookup as isServiceRunning. It returns true on the first class-name match.
	 */
	public static boolean isWatchDogRunning(Context mContext,String className) {
	    boolean isRunning = false;
	    ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
	    List<ActivityManager.RunningServiceInfo> services = activityManager.getRunningServices(Integer.MAX_VALUE);
	    for (ActivityManager.RunningServiceInfo service : services) {
	        if (className.equals(service.service.getClassName())) {
	            isRunning = true;
	            break;
	        }
	    }
	    return isRunning;
	}

}
