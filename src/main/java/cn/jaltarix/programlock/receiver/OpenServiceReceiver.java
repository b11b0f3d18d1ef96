/*
 * Starts AppLockService on any broadcast it gets, without reading any preference.
 * ScreenOpenReceiver, by contrast, checks isOpenLockService first.
 */
package cn.jaltarix.programlock.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jaltarix.programlock.service.AppLockService;

import com.jaltarix.lib.utils.Logger;

/**
 * 开启服务
 * 
 * @ClassName: OpenServiceReceiver
 *
 */
public class OpenServiceReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.i("OpenServiceReceiver", "激活服务=======================");
		Intent i=new Intent(context,AppLockService.class);
		context.startService(i);
	}

}
