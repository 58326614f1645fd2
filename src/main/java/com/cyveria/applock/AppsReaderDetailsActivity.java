package com.cyveria.applock;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This Class is to list out all the installed Apps(user,system and default)
 */

public class AppsReaderDetailsActivity extends Activity{
	
	/**
	 * These lists are static, so they outlive this activity and are shared by every instance in
	 * the process. The *Locked lists end up holding locked apps first, followed by the sorted
	 * unlocked ones.
	 */
	static private ArrayList<AppNames> res = new ArrayList<AppNames>();
	static private ArrayList<AppNames> resLocked = new ArrayList<AppNames>();
	static private ArrayList<String> lockedPkgs = new ArrayList<String>();
	static private ArrayList<AppNames> sys_res = new ArrayList<AppNames>();
	static private ArrayList<AppNames> sys_resLocked = new ArrayList<AppNames>();
	static private ArrayList<String> sys_lockedPkgs = new ArrayList<String>();
	Intent itnt = null;
	DBLockedApp dbpkg = null;
	ListView lv_installed_apps = null;
	ListView sys_installed_apps = null;
	int systemAppsShown = 0;
	List<ApplicationInfo> activitylist = null;
	Switch swth = null;

	
	private void initvalues(){
		/*Getting the reference of the list view to show up the installed apps */ 
		lv_installed_apps = (ListView)findViewById(R.id.lv_apps_to_lock);
		sys_installed_apps = (ListView)findViewById(R.id.sys_apps_to_lock);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_locker_list);
		
		/* Starting the alarm manager */
		SuperAlarmClass.startAlaramManage(getApplicationContext());
		Log.e("!!!!!!!!!!!","resres "+res.isEmpty());
		
		/* Getting the list view references */
		initvalues();
		
		/* Initializing the Intent using BackgroundService.class */
		itnt = new Intent(getApplicationContext(),BackgroundService.class);

		/* Initialization of the DBLockedApp object*/
		dbpkg = new DBLockedApp(getApplicationContext());

		PackageManager packmngr = getPackageManager();

		activitylist = packmngr.getInstalledApplications(PackageManager.GET_META_DATA);
		Log.e("activitylist  ", " :: "+activitylist);

		/* Checking if the saved Instance is null or not*/
		if(savedInstanceState != null) {

			/* Checking the last instance for the data passed */
			resLocked = (ArrayList<AppNames>)savedInstanceState.getSerializable("appDetail");
			if (resLocked != null) {

				/* setting the value to the adapter to set the data in the listview*/
				ImagesView imgsview = new ImagesView(this,R.layout.applock_list_view,resLocked);
				lv_installed_apps.setAdapter(imgsview);
			}
			else {
				/*To Arrange the Installed apps from A-Z
				 * To separate the user installed apps and system installed apps */

				try {
					getAppList();
				} catch (Exception e) {
					/* An Exception occurred !!! */
				}
			}
		}

		else if(!res.isEmpty() && !sys_res.isEmpty()){
			/*Showing the already loaded user apps */		
			ImagesView imgsview = new ImagesView(this,R.layout.applock_list_view,resLocked);
			lv_installed_apps.setAdapter(imgsview);
		}

		else{
			/*To Arrange the Installed apps from A-Z
			 * To separate the user installed apps and system installed apps */
			getAppList();
		}

	}
	public void systemAppclick(View view) {
		// systemAppsShown acts as a toggle. A value of 0 shows and fills the system list, and any
		// other value hides it and resets to 0.
		if (systemAppsShown==0) {
			sys_installed_apps.setVisibility(View.VISIBLE);
			/*Shows the list of system installed applications */
			ImagesViewSystem imgsview = new ImagesViewSystem(this,R.layout.system_app_list,sys_resLocked);
			sys_installed_apps.setAdapter(imgsview);
			systemAppsShown=systemAppsShown+1;
		}
		else {
			systemAppsShown=0;
			sys_installed_apps.setVisibility(View.GONE);
		}
		
	}
	
	
	private void getAppList() {

		new AsyncTask<Void, Void, Void>()
		{
			ProgressDialog pd = null;
			@SuppressWarnings("deprecation")
			protected void onPreExecute() {
				// A new scan starts from empty lists, so no app is listed twice.
				res.clear();
				resLocked.clear();
				sys_res.clear();
				sys_resLocked.clear();
				// show is static, so calling it through the null pd field does not dereference pd.
				pd =pd.show(AppsReaderDetailsActivity.this, "Apps Scanning", "please wait...", false);
			}
			protected Void doInBackground(Void... params){

				/* Sorting the launchable installed apps into user and system lists,
				 * locked apps first */

				for(int i = 0; i < activitylist.size(); i++)
				{
					
					/* A Model class object to store the image, Name and Package name of
					 * an App in the Mobile
					 */
					
					ApplicationInfo appinfo = activitylist.get(i);
					// An exception for one app is caught inside the loop, so only that app is
					// skipped and the scan goes on.
					try {
						// The list leaves out this app's own package and any package with no launch
						// intent, so only launchable apps appear.
						if((appinfo.packageName.compareTo("com.cyveria.applock") != 0) && (getPackageManager().getLaunchIntentForPackage(appinfo.packageName) != null)) {
							AppNames newinfo = new AppNames(appinfo.loadLabel(getPackageManager()).toString(), appinfo.loadIcon(getPackageManager()),appinfo.packageName);
							boolean islock = dbpkg.IsLocked(appinfo.packageName);

							/* To get the system installed apps */
							if(isSystemPackage(appinfo)) {

								// During the scan, locked apps go straight into the *Locked lists
								// in scan order. Unlocked apps wait in res or sys_res until they
								// are sorted.
								if(islock) {
									sys_resLocked.add(newinfo);
								}
								else {
								sys_res.add(newinfo);
								}
							}
							
							/* To get the user installed apps */
							else {
								if(islock) {
									resLocked.add(newinfo);

								}
								else {
								res.add(newinfo);
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				return null;
			}

			protected void onPostExecute(Void result){
				try {
					// A failed dismissal is ignored, so sorting and showing the lists still
					// happen.
					pd.dismiss();
				} catch (Exception e) {
					/* An Exception occurred !!! */ 
				}

				/* To sort and arrange the details of the App in order like A-Z */
				Collections.sort(sys_res, new Comparator() {
					@Override
					public int compare(Object o1, Object o2) {
						AppNames p1 = (AppNames) o1;
						AppNames p2 = (AppNames) o2;
						return p1.getTitle().compareToIgnoreCase(p2.getTitle());
					}
				});
				for(int i=0;i<sys_res.size();i++) {
					sys_resLocked.add(sys_res.get(i));
				}
				Collections.sort(res, new Comparator() {
					@Override
					public int compare(Object o1, Object o2) {
						AppNames p1 = (AppNames) o1;
						AppNames p2 = (AppNames) o2;
						return p1.getTitle().compareToIgnoreCase(p2.getTitle());
					}
				});
				
				for(int i=0;i<res.size();i++) {
					resLocked.add(res.get(i));
				}
				
				ImagesView imgsview = new ImagesView(AppsReaderDetailsActivity.this,R.layout.applock_list_view,resLocked);
				lv_installed_apps.setAdapter(imgsview);
				dbpkg.closeDB();
			}
		}.execute();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// resLocked, the shown user apps with the locked ones first, is saved. onCreate reads it back
		// under the same key.
		outState.putSerializable("appDetail", resLocked);
	}

	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data) {
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	public class ImagesViewSystem extends ArrayAdapter<AppNames> {
		ArrayList<AppNames> listValues;
		Context contxt;

		public ImagesViewSystem (Context context,int resource,ArrayList<AppNames> listValues) {


			/* The constructor of the ArrayList and Context as parameters */
			super(context, resource, listValues);
			contxt=context;

		}
		
		private class DataHolder {

			/*This is to implement holder pattern for improving the performance of the List View*/

			TextView txtvw;
			CheckBox chkbox;
			ImageView imgvw;
			LinearLayout llAppsList;

		}
		
		@Override
		public View getView(int position,View convertView,ViewGroup parent){

			/*To handle the adapter and set the adapter value to the listview */

			View cntview = convertView;
			final DataHolder holder;
			final AppNames system_itemPos = getItem(position);
			if (cntview == null) {

				LayoutInflater inflter = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);

				cntview=inflter.inflate(R.layout.system_app_list,null);

				holder = new DataHolder();

				holder.txtvw=(TextView) cntview.findViewById(R.id.text_view_name);
				holder.chkbox=(CheckBox) cntview.findViewById(R.id.checkBox_in_applock);
				holder.imgvw=(ImageView) cntview.findViewById(R.id.image_view);
				holder.llAppsList=(LinearLayout) cntview.findViewById(R.id.ll_apps_list);

				cntview.setTag(holder);

			} 
			else {
				holder = (DataHolder)cntview.getTag();

			}
			// Each row view takes its position as its id, so ids repeat across different rows'
			// child views.
			holder.chkbox.setId(position);
			holder.txtvw.setId(position);
			holder.imgvw.setId(position);
			holder.llAppsList.setId(position);

			/*Locks or unlocks the system app when its checkbox is clicked*/

			holder.chkbox.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					CheckBox cb=(CheckBox)v;
					// isChecked already reflects the new state after the click. Checking locks the
					// app and starts the background service, and unchecking unlocks it.
					if(cb.isChecked()) {
						startService(itnt);/*starts the background service */
						cb.setChecked(true);

						long lnTmp=dbpkg.Insert(system_itemPos.getPkgname(), 0);
						if(lnTmp>0) {
							String locked = system_itemPos.getTitle() + " Locked";
							Toast.makeText(getApplicationContext(), locked, Toast.LENGTH_SHORT).show();
						}
					}

					else {
						cb.setChecked(false);
						int nTmp = dbpkg.Delete(system_itemPos.getPkgname());

						if(nTmp>0){
							String unlocked = system_itemPos.getTitle() + " unlocked";
							Toast.makeText(getApplicationContext(), unlocked, Toast.LENGTH_SHORT).show();
						}
						// The service is stopped only when the database holds no locked packages
						// at all, whether user or system.
						sys_lockedPkgs=dbpkg.GetAllPkgs();
						try{
							if(sys_lockedPkgs.size()==0){
								stopService(itnt);
							}
						} 
						catch(Exception ex){/*An Exception occurred !!! */
						}
					}
				}
			});

			// Checked state is read from the database on each bind, so a recycled row never shows
			// the previous app's state.
			if(dbpkg.IsLocked(system_itemPos.getPkgname())) {
				holder.chkbox.setChecked(true);
			}
			else {
				holder.chkbox.setChecked(false);
			}

			holder.txtvw.setText(system_itemPos.getTitle());

			Drawable appImage = system_itemPos.getAppImage();
			holder.imgvw.setImageDrawable(appImage);

			holder.llAppsList.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					showDetails(system_itemPos);
				}
			});
			return cntview;
		}
	}
	public class ImagesView extends ArrayAdapter<AppNames> {
		Context contxt;

		public ImagesView (Context context,int resource,ArrayList<AppNames> listitems) {

			super(context, resource, listitems);
			contxt=context;

		}

			/*Returns the number assigned to a known messaging app's package, or 0 */

		public int getNumber(String app){
			int number=0;
			HashMap<Integer, String> map = new HashMap();
			map.put(1, "com.viber.voip");
			map.put(2, "com.facebook.katana");
			map.put(3, "com.whatsapp");
			map.put(4, "jp.naver.line.android");
			map.put(5, "com.google.android.talk");
			map.put(6, "com.skype.raider"); 
			map.put(7, "com.snapchat.android");
			map.put(8, "com.yahoo.mobile.client.android.im");
			map.put(9, "com.facebook.orca");
			map.put(10, "com.tencent.mm");
			map.put(11, "com.google.android.apps.plus");
			map.put(12, "com.sgiggle.production");
			map.put(13, "com.twitter.android");
			for (Map.Entry<Integer, String> entry : map.entrySet()) {
				if (entry.getValue().equals(app)) {
					 number=entry.getKey();
				}
			}
			return number;

		}
		private class DataHolder {

			/*To implement holder pattern it is used for improving the performance of the List View*/

			TextView txtvw;
			CheckBox chkbox;
			ImageView imgvw;
			LinearLayout llAppsList;

		}
		@Override
		public View getView(int position,View convertView,ViewGroup parent){

			/*To handle the adapter and set the adapter value to the listview */

			View cntview = convertView;
			final DataHolder holder;
			final AppNames itemPos = getItem(position);
			if (cntview == null) {

				LayoutInflater inflter = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);

				cntview=inflter.inflate(R.layout.applock_list_view,null);
				holder = new DataHolder();
				holder.txtvw=(TextView) cntview.findViewById(R.id.text_view_name);
				holder.chkbox=(CheckBox) cntview.findViewById(R.id.checkBox_in_applock);
				holder.imgvw=(ImageView) cntview.findViewById(R.id.image_view);
				holder.llAppsList=(LinearLayout) cntview.findViewById(R.id.ll_apps_list);

				cntview.setTag(holder);
			} 
			else {
				holder = (DataHolder)cntview.getTag();

			}

			holder.chkbox.setId(position);
			holder.txtvw.setId(position);
			holder.imgvw.setId(position);
			holder.llAppsList.setId(position);

			/*Locks or unlocks the app when its checkbox is clicked*/

			holder.chkbox.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					CheckBox cb=(CheckBox)v;
					if(cb.isChecked()) {

						// The service starts before the insert, so it is running even when the
						// insert returns a non-positive value and no toast appears.
						startService(itnt);/*starts the background service */
						cb.setChecked(true);
						
						long lnTmp=dbpkg.Insert(itemPos.getPkgname(), 0);
						if(lnTmp>0) {
							getNumber(itemPos.getPkgname());
							String locked = itemPos.getTitle() + " Locked";
							Toast.makeText(getApplicationContext(), locked, Toast.LENGTH_SHORT).show();
						}
					}
					else {
						cb.setChecked(false);
						int nTmp = dbpkg.Delete(itemPos.getPkgname());

						if(nTmp>0) {
							String unlocked = itemPos.getTitle() + " unlocked";
							Toast.makeText(getApplicationContext(), unlocked, Toast.LENGTH_SHORT).show();
						}
						// The service is stopped only once the database holds no locked packages.
						lockedPkgs=dbpkg.GetAllPkgs();
						try{
							if(lockedPkgs.size()==0){
								stopService(itnt);
							}
						}catch(Exception ex){/* Exception occurred while stopping the service */ }
					}
				}
			});

			if(dbpkg.IsLocked(itemPos.getPkgname())) {
				holder.chkbox.setChecked(true);
			}
			else {
				holder.chkbox.setChecked(false);
			}

			holder.txtvw.setText(itemPos.getTitle());
			Drawable appImage = itemPos.getAppImage();
			holder.imgvw.setImageDrawable(appImage);
			holder.llAppsList.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					showDetails(itemPos);
				}
			});
			return cntview;
		}
	}
	/**
	 * Opens the details of the clicked row's app, whose icon it hands on through Utility.
	 */
	private void showDetails(AppNames app) {
		Utility.setImage(app.getAppImage());
		Intent details = new Intent(AppsReaderDetailsActivity.this, AppFullDetailsActivity.class);
		details.putExtra("TITLE", app.getTitle());
		details.putExtra("PACK", app.getPkgname());
		startActivity(details);
	}

	/**
	 * An app counts as a system app when the FLAG_SYSTEM bit is set in its application flags.
	 */
	private boolean  isSystemPackage(ApplicationInfo appInfo) {

		/* To return the value of the System Installed applications */

		return (appInfo.flags & ApplicationInfo.FLAG_SYSTEM)!=0;
	}

	protected void onStart() {
		super.onStart();
		Log.e("oncreat ", "onstart");
		Utility.setAdd_displayed(1);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();	
	}
}
