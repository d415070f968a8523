/*
 * Splash screen: fades in the logo and then shows a popup offering to open the com.torralor.cms
 * app. Confirming starts that app's LoadingActivity if it is installed, or otherwise opens its
 * download page in a browser. Cancelling goes straight to MainFragmentActivity. The popup exists
 * only after the fade ends, and onDestroy dismisses it if it was created.
 */
package com.torralor.blog;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;

import java.util.List;

/**
 * 
 * @ClassName: LogoActivity
 * @Description: 启动界面
 */
public class LogoActivity extends BaseActivity implements OnClickListener {

	/**
	 * Animated view that also anchors the popup.
	 */
	private View logoBackground;
	/**
	 * Null until the fade ends, which is why onDestroy checks it.
	 */
	private PopupWindow openWindow;
	private View openWindowView;
	private Context context = this;
	private Animation animationOpen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.log);
		logoBackground = findViewById(R.id.logo_bg);
		// Fades from 10% to full opacity over 800 ms. onAnimationEnd then opens the popup.
		AlphaAnimation fadeIn = new AlphaAnimation(0.1f, 1.0f);
		fadeIn.setDuration(800);
		logoBackground.startAnimation(fadeIn);
		// Loaded once and played on the popup content each time openCms runs.
		animationOpen = AnimationUtils.loadAnimation(context, R.anim.pop_cms_open);
		fadeIn.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				openCms();
			}
		});
	}

	public void openCms(){
		openWindow = new PopupWindow(context);
		openWindowView = getLayoutInflater().inflate(R.layout.pop_opencms, null);
		openWindow.setContentView(openWindowView);
		// Zero alpha on both backgrounds leaves only the layout's children visible.
		openWindow.getBackground().setAlpha(0);
		openWindowView.getBackground().setAlpha(0);
		openWindow.setHeight(LayoutParams.WRAP_CONTENT);
		openWindow.setWidth(LayoutParams.MATCH_PARENT);
		// Outside touches do not close the popup, so one of its two buttons has to be pressed.
		openWindow.setOutsideTouchable(false);
		openWindow.showAtLocation(logoBackground, Gravity.CENTER, 0, 0);
		openWindowView.startAnimation(animationOpen);
		openWindowView.findViewById(R.id.open_confirm).setOnClickListener(this);
		openWindowView.findViewById(R.id.open_cancle).setOnClickListener(this);
	}

	@Override
	public void onClick( View v ) {
		// The popup is dismissed before either branch leaves the screen.
		openWindow.dismiss();
		switch (v.getId()) {
		case R.id.open_confirm:
			if (isCmsInstalled()) {
				// When com.torralor.cms is installed, this app's main screen is started first and
				// that app's LoadingActivity is started after it.
				startApp();
				finish();
				// Explicit component, so only that package's LoadingActivity is started.
				ComponentName componetName = new ComponentName("com.torralor.cms","com.torralor.cms.LoadingActivity");
				Intent intent = new Intent();
				intent.setComponent(componetName);
				startActivity(intent);
			}else{
				// Without the app, only the download page opens and the splash closes; the main
				// screen is not started.
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse("http://a.app.qq.com/o/simple.jsp?pkgname=com.torralor.cms&g_f=991653");
				intent.setData(content_url);
				startActivity(intent);
				finish();
			}
			break;
		case R.id.open_cancle:
			startApp();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// 关闭提示框，不让它的窗口留在关闭的界面之后
		if (openWindow != null) {
			openWindow.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * Finishing the splash keeps Back from returning to it.
	 */
	public void startApp(){
		Intent it = new Intent(LogoActivity.this, MainFragmentActivity.class);
		startActivity(it);
		finish();
	}
	
	/**
	 * Scans every installed package (flags 0) and stops at the first name match. An empty list
	 * gives false.
	 */
	private boolean isCmsInstalled() {
		boolean installed = false;
		List<PackageInfo> packs = getPackageManager().getInstalledPackages(0);
		for (int i = 0; i < packs.size(); i++) {
			PackageInfo p = packs.get(i);
			if (p.packageName.equals("com.torralor.cms")) {
				installed = true;
				break;
			}
		}
		return installed;
	}
}
