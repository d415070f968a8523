/*
 * Shows an exit confirmation dialog, styled for day or night according to GlobalVariable.isNight,
 * and reports the user's choice back to the caller. Each of the three buttons ends the screen
 * through onClick. Each returns result code 201 with an "exit" boolean extra, which is true only
 * for the confirm button.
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

public class ExitActivity extends Activity implements OnClickListener{
	private Button cancle_btn;
	private Button makeSure_btn;
	private Button dismis_btn;
	private LinearLayout layout_bg;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_exit);
		
		layout_bg = (LinearLayout) findViewById(R.id.layout_bg);
		
		cancle_btn = (Button) findViewById(R.id.cancle);
		cancle_btn.setOnClickListener(this);
		
		makeSure_btn = (Button) findViewById(R.id.makesure);
		makeSure_btn.setOnClickListener(this);
		
		dismis_btn = (Button) findViewById(R.id.dismis_btn);
		dismis_btn.setOnClickListener(this);
		
		// The theme is read once here, so a change to isNight while this screen is open does not
		// restyle it. Only the background and the cancel and confirm buttons are restyled; the
		// dismiss button keeps its layout look.
		if (GlobalVariable.isNight) {
			layout_bg.setBackgroundResource(R.drawable.y_logoutboxbg);
			cancle_btn.setBackgroundResource(R.drawable.y_btnbg);
			makeSure_btn.setBackgroundResource(R.drawable.y_btnbg);
			
			cancle_btn.setTextColor(Color.BLACK);
			makeSure_btn.setTextColor(Color.BLACK);
		}else {
			layout_bg.setBackgroundResource(R.drawable.logoutboxbg);
			cancle_btn.setBackgroundResource(R.drawable.btnbg);
			makeSure_btn.setBackgroundResource(R.drawable.btnbg);
			
			cancle_btn.setTextColor(Color.WHITE);
			makeSure_btn.setTextColor(Color.WHITE);
		}
	}

	@Override
	public void onClick(View v) {
		
		//状态码
		int returnState = 201;
		Intent data = new Intent();
		
		switch (v.getId()) {
		case R.id.cancle:
			//取消
			data.putExtra("exit", false);
			break;
		case R.id.makesure:
			
			data.putExtra("exit", true);
			
			break;
		case R.id.dismis_btn:
			
			data.putExtra("exit", false);
			
			break;
		default:
			break;
		}
		
		setResult(returnState, data);
		
		finish();
	}
}
