/*
 * Drives the app-list screen with two user apps and two system apps installed, Phone locked
 * beforehand. Each test waits until the loading frame hides, then reads the list adapter's AppInfo
 * items. The tests cover tab contents and counts in the radio labels, search filtering, row taps
 * that toggle a lock and the lock-all button. They also cover the settings popup menu and the menu
 * key. Lock state is read back from the database through AppLockDao.
 */
package cn.jaltarix.programlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.jaltarix.programlock.bean.AppInfo;
import cn.jaltarix.programlock.dao.AppLockDao;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends AppTestCase {
	private MainActivity main;
	private ListView list;

	@Before
	public void installAndOpen() throws Exception {
		// Two user apps plus two system apps; locking Phone makes the locked tab start at 1.
		install("com.example.notes", "Notes", false);
		install("com.example.mail", "Mail", false);
		install("com.android.systemui", "System UI", true);
		install("com.android.phone", "Phone", true);
		lock("com.android.phone");
		main = start(MainActivity.class);
		// The list loads in the background, and the loading frame stays shown until it is done.
		waitFor(() -> !shown(main, R.id.fl_loading));
		list = main.findViewById(R.id.lv_applist);
	}

	private List<String> shownNames() {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Adapter items are AppInfo, so the list's shown labels are read straight from the
			// data.
			names.add(((AppInfo) list.getAdapter().getItem(i)).getAppname());
		}
		return names;
	}

	private List<String> locked() {
		return new AppLockDao(app).getAllLock();
	}

	private View row(String name) {
		int position = shownNames().indexOf(name);
		// Measuring and laying out at 480 by 800 creates the row views, which an unattached list
		// never builds by itself.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		// Adapter position minus the first visible position gives the child index among the
		// laid-out rows.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		list.performItemClick(row, position, position);
		idle();
		return row;
	}

	private void lockAllButton() throws Exception {
		click(main, R.id.btn_all_islock);
		waitFor(() -> !shown(main, R.id.fl_loading));
	}

	@Test
	public void listsUserSystemAndLockedAppsInTabsWithCounts() {
		assertTrue(shownNames().containsAll(List.of("Notes", "Mail")));
		assertFalse(shownNames().contains("System UI"));
		// The user count is taken from the list rather than fixed, since the environment may list
		// other user packages besides the two installed here.
		int users = shownNames().size();
		assertEquals("用户程序(" + users + ")", text(main, R.id.rdo_user_app));
		assertEquals("系统程序(2)", text(main, R.id.rdo_sys_app));
		assertEquals("已加锁(1)", text(main, R.id.rdo_lock_app));

		click(main, R.id.rdo_sys_app);
		// The system tab shows exactly the two packages installed with FLAG_SYSTEM, in install
		// order.
		assertEquals(List.of("System UI", "Phone"), shownNames());
		click(main, R.id.rdo_lock_app);
		assertEquals(List.of("Phone"), shownNames());
	}

	@Test
	public void searchFiltersTheShownTabAndItsCount() {
		click(main, R.id.ibtn_search);
		assertTrue(shown(main, R.id.ll_titlebar_search));
		assertFalse(shown(main, R.id.ll_titlebar_name));
		EditText search = main.findViewById(R.id.et_appname);
		search.setText("Ma");
		// Searching "Ma" leaves only Mail, and the user tab's label count drops to match.
		assertEquals(List.of("Mail"), shownNames());
		assertEquals("用户程序(1)", text(main, R.id.rdo_user_app));

		click(main, R.id.rdo_sys_app);
		search.setText("Ph");
		assertEquals(List.of("Phone"), shownNames());
		assertEquals("系统程序(1)", text(main, R.id.rdo_sys_app));
		// Clearing the search restores both system apps on the current tab.
		search.setText("");
		assertEquals(2, shownNames().size());

		click(main, R.id.ibtn_back);
		assertTrue(shown(main, R.id.ll_titlebar_name));
	}

	@Test
	public void tabAndSearchUsedWhileLoadingLeaveTheSearchedUserList() throws Exception {
		// Only create() runs, so the tab click and the search text arrive while the list is still
		// loading.
		main = Robolectric.buildActivity(MainActivity.class).create().get();
		main.findViewById(R.id.rdo_lock_app).performClick();
		((EditText) main.findViewById(R.id.et_appname)).setText("Not");
		waitFor(() -> !shown(main, R.id.fl_loading));
		list = main.findViewById(R.id.lv_applist);
		// After loading, the user tab is shown, filtered by the search text, so the locked-tab
		// click made during loading did not take effect.
		assertEquals(List.of("Notes"), shownNames());
		assertEquals("用户程序(1)", text(main, R.id.rdo_user_app));
	}

	@Test
	public void tappingAnAppLocksAndUnlocksIt() {
		View row = row("Notes");
		// Tapping Notes adds its package after the already locked Phone.
		assertEquals(List.of("com.android.phone", "com.example.notes"), locked());
		assertEquals("Notes已加锁", toast());
		ImageView icon = row.findViewById(R.id.iv_app_lock);
		assertEquals(R.drawable.lock, shadowOf(icon.getDrawable()).getCreatedFromResId());
		assertEquals("已加锁(2)", text(main, R.id.rdo_lock_app));

		// Tapping the same row again removes the lock and swaps the row icon back.
		row = row("Notes");
		assertEquals(List.of("com.android.phone"), locked());
		assertEquals("Notes已解锁", toast());
		icon = row.findViewById(R.id.iv_app_lock);
		assertEquals(R.drawable.unlock, shadowOf(icon.getDrawable()).getCreatedFromResId());

		click(main, R.id.rdo_lock_app);
		// Unlocking from the locked tab also drops the row from that tab, leaving both the
		// database and the list empty.
		row("Phone");
		assertEquals(List.of(), locked());
		assertEquals(List.of(), shownNames());
	}

	@Test
	public void lockAllAndUnlockAllActOnTheShownListOnly() throws Exception {
		click(main, R.id.ibtn_search);
		((EditText) main.findViewById(R.id.et_appname)).setText("No");
		// With "No" typed, only Notes is shown, so lock-all locks just Notes and the button turns
		// into unlock-all.
		lockAllButton();
		assertEquals(List.of("com.android.phone", "com.example.notes"), locked());
		assertEquals("全部解锁", text(main, R.id.btn_all_islock));

		((EditText) main.findViewById(R.id.et_appname)).setText("");
		// With the search cleared, the user tab shows Notes and Mail, and unlock-all unlocks them.
		// Phone stays locked because it is a system app and is not in the shown list.
		lockAllButton();
		assertEquals(List.of("com.android.phone"), locked());
		assertEquals("全部加锁", text(main, R.id.btn_all_islock));
	}

	private void menu(int item) {
		// The settings button opens a popup; a menu item click must also dismiss it, which the
		// final assertion checks.
		click(main, R.id.ibtn_setting);
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(item).performClick();
		idle();
		assertFalse(popup.isShowing());
	}

	@Test
	public void menuOpensScreensAndShares() {
		menu(R.id.puopuwindow_pattern_ll);
		assertEquals(LockPatternActivity.class.getName(), target(nextStarted()));
		menu(R.id.puopuwindow_passwordProtect_ll);
		Intent protect = nextStarted();
		assertEquals(SecutityProtectActivity.class.getName(), target(protect));
		// The protect screen is opened with the ismodfiy flag set, the edit mode of the
		// security-question screen.
		assertTrue(protect.getBooleanExtra("ismodfiy", false));
		menu(R.id.puopuwindow_help_ll);
		assertEquals(HelpActivity.class.getName(), target(nextStarted()));
		menu(R.id.puopuwindow_shared_ll);
		Intent share = nextStarted();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("cn.jaltarix.programlock"));
		click(main, R.id.btn_setting);
		assertEquals(SettingActivity.class.getName(), target(nextStarted()));
		// Each menu action started exactly one activity, so nothing is left in the queue.
		assertNull(nextStarted());

		// The menu key toggles the main menu frame: the first press hides it, the second shows it
		// again.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertFalse(shown(main, R.id.main_menu_fl));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertTrue(shown(main, R.id.main_menu_fl));
	}
}
