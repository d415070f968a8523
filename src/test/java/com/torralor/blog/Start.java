/*
 * A single Robolectric test that launches the app the way a launcher would and keeps its first
 * screen as an image. Native graphics mode makes the saved PNG hold real rendered pixels.
 */
package com.torralor.blog;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start under Robolectric, its host here: with the blog API replacement serving, runs the
 * activity the manifest names as launcher and saves the screen it shows as target/start.png.
 * Run it with `mvn test -Dtest=Start`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		blogapi.BlogApiServer.start();
		// The launcher is looked up through the package manager rather than named, so a change in
		// the manifest is followed here. With no launcher declared, launch is null and
		// getComponent fails.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		// setup drives the activity through create, start, resume and visible. The one-second idle
		// then lets posted work reach the screen before it is drawn.
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		Screens.idle(1000);
		Screens.save(activity, "start");
	}
}
