/*
 * Pattern-unlock screen that compares a drawn pattern with the "imagePassword" preference. When
 * launched with the "islock" extra set to true, it shows the icon and name of the app held in
 * MyApplication.appinfo and binds to AppLockService. A match then asks the service to pause
 * protection for that package. Without the extra, a match opens MainActivity. A button switches
 * the stored mode to number and moves to NumberLockActivity. The binding made in dataInit is
 * released in onDestroy under the same islock check.
 */
package cn.jaltarix.programlock;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jaltarix.programlock.bean.AppInfo;
import cn.jaltarix.programlock.service.AppLockService;
import cn.jaltarix.programlock.service.IApplockService;

import com.jaltarix.lib.utils.Logger;
import com.jaltarix.lib.utils.MyApplication;

public class ImageLockActivity extends Activity{
	
	protected static final String TAG = "ImageLockActivity";
	/**
	 * Defaults to false, so the screen acts as the app's own entry gate when no extra is given.
	 */
	private boolean islock = false;
	private LocusPassWordView lpwv;
	private SharedPreferences sp;
	private Button btn_changed;
	private ImageView iv_appicon;
	private TextView tv_appname;
	private TextView tv_prompt;
	private String packagename;
	private IApplockService iApplockService;
	private ServiceConnection serviceConnection;//服务通信连接

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imagelock);
		sp = getSharedPreferences("programlock", MODE_PRIVATE);
		
		Intent intent = getIntent();
		if(intent != null){
			islock = intent.getBooleanExtra("islock", false);
		}
		// init must run before setListener and dataInit, since both use the views it looks up.
		this.init();
		this.setListener();
		this.dataInit();
	}
	
	/** 
	 * 初始化数据
	 */
	public void dataInit() {
		if(islock){
			MyApplication application = (MyApplication) getApplication();
			// Depends on appinfo having been set on the application object before this screen
			// opens; its package name is what gets unlocked later.
			AppInfo info = application.appinfo;
			//拿到应用图标，以及显示
			iv_appicon.setImageDrawable(info.getAppicon());
			tv_appname.setText(info.getAppname());
			packagename = info.getPackname();
			//绑定服务以获取服务对象
			serviceConnection = new ApplockServiceConnection();
			Intent bindService = new Intent(getApplicationContext(), AppLockService.class);
			// Flags of 0 leave out BIND_AUTO_CREATE, so this bind does not start the service. The
			// binder arrives only once AppLockService is running, and until then iApplockService
			// stays null.
			bindService(bindService, serviceConnection, 0);
		}
	}

	/**
	 * 初始化ui控件
	 */
	public void init() {
		lpwv = (LocusPassWordView) findViewById(R.id.imagelock_lpwv);
		iv_appicon = (ImageView) findViewById(R.id.imagelock_appicon_iv);
		tv_appname = (TextView) findViewById(R.id.imagelock_appname_tv);
		tv_prompt = (TextView) findViewById(R.id.imagelock_prompt_tv);
		btn_changed = (Button) findViewById(R.id.imagelock_change_btn);
	}
	
	/** 
	 * 为控件设置监听器
	 */
	public void setListener() {
		btn_changed.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//转换模式为数字锁屏，然后进入数字锁屏页面
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("lockpattern", "number");
				editor.commit();
				Intent changIntent = new Intent(ImageLockActivity.this, NumberLockActivity.class);
				startActivity(changIntent);
				finish();
			}
		});
		//完成绘制
		lpwv.setOnCompleteListener(new LocusPassWordView.OnCompleteListener() {
			
			@Override
			public void onComplete(String password) {
				//1.绘制密码 
				String imagePasd = sp.getString("imagePassword", "");
				//2.跟存储的密码作比较
				if(password.equals(imagePasd)){
					if(islock){//回调服务的方法，临时停止对该程序的保护
						if(packagename == null){
							Logger.i(TAG, "包名为空："+packagename);
						}
						// If the service has not connected yet, a correct pattern still finishes
						// the screen without pausing protection; these checks only log.
						if(iApplockService == null){
							Logger.i(TAG, "iApplockService为空：");
						}
						if(iApplockService != null){
							iApplockService.tempStopProtect(packagename);
						}
						finish();
					}else{
						Intent intent = new Intent(ImageLockActivity.this, MainActivity.class);
						startActivity(intent);
						finish();
					}
				}else{
					// A wrong pattern clears the drawing so the user can retry, and the screen
					// stays open.
					MyToast.show(ImageLockActivity.this, "密码错误，请重新绘制", Toast.LENGTH_SHORT);
					lpwv.clearPassword();
				}
			}
		});
	}
	
	/**通过绑定服务获取服务对象*/
    private class ApplockServiceConnection implements ServiceConnection{
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast requires the binder returned by AppLockService to implement
            // IApplockService; otherwise it throws ClassCastException.
            iApplockService = (IApplockService) service;
        }
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    }
	
	@Override 
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
	if (keyCode == KeyEvent.KEYCODE_BACK) {
		// While guarding another app, Back first sends the user to the home screen rather than
		// back into the protected app. The default handling then still runs.
		if(islock){//如果是锁屏
			   //这里重写返回键 
			   Intent i= new Intent(Intent.ACTION_MAIN); 
			   i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
			   i.addCategory(Intent.CATEGORY_HOME); 
			   startActivity(i); 
			   return super.onKeyDown(keyCode, event);
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
	return super.onKeyDown(keyCode, event); 
	}
	
	@Override
	protected void onDestroy() {
		// Unbinds only in the one case where dataInit bound, so an unlocked-mode screen never
		// calls unbindService.
		if(islock && serviceConnection != null){
			unbindService(serviceConnection);
		}
		super.onDestroy();
	}
	
}
