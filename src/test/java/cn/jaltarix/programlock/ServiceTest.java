/*
 * Drives the app-lock service, its broadcast receivers, home-screen widget and content provider
 * under Robolectric, with the prefs, install, lock and UI helpers inherited from AppTestCase. Each
 * test sets preferences and the fake running task list first, then starts the service or sends
 * broadcasts. Assertions then read which activity or service was launched next. The
 * ServiceController field links setup and teardown, so teardown stops only a service that a test
 * started and did not already destroy itself.
 */
package cn.jaltarix.programlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import cn.jaltarix.programlock.receiver.OpenServiceReceiver;
import cn.jaltarix.programlock.receiver.ProgramLockWidgetProvider;
import cn.jaltarix.programlock.service.AppLockService;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

public class ServiceTest extends AppTestCase {
	private ServiceController<AppLockService> service;

	private AppLockService startService() {
		service = Robolectric.buildService(AppLockService.class).create();
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, AppLockService.class), service.get().onBind(null));
		return service.get();
	}

	@After
	public void stopService() {
		if (service != null) {
			// Without this flag, destroying the service takes the restart path shown in
			// serviceStoppedWithoutLeaveAsksForRestart, which would launch a service and lock
			// screen during teardown.
			prefs().edit().putBoolean("canStopService", true).commit();
			service.destroy();
		}
	}

	/**
	 * Replaces the ActivityManager's whole task list with a single task, making packageName the
	 * only foreground app the service can see.
	 */
	private static void onTop(String packageName) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(packageName, packageName + ".Main");
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class)).setTasks(List.of(task));
	}

	private Intent awaitStarted() throws Exception {
		// A one-element array lets the lambda store the intent it found, because a lambda can only
		// read effectively final locals.
		Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = nextStarted()) != null);
		return started[0];
	}

	@Test
	public void serviceLocksTheAppOnTopUntilUnlockedAndScreenOff() throws Exception {
		prefs().edit().putString("password", "2468").putString("security_answer", "育才").commit();
		install("com.example.bank", "Bank", false);
		startService();
		onTop("com.example.bank");
		lock("com.example.bank");
		Intent lockScreen = awaitStarted();
		assertEquals(NumberLockActivity.class.getName(), target(lockScreen));
		assertTrue(lockScreen.getBooleanExtra("islock", false));

		onTop(app.getPackageName());
		Thread.sleep(1100);
		// Clears launches queued so far, so the null check after unlocking sees only launches made
		// after the password was accepted.
		shadowOf(app).clearNextStartedActivities();
		NumberLockActivity screen = start(NumberLockActivity.class, lockScreen);
		assertEquals("Bank", text(screen, R.id.numboard_appname_textview));
		type(screen, "2468");
		click(screen, R.id.numboard_unlock_button);
		assertTrue(screen.isFinishing());
		onTop("com.example.bank");
		// Real time passes with the unlocked bank back on top, and the null check below expects no
		// new lock screen during it.
		Thread.sleep(2200);
		idle();
		assertNull(nextStarted());

		// Switching the pattern to image shows that the relock after screen-off picks its lock
		// activity from this preference.
		prefs().edit().putString("lockpattern", "image").commit();
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle();
		assertEquals(ImageLockActivity.class.getName(), target(awaitStarted()));
	}

	@Test
	public void serviceStoppedWithoutLeaveAsksForRestart() {
		startService();
		// Clears earlier service starts, so the next started service read below must be the
		// restart caused by destroy.
		shadowOf(app).clearStartedServices();
		service.destroy();
		// Nulling the field keeps the teardown method from destroying this service a second time.
		service = null;
		idle();
		assertFalse(prefs().getBoolean("isOpenLockService", true));
		assertEquals(AppLockService.class.getName(), target(shadowOf(app).getNextStartedService()));
		assertEquals(NumberLockActivity.class.getName(), target(nextStarted()));
	}

	@Test
	public void screenOnRestartsServiceAndPostsShortcut() {
		// With notifications enabled, screen-on is expected to post exactly one notification.
		prefs().edit().putBoolean("notification", true).commit();
		startService();
		shadowOf(app).clearStartedServices();
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		idle();
		assertEquals(AppLockService.class.getName(), target(shadowOf(app).getNextStartedService()));
		assertEquals(1, shadowOf(app.getSystemService(NotificationManager.class)).size());

		app.sendBroadcast(new Intent(app, OpenServiceReceiver.class).setAction("cn.jaltarix.programlock.openService"));
		idle();
		assertEquals(AppLockService.class.getName(), target(shadowOf(app).getNextStartedService()));
	}

	@Test
	public void widgetShowsStateAndItsClickLocks() {
		// The widget starts in the off state and shows the unlock picture.
		prefs().edit().putBoolean("isOpenLockService", false).commit();
		int widget = widgets().createWidget(ProgramLockWidgetProvider.class, R.layout.widget);
		assertEquals(R.drawable.widget_unlock, widgetPicture(widget));

		widgets().getViewFor(widget).findViewById(R.id.widget_bg).performClick();
		idle();
		assertTrue(prefs().getBoolean("isOpenLockService", false));
		assertEquals(AppLockService.class.getName(), target(shadowOf(app).getNextStartedService()));
		assertEquals(R.drawable.widget_lock, widgetPicture(widget));

		// Clicking again while enabled does not simply turn the service off; it launches the
		// number lock screen instead.
		widgets().getViewFor(widget).findViewById(R.id.widget_bg).performClick();
		idle();
		assertEquals(NumberLockActivity.class.getName(), target(nextStarted()));
	}

	@Test
	public void providerInsertsQueriesAndDeletesLocks() {
		lock("com.example.a");
		lock("com.example.b");
		app.getContentResolver().delete(Uri.withAppendedPath(APPLOCK, "delete"), "packagename=?",
				new String[] { "com.example.a" });
		// Column 0 holds the package name, and only the undeleted lock should remain.
		Cursor cursor = app.getContentResolver().query(Uri.withAppendedPath(APPLOCK, "applock"), null, null, null, null);
		List<String> names = new ArrayList<String>();
		while (cursor.moveToNext()) {
			names.add(cursor.getString(0));
		}
		assertEquals(List.of("com.example.b"), names);
		try {
			app.getContentResolver().query(Uri.withAppendedPath(APPLOCK, "other"), null, null, null, null);
			// AssertionError is not an IllegalArgumentException, so it escapes the catch and fails
			// the test when an unknown path is accepted.
			throw new AssertionError("unknown uri accepted");
		} catch (IllegalArgumentException expected) {
		}
	}
}
