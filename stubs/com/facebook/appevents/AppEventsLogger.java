/*
 * Stand-in for the Facebook SDK's AppEventsLogger, an ad-analytics service that is not rebuilt
 * here: activating and deactivating the app logs nothing.
 */
package com.facebook.appevents;

import android.content.Context;

public class AppEventsLogger
{
	/**
	 * Logs nothing, unlike the SDK, which records app activation.
	 */
	public static void activateApp(Context context)
	{
	}

	public static void deactivateApp(Context context)
	{
	}
}
