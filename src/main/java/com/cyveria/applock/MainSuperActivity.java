/*
 * Launch screen that initialises the Facebook SDK and calls SuperAlarmClass.startAlaramManage.
 * After two seconds it routes the user: with a saved password it goes to CatchActivity. Without
 * one, on API 22 and up, it first asks for usage access and opens UserRegisterActivity only once
 * access is granted; older versions go straight to registration. onPause sets firsttime, so the
 * routing runs again when the user comes back.
 */
package com.cyveria.applock;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;

public class MainSuperActivity extends Activity
{
	 /**
	  * Set whenever the activity pauses and cleared by whichever of onStart or onActivityResult
	  * runs first on return.
	  */
	 boolean firsttime = false;
	
	 
	@Override
    protected void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        FacebookSdk.sdkInitialize(getApplicationContext());
       
        SuperAlarmClass.startAlaramManage(getApplicationContext());
        
        // Show the splash screen for two seconds before moving on
        new Handler().postDelayed(new Runnable() {
           
			@Override
            public void run() {

                // This method will be executed once the timer is over
            	userRegisterorNot();
            }
        }, 2000);
    }
	
	
	public void userRegisterorNot() 
	{
		SharedPreferences prefs = getSharedPreferences("PWD", MODE_PRIVATE);
		String restoredText = prefs.getString("PASS", "NA");
		// "NA" is the default when no password has been saved yet.
		if (restoredText.equals("NA")) 
		{
			int androidOS = Build.VERSION.SDK_INT;
			Log.e("!!!!!!!!!!!!!", ""  + androidOS);
			if (androidOS >= Build.VERSION_CODES.LOLLIPOP_MR1) 
			{
			// The dialog is shown and the check made in the same pass. If access is still missing,
			// nothing more happens until the user returns and the routing runs again.
			showUsageAccessDialog();
			boolean isNeed = needPermissionForLolliPop(getApplicationContext());
			if (!isNeed) 
			{
				startActivity(new Intent(MainSuperActivity.this,	UserRegisterActivity.class));
			}
			} 
			else
			{
			Log.e("!!!!!!!!!!!!!", "false" );
			startActivity(new Intent(MainSuperActivity.this,	UserRegisterActivity.class));
			}
		} 
		else 
		{
		startActivity(new Intent(MainSuperActivity.this,CatchActivity.class));
		}
	}
	
	@Override
	protected void onStart() 
	{
		super.onStart();
		if (firsttime) 
		{
			firsttime = false;
			userRegisterorNot();
		} 
	}
	
	public void showUsageAccessDialog() 
	{
		if (needPermissionForLolliPop(getApplicationContext())) 
		{
			final Dialog dialog = new Dialog(MainSuperActivity.this);
			dialog.setContentView(R.layout.ctm_dailog_system);
			
			dialog.setTitle("                Notification!!!   ");
			Button dialogButton = (Button) dialog.findViewById(R.id.dialogButtonOK);
			dialogButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					
					Intent io = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
					// Request code 100 is not checked in onActivityResult; any return triggers the
					// same routing.
					startActivityForResult(io, 100);
				}
			});
			dialog.show();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// onStart may already have routed this return; the flow runs once for it.
		if (firsttime)
		{
			firsttime = false;
			userRegisterorNot();
		}
		Log.e("Onactivity for result","requestCode "+requestCode+"  resultCode"+resultCode);		
	}
	
	
	/**
	 * Returns true when the usage stats op is anything but MODE_ALLOWED, for example MODE_DEFAULT.
	 * A failed package lookup leaves granted false, so it also returns true.
	 */
	public static boolean needPermissionForLolliPop(Context context) 
	{
		boolean granted = false;
		try {

			PackageManager packageManager = context.getPackageManager();
			ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
			AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
			int mode = appOpsManager.checkOpNoThrow(
					AppOpsManager.OPSTR_GET_USAGE_STATS, applicationInfo.uid,
					applicationInfo.packageName);
			granted = (mode == AppOpsManager.MODE_ALLOWED);
		} 
		catch (PackageManager.NameNotFoundException e) 
		{
		}
		return !(granted);
	}
	
	
	@Override
	protected void onPause() 
	{
		super.onPause();
		// Launching the next screen pauses this one, so pressing back from it reruns the routing
		// in onStart.
		firsttime = true;
		// Logs 'app deactivate' App Event.
		AppEventsLogger.deactivateApp(this);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Logs 'app activate' App Event.
		AppEventsLogger.activateApp(this);
	}
    
}
