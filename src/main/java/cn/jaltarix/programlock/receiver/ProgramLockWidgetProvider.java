/*
 * On each widget update, reads the lock-service flag from shared preferences and has WidgetUtil
 * show the locked or unlocked look.
 */
package cn.jaltarix.programlock.receiver;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.SharedPreferences;

import com.jaltarix.lib.utils.GloabConstant;
import com.jaltarix.lib.utils.WidgetUtil;

/**
 * 桌面小部件，显示程序锁服务是否开启
 */
public class ProgramLockWidgetProvider extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		SharedPreferences sp = context.getSharedPreferences(GloabConstant.FILENAME, Context.MODE_PRIVATE);
		WidgetUtil widget = new WidgetUtil(context);
		// A missing preference counts as true, so the widget shows the locked look until the flag
		// is saved as false.
		if (sp.getBoolean(GloabConstant.IS_OPEN_LOCK_SERVICE, true)) {
			widget.lock();
		} else {
			widget.unlock();
		}
	}
}
