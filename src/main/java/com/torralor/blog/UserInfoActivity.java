/*
 * Shows the user's profile screen. Name, sex, address, summary and avatar come from the
 * "USER_INFO" preferences, and the subscription and favourite counts come from the local database.
 * onCreate opens the preferences, then findView binds the widgets; when either local list is
 * empty, findView starts an AsyncTask that fetches the first page from the server, stores each
 * record in the database and updates the count. onResume re-reads both counts and reapplies the
 * day or night colours. The login button opens a login screen (request 100) or an exit screen
 * (request 101), and onActivityResult then refreshes or clears the stored profile.
 */
package com.torralor.blog;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torralor.blog.bean.BloggerInfoBean;
import com.torralor.blog.custom.listview.SildingFinishLayout;
import com.torralor.blog.db.BlogInfoBean;
import com.torralor.blog.db.DatabaseImpl;
import com.torralor.blog.db.FavoriteBean;
import com.torralor.blog.network.GetDataFromNetWork;
import com.torralor.blog.util.GlobalVariable;
import com.torralor.blog.util.MyApplication;
import com.torralor.blog.util.MyImageLoader;
import com.torralor.blog.util.Utils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: UserInfoActivity
 * @Description: 个人资料信息类
 */
public class UserInfoActivity extends BaseActivity implements OnClickListener {
	/**
	 * Used as the log tag when the favourite response is logged.
	 */
	public static final String TAG = "UserInfoActivity";
	private ImageButton btn_personal; // 个人按钮
	private TextView text_title; // CNFOL博客标题
	private ImageView myHead; // 我的头像
	private ImageView head_bg;
	private TextView myName; // 我的用户名称
	private TextView myStore; // 我的收藏
	private TextView mySubscription; // 我的订阅
	private TextView mySex; // 我的性别
	private TextView myAddress; // 我的地址
	private TextView mySummary; // 我的简介
	private TextView text1;
	private TextView text2;
	private TextView sex;
	private TextView address;
	private TextView summary;
	private LinearLayout linear1;
	private LinearLayout linear2;
	private LinearLayout layoutBg;
	private RelativeLayout layout_title;
	private LinearLayout store_linear; // 收藏
	private LinearLayout subscription_linear; // 订阅
	private LinearLayout linearGes;
	private String photo_url;
	private Button loginBtn;
	/**
	 * Created in findView before the count queries; both fetch callbacks and onResume use it.
	 */
	private DatabaseImpl db;
	private View line;
	/**
	 * Opened in onCreate before findView runs, because findView and refreshView read ISLOGIN,
	 * NAME, PHOTO and the other profile keys from it.
	 */
	private SharedPreferences preferences;
	/**
	 * Used only in onActivityResult to wipe the stored profile after a confirmed exit.
	 */
	private SharedPreferences.Editor edit;
	private String accessToken;
	private View view_line1;
	private View view_line2;
	private View view_line3;
	private View view_line4;
	/**
	 * Set on ACTION_DOWN and compared with each later ACTION_MOVE x position to detect a rightward
	 * drag.
	 */
	private float xOld;
	private String subSum;
	private SildingFinishLayout mSildingFinishLayout;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		MyApplication.getInstance().addActivity(this);
		this.setContentView(R.layout.activity_my_data);
		// Must be assigned before findView, which reads it directly and through refreshView.
		preferences = getSharedPreferences("USER_INFO", Activity.MODE_PRIVATE);
		edit = preferences.edit();
		
		// Besides binding widgets, this may start one or both network fetches, depending on
		// whether the local lists are empty.
		findView();
	}

	
	/**
	 * @method void getSubDataFromServer()
	 * @description 从服务器获取订阅数量
	 */
	private void getSubDataFromServer() {
		// The server reply is a JSON string, or null when no network is available. onPostExecute
		// runs on the UI thread, so it may touch the TextViews and the database.
		new AsyncTask<String, Integer, String>() {

			@Override
			protected String doInBackground(String... params) {
				preferences = getSharedPreferences("USER_INFO",
						Activity.MODE_PRIVATE);
				String s = null;
				if (isNetworkAvailable(UserInfoActivity.this)) {
					accessToken = preferences.getString("ACCESS_TOKEN", "");
					HashMap<String, String> parameter = new HashMap<String, String>();
					// Asks for page 1 with up to 10 records; type "1" selects subscriptions, and
					// the favourite fetch sends "2" instead.
					parameter.put("page", "1");
					parameter.put("num", "10");
					parameter.put("type", "1");
					// Sends the stored access token, or an empty string when none is saved.
					parameter.put("account", accessToken);
					GetDataFromNetWork getData = new GetDataFromNetWork();
					s = getData.getMeCollectBlogList(parameter);
				}
				return s;
			}

			@Override
			protected void onPostExecute(String result) {
				try {
					// A null result (no network) leaves the current count text as it is.
					if (result != null) {
						JSONObject jsonObject = new JSONObject(result);
						String flag = jsonObject.getString("flag");
						// Records are parsed only when flag is "00"; for any other flag, the count
						// below is still refreshed from the database.
						if (flag.equals("00")) {
							String num = jsonObject.optString("RetRecords");
							JSONArray records = jsonObject.getJSONArray("Record");
							subSum = jsonObject.getString("RetRecords");
							for (int i = 0; i < records.length(); i++) {
								JSONObject item = records.getJSONObject(i);
								String userName = item.getString("BlogName");
								String userId = item.getString("UserID");
								// Records with an empty UserID are skipped and never stored.
								if(userId.equals("")){
									continue;
								}
								String DomainName = item.optString("DomainName");
								String headurl = item.optString("headurl");
								String memberId = item.optString("MemberID");
								BloggerInfoBean bloggerInfoBean = new BloggerInfoBean();
								bloggerInfoBean.setBloggerID(userId);
								bloggerInfoBean.setBloggerName(userName);
								bloggerInfoBean.setBloggerDomainName(DomainName);
								bloggerInfoBean.setBloggerHeadPath(headurl);
								bloggerInfoBean.setIsUpload("1");
								bloggerInfoBean.setMemberID(memberId);
								
								// Makes sure a blog row exists for this blogger before the
								// subscription is added; a new row gets only ID, name and domain,
								// with every other field set to an empty string.
								BlogInfoBean blogInfo = db.getBlogInfoById(userId);
								if(blogInfo==null){
									BlogInfoBean blog = new BlogInfoBean();
									blog.setBlogID(userId);
									blog.setBlogName(userName);
									blog.setBlogDomainName(DomainName);
									blog.setBlogTitle("");
									blog.setBlogTime("");
									blog.setBloggerID("");
									blog.setCommentNumber("");
									blog.setPicurl("");
									blog.setRead("");
									db.addToBlogInfos(blog);
								}
								db.addToSubscription(bloggerInfoBean);
							}
						}
						// The count shown is the database size after the inserts, not RetRecords.
						// For example, 3 records, one with an empty UserID, lead to only 2
						// addToSubscription calls.
						mySubscription.setText(String.valueOf(db.getSubscription().size()));
					}
				} catch (JSONException e) {
					// A missing required key or malformed JSON stops the loop: records already
					// added stay in the database, but the count is not updated.
					e.printStackTrace();
				}
			}

		}.execute();
	}
	/**
	 * @method void getStoreDataFromServer()
	 * @description 从服务器获取收藏数量
	 */
	private void getStoreDataFromServer() {
		// Same request as the subscription fetch, but with type "2" so the server returns
		// favourite articles.
		new AsyncTask<String, Integer, String>() {

			@Override
			protected String doInBackground(String... params) {
				preferences = getSharedPreferences("USER_INFO",
						Activity.MODE_PRIVATE);
				String s = null;
				if (isNetworkAvailable(UserInfoActivity.this)) {
					accessToken = preferences.getString("ACCESS_TOKEN", "");
					HashMap<String, String> parameter = new HashMap<String, String>();
					parameter.put("page", "1");
					parameter.put("num", "10");
					parameter.put("type", "2");
					parameter.put("account", accessToken);
					GetDataFromNetWork getData = new GetDataFromNetWork();
					s = getData.getMeCollectBlogList(parameter);
					// Logs the raw response string for debugging.
					GlobalVariable.LOG(TAG, "收藏信息===" + s);
				}
				return s;
			}

			@Override
			protected void onPostExecute(String result) {
				// A null result (no network) leaves whatever count onResume last set.
				if (result != null) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						String flag = jsonObject.getString("flag");
						if (flag.equals("00")) {
							String num = jsonObject.optString("RetRecords");
							// Unlike the subscription path, the count shown is the server's
							// RetRecords value; optString yields an empty string if that key is
							// absent.
							myStore.setText(num);
							JSONArray records = jsonObject.getJSONArray("Record");

							for (int i = 0; i < records.length(); i++) {
								JSONObject item = records.getJSONObject(i);
								// optString turns missing fields into empty strings, so a partial
								// record is still stored; the summary is always left empty.
								String title = item.optString("title");
								String BlogPublishTime = item.optString("DataTime");
								String NickName = item.optString("NickName");
								String ArticleID = item.optString("ArticleID");
								String DomainName = item.optString("DomainName");
								String count = item.optString("count");
								FavoriteBean favorite = new FavoriteBean();
								favorite.setTitle(title);
								favorite.setPublishTime(BlogPublishTime);
								favorite.setAuthor(NickName);
								favorite.setSummary("");
								favorite.setArticleId(ArticleID);
								favorite.setDomainName(DomainName);
								favorite.setCommentCount(count);
								db.addToFavorite(favorite);
							}
						} else {
							// Any flag other than "00" is shown as zero favourites.
							myStore.setText("0");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

		}.execute();
	}

	/**
	 * @method void changeNight()
	 * @return void
	 * @description 改变字体和背景颜色
	 */
	public void changeNight() {
		// Called from onResume, so a mode switched on another screen takes effect on return. The
		// title bar, header image, lower background, name colour, exit button and separators
		// change with the mode; the counts, labels, vertical line and info texts get the same
		// colours in both branches.
		if (GlobalVariable.isNight) {
			layout_title.setBackgroundColor(getResources().getColor(R.color.topbar_night));// 标题
			text_title.setTextColor(getResources().getColor(R.color.white));

			head_bg.setBackgroundResource(R.drawable.y_headpic);// 背景
			layoutBg.setBackgroundColor(getResources().getColor(
					R.color.userinfo_layout_bg));// 下边背景

			myName.setTextColor(getResources().getColor(R.color.userinfo_name_night));// 用户名
			text1.setTextColor(getResources().getColor(R.color.userinfo_store_night));
			text2.setTextColor(getResources().getColor(R.color.userinfo_store_night));
			
			mySubscription.setTextColor(getResources().getColor(R.color.userinfo_store_night));// 收藏/订阅数量
			myStore.setTextColor(getResources().getColor(R.color.userinfo_store_night));
			line.setBackgroundColor(getResources().getColor(R.color.userinfo_line_night));// 竖线

			sex.setTextColor(getResources().getColor(R.color.userinfo_info));// 性别、地区、简介
			mySex.setTextColor(getResources().getColor(R.color.userinfo_info));
			address.setTextColor(getResources().getColor(R.color.userinfo_info));
			myAddress.setTextColor(getResources().getColor(R.color.userinfo_info));
			summary.setTextColor(getResources().getColor(R.color.userinfo_info));
			mySummary.setTextColor(getResources().getColor(R.color.userinfo_info));
			loginBtn.setBackgroundResource(R.drawable.exit_btn_night);
			
			view_line1.setBackgroundColor(getResources().getColor(R.color.userinfo_view_line_night));
			view_line2.setBackgroundColor(getResources().getColor(R.color.userinfo_view_line_night));
			view_line3.setBackgroundColor(getResources().getColor(R.color.userinfo_view_line_night));
			view_line4.setBackgroundColor(getResources().getColor(R.color.userinfo_view_line_night));
		} else {
			layout_title.setBackgroundColor(getResources().getColor(R.color.topbar));// 标题
			text_title.setTextColor(getResources().getColor(R.color.userinfo_title_normal));

			head_bg.setBackgroundResource(R.drawable.headpic);// 背景
			layoutBg.setBackgroundColor(getResources().getColor(
					R.color.userinfo_layout_bg_normal));// 下边背景

			myName.setTextColor(getResources().getColor(R.color.text_normal));// 用户名
			text1.setTextColor(getResources().getColor(R.color.userinfo_store_night));
			text2.setTextColor(getResources().getColor(R.color.userinfo_store_night));
			
			mySubscription.setTextColor(getResources().getColor(R.color.userinfo_store_night));// 收藏/订阅数量
			myStore.setTextColor(getResources().getColor(R.color.userinfo_store_night));
			line.setBackgroundColor(getResources().getColor(R.color.userinfo_line_night));// 竖线

			sex.setTextColor(getResources().getColor(R.color.userinfo_info));// 性别、地区、简介
			mySex.setTextColor(getResources().getColor(R.color.userinfo_info));
			address.setTextColor(getResources().getColor(R.color.userinfo_info));
			myAddress.setTextColor(getResources().getColor(R.color.userinfo_info));
			summary.setTextColor(getResources().getColor(R.color.userinfo_info));
			mySummary.setTextColor(getResources().getColor(R.color.userinfo_info));
			loginBtn.setBackgroundResource(R.drawable.exit_btn);
			
			view_line1.setBackgroundColor(getResources().getColor(R.color.userinfo_view_line_normal));
			view_line2.setBackgroundColor(getResources().getColor(R.color.userinfo_view_line_normal));
			view_line3.setBackgroundColor(getResources().getColor(R.color.userinfo_view_line_normal));
			view_line4.setBackgroundColor(getResources().getColor(R.color.userinfo_view_line_normal));
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// onResume runs right after onCreate as well as on return, so these database counts
		// overwrite the initial text. While a fetch is still pending they show 0, until its
		// callback updates them.
		mySubscription.setText(String.valueOf(db.getSubscription().size()));
		myStore.setText(String.valueOf(db.getFavoriteList().size()));
		changeNight();
	}

	/** 
	 * @method void findView
	 * @return void
	 * @description 获取控件
	 */
	private void findView() {
		view_line1 = findViewById(R.id.view_line1);
		view_line2 = findViewById(R.id.view_line2);
		view_line3 = findViewById(R.id.view_line3);
		view_line4 = findViewById(R.id.view_line4);
		line = findViewById(R.id.line);
		head_bg = (ImageView) findViewById(R.id.imageView1);
		// Must exist before the size queries further down in this method.
		db = new DatabaseImpl(getApplicationContext(), null, null, 0);
		myHead = (ImageView) this.findViewById(R.id.myHead);// 头像
		layoutBg = (LinearLayout) findViewById(R.id.LinearLayout1);

		btn_personal = (ImageButton) findViewById(R.id.btn_personal);
		btn_personal.setOnClickListener(this);

		layout_title = (RelativeLayout) findViewById(R.id.layout_title); // title
		
		linear1 = (LinearLayout) findViewById(R.id.linear1);
		linear2 = (LinearLayout) findViewById(R.id.linear2);

		// 我的收藏和订阅
		myName = (TextView) findViewById(R.id.myname);
		myStore = (TextView) findViewById(R.id.mystore);
		mySex = (TextView) findViewById(R.id.mysex);
		myAddress = (TextView) findViewById(R.id.myaddress);
		mySubscription = (TextView) findViewById(R.id.mysubscription);
		// A fetch starts only when a local list is empty, so a non-empty list is never re-synced
		// from the server on this screen.
		int subSize = db.getSubscription().size();
		int favSize = db.getFavoriteList().size();
		if(subSize==0){
			getSubDataFromServer();
		}else{
			mySubscription.setText(String.valueOf(subSize));
		}
		if(favSize==0){
			getStoreDataFromServer();
		}else{
			myStore.setText(String.valueOf(favSize));
		}

		this.mySummary = (TextView) findViewById(R.id.mysummary);

		text1 = (TextView) findViewById(R.id.text1);
		text2 = (TextView) findViewById(R.id.text2);

		sex = (TextView) findViewById(R.id.sex);
		address = (TextView) findViewById(R.id.address);
		summary = (TextView) findViewById(R.id.summary);
		// 标题
		text_title = (TextView) this.findViewById(R.id.text_torralor_blog);

		this.loginBtn = (Button) findViewById(R.id.isLogin);
		loginBtn.setOnClickListener(this);
		// The label is the only login state onClick checks, so it must match ISLOGIN here and
		// after every login or exit.
		if (preferences.getBoolean("ISLOGIN", false)) {
			loginBtn.setText("退出");
		} else {
			loginBtn.setText("登录");
		}
		// Needs myName, mySex, myAddress, mySummary, myHead and head_bg, all bound above, so this
		// call must stay after those lookups.
		refreshView(); // 刷新

		this.store_linear = (LinearLayout) findViewById(R.id.store_linear); // 收藏
		this.subscription_linear = (LinearLayout) findViewById(R.id.subscription_linear); // 订阅
		store_linear.setOnClickListener(this);
		subscription_linear.setOnClickListener(this);
		linearGes = (LinearLayout) findViewById(R.id.Linearges);
		// Returning true consumes every touch on this area. For example, a press at x=50 followed
		// by a move to x=160 gives 110, which is more than 100, so the screen closes with the
		// slide-right animation.
		linearGes.setOnTouchListener(new View.OnTouchListener() {
			private float xNew;
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					xOld = event.getX();
					break;
				case MotionEvent.ACTION_MOVE:
					xNew = event.getX();
					// 向右滑动超过100像素时关闭页面
					if (xNew - xOld > 100) {
						finish();
						overridePendingTransition(R.anim.in_lefttoright, R.anim.out_lefttoright);
					}
					break;
				}
				return true;
			}
		});
	}

	/**
	 * @method void refreshView()
	 * @description 刷新界面
	 */
	private void refreshView() {
		// Missing keys become empty strings, so a logged-out profile shows blank fields.
		myName.setText(preferences.getString("NAME", ""));
		mySex.setText(preferences.getString("SEX", ""));
		myAddress.setText(preferences.getString("ADDRESS", ""));
		String msg = preferences.getString("MSG", "");
		// An empty summary shows a padded placeholder; otherwise the text is prefixed with two
		// spaces.
		if(msg.equals("")){
			mySummary.setText("              无");
		}else{
			mySummary.setText("  " + msg);
		}
		photo_url = preferences.getString("PHOTO", "");
		// An empty PHOTO value falls back to the bundled default avatar; otherwise MyImageLoader
		// loads the stored URL into myHead.
		if (photo_url.equals("")) {
			Bitmap bm = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.headdefault);
			myHead.setImageBitmap(bm);
		} else {
			MyImageLoader.loadImage(myHead, photo_url);
		}
		// The header background is visible only while ISLOGIN is true; INVISIBLE keeps its layout
		// space.
		if(preferences.getBoolean("ISLOGIN", false)){
			head_bg.setVisibility(View.VISIBLE);
		}else{
			head_bg.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result code is checked first, then the request code: RESULT_OK pairs with login
		// request 100, and the custom code 201 pairs with exit request 101.
		switch (resultCode) {
		case RESULT_OK:
			if (requestCode == 100) {
				// The profile refreshes only when the login screen reports success through the
				// "login" extra.
				boolean flag = data.getBooleanExtra("login", false);
				if (flag) {
					refreshView();
					loginBtn.setText("退出");
				}
			}
			break;
		case 201:
			if (requestCode == 101) {
				boolean flag = data.getBooleanExtra("exit", false);
				if (flag) {
					// Clears every profile key and the token. ISLOGIN becomes !flag, which is
					// false because flag is true on this path. commit is synchronous, so
					// refreshView reads the cleared values; the local subscription and favourite
					// tables are not touched here.
					edit.putString("NAME", "");
					edit.putString("ADDRESS", "");
					edit.putString("SEX", "");
					edit.putString("MSG", "");
					edit.putString("PHOTO", "");
					edit.putBoolean("ISLOGIN", !flag);
					edit.putString("ACCESS_TOKEN", "");
					edit.commit();
					refreshView();

					Toast.makeText(UserInfoActivity.this, "退出成功！",
							Toast.LENGTH_SHORT).show();
					loginBtn.setText("登录");
				}
			}
			break;

		default:
			break;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// Clicks that Utils.isFastDoubleClick reports as rapid repeats are ignored, so one tap
		// cannot open a screen twice.
		if (!Utils.isFastDoubleClick()) {
			switch (v.getId()) {
			case R.id.btn_personal: // 回到上一个页面
				// Hands the launching intent back with RESULT_CANCELED before closing with the
				// slide-right animation.
				Intent intent = this.getIntent();
				this.setResult(RESULT_CANCELED, intent);
				this.finish();
				this.overridePendingTransition(R.anim.in_lefttoright,
						R.anim.out_lefttoright);
				break;

			case R.id.subscription_linear:
				startActivity(new Intent(getApplicationContext(),
						BlogSubActivity.class));
				break;
			case R.id.store_linear:
				startActivity(new Intent(getApplicationContext(),
						BlogFavouriteActivity.class));
				break;
			case R.id.isLogin:
				// The action is chosen by comparing the current label text; the label changes only
				// in onActivityResult, so just one of the two screens starts per click.
				if (loginBtn.getText().equals("登录")) {
					startActivityForResult(new Intent(this,
							LoginInUserActivity.class), 100);
				}
				if (loginBtn.getText().equals("退出")) {
					startActivityForResult(new Intent(this, ExitActivity.class),
							101);
				}
				break;
			}
		}
	}

	/**
	 * @Description 更改夜间模式
	 */
	public void changeNightStatus(boolean flag) {
		// Uses fixed colours instead of resources: dark grey rgb(43, 44, 48) backgrounds with grey
		// text at night, and title_background with white text by day. It also colours linear1 and
		// linear2, which changeNight leaves alone.
		if (GlobalVariable.isNight) {
			layout_title.setBackgroundColor(Color.rgb(43, 44, 48));
			linear1.setBackgroundColor(Color.rgb(43, 44, 48));
			linear2.setBackgroundColor(Color.rgb(43, 44, 48));
			text_title.setTextColor(Color.GRAY);
			myName.setTextColor(Color.GRAY);
			mySex.setTextColor(Color.GRAY);
			myStore.setTextColor(Color.GRAY);
			mySubscription.setTextColor(Color.GRAY);
			text1.setTextColor(Color.GRAY);
			text2.setTextColor(Color.GRAY);
			sex.setTextColor(Color.GRAY);
			address.setTextColor(Color.GRAY);
			summary.setTextColor(Color.GRAY);
		} else {
			layout_title.setBackgroundColor(getResources().getColor(
					R.color.title_background));
			linear1.setBackgroundColor(getResources().getColor(
					R.color.title_background));
			linear2.setBackgroundColor(getResources().getColor(
					R.color.title_background));
			text_title.setTextColor(Color.WHITE);
			myName.setTextColor(Color.WHITE);
			mySex.setTextColor(Color.WHITE);
			myStore.setTextColor(Color.WHITE);
			mySubscription.setTextColor(Color.WHITE);
			text1.setTextColor(Color.WHITE);
			text2.setTextColor(Color.WHITE);
			sex.setTextColor(Color.WHITE);
			address.setTextColor(Color.WHITE);
			summary.setTextColor(Color.WHITE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes without setting a result and without the slide animation used by
		// the back button; returning true consumes the event.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
			return true;
			
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
