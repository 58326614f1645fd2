/*
 * Robolectric tests for what happens when a locked app comes to the front. Each test starts with
 * password "1234", m.app stored as locked and Utility's lock value at 0. inFront() makes a package
 * the latest used in the shadow UsageStatsManager. created() builds a watcher service with its
 * timer stopped, so the test calls the check methods itself. The tests cover the lock screen and
 * its unlock, both watcher services and how their ends restart each other, the boot receiver and
 * the repeating alarm.
 */
package com.cyveria.applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Service;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;

/** The lock screen, the services that watch the app in front, the boot receiver and the alarm. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenTest
{
	Application app;
	DBLockedApp db;
	/**
	 * Grows with each inFront call, so the package named last always has the newest last-used
	 * time.
	 */
	long lastUsed = 1000;

	@Before
	public void lockOneApp()
	{
		app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("PWD", Context.MODE_PRIVATE).edit().putString("PASS", "1234").commit();
		db = new DBLockedApp(app);
		db.Insert("m.app", 0);
		Utility.setIsLocked(0);
	}

	private void inFront(String pkg)
	{
		UsageStatsManager usage = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
		// The time range is wide open, from 0 to Long.MAX_VALUE, so any query window a service
		// uses includes the entry.
		shadowOf(usage).addUsageStats(UsageStatsManager.INTERVAL_DAILY, UsageStatsBuilder.newBuilder().setPackageName(pkg)
				.setFirstTimeStamp(0).setLastTimeStamp(Long.MAX_VALUE).setLastTimeUsed(lastUsed++).build());
	}

	/** Creates the service and waits until its once-a-second timer has stopped, so that the test ticks it. */
	private <T extends Service> ServiceController<T> created(Class<T> type) throws Exception
	{
		ServiceController<T> controller = Robolectric.buildService(type).create();
		// Reads the service's Timer from its field named t. get() without setAccessible works only
		// while that field is not private.
		final Timer timer = (Timer) type.getDeclaredField("t").get(controller.get());
		final CountDownLatch stopped = new CountDownLatch(1);
		// A Timer runs its tasks one at a time on its own thread, so any tick already due ends
		// before this task runs. The task then cancels every later tick and releases the latch,
		// leaving the test alone to drive the checks.
		timer.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				timer.cancel();
				stopped.countDown();
			}
		}, 0);
		stopped.await();
		return controller;
	}

	private void assertLockScreenFor(String pkg)
	{
		Intent lock = shadowOf(app).getNextStartedActivity();
		assertEquals(ProtectLockerActivity.class.getName(), lock.getComponent().getClassName());
		assertEquals(pkg, lock.getStringExtra(BackgroundService.EXTRA_PATH));
	}

	private void assertStartedService(Class<?> type)
	{
		assertEquals(type.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void aLockedAppInFrontIsLockedUntilTheRightPasswordAndAgainOnceLeft() throws Exception
	{
		BackgroundService service = created(BackgroundService.class).get();
		inFront("m.app");
		service.checkLaunchedAppInList();
		// peek leaves the intent queued for assertLockScreenFor to take, and the same intent then
		// starts the lock screen.
		Intent lock = shadowOf(app).peekNextStartedActivity();
		assertLockScreenFor("m.app");

		ProtectLockerActivity screen = Robolectric.buildActivity(ProtectLockerActivity.class, lock).setup().get();
		((EditText) screen.findViewById(R.id.et_password)).setText("1234");
		screen.findViewById(R.id.btn_unlock).performClick();
		assertTrue(screen.isFinishing());
		// Unlocking sets the lock value and m.app's open flag, so the next check with m.app still
		// in front starts no lock screen.
		assertEquals(99, Utility.getIsLocked());
		assertEquals(1, db.IsLockOpen("m.app"));

		service.checkLaunchedAppInList();
		assertNull(shadowOf(app).getNextStartedActivity());
		// Another app coming to the front clears the unlock, so m.app in front again is locked
		// again.
		inFront("z.app");
		service.checkLaunchedAppInList();
		inFront("m.app");
		service.checkLaunchedAppInList();
		assertLockScreenFor("m.app");
	}

	@Test
	public void theWatchDogLocksAnAppNotOpenedAndAnotherAppResetsTheOpenFlags() throws Exception
	{
		WatchDogService dog = created(WatchDogService.class).get();
		inFront("m.app");
		dog.checkLaunchedApp();
		assertLockScreenFor("m.app");
		// Marking m.app open, as the lock screen does, stops the watch dog from locking it.
		db.Update("m.app", 1);
		dog.checkLaunchedApp();
		assertNull(shadowOf(app).getNextStartedActivity());
		// The app's own package in front keeps the open flags, so its lock screen does not reset
		// them. Any other package clears them back to 0.
		inFront("com.cyveria.applock");
		dog.checkLaunchedApp();
		assertEquals(1, db.IsLockOpen("m.app"));
		inFront("z.app");
		dog.checkLaunchedApp();
		assertEquals(0, db.IsLockOpen("m.app"));
	}

	@Test
	public void theDummyWatchesLikeTheWatchDogAndTheirEndsStartEachOther() throws Exception
	{
		ServiceController<BackgroundServiceDummy> dummy = created(BackgroundServiceDummy.class);
		inFront("m.app");
		dummy.get().checkLaunchedApp();
		assertLockScreenFor("m.app");
		db.Update("m.app", 1);
		inFront("com.cyveria.applock");
		dummy.get().checkLaunchedApp();
		assertEquals(1, db.IsLockOpen("m.app"));
		assertNull(shadowOf(app).getNextStartedActivity());

		// Both ends interrupt the calling thread, which the test clears.
		dummy.destroy();
		// Left set, the flag would make the latch await in the next created() call throw
		// InterruptedException.
		Thread.interrupted();
		// Destroying the dummy starts WatchDogService, and destroying the watch dog starts
		// BackgroundService.
		assertStartedService(WatchDogService.class);
		created(WatchDogService.class).destroy();
		Thread.interrupted();
		assertStartedService(BackgroundService.class);
	}

	@Test
	public void bootStartsTheService()
	{
		// Robolectric delivers broadcasts on the main looper, hence the idle before the check.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertStartedService(BackgroundService.class);
	}

	@Test
	public void theAlarmRepeatsRestartingTheServiceWhileAnAppIsLockedUntilStopped()
	{
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		SuperAlarmClass.startAlaramManage(app);
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(60000L, alarm.getIntervalMs());
		alarms.fireAlarm(alarm);
		shadowOf(Looper.getMainLooper()).idle();
		assertStartedService(BackgroundService.class);

		// With no locked app left, firing the alarm again starts no service.
		db.Delete("m.app");
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedService());
		SuperAlarmClass.stopAlaramManager(app);
		// Stopping cancels the repeating alarm, leaving none scheduled.
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}
}
