/*
 * Holds app-wide constants and static state. This covers preference file names (PARENT_CONTROL is
 * read by WatchDogService), a lock flag, a display counter and a shared Drawable, each with static
 * accessors. Instances only carry the Context and optional ProgressDialog given to the
 * constructors.
 */
package com.cyveria.applock;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.graphics.drawable.Drawable;

public class Utility {
	public static String LOCKER_PASSWORD ="locker_pwd";
	public static final String PARENT_CONTROL  ="Parent_Control"; 
	public static String COUNT_DETAILS="count_details";
	public static String CHAT_DATA="chatdata";
	
	/**
	 * Static and unsynchronized, so every component in the process sees one value, and it returns
	 * to 0 whenever the process restarts.
	 */
	public static int isLocked = 0;
	public static int add_displayed = 0;
	
	
	public static Drawable image;
	public static Drawable getImage() {
		return image;
	}
	public static void setImage(Drawable image) {
		Utility.image = image;
	}
	
	private Cursor imagecursor =null;
	
	Context mContext;
	ApplicationInfo ai;
	boolean appStatus;
	public Utility(){}
	public Utility(Context mContext){
		this.mContext = mContext;
	}
	public Utility(Context mContext, ProgressDialog progressBarExport){
		this.mContext = mContext;
		this.progressBarExport= progressBarExport;
	}
	ProgressDialog progressBarExport;
	int deletecontacts=0;
	
	public static int getIsLocked() {
		return isLocked;
	}
	public static void setIsLocked(int isLocked) {
		Utility.isLocked = isLocked;
	}
	public static int getAdd_displayed() {
		return add_displayed;
	}
	public static void setAdd_displayed(int add_displayed) {
		Utility.add_displayed = add_displayed;
	}
	
	
}
