/*
 * Polls the foreground app once a second and calls checkLaunchedApp on every tick. The lock
 * decision reads DBLockedApp each time instead of using a cached list or a shared flag. A package
 * with a row is locked unless its lock column is 1. When any unlocked app other than this one
 * comes forward, every row is reset to 0. Destroying the service starts WatchDogService.
 */
package com.cyveria.applock;

import android.app.ActivityManager;
import android.app.Service;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

public class BackgroundServiceDummy extends Service
{
	public static String EXTRA_PATH = "com.remo.manage.locker.applocker";
	public static String EXTRA_PATH_CLASS_NAME = "com.remo.manage.locker.applocker.runningclass";
	private ActivityManager activityManager = null;
	  @Override
	  public IBinder onBind(Intent intent) {
	    return null;
	  }
	 
	  
	  Timer t = new Timer();
	  int ticks = 0;
	  ArrayList<String> APPPACKNAME = new ArrayList<String>();
	  ArrayList<String> APPPACKLOCK = new ArrayList<String>();
	  @Override
	  public void onCreate()
	  {
	    super.onCreate();
	    dblockedpkgs = new DBLockedApp(getApplicationContext());
	     t.schedule(new TimerTask()  
	     {
	         @Override
	         public void run() 
	         {
	             // ticks wraps from 15 back to 0, a 16-tick cycle, but it gates nothing; the check
	             // runs on every tick.
	             if (ticks < 15)
	             {
	                 ticks++;
	             }
	             else
	             {
	            	ticks = 0;
	             }
	               checkLaunchedApp();
	         }
	     }, 0, 1000);
	      
	  } 
	  
	  
	  /**
	   * Resolves the foreground package, checks whether it has a row, and launches the lock screen
	   * unless that row's lock column is 1.
	   */
	  protected void checkLaunchedApp() 
		{
			Boolean bIslocked = false;
			String packname = null;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) 
			{
				packname = getLollipopCurrentApp();
			}
			else 
			{
		        ActivityManager  mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		        List< ActivityManager.RunningAppProcessInfo > tasks = mActivityManager.getRunningAppProcesses();
		        if (tasks != null && tasks.size() > 0) 
		        {
		       packname = tasks.get(0).processName;
		        }
			}
			try {
				  // Exceptions are swallowed, so a failed lookup is treated as an unlocked app.
				  bIslocked = dblockedpkgs.IsLocked(packname);
			} catch (Exception e) {
			}
	
			// Visiting any unlocked package other than this app closes every previously opened
			// lock at once.
			if(!bIslocked && packname != null && packname.compareTo("com.cyveria.applock") != 0)
			{
				dblockedpkgs.UpdateAll(0);
			}
				
			dblockedpkgs.closeDB();
			if(bIslocked)
			{
				int openLock= dblockedpkgs.IsLockOpen(packname);
				dblockedpkgs.closeDB();
				// A value of 0, which IsLockOpen also returns when the row is missing, shows the
				// lock screen.
				if(openLock != 1 )
				{
				Intent nextIntent = new Intent(BackgroundServiceDummy.this, ProtectLockerActivity.class);
				nextIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				nextIntent.setAction(Intent.ACTION_MAIN);
				nextIntent.putExtra(EXTRA_PATH, packname);
				nextIntent.putExtra(EXTRA_PATH_CLASS_NAME, "");
				startActivity(nextIntent);
				}
			}
				
	    }
	  
	  /**
	   * The package with the latest last-used time in the last 1,000,000 ms; null when no usage
	   * stats come back.
	   */
	  public String getLollipopCurrentApp()
		{
			// Most recently used app within the last 1000 seconds
			String currentApp = null;
			UsageStatsManager usm = (UsageStatsManager) getApplicationContext().getSystemService(Context.USAGE_STATS_SERVICE);
			long time = System.currentTimeMillis();
			List<UsageStats> appList = usm.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, time - 1000000L, time);
					if ( appList != null && appList.size() > 0)
					{
						SortedMap<Long, UsageStats> mySortedMap = new TreeMap<Long, UsageStats>();
						for ( UsageStats usageStats : appList)
						{
							mySortedMap.put( usageStats.getLastTimeUsed(), usageStats);
						}
						if (mySortedMap != null && !mySortedMap.isEmpty())
						{
							currentApp = mySortedMap.get( mySortedMap.lastKey()).getPackageName();
						}
					}
			return currentApp;
		
		}
	  
	  @Override
	  public int onStartCommand(Intent intent, int flags, int startId)
	  {
		  return Service.START_STICKY;
	  }
	 
	  DBLockedApp dblockedpkgs = null;
	  @Override
	  public void onDestroy()
	  {
	    super.onDestroy();
	    // WatchDogService is started before the timer is cancelled, so its start is requested even
	    // as this service stops.
	    Intent io = new Intent(getApplicationContext(),WatchDogService.class);
	    startService(io);
	    t.cancel();
		Thread.currentThread().interrupt();
		Log.e("!!!!!!!!!!!","BAKcground ser Destroy");
	  }
	 
}
