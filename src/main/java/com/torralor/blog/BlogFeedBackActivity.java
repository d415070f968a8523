/*
 * Collects a free-text suggestion and an optional email, and sends them with device, OS and app
 * version details as a feedback request through GetDataFromNetWork. onCreate reads the login state
 * from the USER_INFO preferences, starts the Umeng FeedbackAgent sync, builds the title bar with a
 * send button wired to onClick, and applies the day or night theme. onClick checks the input,
 * assembles a parameter map and posts it on an AsyncTask. The fields are then cleared and the
 * returned text is shown in a toast on the main thread.
 */
package com.torralor.blog;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torralor.blog.network.GetDataFromNetWork;
import com.torralor.blog.util.GlobalVariable;
import com.torralor.blog.util.Utils;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.DevReply;
import com.umeng.fb.model.Reply;

import java.util.HashMap;
import java.util.List;

/**
 * 意见反馈页面
 */
public class BlogFeedBackActivity extends BaseActivity  implements
        View.OnClickListener, Conversation.SyncListener {
	
	private static final String KEY_UMENG_CONTACT_INFO_PLAIN_TEXT = "plain";

	/**
	 * Read once in onCreate, so a login made later on another screen is not seen until this
	 * activity is recreated.
	 */
	private boolean loginFlag;
	
	LinearLayout Layout_Feedback;
	RelativeLayout TitleBar_Layout;
	private TextView showSys;
	/**
	 * Stays empty if the package lookup fails, and is then sent as an empty version.
	 */
	String version = "";
	Button mTitleBar_BtnLeft, mTitleBar_BtnRight;
	TextView mTitleBar_Title;
	private FeedbackAgent agent;
	private Conversation defaultConversation;
	private EditText mSugMsg,mEmailMsg;
	private SharedPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		// Private preferences holding the ISLOGIN, ACCESS_TOKEN and NAME values read in this
		// class.
		preferences = getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
		loginFlag = preferences.getBoolean("ISLOGIN", false);
		agent = new FeedbackAgent(this);
		agent.sync();
		TitleBar_Layout = (RelativeLayout) findViewById(R.id.TitleBar);
		mTitleBar_Title = (TextView) findViewById(R.id.TitleBar_Title);
		mTitleBar_Title.setText(getString(R.string.center_suggest_title));
		mTitleBar_BtnLeft = (Button) findViewById(R.id.TitleBar_Left);
		mTitleBar_BtnLeft.setBackgroundResource(R.drawable.iconback);
		mTitleBar_BtnLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent i = BlogFeedBackActivity.this.getIntent();
				BlogFeedBackActivity.this.setResult(RESULT_CANCELED, i);
				BlogFeedBackActivity.this.finish();
				BlogFeedBackActivity.this.overridePendingTransition(R.anim.in_lefttoright,
						R.anim.out_lefttoright);
			}
		});
		Layout_Feedback = (LinearLayout) findViewById(R.id.umeng_fb_rootId);
		mTitleBar_BtnRight = (Button) findViewById(R.id.TitleBar_Right);
		mTitleBar_BtnRight.setVisibility(View.VISIBLE);
		mTitleBar_BtnRight.setText("发送");
		mSugMsg = (EditText) findViewById(R.id.suggestMsg);
		mEmailMsg = (EditText) findViewById(R.id.emailMsg);
		// A new screen starts with an empty suggestion box, so it takes focus and the soft
		// keyboard is forced open for typing.
		if (mSugMsg.getText().toString().equals("")) {
			mSugMsg.requestFocus();
			InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

			if (inputManager != null) {
				inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
			}
		}

		mTitleBar_BtnRight.setOnClickListener(this);
		showSys = (TextView) findViewById(R.id.show_system);
		PackageManager pkManager = getPackageManager();
		PackageInfo packInfo;
		try {
			// Flag 0 requests no extra package details; only versionName is used.
			packInfo = pkManager.getPackageInfo(getPackageName(), 0);
			version = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// The same version and OS release also go into the request map built in onClick.
		showSys.setText("设备: " + android.os.Build.MODEL + "  系统: "
				+ android.os.Build.VERSION.RELEASE + "  客户端版本: " + version);
		if (GlobalVariable.isNight){
			Layout_Feedback.setBackgroundColor(getResources().getColor(R.color.bodybg_night));
			TitleBar_Layout.setBackgroundColor(getResources().getColor(R.color.topbar_night));
			mTitleBar_BtnLeft.setBackgroundResource(R.drawable.iconback);
			mTitleBar_Title.setTextColor(getResources().getColor(R.color.font_night));
			mTitleBar_BtnRight.setTextColor(getResources().getColor(R.color.font_night));
			mEmailMsg.setBackgroundResource(R.drawable.email_edit_night);
			mSugMsg.setBackgroundResource(R.drawable.email_edit_night);
		} else {
			Layout_Feedback.setBackgroundColor(getResources().getColor(R.color.layout_bg));
			TitleBar_Layout.setBackgroundColor(getResources().getColor(R.color.title_background));
			mTitleBar_BtnLeft.setBackgroundResource(R.drawable.iconback);
			mTitleBar_Title.setTextColor(getResources().getColor(R.color.white));
			mTitleBar_BtnRight.setTextColor(getResources().getColor(R.color.white));
			mEmailMsg.setBackgroundResource(R.drawable.email_edit);
			mSugMsg.setBackgroundResource(R.drawable.email_edit);
		}
	}

	@Override
	public void onClick(View v) {
		// Repeated quick taps are dropped so one press does not send the feedback twice.
		if(!Utils.isFastDoubleClick()){
			switch (v.getId()) {
			case R.id.TitleBar_Right:
				String stringSugMsg = mSugMsg.getText().toString().trim();
				String stringEmailMsg = mEmailMsg.getText().toString().trim();
				// Whitespace-only input counts as empty because the check uses the trimmed text.
				if (stringSugMsg.equals("")) {
					Toast.makeText(this, "请输入内容!", Toast.LENGTH_SHORT).show();
					break;
				}
				final HashMap<String, String> feedbackMap = new HashMap<String, String>();
				feedbackMap.put("version", version);
				feedbackMap.put("cmdtype", "0");
				feedbackMap.put("os", android.os.Build.VERSION.RELEASE);
				// The mail key is left out of the map entirely when no email is given.
				if (!stringEmailMsg.equals("")) {
					feedbackMap.put("mail", stringEmailMsg);
				}
				// Logged-in users are identified by their stored access token and name; otherwise
				// fixed placeholder values are sent.
				if (loginFlag) {
					feedbackMap.put("account", preferences.getString("ACCESS_TOKEN", ""));
					feedbackMap.put("name", preferences.getString("NAME", ""));
				} else {
					feedbackMap.put("account", "unkonw");
					feedbackMap.put("name", "匿名");
				}
				feedbackMap.put("status", "0");
				// content takes the raw, untrimmed text, so leading and trailing spaces are sent
				// as typed.
				feedbackMap.put("content", mSugMsg.getText().toString());
				// Sent off the main thread; the result is shown on the main thread.
				new AsyncTask<Void, Void, String>() {
					@Override
					protected String doInBackground(Void... params) {
						return GetDataFromNetWork.getFeedBackInfo(feedbackMap);
					}

					@Override
					protected void onPostExecute(String feedbackResult) {
						// Both fields are cleared whatever the reply is, and the returned string
						// is shown unchanged; the application context is used for the toast.
						mSugMsg.setText("");
						mEmailMsg.setText("");
						Toast.makeText(getApplicationContext(), feedbackResult, Toast.LENGTH_SHORT).show();
					}
				}.execute();

				break;
			}
		}
	}

	/**
	 * Left empty, so developer replies delivered by a sync have no effect on this screen.
	 */
	@Override
	public void onReceiveDevReply(List<DevReply> devReplies) {

	}

	@Override
	public void onSendUserReply(List<Reply> replies) {
		// Clears both fields, shows the same toast as the empty-input check, and then closes the
		// screen.
		mSugMsg.setText("");
		mEmailMsg.setText("");
		Toast.makeText(this, "请输入内容!", Toast.LENGTH_SHORT).show();
		this.finish();


	}
}
