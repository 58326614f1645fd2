/*
 * Starts BackgroundService on every broadcast this receiver gets, whatever the action, with no
 * extras.
 */
package com.cyveria.applock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class BootCompleteReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		 Log.e("BootCompleteReceiver","Wakeup");
		 
	     Log.e("wake up ","App Service ");
	     Intent service = new Intent(context, BackgroundService.class);
	     context.startService(service);
	}
 

}
