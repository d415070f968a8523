/*
 * Gives its subclasses shared start-up state and lifecycle hooks. onCreate loads the settings file
 * and the font size before any subclass code that runs after super.onCreate. onResume and onPause
 * report the screen to MobclickAgent in matching pairs, and isNetworkAvailable lets a subclass
 * check connectivity before it sends a request.
 */
package com.torralor.blog;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.torralor.blog.util.AnimationUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * Base of the setting, article and profile screens. After super.onCreate a subclass finds the
 * app's settings file in sharedPreferences and the stored font size (1 small, 2 normal, 3 larger,
 * 4 biggest; 2 when never chosen) in FontSize.
 */
public class BaseActivity extends Activity {

	/**
	 * 应用设置文件，保存字号 FontSize 等
	 */
	private static final String PREFERENCES_NAME = "TorralorBlog";

	protected SharedPreferences sharedPreferences;
	protected int FontSize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sharedPreferences = getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE);
		// A subclass that reads FontSize before calling super.onCreate still sees the field's
		// default of 0.
		FontSize = sharedPreferences.getInt("FontSize", 2);
		// A screen opened from the side menu slides in with the transition the menu chose.
		AnimationUtil.overridePendingTransition(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 网络是否可用：当前活动网络存在且已连接
	 */
	public boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service counts as offline, as does no active network or one that
		// is not yet connected.
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
