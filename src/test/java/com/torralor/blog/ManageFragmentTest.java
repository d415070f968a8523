/*
 * Drives the main screen's side menu under Robolectric. Each test opens the menu with the personal
 * button, clicks one row and checks what follows. setUp resets the static night flag and the
 * update agent's test response before every test, because static fields keep their values between
 * tests in the same JVM. The user-row test keeps the activity's controller so it can pause and
 * resume the screen after writing login data. The other tests start the main screen fully.
 */
package com.torralor.blog;

import static com.torralor.blog.MainFragmentActivityTest.app;
import static com.torralor.blog.MainFragmentActivityTest.buildMain;
import static com.torralor.blog.MainFragmentActivityTest.click;
import static com.torralor.blog.MainFragmentActivityTest.startMain;
import static com.torralor.blog.MainFragmentActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.torralor.blog.util.GlobalVariable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** The side menu (ManageFragment) of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class ManageFragmentTest {

	/**
	 * The background colour that the title bar and the square's list are expected to carry in
	 * night mode, compared directly against the drawable's ARGB int.
	 */
	private static final int NIGHT = 0xff2b2c30;

	@Before
	public void setUp() {
		blogapi.BlogApiServer.start();
		// isNight is a static field, and a night test leaves it true, so it is cleared before each
		// test.
		GlobalVariable.isNight = false;
		com.umeng.update.UmengUpdateAgent.setTestResponse(null);
	}

	/**
	 * The SlidingMenu wraps the activity's content, so it is taken as the first child of
	 * android.R.id.content; the cast throws if that child is anything else.
	 */
	private static SlidingMenu menu(MainFragmentActivity main) {
		return (SlidingMenu) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** The main screen with its side menu opened by the menu button. */
	private static MainFragmentActivity withMenu(MainFragmentActivity main) {
		main.findViewById(R.id.btn_personal).performClick();
		return main;
	}

	/**
	 * Reads the view's background as a ColorDrawable; a view whose background is an image or
	 * absent makes this throw instead of returning a colour.
	 */
	private static int colour(Activity screen, int id) {
		return ((ColorDrawable) screen.findViewById(id).getBackground()).getColor();
	}

	/**
	 * Reads the night flag from the preferences file and key that the menu's night row is expected
	 * to write, defaulting to false when nothing is stored.
	 */
	private static boolean storedNight() {
		return app().getSharedPreferences("TORRALOR_BLOG", Context.MODE_PRIVATE).getBoolean("SKIN_NIGHT", false);
	}

	@Test
	public void homeClosesTheMenu() {
		MainFragmentActivity main = withMenu(startMain());
		assertTrue(menu(main).isMenuShowing());
		// Clicking the home row must close the menu that withMenu opened.
		main.findViewById(R.id.center_main).performClick();
		assertFalse(menu(main).isMenuShowing());
	}

	@Test
	public void theUserRowOpensTheLoginAndOnceLoggedInTheProfile() {
		// Built but kept through its controller, so that pause and resume can later make the
		// screen reread the stored login.
		ActivityController<MainFragmentActivity> controller = buildMain();
		MainFragmentActivity main = withMenu(controller.get());
		View user = main.findViewById(R.id.center_login);
		assertEquals("未登录", text(main.getWindow().getDecorView(), R.id.center_login));
		assertEquals(View.INVISIBLE, main.findViewById(R.id.imageView1).getVisibility());
		user.performClick();
		IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		// The mask keeps the low 16 bits; a request started through a fragment can carry extra
		// bits above them, so only the low part is compared with 100.
		assertEquals(100, login.requestCode & 0xffff);
		// Setting up the login screen checks that it starts from this intent; the login itself is
		// simulated below by writing the preferences.
		Robolectric.buildActivity(LoginActivity.class, login.intent).setup();

		// what a login keeps; back on the main screen the row shows the user
		app().getSharedPreferences("USER_INFO", Context.MODE_PRIVATE).edit().putBoolean("ISLOGIN", true)
				.putString("NAME", "menu-user").putString("PHOTO", "").commit();
		// Pause then resume makes the main screen show the written login; the assertions below
		// depend on that refresh.
		controller.pause().resume();
		assertEquals("menu-user", text(main.getWindow().getDecorView(), R.id.center_login));
		assertEquals(View.VISIBLE, main.findViewById(R.id.imageView1).getVisibility());
		// Once logged in, the same row starts UserInfoActivity with a plain start rather than for
		// a result.
		user.performClick();
		Intent profile = shadowOf(main).getNextStartedActivity();
		assertEquals(UserInfoActivity.class.getName(), profile.getComponent().getClassName());
		UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class, profile).setup().get();
		assertEquals("menu-user", text(info.getWindow().getDecorView(), R.id.myname));
	}

	@Test
	public void dayAndNightIsStoredAndEveryScreenFollows() {
		MainFragmentActivity main = withMenu(startMain());
		main.findViewById(R.id.center_night).performClick();
		assertTrue(storedNight());
		assertTrue(GlobalVariable.isNight);
		assertEquals("日间模式", text(main.getWindow().getDecorView(), R.id.center_night));
		assertEquals(NIGHT, colour(main, R.id.layout_title));

		// The shared click helper is used here; the add-bloggers button opens the square for a
		// result.
		click(main.findViewById(R.id.add_bloggers));
		Intent toSquare = shadowOf(main).getNextStartedActivityForResult().intent;
		BloggerSquareActivity square = Robolectric.buildActivity(BloggerSquareActivity.class, toSquare)
				.setup().get();
		// In night mode the square's title takes text_title_bg while its list takes the night
		// colour.
		assertEquals(main.getColor(R.color.text_title_bg), colour(square, R.id.layout_title));
		assertEquals(NIGHT, colour(square, R.id.xListView_bloggers));

		// the next start of the app comes up at night
		GlobalVariable.isNight = false;
		MainFragmentActivity again = withMenu(startMain());
		assertTrue(GlobalVariable.isNight);
		assertEquals("日间模式", text(again.getWindow().getDecorView(), R.id.center_night));
		assertEquals(main.getColor(R.color.text_title_bg), colour(again, R.id.layout_title));

		// A second click switches back to day, and the preference, the flag, the label and the
		// title colour all return to day values.
		again.findViewById(R.id.center_night).performClick();
		assertFalse(storedNight());
		assertFalse(GlobalVariable.isNight);
		assertEquals("夜间模式", text(again.getWindow().getDecorView(), R.id.center_night));
		assertEquals(main.getColor(R.color.title_background), colour(again, R.id.layout_title));
	}

	@Test
	public void fontFeedbackAndAboutOpenTheirScreensSlidingInFromTheRight() {
		MainFragmentActivity main = withMenu(startMain());
		// Each row pairs a menu row id with the activity class it must start.
		Object[][] rows = { { R.id.center_font, BlogCenterFontSetActivity.class },
				{ R.id.center_suggest, BlogFeedBackActivity.class }, { R.id.center_about, BlogAboutActivity.class } };
		for (Object[] row : rows) {
			main.findViewById((Integer) row[0]).performClick();
			Intent open = shadowOf(main).getNextStartedActivity();
			@SuppressWarnings("unchecked")
			Class<? extends Activity> screen = (Class<? extends Activity>) row[1];
			assertEquals(screen.getName(), open.getComponent().getClassName());
			Activity opened = Robolectric.buildActivity(screen, open).setup().get();
			// Every one of these screens must request in_righttoleft as its enter transition.
			assertEquals(R.anim.in_righttoleft, shadowOf(opened).getPendingTransitionEnterAnimationResourceId());
		}
	}
}
