/*
 * Robolectric tests for the app list screen and the AppFullDetailsActivity it opens. Before each
 * test, the list's static lists are emptied by reflection and the shadow package manager gets four
 * launchable apps plus a bare package. m.app is stored as locked, and AsyncTask work is made to
 * run inline, so the list is filled once setup returns. The tests check the order and the
 * system-app toggle, a saved-state round trip through a Parcel, locking by check box with the
 * service start and stop, and the detail screen's buttons.
 */
package com.cyveria.applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppListTest
{
	Application app;
	AppsReaderDetailsActivity list;

	@Before
	public void scan() throws Exception
	{
		app = RuntimeEnvironment.getApplication();
		// These lists are static (they are read with a null instance), so they are emptied here to
		// keep rows from an earlier test out of this one.
		for (String name : new String[] { "res", "resLocked", "sys_res", "sys_resLocked" })
		{
			Field field = AppsReaderDetailsActivity.class.getDeclaredField(name);
			field.setAccessible(true);
			((List<?>) field.get(null)).clear();
		}
		// A package with no application, so the installed packages no longer line up with the applications.
		PackageInfo library = new PackageInfo();
		library.packageName = "b.library";
		shadowOf(app.getPackageManager()).addPackageNoDefaults(library);
		install("z.app", "Zeta", 0);
		install("a.app", "alpha", 0);
		install("m.app", "Mail", 0);
		// FLAG_SYSTEM places Settings in the separate system list rather than the main one.
		install("s.app", "Settings", ApplicationInfo.FLAG_SYSTEM);
		// Stored before the activity starts, so the first scan already sees m.app as locked and
		// puts Mail at the top.
		new DBLockedApp(app).Insert("m.app", 0);
		// Makes AsyncTask bodies run on the calling thread. With the paused looper, the results
		// they post are then delivered by the idle() below.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		list = Robolectric.buildActivity(AppsReaderDetailsActivity.class).setup().get();
		// Runs the callbacks posted to the main thread, so the adapters hold their rows before any
		// test reads them.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Registers an installed package with a label and flags, and also a launcher activity, so that
	 * an ACTION_MAIN/CATEGORY_LAUNCHER query for that package resolves.
	 */
	private void install(String pkg, String title, int flags)
	{
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		// nonLocalizedLabel is what the label loads as without resources, and it becomes the row
		// title.
		info.applicationInfo.nonLocalizedLabel = title;
		info.applicationInfo.flags = flags;
		shadowOf(app.getPackageManager()).installPackage(info);
		ResolveInfo launcher = new ResolveInfo();
		launcher.activityInfo = new ActivityInfo();
		launcher.activityInfo.packageName = pkg;
		launcher.activityInfo.name = pkg + ".Main";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), launcher);
	}

	/**
	 * Reads the titles in adapter order, so the assertions check the order as shown.
	 */
	private List<String> titles(int listId)
	{
		ListAdapter adapter = ((ListView) list.findViewById(listId)).getAdapter();
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++)
		{
			titles.add(((AppNames) adapter.getItem(i)).getTitle());
		}
		return titles;
	}

	private View row(int listId, int position)
	{
		ListView view = (ListView) list.findViewById(listId);
		return view.getAdapter().getView(position, null, view);
	}

	/** The row's views take its position as id, so its check box is found by place. */
	private CheckBox checkBox(int position)
	{
		return (CheckBox) ((ViewGroup) row(R.id.lv_apps_to_lock, position)).getChildAt(2);
	}

	@Test
	public void listsLaunchableAppsLockedFirstThenAtoZAndSystemAppsApart()
	{
		// Mail is locked, so it comes first. Then alpha comes before Zeta because case is ignored:
		// in plain String order, 'Z' (90) would sort before 'a' (97). b.library has no application
		// and Settings is a system app, so neither is listed here.
		assertEquals(List.of("Mail", "alpha", "Zeta"), titles(R.id.lv_apps_to_lock));
		View systemList = list.findViewById(R.id.sys_apps_to_lock);
		assertEquals(View.GONE, systemList.getVisibility());
		// The same button toggles the system list: the first click shows it and the second hides
		// it.
		list.findViewById(R.id.btn_system_apps).performClick();
		assertEquals(View.VISIBLE, systemList.getVisibility());
		assertEquals(List.of("Settings"), titles(R.id.sys_apps_to_lock));
		list.findViewById(R.id.btn_system_apps).performClick();
		assertEquals(View.GONE, systemList.getVisibility());
	}

	@Test
	public void aListRestoredFromItsSavedStateStillShowsTheLockedApps()
	{
		Bundle state = new Bundle();
		list.onSaveInstanceState(state);
		// The saved Bundle is written to a Parcel and read back, so anything the activity saves
		// must survive real parcelling, not just sit in the Bundle as live objects.
		Parcel parcel = Parcel.obtain();
		state.writeToParcel(parcel, 0);
		// Rewinds the Parcel so reading starts at the first byte written.
		parcel.setDataPosition(0);
		list = Robolectric.buildActivity(AppsReaderDetailsActivity.class).setup(Bundle.CREATOR.createFromParcel(parcel)).get();
		assertEquals(List.of("Mail", "alpha", "Zeta"), titles(R.id.lv_apps_to_lock));
	}

	@Test
	public void checkingARowLocksItAndUncheckingTheLastStopsTheService()
	{
		// Row 1 is alpha, per the order above. Checking it stores the lock, shows a toast and
		// starts BackgroundService.
		checkBox(1).performClick();
		assertTrue(new DBLockedApp(app).IsLocked("a.app"));
		assertEquals("alpha Locked", ShadowToast.getTextOfLatestToast());
		assertEquals(BackgroundService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		// Unchecking alpha while Mail is still locked must not stop the service.
		checkBox(1).performClick();
		assertEquals("alpha unlocked", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(app).getNextStoppedService());
		CheckBox mail = checkBox(0);
		assertTrue(mail.isChecked());
		// Mail is the last locked app, so unchecking it empties the store and only then stops the
		// service.
		mail.performClick();
		assertEquals(List.of(), new DBLockedApp(app).GetAllPkgs());
		assertEquals(BackgroundService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void aRowClickOpensTheAppsDetailsWhoseButtonsGoThroughClean()
	{
		// Row 2 is Zeta.
		row(R.id.lv_apps_to_lock, 2).performClick();
		Intent open = shadowOf(list).getNextStartedActivity();
		assertEquals(AppFullDetailsActivity.class.getName(), open.getComponent().getClassName());
		// assertSame checks that Utility holds the row's own Drawable object, not an equal copy.
		assertSame(((AppNames) ((ListView) list.findViewById(R.id.lv_apps_to_lock)).getAdapter().getItem(2)).getAppImage(), Utility.getImage());

		// The detail screen is built from the captured intent, so it gets exactly the extras the
		// list sent.
		AppFullDetailsActivity details = Robolectric.buildActivity(AppFullDetailsActivity.class, open).setup().get();
		assertEquals("Zeta", ((TextView) details.findViewById(R.id.det_appname)).getText().toString());
		details.findViewById(R.id.btn_open_app).performClick();
		assertEquals("z.app", shadowOf(details).getNextStartedActivity().getPackage());
		details.findViewById(R.id.btn_uninstall).performClick();
		Intent uninstall = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
		assertEquals(Uri.parse("package:z.app"), uninstall.getData());
		details.findViewById(R.id.btn_clear_cache).performClick();
		// Clear cache sends the user to the system's app-details settings page rather than
		// clearing anything itself.
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(details).getNextStartedActivity().getAction());
		details.findViewById(R.id.btn_cancel).performClick();
		assertEquals(AppsReaderDetailsActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
	}
}
