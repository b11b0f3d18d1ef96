/*
 * Drives the numeric lock screen through first-run PIN setup and later unlocking with the PIN. It
 * also covers unlocking with the PIN or pattern when opened to guard another app, and resetting a
 * forgotten PIN with the security answer. registered() seeds shared preferences with a PIN, a
 * security question and answer, and the two hint texts. Started activities are read back from the
 * shadow application's queue.
 */
package cn.jaltarix.programlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import cn.jaltarix.programlock.bean.AppInfo;

import com.jaltarix.lib.utils.MyApplication;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class NumberLockActivityTest extends AppTestCase {

	private void registered(String password) {
		// commit() writes synchronously, so the activity started next already sees these values.
		prefs().edit().putString("password", password).putString("security_question", "小学名字")
				.putString("security_answer", "育才").putString("password_prompt", "生日").putString("security_prompt", "学校").commit();
	}

	@Test
	public void firstRunSetsPinThenSecurityQuestionThenOpensList() {
		NumberLockActivity lock = start(NumberLockActivity.class);
		// With no saved PIN the screen opens in setup mode, showing the set keypad row instead of
		// the unlock row.
		assertTrue(shown(lock, R.id.numboard_use_ll));
		assertFalse(shown(lock, R.id.numboard_nomarl_ll));
		click(lock, R.id.numboard_sure_button);
		assertEquals("密碼不能爲空", toast());

		// Typing 12345 and pressing delete once leaves 1234, which becomes the first entry.
		type(lock, "12345");
		click(lock, R.id.numboard_delete_button);
		assertEquals("1234", text(lock, R.id.numboard_pwd_edittext));
		click(lock, R.id.numboard_sure_button);
		assertEquals("请再次输入密码进行确认", text(lock, R.id.numboard_state_textview));
		assertEquals("", text(lock, R.id.numboard_pwd_edittext));
		assertTrue(shown(lock, R.id.numboard_back_button));
		assertFalse(shown(lock, R.id.numboard_exit_button));

		// A different confirmation is rejected, the field is cleared and nothing is saved.
		type(lock, "1235");
		click(lock, R.id.numboard_sure_button);
		assertEquals("兩次密碼不一致", toast());
		assertEquals("", text(lock, R.id.numboard_pwd_edittext));
		assertEquals("", prefs().getString("password", ""));

		type(lock, "1234");
		click(lock, R.id.numboard_sure_button);
		// A matching confirmation saves the PIN, closes this screen and opens the
		// security-question screen in its first-run form with app info shown.
		assertEquals("1234", prefs().getString("password", ""));
		assertTrue(lock.isFinishing());
		Intent security = nextStarted();
		assertEquals(SecutityProtectActivity.class.getName(), target(security));

		SecutityProtectActivity protect = start(SecutityProtectActivity.class, security);
		assertTrue(shown(protect, R.id.ll_appInfo));
		((EditText) protect.findViewById(R.id.et_security_question)).setText("小学名字");
		((EditText) protect.findViewById(R.id.et_security_answer)).setText("育才");
		click(protect, R.id.btn_security_OK);
		assertEquals("育才", prefs().getString("security_answer", ""));
		// Saving the security answer on first run goes on to the app list.
		assertEquals(MainActivity.class.getName(), target(nextStarted()));

		NumberLockActivity again = start(NumberLockActivity.class);
		// With a PIN saved, a fresh start shows the unlock row and its prompt.
		assertTrue(shown(again, R.id.numboard_nomarl_ll));
		assertEquals("请输入密码解锁", text(again, R.id.numboard_state_textview));
	}

	@Test
	public void pinOpensTheAppOnlyWhenRight() {
		registered("2468");
		NumberLockActivity lock = start(NumberLockActivity.class);
		// The saved password_prompt becomes the hint of the PIN field.
		assertEquals("生日", ((EditText) lock.findViewById(R.id.numboard_pwd_edittext)).getHint().toString());
		click(lock, R.id.numboard_unlock_button);
		assertEquals("密碼不能爲空", toast());

		type(lock, "1357");
		click(lock, R.id.numboard_unlock_button);
		// A wrong PIN clears the field and stays on the screen, starting nothing.
		assertEquals("输入密码错误，请重新输入！", text(lock, R.id.numboard_state_textview));
		assertEquals("", text(lock, R.id.numboard_pwd_edittext));
		assertEquals(null, nextStarted());
		assertFalse(lock.isFinishing());

		type(lock, "2468");
		click(lock, R.id.numboard_unlock_button);
		assertEquals(MainActivity.class.getName(), target(nextStarted()));
		assertTrue(lock.isFinishing());
	}

	@Test
	public void rightPinOrPatternClosesTheLockScreenEvenWithoutTheService() {
		registered("2468");
		// "012" is the digit string LocusPassWordView produces for points 0, 1, 2.
		prefs().edit().putString("imagePassword", "012").commit();
		AppInfo bank = new AppInfo();
		bank.setPackname("com.example.bank");
		bank.setAppname("Bank");
		((MyApplication) app).appinfo = bank;
		NumberLockActivity pin = start(NumberLockActivity.class,
				new Intent(app, NumberLockActivity.class).putExtra("islock", true));
		type(pin, "2468");
		click(pin, R.id.numboard_unlock_button);
		assertTrue(pin.isFinishing());

		ImageLockActivity pattern = start(ImageLockActivity.class,
				new Intent(app, ImageLockActivity.class).putExtra("islock", true));
		draw(pattern.findViewById(R.id.imagelock_lpwv), 0, 1, 2);
		assertTrue(pattern.isFinishing());
		// The queue is empty after both unlocks, so neither screen started another activity; each
		// only finished.
		assertEquals(null, nextStarted());
	}

	@Test
	public void forgottenPinIsResetWithTheSecurityAnswer() {
		registered("2468");
		NumberLockActivity lock = start(NumberLockActivity.class);
		click(lock, R.id.numboard_forget_button);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The dialog shows the saved question, and the saved security_prompt is the answer field's
		// hint.
		assertEquals("小学名字", ((android.widget.TextView) dialog.findViewById(R.id.forget_question_tv)).getText().toString());
		EditText answer = dialog.findViewById(R.id.forget_password_et);
		assertEquals("", answer.getText().toString());
		assertEquals("学校", answer.getHint().toString());
		// An empty answer and a wrong one give the same toast and leave the dialog open.
		for (String wrong : new String[] { "", "实验" }) {
			answer.setText(wrong);
			dialog.findViewById(R.id.forget_sure_btn).performClick();
			assertEquals("安全答案不正确", toast());
			assertTrue(dialog.isShowing());
		}
		answer.setText("育才");
		dialog.findViewById(R.id.forget_sure_btn).performClick();
		idle();
		assertFalse(dialog.isShowing());
		// The right answer closes the dialog and puts the screen back into PIN setup mode.
		assertEquals("请重新设置密码", text(lock, R.id.numboard_state_textview));
		assertTrue(shown(lock, R.id.numboard_use_ll));

		// The new PIN is entered twice like a first-run setup; since a security answer exists, it
		// goes straight to the app list.
		type(lock, "9999");
		click(lock, R.id.numboard_sure_button);
		type(lock, "9999");
		click(lock, R.id.numboard_sure_button);
		assertEquals("9999", prefs().getString("password", ""));
		assertEquals(MainActivity.class.getName(), target(nextStarted()));
	}
}
