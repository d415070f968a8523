/*
 * Helpers for Robolectric tests that drive the paused main looper forward, reset a static click
 * throttle by reflection, and render an activity's windows to a PNG. until builds on idle, so
 * callbacks that worker threads post to the main looper get to run between checks. save reads the
 * global window list at the moment it is called, so it captures only windows already added by
 * then.
 */
package com.torralor.blog;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;

import com.torralor.blog.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Test support: runs the main looper while the app's background work answers, and saves screens. */
public final class Screens {

	private Screens() {
	}

	/** Lets the main looper run for the given milliseconds of the app's clock. */
	public static void idle(long millis) {
		// idleFor advances the shadow clock and runs every main-looper task due within that span,
		// so a task posted with a 500 ms delay runs only when millis is at least 500.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Runs the main looper until the condition holds, failing after ten seconds of real time. */
	public static void until(BooleanSupplier condition) {
		// The deadline uses wall-clock time rather than the looper's clock because the worker
		// threads answer in real time.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not reached in time");
			}
			// Idling first lets results already posted by other threads reach the main thread, and
			// the sleep then gives those threads real time to go on.
			idle(20);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Lets the next click through Utils.isFastDoubleClick, as if half a second had passed. */
	public static void allowClick() {
		try {
			// The field is static, so setLong takes null as its target. If the field is renamed,
			// the test fails with an AssertionError instead of clicks being dropped silently.
			Field last = Utils.class.getDeclaredField("lastClickTime");
			last.setAccessible(true);
			last.setLong(null, 0L);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Draws the activity's window and its popups into target/<name>.png. */
	public static void save(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's size, so the view must already be laid out;
		// createBitmap throws on a width or height of zero.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
			WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
			if (window != root && params.token != root.getWindowToken()) {
				continue; // another activity's window
			}
			Rect at = new Rect();
			// Places each window the way its gravity and x/y offsets ask. For example, a 200x100
			// window with CENTER gravity on a 1080x1920 bitmap lands at left 440, top 910.
			Gravity.apply(params.gravity, window.getWidth(), window.getHeight(),
					new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), params.x, params.y, at);
			// save and restore limit the translation to this window, so the next window is drawn
			// from the origin again.
			canvas.save();
			canvas.translate(at.left, at.top);
			window.draw(canvas);
			canvas.restore();
		}
		// The path is relative to the working directory, so a target directory must exist there.
		try (FileOutputStream out = new FileOutputStream(new File("target", name + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
