/*
 * Watches which app is in the foreground and shows ProtectLockerActivity over any package on the
 * locked list. A Timer fires once a second on its own thread. Each tick either calls
 * checkLaunchedAppInList against APPPACKNAME, a cached copy of DBLockedApp.GetAllPkgs(), or
 * reloads that cache. Whether a lock screen is launched depends on the value returned by
 * Utility.getIsLocked() and on the previous field. checkLaunchedApp is a second path that queries
 * the database directly and is not called from this class's timer.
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

public class BackgroundService extends Service
{
	/**
	 * Extra keys that carry the package name and an empty class name to ProtectLockerActivity;
	 * ForgetPassWord declares the same pair.
	 */
	public static String EXTRA_PATH = "com.remo.manage.locker.applocker";
	public static String EXTRA_PATH_CLASS_NAME = "com.remo.manage.locker.applocker.runningclass";
	private ActivityManager activityManager = null;
	/**
	 * Starts as this app's own package, so the reset check in checkLaunchedAppInList is skipped
	 * until the first lock screen has been launched.
	 */
	private String previous="com.cyveria.applock";
	
	private String current="";
	
	  @Override
	  public IBinder onBind(Intent intent) {
	    return null;
	  }
	 
	  
	  /**
	   * Timer runs its tasks on one background thread, so ticks, APPPACKNAME and previous are read
	   * and written off the main thread.
	   */
	  Timer t = new Timer();
	  int ticks = 0;
	  ArrayList<String> APPPACKNAME = new ArrayList<String>();
	  ArrayList<String> APPPACKLOCK = new ArrayList<String>();
	  @Override
	  public void onCreate()
	  {
	    super.onCreate();
	    // Must be assigned before scheduling, because the first run has a delay of 0 and uses
	    // dblockedpkgs at once.
	    dblockedpkgs = new DBLockedApp(getApplicationContext());
	    APPPACKNAME.clear();
	    APPPACKNAME =  dblockedpkgs.GetAllPkgs();
	     t.schedule(new TimerTask()  
	     {
	         @Override
	         public void run() 
	         {
	             // Ticks 0 to 299 each run a check and increment; at 300 the tick reloads the list
	             // and resets instead. That makes a cycle of 300 checks plus one reload, about 301
	             // seconds at the 1000 ms period.
	             if (ticks < 300)
	             {
	                 ticks++;
	            	 checkLaunchedAppInList();
	             }
	             else
	             {
	                  Log.e("EVERY ONE MIN       ","DBDATE");
	            	ticks = 0;
	            	APPPACKNAME.clear();
	            	// The check and the reload run on the same timer thread, so no check can see
	            	// the list between the clear and the reassignment.
	            	APPPACKNAME =  dblockedpkgs.GetAllPkgs();
	             }
	         }
	     }, 0, 1000);
	      
	  } 
	  
	  
	
	  /**
	   * Unlike checkLaunchedAppInList, this asks the database on every call. It decides from the
	   * row's lock column rather than from the shared flag.
	   */
	  protected void checkLaunchedApp() 
	  {
			Boolean bIslocked = false;
			String packname = null;
			// On API 22 and up the foreground app comes from usage stats; below that it is taken
			// from the first running process.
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
				  // Any exception is swallowed, leaving bIslocked false, so a failed lookup counts
				  // as not locked.
				  bIslocked = dblockedpkgs.IsLocked(packname);
				  Log.e("bIslocked       ",""+bIslocked);
			} catch (Exception e) {
			}
			// Moving to any unlocked app other than this one sets every row's lock column back to
			// 0, so apps that were opened earlier must be unlocked again. A null package never
			// triggers the reset.
			if(!bIslocked && packname != null && packname.compareTo("com.cyveria.applock") != 0)
			{
				Log.e("bIslocked   Comapre    ","Enter");
				dblockedpkgs.UpdateAll(0);
			}
				
			dblockedpkgs.closeDB();
			if(bIslocked)
			{
				int openLock= dblockedpkgs.IsLockOpen(packname);
				Log.e("openLock   Comapre    ",":: "+openLock);
				dblockedpkgs.closeDB();
				// IsLockOpen returns 0 when no row exists, so only a stored 1 skips the lock
				// screen.
				if(openLock != 1 )
				{
					previous = packname; 
				Intent nextIntent = new Intent(BackgroundService.this, ProtectLockerActivity.class);
				nextIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				nextIntent.setAction(Intent.ACTION_MAIN);
				nextIntent.putExtra(EXTRA_PATH, packname);
				nextIntent.putExtra(EXTRA_PATH_CLASS_NAME, "");
				startActivity(nextIntent);
				}
			}
	   }
	  
	  protected void checkLaunchedAppInList() 
	  {
			Boolean isfound = false;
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
			if(packname != null)
			{
			for(int p = 0 ; p <APPPACKNAME.size();p++)
			{
				if(APPPACKNAME.get(p).equals(packname))
				{
					isfound = true;
					break;
				}
				
			}
			Log.e( "#############" ,"pack   "+packname+"       ::"+Utility.getIsLocked());
				// Rearm rule: once a lock screen has been shown, if the foreground package differs
				// from previous and the flag reads 99, the flag returns to 0. For example,
				// unlocking app A and switching to app B rearms the check.
				if(! previous.equals("com.cyveria.applock") )
				{
				      if( !packname.equals(previous) && Utility.getIsLocked() == 99)
      				    {
						     Log.e( "#############" ,"Current   "+packname+"    previous   ::"+previous);
								 Utility.setIsLocked(0);
				    	}
				}
			// previous is set before launching, so later ticks compare the foreground against the
			// app that was just locked.
			if( Utility.getIsLocked() == 0 && isfound)
			{
				previous = packname;
			// FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a Service context.
			Intent nextIntent = new Intent(BackgroundService.this, ProtectLockerActivity.class);
			nextIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			nextIntent.setAction(Intent.ACTION_MAIN);
			nextIntent.putExtra(EXTRA_PATH, packname);
			nextIntent.putExtra(EXTRA_PATH_CLASS_NAME, "");
			startActivity(nextIntent);
			}
			
			}
			else
			{
				Log.e("PACK NAME NULL EXCEPTION","CHECK");
			}
	   }
	
	  /**
	   * Queries daily usage buckets for the last 1,000,000 ms and keys each entry by
	   * getLastTimeUsed in a TreeMap. The largest key gives the package. If two entries share a
	   * timestamp, the later one in the list wins. With no stats, for example without usage
	   * access, it returns null.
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
		  // START_STICKY asks the system to recreate the service after it is killed; the intent,
		  // which may then be null, is never read.
		  return Service.START_STICKY;
	  }
	 
	  DBLockedApp dblockedpkgs = null;
	  @Override
	  public void onDestroy()
	  {
	    super.onDestroy();
	    // Cancelling stops any further timer runs; a cancelled Timer cannot be scheduled again.
	    t.cancel();

		Thread.currentThread().interrupt();
		Log.e("!!!!!!!!!!!","BAKcground ser Destroy");
	  }
	 
}
