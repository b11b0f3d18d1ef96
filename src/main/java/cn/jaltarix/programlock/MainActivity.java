/*
 * Lists the installed apps under three tabs (user apps, system apps, locked apps) and lets the
 * user lock or unlock each package, with the lock records written through a content provider.
 * onCreate starts the lock service unless the saved flag is false, then binds views, creates the
 * lists and loads app info on a worker thread. The handler, which runs on the main thread, fits
 * the adapter once LOAD_APPINFO_FINISH arrives. appinfos is the list on screen: it points at
 * userAppinfos, sysAppinfos, lockedAppinfos or a filtered copy. applocks holds the locked package
 * names that pick each row's icon, and bulk lock or unlock workers reload it before posting
 * ALL_LOCK or ALL_UNLOCK.
 */
package cn.jaltarix.programlock;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.jaltarix.programlock.bean.AppInfo;
import cn.jaltarix.programlock.dao.AppLockDao;
import cn.jaltarix.programlock.provider.AppInstallProvider;
import cn.jaltarix.programlock.service.AppLockService;

import com.jaltarix.lib.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import net.youmi.android.appoffers.YoumiOffersManager;

public class MainActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "MainActivity";
	private ListView lv_app;
	private PackageManager pm;
	/**
	 * The list the adapter reads on every call. Tab changes and searches swap which list it points
	 * at and then call notifyDataSetChanged, rather than copying rows into it.
	 */
	private List<AppInfo> appinfos;
	/**
	 * Set once by the loader thread and null until then; getAllLockAppInfos iterates it, so the
	 * adapter and tab logic wait until myAdapter exists.
	 */
	private List<AppInfo> allAppinfos;
	private List<AppInfo> sysAppinfos;
	private List<AppInfo> userAppinfos;
	private List<AppInfo> lockedAppinfos;
	/**
	 * Package names from AppLockDao.getAllLock(), replaced after each write; getView and the item
	 * click handler test membership against it.
	 */
	private List<String> applocks;
	
	
	private RadioGroup rdo_group;
	private RadioButton rdo_user_app;
	private RadioButton rdo_sys_app;
	private RadioButton rdo_locked;
	private ImageButton ibtn_search; // 搜索
	private ImageButton ibtn_back;// 返回
	private ImageButton ibtn_setting; // 设置
	private TextView tv_loadingPrompt;// 加载信息提示
	private EditText et_search; // 过滤
	private FrameLayout fl_loading; // 加载

	private LinearLayout ll_search;
	private LinearLayout ll_showName;
	private int titleHeight;
	
	private Button btn_lockall; // 全部加锁解锁
	private Button btn_refresh; // 刷新
	private Button btn_setting;
	private Button btn_shared;
	private LinearLayout ll_bg;
	private FrameLayout main_menu_fl;
	// 标记是否全部加锁
	private Boolean isAllLock = false;
	
	// 锁定状态的项点击之后不动画
	private boolean isLockedAppItem = false;
	
	//使用API操作数据
	private AppLockDao applockDao;
	private SharedPreferences sp;
	private ContentResolver resolver;
	/**
	 * Assigned in setListener; each provider call appends "/insert" or "/delete" to it.
	 */
	private String baseUri;//访问数据库路径
	
	//PopupWindow
	private LinearLayout ll_passwordProtect;
	private LinearLayout ll_help;
	private LinearLayout ll_shared;
	private LinearLayout ll_pattern;
	/**
	 * Null while no popup is shown; a new window is built on each showPopupWindow call.
	 */
	private PopupWindow popupWindow;
	private View popupview;
	
	private BaseAdapter myAdapter;
	private AppInstallProvider appInfoProvider;
	/** 加载程序信息完成 */
	protected static final int LOAD_APPINFO_FINISH = 50;
	/** 全部加锁 */
	protected static final int ALL_LOCK = 51;
	/** 全部解锁 */
	protected static final int ALL_UNLOCK = 52;
	

	
	/**显示程序个数*/
	private String lockedAppText;
	private String sysAppText;
	private String userAppText;	
	
	/**
	 * Starts true, so the first MENU press hides main_menu_fl and the next one shows it again.
	 */
	private boolean isShowMenu = true;

	/**
	 * Made with the no-argument Handler constructor while the activity is being built, so messages
	 * are handled on the main thread; worker threads post here so only that thread touches views
	 * and the adapter.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_APPINFO_FINISH:
				fl_loading.setVisibility(View.INVISIBLE);
				// The user tab shows first, so appinfos starts as the user list. A tab picked while
				// loading is set back to it.
				rdo_user_app.setChecked(true);
				appinfos = userAppinfos;// 默认先显示用户程序
				myAdapter = new MyAdapter();
				lv_app.setAdapter(myAdapter);
				// 获取已加锁程序列表
				getAllLockAppInfos();
				setAppCount();
				// 加载时输入的关键字
				search();
				break;
			case ALL_LOCK:
				fl_loading.setVisibility(View.GONE);
				// The rows read applocks, which the worker has already reloaded, so a refresh is
				// enough to show every lock icon.
				myAdapter.notifyDataSetChanged();
				btn_lockall.setText("全部解锁");
				// 获取list列表
				getAllLockAppInfos();
				setAppCount();
				break;
			case ALL_UNLOCK:
				fl_loading.setVisibility(View.GONE);
				// 如果在已加锁界面解锁后，取消条目
				if(rdo_locked.isChecked()){
					// 重新获取已加锁列表
					getAllLockAppInfos();
					appinfos = lockedAppinfos;
				}
				myAdapter.notifyDataSetChanged();
				getAllLockAppInfos();
				btn_lockall.setText("全部加锁");setAppCount();
				break;
			}
		}
		
	};
	
	
	@Override
	protected void onStart() {
		// 180 of 255 leaves the background partly see-through.
		ll_bg.getBackground().setAlpha(180);
		// The four bottom menu buttons lose their backgrounds each time the activity becomes
		// visible.
		btn_lockall.setBackgroundDrawable(null);
		btn_refresh.setBackgroundDrawable(null);
		btn_setting.setBackgroundDrawable(null);
		btn_shared.setBackgroundDrawable(null);
		super.onStart();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The MENU key is consumed here by returning true, so the default menu handling never sees
		// it; every other key goes to super.
		boolean ret = true;
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (isShowMenu) {
				main_menu_fl.setVisibility(View.INVISIBLE);
				isShowMenu = false;
			}else{
				main_menu_fl.setVisibility(View.VISIBLE);
				isShowMenu = true;
			}
			return ret;
		}
		ret = super.onKeyDown(keyCode, event);
		return ret;
	}

	/** 
	 * 查找功能，在已加锁应用、用户应用、系统应用中查找
	 */
	public void search() {
		// 列表加载完成之前不查找
		if (myAdapter == null) {
			return;
		}
		// A new list is built on each call, so filtering never changes the source lists.
		List<AppInfo> tempList = new ArrayList<AppInfo>();
		List<AppInfo> list = new ArrayList<AppInfo>();
		// 获取输入的关键字
		String name = et_search.getText().toString().trim();
		// 在哪个列表中查找
		if (rdo_locked.isChecked()) {
			// 关键字为空时显示所有已加锁列表
			if (TextUtils.isEmpty(name)) {
				appinfos = lockedAppinfos;
				setAppCount();
				myAdapter.notifyDataSetChanged();
				return;
			}else{
				list = lockedAppinfos;
			}
		}
		// The three checks are separate ifs, but only one radio button in the group is checked at
		// a time. If none is checked, list stays empty and the view shows no rows.
		if (rdo_sys_app.isChecked()) {
			if (TextUtils.isEmpty(name)) {
				appinfos = sysAppinfos;
				setAppCount();
				myAdapter.notifyDataSetChanged();
				return;
			}else{
				list = sysAppinfos;
			}
		}
		if (rdo_user_app.isChecked()) {
			// 搜索中输入关键字为空时显示整个列表
			if (TextUtils.isEmpty(name)) {
				appinfos = userAppinfos;
				setAppCount();
				myAdapter.notifyDataSetChanged();
				return;
			}else{
				list = userAppinfos;
			}
		}
		// 在选中的列表中查找
		for (AppInfo appInfo : list) {
			String appname = appInfo.getAppname();
			// This is a case-sensitive substring match: the keyword "Map" matches "Maps" but not
			// "maps".
			if (appname.contains(name)) {
				tempList.add(appInfo);
			}
		}
		// 更改数据源
		appinfos = tempList;
		// 更新应用个数
		setAppCount();
		myAdapter.notifyDataSetChanged();
	}

	/** 分离用户程序和系统程序 */
	public void splitApp() {
		// Appends to the lists made in initData; it runs on the loader thread once per onCreate.
		if (allAppinfos != null) {
			for (AppInfo appInfo : allAppinfos) {
				if (appInfo.isUserapp()) {
					userAppinfos.add(appInfo);
				} else {
					sysAppinfos.add(appInfo);
				}
			}
		}
	}
	
	// 设置更新标签上的程序个数
	public void setAppCount() {
		// First every tab shows its full count, then the checked tab is overwritten with
		// appinfos.size(). For example, with 40 user apps and a keyword that matches 3, the user
		// tab reads userAppText + "(3)".
		int lockAppCount = lockedAppinfos.size();
		int sysSize = sysAppinfos.size();
		int userSize = userAppinfos.size();
		rdo_locked.setText(lockedAppText + "(" + lockAppCount + ")");
		rdo_sys_app.setText(sysAppText + "(" + sysSize + ")");
		rdo_user_app.setText(userAppText + "(" + userSize + ")");	
		// 搜索过滤
		if (rdo_locked.isChecked()) {
			rdo_locked.setText(lockedAppText + "(" + appinfos.size()	+ ")");
		} else if (rdo_sys_app.isChecked()) {
			rdo_sys_app.setText(sysAppText + "(" + appinfos.size() + ")");
		} else if (rdo_user_app.isChecked()) {
			rdo_user_app.setText(userAppText + "(" + appinfos.size() + ")");
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature has to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 初始化有米sdk
		YoumiOffersManager.init(this, "YOUR_APP_ID", "YOUR_APP_SECRET");
		
		setContentView(R.layout.main);
		// 判断是否开启服务
		sp = getSharedPreferences("programlock", MODE_PRIVATE);
		// The default is true, so the service starts unless the flag was saved as false.
		boolean isOpenLockService = sp.getBoolean("isOpenLockService", true);
		if (isOpenLockService) {
			// 启动服务
			Intent openLockService = new Intent(this, AppLockService.class);
			startService(openLockService);
		}
		// The order matters: init binds the views that titleHeight and setListener use, and
		// initData creates the lists that the listeners and the loader thread fill.
		init();
		titleHeight = ll_showName.getLayoutParams().height;
		initData();
		setListener();
		loadAppinfos();
	}

	/** 初始化后台需要的数据，列表初始化在加载完成之后 */
	private void initData() {
		sysAppinfos = new ArrayList<AppInfo>();
		userAppinfos = new ArrayList<AppInfo>();
		lockedAppinfos = new ArrayList<AppInfo>();
		appinfos = new ArrayList<AppInfo>();
		// 获取ContentResolver
		resolver = getContentResolver();
		// 数据库操作
		applockDao = new AppLockDao(MainActivity.this);
		// 获取应用程序信息
		appInfoProvider = new AppInstallProvider(MainActivity.this);
		//获取已加锁、系统程序、用户程序的应用文字
		lockedAppText = getResources().getString(R.string.lock_app);
		sysAppText = getResources().getString(R.string.sys_app);
		userAppText = getResources().getString(R.string.user_app);		
	};
	
	/** 加载被保护的应用列表 */
	public void getAllLockAppInfos() {
		// Cleared in place because appinfos may point at this same list, so the screen follows the
		// rebuilt contents.
		lockedAppinfos.clear();// 首先清空
		
		// Reloads applocks from the DAO, so every caller also gets the current lock set for
		// getView and for clicks.
		applocks = applockDao.getAllLock();
		
		// 根据包名从程序中取出加锁程序
		for (AppInfo appinfo : allAppinfos) {
			String packagename = appinfo.getPackname();
			// 判断包名是否和数据库中的程序包名相同，相同添加至锁定列表
			for (String appsName : applocks) {
				// The break stops after the first match, so a package that appears twice in the
				// DAO is still added only once.
				if (packagename.equals(appsName)) {
					lockedAppinfos.add(appinfo);
					break;
				}
			}
		}
	}

	/** 加载所有程序 */
	private void loadAppinfos() {
		// 加载进度条可见
		fl_loading.setVisibility(View.VISIBLE);
		// Fills allAppinfos, the user and system lists, applocks and lockedAppinfos off the main
		// thread. Until the message is handled, myAdapter is null, and search and the tab listener
		// return early.
		new Thread() {
			@Override
			public void run() {
				allAppinfos = appInfoProvider.getAppInfos();
				// 分离系统程序，和用户程序
				splitApp();
				applocks = applockDao.getAllLock();
				getAllLockAppInfos();
				Message msg = Message.obtain();
				msg.what = LOAD_APPINFO_FINISH;
				handler.sendMessage(msg);
			};
		}.start();
	}
	
	/** 初始化控件 */
	public void init() {
		ll_bg = (LinearLayout) findViewById(R.id.main_bg_ll);
		ll_search = (LinearLayout) findViewById(R.id.ll_titlebar_search);
		ll_showName = (LinearLayout) findViewById(R.id.ll_titlebar_name);
		tv_loadingPrompt = (TextView) findViewById(R.id.main_loading_prompt_tv);
		fl_loading = (FrameLayout) findViewById(R.id.fl_loading);
		et_search = (EditText) findViewById(R.id.et_appname);
		rdo_user_app = (RadioButton) findViewById(R.id.rdo_user_app);
		rdo_sys_app = (RadioButton) findViewById(R.id.rdo_sys_app);
		rdo_group = (RadioGroup) findViewById(R.id.rdo_app_select);
		btn_lockall = (Button) findViewById(R.id.btn_all_islock);
		btn_refresh = (Button) findViewById(R.id.btn_refresh);
		btn_setting = (Button) findViewById(R.id.btn_setting);
		btn_shared = (Button) findViewById(R.id.btn_shared);
		
		lv_app = (ListView) findViewById(R.id.lv_applist);
		ibtn_back = (ImageButton) findViewById(R.id.ibtn_back);
		ibtn_setting = (ImageButton) findViewById(R.id.ibtn_setting);
		ibtn_search = (ImageButton) findViewById(R.id.ibtn_search);
		rdo_locked = (RadioButton) findViewById(R.id.rdo_lock_app);
		main_menu_fl = (FrameLayout) findViewById(R.id.main_menu_fl);
	}

	/** 设置监听事件 */
	public void setListener() {
		// 输入过滤
		et_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				search();
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// 选项显示用户程序，系统程序，已加锁程序
		rdo_group
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group,
							int checkedId) {
						// 列表加载完成之前不切换
						if (myAdapter == null) {
							return;
						}
						switch (checkedId) {
						case R.id.rdo_user_app:
							isLockedAppItem = false;
							appinfos = userAppinfos;
							break;
						case R.id.rdo_sys_app:
							isLockedAppItem = false;
							appinfos = sysAppinfos;
							break;
						case R.id.rdo_lock_app:
							// Entering the locked tab sets the bulk button to unlock mode, since
							// every row shown there is locked.
							btn_lockall.setText("全部解鎖");
							isAllLock = true;
							// 在已加锁列表中，isLockedAppItem 为true 禁止动画
							isLockedAppItem	 = true;
							
							getAllLockAppInfos();// 更新一下已加锁列表
							appinfos = lockedAppinfos;
							break;
						default:
							break;
						}
						myAdapter.notifyDataSetChanged();
					}
				});
		btn_lockall.setOnClickListener(this);
		btn_refresh.setOnClickListener(this);
		btn_setting.setOnClickListener(this);
		btn_shared.setOnClickListener(this);
		ibtn_back.setOnClickListener(this);
		ibtn_search.setOnClickListener(this);
		ibtn_setting.setOnClickListener(this);
		// baseUri内容提供者的资源id
		baseUri = "content://cn.jaltarix.programlock.applock";
		// 列表单击条目更换图标
		lv_app.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Drawable drawable;
				ImageView iv_lock = (ImageView) view.findViewById(R.id.iv_app_lock);
				// position indexes appinfos, the same list the adapter's getItem uses.
				AppInfo appinfo = appinfos.get(position);
				String packagename = appinfo.getPackname();
				boolean isLock = true;
				// Flips the lock by checking membership in applocks. Unlock deletes rows matching
				// packagename=?; lock inserts one row for the package.
				if(applocks.contains(packagename)){
					drawable = getResources().getDrawable(R.drawable.unlock);
					iv_lock.setImageDrawable(drawable);
					resolver.delete(Uri.parse(baseUri+"/delete"),"packagename=?", new String[]{packagename});
					isLock = false;
				}else{
					drawable = getResources().getDrawable(R.drawable.lock);
					iv_lock.setImageDrawable(drawable);
					ContentValues values = new ContentValues();
					values.put("packagename", packagename);
					resolver.insert(Uri.parse(baseUri+"/insert"), values);
					isLock = true;
				}
				// 锁定项的点击事件和非锁定项的点击事件不同
				if (!isLockedAppItem) {
					// 加锁动画创建
					TranslateAnimation ta = new TranslateAnimation(
							Animation.RELATIVE_TO_SELF, 0.0f,
							Animation.RELATIVE_TO_SELF, 0.4f,
							Animation.RELATIVE_TO_SELF, 0.0f,
							Animation.RELATIVE_TO_SELF, 0.0f);
					ta.setDuration(500);
					view.startAnimation(ta);
					// 点击条目弹出提示框
					TextView tv = (TextView) view.findViewById(R.id.tv_appname);
					String appName = tv.getText().toString();
					String msg = appName + (isLock?"已加锁":"已解锁");
					MyToast.show(MainActivity.this, msg, Toast.LENGTH_SHORT);
				}else{
					//加锁的项点击后取出列表条目
					if (isLockedAppItem) {
						// Drops the row right away; getAllLockAppInfos below rebuilds
						// lockedAppinfos from the DAO in any case.
						lockedAppinfos.remove(position);
						appinfos = lockedAppinfos;
					}
					//更新已加锁应用列表
					applocks = applockDao.getAllLock();
					myAdapter.notifyDataSetChanged();
				}
				Logger.i(TAG, "程序锁的个数"+applocks.size());
				// Rebuilds applocks and lockedAppinfos after this click, so the next click and the
				// tab counts use the new state.
				getAllLockAppInfos();
				setAppCount();
			}
		});
	}
	
	/**
	 * Reads appinfos on every call, so pointing appinfos at another list and notifying the adapter
	 * changes what is shown.
	 */
	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return appinfos.size();
		}

		@Override
		public Object getItem(int position) {
			return appinfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A holder is created on every call, but a recycled convertView uses the holder stored
			// in its tag instead.
			ViewHolder holder = new ViewHolder();
			View view;
			if (convertView == null) {
				view = View.inflate(getApplicationContext(),
						R.layout.appliction_lock_item, null);
				holder.iv_appIcon = (ImageView) view
						.findViewById(R.id.iv_appicon);
				holder.tv_appName = (TextView) view
						.findViewById(R.id.tv_appname);
				holder.iv_applock = (ImageView) view
						.findViewById(R.id.iv_app_lock);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			AppInfo appinfo = appinfos.get(position);
			String packname = appinfo.getPackname();
			
			Drawable drawable;
			// Lock icons follow applocks, so rows refreshed after a reload show the current state.
			if (applocks.contains(packname)) {
				drawable = getResources().getDrawable(R.drawable.lock);
			} else {
				drawable = getResources().getDrawable(R.drawable.unlock);
			}
			holder.iv_appIcon.setImageDrawable(appinfo.getAppicon());
			holder.tv_appName.setText(appinfo.getAppname());
			holder.iv_applock.setImageDrawable(drawable);

			return view;
		}
	}

	/** Viewholder减少渲染提高 */
	static class ViewHolder {
		/**
		 * Stores the row's child views in the row's tag, so a recycled row skips findViewById.
		 */
		ImageView iv_appIcon;
		TextView tv_appName;
		ImageView iv_applock;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_back:
			// 设置启动动画效果
			AlphaAnimation aaIn2 = new AlphaAnimation(0, 1);
			aaIn2.setDuration(500);
			ll_showName.setAnimation(aaIn2);
			ll_showName.setVisibility(View.VISIBLE);

			AlphaAnimation aaOut2 = new AlphaAnimation(1, 0); // 透明度,同上
			aaOut2.setDuration(500);
			ll_search.setAnimation(aaOut2);
			ll_search.setVisibility(View.GONE);
			break;
		case R.id.ibtn_search:// 打开动画
			
			AlphaAnimation aaIn = new AlphaAnimation(0, 1);// 透明度,由透明变到不透明
			aaIn.setDuration(500);
			ll_search.setAnimation(aaIn);
			ll_search.setVisibility(View.VISIBLE);

			AlphaAnimation aaOut = new AlphaAnimation(1, 0); // 透明度,由不透明变到透明
			aaOut.setDuration(500);
			ll_showName.setAnimation(aaOut);
			ll_showName.setVisibility(View.GONE);
			break;
		case R.id.ibtn_setting:// 主页设置按钮
			showPopupWindow();
			break;
		case R.id.btn_refresh: // 刷新
			myAdapter.notifyDataSetChanged();
			break;
		case R.id.btn_all_islock: // 全部加锁和全部解锁
			// The flag flips as soon as the worker starts, so the next press does the opposite
			// action; the handler sets the button text when the work finishes.
			if (isAllLock) {
				allUnlock();
			} else {
				allLock();
			}
			isAllLock = !isAllLock;
			break;
		case R.id.btn_setting: // 进入设置界面
			Intent setIntent = new Intent(MainActivity.this,
					SettingActivity.class);
			startActivity(setIntent);
			break;
		case R.id.btn_shared: // 有米广告
			YoumiOffersManager.showOffers(
					MainActivity.this, 1);
			break;
		// Each popup entry opens its screen or share sheet and then closes the popup.
		case R.id.puopuwindow_pattern_ll:
			Intent pattern = new Intent(MainActivity.this,LockPatternActivity.class);
			startActivity(pattern);
			hiddenPopupWindow();
			break;
		case R.id.puopuwindow_passwordProtect_ll:
			//打开密码保护界面
			Intent protectIntent = new Intent(MainActivity.this,SecutityProtectActivity.class);
			// Passes "ismodfiy" as true to the protection screen.
			protectIntent.putExtra("ismodfiy", true);
			startActivity(protectIntent);
			hiddenPopupWindow();
			break;
		case R.id.puopuwindow_help_ll:
			Intent helpIntent = new Intent(MainActivity.this,HelpActivity.class);
			startActivity(helpIntent);
			hiddenPopupWindow();
			break;
		case R.id.puopuwindow_shared_ll:
			share();
			hiddenPopupWindow();
			break;
		default:
			break;
		}
	}
	/** 分享功能 */
	private void share() {
		Intent shareintent = new Intent(Intent.ACTION_SEND);
		shareintent.setType("text/plain");
		shareintent.putExtra(Intent.EXTRA_SUBJECT, "分享");
		String pgm = "程序叫 " + getPackageName();
		shareintent.putExtra(Intent.EXTRA_TEXT, "Hi！推荐您使用软件：" + pgm);
		startActivity(shareintent);
	}
	/** 全部加锁 */
	private void allLock() {
		fl_loading.setVisibility(View.VISIBLE);
		tv_loadingPrompt.setText("正在为应用加锁");
		// A copy, so the worker loops over a fixed list while the main thread may reassign or
		// refill appinfos.
		final List<AppInfo> shownApps = new ArrayList<AppInfo>(appinfos);
		new Thread() {
			@Override
			public void run() {
				// Acts on appinfos as shown when pressed, including filtered search results.
				// Packages that are already locked are skipped, so no second row is inserted.
				for (AppInfo appinfo : shownApps) {
					if (!applocks.contains(appinfo.getPackname())) {
						ContentValues values = new ContentValues();
						values.put("packagename", appinfo.getPackname());
						resolver.insert(Uri.parse(baseUri+"/insert"), values);
					}
				}
				// Reloaded before posting, so the handler and getView see the new lock set.
				applocks = applockDao.getAllLock();
				Message msg = Message.obtain();
				msg.what = ALL_LOCK;
				handler.sendMessage(msg);
			};
		}.start();
	}

	/** 全部解锁 */
	private void allUnlock() {
		fl_loading.setVisibility(View.VISIBLE);
		tv_loadingPrompt.setText("正在为应用解锁");
		// Same snapshot as in allLock: only the rows shown when the button was pressed are
		// unlocked.
		final List<AppInfo> shownApps = new ArrayList<AppInfo>(appinfos);
		new Thread() {
			@Override
			public void run() {
				for (AppInfo appinfo : shownApps) {
					// Only packages that are locked get a delete call.
					if (applocks.contains(appinfo.getPackname())) {
						resolver.delete(Uri.parse(baseUri+"/delete"),"packagename=?", new String[]{appinfo.getPackname()});	
					}
				}
				applocks = applockDao.getAllLock();
				Message msg = Message.obtain();
				msg.what = ALL_UNLOCK;
				handler.sendMessage(msg);
			};
		}.start();
	}

	/** 显示popuwindow */
	public void showPopupWindow() {
		popupview = View.inflate(this, R.layout.puopuwindow, null);
		// The popup is 210 by 240 pixels and focusable, so it takes key and touch focus while
		// open.
		popupWindow = new PopupWindow(popupview, 210,240, true);

		ll_passwordProtect = (LinearLayout) popupview.findViewById(R.id.puopuwindow_passwordProtect_ll);
		ll_passwordProtect.setOnClickListener(this);
		
		ll_help = (LinearLayout) popupview.findViewById(R.id.puopuwindow_help_ll);
		ll_help.setOnClickListener(this);
		
		ll_shared = (LinearLayout) popupview.findViewById(R.id.puopuwindow_shared_ll);
		ll_shared.setOnClickListener(this);
		
		ll_pattern = (LinearLayout) popupview.findViewById(R.id.puopuwindow_pattern_ll);
		ll_pattern.setOnClickListener(this);
		
		// Grows from zero to full size with the pivot at the top-right corner, so it opens out of
		// the corner near the settings button.
		ScaleAnimation sa = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);//放大动画
		sa.setDuration(600);//设置动画时间
		popupview.startAnimation(sa);//根view开始动画
		
		// Giving the popup a background drawable lets outside touches and the back key dismiss it.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));// 透明背景
		
		// 根据标题栏高度确定设置栏的位置
		int y = ll_showName.getHeight();
		// The window sits 37 pixels below the bottom of the title bar, against the right edge.
		popupWindow.showAtLocation(ll_search, Gravity.RIGHT | Gravity.TOP, 0, y+37);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch that reaches the activity closes the popup first.
		hiddenPopupWindow();
		return super.onTouchEvent(event);
	}

	/** 隐藏popuwindow */
	public void hiddenPopupWindow() {
		// Setting the field to null makes later calls do nothing until another popup is shown.
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}
	
	
}
