/*
 * Checks DBLockedApp's insert, lookup, open-flag, update and delete calls in one sequence, where
 * each step relies on the state the earlier ones left. Also checks that AppNames survives writing
 * to and reading from a Parcel with its icon pixels intact.
 */
package com.cyveria.applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Parcel;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The lock store, and the app entry that the list is made of. */
@RunWith(RobolectricTestRunner.class)
public class DBLockedAppTest
{
	@Test
	public void storesEachPackageOnceWithItsOpenFlag()
	{
		DBLockedApp db = new DBLockedApp(RuntimeEnvironment.getApplication());
		assertTrue(db.Insert("a.app", 0) > 0);
		// A second insert of the same package gives -1 instead of a positive row id, so each
		// package is stored once.
		assertEquals(-1, db.Insert("a.app", 0));
		db.Insert("b.app", 0);
		assertEquals(List.of("a.app", "b.app"), db.GetAllPkgs());
		assertTrue(db.IsLocked("a.app"));
		assertFalse(db.IsLocked("c.app"));

		assertEquals(1, db.Update("a.app", 1));
		assertEquals(1, db.IsLockOpen("a.app"));
		assertEquals(0, db.IsLockOpen("b.app"));
		// UpdateAll returns the number of rows it changed, here both a.app and b.app.
		assertEquals(2, db.UpdateAll(0));
		assertEquals(0, db.IsLockOpen("a.app"));

		assertEquals(1, db.Delete("a.app"));
		assertFalse(db.IsLocked("a.app"));
		// After the table is dropped and the store is closed, a lookup reports not locked instead
		// of failing.
		db.deleteTable();
		db.closeDB();
		assertFalse(db.IsLocked("b.app"));
	}

	@Test
	public void anAppEntryReadsBackFromAParcel()
	{
		Bitmap icon = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		// One pixel with a distinct colour shows that the bitmap's content is parcelled, not just
		// its size.
		icon.setPixel(1, 2, 0xff00ff00);
		Parcel parcel = Parcel.obtain();
		new AppNames("Mail", new BitmapDrawable(icon), "m.app").writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		AppNames back = AppNames.CREATOR.createFromParcel(parcel);
		assertEquals("Mail", back.getTitle());
		assertEquals("m.app", back.getPkgname());
		assertEquals(0xff00ff00, ((BitmapDrawable) back.getAppImage()).getBitmap().getPixel(1, 2));
	}
}
