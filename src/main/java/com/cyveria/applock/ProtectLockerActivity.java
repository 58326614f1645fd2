/*
 * Reuses CatchActivity's password check. On success it sets Utility's lock value to 99 and marks
 * the package open (1) in DBLockedApp.
 */
package com.cyveria.applock;

/**
 * The lock screen over a locked app, whose package comes in EXTRA_PATH. The right password lets
 * that app through until another app comes to the front.
 */
public class ProtectLockerActivity extends CatchActivity
{
	@Override
	protected void unlocked()
	{
		Utility.setIsLocked(99);
		new DBLockedApp(getApplicationContext()).Update(getIntent().getStringExtra(BackgroundService.EXTRA_PATH), 1);
		finish();
	}
}
