/*
 * Stand-in for the Umeng update SDK's UmengUpdateAgent: there is no update service here, so a
 * check answers "already the newest version" (status 1) unless a test has set a newer version
 * with setTestResponse; then it answers status 0 with that response. The settings keep their
 * values; update only on wifi is kept but not applied.
 */
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {

	private static final int STATUS_UPDATE = 0;
	private static final int STATUS_NO_UPDATE = 1;
	private static final int BUTTON_UPDATE = 5;
	private static final int BUTTON_LATER = 6;

	private static String appkey;
	private static boolean updateOnlyWifi = true;
	private static boolean updateAutoPopup = true;
	private static UmengUpdateListener updateListener;
	private static UmengDialogButtonListener dialogListener;
	/** 测试设置的新版本; null 表示没有新版本 */
	private static UpdateResponse testResponse;

	/** 测试用: 之后的检查都回答有这个新版本 (null: 回到没有新版本) */
	public static void setTestResponse(UpdateResponse response) {
		testResponse = response;
	}

	/** 恢复默认设置 */
	public static void setDefault() {
		updateOnlyWifi = true;
		updateAutoPopup = true;
		updateListener = null;
		dialogListener = null;
	}

	public static void setAppkey(String key) {
		appkey = key;
	}

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
		updateOnlyWifi = onlyWifi;
	}

	public static void setUpdateAutoPopup(boolean autoPopup) {
		updateAutoPopup = autoPopup;
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		updateListener = listener;
	}

	public static void setDialogListener(UmengDialogButtonListener listener) {
		dialogListener = listener;
	}

	public static void update(Context context) {
		check(context);
	}

	/**
	 * Same as update here. The SDK's forceUpdate also checks when the user has chosen to ignore
	 * the offered version.
	 */
	public static void forceUpdate(Context context) {
		check(context);
	}

	/** 显示更新对话框: 更新说明, "立即更新" (5) 和 "以后再说" (6) */
	public static void showUpdateDialog(Context context, UpdateResponse response) {
		new AlertDialog.Builder(context)
				.setTitle("发现新版本")
				.setMessage(response.updateLog)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (dialogListener != null) {
							dialogListener.onClick(BUTTON_UPDATE);
						}
					}
				})
				.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (dialogListener != null) {
							dialogListener.onClick(BUTTON_LATER);
						}
					}
				})
				.show();
	}

	/** 结果在主线程上交给检查时设置的监听器 */
	private static void check(final Context context) {
		final UmengUpdateListener listener = updateListener;
		final boolean autoPopup = updateAutoPopup;
		final UpdateResponse response = testResponse;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				int status = response != null ? STATUS_UPDATE : STATUS_NO_UPDATE;
				if (listener != null) {
					listener.onUpdateReturned(status, response);
				}
				if (status == STATUS_UPDATE && autoPopup) {
					showUpdateDialog(context, response);
				}
			}
		});
	}
}
