/*
 * Base class for the app's Robolectric tests. It gives helpers that start activities fully set up,
 * press views, type on the digit keypad and drag across pattern views. Each action ends by running
 * the main looper so posted work lands before the next assertion. Packages are installed through
 * the shadow package manager, and apps are locked through the app's content provider. Widget
 * updates are routed to every widget instance through the WidgetHost shadow.
 */
package cn.jaltarix.programlock;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

/** Shared steps of the tests: the app as Robolectric hosts it, driven as a user would. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestCase.WidgetHost.class)
public abstract class AppTestCase {
	/**
	 * Base URI of the app's lock provider; lock() appends "insert" to it.
	 */
	static final Uri APPLOCK = Uri.parse("content://cn.jaltarix.programlock.applock");
	/**
	 * Indexed by digit value, so DIGITS[7] is the key for 7.
	 */
	private static final int[] DIGITS = { R.id.numboard_num0_button, R.id.numboard_num1_button,
			R.id.numboard_num2_button, R.id.numboard_num3_button, R.id.numboard_num4_button,
			R.id.numboard_num5_button, R.id.numboard_num6_button, R.id.numboard_num7_button,
			R.id.numboard_num8_button, R.id.numboard_num9_button };

	final Application app = RuntimeEnvironment.getApplication();

	SharedPreferences prefs() {
		// Mode 0 is Context.MODE_PRIVATE.
		return app.getSharedPreferences("programlock", 0);
	}

	<T extends Activity> T start(Class<T> type, Intent intent) {
		// setup() takes the activity through create, start, post-create, resume and becoming
		// visible.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	<T extends Activity> T start(Class<T> type) {
		return start(type, new Intent(app, type));
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Polls every 20 ms and runs pending main-looper tasks between checks, so results posted from
	 * background work get applied. It fails with "timed out" once 5000 ms of uptime have passed.
	 */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		long end = SystemClock.uptimeMillis() + 5000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", SystemClock.uptimeMillis() < end);
			Thread.sleep(20);
			idle();
		}
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Running the looper after the click lets posted UI updates and started dialogs take
		// effect before the caller checks them.
		idle();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static boolean shown(Activity activity, int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** Presses the keypad's digit keys. */
	static void type(Activity activity, String digits) {
		for (char digit : digits.toCharArray()) {
			// A character outside '0' to '9' gives an index outside the array and throws.
			click(activity, DIGITS[digit - '0']);
		}
	}

	/** Drags a finger across the numbered points (0 to 8, by rows) of a pattern view. */
	static void draw(View view, int... points) {
		// The first point gets DOWN and the rest MOVE, so a view sees one unbroken gesture. The
		// coordinates repeat the grid layout: point 4 lands at (w/2, h/2).
		int action = MotionEvent.ACTION_DOWN;
		for (int point : points) {
			float x = view.getWidth() * (point % 3 * 2 + 1) / 6f;
			float y = view.getHeight() * (point / 3 * 2 + 1) / 6f;
			view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
			action = MotionEvent.ACTION_MOVE;
		}
		// The up event ends the gesture at (0, 0); only the points visited before it matter.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		idle();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	Intent nextStarted() {
		return shadowOf(app).getNextStartedActivity();
	}

	static String target(Intent intent) {
		return intent.getComponent().getClassName();
	}

	void install(String packageName, String label, boolean system) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.nonLocalizedLabel = label;
		// FLAG_SYSTEM marks the package as a system app; 0 leaves it a user app.
		info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	void lock(String packageName) {
		ContentValues values = new ContentValues();
		values.put("packagename", packageName);
		// Goes through the content resolver, so the row is written by the app's own provider.
		app.getContentResolver().insert(Uri.withAppendedPath(APPLOCK, "insert"), values);
	}

	/**
	 * The launcher's part: pushes what a provider sends for its component to every widget of it,
	 * as a home screen does.
	 */
	@Implements(AppWidgetManager.class)
	public static class WidgetHost extends ShadowAppWidgetManager {
		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views) {
			updateAppWidget(getAppWidgetIds(provider), views);
		}
	}

	static ShadowAppWidgetManager widgets() {
		// Returns the WidgetHost shadow, since @Config installs it for AppWidgetManager.
		return Shadow.extract(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
	}

	/** The picture the home screen shows for the widget. */
	static int widgetPicture(int widgetId) {
		// Reads back the drawable resource id from which the widget_bg background was inflated.
		return shadowOf(widgets().getViewFor(widgetId).findViewById(R.id.widget_bg).getBackground())
				.getCreatedFromResId();
	}
}
