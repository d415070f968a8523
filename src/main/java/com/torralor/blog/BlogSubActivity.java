/*
 * Lists the user's blogger subscriptions from DatabaseImpl and lets the user search them by name.
 * onCreate loads the subscriptions into dbArrayList and copies them into arrayList, the list
 * BlogSubAdapter displays. A search from the Enter key or the search button replaces that list
 * with the single match or empties it, and clearing the search box reloads the full list. Each
 * change mutates arrayList in place and then calls notifyDataSetChanged. The back button, the
 * sliding gesture and finishView close the screen with the same left-to-right animation, and night
 * colours are applied in onCreate and onResume.
 */
package com.torralor.blog;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torralor.blog.adapter.BlogSubAdapter;
import com.torralor.blog.bean.BloggerInfoBean;
import com.torralor.blog.custom.listview.SildingFinishLayout;
import com.torralor.blog.db.DatabaseImpl;
import com.torralor.blog.util.GlobalVariable;

import java.util.ArrayList;

public class BlogSubActivity extends Activity implements View.OnClickListener,
		View.OnFocusChangeListener {

	/**
	 * Latest rows read from the database; searches only change arrayList, so this list is left
	 * intact.
	 */
	private ArrayList<BloggerInfoBean> dbArrayList;
	/**
	 * The list instance handed to the adapter; it must be cleared and refilled rather than
	 * replaced, or the adapter would keep showing the old list.
	 */
	private ArrayList<BloggerInfoBean> arrayList;
	private BlogSubAdapter adapter;
	private ListView listView;
	private Button mTitleBar_Left, btnSearch;
	private TextView mTitleBar_Title;
	private EditText editSearch;
	private RelativeLayout TitleBar_Layout, searchLayout;
	private View shadow;
	private DatabaseImpl databaseImpl;
	private SildingFinishLayout mSildingFinishLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_blogsub);
		listView = (ListView) findViewById(R.id.listView1);
		TitleBar_Layout = (RelativeLayout) findViewById(R.id.TitleBar_Layout);
		databaseImpl = new DatabaseImpl(getApplicationContext(), null, null,
				0);

		dbArrayList = databaseImpl.getSubscription();
		arrayList = new ArrayList<BloggerInfoBean>();
		// Copied rather than shared so a search can empty the displayed list without touching
		// dbArrayList.
		arrayList.addAll(dbArrayList);
		adapter = new BlogSubAdapter(this, arrayList, listView);
		listView.setDividerHeight(0);
		listView.setAdapter(adapter);

		searchLayout = (RelativeLayout) findViewById(R.id.layout_search);
		mTitleBar_Left = (Button) findViewById(R.id.TitleBar_Left);
		mTitleBar_Left.setBackgroundResource(R.drawable.iconback);
		mTitleBar_Left.setOnClickListener(this);
		mTitleBar_Title = (TextView) findViewById(R.id.TitleBar_Title);
		mTitleBar_Title.setText(getString(R.string.center_subscription));

		editSearch = (EditText) findViewById(R.id.edit_search);
		editSearch.setOnFocusChangeListener(this);
		editSearch.addTextChangedListener(new MyTextWatcherListener());
		editSearch.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only ACTION_DOWN is handled, so one Enter press searches once rather than again
				// on key up; returning true consumes the Enter key.
				if (keyCode == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					// Empty input shows a prompt instead of querying the database.
					if (editSearch.getText().toString().equals("")) {
						Toast.makeText(BlogSubActivity.this, "请输入内容！", Toast.LENGTH_SHORT).show();
					} else {
						getSearchData(editSearch.getText().toString());
					}
					return true;
				}
				return false;
			}
		});
		btnSearch = (Button) findViewById(R.id.btn_search);
		btnSearch.setOnClickListener(this);

		mSildingFinishLayout = (SildingFinishLayout) findViewById(R.id.sildingFinishLayout);
		// A finished slide closes the screen with the same animation as the back button.
		mSildingFinishLayout
				.setOnSildingFinishListener(new SildingFinishLayout.OnSildingFinishListener() {

					@Override
					public void onSildingFinish() {
						finish();
						overridePendingTransition(R.anim.in_lefttoright, R.anim.out_lefttoright);
					}
				});
		mSildingFinishLayout.setTouchView(listView);

		shadow = findViewById(R.id.shadow);
		// Gives focus to the shadow view so the search box is not focused when the screen opens.
		shadow.requestFocus();
		changeNight();

	}

	@Override
	protected void onResume() {
		super.onResume();
		changeNight();
	}

	/**
	 * Switches the background, title bar, search box and button colours between the night and
	 * normal palettes; the title text stays white in both.
	 */
	public void changeNight() {
		if (GlobalVariable.isNight) {
			mSildingFinishLayout
					.setBackgroundColor(getResources()
							.getColor(R.color.blogsub_layoutbg_night));
			TitleBar_Layout.setBackgroundColor(getResources().getColor(
					R.color.titlebar_layout_night));
			mTitleBar_Title.setTextColor(getResources()
					.getColor(R.color.white));
			shadow.setBackgroundColor(getResources().getColor(
					R.color.blogsub_layoutbg_night));
			searchLayout.setBackgroundColor(getResources().getColor(
					R.color.blogsub_layoutbg_night));
			editSearch.setTextColor(getResources().getColor(
					R.color.blogsub_search_night));
			editSearch.setBackgroundColor(getResources().getColor(
					R.color.blogsub_search_bg_night));
			btnSearch.setTextColor(getResources().getColor(
					R.color.blogsub_search_night));
		} else {
			mSildingFinishLayout.setBackgroundColor(getResources()
					.getColor(R.color.userinfo_layout_bg_normal));
			TitleBar_Layout.setBackgroundColor(getResources().getColor(
					R.color.topbar));
			mTitleBar_Title.setTextColor(getResources().getColor(R.color.white));
			shadow.setBackgroundColor(getResources().getColor(
					R.color.userinfo_layout_bg_normal));
			searchLayout.setBackgroundColor(getResources().getColor(
					R.color.userinfo_layout_bg_normal));
			editSearch.setTextColor(getResources().getColor(
					R.color.text_is_read));
			editSearch.setBackgroundColor(getResources().getColor(
					R.color.item_bloggers_pressed));
			btnSearch.setTextColor(getResources().getColor(
					R.color.text_is_read));
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.TitleBar_Left:
			// The launching intent is handed back unchanged.
			setResult(RESULT_CANCELED, getIntent());
			finish();
			overridePendingTransition(R.anim.in_lefttoright, R.anim.out_lefttoright);
			break;
		case R.id.btn_search:
			// Same flow as the Enter key: hide the keyboard, prompt on empty text, otherwise
			// search.
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			if (editSearch.getText().toString().equals("")) {
				Toast.makeText(this, "请输入内容！", Toast.LENGTH_SHORT).show();
			} else
				getSearchData(editSearch.getText().toString());
			break;
		default:
			break;
		}

	}

	/**
	 * getSubscriptionByName yields one bean or null, so the list ends with exactly one row, or is
	 * emptied with a toast.
	 */
	private void getSearchData(String name) {
		BloggerInfoBean bean = databaseImpl.getSubscriptionByName(name);
		if (bean == null) {
			Toast.makeText(this, "没有符合的数据！", Toast.LENGTH_SHORT).show();
			arrayList.clear();
			adapter.notifyDataSetChanged();
		} else {
			arrayList.clear();
			arrayList.add(bean);
			adapter.notifyDataSetChanged();
		}

	}

	/** 搜索框清空时恢复显示全部订阅 */
	private class MyTextWatcherListener implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Only an empty box triggers a reload from the database, which also refreshes
			// dbArrayList; typed text does not filter anything until a search is run.
			if (editSearch.getText().toString().equals("")) {
				arrayList.clear();
				dbArrayList = databaseImpl.getSubscription();
				arrayList.addAll(dbArrayList);
				adapter.notifyDataSetChanged();
			}
		}

	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			// Sets a left padding of 20 pixels when the box gains focus.
			editSearch.setPadding(20, 0, 0, 0);
		}

	}

	/**
	 * Public close with the same exit animation as the back button and the slide gesture.
	 */
	public void finishView() {
		finish();
		overridePendingTransition(R.anim.in_lefttoright, R.anim.out_lefttoright);
	}

}
