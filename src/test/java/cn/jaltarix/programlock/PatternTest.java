/*
 * Sets up a pattern lock by drawing twice, then unlocks with it. drawTwice checks the button
 * states of the setup screen around both drawings before pressing complete. The tests read the
 * saved lock mode and pattern from shared preferences.
 */
package cn.jaltarix.programlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;

public class PatternTest extends AppTestCase {

	private SetImageLockPasswordActivity drawTwice(int[] first, int[] second) {
		SetImageLockPasswordActivity setup = start(SetImageLockPasswordActivity.class);
		assertEquals("首次使用图案解锁，请先绘制解锁图案", text(setup, R.id.set_imagelock_prompt_tv));
		View pattern = setup.findViewById(R.id.set_imagelock_lpwv);
		// Next stays disabled until a pattern has been drawn.
		assertFalse(setup.findViewById(R.id.setImagelock_next_btn).isEnabled());
		draw(pattern, first);
		assertTrue(setup.findViewById(R.id.setImagelock_next_btn).isEnabled());
		assertTrue(shown(setup, R.id.setImagelock_repeat_btn));
		assertFalse(shown(setup, R.id.setImagelock_cancle_btn));
		click(setup, R.id.setImagelock_next_btn);
		assertEquals("再次绘制图案进行确认", text(setup, R.id.set_imagelock_prompt_tv));
		// After next, the complete button appears but stays disabled until the second drawing.
		assertTrue(shown(setup, R.id.setImage_complete_btn));
		assertFalse(setup.findViewById(R.id.setImage_complete_btn).isEnabled());
		draw(pattern, second);
		assertTrue(setup.findViewById(R.id.setImage_complete_btn).isEnabled());
		click(setup, R.id.setImage_complete_btn);
		return setup;
	}

	@Test
	public void patternDrawnTwiceBecomesTheLock() {
		SetImageLockPasswordActivity setup = drawTwice(new int[] { 0, 1, 2, 5, 8 }, new int[] { 0, 1, 2, 5, 8 });
		assertEquals("图案锁设置成功", toast());
		// A matching second drawing switches the lock mode to image and closes the screen.
		assertEquals("image", prefs().getString("lockpattern", ""));
		assertTrue(setup.isFinishing());
	}

	@Test
	public void differentSecondPatternIsRefused() {
		SetImageLockPasswordActivity setup = drawTwice(new int[] { 0, 1, 2, 5, 8 }, new int[] { 0, 4, 8 });
		assertEquals("两次图案不一致，请重新绘制", toast());
		assertEquals("", prefs().getString("imagePassword", ""));
		// On mismatch nothing is saved; reading with default "number" confirms the mode was not
		// set to image.
		assertEquals("number", prefs().getString("lockpattern", "number"));
		assertFalse(setup.isFinishing());
	}

	@Test
	public void drawnPatternUnlocksTheApp() {
		drawTwice(new int[] { 6, 3, 0, 1, 2 }, new int[] { 6, 3, 0, 1, 2 });
		// Seeding a security answer makes the app treat setup as done, so the numeric screen
		// forwards to the pattern screen and finishes.
		prefs().edit().putString("security_answer", "育才").commit();
		NumberLockActivity launcher = start(NumberLockActivity.class);
		assertTrue(launcher.isFinishing());
		assertEquals(ImageLockActivity.class.getName(), target(nextStarted()));

		ImageLockActivity lock = start(ImageLockActivity.class);
		View pattern = lock.findViewById(R.id.imagelock_lpwv);
		// The reversed path gives "21036" against the saved "63012", so it is refused and nothing
		// is started.
		draw(pattern, 2, 1, 0, 3, 6);
		assertEquals("密码错误，请重新绘制", toast());
		assertEquals(null, nextStarted());
		draw(pattern, 6, 3, 0, 1, 2);
		assertEquals(MainActivity.class.getName(), target(nextStarted()));
		assertTrue(lock.isFinishing());

		ImageLockActivity again = start(ImageLockActivity.class);
		// The change button switches the mode back to number and opens the numeric lock screen.
		click(again, R.id.imagelock_change_btn);
		assertEquals("number", prefs().getString("lockpattern", ""));
		assertEquals(NumberLockActivity.class.getName(), target(nextStarted()));
	}
}
