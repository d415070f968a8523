/*
 * Shows the user's saved favourite articles from the local database and opens one when it is
 * tapped. Each onResume starts a MeThread, which reads the list and builds the adapter off the
 * main thread. It then posts one message to a MeHandler bound to the main looper. That handler
 * attaches the adapter, fills the shared intent through initListView, and shows either the list or
 * an empty-list prompt. listItem, the adapter and intent are shared by these steps, so
 * startToArticle relies on a load having finished before any row can be tapped.
 */
package com.torralor.blog;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torralor.blog.adapter.Blogger_ListViewFavouriteAdapter;
import com.torralor.blog.custom.listview.SildingFinishLayout;
import com.torralor.blog.db.Database;
import com.torralor.blog.db.DatabaseImpl;
import com.torralor.blog.util.GlobalVariable;
import com.torralor.blog.util.Utils;

import java.net.SocketException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 收藏列表页面
 */
public class BlogFavouriteActivity extends BaseActivity {

	/**
	 * MeThread always posts with this what, and the handler only handles this value.
	 */
	private static final int MSG_NOTIFYDATASETCHANGED_LISTVIEW = 1;
	/**
	 * Built on the loader thread by getFavoriteList and attached to mListView on the main thread
	 * by MeHandler; a new one replaces it on every resume.
	 */
	Blogger_ListViewFavouriteAdapter blogger_ListViewFavouriteAdapter = null;
	/**
	 * One Intent is reused for every article opened from this screen: initListView puts the
	 * list-wide extras in it, and startToArticle adds the per-row ones, overwriting the same keys
	 * on each tap.
	 */
	public Intent intent = new Intent();
	/**
	 * These four buffers hold comma-joined columns of listItem, rebuilt by initListView, with a
	 * comma after each value, so two rows with ids 11 and 12 give "11,12,".
	 */
	private StringBuffer BlogIdS = new StringBuffer();
	private StringBuffer bloggerDomainNameS = new StringBuffer();
	private StringBuffer bloggerNameS = new StringBuffer();
	private StringBuffer blogPublishTime = new StringBuffer();
	private static final String TAG = "BlogFavouriteActivity";
	LinearLayout Layout_Favourite;
	RelativeLayout TitleBar_Layout;
	TextView mPromptMessage;
	/**
	 * Rows read from the database, keyed here by ITEM_ARTICLEID, ITEM_DOMAINNAME, ITEM_AUTHOR,
	 * ITEM_DATE and ITEM_COMMENTCOUNT; stays null until getFavoriteList first assigns it.
	 */
	ArrayList<HashMap<String, Object>> listItem;
	ListView mListView;
	Button mTitleBar_BtnLeft, mTitleBar_BtnRight;
	TextView mTitleBar_Title;
	SildingFinishLayout mSildingFinishLayout;
	private ProgressBar progressBar;

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	
	@Override
	protected void onResume() {
		// Reloads on every resume, not only on create, so the list matches the database each time
		// the screen comes back to the front.
		MeThread mt = new MeThread();
		mt.start();
		// Theme colors are reapplied here as well, so a change to GlobalVariable.isNight made
		// while this screen was hidden shows on return.
		if (GlobalVariable.isNight){
			Layout_Favourite.setBackgroundColor(getResources().getColor(R.color.bodybg_night));
			TitleBar_Layout.setBackgroundColor(getResources().getColor(R.color.topbar_night));
			mTitleBar_BtnLeft.setBackgroundResource(R.drawable.iconback);
			mTitleBar_Title.setTextColor(getResources().getColor(R.color.font_night));
		} else {
			Layout_Favourite.setBackgroundColor(getResources().getColor(R.color.white));
			TitleBar_Layout.setBackgroundColor(getResources().getColor(R.color.title_background));
			mTitleBar_BtnLeft.setBackgroundResource(R.drawable.iconback);
			mTitleBar_Title.setTextColor(getResources().getColor(R.color.white));
		}
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favourite);
		Layout_Favourite = (LinearLayout) findViewById(R.id.Layout_Favourite);
		TitleBar_Layout = (RelativeLayout) findViewById(R.id.TitleBar_Layout);
		mTitleBar_Title = (TextView) findViewById(R.id.TitleBar_Title);
		mTitleBar_Title.setText(getString(R.string.center_store));
		mTitleBar_BtnLeft = (Button) findViewById(R.id.TitleBar_Left);
		mTitleBar_BtnLeft.setBackgroundResource(R.drawable.iconback);
		mTitleBar_BtnLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Hands the launching intent back with RESULT_CANCELED, then plays the
				// left-to-right slide as the screen closes.
				Intent i = BlogFavouriteActivity.this.getIntent();
				BlogFavouriteActivity.this.setResult(RESULT_CANCELED, i);
				BlogFavouriteActivity.this.finish();
				BlogFavouriteActivity.this.overridePendingTransition(R.anim.in_lefttoright,
						R.anim.out_lefttoright);
			}
		});
		mPromptMessage = (TextView) findViewById(R.id.PromptMessage);
		mListView = (ListView) findViewById(android.R.id.list);
		mSildingFinishLayout = (SildingFinishLayout) findViewById(R.id.sildingFinishLayout);
		if (GlobalVariable.isNight){
			Layout_Favourite.setBackgroundColor(getResources().getColor(R.color.bodybg_night));
			TitleBar_Layout.setBackgroundColor(getResources().getColor(R.color.topbar_night));
			mTitleBar_BtnLeft.setBackgroundResource(R.drawable.iconback);
			mTitleBar_Title.setTextColor(getResources().getColor(R.color.font_night));
			mSildingFinishLayout.setBackgroundColor(getResources().getColor(R.color.bodybg_night));
		} else {
			mSildingFinishLayout.setBackgroundColor(getResources().getColor(R.color.layout_bg));
			Layout_Favourite.setBackgroundColor(getResources().getColor(R.color.white));
			TitleBar_Layout.setBackgroundColor(getResources().getColor(R.color.topbar));
			mTitleBar_BtnLeft.setBackgroundResource(R.drawable.iconback);
			mTitleBar_Title.setTextColor(getResources().getColor(R.color.white));
		}
		
		// A completed swipe on the sliding layout closes the screen with the same exit animation
		// as the back button, but sets no result.
		mSildingFinishLayout.setOnSildingFinishListener(new SildingFinishLayout.OnSildingFinishListener() {

			@Override
			public void onSildingFinish() {
				BlogFavouriteActivity.this.finish();
				BlogFavouriteActivity.this.overridePendingTransition(
						R.anim.in_lefttoright, R.anim.out_lefttoright);
			}
		});
		mSildingFinishLayout.setTouchView(mListView);
		// Opens the article on a tap, through the list's own item click, so a touch that scrolls
		// the list or swipes it closed opens nothing. isFastDoubleClick stops repeated taps from
		// opening it twice.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> list, View view, int row, long id) {
				if (!Utils.isFastDoubleClick()) {
					// The list has no header, so row is the index into listItem.
					startToArticle(intent, row);
				}
			}
		});

	}

	/*
	 * 拼接收藏列表的文章编号、域名、作者和发布时间，放入跳转文章详情页的intent
	 */
	private void initListView() {
		// 每次装载前清空，避免重复拼接
		this.BlogIdS.setLength(0);
		this.bloggerDomainNameS.setLength(0);
		this.bloggerNameS.setLength(0);
		this.blogPublishTime.setLength(0);
		for (int i = 0; i < listItem.size(); i++) {
			this.BlogIdS.append(listItem.get(i).get("ITEM_ARTICLEID")
					.toString());
			this.BlogIdS.append(",");
			this.bloggerDomainNameS.append(listItem.get(i)
					.get("ITEM_DOMAINNAME").toString());
			this.bloggerDomainNameS.append(",");
			this.bloggerNameS
					.append(listItem.get(i).get("ITEM_AUTHOR").toString());
			this.bloggerNameS.append(",");
			this.blogPublishTime.append(listItem.get(i).get("ITEM_DATE")
					.toString());
			this.blogPublishTime.append(",");
		}

		// The joined lists share the order of listItem, so the position extra added in
		// startToArticle indexes the same article in each of them.
		this.intent.setClass(BlogFavouriteActivity.this,
				PersonalNewSingleBlogActivity.class);
		this.intent.putExtra("BlogIdS", this.BlogIdS.toString());
		this.intent.putExtra("bloggerDomainNameS",
				this.bloggerDomainNameS.toString());
		this.intent.putExtra("bloggerNameS", this.bloggerNameS.toString());
		this.intent.putExtra("blogPublishTime", this.blogPublishTime.toString());

	}

	/**
	 * 文章跳转
	 * 
	 * @param intent
	 * @param position
	 */
	public void startToArticle(Intent intent, int position) {
		GlobalVariable.LOG(TAG, "ddddd");
		// position must be a valid index into listItem as it stood when initListView last ran;
		// this row supplies the per-article extras.
		HashMap<String, Object> item = listItem.get(position);
		intent.putExtra("bloggerName", item.get("ITEM_AUTHOR").toString());
		intent.putExtra("bloggerDomainName", item.get("ITEM_DOMAINNAME")
				.toString());
		intent.putExtra("personalBlogID", item.get("ITEM_ARTICLEID").toString());
		intent.putExtra("BlogAppearTime", item.get("ITEM_DATE").toString());
		intent.putExtra("BlogCommentCount", item.get("ITEM_COMMENTCOUNT")
				.toString());
		// 行标，阅读下一篇和上一篇用到
		intent.putExtra("position", position);
		// 标记进入文章详细页是从哪个页面进入
		intent.putExtra("BlogFlag", "2");
		// Launches the article screen with the shared intent, which carries both the list-wide and
		// the per-row extras.
		startActivity(intent);
	}

	/**
	 * 取得收藏列表
	 * 
	 * @throws Exception
	 */
	private void getFavoriteList() throws Exception {
		// Runs on MeThread and replaces listItem and the adapter with new objects on each call
		// rather than updating them; any exception goes to MeThread's catch blocks.
		Database db = new DatabaseImpl(this, null, null, 0);
		listItem = db.getFavoriteList();
		this.blogger_ListViewFavouriteAdapter = new Blogger_ListViewFavouriteAdapter(
				this, listItem, R.layout.listview_favourite);

	}

	/**
	 * 创建线程读取收藏列表，并通过Handler通知ui刷新
	 */
	class MeThread extends Thread {
		private MeHandler meHandler;

		private MeThread() {
		}

		public void run() {
			// A plain Thread has no Looper unless one is prepared, and run prepares none, so
			// myLooper() is null here and the handler binds to the main looper, making
			// handleMessage run on the UI thread.
			if (Looper.myLooper() != null) {
				this.meHandler = new MeHandler(Looper.myLooper());
			} else {
				this.meHandler = new MeHandler(Looper.getMainLooper());
			}
			Message msg;
			meHandler.removeMessages(0);
			// Favourites are read from the local database, so they load with or without a network.
			try {
				getFavoriteList();
				// arg1 is 1 once the read has run. arg2 is 1 on success, 2 on a SocketException and
				// 0 on any other failure, and obj carries the error text.
				msg = meHandler.obtainMessage(MSG_NOTIFYDATASETCHANGED_LISTVIEW, 1, 1, Integer
						.valueOf(1));
			} catch (SocketException e) {
				msg = meHandler.obtainMessage(MSG_NOTIFYDATASETCHANGED_LISTVIEW, 1, 2, e.getMessage());
			} catch (Exception e) {
				msg = meHandler.obtainMessage(MSG_NOTIFYDATASETCHANGED_LISTVIEW, 1, 0, e.getMessage());
			}
			// Every branch above assigns msg, so exactly one message is sent per load, whether it
			// succeeds or fails.
			meHandler.sendMessage(msg);
		}
	}

	/**
	 * 具体动作的处理方法，通过向ui发送Message进行重绘ui,从而执行异步多线程工作
	 */
	class MeHandler extends Handler {
		public MeHandler(Looper looper) {
			super(looper);
		}

		public MeHandler() {
		}

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_NOTIFYDATASETCHANGED_LISTVIEW:
				// Only a successful load, where arg2 is 1, changes the screen; after either kind
				// of failure the previous list and prompt stay as they were.
				if (msg.arg1 == 1) {
					if (msg.arg2 == 1) {
						// The adapter is attached and the intent extras rebuilt from the same new
						// listItem, keeping tap positions and the joined lists in step.
						mListView.setAdapter(blogger_ListViewFavouriteAdapter);
						initListView();
						blogger_ListViewFavouriteAdapter.notifyDataSetChanged();
						// An empty result hides the list and shows the prompt instead, in white on
						// the night theme and black otherwise.
						if (listItem.size() == 0) {
							mListView.setVisibility(View.GONE);
							if (GlobalVariable.isNight) {
								mPromptMessage.setTextColor(Color.WHITE);
							} else {
								mPromptMessage.setTextColor(Color.BLACK);
							}
							mPromptMessage.setText("您还没有收藏任何文章");
							mPromptMessage.setVisibility(View.VISIBLE);
						} else {
							mPromptMessage.setVisibility(View.GONE);
							mListView.setVisibility(View.VISIBLE);
						}
					}
				}
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 实现手机键盘的事件的监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key closes the screen without setting a result and without the slide animation
		// used by the title-bar button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
