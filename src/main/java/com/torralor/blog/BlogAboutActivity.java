/*
 * Builds the About screen: it hides the window title, binds the views from the layout, sets up the
 * update agent and colours the views for night or day mode, all once in onCreate. An update check
 * starts when the screen opens and again from the update button. Results come back through the
 * listener registered in onCreate, which relabels the button, shows a toast or opens the update
 * dialog. The title-bar back button returns RESULT_CANCELED with a slide animation, while the
 * hardware back key only finishes.
 */
package com.torralor.blog;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torralor.blog.util.GlobalVariable;
import com.torralor.blog.util.Utils;
import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class BlogAboutActivity extends BaseActivity {
	LinearLayout Layout_About;
	RelativeLayout TitleBar_Layout;
	TextView mTitleBar_Title;
	Button mTitleBar_BtnLeft;
	TextView about_content;
	TextView about_tel;
	TextView about_sina;
	TextView about_email;
	private TextView name;
	private TextView version;
	private Button updateBtn;
	/**
	 * Passed to setAppkey at both points in onCreate where the key is set.
	 */
	String APP_KEY = "YOUR_UMENG_APP_KEY";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because requesting a window feature after the content is
		// set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_about);
		UmengUpdateAgent.setDefault();
		UmengUpdateAgent.setUpdateOnlyWifi(true);
		UmengUpdateAgent.update(this);
		UmengUpdateAgent.setAppkey(APP_KEY);

		Layout_About = (LinearLayout) findViewById(R.id.layout_about);
		TitleBar_Layout = (RelativeLayout) findViewById(R.id.TitleBar_Layout);
		mTitleBar_Title = (TextView) findViewById(R.id.TitleBar_Title);
		mTitleBar_Title.setText(getString(R.string.center_about));
		mTitleBar_BtnLeft = (Button) findViewById(R.id.TitleBar_Left);
		mTitleBar_BtnLeft.setBackgroundResource(R.drawable.iconback);
		// Hands the launching intent back with RESULT_CANCELED, so a caller waiting for a result
		// sees a cancel. The transition override comes after finish so the exit slides left to
		// right.
		mTitleBar_BtnLeft.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = getIntent();
				setResult(RESULT_CANCELED, intent);
				finish();
				overridePendingTransition(R.anim.in_lefttoright,
						R.anim.out_lefttoright);
			}
		});
		about_content = (TextView) findViewById(R.id.about_content);
		about_tel = (TextView) findViewById(R.id.about_tel);
		about_sina = (TextView) findViewById(R.id.about_sina);
		about_email = (TextView) findViewById(R.id.about_email);

		name = (TextView) findViewById(R.id.textView1);
		version = (TextView) findViewById(R.id.textView2);
		updateBtn = (Button) findViewById(R.id.update_btn);
		updateBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The forced check runs only when Utils.isFastDoubleClick() returns false, so
				// quick repeated taps are dropped.
				if (!Utils.isFastDoubleClick()) {
					UmengUpdateAgent.forceUpdate(BlogAboutActivity.this);
				}

			}
		});
		// With auto popup off, the update dialog appears only where the listener calls
		// showUpdateDialog. The listener is registered before the forced check at page open, so
		// that result reaches it.
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus,
					final UpdateResponse updateInfo) {
				// Any status other than the four handled here leaves the screen unchanged.
				switch (updateStatus) {
				case 0: // has update
					// Set before showUpdateDialog so that presses in that dialog reach this
					// listener. Status 5 shows a toast; other statuses show nothing.
					UmengUpdateAgent
							.setDialogListener(new UmengDialogButtonListener() {
								@Override
								public void onClick(int status) {
									switch (status) {
									case 5:
										Toast.makeText(BlogAboutActivity.this,
												"正在下载最新版本,请您关注通知栏的提示", Toast.LENGTH_SHORT)
												.show();
										break;
									case 6:
										updateInfo.updateLog
												.contains("务必升级");
										break;
									default:
										break;
									}
								}
							});
					// Relabels the update button before the dialog opens, so the new label is in
					// place when the dialog is dismissed.
					updateBtn.setText("马上升级");
					UmengUpdateAgent.showUpdateDialog(BlogAboutActivity.this,
							updateInfo);
					break;
				case 1: // has no update
					updateBtn.setText("已经是最新版本");
					break;
				case 2: // none wifi
					Toast.makeText(BlogAboutActivity.this, "没有wifi连接， 只在wifi下更新",
							Toast.LENGTH_SHORT).show();
					break;
				case 3: // time out
					Toast.makeText(BlogAboutActivity.this, "超时", Toast.LENGTH_SHORT)
							.show();
					break;
				}
			}
		});

		// 只在WIFI的情况下更新
		UmengUpdateAgent.setUpdateOnlyWifi(true);

		// 打开本页时强制检查更新
		UmengUpdateAgent.forceUpdate(BlogAboutActivity.this);
		UmengUpdateAgent.setAppkey(APP_KEY);
		// GlobalVariable.isNight is read only here, so switching mode while this screen is open
		// takes effect only when the activity is created again. The name text is black by day but
		// uses about_name at night; the version colour is the same in both modes.
		if (GlobalVariable.isNight) {
			Layout_About
					.setBackgroundColor(getResources().getColor(
							R.color.bodybg_night));
			TitleBar_Layout.setBackgroundColor(getResources().getColor(
					R.color.topbar_night));
			mTitleBar_BtnLeft
					.setBackgroundResource(R.drawable.iconback);
			mTitleBar_Title.setTextColor(getResources().getColor(
					R.color.font_night));
			about_content.setTextColor(getResources().getColor(
					R.color.font_night));
			about_tel.setTextColor(getResources().getColor(
					R.color.font_night));
			about_sina.setTextColor(getResources().getColor(
					R.color.font_night));
			about_email.setTextColor(getResources().getColor(
					R.color.font_night));
			name.setTextColor(getResources()
					.getColor(R.color.about_name));
			version.setTextColor(getResources().getColor(
					R.color.about_version));
			updateBtn.setBackgroundResource(R.drawable.update_btn_night);
			updateBtn.setTextColor(getResources()
						.getColor(R.color.about_btn_night));

		} else {
			Layout_About.setBackgroundColor(getResources().getColor(R.color.white));
			TitleBar_Layout.setBackgroundColor(getResources().getColor(
					R.color.title_background));
			mTitleBar_BtnLeft
					.setBackgroundResource(R.drawable.iconback);
			mTitleBar_Title.setTextColor(getResources().getColor(R.color.white));
			about_content.setTextColor(getResources().getColor(R.color.font));
			about_tel.setTextColor(getResources().getColor(R.color.font));
			about_sina.setTextColor(getResources().getColor(R.color.font));
			about_email.setTextColor(getResources().getColor(R.color.font));
			name.setTextColor(Color.BLACK);
			version.setTextColor(getResources().getColor(
					R.color.about_version));
			updateBtn.setBackgroundResource(R.drawable.update_btn);
			updateBtn.setTextColor(getResources()
						.getColor(R.color.userinfo_info));
			
		}
	}
	/**
	 * Finishes without setting a result and without the slide animation that the title-bar button
	 * uses. Returning true marks the key as handled, and every other key goes to the base class.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}
	
	

}
