/*
 * Shows one blogger's profile header and a paged list of their articles, lets the user follow or
 * unfollow that blogger, and opens an article when its row is tapped. onCreate loads the
 * followed-blogger ids, binds the views, wires the listeners, and then showView starts two
 * AsyncTasks: one for the header info and one for page 1 of the articles. Each parses its JSON
 * reply in onPostExecute and passes the result to the main-thread handler under a message code,
 * and the handler fills the header or swaps the adapter's data. Pull-to-refresh and load-more run
 * the fetch again after a 2000 ms delay, with page reset to 1 or increased by one. The follow
 * button updates the static id maps in Utils, the local database, the server and the follower
 * count held in num.
 */
package com.torralor.blog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torralor.blog.adapter.PersonalBlogsAdapter;
import com.torralor.blog.bean.BlogHeadInfoBean;
import com.torralor.blog.bean.BloggerInfoBean;
import com.torralor.blog.bean.PersonalBlog;
import com.torralor.blog.custom.listview.SildingFinishLayout;
import com.torralor.blog.custom.listview.XListView;
import com.torralor.blog.db.BlogInfoBean;
import com.torralor.blog.db.Database;
import com.torralor.blog.db.DatabaseImpl;
import com.torralor.blog.network.GetDataFromNetWork;
import com.torralor.blog.network.HttpUtil;
import com.torralor.blog.util.AsyncImageLoader;
import com.torralor.blog.util.BitmapUtils;
import com.torralor.blog.util.GlobalVariable;
import com.torralor.blog.util.MyApplication;
import com.torralor.blog.util.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalBlogsActivity extends Activity implements XListView.IXListViewListener, View.OnClickListener, AdapterView.OnItemClickListener {

	public static final String TAG = "PersonalBlogsActivity";
	/**
	 * Defaults to "0", but findView overwrites it with the "Blogflag" extra, which is null when
	 * the launching intent lacks that extra.
	 */
	private String BlogFlag = "0";
	// 个人博客标题
	private RelativeLayout layoutTitle;
	// 个人博客主页列表
	private XListView lvPersonalBlogs;
	/** 返回按钮 */
	private ImageButton btnReturn;
	/** 刷新按钮 */
	private ImageButton btnRefresh;
	/** 个人博客文字 */
	private TextView textPersonalBlog;
	/** 博主头像背景 */
	private ImageView bloger_logo_bg;
	/** 博主头像 */
	private ImageView bloggerLogo;
	/** 博主昵称 */
	private TextView blogger_Name;
	/** 博主博客数 */
	private TextView bloggerBlogs;
	/** 博主粉丝数 */
	private TextView bloggerFuns;
	/** 添加关注 */
	private Button subscription;
	/**
	 * Used by the follow button to add or remove the subscription; findView and checkSelected each
	 * open their own local DatabaseImpl instead.
	 */
	private DatabaseImpl db;
	/**
	 * Built in findView from the intent extras with an empty head path; this is the object the
	 * follow button stores in the database.
	 */
	private BloggerInfoBean bloggerInfo;
	/** 头背景 */
	private LinearLayout headBg;
	private ProgressBar proWaiting;
	private PersonalBlogsAdapter personalBlogsAdapter;
	/**
	 * onItemClick maps a tapped row to an article by indexing this list with position minus 2.
	 */
	private ArrayList<PersonalBlog> personalBlogs;
	// 当前页
	private int page;
	// 博主名称
	private String bloggerName;
	// 博主id
	private String bloggerId;
	// 博主domainName
	private String bloggerDomainName;
	/**
	 * Inflated with no parent and added to the list as a header, so it takes a list position ahead
	 * of the article rows.
	 */
	private View mHeadView;
	/**
	 * Used only to delay the refresh and load-more runnables; message codes go through the
	 * separate handler field.
	 */
	private Handler mHandler;
	private SharedPreferences preferences;
	/**
	 * Replaced by the header info each time message 10 arrives.
	 */
	private BlogHeadInfoBean bean = new BlogHeadInfoBean();
	private AsyncImageLoader loader = new AsyncImageLoader();
	/**
	 * Receives a bitmap that loadImage delivers later, after it returned null; the handler shows
	 * the default avatar until then.
	 */
	private AsyncImageLoader.Callback callback;
	/**
	 * Holds the followed blogger ids, each stored as both key and value, so put and remove by id
	 * keep it a plain set.
	 */
	private HashMap<String, String> selectedMaps;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_blogs);
		// Registers this activity in the application's activity list.
		MyApplication.getInstance().addActivity(this);
		db = new DatabaseImpl(getApplicationContext(), null, null, 0);
		// selectedMaps must be built before any click reaches onClick, which writes to it.
		checkSelected();
		// Created before showView so the callback already exists when a header reply reaches
		// loadImage.
		callback = new AsyncImageLoader.Callback() {
			
			@Override
			public void imageLoaded(String path, Bitmap bm) {
				ImageView iv = (ImageView)findViewById(R.id.myHead);
				if (iv != null) {
					iv.setImageBitmap(bm);
				}
			}
		};
		// findView creates the views, the adapter and the page counter that registerListener and
		// showView then use, so it must run first.
		findView();
		registerListener();
		showView();
		//滑动关闭
		SildingFinishLayout mSildingFinishLayout = (SildingFinishLayout) findViewById(R.id.sildingFinishLayout);
        mSildingFinishLayout.setOnSildingFinishListener(new SildingFinishLayout.OnSildingFinishListener() {
            @Override
            public void  onSildingFinish() {
                finish();
                overridePendingTransition(R.anim.in_lefttoright, R.anim.out_lefttoright);
            }
        });
        // Gives the sliding layout the list as its touch view, so a swipe that starts over the
        // list can still close the screen.
        mSildingFinishLayout.setTouchView(lvPersonalBlogs);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate on every return to the screen, so a day/night change made elsewhere
		// shows up here. It also themes the header views, and its colours override the ones
		// showView set.
		if (GlobalVariable.isNight) {
			layoutTitle.setBackgroundColor(getResources().getColor(R.color.bodybg_night));
			btnReturn.setBackgroundResource(R.drawable.iconback);
			textPersonalBlog.setTextColor(getResources().getColor(R.color.font_night));
			btnRefresh.setImageResource(R.drawable.btn_refresh_night);
			lvPersonalBlogs.setBackgroundColor(-13947856);
			lvPersonalBlogs.setDivider(getResources().getDrawable(R.drawable.linespacing_night));
			headBg.setBackgroundColor(getResources().getColor(R.color.bodybg_night));
			blogger_Name.setTextColor(getResources().getColor(R.color.blog_main_name_night));
			bloger_logo_bg.setBackgroundResource(R.drawable.y_headpic);
		} else {
			blogger_Name.setTextColor(getResources().getColor(R.color.text_normal));
			headBg.setBackgroundColor(getResources().getColor(R.color.layout_bg));
			layoutTitle.setBackgroundColor(getResources().getColor(R.color.title_background));
			btnReturn.setBackgroundResource(R.drawable.iconback);
			textPersonalBlog.setTextColor(getResources().getColor(R.color.white));
			btnRefresh.setImageResource(R.drawable.btn_refresh);
			lvPersonalBlogs.setBackgroundColor(Color.WHITE);
			lvPersonalBlogs.setDivider(getResources().getDrawable(R.drawable.horizontal_line));
			bloger_logo_bg.setBackgroundResource(R.drawable.headpic);
		}
		// Starts the analytics session for this screen; onPause ends it.
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	/**
	 * 获取控件并初始化
	 */
	private void findView() {
		// Header views are looked up through mHeadView and not findViewById, because the header is
		// not in the content view until addHeaderView attaches it to the list.
		mHeadView = getLayoutInflater().inflate(R.layout.personal_blog_head, null);
		btnReturn = (ImageButton) findViewById(R.id.btn_return);
		btnRefresh = (ImageButton) findViewById(R.id.btn_refresh);
		textPersonalBlog = (TextView) findViewById(R.id.text_personal_blog);
		layoutTitle = (RelativeLayout) findViewById(R.id.layout_title);
		headBg = (LinearLayout) mHeadView.findViewById(R.id.linearLayout);
		subscription = (Button) mHeadView.findViewById(R.id.subscription);
		blogger_Name = (TextView) mHeadView.findViewById(R.id.bloger_name);
		bloggerLogo = (ImageView) mHeadView.findViewById(R.id.bloger_logo);
		bloggerFuns = (TextView) mHeadView.findViewById(R.id.funsum);
		bloggerBlogs = (TextView) mHeadView.findViewById(R.id.blogsum);
		bloger_logo_bg = (ImageView) mHeadView.findViewById(R.id.bloger_logo_bg);
		// Shows a rounded default avatar until the header reply supplies a real one.
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.man);
		Bitmap cornerBitmap = BitmapUtils.getCornerBitmap(bitmap);
		bloggerLogo.setImageBitmap(cornerBitmap);
		
		// Each of these getStringExtra calls returns null when its extra is missing, and a null
		// bloggerDomainName goes straight into both request URLs.
		BlogFlag = getIntent().getStringExtra("Blogflag");
		proWaiting = (ProgressBar) findViewById(R.id.pro_waiting);
		bloggerName = getIntent().getStringExtra("bloggerName");
		bloggerDomainName = getIntent().getStringExtra("bloggerDomainName");
		bloggerId = getIntent().getStringExtra("bloggerId");
		blogger_Name.setText(bloggerName);
		bloggerInfo = new BloggerInfoBean();
		bloggerInfo.setBloggerDomainName(bloggerDomainName);
		bloggerInfo.setBloggerHeadPath("");
		bloggerInfo.setBloggerID(bloggerId);
		bloggerInfo.setBloggerName(bloggerName);
		// The button label is the follow state: "已订阅" if the local database has this id, otherwise
		// "订阅". If the lookup throws, the label is left as the layout set it.
		if(bloggerId!=null){
			try {
				Database db = new DatabaseImpl(this, null, null, 0);
				BloggerInfoBean bloggerInfoBean = db.getSubscriptionByID(bloggerId);
				if(bloggerInfoBean!=null){
					subscription.setText("已订阅");
				}else{
					subscription.setText("订阅");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}else{
			subscription.setText("订阅");
		}
		lvPersonalBlogs = (XListView) findViewById(R.id.xListView_personal_blogs);
		// Starts with no data; the handler later hands it each parsed page through changeData.
		personalBlogsAdapter = new PersonalBlogsAdapter(this, null);
		personalBlogs = new ArrayList<PersonalBlog>();
		page = 1;
		mHandler = new Handler();
		// The header is added here, before showView calls setAdapter; ListView on older Android
		// releases requires addHeaderView to come before setAdapter.
		lvPersonalBlogs.addHeaderView(mHeadView);
	}

	/**
	 * 注册监听器
	 */
	private void registerListener() {
		btnReturn.setOnClickListener(this);
		btnRefresh.setOnClickListener(this);
		lvPersonalBlogs.setOnItemClickListener(this);
		subscription.setOnClickListener(this);
	}

	/**
	 * 展示控件上对应的数据
	 */
	private void showView() {
		lvPersonalBlogs.setAdapter(personalBlogsAdapter);
		// Both requests show proWaiting in onPreExecute, and whichever reply the handler processes
		// first hides it again.
		getHeadDatas(bloggerDomainName);
		getDatas(page);
		// 设置可以上拉加载更多
		lvPersonalBlogs.setPullLoadEnable(true);
		// 设置刷新时间，如果以刷新过则显示刷新的时间
		lvPersonalBlogs.setRefreshTime("未更新");
		// 设置XListView监听
		lvPersonalBlogs.setXListViewListener(this);
		
		// Sets the first theme. onResume runs right after onCreate and repaints these views, for
		// example with the title_background colour in day mode.
		if (GlobalVariable.isNight) {
			layoutTitle.setBackgroundColor(getResources().getColor(R.color.bodybg_night));
			btnReturn.setBackgroundResource(R.drawable.iconback);
			textPersonalBlog.setTextColor(getResources().getColor(R.color.font_night));
			btnRefresh.setImageResource(R.drawable.btn_refresh_night);
			lvPersonalBlogs.setBackgroundColor(-13947856);
			lvPersonalBlogs.setDivider(getResources().getDrawable(R.drawable.linespacing_night));
		} else {
			layoutTitle.setBackgroundColor(-11812398);
			btnReturn.setBackgroundResource(R.drawable.iconback);
			textPersonalBlog.setTextColor(getResources().getColor(R.color.white));
			btnRefresh.setImageResource(R.drawable.btn_refresh);
			lvPersonalBlogs.setBackgroundColor(Color.WHITE);
			lvPersonalBlogs.setDivider(getResources().getDrawable(R.drawable.horizontal_line));
		}

	}
	/**
	 * A null reply (a failed request) shows a toast and hides the spinner. Flag "00" is parsed
	 * into a BlogHeadInfoBean and sent as message 10; any other flag sends the reply's info text
	 * as message 11.
	 */
	private void getHeadDatas(final String domainname) {
		new AsyncTask<String, Void, String>() {
			@Override
			protected String doInBackground(String... params) {
				String url = "http://blog.api.example/index.php/blogmapp/getBlogInfo/"+domainname;
				GlobalVariable.LOG(TAG,url);
				return HttpUtil.connectToServer(PersonalBlogsActivity.this, url);
			}
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				if (result == null) {
					Toast.makeText(PersonalBlogsActivity.this, "没有获取头像等数据数据", Toast.LENGTH_SHORT).show();
					proWaiting.setVisibility(View.GONE);
					return;
				}
				try {
					JSONObject jsonObject = new JSONObject(result);
					// getString throws JSONException when "flag" is missing, and the catch below
					// then hides the spinner.
					final String flag = jsonObject.getString("flag");
					if (flag.equals("00")) {
						JSONObject record=jsonObject.getJSONObject("Record");
						final String TotalArticle=record.optString("TotalArticle");
						final String HeadUrl=record.optString("HeadUrl");
						JSONObject bloginfo= record.getJSONObject("bloginfo");
						final String MemberID=bloginfo.optString("MemberID");
						final String GroupID=bloginfo.optString("GroupID");
						final String BlogName=bloginfo.optString("BlogName");
						final String UserName=bloginfo.optString("UserName");
						final String UserID=bloginfo.optString("UserID");
						final String NickName=bloginfo.optString("NickName");
						final String DomainName=bloginfo.optString("DomainName");
						final String Status=bloginfo.optString("Status");
						final String AgentID=bloginfo.optString("AgentID");
						final String CreateTime=bloginfo.optString("CreateTime");
						final String IsPrimary=bloginfo.optString("IsPrimary");
						// The follower count is kept in num so follow taps can adjust it on
						// screen; for example, "12" sets num to 12.
						final String FllowerNum=bloginfo.optString("AppFllowNum");
						if (FllowerNum!=null && !FllowerNum.equals("")) {
							num=Integer.parseInt(FllowerNum);
						}
						final BlogHeadInfoBean blogInfoBean=new BlogHeadInfoBean(flag, TotalArticle, HeadUrl,
								MemberID, GroupID, BlogName, UserID, UserName, NickName, DomainName, Status, AgentID, CreateTime, IsPrimary,FllowerNum);
						// The bean goes to the main thread as message 10; only the handler touches
						// the header views.
						new Thread() {
							@Override
							public void run() {
								// 将解析完成的数据集合通过Handler发送给主线程UI进行显示
								Message msg = Message.obtain();
								msg.what = 10;
								msg.obj = blogInfoBean;
								handler.sendMessage(msg);
							}
						}.start();
					} else {
						String info = jsonObject.getString("info");
						Message msg = Message.obtain();
						msg.what = 11;
						msg.obj = info;
						handler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					proWaiting.setVisibility(View.GONE);
				}
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				proWaiting.setVisibility(View.VISIBLE);
			}
		}.execute();
	}
	/**
	 * The page parameter shadows the field, so this request keeps the page number it was started
	 * with even if the field changes later.
	 */
	private void getDatas(final int page) {
		new AsyncTask<String, Void, String>() {
			@Override
			protected String doInBackground(String... params) {
				String url = "http://blog.api.example/index.php/blogmapp/articleList/"+bloggerDomainName+"?page="+page+"&mark=1";
				GlobalVariable.LOG(TAG,url);
				return HttpUtil.connectToServer(PersonalBlogsActivity.this, url);
			}
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				if (result == null) {
					Toast.makeText(PersonalBlogsActivity.this, "没有获取到数据", Toast.LENGTH_SHORT).show();
					proWaiting.setVisibility(View.GONE);
					return;
				}
				try {
					JSONObject jsonObject=new JSONObject(result);
					// If "RetRecords" is non-null and the flag is "00", the "end" value picks the
					// case. With end "" a non-empty array gives message 0 and an empty one gives
					// message 3 with the info text; end "1" marks the last page, message 2. If
					// "RetRecords" is null, flag "01" sends the info text as message 1.
					if(!jsonObject.isNull("RetRecords")){
						final JSONArray jsonArray=jsonObject.getJSONArray("Record");
						String flag = jsonObject.optString("flag");
						if (flag.equals("00")) {
							String end = jsonObject.optString("end");
							if(end.equals("")){
								int length=jsonArray.length();
								if(length!=0){
									// onPostExecute already runs on the main thread, so this
									// posted runnable also parses on the main thread, just later,
									// before sending message 0.
									handler.post(new Runnable() {
										
									@Override
										public void run() {
											ArrayList<PersonalBlog> personalBlogs = parseJsonForPersonalBlogs(jsonArray);

											// 将解析完成的数据集合通过Handler发送给主线程UI进行显示
											Message msg = Message.obtain();
											msg.what = 0;
											msg.obj = personalBlogs;
											handler.sendMessage(msg);
										}
									});
								}else {
									String info = jsonObject.getString("info");
									Message msg = Message.obtain();
									msg.what = 3;
									msg.obj = info;
									handler.sendMessage(msg);
								}
							}else if(end.equals("1")){
								ArrayList<PersonalBlog> personalBlogs = parseJsonForPersonalBlogs(jsonArray);

								// 将解析完成的数据集合通过Handler发送给主线程UI进行显示
								Message msg = Message.obtain();
								msg.what = 2;
								msg.obj = personalBlogs;
								handler.sendMessage(msg);
							}
						}
					}else {
						String flag = jsonObject.getString("flag");
						if(flag.equals("01")){
							String info = jsonObject.getString("info");
							Message msg = Message.obtain();
							msg.what = 1;
							msg.obj = info;
							handler.sendMessage(msg);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					proWaiting.setVisibility(View.GONE);
				}
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				proWaiting.setVisibility(View.VISIBLE);
			}
		}.execute();
	}
	/**
	 * This handler is created while the activity is constructed on the main thread, so
	 * handleMessage runs on the UI thread. Worker threads and AsyncTasks post here instead of
	 * touching views. The codes are: 0 a page of articles, 1 the server's error text for flag
	 * "01", 2 the last page, 3 an empty page, 10 the header info, 11 the header's info text.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// The list in msg.obj is the same object that parseJsonForPersonalBlogs stored in
			// personalBlogs, so row taps index into the page this message delivered.
			case 0:
				onLoad();
				personalBlogsAdapter.changeData((ArrayList<PersonalBlog>) msg.obj);
				personalBlogsAdapter.notifyDataSetChanged();
				proWaiting.setVisibility(View.GONE);
				break;
			case 1:
				onLoad();
				Toast.makeText(PersonalBlogsActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
				lvPersonalBlogs.setFooterTextView("数据已全部加载完毕");
				proWaiting.setVisibility(View.GONE);
				break;
			// The same as case 0, but the footer also shows that everything has been loaded.
			case 2:
				onLoad();
				personalBlogsAdapter.changeData((ArrayList<PersonalBlog>) msg.obj);
				personalBlogsAdapter.notifyDataSetChanged();
				lvPersonalBlogs.setFooterTextView("数据已全部加载完毕");
				proWaiting.setVisibility(View.GONE);
				break;
			case 3:
				onLoad();
				Toast.makeText(PersonalBlogsActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
				lvPersonalBlogs.setFooterTextView("数据已全部加载完毕");
				proWaiting.setVisibility(View.GONE);
				break;
			// optString returns "" for a missing HeadUrl, so photo_url is never null here and an
			// absent URL gets the default avatar.
			case 10:
				bean=(BlogHeadInfoBean) msg.obj;
				bloggerBlogs.setText("博文数   "+bean.getTotalArticle());
				bloggerFuns.setText("粉丝数  "+bean.getFllowerNum());
				String photo_url=bean.getHeadUrl();
				if (photo_url.equals("")) {
					Bitmap bm = BitmapFactory.decodeResource(
							getResources(), R.drawable.headdefault);
					bloggerLogo.setImageBitmap(bm);
				} else {
					// A non-null return is rounded and shown at once; a null return shows the
					// default avatar, and the callback may replace it later.
					Bitmap bm = loader.loadImage(photo_url, callback);
					if (bm != null) {
						bm = BitmapUtils.getCornerBitmap(bm);
					} else {
						bm = BitmapFactory.decodeResource(
								getResources(), R.drawable.headdefault);
					}
					bloggerLogo.setImageBitmap(bm);
				}
				proWaiting.setVisibility(View.GONE);
				break;
			case 11:
				Toast.makeText(PersonalBlogsActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
				proWaiting.setVisibility(View.GONE);
				break;
			}
		}
	};
	/**
	 * After a parse this holds the raw AppearTime string of the last item.
	 */
	String personalBlogAppearTimeStr;
	/**
	 * 解析获取到个人博客信息数据
	 * 
	 * @param jsonArray
	 *            需要解析的数据
	 * @return 包含 PersonalBlog 的 集合
	 */
	private ArrayList<PersonalBlog> parseJsonForPersonalBlogs(JSONArray jsonArray) {
		// The field is replaced on every call, so it only ever holds the latest page parsed. It
		// runs on the main thread, as the clicks that read the field do.
		personalBlogs = new ArrayList<PersonalBlog>();
		int length=jsonArray.length();
			try {
				for(int i=0;i<length;i++){
				PersonalBlog personalBlog = new PersonalBlog();
				JSONObject itemObject = jsonArray.getJSONObject(i);
				String personalBlogID = itemObject.optString("ArticleID");
				String personalBlogTitle = itemObject.optString("Title");
				personalBlogAppearTimeStr = itemObject.optString("AppearTime");
				String personalBlogAppearTime = "";
				// For a "yyyy-MM-dd HH:mm:ss" value, indices 5 to 15 keep "MM-dd HH:mm" and drop
				// the year and the seconds; a string of 16 characters or fewer gives "".
				if(personalBlogAppearTimeStr!=null&&personalBlogAppearTimeStr.length()>16){
					personalBlogAppearTime=personalBlogAppearTimeStr.substring(5,16);
				}
				String personalBlogSummary = itemObject.optString("Summary");
				String BlogSortId = itemObject.optString("SortID");
				String BlogSortName = itemObject.optString("SortName");
				String BlogCommentNumber = itemObject.optString("CommentNumber");
				personalBlog.setPersonalBlogID(personalBlogID);
				personalBlog.setPersonalBlogTitle(personalBlogTitle);
				personalBlog.setPersonalBlogAppearTime(personalBlogAppearTime);
				personalBlog.setPersonalBlogSummary(personalBlogSummary);
				personalBlog.setBlogSortId(BlogSortId);
				personalBlog.setBlogSortName(BlogSortName);
				personalBlog.setBlogCommentNumber(BlogCommentNumber);
				// The full raw time is kept as well, and onItemClick passes it on as
				// BlogAppearTime.
				personalBlog.setBlogAppearTime(personalBlogAppearTimeStr);
				personalBlogs.add(personalBlog);
				}
				// A JSONException on any item falls through to return null, dropping the items
				// already parsed.
				return personalBlogs;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		return null;
	}

	/**
	 * 加载结束后,数据出现变化需要调用刷新数据
	 */
	private void onLoad() {
		// Stops both the pull-down and load-more indicators before the list's refresh time is
		// updated.
		lvPersonalBlogs.stopRefresh();
		lvPersonalBlogs.stopLoadMore();

		// 为了方便阅读，自己封装了到当前时间的改变
		Time time = new Time();
		time.setToNow();
		String yearTime = time.year + "";
		String monthTime = "";
		// Time.month counts from 0, hence the +1. Each part is padded to two digits: month 2, day
		// 5, hour 9 become "03", "05", "09", giving the form yyyy/MM/dd HH:mm:ss.
		if (time.month + 1 < 10) {
			monthTime = "0" + (time.month + 1);
		} else {
			monthTime = (time.month + 1) + "";
		}
		String monthDayTime = "";
		if (time.monthDay < 10) {
			monthDayTime = "0" + time.monthDay;
		} else {
			monthDayTime = time.monthDay + "";
		}
		String hourTime = "";
		if (time.hour < 10) {
			hourTime = "0" + time.hour;
		} else {
			hourTime = time.hour + "";
		}
		String minuteTime = "";
		if (time.minute < 10) {
			minuteTime = "0" + time.minute;
		} else {
			minuteTime = time.minute + "";
		}
		String second = "";
		if (time.second < 10) {
			second = "0" + time.second;
		} else {
			second = time.second + "";
		}
		String refreshTime = yearTime + "/" + monthTime + "/" + monthDayTime + " " + hourTime + ":" + minuteTime + ":" + second;
		lvPersonalBlogs.setRefreshTime(refreshTime);
	}

	/**
	 * XListView 下拉刷新接口
	 */
	@Override
	public void onRefresh() {
		// After 2000 ms this resets to page 1, reloads both the header and the first page, and
		// sets the adapter on the list again.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				page = 1;
				getHeadDatas(bloggerDomainName);
				getDatas(page);
				lvPersonalBlogs.setAdapter(personalBlogsAdapter);
			}
		}, 2000);
	}

	/**
	 * XListView 加载更多接口
	 */
	@Override
	public void onLoadMore() {
		// page is increased before the fetch and is not lowered if the request fails; after two
		// load-mores from page 1, this asks for page 3.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				page++;
				getDatas(page);

			}
		}, 2000);
	}

	/**
	 * 点击事件
	 * 
	 * onClick:这里对用户刷新数据操作
	 */
	@Override
	public void onClick(View v) {
		// Utils.isFastDoubleClick gates every button here, so a tap that it reports as a fast
		// repeat is dropped.
		if(!Utils.isFastDoubleClick()){
			switch (v.getId()) {
			case R.id.btn_return:
				// The launching intent itself is passed back with RESULT_CANCELED.
				Intent intent=getIntent();
				// The launching intent is returned unchanged.
				PersonalBlogsActivity.this.setResult(RESULT_CANCELED, intent);
				finish();
				break;
			case R.id.btn_refresh:
				Toast.makeText(this, "正在刷新数据", Toast.LENGTH_SHORT).show();
				// Unlike pull-to-refresh, this reloads only the articles and not the header, and
				// onLoad stamps the refresh time as soon as the request starts, not when the reply
				// arrives.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						page = 1;
						getDatas(page);
						lvPersonalBlogs.setAdapter(personalBlogsAdapter);
						onLoad();
					}
				}, 2000);
				break;
			case R.id.subscription:
				try {
					// The label is the only record of the follow state here. Following puts the id
					// into Utils.addIds with the value "id-name-domain" and removes it from
					// deleteIds, and unfollowing does the reverse, so an id sits in at most one of
					// the two maps. Follow then unfollow leaves it in deleteIds only.
					if(subscription.getText().equals("订阅")){
						subscription.setText("已订阅");
						com.torralor.blog.util.Utils.addIds.put(bloggerId,bloggerId+"-"+bloggerName+"-"+bloggerDomainName);
						com.torralor.blog.util.Utils.deleteIds.remove(bloggerId);
						selectedMaps.put(bloggerId, bloggerId);
						db.addToSubscription(bloggerInfo);
						sendAttention("0");
						// Pre-increment updates num and shows it: 12 becomes 13.
						bloggerFuns.setText("粉丝数  "+ ++num);
					}else if(subscription.getText().equals("已订阅")){
						subscription.setText("订阅");
						com.torralor.blog.util.Utils.deleteIds.put(bloggerId,bloggerId+"-"+bloggerName+"-"+bloggerDomainName);
						com.torralor.blog.util.Utils.addIds.remove(bloggerId);
						selectedMaps.remove(bloggerId);
						db.removeFromSubscription(bloggerId);
						sendAttention("1");
						// The count on screen never goes below 0: at 0 it stays 0, otherwise num
						// is decreased first and then shown.
						if(num==0){
							bloggerFuns.setText("粉丝数  0");
							
						}else{
							bloggerFuns.setText("粉丝数  "+ --num);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}
	/**
	 * The follower count from the header reply; it stays 0 until that reply parses a non-empty
	 * value.
	 */
	int num=0;
	/**
	 * 判断网络是否连接
	 * 
	 * @param context
	 * @return
	 */
	public boolean isNetworkAvailable(Context context) {
		// Returns true as soon as any network reported by getAllNetworkInfo is connected, and
		// false if the service or the list is missing.
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			// 获取NetworkInfo对象
			NetworkInfo[] networkInfo = cm.getAllNetworkInfo();

			if (networkInfo != null && networkInfo.length > 0) {
				for (int i = 0; i < networkInfo.length; i++) {
					// 判断当前网络状态是否为连接状态
					if (networkInfo[i].isConnected()) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Tells the server of a follow ("0") or unfollow ("1") of this blogger off the main thread,
	 * which the platform keeps from the network; AsyncTask's one queue sends them in the order
	 * tapped.
	 */
	private void sendAttention(final String cmdType) {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				return addAttention(cmdType, bloggerId);
			}
		}.execute();
	}

	/**
	 * 加人关注
	 * 0添加关注1删除关注
	 */
	private String addAttention(String cmdType, String midString) {
		// Runs on the AsyncTask's worker thread. It returns the reply's "info" string, or null if
		// there is no network, no reply, or JSON without "info".
		if(isNetworkAvailable(this)){
			preferences = getSharedPreferences("USER_INFO", MODE_PRIVATE);
			String access_token = preferences.getString("ACCESS_TOKEN", "");
			// When no token is stored, the literal "unknow" is sent as the account instead of an
			// empty value.
			if(access_token.equals("")){
				access_token = "unknow";
			}
			BasicNameValuePair midNameValuePair = new BasicNameValuePair(
					"mid", midString);
			BasicNameValuePair accountNameValuePair = new BasicNameValuePair(
					"account", access_token);
			BasicNameValuePair cmdtypeNameValuePair = new BasicNameValuePair(
					"cmdtype", cmdType);
			// The form always carries four fields: mid (the blogger id), account (the token),
			// cmdtype ("0" follow or "1" unfollow) and type, fixed at "1".
			BasicNameValuePair typeNameValuePair = new BasicNameValuePair(
					"type", "1");
			List<NameValuePair> param = new ArrayList<NameValuePair>();
			param.add(midNameValuePair);
			param.add(accountNameValuePair);
			param.add(cmdtypeNameValuePair);
			param.add(typeNameValuePair);
			String result = GetDataFromNetWork.httpClientPostAttention(param);
			if (result != null) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					return jsonObject.getString("info");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}
	/**
	 * ListView item监听
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The code treats positions 0 and 1 as non-article rows, one of them mHeadView, so the
		// article index is position minus 2: a tap at position 2 opens personalBlogs[0].
		if (position < 2)
			return;
		Intent intent = new Intent();
		intent.setClass(this, PersonalNewSingleBlogActivity.class);
		intent.putExtra("bloggerName", bloggerName);
		intent.putExtra("bloggerDomainName", bloggerDomainName);
		intent.putExtra("personalBlogID", personalBlogs.get(position-2).getPersonalBlogID());
		intent.putExtra("BlogAppearTime", personalBlogs.get(position-2).getBlogAppearTime());
		// Tells the article screen it was opened from this personal list, using the value "1".
		intent.putExtra("BlogFlag", "1");
		startActivity(intent);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ifReturn = false;
		// Back finishes the screen directly, without the setResult call that the return button
		// makes and without the slide animation.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			ifReturn = true;
		}else {
			ifReturn = super.onKeyDown(keyCode, event);
		}
		return ifReturn;
	}
	public void checkSelected(){
		// Reads the followed bloggers with the argument "10" and rebuilds selectedMaps from
		// scratch, so ids dropped from the database also drop out of the map.
		DatabaseImpl db = new DatabaseImpl(this, null, null, 0);
		ArrayList<BlogInfoBean> blogInfos = db.getBlogInfos("10");
		
		selectedMaps = new HashMap<String, String>();
		for (BlogInfoBean blogInfoBean : blogInfos) {
			selectedMaps.put(blogInfoBean.getBloggerID(), blogInfoBean.getBloggerID());
		}
	}
}
