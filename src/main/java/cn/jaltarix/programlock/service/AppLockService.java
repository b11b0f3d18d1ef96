/*
 * Runs a background thread that, once a second, reads the package of the foreground task's top
 * activity. When that package is in the locked list and not temporarily exempted, the thread
 * stores the app's name and icon in the application object and starts the number or pattern unlock
 * screen. A content observer reloads the locked list, binder calls add exemptions, and a
 * screen-off receiver clears them. The service writes its running state to shared preferences on
 * start and on destroy, and on destroy it asks to be restarted unless stopping is allowed.
 */
package cn.jaltarix.programlock.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import cn.jaltarix.programlock.ImageLockActivity;
import cn.jaltarix.programlock.NumberLockActivity;
import cn.jaltarix.programlock.bean.AppInfo;
import cn.jaltarix.programlock.dao.AppLockDao;
import cn.jaltarix.programlock.receiver.OpenServiceReceiver;
import cn.jaltarix.programlock.receiver.ScreenOpenReceiver;

import com.jaltarix.lib.utils.GloabConstant;
import com.jaltarix.lib.utils.Logger;
import com.jaltarix.lib.utils.MyApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 程序锁服务
 */
public class AppLockService extends Service {
	protected static final String TAG = "AppLockService";

	/**
	 * The polling thread reads this, and onDestroy sets it false, so the loop ends after its
	 * current one-second sleep.
	 */
	private volatile boolean flag = true;// 设置循环运行
	/**
	 * Sent to the unlock screens as the "islock" extra. It stays true while the service runs and
	 * is set false in onDestroy before that method opens the lock screen.
	 */
	private boolean islock = true;// 是否锁定了当前程序，传递给解锁界面

	private ActivityManager am;
	private PackageManager pm;
	/**
	 * Packages the user has unlocked. Entries stay until the screen next turns off.
	 */
	private List<String> tempCancelApp;// 临时取消保护的应用

	private AppLockDao dao;
	/**
	 * Volatile because the observer swaps in a whole new list on the main thread while the polling
	 * thread reads it.
	 */
	private volatile List<String> applocks;
	private MyObserver myObserver;

	private SharedPreferences sp;

	private MyApplication myApplication;// 保存信息用的

	private ScreenLockReceiver screenLockReceiver;// 屏幕关闭广播接收者

	private Intent imageLockIntent;
	private Intent numberLockIntent;

	@Override
	public void onCreate() {
		super.onCreate();
		sp = getSharedPreferences(GloabConstant.FILENAME, MODE_PRIVATE);
		// Synchronized because binder calls add to this list, the screen-off receiver clears it,
		// and the polling thread reads it, each on a different thread.
		tempCancelApp = Collections.synchronizedList(new ArrayList<String>());
		dao = new AppLockDao(this);
		applocks = dao.getAllLock();
		// Both intents are built once and reused. openLockActivity only resets the extra and flags
		// before each start.
		imageLockIntent = new Intent(getApplicationContext(),
				ImageLockActivity.class);
		numberLockIntent = new Intent(getApplicationContext(),
				NumberLockActivity.class);
		// 声明获取进程管理者
		am = (ActivityManager) getSystemService(Service.ACTIVITY_SERVICE);
		// 声明获取到的包管理者
		pm = getPackageManager();
		myApplication = (MyApplication) getApplication();
		// 注册屏幕关闭广播接收者，主要用来清空已经暂停保护的应用，再次启动的时候重新开启保护
		final IntentFilter filter = new IntentFilter();
		filter.setPriority(1000);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		screenLockReceiver = new ScreenLockReceiver();
		registerReceiver(screenLockReceiver, filter);
		registerScreenOnReceiver();
		// 注册内容观察者
		Uri uri = Uri.parse("content://cn.jaltarix.programlock.applock");
		myObserver = new MyObserver(new Handler());
		// Passing true for descendants means a change to any URI under this authority triggers a
		// reload.
		getContentResolver().registerContentObserver(uri, true, myObserver);

		new Thread() {
			public void run() {
				// 如果标志为真，循环运行
				while (flag) {
					// 轮训
					try {
						// 每秒扫描一次
						sleep(1000);
						// 获取到当前任务栈
						List<ActivityManager.RunningTaskInfo> runningTasks = am
								.getRunningTasks(1);
						// 从获取到的任务栈中取出栈顶activit
						ActivityManager.RunningTaskInfo runningTaskinfo = runningTasks
								.get(0);
						// If getRunningTasks returns an empty list, get(0) above throws. The catch
						// below logs it and the loop goes on to the next tick.
						ComponentName topActivity = runningTaskinfo.topActivity;
						// 获取到的栈顶的包名
						String packageName = topActivity.getPackageName();
						// This app's own package is skipped so its unlock screens never trigger a
						// lock. Once a lock screen is on top, the check stops firing until the
						// locked app comes to the front again.
						if (applocks.contains(packageName)
								&& !packageName.equals(getPackageName())) {
							Logger.i(TAG, "进来了" + packageName);
							if (!tempCancelApp.contains(packageName)) {
								AppInfo appinfo = new AppInfo();
								// If the package cannot be found, getPackageInfo throws. The catch
								// below absorbs that and no lock screen opens on that tick.
								PackageInfo packageInfo = pm.getPackageInfo(
										packageName,
										PackageManager.GET_UNINSTALLED_PACKAGES);
								ApplicationInfo applictionInfo = packageInfo.applicationInfo;
								appinfo.setAppicon(applictionInfo
										.loadIcon(pm));
								appinfo.setAppname(applictionInfo.loadLabel(pm)
										.toString());
								appinfo.setPackname(packageName);
								// Shared through the application object so the unlock screen can
								// show which app it guards.
								myApplication.appinfo = appinfo;

								Logger.i(TAG, myApplication.appinfo.getAppname());
								Logger.i(TAG, myApplication.appinfo.getAppicon()
										.toString());

								openLockActivity();

							}
							Logger.i(TAG, "临时取消保护：" + packageName);
						}
					} catch (Exception e) {
						e.printStackTrace();
						Logger.i(TAG, "程序锁服务异常");
					}
				}
			};
		}.start();

	}

	/**
	 * Chooses the screen by the LOCK_PATTERN preference. An unset value defaults to "number", and
	 * any other value opens the pattern screen. FLAG_ACTIVITY_NEW_TASK is needed because the start
	 * comes from a service context, not an activity.
	 */
	public void openLockActivity() {
		String pattern = sp.getString(GloabConstant.LOCK_PATTERN, "number");
		if (pattern.equals("number")) {
			Logger.i(TAG, "开启数字解锁");
			numberLockIntent.putExtra("islock", islock);
			numberLockIntent
					.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(numberLockIntent);
		} else {
			Logger.i(TAG, "开启图案解锁");
			imageLockIntent.putExtra("islock", islock);
			imageLockIntent
					.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(imageLockIntent);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returns a new binder on each bind. Every binder forwards to this same service instance.
		return new MyBinder();
	}

	/**
	 * Exempts one package until the next screen-off broadcast.
	 */
	public void tempStopProtectService(String packagename) {
		tempCancelApp.add(packagename);
	}

	// 服务与activity断开是执行
	@Override
	public boolean onUnbind(Intent intent) {
		Logger.i(TAG, "service解除绑定了");
		return super.onUnbind(intent);
	}

	// 注册屏幕打开广播接收者
	public void registerScreenOnReceiver() {
		ScreenOpenReceiver screenOpenReceiver = new ScreenOpenReceiver();
		IntentFilter filter = new IntentFilter();
		// Integer.MAX_VALUE is the highest priority value this filter can take.
		filter.setPriority(Integer.MAX_VALUE);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		registerReceiver(screenOpenReceiver, filter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		islock = false;// 设置不锁定应用
		// Ends the polling loop.
		flag = false;// 停止扫描线程

		// When CAN_STOP_SERVICE is false or unset, the service broadcasts an explicit intent to
		// OpenServiceReceiver with the open-service action, then shows the lock screen with islock
		// now false.
		boolean stopService = sp
				.getBoolean(GloabConstant.CAN_STOP_SERVICE, false);
		if (!stopService) {
			/* 发送广播重新启动服务 */
			Intent broadcast = new Intent(this, OpenServiceReceiver.class);
			broadcast.setAction("cn.jaltarix.programlock.openService");
			sendBroadcast(broadcast);
			Logger.i(TAG, "服务停止,打开界面");
			openLockActivity();
		}
		Logger.i(TAG, "服务停止了");
		// Records that the service is no longer running.
		editServiceState(false);
		// 取消注册屏幕关闭广播接收者
		unregisterReceiver(screenLockReceiver);
		// 取消注册内容观察者
		getContentResolver().unregisterContentObserver(myObserver);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// 开启服务编辑服务状态
		editServiceState(true);
	}

	// 编辑服务的开关状态
	public void editServiceState(boolean state) {
		// commit writes synchronously, so the saved state is on disk before the method returns.
		SharedPreferences.Editor edit = sp.edit();
		edit.putBoolean(GloabConstant.IS_OPEN_LOCK_SERVICE, state);
		edit.commit();
	}

	/**
	 * A bound client casts the IBinder it receives to IApplockService to call tempStopProtect.
	 */
	private class MyBinder extends Binder implements IApplockService {
		@Override
		public void tempStopProtect(String packagename) {
			tempStopProtectService(packagename);
		}
	}

	private class ScreenLockReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Clears every exemption, so each locked app must be unlocked again after the screen
			// comes back on.
			tempCancelApp.clear();
		}
	}

	/*
	 * 内容观察者，锁定列表发生变化时刷新
	 */
	private class MyObserver extends ContentObserver {
		public MyObserver(Handler handler) {
			super(handler);
		}

		// 当内容发生改变的时候执行
		@Override
		public void onChange(boolean selfChange) {
			// Runs on the Handler created in onCreate and replaces the whole list reference, which
			// the volatile field makes visible to the polling thread.
			applocks = dao.getAllLock();
			Logger.i(TAG, "服务接收到内容发生改变了");
		}
	}
}
