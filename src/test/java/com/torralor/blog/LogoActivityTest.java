/*
 * Robolectric tests of LogoActivity, the launcher screen: the logo fades in over 800 ms, then a
 * popup prompt offers the companion package com.torralor.cms. Cancel finishes into
 * MainFragmentActivity. Confirm opens a download page when the package is absent, or starts the
 * companion's LoadingActivity together with the main screen when it is installed.
 */
package com.torralor.blog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.PopupWindow;

import com.torralor.blog.util.GlobalVariable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: the logo fades in, then the prompt offers the companion app. */
@RunWith(RobolectricTestRunner.class)
public class LogoActivityTest {

	/**
	 * Installing a PackageInfo with this name in the shadow package manager switches confirm to
	 * its installed path.
	 */
	private static final String CMS = "com.torralor.cms";

	@Before
	public void setUp() {
		blogapi.BlogApiServer.start();
		GlobalVariable.isNight = false;
	}

	/** The launcher screen as the system starts it, with the prompt shown after the fade. */
	private LogoActivity launch() {
		// The package manager builds the launch intent, so the screen starts the way a launcher
		// would start it.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		LogoActivity logo = Robolectric.buildActivity(LogoActivity.class, launch).setup().get();
		// Idling for 850 ms outlasts the 800 ms fade, which is when the prompt appears.
		Screens.idle(850);
		return logo;
	}

	private static PopupWindow prompt() {
		// Returns the latest popup the application has seen; each launch shows a new one, so this
		// is always the current screen's prompt.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void fadesInThenCancelOpensTheMainScreen() {
		LogoActivity logo = launch();
		AlphaAnimation fade = (AlphaAnimation) shadowOf((View) logo.findViewById(R.id.logo_bg))
				.getAnimations().get(0);
		assertEquals(800, fade.getDuration());
		// the prompt opens when the fade has ended
		PopupWindow prompt = prompt();
		assertTrue(prompt.isShowing());

		prompt.getContentView().findViewById(R.id.open_cancle).performClick();
		assertFalse(prompt.isShowing());
		assertTrue(logo.isFinishing());
		Intent next = shadowOf(logo).getNextStartedActivity();
		assertEquals(MainFragmentActivity.class.getName(), next.getComponent().getClassName());
		MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class, next).setup().get();
		// nothing followed yet: the main screen offers to add bloggers
		assertEquals(View.VISIBLE, main.findViewById(R.id.layout_add_bloggers).getVisibility());
	}

	@Test
	public void confirmOpensTheCompanionAppOrItsDownloadPage() {
		// not installed: its download page, and not the main screen
		LogoActivity logo = launch();
		// With the package absent, confirm starts only a VIEW intent for the download page and
		// nothing after it.
		prompt().getContentView().findViewById(R.id.open_confirm).performClick();
		assertTrue(logo.isFinishing());
		Intent page = shadowOf(logo).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("http://a.app.qq.com/o/simple.jsp?pkgname=com.torralor.cms&g_f=991653",
				page.getDataString());
		assertNull(shadowOf(logo).getNextStartedActivity());

		// installed: the main screen first, the companion app's start screen above it
		PackageInfo cms = new PackageInfo();
		cms.packageName = CMS;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(cms);
		logo = launch();
		prompt().getContentView().findViewById(R.id.open_confirm).performClick();
		assertTrue(logo.isFinishing());
		Intent app = shadowOf(logo).getNextStartedActivity();
		Intent main = shadowOf(logo).getNextStartedActivity();
		assertEquals(CMS + ".LoadingActivity", app.getComponent().getClassName());
		assertEquals(CMS, app.getComponent().getPackageName());
		assertEquals(MainFragmentActivity.class.getName(), main.getComponent().getClassName());
	}
}
