/*
 * Shows the programlist layout only, with no data loading or listeners.
 */
package cn.jaltarix.programlock;

import android.app.Activity;
import android.os.Bundle;

/**
 * 系统程序列表
 * @ClassName: SysProgramListActivity
 *
 */
public class SysProgramListActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.programlist);
	}
}
