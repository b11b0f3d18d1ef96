/*
 * Updates the home-screen widget of ProgramLockWidgetProvider to show a locked or unlocked
 * background. One RemoteViews is kept, and lock and unlock each attach the click broadcast again
 * before pushing the views. A tap sends the resolve-lock action to ResolveLockReceiver.
 */
package com.jaltarix.lib.utils;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import cn.jaltarix.programlock.R;
import cn.jaltarix.programlock.receiver.ResolveLockReceiver;

public class WidgetUtil {
	//widget管理器
	private AppWidgetManager manager;
	//上下文
	private Context context;
	//布局对象
	private RemoteViews views;
	//组件对象
	private ComponentName provider;

	public WidgetUtil(Context context) {
		this.context = context;
		this.manager = AppWidgetManager.getInstance(context);
		// The provider is named by a class-name string, so it must match the receiver declared for
		// the widget.
		this.provider = new ComponentName(context,
				"cn.jaltarix.programlock.receiver.ProgramLockWidgetProvider");
		this.views = new RemoteViews(context.getPackageName(), R.layout.widget);
	}

	public void lock() {//锁定的图片
		setListener();
		views.setInt(R.id.widget_bg, "setBackgroundResource",
				R.drawable.widget_lock);
		// updateAppWidget with a ComponentName updates every placed instance of this widget.
		manager.updateAppWidget(provider, views);
	}

	public void unlock() {//解锁的图片
		setListener();
		views.setInt(R.id.widget_bg, "setBackgroundResource",
				R.drawable.widget_unlock);
		manager.updateAppWidget(provider, views);
	}

	/**
	 * Request code 0 and flags 0 make each call yield an equal PendingIntent for the same
	 * broadcast.
	 */
	public void setListener() {
		// 点击小部件时发送切换锁定状态的广播
		Intent intent = new Intent(context, ResolveLockReceiver.class);
		intent.setAction("cn.jaltarix.programlock.resolvelock");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
				intent, 0);
		views.setOnClickPendingIntent(R.id.widget_bg, pendingIntent);
	}
}
