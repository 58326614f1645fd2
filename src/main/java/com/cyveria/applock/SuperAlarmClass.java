/*
 * Schedules and cancels a repeating wakeup alarm that broadcasts to SuperAlarmReceiver. Both
 * methods build a broadcast PendingIntent for the same receiver class with request code 0. That
 * lets stopAlaramManager cancel whichever alarm startAlaramManage registered.
 */
package com.cyveria.applock;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

import java.util.Calendar;

public class SuperAlarmClass {
	
	private static long ALARAM_TIME_TO_KEEP_ALIVE = 10000;
	private static int ALARAM_TIME_TO_KEEP_ID = 9017;
	
	public static void startAlaramManage(Context mContext)
	{
		AlarmManager am = (AlarmManager) mContext.getSystemService(android.content.Context.ALARM_SERVICE); 
		
    	// Above API 22 the alarm first fires at once on the elapsed-realtime clock, then every
    	// 60000 ms, waking the device if it is asleep.
    	if( Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 ){
	    	
	    	Intent intentAlarm = new Intent(mContext, SuperAlarmReceiver.class);
        	am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), 60000L ,
        			PendingIntent.getBroadcast(mContext, 0, intentAlarm, PendingIntent.FLAG_UPDATE_CURRENT));
    	}else{
    		Intent intent = new Intent(mContext, SuperAlarmReceiver.class);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 0, intent, 0);
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(System.currentTimeMillis());
            // On older releases the first trigger is wall-clock now plus 10 seconds (12:00:00
            // becomes 12:00:10), then inexact repeats nominally every 5000 ms.
            cal.add(Calendar.SECOND, 10);
          
            am.setInexactRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), 5000, pendingIntent);
    	}
	}
	
	public static void stopAlaramManager(Context mContext)
	{
		AlarmManager am = (AlarmManager) mContext.getSystemService(android.content.Context.ALARM_SERVICE); 
		Intent intentstop = new Intent(mContext, SuperAlarmReceiver.class);
		PendingIntent senderstop = PendingIntent.getBroadcast(mContext, 0, intentstop, 0);
		// Cancel matches on an equal Intent and request code, not on flags, so it also removes the
		// alarm set with FLAG_UPDATE_CURRENT.
		am.cancel(senderstop);
	}
}
