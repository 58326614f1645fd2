/*
 * SQLite helper for one table in which a row per package marks that package as locked. An integer
 * column holds its lock state, which the services read as 1 for opened and anything else as show
 * the lock screen. Every data method gets its own database handle and closes it before returning,
 * so no connection is held between calls. GetAllPkgs feeds the cached list in BackgroundService,
 * while IsLocked, IsLockOpen and UpdateAll serve the per-tick checks.
 */
package com.cyveria.applock;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class DBLockedApp extends SQLiteOpenHelper{
	
	// Logcat tag
	private static final String LOG = "DatabaseHelper";

	// Database Version
	private static final int DATABASE_VERSION = 1;

	// Database Name
    private static final String DATABASE_NAME = "APPLOCKED";

	// Table Names
    private static final String TABLE_ISAPPLOCK = "IsLocked";

    // Common column names
    private static final String KEY_PACKAGE = "pkg";
    /**
     * Written by Insert, Update and UpdateAll; the services treat 1 as unlocked and any other
     * value as locked.
     */
    private static final String KEY_OPENLOCK = "lock"; 
      
    // Table Create Statements
    private static final String CREATE_TABLE_APPLOCK = "CREATE TABLE "
            + TABLE_ISAPPLOCK + "(" + KEY_PACKAGE + " TEXT PRIMARY KEY,"
            + KEY_OPENLOCK + " INTEGER)";

	public DBLockedApp(Context context) {
		super(context, DATABASE_NAME,null,DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		 db.execSQL(CREATE_TABLE_APPLOCK); 
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// on upgrade drop older tables
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ISAPPLOCK);

        // create new tables
        onCreate(db);
	}
	
	public void deleteTable()
	{
		SQLiteDatabase sb = this.getReadableDatabase();
		 sb.execSQL("DROP TABLE IF EXISTS " + TABLE_ISAPPLOCK);
	}
	
	/**
	 * Takes a readable handle only to close it; the other methods already close their own.
	 */
	public void closeDB() {
	SQLiteDatabase sb = this.getReadableDatabase();
	if (sb != null && sb.isOpen()) {
	sb.close();
	}
	
	}
	
	// inserting a package row
    public long Insert(String pkg,int openlock) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_PACKAGE, pkg);
        values.put(KEY_OPENLOCK, openlock);
        
        // insert row
        long rowId = db.insert(TABLE_ISAPPLOCK, null, values);
        db.close(); // Closing database connection
        return rowId;
    }
    

	/**
	 * True only when a row for the package exists. A null name becomes the string "null" through
	 * String.valueOf and so matches no package. Any exception is swallowed and gives false.
	 */
	public Boolean IsLocked(String packageName)
	{
		Boolean valuee=false;
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.query(TABLE_ISAPPLOCK, new String[] { KEY_PACKAGE }, KEY_PACKAGE + "=?",
		   				 new String[] { String.valueOf(packageName) }, null, null, null, null);
		    if (cursor != null)
		    cursor.moveToFirst();
		    if (cursor.getCount() != 0) {
		    	db.close();
		    	valuee=true;
		    }
		    else
		    	db.close();
		    cursor.close();
		} 
		catch (Exception e) {
		}
	    	return valuee;
	}
	
	/**
	 * Returns the lock column from the second projected field, or 0 when no row matches. It is not
	 * wrapped in try, so database errors reach the caller.
	 */
	public int IsLockOpen(String packageName)
	{
		int valuee = 0;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query(TABLE_ISAPPLOCK, new String[] { KEY_PACKAGE,KEY_OPENLOCK }, KEY_PACKAGE + "=?",
	   				 new String[] { String.valueOf(packageName) }, null, null, null, null);
	    if (cursor != null)
	    cursor.moveToFirst();
	    if (cursor.getCount() != 0) {
	    	valuee= cursor.getInt(1);
	    }
	    cursor.close();
	    db.close();
	   
	    	return valuee;
		
	}
	
    
    // updating a package row
    public int Update(String pkg,int openlock) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_PACKAGE, pkg);
        values.put(KEY_OPENLOCK, openlock);
        
        // updating row
        int updated = db.update(TABLE_ISAPPLOCK, values, KEY_PACKAGE + " = ?",
                new String[] { String.valueOf(pkg) });
        
        db.close(); // Closing database connection
        return updated;
    }
    
    // updating the lock state of all rows
    public int UpdateAll(int openlock) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_OPENLOCK, openlock);
        
        // updating rows
        int updated = db.update(TABLE_ISAPPLOCK, values,null,null);
        db.close(); // Closing database connection
        return updated;
    }
    
    /**
     * Returns the number of rows removed, 0 or 1 given the primary key.
     */
    public int Delete(String packageName)
    {
    	  SQLiteDatabase db = this.getWritableDatabase();

          // deleting row
          int deleted = db.delete(TABLE_ISAPPLOCK,  KEY_PACKAGE + " = ?",
                  new String[] { String.valueOf(packageName) });
          
          db.close(); // Closing database connection
          
          return deleted;
    }
    
	/**
	 * Collects the package column of every row in query order; an empty table yields an empty
	 * list.
	 */
	public ArrayList<String> GetAllPkgs()
	{
		ArrayList<String> pkglist = new  ArrayList<String>();
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query(TABLE_ISAPPLOCK, new String[] { KEY_PACKAGE,KEY_OPENLOCK }, null,
	   		   				 null, null, null, null, null);
	    if (cursor != null)
	    {
		    cursor.moveToFirst();
		   
		    for(int x= 0;x<cursor.getCount();x++)
		    {
		    	// Each index is visited with moveToPosition, so the earlier moveToFirst does not
		    	// affect the loop.
		    	cursor.moveToPosition(x);
		    	pkglist.add(cursor.getString(0));
		    }
		    cursor.close();
		    db.close(); 
	    }
	    
		return pkglist;
	}

	
}
