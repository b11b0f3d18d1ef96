/*
 * Application object that carries state between components, with appinfo set by the lock service
 * before it opens an unlock screen.
 */
package com.jaltarix.lib.utils;

import android.app.Application;

import cn.jaltarix.programlock.bean.AppInfo;

public class MyApplication extends Application {
	public AppInfo appinfo;
	public boolean stopService;
}
