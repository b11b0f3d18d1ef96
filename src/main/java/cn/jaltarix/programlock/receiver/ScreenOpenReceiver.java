/*
 * On each broadcast, starts AppLockService when isOpenLockService is true (default true). It also
 * posts the shortcut notification when "notification" is true (default false). The two checks are
 * independent, so either, both or neither action can happen.
 */
package cn.jaltarix.programlock.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import cn.jaltarix.programlock.service.AppLockService;

import com.jaltarix.lib.utils.Logger;
import com.jaltarix.lib.utils.NotificationUtil;

/**
 * 接收广播，如果服务处于开启状态，重新打开此Service服务
 * 
 * @ClassName: ScreenOpenReceiver
 * 
 */
public class ScreenOpenReceiver extends BroadcastReceiver {
	private SharedPreferences sp;

	@Override
	public void onReceive(Context context, Intent intent) {

		Logger.i("ScreenOpenReceiver", "接收到广播了");
		sp = context.getSharedPreferences("programlock", Context.MODE_PRIVATE);
		boolean isopen = sp.getBoolean("isOpenLockService", true);
		//如果程序的状态栏是否通知
		boolean isNotification=sp.getBoolean("notification", false);
		if (isopen) {// 判断整个服务是否开启
			Intent i = new Intent(context, AppLockService.class);
			context.startService(i);
		}
		
		//判断是否打开快捷面板，给予通知
		if(isNotification){
			//发出一个通知
			NotificationUtil notification=new NotificationUtil(context);
			notification.notification();
		}
		
	}
}
