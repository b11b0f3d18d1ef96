/*
 * Shows a numeric keypad that either sets a new lock password or checks an entered one against the
 * "programlock" SharedPreferences. onCreate chooses the mode from preferences and the "islock"
 * extra. Setup mode takes the password twice and saves it only when both entries match. Unlock
 * mode compares the input with the saved "password". When launched for a locked app, it binds to
 * AppLockService, and a correct password asks that service to stop protecting the app's package
 * for now. Every keypad button and both forget-password dialog buttons go through the single
 * onClick switch, which edits one shared EditText. A correct security answer in that dialog puts
 * the screen back into setup mode as a reset.
 */
package cn.jaltarix.programlock;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jaltarix.programlock.bean.AppInfo;
import cn.jaltarix.programlock.service.AppLockService;
import cn.jaltarix.programlock.service.IApplockService;

import com.jaltarix.lib.utils.Logger;
import com.jaltarix.lib.utils.MyApplication;

/**
 * 数字解锁界面
 *
 */
public class NumberLockActivity extends Activity implements
		View.OnClickListener {

	private static final String TAG = "NumberLockActivity";
	private Button btn_num1,btn_num2,btn_num3,btn_num4,btn_num5,btn_num6,btn_num7,btn_num8,btn_num9,btn_num0;
	private ImageButton ibtn_delete,ibtn_back,ibtn_enter;
	private Button btn_forget,btn_unlock,btn_OK;
	private TextView tv_input_pwsd,tv_appname;
	public EditText numboard_pwd_edittext;
	private LinearLayout ll_bg;
	private FrameLayout fl;
	private ImageView iv_appicon;
	private LinearLayout ll_firstUse,ll_nomarl;
	public String first_password,second_password;
	private AlertDialog dialog;
	private Button btn_findPassword,btn_findCancle;
	private EditText et_findPassword;
	private TextView tv_findQuestion;
	private WindowManager windowManager;
	/**
	 * True while waiting for the first of the two setup entries; confirm sets it false after
	 * storing first_password, and the back button sets it true again.
	 */
	private boolean isfirst_input = true;
	/**
	 * Chooses setup over unlock for the confirm button; set in onCreate when no security answer is
	 * saved, and again after a correct answer in the forget-password dialog.
	 */
	private boolean isSettingPswd = false;
	private SharedPreferences sp;
	/**
	 * Read from the "islock" extra; when true, the screen shows the app held in
	 * MyApplication.appinfo and binds to the lock service, and a correct password stops protection
	 * instead of opening MainActivity.
	 */
	private boolean isLock = false;
	private MyApplication myApp;
	private String packageName;
	/**
	 * Set once the security answer matches; it changes the setup prompts and sends a finished
	 * setup to MainActivity rather than SecutityProtectActivity.
	 */
	private boolean isResetPassword = false;
	
	/**
	 * 连接Service用的连接关系
	 */
	private ServiceConnection serviceConnection;
	/**
	 * Stays null until onServiceConnected runs, so unlockApp can be reached before the service is
	 * usable.
	 */
	private IApplockService iapplockService;
	private Intent lockServiceIntent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.numboard);
		sp = getSharedPreferences("programlock", Context.MODE_PRIVATE);
		// The default "number" keeps this screen, while "image" hands off to ImageLockActivity;
		// finish() only marks the activity to close, so the setup below still runs.
		String lockpattern  = sp.getString("lockpattern", "number");
		if(lockpattern.equals("image")){
			Intent intent = new Intent(NumberLockActivity.this,ImageLockActivity.class);
			startActivity(intent);
			finish();
		}
		String password = sp.getString("security_answer", "");
		Intent intent = getIntent();
		if(intent != null){
			isLock = intent.getBooleanExtra("islock",false);
		}
		// Setup mode depends on whether a security answer is stored, not on the "password" key, so
		// a saved password without an answer still opens the setup layout.
		if(TextUtils.isEmpty(password)){
			isSettingPswd = true;
		}
		// Order matters: init finds the views, setListener needs them non-null, and initLock fills
		// them using the flags set above.
		init();
		setListener();
		initLock();
	}
	/**
	 * 初始化锁，如果是app点过来的锁，初始化锁中的app
	 */
	private void initLock(){
		if(!isSettingPswd){
			tv_input_pwsd.setText("请输入密码解锁");
			String prompt = sp.getString("password_prompt", "");
			numboard_pwd_edittext.setHint(prompt);
			ll_nomarl.setVisibility(View.VISIBLE);
			ll_firstUse.setVisibility(View.GONE);
			
			if(isLock){//如果是锁过来的
				//将点击应用的图标和应用名显示到相应的控件上
				myApp = (MyApplication) getApplication();
				// Reads the app that triggered the lock from the shared application object;
				// appinfo must be non-null here, or the next line fails.
				AppInfo app = myApp.appinfo;
				iv_appicon.setImageDrawable(app.getAppicon());
				tv_appname.setText(app.getAppname());
				
				//绑定Service
				packageName = app.getPackname();
				serviceConnection = new LockServiceConnection();
				lockServiceIntent = new Intent(NumberLockActivity.this,AppLockService.class);
				// Flag 0 means the bind does not create the service, and the connection is
				// asynchronous, so the binder arrives only later and only if AppLockService is
				// running.
				bindService(lockServiceIntent, serviceConnection, 0);
				Logger.i(TAG, "serviceConnection绑定了");
			}else{
				tv_input_pwsd.setText("请输入密码解锁");
			}
		}else{
			ll_nomarl.setVisibility(View.GONE);
			ll_firstUse.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * 连接对象
	 *
	 */
	private class LockServiceConnection implements ServiceConnection{

		//已经连接的时候调用
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The cast requires the binder returned by the service to implement IApplockService
			// itself.
			iapplockService = (IApplockService) service;
			Logger.i(TAG, "serviceConnection绑定了==========");
		}
		
		//连接断开的时候调用
		@Override
		public void onServiceDisconnected(ComponentName name) {
			
		}
		
	}
	/**
	 * 临时解除锁定应用
	 */
	public void unlockApp(){
		// A missing binder or package name is only logged; protection is stopped only after the
		// binder has arrived, and packageName may still be null when passed.
		if(iapplockService == null){
			Logger.i(TAG, "iapplockService为空");
		}
		if(packageName == null){
			Logger.i(TAG, "packageName为空");
		}
		if(iapplockService != null){
			iapplockService.tempStopProtect(packageName);
		}
	}
	/**
	 * Looks up every keypad, navigation and status view in the numboard layout; it must run after
	 * setContentView and before setListener.
	 */
	public void init(){
		ll_bg = (LinearLayout) findViewById(R.id.numboard_whole_layout);
		//忘记密码，或者解锁按钮
		btn_forget = (Button) findViewById(R.id.numboard_forget_button);
		btn_unlock = (Button) findViewById(R.id.numboard_unlock_button);
		
		ll_firstUse = (LinearLayout) findViewById(R.id.numboard_use_ll);
		ll_nomarl = (LinearLayout) findViewById(R.id.numboard_nomarl_ll);
		//数字键盘的一堆按钮
		btn_num0 = (Button) findViewById(R.id.numboard_num0_button);
		btn_num1 = (Button) findViewById(R.id.numboard_num1_button);
		btn_num2 = (Button) findViewById(R.id.numboard_num2_button);
		btn_num3 = (Button) findViewById(R.id.numboard_num3_button);
		btn_num4 = (Button) findViewById(R.id.numboard_num4_button);
		btn_num5 = (Button) findViewById(R.id.numboard_num5_button);
		btn_num6 = (Button) findViewById(R.id.numboard_num6_button);
		btn_num7 = (Button) findViewById(R.id.numboard_num7_button);
		btn_num8 = (Button) findViewById(R.id.numboard_num8_button);
		btn_num9 = (Button) findViewById(R.id.numboard_num9_button);
		
		ibtn_back = (ImageButton) findViewById(R.id.numboard_back_button);
		ibtn_enter =(ImageButton) findViewById(R.id.numboard_exit_button);
		ibtn_delete =(ImageButton) findViewById(R.id.numboard_delete_button);
		
		btn_OK = (Button) findViewById(R.id.numboard_sure_button);
		//输入框和提示信息
		numboard_pwd_edittext = (EditText) findViewById(R.id.numboard_pwd_edittext);
		tv_input_pwsd = (TextView) findViewById(R.id.numboard_state_textview);
		//锁定图标和应用件
		iv_appicon = (ImageView) findViewById(R.id.numboard_appicon_imageview);
		tv_appname = (TextView) findViewById(R.id.numboard_appname_textview);
	}
	/**
	 * Routes the keypad and action buttons to this activity's onClick; the dialog's two buttons
	 * are registered later, in forgetPassword.
	 */
	public void setListener(){
		btn_forget.setOnClickListener(this);
		btn_unlock.setOnClickListener(this);
		
		btn_num0.setOnClickListener(this);
		btn_num1.setOnClickListener(this);
		btn_num2.setOnClickListener(this);
		btn_num3.setOnClickListener(this);
		btn_num4.setOnClickListener(this);
		btn_num5.setOnClickListener(this);
		btn_num6.setOnClickListener(this);
		btn_num7.setOnClickListener(this);
		btn_num8.setOnClickListener(this);
		btn_num9.setOnClickListener(this);
		
		ibtn_back.setOnClickListener(this);
		ibtn_enter.setOnClickListener(this);
		btn_OK.setOnClickListener(this);
		ibtn_delete.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// One switch serves both the keypad and the forget-password dialog, because forgetPassword
		// registers its buttons with this same listener.
		switch (v.getId()) {
		case R.id.forget_sure_btn://忘记密码对话框确定按钮
			// An empty answer is rejected before comparison, so a stored empty answer can never
			// match.
			String answer = et_findPassword.getText().toString().trim();
			if(answer.equals("")){
				MyToast.show(NumberLockActivity.this, "安全答案不正确", Toast.LENGTH_SHORT);
				break;
			}
			String realAnswer = sp.getString("security_answer", "");
			if(!realAnswer.equals(answer)){
				MyToast.show(NumberLockActivity.this, "安全答案不正确", Toast.LENGTH_SHORT);
				break;
			}
			// A matching answer turns the screen into a password reset: the setup layout replaces
			// the unlock layout, and confirm will store a new password.
			isResetPassword = true;
			//如果相同的话，取消对话框，跳到重新设置锁密码界面，
			dismissDialog();
			tv_input_pwsd.setText("请重新设置密码");
			ll_firstUse.setVisibility(View.VISIBLE);
			ll_nomarl.setVisibility(View.GONE);
			//将能够操作的标志位设置为true
			isSettingPswd = true;
			break;
		case R.id.forget_cancle_btn://忘记密码对话框取消按钮
			dismissDialog();
			break;
		case R.id.numboard_num1_button:
			inputNumb(btn_num1);
			break;
		case R.id.numboard_num2_button:
			inputNumb(btn_num2);
			break;
		case R.id.numboard_num3_button:
			inputNumb(btn_num3);
			break;
		case R.id.numboard_num4_button:
			inputNumb(btn_num4);
			break;
		case R.id.numboard_num5_button:
			inputNumb(btn_num5);
			break;
		case R.id.numboard_num6_button:
			inputNumb(btn_num6);
			break;
		case R.id.numboard_num7_button:
			inputNumb(btn_num7);
			break;
		case R.id.numboard_num8_button:
			inputNumb(btn_num8);
			break;
		case R.id.numboard_num9_button:
			inputNumb(btn_num9);
			break;
		//数字键盘退出按钮
		case R.id.numboard_exit_button:
			finish();
			break;
		//返回按钮
		case R.id.numboard_back_button:
			// Back abandons the first entry: it clears the input, swaps the back button for the
			// exit button, and restarts the two-step entry with a prompt that matches reset or
			// first-use mode.
			numboard_pwd_edittext.setText("");
			ibtn_back.setVisibility(View.GONE);
			ibtn_enter.setVisibility(View.VISIBLE);
			isfirst_input = true;
			tv_input_pwsd.setText(isResetPassword ? "请重新设置密码" : getString(R.string.first_use));
			break;
		case R.id.numboard_num0_button:
			inputNumb(btn_num0);
			break;
		case R.id.numboard_delete_button:
			delete();
			break;
		case R.id.numboard_sure_button:
			//获取输入的密码值
			String text = numboard_pwd_edittext.getText().toString().trim();
			// Whitespace-only input counts as empty here, because trim leaves an empty string.
			if(TextUtils.isEmpty(text)){
				MyToast.show(NumberLockActivity.this, "密碼不能爲空", Toast.LENGTH_SHORT);
				break;
			}
			// Step one of setup: entering 1234 stores first_password as "1234", clears the field
			// and asks for confirmation.
			if(isfirst_input&&isSettingPswd){
				first_password = text;
				//清空输入框，等待第二次输入;
				numboard_pwd_edittext.setText("");
				//切换显示按钮
				//切换文本显示，设置为再次输入，
				ibtn_back.setVisibility(View.VISIBLE);
				ibtn_enter.setVisibility(View.GONE);
				tv_input_pwsd.setText("请再次输入密码进行确认");
				isfirst_input =false;
			}else {
				// Step two compares the entries: "1234" then "1234" saves "1234" under "password".
				// "1234" then "1243" clears only the second entry and leaves isfirst_input false,
				// so the next confirm is again compared with "1234".
				if(isSettingPswd&&!isfirst_input){
					//获取两次密码值，进行对比，相同的时候跳入其他界面，不同的时候重新设置密码；
					second_password = text;
					//如果两次密码一只的话，那么跳到其他界面
					if(first_password.equals(second_password)){
						//将密码保存到SharedPreferences

						Editor editor = sp.edit();
						// commit writes synchronously, so the password is stored before the next
						// screen starts.
						editor.putString("password", first_password);
						editor.commit();
						//找到对应的activity，启动这些界面;
						Intent securityIntent;
						// A reset returns to MainActivity; a first-time setup goes on to
						// SecutityProtectActivity with the "firstSet" extra.
						if(isResetPassword){
							securityIntent = new Intent(NumberLockActivity.this,MainActivity.class);
						}else{
							securityIntent = new Intent(NumberLockActivity.this,SecutityProtectActivity.class);
							securityIntent.putExtra("firstSet", true);
						}
						MyToast.show(NumberLockActivity.this, "密码设置成功", Toast.LENGTH_SHORT);
						startActivity(securityIntent);
						finish();
					}else{//如果两次密码不一致的话
						//清空输入框，密码重新输入
						numboard_pwd_edittext.setText("");				
						MyToast.show(NumberLockActivity.this, "兩次密碼不一致", Toast.LENGTH_SHORT);
						}
					}
				}
			break;
		case R.id.numboard_unlock_button://点击了解锁按钮;
			String pass = numboard_pwd_edittext.getText().toString().trim();

			if(TextUtils.isEmpty(pass)){
				MyToast.show(NumberLockActivity.this, "密碼不能爲空", Toast.LENGTH_SHORT);
				break;
			}
			//判断是否输入正确
			String password = sp.getString("password", "");
			if(pass.equals(password)){
				//如果等于，并且是从别的地方锁过来的，解锁应用
				if(isLock){
					//解锁应用
					//调用Service方法，停止保护
					unlockApp();
					finish();
				}else{
					// Opened directly: a correct password leads into MainActivity.
					Intent intent = new Intent(NumberLockActivity.this,MainActivity.class);
					startActivity(intent);
					finish();
				}
			}else{
				//提示输入密码错误，并清除当前输入框，让用户重新输入。
				tv_input_pwsd.setText("输入密码错误，请重新输入！");
				MyToast.show(NumberLockActivity.this, "輸入密碼錯誤", Toast.LENGTH_SHORT);
				numboard_pwd_edittext.setText("");
			}
			break;
		case R.id.numboard_forget_button://点击了忘记密码按钮
			forgetPassword();
			break;
		default:
			break;
		}
	}
	/**
	 * Nulls the field after dismissing, so a later call with no dialog open does nothing.
	 */
	private void dismissDialog(){
		if(passwordDialog != null){
			passwordDialog.dismiss();
			passwordDialog = null;
		}
	}
	private Dialog passwordDialog;
	/**
	 * Builds a new dialog on each call and fills its question and hint from the
	 * "security_question" and "security_prompt" preferences.
	 */
	private void forgetPassword(){
		windowManager = getWindowManager();
		passwordDialog = new Dialog(this,R.style.dialog);
		View view = View.inflate(NumberLockActivity.this, R.layout.forget_password, null);
		passwordDialog.setContentView(view);
		
		//初始化控件
		btn_findPassword = (Button) view.findViewById(R.id.forget_sure_btn);
		btn_findPassword.setOnClickListener(this);
		btn_findCancle = (Button) view.findViewById(R.id.forget_cancle_btn);
		btn_findCancle.setOnClickListener(this);
		
		et_findPassword = (EditText) view.findViewById(R.id.forget_password_et);
		tv_findQuestion = (TextView) view.findViewById(R.id.forget_question_tv);
		
		//在文本框中填写提示信息和密保问题
		String text = sp.getString("security_question", "");
		tv_findQuestion.setText(text);
		
		//设置初始化提示信息
		String prompt = sp.getString("security_prompt", "");
		et_findPassword.setHint(prompt);
		
		//获取屏幕的宽和高 
		Display display = windowManager.getDefaultDisplay();
		
		// The width comes from the default display's width in pixels; the height of 300, the
		// offsets and the 0.6 dim level are fixed values.
		Window win = passwordDialog.getWindow();
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		//将对话框宽度设置与屏幕一样宽
		params.width = display.getWidth();
		params.height = 300;
		
		//设置显示位置
		params.x = 5;
		params.y = 20;
		
		//设置背景变暗程度
		params.dimAmount = 0.6f;
		//将params的参数设置到对话框中
		win.setAttributes(params);
		
		// Only the two dialog buttons close it; touches outside are ignored.
		passwordDialog.setCanceledOnTouchOutside(false);
		passwordDialog.show();
	}
	
	/**
	 * Appends the digit on the pressed button: field "12" plus button "3" gives "123", and the
	 * cursor moves to index 3 so typing continues at the end.
	 */
	public void inputNumb(Button btn_numb){
		//获取按钮的数字
		String numb = btn_numb.getText().toString().trim();
		//获取输入框的值
		String originalText = numboard_pwd_edittext.getText().toString().trim();
		//将两个数组拼起来，放到输入框里
		originalText += numb;
		numboard_pwd_edittext.setText(originalText);
		//将光标放在后面
		numboard_pwd_edittext.setSelection(originalText.length());
	}
	/**
	 * Removes the last character, so "123" becomes "12"; an empty field is left unchanged. The
	 * text is trimmed first, so trailing spaces are dropped as well.
	 */
	public void delete(){
		String text = numboard_pwd_edittext.getText().toString().trim();
		if(!TextUtils.isEmpty(text)){
			//如果密码不为空，则将最后一个字符串去除
			text = text.substring(0,text.length()-1);
			numboard_pwd_edittext.setText(text);
			numboard_pwd_edittext.setSelection(text.length());
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back while locking an app starts the home screen, then still passes the key to default
		// handling, which normally finishes this activity.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(isLock){
				//按返回键回到主页
				Intent homeIntent = new Intent(Intent.ACTION_MAIN);    
				homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);    
				homeIntent.addCategory(Intent.CATEGORY_HOME);    
				startActivity(homeIntent);
				return super.onKeyDown(keyCode, event);
			}else{
				if(dialog != null){
					return true;
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * 销毁数字锁界面的时候
	 */
	@Override
	protected void onDestroy() {
		// Unbinds only when initLock created a connection, which happens only in lock mode with a
		// stored answer; unbinding a connection that was never bound would throw.
		if(isLock){
			if(serviceConnection != null){
				//解绑定
				unbindService(serviceConnection);
			}
		}
		super.onDestroy();
	}
}
