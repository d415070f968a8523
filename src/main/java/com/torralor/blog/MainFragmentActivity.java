/*
 * Main screen of the blog reader. It shows the stored posts of subscribed bloggers in a
 * pull-to-refresh list, with a left sliding menu that hosts ManageFragment. At creation, stored
 * posts are read from the database. When subscriptions exist and a network is up, fetchBlogs
 * downloads one page of posts in an AsyncTask, inserts the new ones into the database, and then
 * reloads the list from the database in onPostExecute. Refresh (typeID 0) clears the stored posts
 * before inserting page 1, while load more (typeID 1) keeps them and advances the shared page
 * field. The night flag in GlobalVariable chooses the colors applied in onResume and
 * changeNightStatus.
 */
package com.torralor.blog;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torralor.blog.adapter.Blogs_ListView_Adapter;
import com.torralor.blog.bean.BloggerInfoBean;
import com.torralor.blog.custom.listview.XListView;
import com.torralor.blog.db.BlogInfoBean;
import com.torralor.blog.db.Database;
import com.torralor.blog.db.DatabaseImpl;
import com.torralor.blog.fragment.ManageFragment;
import com.torralor.blog.network.HttpUtil;
import com.torralor.blog.util.GlobalVariable;
import com.torralor.blog.util.MyApplication;
import com.torralor.blog.util.Utils;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own button clicks and the XListView refresh and load-more callbacks. onCreate calls
 * findView before the visibility calls that use those views.
 */
public class MainFragmentActivity extends FragmentActivity implements
		View.OnClickListener, XListView.IXListViewListener {
	private static final String TAG = "MainFragmentActivity";
 
	private SlidingMenu smMenu;
	private Button add_bloggers;
	private XListView xList;
	private Blogs_ListView_Adapter adapter; 
	private ArrayList<BlogInfoBean> listInfo;
	private ImageButton btn_personal;
	private Database db;
	private RelativeLayout layout_title;
	private TextView textTitle;
	private ProgressBar proWaiting;
	private RelativeLayout relativeLayout;
	private Button addBloggers;
	private TextView add_text;
	/**
	 * One-based page number sent with the request. Refresh resets it to 1, and each load more
	 * raises it by one.
	 */
	private int page;
	/**
	 * Posts requested per page. It is 35 in most paths, but onResume sets 10 when it reloads a
	 * list that had become empty.
	 */
	private int limit; 
	private SharedPreferences preferences,preNight;
	private String ACCESS_TOKEN;
	/**
	 * Time in milliseconds of the last back press that showed the exit toast. It starts at 0, so
	 * the first press shows the toast.
	 */
	private long exitTime;
	/**
	 * Set to true on the background thread when a response carries flag "00"; handler message 2
	 * clears it.
	 */
	private boolean isRefresh = false;
	
	private boolean isFirst = true;

	// 消息1: 重新读取博客列表并请求更新; 消息2: 隐藏进度条
	private Handler onActivityResultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// For message 1, msg.obj must hold the comma-separated blogger ids that are passed
				// on to fetchBlogs.
				listInfo = db.getBlogInfos();
				for (int i = 0; i < listInfo.size(); i++) {
					BlogInfoBean blogInfoBean = listInfo.get(i);
					if (blogInfoBean.getBlogTitle().equals("")
							|| blogInfoBean.getBlogTime().equals("")) {
						// remove(i--) steps the index back so the element shifted into slot i is
						// checked too. For example, with A (empty title) at 0 and B at 1, removing
						// A moves B to 0, and i returns to 0.
						listInfo.remove(i--);
					}
				}
				// When no usable post remains, the add-bloggers prompt replaces the list and no
				// request starts.
				if (listInfo.size() == 0) {
					xList.setVisibility(View.GONE);
					relativeLayout.setVisibility(View.VISIBLE);
					break;
				}
				relativeLayout.setVisibility(View.GONE);
				xList.setVisibility(View.VISIBLE);
				fetchBlogs(msg.obj.toString(), 0);
				break;
			case 2:
				proWaiting.setVisibility(View.GONE);
				if (isRefresh) {
					isRefresh = false;
				}
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		MyApplication.getInstance().addActivity(this);

		setContentView(R.layout.activity_newmain);

		initSlidingMenu();
		findView();

		db = new DatabaseImpl(getApplicationContext(), null, null, 0);
		listInfo = new ArrayList<BlogInfoBean>();
		listInfo = db.getBlogInfos();
		//去掉列表里没有标题或时间的博客
		for (int i = 0; i < listInfo.size(); i++) {
			BlogInfoBean blogInfoBean = listInfo.get(i);
			if (blogInfoBean.getBlogTitle().equals("")
					|| blogInfoBean.getBlogTime().equals("")) {
				listInfo.remove(i--);
			}
		}
		if (listInfo.size() == 0) {
			relativeLayout.setVisibility(View.VISIBLE);
			xList.setVisibility(View.GONE);
		} else {
			relativeLayout.setVisibility(View.GONE);
			xList.setVisibility(View.VISIBLE);
			// First load asks for 35 posts from page 1.
			limit = 35;
			page = 1;
			String bloggerIds = getBloggerIds();
			// Without subscriptions or a network, the list shows only the stored posts.
			if(!bloggerIds.equals("") &&isNetworkAvailable(this)){
				fetchBlogs(bloggerIds, 0);
			}
		}
		adapter = new Blogs_ListView_Adapter(this, listInfo,xList);
		xList.setAdapter(adapter);
		xList.setRefreshTime("未更新");
		registerListener();
		
		
		
		// onResume runs after onCreate, so the colors for the flag read here are applied there.
		preNight = getSharedPreferences("TORRALOR_BLOG",Context.MODE_PRIVATE);
		boolean isNight = preNight.getBoolean("SKIN_NIGHT", false);
		if(isNight){
			// Only ever sets the flag. A false preference leaves GlobalVariable.isNight as it
			// already was.
			GlobalVariable.isNight = true;
		}
		
		
		
	}

	@Override
	public void onResume() {
		super.onResume();
		// The title bar background is changed only in the night branch; the day branch leaves
		// layout_title as it is.
		if(GlobalVariable.isNight){
			layout_title.setBackgroundColor(getResources().getColor(R.color.text_title_bg));
			textTitle.setTextColor(getResources().getColor(R.color.white));
			addBloggers.setBackgroundResource(R.drawable.btn_add_blog_night);
			xList.setBackgroundColor(0xff2b2c30);
			xList.setDivider(getResources().getDrawable(R.drawable.linespacing_night));
			relativeLayout.setBackgroundColor(getResources().getColor(R.color.bodybg_night));
		}
		else{
			textTitle.setTextColor(Color.WHITE);
			xList.setBackgroundColor(Color.WHITE);
			xList.setDivider(getResources().getDrawable(R.drawable.horizontal_line));
			addBloggers.setBackgroundResource(R.drawable.btn_add_blog);
			relativeLayout.setBackgroundColor(getResources().getColor(R.color.layout_bg));
		}
		MobclickAgent.onResume(this);
		for (int i = 0; i < listInfo.size(); i++) {
			BlogInfoBean blogInfoBean = listInfo.get(i);
			if (blogInfoBean.getBlogTitle().equals("")
					|| blogInfoBean.getBlogTime().equals("")) {
				listInfo.remove(i--);
			}
		}
		// When the filtered list is empty, it rereads the database. If stored posts and
		// subscriptions exist, it requests 10 posts of page 1; the network is not checked on this
		// path. The adapter receives the new list only when that request finishes.
		if(listInfo.size()==0){
			listInfo = db.getBlogInfos();
			if(listInfo.size()!=0){
				limit = 10;
				page = 1;
				String bloggerIds = getBloggerIds();
				if(!bloggerIds.equals("")){
					fetchBlogs(bloggerIds, 0);
				}
			}
		}
		else{
			// Order matters here: notify first, then pass the current list to the adapter, the
			// same order updateAdapter uses.
			adapter.notifyDataSetChanged();
			adapter.getDataFromAdapter(listInfo);	
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	// 判断网络是否可用
	public boolean isNetworkAvailable(Context context){
		// Returns true as soon as any network reports connected, and false when the service or its
		// info array is null.
		boolean result = false;
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo[] info = cm.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].isConnected()) {
						result = true;
						break;
					}
				}
			}
		}
		return result;
	} 

	private void registerListener() {
		btn_personal.setOnClickListener(this);
		add_bloggers.setOnClickListener(this);
		xList.setXListViewListener(this);
		addBloggers.setOnClickListener(this);

	}

	private void findView() {
		btn_personal = (ImageButton) findViewById(R.id.btn_personal);
		xList = (XListView) findViewById(R.id.xListView_bloggers);
		// Turns on the pull-up load more, which reaches onLoadMore.
		xList.setPullLoadEnable(true); 
		add_bloggers = (Button) findViewById(R.id.add_bloggers);
		layout_title = (RelativeLayout) findViewById(R.id.layout_title);
		textTitle = (TextView) findViewById(R.id.text_torralor_blog);
		proWaiting = (ProgressBar) findViewById(R.id.pro_waiting);
		relativeLayout = (RelativeLayout) findViewById(R.id.layout_add_bloggers);
		
		addBloggers = (Button) findViewById(R.id.btn_add_bloggers);
		add_text = (TextView)findViewById(R.id.text_add_bloggers_prompt);
		// Defaults for the first request; onCreate sets the same values again when stored posts
		// exist.
		limit = 35;
		page = 1;
	}

	private void initSlidingMenu() {

		smMenu = new SlidingMenu(this);
		// The menu layout holds the fragment_manage_content container that the transaction below
		// fills.
		smMenu.setMenu(R.layout.fragment_manage);
		smMenu.setMode(SlidingMenu.LEFT);
		// Full-screen touch mode lets a swipe anywhere on the content open the menu.
		smMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		smMenu.setShadowWidthRes(R.dimen.shadow_width);
		smMenu.setShadowDrawable(R.drawable.shadow);
		smMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		smMenu.setFadeDegree(0.35f);
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		float screenWidth = metric.widthPixels;
		// The cast binds to screenWidth before the division, so integer division applies. With a width of
		// 1080 this gives 360 * 2 = 720; with 1079 it gives 359 * 2 = 718.
		smMenu.setBehindWidth((int) screenWidth / 3 * 2);
		smMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		FragmentTransaction fgTransaction = getSupportFragmentManager()
				.beginTransaction();
		ManageFragment menuFragment = new ManageFragment();
		// ManageFragment is placed in the menu's container once, when the activity is created.
		fgTransaction.replace(R.id.fragment_manage_content, menuFragment)
				.commit();

	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		// Toggles the menu, the same as toggleSlidingMenu.
		case R.id.btn_personal:
			if (smMenu.isMenuShowing()) {
				smMenu.showContent();
			} else {
				smMenu.showMenu();
			}
			break;
		case R.id.add_bloggers:
		case R.id.btn_add_bloggers:
			// The square opens only when Utils.isFastDoubleClick returns false.
			if (!Utils.isFastDoubleClick()) {
				intent = new Intent();
				intent.setClass(getApplicationContext(),
						BloggerSquareActivity.class);
				// Request code 0 is the one onActivityResult checks before refreshing.
				startActivityForResult(intent, 0);
			}
			break;
		}
	}

	/**
	 * Public entry for code outside this class to open or close the menu.
	 */
	public void toggleSlidingMenu() {
		if (smMenu.isMenuShowing()) {
			smMenu.showContent();
		} else {
			smMenu.showMenu();
		}
	}

	/**
	 * Opens the menu only when it is closed; when it is already showing, nothing happens.
	 */
	public void showSlidingMenu() {
		if (smMenu.isMenuShowing()) {
		} else {
			smMenu.showMenu();
		}
	}

	/**
	 * Reads GlobalVariable.isNight, so the flag must be set before the call. Unlike onResume, it
	 * recolors the title bar in day mode too and calls xList.changeNight in both branches.
	 */
	public void changeNightStatus(boolean isClick) {
		if(GlobalVariable.isNight){
			layout_title.setBackgroundColor(0xff2b2c30);
			textTitle.setTextColor(Color.WHITE);
			xList.setBackgroundColor(0xff2b2c30);
			xList.setDivider(getResources().getDrawable(R.drawable.linespacing_night));
			xList.changeNight();
			addBloggers.setBackgroundResource(R.drawable.btn_add_blog_night);
			relativeLayout.setBackgroundColor(getResources().getColor(R.color.bodybg_night));
		}
		else{
			layout_title.setBackgroundColor(getResources().getColor(R.color.title_background));
			textTitle.setTextColor(Color.WHITE);
			xList.setBackgroundColor(Color.WHITE);
			xList.setDivider(getResources().getDrawable(R.drawable.horizontal_line));
			addBloggers.setBackgroundResource(R.drawable.btn_add_blog);
			xList.changeNight();
			relativeLayout.setBackgroundColor(getResources().getColor(R.color.layout_bg));
		}
	}
	// 两次按返回键退出程序
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 2000 ms window. For example, a second press 1500 ms after the toast exits the app,
			// while one 2500 ms after shows the toast again and restarts the window.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(this, "再按一次返回键退出程序", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				MyApplication.getInstance().exit();
			}
			// Returning true consumes the back key, so the activity is not finished by the default
			// handling.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Loads one page for the given ids. typeID 0 replaces the stored posts, and typeID 1 adds a
	 * further page to them.
	 */
	private void fetchBlogs(final String bloggerIds,final int typeID) {
		new AsyncTask<String, Void, String>() {

			@Override
			protected String doInBackground(String... params) {
				String result = null;
				try { 
					// page and limit are read from the fields when the background thread runs, so
					// values set just before execute are the ones sent.
					String url = "http://api.example/index.php/blogmbhapi/dynamicget?userids="
							+ bloggerIds
							+"&page="+page+"&limit="+limit;
					GlobalVariable.LOG(TAG, url);
					result = HttpUtil.connectToServer(getApplicationContext(), url);
					// A null response is left as null, which onPostExecute reports with the
					// timeout toast.
					if (result != null) {
						JSONObject jsonObject = new JSONObject(result);
						String flag = jsonObject.optString("flag");

						if (flag.equals("00")) {
							if(typeID==0){
								// Stored posts are deleted only after a response with flag "00",
								// right before the new records are inserted.
								new DatabaseImpl(MainFragmentActivity.this, null, null, 0).removeBlogInfos();
							}
							
							JSONObject infoObject = jsonObject
									.getJSONObject("info");
							isRefresh = true;
							
							JSONArray jsonArray = infoObject
									.getJSONArray("Record");
							int length = jsonArray.length();
							for (int i = 0; i < length; i++) { 
								// A new DatabaseImpl is opened for each record.
								Database addBlogsDB = new DatabaseImpl(MainFragmentActivity.this,
										null, null, 0);
								BlogInfoBean blogInfo = new BlogInfoBean(); 
								JSONObject itemObject = jsonArray
										.getJSONObject(i); 
								String blogTitle = itemObject.getString("Title");
								String blogTime = itemObject
										.getString("AppearTime");
								String ArticleID = itemObject
										.getString("ArticleID");
								String blogID = itemObject.getString("UserID");
								String commentNumber = itemObject.getString("CommentNumber");
								String picUrl = itemObject.getString("PictureUrl");
								String blogName = null;
								String blogDomainName = null;
								// Matches by title. A stored row supplies the name and domain when
								// the JSON lacks them, and its presence also blocks the insert
								// below.
								BlogInfoBean sqlBean = addBlogsDB.getBlogInfoByTitle(blogTitle);
								if (itemObject.has("NickName")) { 
									blogName = itemObject.getString("NickName");
								} else {
									if(sqlBean != null){
										blogName = sqlBean.getBlogName();
									}
								}
								if (itemObject.has("DomainName")) {
									blogDomainName = itemObject.getString("DomainName"); 
								} else {
									if(sqlBean != null){
										blogDomainName = sqlBean.getBlogDomainName();
									}
								} 
								// ArticleID is stored through setBloggerID and UserID through
								// setBlogID; readers of BlogInfoBean must use the same mapping.
								blogInfo.setBloggerID(ArticleID);
								blogInfo.setBlogID(blogID);
								blogInfo.setBlogName(blogName != null ? blogName : "");
								blogInfo.setBlogDomainName(blogDomainName != null ? blogDomainName : "");
								blogInfo.setBlogTitle(blogTitle);
								blogInfo.setBlogTime(blogTime);
								blogInfo.setRead("false");
								blogInfo.setCommentNumber(commentNumber);
								blogInfo.setPicurl(picUrl);
								
								// Inserts only when the title, article id and user id are
								// non-empty and no stored post has the same title.
								if (!blogTitle.equals("") && blogTitle != null
										&& !blogInfo.getBloggerID().equals("")
										&& !blogInfo.getBlogID().equals("")
										&& sqlBean == null) {
									addBlogsDB.addToBlogInfos(blogInfo);
								}
							}
						} else {
							jsonObject.getString("info");
							
						}
						// "success" marks any parsed response, including one whose flag is not
						// "00" but which still carries an info field.
						result = "success";
					}
				} catch (JSONException e) {
					GlobalVariable.LOG_E(e.getMessage());
					// JSON errors return "exception", which shows no toast but still rolls back
					// the page on load more.
					return "exception";
				}
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				proWaiting.setVisibility(View.GONE);
				xList.stopLoadMore();
				xList.stopRefresh();
				if(result == null){
					Toast.makeText(getApplicationContext(), "请求超时，请稍后再试", Toast.LENGTH_SHORT).show();
				}
				// Example: a failed load more that asked for page 3 puts page back to 2, so the
				// next pull asks for page 3 again.
				if(typeID == 1 && !"success".equals(result)){
					page -= 1;
				}
				// The list is rebuilt from the database, not from the response, so it shows
				// whatever rows are stored after the inserts.
				listInfo = db.getBlogInfos();
				if(listInfo.size() != 0){
					relativeLayout.setVisibility(View.GONE);
					xList.setVisibility(View.VISIBLE);
				}else{
					relativeLayout.setVisibility(View.VISIBLE);
					xList.setVisibility(View.GONE);
				}
				
				
				
				// This filter also drops rows with a null or empty bloggerID, which the other
				// filters in this class do not check.
				for (int i = 0; i < listInfo.size(); i++) {
					BlogInfoBean blogInfoBean = listInfo.get(i);
					if (blogInfoBean.getBloggerID() == null
							|| blogInfoBean.getBloggerID().equals("")
							|| blogInfoBean.getBlogTitle().equals("")
							|| blogInfoBean.getBlogTime().equals("")) {
						listInfo.remove(i--);
					}
				}

				// changeData hands the new list to the adapter before it is redrawn.
				adapter.changeData(listInfo);
				adapter.notifyDataSetChanged();
				adapter.getDataFromAdapter(listInfo);
				// Stops both animations and stamps the current time as the refresh time.
				onLoad();
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				proWaiting.setVisibility(View.VISIBLE);
			}

		}.execute();
	}
	
	public String getBloggerIds(){
		// Example: ids 12 and 34 build "12,34,", and cutting at the last comma gives "12,34".
		ArrayList<BloggerInfoBean> listBloggerInfo = db.getSubscription();
		if(listBloggerInfo.size()>0){
			StringBuffer sbBuffer = new StringBuffer();
			for(BloggerInfoBean bloggerInfoBean:listBloggerInfo){
				sbBuffer.append(bloggerInfoBean.getBloggerID()+",");   
			}
			return sbBuffer.substring(0, sbBuffer.lastIndexOf(","));
		}
		// Empty string when there are no subscriptions; every caller skips the request on "".
		return "";
	}

	@Override
	public void onRefresh() {
		// Refresh always restarts from page 1 with 35 posts, and typeID 0 replaces the stored
		// posts.
		limit = 35;
		page = 1;
		String bloggerIds = getBloggerIds();
		GlobalVariable.LOG(TAG, bloggerIds);
		// Without subscriptions or a network, the pull-to-refresh animation and the spinner stop.
		if(!bloggerIds.equals("") && isNetworkAvailable(this)){
			fetchBlogs(bloggerIds, 0);
		}
		else{
			xList.stopRefresh();
			proWaiting.setVisibility(View.GONE);
		}
	}

	@Override
	public void onLoadMore() {
		// Load more uses the same page size as refresh, so pages line up.
		limit = 35;
		// page is advanced before the request and rolled back if the request is skipped or fails,
		// so the next load more asks for the same page again.
		page += 1;
		String bloggerIds = getBloggerIds();
		if(!bloggerIds.equals("") && isNetworkAvailable(this)){
			fetchBlogs(bloggerIds,1); 
		}else{
			page -= 1;
			xList.stopLoadMore();
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {  
        super.onActivityResult(requestCode, resultCode, data);  
        // A refresh runs only for request 0 with result code 1, and only then is the progress
        // bar shown; the refresh hides it again.
        if(requestCode == 0 && resultCode == 1){
        	proWaiting.setVisibility(View.VISIBLE);
        	isFirst = false;
        	onRefresh();
        }
        
    }  
	// 刷新的时间
	private void onLoad() {
		xList.stopRefresh();
		xList.stopLoadMore();
		// Time.month counts from 0, so 1 is added before padding; for example, month 0 becomes
		// "01".
		Time time = new Time();
		time.setToNow();
		String strTime = null;
		String year_time = time.year + "";
		String month_time ;
		if (time.month + 1 < 10) {
			month_time = "0" + (time.month+1);
		} else {
			month_time = (time.month+1) + "";
		}
		String day_time;
		if (time.monthDay < 10) {
			day_time = "0" + time.monthDay;
		} else {
			day_time = time.monthDay + "";
		}
		String hour_time;
		if (time.hour < 10) {
			hour_time = "0" + time.hour;
		} else {
			hour_time = time.hour + "";
		}
		String minute_time;
		if (time.minute < 10) {
			minute_time = "0" + time.minute;
		} else {
			minute_time = time.minute + "";
		}
		String second;
		if (time.second < 10) {
			second = "0" + time.second;
		} else {
			second = time.second + "";
		}
		// Builds year/month/day hour:minute:second, with every part after the year padded to two
		// digits.
		strTime = year_time + "/" + month_time + "/" + day_time + " "
				+ hour_time + ":" + minute_time + ":" + second;
		xList.setRefreshTime(strTime);

	}
	
	// 刷新adapter数据源
	public void updateAdapter() {
		// Redraws the list and passes the current listInfo to the adapter.
		adapter.notifyDataSetChanged();
		adapter.getDataFromAdapter(listInfo);
	}
	
}
