/*
 * Robolectric test of the font-size screen. Four buttons map to sizes 1 to 4; a click stores the
 * size under FontSize in the TorralorBlog preferences and moves the single check mark, which is
 * each button's right-hand compound drawable.
 */
package com.torralor.blog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Context;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The font size, 1 to 4, kept in the settings, one check mark. */
@RunWith(RobolectricTestRunner.class)
public class BlogCenterFontSetActivityTest {

	/** the buttons of sizes 1 to 4 */
	private static final int[] BUTTONS = { R.id.btn_FontSmall, R.id.btn_FontNormal, R.id.btn_FontLarger,
			R.id.btn_FontBiggest };

	private static int stored() {
		// Gives -1 when no size has been stored yet.
		return RuntimeEnvironment.getApplication().getSharedPreferences("TorralorBlog", Context.MODE_PRIVATE)
				.getInt("FontSize", -1);
	}

	/** only the button of this size (1 to 4) shows the check mark */
	private static void checked(Activity screen, int size) {
		// getCompoundDrawables returns left, top, right, bottom, so index 2 is the right-hand
		// check mark; button i stands for size i + 1.
		for (int i = 0; i < BUTTONS.length; i++) {
			Button b = screen.findViewById(BUTTONS[i]);
			if (i == size - 1) {
				assertNotNull("size " + size + " checked", b.getCompoundDrawables()[2]);
			} else {
				assertNull("size " + (i + 1) + " not checked", b.getCompoundDrawables()[2]);
			}
		}
	}

	/**
	 * Normal is checked at first; every size moves the one check mark, is stored, and is checked
	 * again when the screen reopens.
	 */
	@Test
	public void everySizeMovesTheOneCheckMark() {
		BlogCenterFontSetActivity screen = Robolectric.buildActivity(BlogCenterFontSetActivity.class).setup().get();
		checked(screen, 2);
		// The order 4, 1, 2, 3 makes every click move the mark from a different size, including
		// back to the default 2. A fresh screen built each round must show the stored size.
		for (int size : new int[] { 4, 1, 2, 3 }) {
			screen.findViewById(BUTTONS[size - 1]).performClick();
			assertEquals(size, stored());
			checked(screen, size);
			checked(Robolectric.buildActivity(BlogCenterFontSetActivity.class).setup().get(), size);
		}
	}
}
