/*
 * Posts and removes a single notification that the user cannot swipe away. A tap on it opens the
 * unlock screen that matches the LOCK_PATTERN preference, read again on each post. Both posting
 * and removing use one fixed ID, so a new post replaces the old one.
 */
package com.jaltarix.lib.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import cn.jaltarix.programlock.ImageLockActivity;
import cn.jaltarix.programlock.NumberLockActivity;
import cn.jaltarix.programlock.R;

/**
 * 提供常驻通知管理
 */
public class NotificationUtil {
	private static final String TAG = null;

	/**
	 * A fixed ID lets notify replace an earlier notice and lets cancel remove it.
	 */
	private static final int NOTIFICATION_ID = 100;

	private NotificationManager notificationManager;

	private SharedPreferences sp;

	private Context context;

	public NotificationUtil(Context context) {
		this.context = context;
		this.sp = context.getSharedPreferences(GloabConstant.FILENAME,
				Context.MODE_PRIVATE);
		this.notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * Builds the notification fresh each call, so a change to the lock pattern takes effect on the
	 * next post.
	 */
	public void notification() {
		// Notification 参数：图标、提示文字、创建时间
		Notification notification = new Notification(R.drawable.ic_launcher,
				context.getResources().getString(R.string.app_name),
				System.currentTimeMillis());

		// 意图对象，用于解锁界面
		String pattern = sp.getString(GloabConstant.LOCK_PATTERN, "number");
		Intent intent;
		// If LOCK_PATTERN is unset, getString returns "number", so the number screen is the
		// default. Any other value selects the pattern screen.
		if ("number".equals(pattern)) {
			intent = new Intent(context, NumberLockActivity.class);
		} else {
			intent = new Intent(context, ImageLockActivity.class);
		}
		// NEW_TASK is needed because the context here may not be an activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// 将意图包装在pendingIntent中，用户点击通知时打开解锁界面
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				intent, 0);
		// 设置通知不可清除
		notification.flags = Notification.FLAG_NO_CLEAR;
		// 设置具体的通知信息
		notification.setLatestEventInfo(context,
				context.getResources().getString(R.string.app_name),
				"为您的应用保驾护航", contentIntent);
		// 消息提示
		notificationManager.notify(NOTIFICATION_ID, notification);
	}

	// 清除此前的通知
	public void clearNotification() {
		Logger.i(TAG, "清除一个通知了");
		notificationManager.cancel(NOTIFICATION_ID);
	}

}
