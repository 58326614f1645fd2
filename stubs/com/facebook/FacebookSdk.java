/*
 * Stand-in for the Facebook SDK's FacebookSdk, an ad-analytics service that is not rebuilt here:
 * it only lets the app's start run.
 */
package com.facebook;

import android.content.Context;

public class FacebookSdk
{
	/**
	 * Does nothing here, unlike the SDK's, which initializes it.
	 */
	public static void sdkInitialize(Context context)
	{
	}
}
