/*
 * Settings screen backed by the "programlock" preferences: it shows and changes whether
 * AppLockService runs, whether the status-bar shortcut notification is shown, and which lock
 * pattern is active. onCreate binds the views in init() and then attaches listeners in
 * setListener(). onStart re-reads the preferences through initData() each time the screen becomes
 * visible, so a pattern chosen in LockPatternActivity shows after returning. The two check boxes
 * save their state and start or stop the service or notification at once, and the row clicks open
 * other screens.
 */
package cn.jaltarix.programlock;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jaltarix.programlock.service.AppLockService;

import com.jaltarix.lib.utils.Logger;
import com.jaltarix.lib.utils.NotificationUtil;
import com.jaltarix.lib.utils.WidgetUtil;

/**
 * 设置中心
 * 
 * @ClassName: SettingActivity
 * 
 */
public class SettingActivity extends Activity implements View.OnClickListener{

	protected static final String TAG = "SettingActivity";
	
	private SharedPreferences sp;
	
	private CheckBox cb_openProtect;
	private CheckBox cb_shurtcut;
	private RelativeLayout rl_pattern;
	private RelativeLayout rl_passwordProtect;
	private TextView tv_pattern;
	private ImageButton ibtn_back;
	private LinearLayout ll_bg;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_center);
		// The receivers open the same "programlock" file, so key names and defaults here must stay
		// in step with theirs.
		sp=getSharedPreferences("programlock", MODE_PRIVATE);
		init();
		setListener();
	}
	
	
	public void init(){
		cb_openProtect=(CheckBox) findViewById(R.id.setting_openProtect_cb);
		cb_shurtcut=(CheckBox) findViewById(R.id.setting_shortcut_cb);
		rl_pattern=(RelativeLayout)findViewById(R.id.setting_pattern_rl);
		rl_passwordProtect=(RelativeLayout)findViewById(R.id.setting_pasd_protect_rl);
		tv_pattern=(TextView)findViewById(R.id.lock_pattern_tv);
		ibtn_back=(ImageButton)findViewById(R.id.ibtn_back);
		ll_bg=(LinearLayout)findViewById(R.id.setting_bg_ll);
	}
	
	@Override
	protected void onStart() {
		// Alpha 180 of 255 leaves the settings background about 70% opaque.
		ll_bg.getBackground().setAlpha(180);
		// Listeners are already attached when onStart runs. So any setChecked below that changes a
		// box's state fires its listener, which starts or stops the service or the notification to
		// match the stored value.
		initData();
		super.onStart();
	}
	
	public void initData(){
		// The default true means protection shows as on until the key is first written, the same
		// default the receivers use.
		boolean isOpenLockService=sp.getBoolean("isOpenLockService", true);
		cb_openProtect.setChecked(isOpenLockService);
		if(isOpenLockService){
			cb_openProtect.setText(getResources().getString(R.string.open));
		}else{
			cb_openProtect.setText(getResources().getString(R.string.closed));
		}
		
		boolean isNotification=sp.getBoolean("notification", false);
		cb_shurtcut.setChecked(isNotification);
		if(isNotification){
			cb_shurtcut.setText(getResources().getString(R.string.open));
		}else{
			cb_shurtcut.setText(getResources().getString(R.string.closed));
		}
		// Only the exact value "number" shows the number label, and any other stored value shows
		// the image label. ResolveLockReceiver picks the unlock screen the same way.
		String pattern=sp.getString("lockpattern", "number");
		
		if(pattern.equals("number")){
			tv_pattern.setText(R.string.lock_pattern_numb);
		}else{
			tv_pattern.setText(R.string.lock_pattern_image);
		}
	}
	
	
	public void setListener(){
		//后退
		ibtn_back.setOnClickListener(this);
		
		
		//设置开启服务选项的事件
		cb_openProtect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// A new editor is made for each toggle, and commit() writes canStopService
				// synchronously before the method returns.
				SharedPreferences.Editor editor=sp.edit();
				
				// The box text, the canStopService flag, the service state and the WidgetUtil call
				// are set together in each branch so they stay consistent.
				WidgetUtil widget =new WidgetUtil(SettingActivity.this);
				Intent openLockService=new Intent(SettingActivity.this,AppLockService.class);
				
				//开启或停止拦截服务
				if (isChecked) {
					cb_openProtect.setText(getResources().getString(R.string.open));
					editor.putBoolean("canStopService", false);
					startService(openLockService);
					widget.lock();
				} else {
					cb_openProtect.setText(getResources().getString(R.string.closed));
					editor.putBoolean("canStopService", true);
					stopService(openLockService);
					widget.unlock();
				}
				editor.commit();
			}
		});
		
		//设置快捷选项中的监听事件
		cb_shurtcut.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SharedPreferences.Editor editor=sp.edit();
				// The flag is committed before the notification is posted or cleared, so
				// ScreenOpenReceiver reads the same choice on its next broadcast.
				editor.putBoolean("notification",isChecked);
				editor.commit();
				// The application context is passed rather than the activity, so the utility holds
				// nothing tied to this screen.
				NotificationUtil notice=new NotificationUtil(SettingActivity.this.getApplication());
				if(isChecked){
					cb_shurtcut.setText(getResources().getString(R.string.open));
					Logger.i(TAG, "发出一个通知了");
					notice.notification();
				}else{
					cb_shurtcut.setText(getResources().getString(R.string.closed));
					notice.clearNotification();
				}
			}
		});
		
		rl_pattern.setOnClickListener(this);
		
		rl_passwordProtect.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the three views registered in setListener reach this switch, so each is matched by
		// its layout id.
		switch (v.getId()) {
		case R.id.ibtn_back:
			finish();
			break;
		case R.id.setting_pattern_rl:
			Intent lockPatternIntent=new Intent(this,LockPatternActivity.class);
			startActivity(lockPatternIntent);
			break;
		case R.id.setting_pasd_protect_rl:
			Intent protectIntent=new Intent(this,SecutityProtectActivity.class);
			// The "ismodfiy" extra is set to true only on this path into SecutityProtectActivity.
			protectIntent.putExtra("ismodfiy", true);
			startActivity(protectIntent);
			break;
		default:
			break;
		}
	}

	
}
