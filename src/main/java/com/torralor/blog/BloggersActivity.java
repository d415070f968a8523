/*
 * Shows a paged list of bloggers for one of four categories, lets the user switch category or
 * search by name, and leaves out bloggers the local database already holds as subscriptions.
 * onCreate wires views and listeners, then showView sends the first getDatas request. Pull-down
 * (onRefresh) reloads page 1 and replaces the list, and pull-up (onLoadMore) fetches the next page
 * and appends it. Requests run in AsyncTasks whose onPostExecute parses JSON into the shared
 * bloggerInfos list the adapter was built on, and search replies reach the screen through the
 * handler's messages. The fields num, page and REQUESTTYPE hold the paging and category state that
 * every request reads.
 */
package com.torralor.blog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.Time;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torralor.blog.adapter.BloggersAdapter;
import com.torralor.blog.bean.BloggerInfoBean;
import com.torralor.blog.custom.listview.SildingFinishLayout;
import com.torralor.blog.custom.listview.XListView;
import com.torralor.blog.db.DatabaseImpl;
import com.torralor.blog.network.HttpUtil;
import com.torralor.blog.util.GlobalVariable;
import com.torralor.blog.util.MyApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for the list's pull events, clicks, focus changes, row taps and the
 * category radio group, so each of those callbacks is a method here.
 */
public class BloggersActivity extends Activity implements
		XListView.IXListViewListener, View.OnClickListener, View.OnFocusChangeListener,
		AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener {
	public static final String TAG = "BloggersActivity";
	private ImageButton btnReturn;
	private EditText editSearch;
	private ProgressBar proWaiting;
	private XListView lvBloggers;
	private BloggersAdapter bloggersAdapter;
	/**
	 * The list the adapter shows: parseJsonForBloggers appends into it, testFromDB prunes it, and
	 * the category and search paths clear it before new data arrives.
	 */
	private ArrayList<BloggerInfoBean> bloggerInfos;
	private SharedPreferences preferences;
	private Handler mHandler;
	/**
	 * Page size and page number for getDatas; onRefresh and the category handlers reset page to 1,
	 * and onLoadMore advances it by one.
	 */
	private int num, page;
	private Button btnSearch;
	private SildingFinishLayout mSildingFinishLayout;


	/**
	 * True while the category panel linear is hidden; the setVisibility button shows or hides the
	 * panel and flips this, and picking a category hides the panel and sets it back to true.
	 */
	private boolean flag = true;
	private RelativeLayout layoutBloggers, layoutSearch, layoutTitle;
	private LinearLayout linear;// 分类推荐的布局
	private Button setVisibility_Btn;
	private RadioGroup group;

	private View view0, view1, view2;

	private RadioButton radio0, radio1, radio2, radio3;

	private DatabaseImpl databaseImpl;

	/**
	 * Category sent as the request's type parameter; it comes from the starting intent and is then
	 * set to 1 to 4 by the radio buttons.
	 */
	private int REQUESTTYPE = 1;
	private TextView textRecommondBlog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bloggers);
		MyApplication.getInstance().addActivity(this);
		// Used to look up subscriptions by blogger name, both while parsing and in testFromDB.
		databaseImpl = new DatabaseImpl(getApplicationContext(), null, null, 0);
		bloggerInfos = new ArrayList<BloggerInfoBean>();
		// Without the extra the type is 0, which matches no case of the title switch in findView
		// and is sent to the server as type=0.
		REQUESTTYPE = getIntent().getIntExtra("REQUESTTYPE",0);
		// type 1 名家看市 2 高手看盘 3 黄金白银 4 股市精髓
		findView();
		// Order matters here: findView builds the views and the adapter that registerListener and
		// setAdapter use, and showView comes last because its request fills the adapter's list.
		registerListener();
		lvBloggers.setAdapter(bloggersAdapter);
		showView();
	}
	
	@Override
    public void onPause() {
        super.onPause();
        // Pairs with the MobclickAgent.onResume call at the end of onResume.
        MobclickAgent.onPause(this);
    }

	@Override
	protected void onDestroy() {
		if(bloggersAdapter != null){
			bloggersAdapter.recycle();
		}
		super.onDestroy();
	}

	// 找控件
	private void findView() {
		// Runs once from onCreate; besides looking up views, it sets the starting page state,
		// builds the adapter on bloggerInfos and sets the title from REQUESTTYPE.
		btnReturn = (ImageButton) findViewById(R.id.btn_return);

		editSearch = (EditText) findViewById(R.id.edit_search);
		// 给editSearch注册监听器
		editSearch.setOnKeyListener(new View.OnKeyListener() {

			// Enter acts like the search button, and only on key down: the keyboard is hidden, an
			// empty box reloads the category list through onRefresh, and any other text is
			// searched by name. Returning true consumes the key. The listener reads proWaiting,
			// which is assigned later in findView; this works because keys arrive only after
			// findView has returned.
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean handled = false;
				if ((keyCode == KeyEvent.KEYCODE_ENTER)
						&& (event.getAction() == KeyEvent.ACTION_DOWN)) {

					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					proWaiting.setVisibility(View.VISIBLE);
					// 联网获取数据
					if (editSearch.getText().toString().equals("")) {
						onRefresh();
					} else {
						getSearchData(editSearch.getText().toString());
					}
					handled = true;
				}
				return handled;
			}

		});

		// 初始化variable
		num = 10;
		page = 1;

		proWaiting = (ProgressBar) findViewById(R.id.pro_waiting);
		lvBloggers = (XListView) findViewById(R.id.xListView_bloggers);
		lvBloggers.setDivider(null);
		lvBloggers.setDividerHeight(0);
		// Built on bloggerInfos, the list every load path fills; the handler passes it to
		// changeData again after a search.
		bloggersAdapter = new BloggersAdapter(this, bloggerInfos, lvBloggers);
		preferences = getSharedPreferences("TorralorBlog", MODE_PRIVATE);
	
		mHandler = new Handler();
		btnSearch = (Button) findViewById(R.id.btn_search);
		layoutSearch = (RelativeLayout) findViewById(R.id.layout_search);
		layoutTitle = (RelativeLayout) findViewById(R.id.layout_title);
		textRecommondBlog = (TextView) findViewById(R.id.text_recommond_blog);
		// Sets the title for the starting category; any other value, such as 0 when the intent has
		// no extra, leaves the layout's own title text.
		switch (REQUESTTYPE) {
		case 1:
			textRecommondBlog.setText("名家看市");
			break;
		case 2:
			textRecommondBlog.setText("高手看盘");
			break;
		case 3:
			textRecommondBlog.setText("黄金白银");
			break;
		case 4:
			textRecommondBlog.setText("股市精髓");
			break;
		default:
			break;
		}

		// Pull-up stays off until getDatas receives a page that brings the list to 10 or more
		// rows.
		lvBloggers.setPullLoadEnable(false);

		layoutBloggers = (RelativeLayout) findViewById(R.id.RelativeLayout_Blog_Bg);
		linear = (LinearLayout) findViewById(R.id.layout_fenlei);
		setVisibility_Btn = (Button) findViewById(R.id.setVisibility);

		group = (RadioGroup) findViewById(R.id.radioGroup1);

		radio0 = (RadioButton) findViewById(R.id.radio0);
		radio1 = (RadioButton) findViewById(R.id.radio1);
		radio2 = (RadioButton) findViewById(R.id.radio2);
		radio3 = (RadioButton) findViewById(R.id.radio3);

		view0 = findViewById(R.id.view0);
		view1 = findViewById(R.id.view1);
		view2 = findViewById(R.id.view2);

		mSildingFinishLayout = (SildingFinishLayout) findViewById(R.id.sildingFinishLayout);  
		// Swiping the layout away finishes the activity with the same left-to-right animation as
		// the back key.
		mSildingFinishLayout.setOnSildingFinishListener(new SildingFinishLayout.OnSildingFinishListener() {  
	  
			@Override  
			public void onSildingFinish() {  
				finish();
				overridePendingTransition(R.anim.in_lefttoright, R.anim.out_lefttoright);
			}  
		});
		mSildingFinishLayout.setTouchView(lvBloggers);
	}

	/**
	 * Drops every blogger whose name is stored as a subscription. It runs in onResume and after
	 * each load, so subscriptions stored since the last load are removed as well.
	 */
	private void testFromDB() {

		for (int i = 0 ; i < bloggerInfos.size() ; i ++){
		
			BloggerInfoBean bloggerInfoBean = bloggerInfos.get(i);
			BloggerInfoBean subscriptionByName = databaseImpl.getSubscriptionByName(bloggerInfoBean.getBloggerName());
			if(subscriptionByName != null){
				bloggerInfos.remove(i);
				// Steps back after a removal because the next item slides into index i. For
				// example, with [A, B, C] and A subscribed, A is removed, i goes to -1 and then 0,
				// so B is checked next.
				i--;
			}
		}

		bloggersAdapter.notifyDataSetChanged();

	}

	// 注册监听器
	private void registerListener() {
		setVisibility_Btn.setOnClickListener(this);

		btnReturn.setOnClickListener(this);
		editSearch.setOnFocusChangeListener(this);
		editSearch.addTextChangedListener(new MyTextWatcherListener());
		lvBloggers.setOnItemClickListener(this);
		btnSearch.setOnClickListener(this);
		
		// During a fling the adapter is told the list is busy; in any other scroll state it is
		// told it is not, and each state change redraws the rows.
		lvBloggers.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case SCROLL_STATE_TOUCH_SCROLL:
					bloggersAdapter.setFlagBusy(false);
					break;
				case SCROLL_STATE_IDLE:
					bloggersAdapter.setFlagBusy(false);
					break;
				case SCROLL_STATE_FLING:
					bloggersAdapter.setFlagBusy(true);
					break;
				default:
					break;
				}
				bloggersAdapter.notifyDataSetChanged();
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}

		});

		group.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Every category button runs the same reset with its own type and title: page 1 of 10, an
		// emptied list redrawn at once so the old rows vanish while the request is in flight, a
		// new request through showView, and the category panel hidden with flag set back to match.
		switch (checkedId) {

		case R.id.radio0:
			// The type is set first: emptying the box also fires onTextChanged in
			// MyTextWatcherListener, which starts a refresh of that type on its own.
			REQUESTTYPE = 1;
			if(!editSearch.getText().toString().equals("")){
				editSearch.setText("");
			}
			page = 1;
			num = 10;
			bloggerInfos.clear();
			bloggersAdapter.notifyDataSetChanged();
			showView();
			linear.setVisibility(View.GONE);
			flag = true;
			textRecommondBlog.setText("名家看市");
			break;
		case R.id.radio1:
			REQUESTTYPE = 2;
			if(!editSearch.getText().toString().equals("")){
				editSearch.setText("");
			}
			page = 1;
			num = 10;
			bloggerInfos.clear();
			bloggersAdapter.notifyDataSetChanged();
			showView();
			linear.setVisibility(View.GONE);
			flag = true;
			textRecommondBlog.setText("高手看盘");
			break;
		case R.id.radio2:
			REQUESTTYPE = 3;
			if(!editSearch.getText().toString().equals("")){
				editSearch.setText("");
			}
			page = 1;
			num = 10;
			bloggerInfos.clear();
			bloggersAdapter.notifyDataSetChanged();
			showView();
			linear.setVisibility(View.GONE);
			flag = true;
			textRecommondBlog.setText("黄金白银");
			break;
		case R.id.radio3:
			REQUESTTYPE = 4;
			if(!editSearch.getText().toString().equals("")){
				editSearch.setText("");
			}
			page = 1;
			num = 10;
			bloggerInfos.clear();
			bloggersAdapter.notifyDataSetChanged();
			showView();
			linear.setVisibility(View.GONE);
			flag = true;
			textRecommondBlog.setText("股市精髓");
			break;
		default:
			break;
		}
	}

	/**
	 * Watches the search box so that erasing its text, by hand or through setText(""), brings back
	 * the category list through onRefresh.
	 */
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
			// Only an empty box triggers a load; typed text does nothing until Enter or the search
			// button.
			if (editSearch.getText().toString().equals("")) {
				proWaiting.setVisibility(View.VISIBLE);
				onRefresh();
			}
		}
	}

	/**
	 * Searches bloggers by name, always asking for the first page of 10, and shows only the
	 * results, because the list is cleared when the reply arrives, whatever the reply holds.
	 */
	private void getSearchData(final String name) {
		proWaiting.setVisibility(View.VISIBLE);
		AsyncTask<String, Void, String> asyncTask = new AsyncTask<String, Void, String>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				proWaiting.setVisibility(View.VISIBLE);
			}
			
			@Override
			protected String doInBackground(String... params) {
				// The name is sent as a query value (UTF-8), so a space, "&" or "+" in it stays
				// part of the name.
				String url = "http://api.blog.example/index.php/blogmbhapi/blogsquare"
						+ "?"
						+ "page=1&num=10&name=" + Uri.encode(name);
				String result = null;
				try {
					// Any exception from the request is dropped, which leaves result null, so
					// onPostExecute shows the no-data toast.
					result = HttpUtil.connectToServer(BloggersActivity.this, url);
				} catch (Exception e) {
				}
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				bloggerInfos.clear();
				bloggersAdapter.notifyDataSetChanged();
				if (result == null) {
					Toast.makeText(BloggersActivity.this, "没有获取到数据", Toast.LENGTH_SHORT)
							.show();
					proWaiting.setVisibility(View.GONE);
					lvBloggers.stopLoadMore();
					lvBloggers.stopRefresh();
				} else {
					try {
						JSONObject jsonObject = new JSONObject(result);
						// A reply without a flag ends here, with the list left empty.
						if(!jsonObject.isNull("flag")){
							String flag = jsonObject.getString("flag");
							// Only flag "00" carries a Record array of bloggers.
							if (flag.equals("00")) {
								final JSONArray jsonArray = jsonObject.getJSONArray("Record");
								int length = jsonArray.length();

								// 判断jsonArray的长度
								if (length != 0) {
									// Parsing runs on the main thread, as every other change of the
									// list the adapter shows, and hands the list to the handler as
									// message 4.
									handler.post(new Runnable(){
										@Override
										public void run() {
											ArrayList<BloggerInfoBean> bloggers = parseJsonForBloggers(jsonArray);
											Message message = Message.obtain();
											message.what = 4;
											message.obj = bloggers;
											handler.sendMessage(message);
										}
									});

								} else {
									// Flag "00" with an empty Record array becomes message 5: the
									// no-data toast is shown and the list stays empty.
									Message message = Message.obtain();
									message.what = 5;
									handler.sendMessage(message);
								}
							}else if(flag.equals("01") || flag.equals("02")){
								// Flags "01" and "02" both map to message 7, the no-match toast;
								// "03" below sends message 7 as well.
								Message message = Message.obtain();
								message.what = 7;
								handler.sendMessage(message);
							}else if(flag.equals("03")){

								ArrayList<BloggerInfoBean> bloggerInfos = new ArrayList<BloggerInfoBean>();
								Message message = Message.obtain();
								message.what = 7;
								message.obj = bloggerInfos;
								handler.sendMessage(message);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						proWaiting.setVisibility(View.GONE);
						lvBloggers.stopLoadMore();
						lvBloggers.stopRefresh();
					}
				}

			}

		};
		asyncTask.execute();

	}

	/**
	 * Starts the first load for the current category with type 0, so the reply replaces the list.
	 * It then registers this activity for pull events and colours the views for night or day mode
	 * according to GlobalVariable.isNight.
	 */
	private void showView() {
		proWaiting.setVisibility(View.VISIBLE);
		getDatas(num, page, 0, REQUESTTYPE);
		lvBloggers.setRefreshTime("未更新");
		// 设置下拉刷新监听器 onRefresh中重置num page状态
		lvBloggers.setXListViewListener(this);
		// These colours apply again each time a category is picked, while onResume applies a set
		// that differs in a few views; whichever ran last decides what is shown.
		if (GlobalVariable.isNight) {
			btnReturn.setBackgroundResource(R.drawable.iconback);
			layoutTitle.setBackgroundColor(0xFF2B2C30);
			textRecommondBlog.setTextColor(0xFF888888);
			layoutSearch.setBackgroundColor(0xFF2B2C30);
			btnSearch.setBackgroundColor(0xFF2B2C30);
			btnSearch.setTextColor(Color.WHITE);
			lvBloggers.setBackgroundColor(0xFF2B2C30);
			lvBloggers.setDivider(getResources().getDrawable(
					R.drawable.linespacing_night));
			view0.setBackgroundColor(getResources().getColor(
					R.color.fenlei_line_night));
			view1.setBackgroundColor(getResources().getColor(
					R.color.fenlei_line_night));
			view2.setBackgroundColor(getResources().getColor(
					R.color.fenlei_line_night));
			radio0.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.fenlei_btn_night_d));
			radio1.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.fenlei_btn_night_d));
			radio2.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.fenlei_btn_night_d));
			radio3.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.fenlei_btn_night_d));
		} else {
			layoutTitle.setBackgroundColor(getResources().getColor(
					R.color.title_background));
			textRecommondBlog.setTextColor(Color.WHITE);
			layoutSearch.setBackgroundColor(0x00);
			btnSearch.setTextColor(getResources().getColor(
					R.color.text_is_read));
			lvBloggers.setBackgroundColor(Color.WHITE);
			lvBloggers.setDivider(getResources().getDrawable(
					R.drawable.horizontal_line));
			view0.setBackgroundColor(getResources().getColor(R.color.line_bg));
			view1.setBackgroundColor(getResources().getColor(R.color.line_bg));
			view2.setBackgroundColor(getResources().getColor(R.color.line_bg));
			radio0.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.fenlei_btn_normal_d));
			radio1.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.fenlei_btn_normal_d));
			radio2.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.fenlei_btn_normal_d));
			radio3.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.fenlei_btn_normal_d));
		}
	}

	/**
	 * Reapplies the night or day colours on every return, then removes any newly stored
	 * subscriptions through testFromDB.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (GlobalVariable.isNight) {
			layoutTitle.setBackgroundColor(getResources().getColor(
					R.color.text_title_bg));
			textRecommondBlog.setTextColor(Color.WHITE);
			layoutSearch.setBackgroundColor(getResources().getColor(
					R.color.text_title_bg));
			btnSearch.setBackgroundColor(getResources().getColor(
					R.color.text_title_bg));
			btnSearch.setTextColor(getResources().getColor(
					R.color.text_is_read));
			lvBloggers.setBackgroundColor(0xFF2B2C30);
			lvBloggers.setDivider(getResources().getDrawable(
					R.drawable.linespacing_night));
			view0.setBackgroundColor(getResources().getColor(
					R.color.fenlei_line_night));
			view1.setBackgroundColor(getResources().getColor(
					R.color.fenlei_line_night));
			view2.setBackgroundColor(getResources().getColor(
					R.color.fenlei_line_night));
			radio0.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.fenlei_btn_night_d));
			radio1.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.fenlei_btn_night_d));
			radio2.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.fenlei_btn_night_d));
			radio3.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.fenlei_btn_night_d));
		} else {
			layoutTitle.setBackgroundColor(getResources().getColor(
					R.color.title_background));
			textRecommondBlog.setTextColor(Color.WHITE);
			layoutSearch.setBackgroundColor(0x00);
			btnSearch.setTextColor(getResources().getColor(
					R.color.text_is_read));
			lvBloggers.setBackgroundColor(Color.WHITE);
			lvBloggers.setDivider(getResources().getDrawable(
					R.drawable.horizontal_line));
			view0.setBackgroundColor(getResources().getColor(R.color.line_bg));
			view1.setBackgroundColor(getResources().getColor(R.color.line_bg));
			view2.setBackgroundColor(getResources().getColor(R.color.line_bg));
			radio0.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.fenlei_btn_normal_d));
			radio1.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.fenlei_btn_normal_d));
			radio2.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.fenlei_btn_normal_d));
			radio3.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.fenlei_btn_normal_d));
		}
				MobclickAgent.onResume(this);	
				testFromDB();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Finishes without the slide animation that the back key and the swipe use.
		case R.id.btn_return:
			finish();
			break;
		// Shows the category panel when flag is true and hides it otherwise, then flips flag.
		case R.id.setVisibility:
			if (flag) {
				linear.setVisibility(View.VISIBLE);
			} else {
				linear.setVisibility(View.GONE);
			}
			flag = !flag;
			break;
		// Same steps as Enter in the search box: hide the keyboard, then either reload the
		// category list or search for the typed name.
		case R.id.btn_search:
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			proWaiting.setVisibility(View.VISIBLE);
			// 联网获取数据
			if (editSearch.getText().toString().equals("")) {
				onRefresh();
			} else {
				getSearchData(editSearch.getText().toString());
			}
			break;
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Gaining focus sets a 10 px left padding and zeroes the other three sides; losing focus
		// leaves the padding as it is.
		if (hasFocus) {
			editSearch.setPadding(10, 0, 0, 0);
		}
	}

	// *****************联网获取博主数据***********************
	/**
	 * 如果返回值为null，或者没有获取到数据 就将进度条隐藏，并且停止刷新
	 * 
	 * @param num
	 * @param page
	 * @param type
	 *            type为0时,请求来的数据清除原来的Adapter中的数据，在刷新adapter 如果type为1时，将请求来的数据直接添加到
	 *            adapter集合末尾
	 * @param requestType
	 *            博主分类
	 */
	private void getDatas(final int num, final int page, final int type ,final int requestType) {
		// The reply is read on the main thread in onPostExecute, which changes bloggerInfos
		// directly instead of going through the handler.
		AsyncTask<String, Void, String> asyncTask = new AsyncTask<String, Void, String>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(String... params) {
				// For example, onLoadMore after a first load in the first category gives
				// page=2&num=10&type=1.
				String url = "http://api.blog.example/index.php/blogmbhapi/blogsquare"
						+ "?"
						+ "page=" + page + "&num=" + num + "&type=" + requestType;
				
				GlobalVariable.LOG(TAG, url);
				return HttpUtil.connectToServer(BloggersActivity.this, url);
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// A null result, from a failed request, turns pull-up off and stops both pull
				// indicators.
				if (result == null) {

					lvBloggers.setPullLoadEnable(false);
					Toast.makeText(getApplicationContext(), "当前网络不稳定,请检查您的网络或稍后再试", Toast.LENGTH_SHORT).show();
					proWaiting.setVisibility(View.GONE);
					lvBloggers.stopLoadMore();
					lvBloggers.stopRefresh();
				} else {
					try {
						JSONObject jsonObject = new JSONObject(result);
						if(!jsonObject.isNull("flag")){
							String flag = jsonObject.getString("flag");
							if (flag.equals("00")) {
								JSONArray jsonArray = jsonObject.getJSONArray("Record");
								int length = jsonArray.length();

								// 判断jsonArray的长度
								if (length != 0) {
									// For type 0, a refresh or a category load, the old rows are
									// removed only now that the new page holds rows; for type 1
									// they stay and the page is appended.
									if(type == 0 && bloggerInfos != null){
										bloggerInfos.clear();
									}
									// Returns bloggerInfos itself, so bloggers is the whole shown
									// list, not just this page, with subscribed bloggers already
									// left out.
									ArrayList<BloggerInfoBean> bloggers = parseJsonForBloggers(jsonArray);

									// The check counts the whole list. For example, if page 1
									// yields 6 unsubscribed bloggers, 6 < 10, so page 2 is fetched
									// at once with type 1 and appended; once the list holds 10 or
									// more, pull-up is enabled and the chain stops. The spinner
									// stays up across the chained requests.
									if (bloggers.size() < 10) {
										// 自动加载下一页数据
										testFromDB();
										bloggersAdapter.notifyDataSetChanged();
										onLoadMore();
									} else {
										lvBloggers.setPullLoadEnable(true);
										testFromDB();
										bloggersAdapter.notifyDataSetChanged();
										proWaiting.setVisibility(View.GONE);
										// onLoad stops both indicators and records the refresh
										// time.
										onLoad();
									}
								} else {
									// An empty page ends paging, so pull-up is switched off;
									// pull-down stays on, as the toast tells the user to pull.
									lvBloggers.setPullLoadEnable(false);
									lvBloggers.setPullRefreshEnable(true);
									lvBloggers.stopLoadMore();
									lvBloggers.stopRefresh();

									Toast.makeText(getApplicationContext(), "没有更多数据了，下拉刷新重新获取", Toast.LENGTH_SHORT).show();
									proWaiting.setVisibility(View.GONE);
								}
							} else if (flag.equals("01") || flag.equals("02") || flag.equals("03")) {
								// Flags "01" to "03" show the server's info text, and the list
								// keeps its rows.
								lvBloggers.stopLoadMore();
								lvBloggers.stopRefresh();
								Toast.makeText(BloggersActivity.this, jsonObject.optString("info"), Toast.LENGTH_SHORT).show();
								proWaiting.setVisibility(View.GONE);
							}
						}
					} catch (JSONException e) {
						// A malformed body is handled like an empty page: pull-up is switched off,
						// pull-down stays on and the spinner is hidden.
						lvBloggers.setPullLoadEnable(false);
						lvBloggers.setPullRefreshEnable(true);
						lvBloggers.stopLoadMore();
						lvBloggers.stopRefresh();

						Toast.makeText(getApplicationContext(), "服务器数据解析异常，下拉刷新重新获取", Toast.LENGTH_SHORT).show();
						proWaiting.setVisibility(View.GONE);
						e.printStackTrace();
					}
				}

			}

		};
		asyncTask.execute();
	}

	// ************解析Json，返回解析后的数据集合******************
	/**
	 * 解析当前页面的数据，未订阅的博主加入bloggerInfos
	 * 
	 * @param currentPageJArray
	 * @return bloggerInfos；某项解析失败时，它及其后的博主不加入
	 */
	private ArrayList<BloggerInfoBean> parseJsonForBloggers(
			JSONArray currentPageJArray) {

		int length = currentPageJArray.length();
		try {
			for (int i = 0; i < length; i++) {
				BloggerInfoBean bloggerInfoBean = new BloggerInfoBean();
				JSONObject itemObject = currentPageJArray.getJSONObject(i);
				// UserID and DomainName are required, and getString throws when either is missing,
				// ending the parse; the rows added before it are returned. The other fields fall
				// back to "".
				String bloggerID = itemObject.getString("UserID");
				String bloggerName = itemObject.optString("BlogName");
				String bloggerDomainName = itemObject.getString("DomainName");
				String bloggerHeadPath = itemObject.optString("head");
				String memberID = itemObject.optString("MemberID");
				// optString gives "" for a missing head, so a missing head and an empty one both
				// get the fixed default image path.
				if(bloggerHeadPath.equals("")){
					bloggerHeadPath = "http://head.img.example/07/db/6390400/head.6390400.48";
				}
				String count = itemObject.optString("Count");
				bloggerInfoBean.setBloggerID(bloggerID);
				bloggerInfoBean.setBloggerName(bloggerName);
				bloggerInfoBean.setBloggerDomainName(bloggerDomainName);
				bloggerInfoBean.setBloggerHeadPath(bloggerHeadPath);
				bloggerInfoBean.setCount(count);
				bloggerInfoBean.setMemberID(memberID);

				// 已订阅的博主不加入列表
				new DatabaseImpl(this, null, null, 0);
				// Subscriptions are matched by blog name only, so any blogger whose name matches a
				// stored subscription is left out.
				BloggerInfoBean subscriptionByName = databaseImpl.getSubscriptionByName(bloggerName);
				if(subscriptionByName == null){
					// Rows go straight into the activity's list, which the adapter was built on.
					bloggerInfos.add(bloggerInfoBean);
				}
	
							
			}
			return bloggerInfos;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bloggerInfos;
	}

	/**
	 * 停止刷新和加载更多，并且设置刷新时间
	 */
	private void onLoad() {
		// Stops both indicators, then passes the current local time, formatted as yyyy/MM/dd
		// HH:mm:ss, to setRefreshTime.
		lvBloggers.stopRefresh();
		lvBloggers.stopLoadMore();
		Time time = new Time();
		time.setToNow();
		String year = time.year + "";
		String month = null;
		// Time.month counts from 0, so one is added. Each field except the year is zero-padded to
		// two digits; for example, March 5 at 7:04:09 gives 03, 05, 07, 04 and 09.
		if (time.month + 1 < 10) {
			month = "0" + (time.month + 1);
		} else {
			month = (time.month + 1) + "";
		}
		String monthDay = null;
		if (time.monthDay < 10) {
			monthDay = "0" + (time.monthDay);
		} else {
			monthDay = time.monthDay + "";
		}
		String hour = null;
		if (time.hour < 10) {
			hour = "0" + time.hour;
		} else {
			hour = time.hour + "";
		}
		String minute = null;
		if (time.minute < 10) {
			minute = "0" + time.minute;
		} else {
			minute = time.minute + "";
		}
		String second = null;
		if (time.second < 10) {
			second = "0" + time.second;
		} else {
			second = time.second + "";
		}

		String refreshTime = year + "/" + month + "/" + monthDay + " " + hour + ":"
				+ minute + ":" + second;
		lvBloggers.setRefreshTime(refreshTime);
	}

	@Override
	public void onRefresh() {
		// Goes back to the first page with type 0, so the reply replaces the list instead of
		// adding to it.
		num = 10;
		page = 1;
		getDatas(num, page, 0, REQUESTTYPE);
	}

	@Override
	public void onLoadMore() {
		num = 10;
		// page advances before the request, so after a refresh the first call asks for page 2,
		// with type 1 to append.
		page++;
		getDatas(num, page, 1, REQUESTTYPE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// List positions are offset by one: position 0 does nothing, and position n opens
		// bloggerInfos index n - 1, passing on its name, domain name, ID and member ID.
		if (position >= 1) {
			Intent intent = new Intent();
			intent.setClass(this, PersonalBlogsActivity.class);
			intent.putExtra("bloggerName",bloggerInfos.get(position - 1).getBloggerName());
			intent.putExtra("bloggerDomainName", bloggerInfos.get(position - 1).getBloggerDomainName());
			intent.putExtra("bloggerId", bloggerInfos.get(position - 1).getBloggerID());
			intent.putExtra("MemberID", bloggerInfos.get(position - 1).getMemberID());
			startActivity(intent);
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back plays the left-to-right animation and finishes; the method returns false for every
		// key without calling the superclass.
		if(keyCode == android.view.KeyEvent.KEYCODE_BACK){  
			overridePendingTransition(R.anim.in_lefttoright, R.anim.out_lefttoright);
			finish();
		}
		return false;
	}
	
	/**
	 * Runs on the main thread and hides the spinner first for every message. Search results arrive
	 * here as message 4 with the list, message 5 for an empty reply and message 7 for no match.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			proWaiting.setVisibility(View.GONE);
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				lvBloggers.setPullLoadEnable(true);
				bloggersAdapter.notifyDataSetChanged();
				break;
			case 1:
				lvBloggers.setPullLoadEnable(false);
				lvBloggers.stopLoadMore();
				lvBloggers.stopRefresh();
				Toast.makeText(getApplicationContext(), "当前网络不稳定,请检查您的网络或稍后再试", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				lvBloggers.setPullLoadEnable(false);
				lvBloggers.stopLoadMore();
				lvBloggers.stopRefresh();
				Toast.makeText(getApplicationContext(), "没有更多数据了，下拉刷新重新获取", Toast.LENGTH_SHORT).show();
				break;
			case 3:
				lvBloggers.setPullLoadEnable(false);
				Toast.makeText(getApplicationContext(), "服务器数据解析异常，下拉刷新重新获取", Toast.LENGTH_SHORT).show();
				break;
			case 4:
				lvBloggers.setPullLoadEnable(false);
				lvBloggers.stopLoadMore();
				lvBloggers.stopRefresh();
				lvBloggers.setPullRefreshEnable(false);
				// msg.obj is the list parseJsonForBloggers returned, which is bloggerInfos itself,
				// so the field keeps pointing at the same list; both pull directions are switched
				// off while search results are shown.
				bloggerInfos = (ArrayList<BloggerInfoBean>) msg.obj;
				testFromDB();
				bloggersAdapter.changeData(bloggerInfos);
				bloggersAdapter.notifyDataSetChanged();
				break;
			// Empty search reply: the list, already cleared in onPostExecute, is redrawn empty.
			case 5:
				lvBloggers.setPullLoadEnable(false);
				lvBloggers.stopLoadMore();
				lvBloggers.stopRefresh();
				bloggersAdapter.notifyDataSetChanged();
				Toast.makeText(BloggersActivity.this, "没有获取到数据，下拉刷新重新获取", Toast.LENGTH_SHORT).show();
				break;
			// Picks its toast by whether any rows remain in bloggerInfos.
			case 6:
				lvBloggers.setPullLoadEnable(false);
				lvBloggers.stopLoadMore();
				lvBloggers.stopRefresh();

				bloggersAdapter.notifyDataSetChanged();
				lvBloggers.setVisibility(View.VISIBLE);
				String infoString = "";
				if (bloggerInfos.size() == 0) {
					infoString = "已无更多数据！";
					lvBloggers.stopLoadMore();
					lvBloggers.stopRefresh();
					Toast.makeText(BloggersActivity.this, infoString, Toast.LENGTH_SHORT).show();
				} else {
					lvBloggers.stopLoadMore();
					lvBloggers.stopRefresh();
					lvBloggers.setPullLoadEnable(false);
					infoString = "数据已全部加载完成";
					Toast.makeText(BloggersActivity.this, infoString, Toast.LENGTH_SHORT).show();
				}
				break;
			// Sent for search replies "01" to "03"; the list is cleared and given back to the
			// adapter, so an old result never stays visible.
			case 7:
				lvBloggers.setPullLoadEnable(false);
				bloggerInfos.clear();
				bloggersAdapter.changeData(bloggerInfos);
				bloggersAdapter.notifyDataSetChanged();
				Toast.makeText(BloggersActivity.this, "无符合条件的博主", Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};
}
