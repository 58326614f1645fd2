/*
 * Process-wide holder for app lists kept in two groups, user and system (the sys_ prefix). Each
 * group has a full AppNames list, a locked AppNames list and a list of locked package names.
 * Getters return the stored list itself rather than a copy, so any caller that mutates it changes
 * the shared state. Setters replace the reference.
 */
package com.cyveria.applock;

import java.util.ArrayList;

public class UtilityApplock {
	
	/**
	 * Each list starts empty, so getters do not return null unless a setter was given null.
	 */
	private static ArrayList<AppNames> res = new ArrayList<AppNames>();
	private static ArrayList<AppNames> resLocked = new ArrayList<AppNames>();
	private static ArrayList<String> lockedPkgs = new ArrayList<String>();
	public static ArrayList<AppNames> getRes() {
		return res;
	}
	public static void setRes(ArrayList<AppNames> res) {
		UtilityApplock.res = res;
	}
	public static ArrayList<String> getLockedPkgs() {
		return lockedPkgs;
	}
	public static void setLockedPkgs(ArrayList<String> lockedPkgs) {
		UtilityApplock.lockedPkgs = lockedPkgs;
	}
	public static ArrayList<AppNames> getResLocked() {
		return resLocked;
	}
	public static void setResLocked(ArrayList<AppNames> resLocked) {
		UtilityApplock.resLocked = resLocked;
	}
	
	/**
	 * System-app counterparts of the three lists above; nothing here keeps the two groups in step.
	 */
	private static ArrayList<AppNames> sys_res = new ArrayList<AppNames>();
	private static ArrayList<AppNames> sys_resLocked = new ArrayList<AppNames>();
	private static ArrayList<String> sys_lockedPkgs = new ArrayList<String>();
	
	public static ArrayList<AppNames> getSys_res() {
		return sys_res;
	}
	public static void setSys_res(ArrayList<AppNames> sys_res) {
		UtilityApplock.sys_res = sys_res;
	}
	public static ArrayList<AppNames> getSys_resLocked() {
		return sys_resLocked;
	}
	public static void setSys_resLocked(ArrayList<AppNames> sys_resLocked) {
		UtilityApplock.sys_resLocked = sys_resLocked;
	}
	public static ArrayList<String> getSys_lockedPkgs() {
		return sys_lockedPkgs;
	}
	public static void setSys_lockedPkgs(ArrayList<String> sys_lockedPkgs) {
		UtilityApplock.sys_lockedPkgs = sys_lockedPkgs;
	}
	
	
	
}
