/*
 * Shows a two-button choice and hands it back to the caller. onCreate builds the box and picks day
 * or night drawables from GlobalVariable.isNight. onClick records which button was pressed in the
 * result and closes the screen, and both buttons end it with the same result code, so the caller
 * tells the choices apart only by the extra.
 */
package com.torralor.blog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.torralor.blog.util.GlobalVariable;

/**
 * 未登录时发表评论前的选择框：匿名评论，或登录后评论。
 * Answers result 100 (BlogCommentsActivity.ADD_COMMENT_SUCC) with the boolean extra
 * "isAnonymity": true posts at once, false makes the caller open the login screen.
 */
public class AnonymityActivity extends Activity implements OnClickListener {
	/**
	 * Same value as the caller's success code. A back press does not pass through onClick, so the
	 * caller then gets RESULT_CANCELED instead.
	 */
	private static final int ADD_COMMENT_SUCC = 100;
	private LinearLayout layout_bg;
	private Button anonymity_btn;
	private Button login_btn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_anonymity);

		layout_bg = (LinearLayout) findViewById(R.id.layout_bg);
		anonymity_btn = (Button) findViewById(R.id.anonymity_btn);
		anonymity_btn.setOnClickListener(this);
		login_btn = (Button) findViewById(R.id.login_btn);
		login_btn.setOnClickListener(this);

		// Night drawables get black button text, day drawables white.
		if (GlobalVariable.isNight) {
			layout_bg.setBackgroundResource(R.drawable.y_logoutboxbg);
			anonymity_btn.setBackgroundResource(R.drawable.y_btnbg);
			login_btn.setBackgroundResource(R.drawable.y_btnbg);
			anonymity_btn.setTextColor(Color.BLACK);
			login_btn.setTextColor(Color.BLACK);
		} else {
			layout_bg.setBackgroundResource(R.drawable.logoutboxbg);
			anonymity_btn.setBackgroundResource(R.drawable.btnbg);
			login_btn.setBackgroundResource(R.drawable.btnbg);
			anonymity_btn.setTextColor(Color.WHITE);
			login_btn.setTextColor(Color.WHITE);
		}
	}

	@Override
	public void onClick(View v) {
		Intent data = new Intent();
		// 匿名评论为 true，登录后评论为 false
		data.putExtra("isAnonymity", v.getId() == R.id.anonymity_btn);
		setResult(ADD_COMMENT_SUCC, data);
		finish();
	}
}
