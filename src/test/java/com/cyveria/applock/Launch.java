/*
 * Drives the real start-up under Robolectric and prints a text outline of the screen that start-up
 * opens, asserting nothing. It grants usage access through the shadow AppOpsManager and runs the
 * main looper two seconds ahead, past the splash delay. It then builds the next activity from the
 * started intent and walks its view tree.
 */
package com.cyveria.applock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start in its host: the user has granted usage access, MainSuperActivity starts, the
 * splash passes, and the screen that opens next is printed. Run: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch
{
	@Test
	public void start() throws Exception
	{
		Context app = RuntimeEnvironment.getApplication();
		AppOpsManager ops = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
		shadowOf(ops).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
		Activity main = Robolectric.buildActivity(MainSuperActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent next = shadowOf(main).getNextStartedActivity();
		// The class is resolved by name from the intent, so whichever screen start-up chooses is
		// built with that same intent and its extras.
		Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		System.out.println("Screen: " + screen.getClass().getSimpleName());
		print(screen.getWindow().getDecorView());
	}

	private static void print(View view)
	{
		// Prints visible TextViews, which include buttons and edit fields, showing the hint in
		// brackets when the text is empty. Groups are walked even when hidden, so a visible child
		// of a hidden parent still prints.
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE)
		{
			TextView text = (TextView) view;
			System.out.println("  " + text.getClass().getSimpleName() + ": " + (text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
		}
		if (view instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
