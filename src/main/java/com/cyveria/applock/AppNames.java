package com.cyveria.applock;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * This Class is to extend the model to parcelable
 */

public class AppNames implements Parcelable {
	
	private String title;
	private Drawable appImage;
	private String pkgname;
	
	/**
	 * appImage is parcelled as a bitmap, so it reads back as a BitmapDrawable.
	 */
	public AppNames(String txt,Drawable appImage,String pkgname) {
		
		/* Model Class of AppNames to store the details like Name, Image, Package details of the Apps available in installed applications */
		
		this.title = txt;
		this.appImage=appImage;
		this.pkgname=pkgname;
	}
	
	/**
	 * Fields are read in the same order writeToParcel writes them: title, package name, then
	 * bitmap. Any change to one order must be made in the other.
	 */
	public AppNames(Parcel parcel) {
		
		/* Restores an AppNames from a Parcel */
		
		title = parcel.readString();
		pkgname = parcel.readString();
		Bitmap bitmap = parcel.readParcelable(getClass().getClassLoader());
		appImage=new BitmapDrawable(bitmap);

	}
	
	@Override
	public void writeToParcel(Parcel dest,int flags) {
		dest.writeString(title);
		dest.writeString(pkgname);
		// Any other Drawable, such as an adaptive icon, is drawn into a bitmap of its own size.
		Bitmap bitmap;
		if (appImage instanceof BitmapDrawable) {
			bitmap=((BitmapDrawable)appImage).getBitmap();
		}
		else {
			bitmap=Bitmap.createBitmap(appImage.getIntrinsicWidth(), appImage.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
			appImage.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
			appImage.draw(new Canvas(bitmap));
		}
		dest.writeParcelable(bitmap, flags);
	}
	
	public static final Parcelable.Creator<AppNames> CREATOR= new Parcelable.Creator<AppNames>() {
		
		@Override
		public AppNames createFromParcel(Parcel parcel) {
			return new AppNames(parcel);
		}
		
		@Override
		public AppNames[] newArray(int size) {
			return new AppNames[size];
		}
		
	};
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	public Drawable getAppImage()
	{
		return appImage;
	}
	
	public void setAppImage(Drawable appImage){
		this.appImage=appImage;
	}
	public String getPkgname() {
		return pkgname;
	}
	public void setPkgname(String pkgname) {
		this.pkgname = pkgname;
	}
	
	public String getTitle(){
		return title;
	}
	
	public void setTitle( String txt ) {
		title = txt;
	}
}
