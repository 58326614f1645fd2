/*
 * Robolectric tests of MainSuperActivity's start. No screen opens until the two-second splash
 * delay has run on the paused main looper. Without usage access, it schedules the alarm and shows
 * a dialog whose OK button opens the usage-access settings, and coming back with access allowed
 * leads to registration. With a stored password, it leads to sign-in.
 */
package com.cyveria.applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest
{
	Application app;

	@Before
	public void setUp()
	{
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * Sets this app's own usage-stats mode in the shadow AppOpsManager, keyed by its uid and
	 * package.
	 */
	private void usageAccess(int mode)
	{
		AppOpsManager ops = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
		shadowOf(ops).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, app.getApplicationInfo().uid, app.getPackageName(), mode);
	}

	private ActivityController<MainSuperActivity> startPastSplash()
	{
		ActivityController<MainSuperActivity> main = Robolectric.buildActivity(MainSuperActivity.class).setup();
		// Nothing opens during setup, because the splash delay must pass first.
		assertNull(shadowOf(main.get()).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		return main;
	}

	@Test
	public void firstRunAsksForUsageAccessThenRegisters()
	{
		usageAccess(AppOpsManager.MODE_DEFAULT);
		ActivityController<MainSuperActivity> controller = startPastSplash();
		MainSuperActivity main = controller.get();
		assertFalse(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().isEmpty());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertNull(shadowOf(main).getNextStartedActivity());

		dialog.findViewById(R.id.dialogButtonOK).performClick();
		assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
		// Pausing, stopping and restarting mimic the user leaving for Settings and coming back.
		// The result is delivered before resume, as Android does.
		controller.pause().stop();
		usageAccess(AppOpsManager.MODE_ALLOWED);
		controller.restart();
		shadowOf(main).receiveResult(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), 0, null);
		controller.resume();
		assertEquals(UserRegisterActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// Registration is started exactly once, not again on resume.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void aSetPasswordLeadsToSignIn()
	{
		app.getSharedPreferences("PWD", Context.MODE_PRIVATE).edit().putString("PASS", "1234").commit();
		MainSuperActivity main = startPastSplash().get();
		assertEquals(CatchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
