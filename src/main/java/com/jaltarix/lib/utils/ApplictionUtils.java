/*
 * Classifies an app from its ApplicationInfo flags. Updated system apps and apps without the
 * system flag both count as user apps.
 */
package com.jaltarix.lib.utils;

import android.content.pm.ApplicationInfo;

public class ApplictionUtils {
	/**
	 * 是否为用户的app
	 */
	public static boolean filterApp(ApplicationInfo info) {
		//如果程序时系统的更新版本
		if ((info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
			return true;
			//没有系统标志说明是一个用户应用程序
		} else if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
			return true;
		}
		// Only system apps that have not been updated reach this line.
		return false;
	}
}
