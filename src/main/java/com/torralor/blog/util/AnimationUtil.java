/*
 * Hands an enter and exit animation pair from the code that starts a screen to that screen's
 * onCreate through two static fields.
 */
package com.torralor.blog.util;

import android.app.Activity;

/**
 * 界面切换动画。The side menu calls setLayout right after starting a screen; that screen (a
 * BaseActivity) applies the pair once in its onCreate, and the pair is then forgotten.
 */
public class AnimationUtil {

	private static int enterAnim;
	private static int exitAnim;

	/**
	 * Keeps the enter and exit animations for the activity just started.
	 */
	public static void setLayout(int enterAnim, int exitAnim) {
		AnimationUtil.enterAnim = enterAnim;
		AnimationUtil.exitAnim = exitAnim;
	}

	/**
	 * Applies the kept pair to the given activity, if one was set, and clears it.
	 */
	public static void overridePendingTransition(Activity activity) {
		// Zero in both means nothing is pending. Clearing after use stops the next screen from
		// replaying the same pair when no fresh setLayout came first.
		if (enterAnim != 0 || exitAnim != 0) {
			activity.overridePendingTransition(enterAnim, exitAnim);
			enterAnim = 0;
			exitAnim = 0;
		}
	}
}
