/*
 * Declares an activity that adds nothing to the Activity base class.
 */
package com.cyveria.applock;

import android.app.Activity;

public class SplashScreen extends Activity
{
}
