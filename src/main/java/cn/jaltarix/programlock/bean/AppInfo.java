/*
 * Holds one application's label, package name, icon, version text and a user-or-system flag,
 * filled through setters by whatever builds the app list. It does no checking; any field may stay
 * null or false until set.
 */
package cn.jaltarix.programlock.bean;

import android.graphics.drawable.Drawable;

/**
 * 应用程序信息
 */
public class AppInfo {
	private String appname;
	private String packname;
	private Drawable appicon;
	private String version;
	private boolean userapp;

	public String getAppname() {
		return appname;
	}

	public void setAppname(String appname) {
		this.appname = appname;
	}

	public String getPackname() {
		return packname;
	}

	public void setPackname(String packname) {
		this.packname = packname;
	}

	public Drawable getAppicon() {
		return appicon;
	}

	public void setAppicon(Drawable appicon) {
		this.appicon = appicon;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public boolean isUserapp() {
		return userapp;
	}

	public void setUserapp(boolean userapp) {
		this.userapp = userapp;
	}
}
