/*
 * Holds one process-wide night-mode flag and two thin wrappers over android.util.Log. LOG takes
 * the caller's tag, while LOG_E always uses the app tag.
 */
package com.torralor.blog.util;

import android.util.Log;

/**
 * 全局变量与日志
 */
public class GlobalVariable {

	private static final String TAG = "TorralorBlog";

	/**
	 * 夜间模式。MainFragmentActivity reads it from the stored SKIN_NIGHT at start and
	 * ManageFragment flips it; every screen reads it when it styles itself.
	 */
	public static boolean isNight = false;

	/**
	 * 调试日志。A null message is logged as "null".
	 */
	public static void LOG(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	/**
	 * 错误日志
	 */
	public static void LOG_E(String msg) {
		// String.valueOf logs a null message as "null", as LOG does.
		Log.e(TAG, String.valueOf(msg));
	}
}
