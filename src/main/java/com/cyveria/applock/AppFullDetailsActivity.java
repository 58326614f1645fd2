package com.cyveria.applock;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

/**
 * This Class is to list out details of the Selected Apps
 */
public class AppFullDetailsActivity extends Activity {
	/**
	 * Both extras are read once in onCreate; a missing extra leaves TITLE or PACK null, and every
	 * button handler in clean relies on PACK.
	 */
	TextView appName;
	ImageView image;
	String TITLE,PACK;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_details_page);
		Intent intent=getIntent();
		
		/*Getting data from the calling Activity */
		
		TITLE=intent.getStringExtra("TITLE");
		PACK=intent.getStringExtra("PACK");
		appName = (TextView)findViewById(R.id.det_appname);
		appName.setText(TITLE);
		image = (ImageView)findViewById(R.id.appdet_image_view);
		// Any failure while loading or setting the icon is ignored, so the screen still opens with
		// the layout's default image.
		try {
			Drawable appImage=Utility.getImage();
			image.setImageDrawable(appImage);
		} catch (Exception e) {
			/* An Exception occurred !!! */
		} 
	}
	
	/**
	 * This is the single click handler for all four buttons, and it chooses the action by the
	 * clicked view's id.
	 */
	public void clean(View v) {
		int view_id =v.getId();
		
		switch (view_id) {
		
		/*Handling the button click using switch statement*/
		case R.id.btn_open_app:
		
			try {
				/*Packages starting with android.os can't be opened*/
				if(PACK.startsWith("android.os")){
					Toast.makeText(getApplicationContext(), "Can Not Open App", Toast.LENGTH_SHORT).show();
				}
				else{
					// A package with no launcher activity gives a null intent here, so
					// startActivity throws and the catch below shows the same toast.
					Intent myIntent = getApplicationContext().getPackageManager().getLaunchIntentForPackage(PACK);
					startActivity(myIntent);
				}
			} catch (Exception e) {
				Toast.makeText(this, "Can Not Open App", Toast.LENGTH_SHORT).show();
			}
	
	
			break;	
		case R.id.btn_uninstall:
			/*To uninstall the selected app*/
			Uri uri=Uri.fromParts("package", PACK, null);
	
			Intent intent=new Intent(Intent.ACTION_DELETE, uri);
			try {
				startActivity(intent);
			}
			catch(Exception e) {
				Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
			}
			break;
			
		case R.id.btn_clear_cache:
			/*Opens the app's settings page; the details page needs API level 9 or higher*/
	
			if(Build.VERSION.SDK_INT >=  Build.VERSION_CODES.GINGERBREAD){

				Intent i = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				i.addCategory(Intent.CATEGORY_DEFAULT);
				i.setData(Uri.parse("package:" + PACK));
				startActivity(i);
			}
			else{
				Intent myIntent = new Intent(android.provider.Settings.ACTION_APPLICATION_SETTINGS);
				myIntent.addCategory(Intent.CATEGORY_DEFAULT);
				myIntent.setData(Uri.parse("package:" + PACK));
				startActivity(myIntent);
			}
			break;
			
		// This starts a new list activity without finishing this one, so this screen stays on the
		// back stack.
		case R.id.btn_cancel:
			/*To bring back to Application List Activity*/
	
			Intent itt = new Intent(AppFullDetailsActivity.this, AppsReaderDetailsActivity.class);
			startActivity(itt);
			break;
		}
	};
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// super.onBackPressed finishes this activity first, and a fresh list activity then takes
		// its place.
		Intent intent =new Intent(AppFullDetailsActivity.this,AppsReaderDetailsActivity.class);
		startActivity(intent);
	}
	
}
