/*
 * On each broadcast, reads the "programlock" preferences. When isOpenLockService is true it opens
 * NumberLockActivity or ImageLockActivity according to lockpattern. Otherwise it starts
 * AppLockService, stores canStopService=false and isOpenLockService=true, and calls
 * WidgetUtil.lock().
 */
package cn.jaltarix.programlock.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import cn.jaltarix.programlock.ImageLockActivity;
import cn.jaltarix.programlock.NumberLockActivity;
import cn.jaltarix.programlock.service.AppLockService;

import com.jaltarix.lib.utils.Logger;
import com.jaltarix.lib.utils.WidgetUtil;

/**
 * 接收到用户启动被拦截程序时，发送的广播
 * 
 * @ClassName: ResolveLockReceiver
 * 
 */
public class ResolveLockReceiver extends BroadcastReceiver {
	private static final String TAG = "ResolveLockReceiver";

	// SharedPreferences
	private SharedPreferences sp;
	private boolean islock;

	@Override
	public void onReceive(Context context, Intent intent) {

		Logger.i(TAG, "接收到广播了");

		// The sp and islock fields are reassigned on every call, so nothing carries over between
		// broadcasts.
		sp = context.getSharedPreferences("programlock", Context.MODE_PRIVATE);
		islock = sp.getBoolean("isOpenLockService", true);

		if (islock) { // 如果服务正在执行的话
			
			String lockPattern=sp.getString("lockpattern", "number");
			//根据当前的模式选择解锁界面
			Intent lockIntent;
			// Comparing from the literal side handles a null value, and every value other than
			// "number" selects the image screen.
			if("number".equals(lockPattern)){
				lockIntent =new Intent(context, NumberLockActivity.class);
			}else{
				lockIntent =new Intent(context, ImageLockActivity.class);
			}
			// A receiver's context is not an Activity, so starting an activity from it needs
			// FLAG_ACTIVITY_NEW_TASK.
			lockIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(lockIntent);
			
		} else {// 如果服务没打开呢？

			// 开启服务
			Intent lockService = new Intent(context, AppLockService.class);
			context.startService(lockService);

			// 取消掉停止当前服务的用法
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean("canStopService", false);
			// Writing isOpenLockService true means the next broadcast takes the unlock-screen
			// branch, and SettingActivity shows protection as on.
			editor.putBoolean("isOpenLockService", true);
			editor.commit();

			// 顺便锁屏
			WidgetUtil widget = new WidgetUtil(context);
			widget.lock();
		}
	}
}
