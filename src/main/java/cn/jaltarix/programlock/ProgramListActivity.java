/*
 * Displays the programlist layout with no further logic; two tabs use it as their content.
 */
package cn.jaltarix.programlock;

import android.app.Activity;
import android.os.Bundle;

public class ProgramListActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.programlist);
	}
}
