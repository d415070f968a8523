/*
 * Lets the user pick one of four font sizes and stores the choice under "FontSize" in the
 * inherited sharedPreferences, where 1 is small, 2 normal, 3 larger and 4 biggest. onCreate
 * colours the screen for night or day mode, reads the stored size and puts the check drawable on
 * the matching button. The activity itself is the click listener for all four size buttons:
 * onClick dispatches on view id, writes the new value and moves the check mark. In each branch of
 * both methods the check goes on one button and is cleared from the other three.
 */
package com.torralor.blog;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torralor.blog.util.GlobalVariable;

public class BlogCenterFontSetActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout TitleBar_Layout;
	private TextView mTitleBar_Title;
	private Button btn_font_biggest;
	private Button btn_font_larger;
	private Button btn_font_small;
	private Button btn_font_normal;
	private Button mTitleBar_BtnLeft;
	private LinearLayout Layout_Fontset;
	/**
	 * Holds the stored size only as read in onCreate. onClick writes the inherited FontSize
	 * instead, so this field keeps the value read at creation for the life of the activity.
	 */
	int fontSize = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_center_fontset);
		TitleBar_Layout = (RelativeLayout) findViewById(R.id.TitleBar_Layout);
		mTitleBar_BtnLeft = (Button) findViewById(R.id.TitleBar_Left);
		mTitleBar_BtnLeft.setBackgroundResource(R.drawable.iconback);
		// Same exit as the About screen: the launching intent goes back with RESULT_CANCELED and
		// the exit slides left to right.
		mTitleBar_BtnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = getIntent();
				setResult(RESULT_CANCELED, intent);
				finish();
				overridePendingTransition(R.anim.in_lefttoright,
						R.anim.out_lefttoright);
			}
		});
		mTitleBar_Title = (TextView) findViewById(R.id.TitleBar_Title);
		mTitleBar_Title.setText(getString(R.string.center_font_set));
		Layout_Fontset = (LinearLayout) findViewById(R.id.layout_fontset);
		btn_font_normal = (Button) findViewById(R.id.btn_FontNormal);
		btn_font_normal.setOnClickListener(this);
		btn_font_larger = (Button) findViewById(R.id.btn_FontLarger);
		btn_font_larger.setOnClickListener(this);
		btn_font_biggest = (Button) findViewById(R.id.btn_FontBiggest);
		btn_font_biggest.setOnClickListener(this);
		btn_font_small = (Button) findViewById(R.id.btn_FontSmall);
		btn_font_small.setOnClickListener(this);
		// Mode is chosen once from GlobalVariable.isNight. The night drawables follow the same
		// per-button pattern as the day ones: biggest and small each get their own background,
		// while normal and larger share one.
		if (GlobalVariable.isNight) {
			Layout_Fontset.setBackgroundColor(getResources().getColor(
					R.color.bodybg_night));
			TitleBar_Layout.setBackgroundColor(getResources().getColor(
					R.color.topbar_night));
			mTitleBar_BtnLeft.setBackgroundResource(R.drawable.iconback);
			mTitleBar_Title.setTextColor(getResources().getColor(
					R.color.font_night));
			btn_font_normal.setTextColor(getResources().getColor(
					R.color.font_set_night));
			btn_font_normal.setBackgroundResource(R.drawable.y_listboxbid);
			btn_font_larger.setTextColor(getResources().getColor(
					R.color.font_set_night));
			btn_font_larger.setBackgroundResource(R.drawable.y_listboxbid);
			btn_font_biggest.setTextColor(getResources().getColor(
					R.color.font_set_night));
			btn_font_biggest.setBackgroundResource(R.drawable.y_listboxtop);
			btn_font_small.setBackgroundResource(R.drawable.y_listboxbot);
			btn_font_small.setTextColor(getResources().getColor(
					R.color.font_set_night));
		} else {
			Layout_Fontset.setBackgroundColor(getResources().getColor(
					R.color.layout_bg));
			TitleBar_Layout.setBackgroundColor(getResources().getColor(
					R.color.title_background));
			mTitleBar_BtnLeft.setBackgroundResource(R.drawable.iconback);
			mTitleBar_Title.setTextColor(getResources()
					.getColor(R.color.text_btn));
			btn_font_normal.setTextColor(getResources().getColor(
					R.color.text_btn));
			btn_font_normal.setBackgroundResource(R.drawable.listboxid);
			btn_font_larger.setTextColor(getResources().getColor(
					R.color.text_btn));
			btn_font_larger.setBackgroundResource(R.drawable.listboxid);
			btn_font_biggest.setTextColor(getResources().getColor(
					R.color.text_btn));
			btn_font_biggest.setBackgroundResource(R.drawable.listboxtop);
			btn_font_small.setTextColor(getResources().getColor(
					R.color.text_btn));
			btn_font_small.setBackgroundResource(R.drawable.listboxbot);
		}

		// The check goes on normal before the preference is read. A stored value outside 1 to 4
		// matches no branch below, so normal stays checked. A missing key falls back to 2 and also
		// lands on normal.
		btn_font_normal.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.iconuok, 0);
		fontSize = sharedPreferences.getInt("FontSize", 2);
		// Example: with a stored 3, normal is first checked by the line above, then the 3 branch
		// clears it and checks larger.
		if (fontSize == 2) {
			btn_font_normal.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.iconuok, 0);
			btn_font_larger.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			btn_font_biggest.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			btn_font_small.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		} else if (fontSize == 3) {
			btn_font_normal.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			btn_font_larger.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.iconuok, 0);
			btn_font_biggest.setCompoundDrawablesWithIntrinsicBounds(0, 0,0, 0);
			btn_font_small.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		} else if (fontSize == 4) {
			btn_font_normal.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			btn_font_larger.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			btn_font_biggest.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.iconuok, 0);
		    btn_font_small.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		} else if (fontSize == 1) {
			btn_font_small.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.iconuok,0);
			btn_font_normal.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			btn_font_larger.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			btn_font_biggest.setCompoundDrawablesWithIntrinsicBounds(0, 0,0, 0);
		}

	}

	@Override
	public void onClick(View v) {
		// Stays null for a click on any other view; the default case never touches it.
		SharedPreferences.Editor editor = null;
		switch (v.getId()) {
		// Each case writes the inherited FontSize and the preference before redrawing the check
		// marks. commit() writes synchronously, so the stored value is in place by the time the
		// click handler returns.
		case R.id.btn_FontNormal:
			editor = sharedPreferences.edit();
			FontSize = 2;
			editor.putInt("FontSize", FontSize);
			editor.commit();
			btn_font_small.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			btn_font_normal.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.iconuok, 0);
			btn_font_larger.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			btn_font_biggest.setCompoundDrawablesWithIntrinsicBounds(0, 0,0, 0);
			break;
		case R.id.btn_FontSmall:
			editor = sharedPreferences.edit();
			FontSize = 1;
			editor.putInt("FontSize", FontSize);
			editor.commit();
			btn_font_small.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.iconuok, 0);
			btn_font_normal.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			btn_font_larger.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			btn_font_biggest.setCompoundDrawablesWithIntrinsicBounds(0, 0,0, 0);
			break;
		// Clears small before the commit rather than after it, unlike the first two cases. The end
		// state is the same: larger checked and the other three cleared.
		case R.id.btn_FontLarger:
			btn_font_small.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			editor = sharedPreferences.edit();
			FontSize = 3;
			editor.putInt("FontSize", FontSize);
			editor.commit();
			btn_font_normal.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			btn_font_larger.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.iconuok, 0);
			btn_font_biggest.setCompoundDrawablesWithIntrinsicBounds(0, 0,0, 0);
			break;
		// Example: tapping biggest stores 4, so the next onCreate takes the 4 branch and shows the
		// check on biggest again.
		case R.id.btn_FontBiggest:
			btn_font_small.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			editor = sharedPreferences.edit();
			FontSize = 4;
			editor.putInt("FontSize", FontSize);
			editor.commit();
			btn_font_normal.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			btn_font_larger.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			btn_font_biggest.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.iconuok, 0);
			break;
		default:
			break;
		}
	}

	/**
	 * The hardware back key finishes without a result or the custom transition that the title-bar
	 * button uses. Returning true consumes the key; every other key goes to the base class.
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
