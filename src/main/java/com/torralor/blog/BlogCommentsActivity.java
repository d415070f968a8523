/*
 * Shows the comment list for one blog article and lets the user post a new comment or quote an
 * existing one. List loads (first page, next page, refresh) are queued on a background
 * HandlerThread through outHandler. Their results come back as messages to MainHandler on the main
 * thread: msg.what is the task code and arg1 is a status of 200, 404 or 500. Posting runs on its
 * own plain thread and reads the comment text from SharedPreferences. It also needs the flashCode,
 * memberid and userid from the last list response in res, so a list must have loaded first. The
 * count of successful posts goes back to the caller as newCount.
 */
package com.torralor.blog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.Time;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torralor.blog.adapter.Blogger_ListViewCommentsAdapter;
import com.torralor.blog.bean.BlogArticleInfoBean;
import com.torralor.blog.bean.BlogArticleListRes;
import com.torralor.blog.bean.ResultRes;
import com.torralor.blog.custom.listview.SildingFinishLayout;
import com.torralor.blog.custom.listview.SildingFinishLayout.OnSildingFinishListener;
import com.torralor.blog.custom.listview.XListView;
import com.torralor.blog.custom.listview.XListView.IXListViewListener;
import com.torralor.blog.network.GetDataFromNetWork;
import com.torralor.blog.util.GlobalVariable;
import com.torralor.blog.util.Utils;
import com.google.gson.Gson;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class BlogCommentsActivity extends BaseActivity implements
		IXListViewListener, OnItemClickListener {
	private static final String TAG = "BlogCommentsActivity";
	Blogger_ListViewCommentsAdapter blogger_ListViewCommentsAdapter = null;
	/**
	 * Overwritten by every list request and read by CommentsThread, so a post uses the identifiers
	 * from whichever list response arrived last.
	 */
	BlogArticleListRes res = null;
	/**
	 * The adapter is built on this list. MainHandler appends to it or replaces its contents on the
	 * main thread, then notifies the adapter.
	 */
	ArrayList<BlogArticleInfoBean> listItem = new ArrayList<BlogArticleInfoBean>();
	// 评论列表
	private XListView pullDownListView;
	// 博主域名
	private String BloggerDomainName;
	// 返回新评论的次数
	private Integer replyNum = 0;
	// 博客id
	private String BlogID;
	private String BlogTitle;
	private String BlogSummary;
	private String BlogAppearTime;

	/**
	 * One-based page number sent by getMoreList; getRefreshList goes back to page 1.
	 */
	private int page = 1;
	/**
	 * Named "CommentPreference". Every send path saves the text under key "comment" here, and
	 * CommentsThread reads it back from here.
	 */
	private SharedPreferences commentPreferences;
	private SharedPreferences.Editor editor;
	/**
	 * Named "USER_INFO"; holds ACCESS_TOKEN and the NAME used as the comment nickname.
	 */
	private SharedPreferences preferences;
	private String ACCESS_TOKEN;
	private EditText addCommentText;
	private Button btn_send;
	private RelativeLayout Layout_AddComment;
	private View popupView;
	private PopupWindow popupWindow;
	private SildingFinishLayout mSildingFinishLayout;
	private View divider;
	RelativeLayout Layout_Comments;
	private LinearLayout imageLayout;
	private View commentHeader;
	private TextView commentNum;
	private LinearLayout commentBg;
	private ProgressBar proWaiting;
	// 返回值 给调用者
	public static final int RESULT_CODE_REPLY = 0x2;
	/**
	 * Serves as the request code for the anonymity and login screens, the result code expected
	 * from the anonymity screen, and a MainHandler message code. Like 101, it stays clear of task
	 * codes 0 to 2 and of 500.
	 */
	public final int ADD_COMMENT_SUCC = 100;
	public final int ADD_COMMENT_FAIL = 101;

	RelativeLayout TitleBar_Layout;
	Button mTitleBar_BtnLeft;
	TextView mTitleBar_Title;
	// 线程
	private Handler outHandler;
	/**
	 * Bound to the main looper in onCreate, so handleMessage can update views.
	 */
	private MainHandler mainHandler;
	InputMethodManager imm = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comments);
		// 获取sharedpreferences对象
		preferences = this.getSharedPreferences("USER_INFO",
				Activity.MODE_PRIVATE);
		// 获取储存的用户ACCESS_TOKEN
		ACCESS_TOKEN = preferences.getString("ACCESS_TOKEN", "");
		// 博客domainname
		BloggerDomainName = getIntent().getStringExtra("BloggerDomainName");
		// 博客id
		BlogID = getIntent().getStringExtra("BlogID");
		// 博客标题
		BlogTitle = getIntent().getStringExtra("BlogTitle");
		// 博客内容
		BlogSummary = getIntent().getStringExtra("BlogSummary");
		// 博客发表时间
		BlogAppearTime = getIntent().getStringExtra("BlogAppearTime");
		// The appear time is turned into whole seconds, which every comment request sends as artid
		// "<seconds>-<BlogID>". For example, 1000 and "42" give "1000-42". If parsing fails,
		// appearSeconds keeps its default of 0.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			appearSeconds = sdf
					.parse(BlogAppearTime).getTime()
					/ 1000;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		commentPreferences = getSharedPreferences("CommentPreference", MODE_PRIVATE);
		editor = commentPreferences.edit();
		
		proWaiting = (ProgressBar) findViewById(R.id.pro_waiting);
		Layout_Comments = (RelativeLayout) findViewById(R.id.Layout_Comments);
		// 标题栏布局
		TitleBar_Layout = (RelativeLayout) findViewById(R.id.TitleBar_Layout);
		// 标题
		mTitleBar_Title = (TextView) findViewById(R.id.TitleBar_Title);
		mTitleBar_Title.setText(R.string.title_comments);
		// 标题栏左侧按钮
		mTitleBar_BtnLeft = (Button) findViewById(R.id.TitleBar_Left);
		mTitleBar_BtnLeft.setBackgroundResource(R.drawable.iconback);
		mTitleBar_BtnLeft.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// 返回新增评论数
				Intent intent = BlogCommentsActivity.this.getIntent();
				// Returns the launching intent with newCount set to replyNum, the successful posts
				// in this visit. For example, two posts give newCount 2.
				intent.removeExtra("newCount");
				intent.putExtra("newCount", replyNum);
				BlogCommentsActivity.this.setResult(RESULT_CODE_REPLY, intent);
				finish();
			}
		});
		// 回复内容
		addCommentText = (EditText) findViewById(R.id.et_sendmessage);
		btn_send = (Button) findViewById(R.id.btn_send);
		Layout_AddComment = (RelativeLayout) findViewById(R.id.layout_addComment);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// 回复评论
		btn_send.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 添加评论内容不为空,不能超过500字
				if (!addCommentText.getText().toString().equals("")
						&& addCommentText.getText().toString().length() <= 500) {

					// Stored before the token check, because CommentsThread reads the text
					// from preferences, also after the anonymity or login screen returns.
					editor.putString("comment",
							addCommentText.getText().toString());
					editor.commit();
					// An empty token means no login. onActivityResult takes over once
					// AnonymityActivity answers under request code ADD_COMMENT_SUCC.
					if (ACCESS_TOKEN.equals("")) {
						Intent intent = new Intent(
								BlogCommentsActivity.this,
								AnonymityActivity.class);
						startActivityForResult(intent, ADD_COMMENT_SUCC);
					} else {
						proWaiting.setContentDescription("正在提交评论。。。");
						proWaiting.setVisibility(View.VISIBLE);
						// Runs on a new plain thread rather than outHandler, so it does not wait
						// behind queued list loads.
						new CommentsThread().start();
					}

				} else if (addCommentText.getText().toString().length() >= 1
						&& addCommentText.getText().toString().length() <= 500) {
					Toast.makeText(getApplicationContext(), "您还没有输入评论内容",
							Toast.LENGTH_SHORT).show();
				} else {
					// Empty text and text over 500 characters both end here, because any text of 1
					// to 500 characters takes the first branch.
					Toast.makeText(getApplicationContext(),
							"您评论内容必须在一个字到500字之间", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
		// 评论下拉刷新列表
		pullDownListView = (XListView) findViewById(R.id.pulldownview);
		// Stays off until the first result message arrives; handleMessage turns it on for every
		// message.
		pullDownListView.setPullLoadEnable(false);
		pullDownListView.setRefreshTime("未更新");
		pullDownListView.setXListViewListener(this);
		pullDownListView.setDivider(null);
		blogger_ListViewCommentsAdapter = new Blogger_ListViewCommentsAdapter(
				this, listItem, R.layout.listview_comments, pullDownListView);
		commentHeader = getLayoutInflater().inflate(R.layout.comment_header, null);// 标题栏
		commentNum = (TextView) commentHeader.findViewById(R.id.textView1);
		// Added before setAdapter, as older ListView versions require. onItemClick compensates for
		// the positions it shifts.
		pullDownListView.addHeaderView(commentHeader);
		pullDownListView.setAdapter(blogger_ListViewCommentsAdapter);
		pullDownListView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 隐籍输入法
				imm.hideSoftInputFromWindow(
						addCommentText.getWindowToken(), 0);
				// Returning false lets the list still scroll while every touch hides the keyboard.
				return false;
			}
		});
		// 线程
		// 创建新的线程
		HandlerThread thread = new HandlerThread("MainStateActivity");
		thread.start();
		// 创建对象
		mainHandler = new MainHandler(Looper.getMainLooper());
		// The HandlerThread above owns this looper, so each posted InitThread has its run() called
		// in turn on that one thread; it is never started as a thread of its own.
		outHandler = new Handler(thread.getLooper());
		mainHandler.removeMessages(0);
		proWaiting.setVisibility(View.VISIBLE);
		// Task 0 is the first load. The progress bar shown just before is hidden by the first
		// message handleMessage receives.
		outHandler.post(new InitThread(0));
		mSildingFinishLayout = (SildingFinishLayout) findViewById(R.id.sildingFinishLayout);
		mSildingFinishLayout
				.setOnSildingFinishListener(new OnSildingFinishListener() {
					public void onSildingFinish() {
						BlogCommentsActivity.this.finish();
						BlogCommentsActivity.this.overridePendingTransition(
								R.anim.in_lefttoright, R.anim.out_lefttoright);
					}
				});
		mSildingFinishLayout.setTouchView(pullDownListView);

		divider = findViewById(R.id.divider);
		commentBg = (LinearLayout) findViewById(R.id.comments_view);
		
		imageLayout = (LinearLayout) findViewById(R.id.imageLayout);
		
		addCommentText.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View view, int keyCode, KeyEvent event) {
			
					// Only the key-down of Enter sends, with the same checks as the button.
					// Returning true consumes the key, so no newline reaches the field.
					if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {  
			            //隐藏软键盘  
			            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
			            imm.hideSoftInputFromWindow(getCurrentFocus()  
			                    .getWindowToken(),  
			                    InputMethodManager.HIDE_NOT_ALWAYS);  
			            // 添加评论内容不为空,不能超过500字
						if (!addCommentText.getText().toString().equals("")
								&& addCommentText.getText().toString().length() <= 500) {
							
							editor.putString("comment",
									addCommentText.getText().toString());
							editor.commit();
								
							
							if (ACCESS_TOKEN.equals("")) {
								Intent intent = new Intent(
										BlogCommentsActivity.this,
										AnonymityActivity.class);
								startActivityForResult(intent, ADD_COMMENT_SUCC);
							} else {
								proWaiting.setContentDescription("正在提交评论。。。");
								proWaiting.setVisibility(View.VISIBLE);
								
								new CommentsThread().start();
								
							}

						} else if (addCommentText.getText().toString().length() >= 1
								&& addCommentText.getText().toString().length() <= 500) {
							Toast.makeText(getApplicationContext(), "您还没有输入评论内容",
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(getApplicationContext(),
									"您评论内容必须在一个字到500字之间", Toast.LENGTH_SHORT)
									.show();
						}
						
						return true;
			        }
					return false;
			}
		});
		
		addCommentText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// The image row is hidden before any edit and shown again in afterTextChanged once
				// the field is empty.
				imageLayout.setVisibility(View.GONE);			
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if (addCommentText.getText().toString().equals("")) {
					imageLayout.setVisibility(View.VISIBLE);
				} 
				
			}
		});
		
		// Called only after every view it colors has been looked up; called earlier, it would hit
		// null fields.
		changeNight();
		
		
		
		//弹出对话框
		pullDownListView.setOnItemClickListener(this);
		popupView = getLayoutInflater().inflate(
				R.layout.activity_blog_comment_dialog, null);
		popupWindow = new PopupWindow(popupView,
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// PopupWindow needs a background drawable, here fully transparent, before
		// setOutsideTouchable can dismiss it on outside taps.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
		popupWindow.update();
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		popupWindow.setWidth(LayoutParams.FILL_PARENT);
		// Focusable so the popup's EditText can take keyboard input.
		popupWindow.setFocusable(true);

		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow.setOutsideTouchable(true);
		blogCommentContent = (EditText)popupView.findViewById(R.id.blogCommentContent);
		blogCommentContent.setImeOptions(EditorInfo.IME_ACTION_SEND);
		blogCommentContent.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View view, int keyCode, KeyEvent event) {
				return editAction(keyCode, event);
			}
		});
	}
	/**
	 * Reply field inside the popup. showCommentDialog fills it, and editAction sends its text.
	 */
	private EditText blogCommentContent;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The anonymity screen answers with ADD_COMMENT_SUCC. If isAnonymity is true, the post
		// goes out without a login; if false, the login screen opens under the same request code,
		// and its RESULT_OK is handled by the second if.
		if (requestCode == ADD_COMMENT_SUCC && resultCode == ADD_COMMENT_SUCC) {
			boolean isAnonymity = data.getBooleanExtra("isAnonymity", false);
			if (isAnonymity) {
				proWaiting.setContentDescription("正在提交评论。。。");
				proWaiting.setVisibility(View.INVISIBLE);
				new CommentsThread().start();
			} else {
				Intent intent = new Intent(BlogCommentsActivity.this, LoginInUserActivity.class);
				startActivityForResult(intent, ADD_COMMENT_SUCC);
			}
		}
		if (requestCode == ADD_COMMENT_SUCC && resultCode == RESULT_OK) {
			// Re-read so later sends skip the anonymity screen if the login stored a token.
			ACCESS_TOKEN = preferences.getString("ACCESS_TOKEN", "");
			proWaiting.setContentDescription("正在提交评论。。。");
			proWaiting.setVisibility(View.INVISIBLE);
			new CommentsThread().start();
		}
	}
	@SuppressLint("InlinedApi")
	private boolean editAction(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {  
            //隐藏软键盘  
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
            imm.hideSoftInputFromWindow(getCurrentFocus()  
                    .getWindowToken(),  
                    InputMethodManager.HIDE_NOT_ALWAYS);  
            // 添加评论内容不为空,不能超过500字
			if (!blogCommentContent.getText().toString().equals("")
					&& blogCommentContent.getText().toString().length() <= 500) {
				
				editor.putString("comment",
						blogCommentContent.getText().toString());
				editor.commit();
				popupWindow.dismiss();
				proWaiting.setContentDescription("正在提交评论。。。");
				proWaiting.setVisibility(View.INVISIBLE);
				new CommentsThread().start();

			} else if (blogCommentContent.getText().toString().length() >= 1
					&& blogCommentContent.getText().toString().length() <= 500) {
				Toast.makeText(getApplicationContext(), "您还没有输入评论内容",
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getApplicationContext(),
						"您评论内容必须在一个字到500字之间", Toast.LENGTH_SHORT)
						.show();
			}
			return true;
        }
		return false;
		
	}
	
	/**
	 * Picks night or day colors once, from GlobalVariable.isNight at creation. The back icon is
	 * the same in both branches.
	 */
	private void changeNight() {
		if (GlobalVariable.isNight) {
			TitleBar_Layout.setBackgroundColor(getResources().getColor(
					R.color.topbar_night));
			mTitleBar_BtnLeft.setBackgroundResource(R.drawable.iconback);
			mTitleBar_Title.setTextColor(getResources().getColor(
					R.color.font_night));
			addCommentText.setBackgroundResource(R.drawable.comment_text_bg_night);
			commentBg.setBackgroundColor(getResources().getColor(
					R.color.comment_layout_night));
			
			mSildingFinishLayout.setBackgroundColor(getResources().getColor(R.color.bodybg_night));
			divider.setBackgroundColor(getResources().getColor(R.color.comment_divider_night));
			Layout_Comments.setBackgroundColor(getResources().getColor(R.color.bodybg_night));
			btn_send.setBackgroundResource(R.drawable.comment_text_bg_night);
			commentNum.setTextColor(getResources().getColor(R.color.font));	
		} else {
			//评论标题字体
			commentNum.setTextColor(Color.BLACK);
			addCommentText.setBackgroundResource(R.drawable.comment_text_bg);
			btn_send.setBackgroundColor(getResources().getColor(R.color.layout_bg));
			
			commentBg.setBackgroundColor(getResources().getColor(R.color.graylight));
			
			mSildingFinishLayout.setBackgroundColor(getResources().getColor(R.color.layout_bg));
			divider.setBackgroundColor(getResources().getColor(R.color.comment_divider_normal));
			Layout_Comments.setBackgroundColor(getResources().getColor(R.color.white));
			
			TitleBar_Layout.setBackgroundColor(getResources().getColor(
					R.color.title_background));
			mTitleBar_BtnLeft.setBackgroundResource(R.drawable.iconback);
			mTitleBar_Title.setTextColor(getResources().getColor(R.color.white));
		}
	}

	/**
	 * Whole seconds parsed from BlogAppearTime in onCreate; stays 0 if parsing fails.
	 */
	long appearSeconds;

	// 解析json返回 list
	private List<BlogArticleInfoBean> getList() {
		// Stays null on a non-200 status, on flag "03", or on an IO error. InitThread turns null
		// into an empty list, so the first load then shows the no-comments footer.
		List<BlogArticleInfoBean> list = null;
		// Unlike the other two loaders, this one builds the GET URL itself and always asks for
		// page 1.
		String url = "http://blog-api.example/index.php/blogmapp/CommentList?"
				+ "domainname=" + BloggerDomainName + "&"
				+ "artid=" + String.valueOf(appearSeconds) + "-" + BlogID + "&"
				+ "page=1&"+ "mark=1" ;
		GlobalVariable.LOG(TAG, url);
		HttpGet request = new HttpGet(url);
		HttpClient httpClient = new DefaultHttpClient();
		HttpResponse response = null;
		try {
			response = httpClient.execute(request);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

				String result = EntityUtils.toString(response.getEntity(),
						"utf-8");

				Gson gson = new Gson();
				res = gson.fromJson(result, BlogArticleListRes.class);

				// On flag "03" the server's info is shown as a toast. This runs on the
				// HandlerThread, whose looper lets a Toast be created.
				if (res != null && res.getFlag().equals("03")) {
					GlobalVariable.LOG(TAG, "705" + res.toString());
					Toast.makeText(getApplicationContext(), res.getInfo(),
							Toast.LENGTH_SHORT).show();
				} else if (res != null) {
					list = res.getRecord();
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();

		}

		return list;

	}

	private List<BlogArticleInfoBean> getRefreshList() throws Exception {
		// Resetting to 1 makes the next load-more ask for page 2.
		this.page = 1;
		BasicNameValuePair artid = new BasicNameValuePair("artid", String.valueOf(appearSeconds) + "-" + BlogID);
		BasicNameValuePair pageParam = new BasicNameValuePair("page", page + "");
		BasicNameValuePair domainName = new BasicNameValuePair("domainname",
				BloggerDomainName);
		BasicNameValuePair mark = new BasicNameValuePair("mark","1");
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(domainName);
		param.add(artid);
		param.add(pageParam);
		param.add(mark);
		GetDataFromNetWork getDataFromNetWork = new GetDataFromNetWork();
		res = getDataFromNetWork.getBlogArticleCommnetsList(param);
		GlobalVariable.LOG(TAG, "评论刷新==" + res.toString());
		if (res != null) {
			return res.getRecord();
		}
		return null;

	}
	
	/**
	 * By the time this runs, onLoadMore has already raised page. If no response object comes back,
	 * page is lowered again, so the next attempt retries the same page: 1 becomes 2, fails, and
	 * returns to 1.
	 */
	private List<BlogArticleInfoBean> getMoreList() throws Exception {
		BasicNameValuePair artid = new BasicNameValuePair("artid", String.valueOf(appearSeconds) + "-" + BlogID);
		BasicNameValuePair pageParam = new BasicNameValuePair("page", page + "");
		BasicNameValuePair domainName = new BasicNameValuePair("domainname",
				BloggerDomainName);
		BasicNameValuePair mark = new BasicNameValuePair("mark","1");
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(domainName);
		param.add(artid);
		param.add(pageParam);
		param.add(mark);
		GetDataFromNetWork getDataFromNetWork = new GetDataFromNetWork();
		res = getDataFromNetWork.getBlogArticleCommnetsList(param);
		if (res != null) {
			return res.getRecord();
		} else this.page--;
		return null;

	}

	// 按下返回键执行方法
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns the same newCount result as the title-bar back button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = BlogCommentsActivity.this.getIntent();
			intent.removeExtra("newCount");
			intent.putExtra("newCount", replyNum);
			BlogCommentsActivity.this.setResult(RESULT_CODE_REPLY, intent);
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Quitting the HandlerThread's looper drops any InitThread tasks still queued on outHandler.
	 */
	@Override
	protected void onDestroy() {
		// 结束加载评论的线程
		outHandler.getLooper().quit();
		super.onDestroy();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions 0 and 1 are ignored as header rows, so position 2 maps to listItem index 0.
		// Clicks that come too fast in a row are dropped.
		if (!Utils.isFastDoubleClick()) {
			if (position < 2) {
				return;
			}
			showCommentDialog(position - 2);
		}
	}

	private void showCommentDialog(int position) {
		blogCommentContent.requestFocus();
		blogCommentContent.setFocusableInTouchMode(true);
		popupWindow.showAtLocation(Layout_Comments, Gravity.CENTER, 0, 0);
		blogCommentContent.setText("//@" + listItem.get(position).getNickName() + ":" + listItem.get(position).getContent());
		
	}
	
	// 刷新
	public void onRefresh() {
		// Queues task 2. onLoad runs at once and stops the list indicators without waiting for the
		// result.
		outHandler.post(new InitThread(2));
		onLoad();
	}

	// 加载更多
	public void onLoadMore() {
		// Raised on the main thread before the task is queued; getMoreList reads it on the
		// background thread and lowers it again on failure.
		page++;
		outHandler.post(new InitThread(1));
		onLoad();
	}

	private void onLoad() {
		// Stops both indicators and stamps the current time as yyyy/MM/dd HH:mm:ss on the list.
		pullDownListView.stopRefresh();
		pullDownListView.stopLoadMore();
		Time t = new Time();
		t.setToNow();
		String year = t.year + "";
		String month = "0";
		String day = "0";
		String hour = "0";
		String minute = "0";
		String second = "0";

		// Time.month 从0开始
		if (t.month + 1 < 10) {
			// Each field string starts as "0" and gets the digit appended when the value is under
			// 10, or is replaced by the value otherwise. For example, t.month 2 becomes month 3,
			// written "03", and minute 45 stays "45".
			month += (t.month + 1);
		} else {
			month = (t.month + 1) + "";
		}
		if (t.monthDay < 10) {
			day += t.monthDay;
		} else {
			day = t.monthDay + "";
		}
		if (t.hour < 10) {
			hour += t.hour;
		} else {
			hour = t.hour + "";
		}
		if (t.minute < 10) {
			minute += t.minute;
		} else {
			minute = t.minute + "";
		}
		if (t.second < 10) {
			second += t.second;
		} else {
			second = t.second + "";
		}

		String nowTime = year + "/" + month + "/" + day + " " + hour + ":"
				+ minute + ":" + second;
		pullDownListView.setRefreshTime(nowTime);
	}
	
	//评论 线程
	class CommentsThread extends Thread {
		/**
		 * Shadows the activity's mainHandler; each post builds its own.
		 */
		private MainHandler mainHandler;

		/**
		 * Started as a plain thread, which has no looper, so the main looper is used and
		 * handleMessage runs on the UI thread.
		 */
		public void run() {
			Message msg;
			if (Looper.myLooper() != null) {
				// 如果此线程中有looper，为这个子线程中的looper创建handler对象
				mainHandler = new MainHandler(Looper.myLooper());
			} else {
				// 如果此线程中没有looper,则取得主线程里的looper创建Handler
				mainHandler = new MainHandler(Looper.getMainLooper());
			}
			// 清空
			mainHandler.removeMessages(0);
			try {
				HashMap<String, String> postData = new HashMap<String, String>();
				// 文章id
				postData.put("articleId", BlogID);
				// 文章标题
				postData.put("articleSubject", BlogTitle);
				// 文章添加时间
				postData.put("appeartime", BlogAppearTime);
				// 评论内容
				postData.put("content", commentPreferences.getString("comment", ""));
				// flashCode, memberid and userid come from the last list response. If no list has
				// loaded, res is null and the catch sends 500, which handleMessage reports as an
				// exception.
				postData.put("flashCode", res.getFlashCode());
				postData.put("allowcomment", "1");
				// memberid
				postData.put("memberid", res.getMemberid());
				// userid
				postData.put("userid", res.getUserid());
				// 用户昵称
				String nickname = preferences.getString("NAME", "");
				// Without a stored NAME the comment is posted as "匿名".
				if (nickname.equals("")) {
					nickname = "匿名";
				}
				postData.put("nickname", nickname);
				GlobalVariable.LOG(TAG, postData.toString());
				GetDataFromNetWork getDataFromNetWork = new GetDataFromNetWork();
				ResultRes resultRes = getDataFromNetWork
						.addToComments(postData);

				// 判断评论结果
				if (resultRes.getFlag().equals("033")
						|| resultRes.getFlag().equals("031")
						|| resultRes.getFlag().equals("该博客已经关评论功能")
						|| resultRes.getFlag().equals("032")) {
					// Flags "033", "031", "032" or the closed-comments text send message 101.
					msg = mainHandler.obtainMessage(ADD_COMMENT_FAIL, 0, 0, null);
					mainHandler.sendMessage(msg);
				} else if (resultRes.getFlag().equals("00")
						|| resultRes.getInfo().equals("操作成功")) {
					// Flag "00" or info "操作成功" counts as success. Any other result sends no
					// message at all.
					msg = mainHandler.obtainMessage(ADD_COMMENT_SUCC, 0, 0, null);
					
					// Raised on this worker thread before the success message is sent; the back
					// paths read it on the main thread.
					replyNum = replyNum + 1;
					mainHandler.sendMessage(msg);
				}

			} catch (Exception e) {

				// Any exception, including a null res or null result, becomes message 500.
				msg = mainHandler.obtainMessage(500, 0, 0, null); // 异常
				mainHandler.sendMessage(msg);
			}

		}
	}

	/**
	 * Task 0 is the first load, 1 the next page, 2 a refresh. Only its run() is used, called on
	 * outHandler's thread.
	 */
	class InitThread extends Thread {
		private int task;

		private InitThread(int task) {
			this.task = task;
		}

		@Override
		public void run() {
			Message msg;
			List<BlogArticleInfoBean> tempList = null;
			try {
				// With no network, arg1 is 404 and obj stays null. handleMessage reads obj only
				// when arg1 is 200.
				if (isNetworkAvailable(getApplicationContext())) {
					if (task == 0) {
						tempList = getList();
					}
					if (task == 1) {
						tempList = getMoreList();
					}
					if (task == 2) {
						tempList = getRefreshList();
					}

					// A null result is replaced by an empty ArrayList so handleMessage can call
					// size() without a null check.
					if (tempList == null) {
						msg = mainHandler.obtainMessage(task, 200, 0,
								new ArrayList<BlogArticleInfoBean>()); // 请求服务器成功
						mainHandler.sendMessage(msg);
					} else {
						msg = mainHandler.obtainMessage(task, 200, 0, tempList); // 请求服务器成功
						mainHandler.sendMessage(msg);
					}
				} else {
					msg = mainHandler.obtainMessage(task, 404, 0, tempList); // 网络异常
					mainHandler.sendMessage(msg);
				}

			} catch (Exception e) {
				// Exceptions thrown by getMoreList or getRefreshList arrive here as arg1 500.
				msg = mainHandler.obtainMessage(task, 500, 0, tempList); // 异常
				mainHandler.sendMessage(msg);
			}

		}
	}

	/**
	 * The Looper constructor is the one used here. The no-argument one binds to the creating
	 * thread's looper.
	 */
	class MainHandler extends Handler {
		public MainHandler(Looper looper) {
			super(looper);
		}

		public MainHandler() {
			super();
		}

		List<BlogArticleInfoBean> tempList = null;

		@SuppressLint({ "ResourceAsColor", "InlinedApi" })
		public void handleMessage(Message msg) {
			// Runs for every message, including failures and comment results: load-more turns on
			// and the progress bar is hidden.
			pullDownListView.setPullLoadEnable(true);
			proWaiting.setVisibility(View.GONE);
			switch (msg.what) {
			case 0:

				if (msg.arg1 == 200) {
					// 赋值给评论列表
					tempList = (ArrayList<BlogArticleInfoBean>) msg.obj;
					// An empty first page only changes the footer text; listItem is left as it
					// was.
					if (tempList.size() == 0) {
						pullDownListView.mFooterView.setFootTextView("还没有评论");
					} else {
						listItem.addAll(tempList);
						commentNum.setText("评论数（" + listItem.size() + "）");
					}
					blogger_ListViewCommentsAdapter.notifyDataSetChanged();
				}

				if (msg.arg1 == 500) {
					Toast.makeText(getApplicationContext(),
							getString(R.string.Exception), Toast.LENGTH_SHORT)
							.show();
				}
				if (msg.arg1 == 404) {
					Toast.makeText(getApplicationContext(),
							getString(R.string.NetworkException),
							Toast.LENGTH_SHORT).show();
				}
				break;

			case 1:

				if (msg.arg1 == 200) {
					proWaiting.setVisibility(View.GONE);
					// 赋值给评论列表
					tempList = (List<BlogArticleInfoBean>) msg.obj;
					// An empty next page marks the end with "加载完毕" and adds nothing.
					if (tempList.size() == 0) {
						pullDownListView.mFooterView.setFootTextView("加载完毕");
					} else {
						listItem.addAll(tempList);
						commentNum.setText("评论数（" + listItem.size() + "）");
					}
					blogger_ListViewCommentsAdapter.notifyDataSetChanged();

				}

				if (msg.arg1 == 500) {
					Toast.makeText(getApplicationContext(),
							getString(R.string.Exception), Toast.LENGTH_SHORT)
							.show();
				}
				if (msg.arg1 == 404) {
					Toast.makeText(getApplicationContext(),
							getString(R.string.NetworkException),
							Toast.LENGTH_SHORT).show();
				}

				break;

			case 2:

				if (msg.arg1 == 200) {
					proWaiting.setVisibility(View.GONE);
					// 赋值给评论列表
					tempList = (ArrayList<BlogArticleInfoBean>) msg.obj;
					// Cleared before the size check, so an empty refresh also empties the list
					// shown.
					listItem.clear();
					if (tempList.size() == 0) {
						Toast.makeText(getApplicationContext(), "没有新评论哦", Toast.LENGTH_SHORT).show();
					} else {
						listItem.addAll(tempList);
						commentNum.setText("评论数（" + listItem.size() + "）");
						// Scrolls to the top only when the count is a multiple of 10: 20 items
						// scroll, 15 do not.
						if (listItem.size() % 10 == 0) {
							pullDownListView.setSelection(0);
						}
					}
					pullDownListView.setAdapter(blogger_ListViewCommentsAdapter);
					blogger_ListViewCommentsAdapter.notifyDataSetChanged();
				}

				if (msg.arg1 == 500) {
					Toast.makeText(getApplicationContext(),
							getString(R.string.Exception), Toast.LENGTH_SHORT)
							.show();
				}
				if (msg.arg1 == 404) {
					Toast.makeText(getApplicationContext(),
							getString(R.string.NetworkException),
							Toast.LENGTH_SHORT).show();
				}

				break;

			case ADD_COMMENT_SUCC:
				Toast.makeText(getApplicationContext(), "评论成功", Toast.LENGTH_SHORT)
						.show();
				addCommentText.setText("");
				imm.hideSoftInputFromWindow(
						addCommentText.getWindowToken(), 0);
				// 评论成功后刷新评论列表
				outHandler.post(new InitThread(2));
				break;

			case ADD_COMMENT_FAIL:
				addCommentText.setText("");
				Toast.makeText(getApplicationContext(), "此文章不允许被评论~",
						Toast.LENGTH_SHORT).show();
				break;
			// Only CommentsThread sends what 500; InitThread puts its 500 in arg1 under its task
			// code.
			case 500:
				Toast.makeText(getApplicationContext(),
						getString(R.string.Exception), Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}

	}

}
