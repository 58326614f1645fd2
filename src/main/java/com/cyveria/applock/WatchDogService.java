/*
 * Polls the foreground package once a second on a Timer thread. From API 22 it finds that package
 * through UsageStatsManager, and before that through the first running process. When DBLockedApp
 * marks the package locked and IsLockOpen does not return 1, the service launches
 * ProtectLockerActivity in a new task with the package name as an extra. The service asks to be
 * restarted as sticky and starts BackgroundService when it is destroyed.
 */
package com.cyveria.applock;

import android.app.ActivityManager;
import android.app.Service;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;

import java.util.List;
import java.util.SortedMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

public class WatchDogService extends Service {

	private ActivityManager activityManager = null;

	/**
	 * Used as Intent extra keys for ProtectLockerActivity: the package goes under EXTRA_PATH, and
	 * the class-name extra is always sent empty.
	 */
	public static String EXTRA_PATH = "com.remo.manage.locker.applocker";
	public static String EXTRA_PATH_CLASS_NAME = "com.remo.manage.locker.applocker.runningclass";
	Timer t = new Timer();
	DBLockedApp dblockedpkgs = null;

	@Override
	public IBinder onBind(Intent intent) {

		return null;
	}

	@Override
	public void onCreate() {

		super.onCreate();

		// First run after 0 ms, then every 1000 ms on the Timer's single background thread, so
		// checks never overlap and never run on the main thread.
		t.schedule(new TimerTask() {
			@Override
			public void run() {

				checkLaunchedApp();
			}
		}, 0L, 1 * 1000L);

	}

	protected void checkLaunchedApp() {
		dblockedpkgs = new DBLockedApp(getApplicationContext());
		String packname = null;
		Boolean bIslocked = false;
		// API 22 and above read usage stats; older releases treat the first entry of
		// getRunningAppProcesses as the foreground app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
			packname = getLollipopCurrentApp();
		} else {
			ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> tasks = mActivityManager.getRunningAppProcesses();
			if (tasks != null && tasks.size() > 0) {
				packname = tasks.get(0).processName;
			}
		}
		// If the lookup throws, bIslocked stays false and the tick is handled as an unlocked
		// package.
		try {

			bIslocked = dblockedpkgs.IsLocked(packname);

		} catch (Exception e) {
		}

		// Any unlocked foreground package other than this app's own resets all entries
		// through UpdateAll(0).
		if ((!bIslocked) && packname != null && (packname.compareTo("com.cyveria.applock") != 0)) {

			dblockedpkgs.UpdateAll(0);

		}
		dblockedpkgs.closeDB();

		if (bIslocked) {

			// IsLockOpen runs after closeDB was already called above; a result of 1 suppresses the
			// lock screen, and any other value launches it.
			int openLock = dblockedpkgs.IsLockOpen(packname);
			dblockedpkgs.closeDB();
			SharedPreferences settings = getApplicationContext().getSharedPreferences(Utility.PARENT_CONTROL,
					Context.MODE_PRIVATE);
			int userStatus = settings.getInt("parent", 0);
			if (openLock != 1) {
				Intent nextIntent = new Intent(WatchDogService.this, ProtectLockerActivity.class);
				// FLAG_ACTIVITY_NEW_TASK is required because a Service context has no task of its
				// own to start an activity into.
				nextIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				nextIntent.setAction(Intent.ACTION_MAIN);
				nextIntent.putExtra(EXTRA_PATH, packname);
				nextIntent.putExtra(EXTRA_PATH_CLASS_NAME, "");
				startActivity(nextIntent);

			}
		}

	}

	public String getLollipopCurrentApp() {
		String currentApp = null;
		UsageStatsManager usm = (UsageStatsManager) getApplicationContext().getSystemService(Context.USAGE_STATS_SERVICE);

		long time = System.currentTimeMillis();
		// The window is the last 1000*1000 ms (about 16.7 minutes). Without usage access the list
		// comes back empty and null is returned.
		List<UsageStats> appList = usm.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, time - 1000 * 1000, time);

		if (appList != null && appList.size() > 0) {
			SortedMap<Long, UsageStats> mySortedMap = new TreeMap<Long, UsageStats>();
			for (UsageStats usageStats : appList) {
				// Keys are last-used timestamps, so two packages with equal timestamps collapse to
				// whichever was put last.
				mySortedMap.put(usageStats.getLastTimeUsed(), usageStats);
			}

			// The most recently used package is taken as the foreground app
			if (mySortedMap != null && !mySortedMap.isEmpty()) {
				currentApp = mySortedMap.get(mySortedMap.lastKey()).getPackageName();
			}
		}
		return currentApp;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// START_STICKY has the system recreate the service after it is killed, which reruns
		// onCreate and restarts the timer.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {

		super.onDestroy();

		// Cancelling the Timer stops further checks before BackgroundService is started below.
		t.cancel();
		Thread.currentThread().interrupt();
		Intent io = new Intent(WatchDogService.this, BackgroundService.class);
		startService(io);
	}

}
