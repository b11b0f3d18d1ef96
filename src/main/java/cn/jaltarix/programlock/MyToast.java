/*
 * Shows a toast with the given text and duration.
 */
package cn.jaltarix.programlock;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示信息
 */
public class MyToast {
	public static void show(Context context, String msg, int duration) {
		Toast.makeText(context, msg, duration).show();
	}
}
