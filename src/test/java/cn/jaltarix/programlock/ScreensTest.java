/*
 * Checks the secondary screens. These are the help list, the settings toggles for protection and
 * the notification shortcut, and the lock-pattern screen's PIN change and mode choice. The tests
 * also cover the security-question form and the tabbed host. The settings test creates a widget
 * first, so the protection toggle's effect on the home-screen widget can be read through
 * AppTestCase.widgetPicture.
 */
package cn.jaltarix.programlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;

import cn.jaltarix.programlock.receiver.ProgramLockWidgetProvider;
import cn.jaltarix.programlock.service.AppLockService;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost.ShadowTabSpec;

public class ScreensTest extends AppTestCase {

	@Test
	public void helpListsItsThreeEntries() {
		ListView help = start(HelpActivity.class).findViewById(R.id.helpcenter_lv);
		// The help list has three rows; the third row's "descript" value is the password-protect
		// string resource.
		assertEquals(3, help.getAdapter().getCount());
		assertEquals(app.getString(R.string.passwordProtect_set),
				((Map<?, ?>) help.getAdapter().getItem(2)).get("descript"));
	}

	@Test
	public void settingsSwitchProtectionAndShortcut() {
		// The widget must exist before settings change, so the provider's update has an instance
		// to reach.
		int widget = widgets().createWidget(ProgramLockWidgetProvider.class, R.layout.widget);
		SettingActivity settings = start(SettingActivity.class);
		assertEquals(app.getString(R.string.open), text(settings, R.id.setting_openProtect_cb));
		assertEquals(app.getString(R.string.lock_pattern_numb), text(settings, R.id.lock_pattern_tv));

		// Turning protection off records canStopService, stops the lock service and shows the
		// unlocked widget picture; turning it on reverses all three.
		click(settings, R.id.setting_openProtect_cb);
		assertEquals(app.getString(R.string.closed), text(settings, R.id.setting_openProtect_cb));
		assertTrue(prefs().getBoolean("canStopService", false));
		assertEquals(AppLockService.class.getName(), target(shadowOf(app).getNextStoppedService()));
		assertEquals(R.drawable.widget_unlock, widgetPicture(widget));
		click(settings, R.id.setting_openProtect_cb);
		assertFalse(prefs().getBoolean("canStopService", true));
		assertEquals(AppLockService.class.getName(), target(shadowOf(app).getNextStartedService()));
		assertEquals(R.drawable.widget_lock, widgetPicture(widget));

		NotificationManager notifications = app.getSystemService(NotificationManager.class);
		// The shortcut checkbox posts a notification whose tap opens the numeric lock screen;
		// unchecking it cancels that notification.
		click(settings, R.id.setting_shortcut_cb);
		assertTrue(prefs().getBoolean("notification", false));
		Notification shortcut = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals(app.getString(R.string.app_name), shortcut.extras.getCharSequence(Notification.EXTRA_TITLE));
		assertEquals("为您的应用保驾护航", shortcut.extras.getCharSequence(Notification.EXTRA_TEXT));
		assertEquals(NumberLockActivity.class.getName(),
				target(shadowOf(shortcut.contentIntent).getSavedIntent()));
		click(settings, R.id.setting_shortcut_cb);
		assertEquals(0, shadowOf(notifications).getAllNotifications().size());

		click(settings, R.id.setting_pattern_rl);
		assertEquals(LockPatternActivity.class.getName(), target(nextStarted()));
		click(settings, R.id.setting_pasd_protect_rl);
		assertEquals(SecutityProtectActivity.class.getName(), target(nextStarted()));
	}

	@Test
	public void lockPatternScreenChangesPinAndChoosesPattern() {
		LockPatternActivity screen = start(LockPatternActivity.class);
		assertTrue(shown(screen, R.id.lock_pattern_numb_ll));
		EditText first = screen.findViewById(R.id.lockpattern_password_et);
		EditText second = screen.findViewById(R.id.lockpattern_repassword_et);
		// Both fields empty gives the empty-PIN toast before any comparison is made.
		click(screen, R.id.lockpattern_numb_password_btn);
		assertEquals("密码不能为空", toast());
		first.setText("4321");
		second.setText("4322");
		click(screen, R.id.lockpattern_numb_password_btn);
		assertEquals("两次密码不一致", toast());
		second.setText("4321");
		((EditText) screen.findViewById(R.id.lockpattern_password_prompt_et)).setText("倒数");
		click(screen, R.id.lockpattern_numb_password_btn);
		assertEquals("密码设置成功", toast());
		assertEquals("4321", prefs().getString("password", ""));
		assertEquals("倒数", prefs().getString("password_prompt", ""));
		// A successful save clears the first PIN field.
		assertEquals("", first.getText().toString());

		click(screen, R.id.lockpattern_image_rdo);
		// With no saved pattern, choosing image opens pattern setup and leaves the mode at number.
		assertEquals(SetImageLockPasswordActivity.class.getName(), target(nextStarted()));
		assertEquals("number", prefs().getString("lockpattern", ""));

		// Once a pattern exists, choosing image switches the mode directly and shows the image
		// panel in place of the PIN panel.
		prefs().edit().putString("imagePassword", "0124").commit();
		click(screen, R.id.lockpattern_number_rdo);
		click(screen, R.id.lockpattern_image_rdo);
		assertEquals("image", prefs().getString("lockpattern", ""));
		assertTrue(shown(screen, R.id.lockpattern_image_ll));
		assertFalse(shown(screen, R.id.lock_pattern_numb_ll));
	}

	@Test
	public void securityQuestionNeedsQuestionAndAnswerAndShowsThemAgain() {
		Intent modify = new Intent(app, SecutityProtectActivity.class).putExtra("ismodfiy", true);
		SecutityProtectActivity screen = start(SecutityProtectActivity.class, modify);
		// In modify mode the screen shows its title bar and hides the app info block.
		assertTrue(shown(screen, R.id.ll_titlebar));
		assertFalse(shown(screen, R.id.ll_appInfo));
		click(screen, R.id.btn_security_OK);
		// The question is checked first, then the answer.
		assertEquals("问题不能为空", toast());
		((EditText) screen.findViewById(R.id.et_security_question)).setText("宠物");
		click(screen, R.id.btn_security_OK);
		assertEquals("答案不能为空", toast());
		((EditText) screen.findViewById(R.id.et_security_answer)).setText("旺财");
		((EditText) screen.findViewById(R.id.et_security_prompt)).setText("狗");
		click(screen, R.id.btn_security_OK);
		assertEquals("密码保护设置成功", toast());
		assertTrue(screen.isFinishing());
		// In modify mode, saving only closes the screen; unlike first run, it opens no app list.
		assertEquals(null, nextStarted());

		// Reopening fills the form with the saved question, answer and hint.
		SecutityProtectActivity again = start(SecutityProtectActivity.class, modify);
		assertEquals("宠物", text(again, R.id.et_security_question));
		assertEquals("旺财", text(again, R.id.et_security_answer));
		assertEquals("狗", text(again, R.id.et_security_prompt));
	}

	@Test
	public void tabbedScreenOpensFourTabs() {
		TabHost tabs = start(ProgramLockActivity.class).getTabHost();
		String[] tags = { "我的应用", "系统应用", "已锁应用", "设置" };
		// Tabs 0 and 2 both open ProgramListActivity; only the tag differs.
		Class<?>[] screens = { ProgramListActivity.class, SysProgramListActivity.class,
				ProgramListActivity.class, SettingActivity.class };
		for (int i = 0; i < 4; i++) {
			tabs.setCurrentTabByTag(tags[i]);
			assertEquals(i, tabs.getCurrentTab());
			// Each tag's spec must carry an intent for the listed activity class.
			ShadowTabSpec spec = Shadow.extract(shadowOf(tabs).getSpecByTag(tags[i]));
			assertEquals(screens[i].getName(), target(spec.getContentAsIntent()));
		}
	}
}
