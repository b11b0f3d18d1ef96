/*
 * Builds the main tab screen from four tabs, each hosting another activity started from its own
 * intent. The "我的应用" and "已锁应用" tabs both open ProgramListActivity, so both show the same layout.
 * "系统应用" opens SysProgramListActivity and "设置" opens SettingActivity. Each tab uses its Chinese
 * label as both tag and indicator.
 */
package cn.jaltarix.programlock;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

public class ProgramLockActivity extends TabActivity {

	private TabHost tabhost;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// 在onCreate 方法中调用getTabHost给TabHost赋值
		tabhost = getTabHost();
		TabHost.TabSpec myPro = tabhost.newTabSpec("我的应用");
		myPro.setIndicator("我的应用");
		Intent intent = new Intent(this, ProgramListActivity.class);
		myPro.setContent(intent);

		TabHost.TabSpec sysPro = tabhost.newTabSpec("系统应用");
		sysPro.setIndicator("系统应用");
		Intent sysProIntent = new Intent(this, SysProgramListActivity.class);
		sysPro.setContent(sysProIntent);

		TabHost.TabSpec readyPro = tabhost.newTabSpec("已锁应用");
		readyPro.setIndicator("已锁应用");
		// Reuses ProgramListActivity from the first tab, so this tab shows the same programlist
		// layout.
		Intent readyProIntent = new Intent(this, ProgramListActivity.class);
		readyPro.setContent(readyProIntent);

		TabHost.TabSpec settingTab = tabhost.newTabSpec("设置");
		settingTab.setIndicator("设置");
		Intent settingIntent = new Intent(this, SettingActivity.class);
		//将intent设置到设置标签中
		settingTab.setContent(settingIntent);
		// 将四个标签加入到tabhost中
		tabhost.addTab(myPro);
		tabhost.addTab(sysPro);
		tabhost.addTab(readyPro);
		tabhost.addTab(settingTab);
	}
}
