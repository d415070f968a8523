/*
 * Shows one blog article and lets the reader move to neighbouring articles, open its comments,
 * share it and bookmark it. loadArticle fetches the current (bloggerDomainName, articleID) on a
 * worker thread and posts the outcome to handler, which calls showArticle on the main thread; move
 * changes those fields and calls loadArticle again. article stays null from the start of each load
 * until a successful answer arrives, and the comment, share and favourite buttons do nothing while
 * it is null. changeFavourite and the comment screen's result both build on the state showArticle
 * leaves behind.
 */
package com.torralor.blog;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.torralor.blog.bean.PersonBlogArticleData;
import com.torralor.blog.custom.listview.SildingFinishLayout;
import com.torralor.blog.db.Database;
import com.torralor.blog.db.DatabaseImpl;
import com.torralor.blog.db.FavoriteBean;
import com.torralor.blog.network.GetDataFromNetWork;
import com.torralor.blog.network.HttpUtil;
import com.torralor.blog.network.UploadUserInfo;
import com.torralor.blog.util.GlobalVariable;
import com.torralor.blog.util.MyApplication;
import com.google.gson.Gson;

import java.util.HashMap;

/**
 * 博文详情页：显示一篇博文，可看评论、分享、收藏，并阅读上一篇和下一篇。
 * Extras: bloggerName, bloggerDomainName, personalBlogID, BlogAppearTime, optional
 * BlogCommentCount, and for previous/next position with the comma lists BlogIdS,
 * bloggerDomainNameS, bloggerNameS, blogPublishTime.
 */
public class PersonalNewSingleBlogActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "PersonalNewSingleBlogActivity";
	/**
	 * Request code for the comment screen; onActivityResult acts only on this one.
	 */
	private static final int REQUEST_COMMENTS = 1;
	/**
	 * The only what value that handler accepts.
	 */
	private static final int MSG_ARTICLE = 1;

	private SildingFinishLayout mSildingFinishLayout;
	private LinearLayout layoutArticle;
	private RelativeLayout layoutTitle;
	private LinearLayout layoutBottom;
	private TextView textTitleBar, articleTitle, articleBlogName, articleTime, articleContent;
	private Button btnReturn, btnPre, btnComment, btnFavourite, btnShare, btnNext;
	private ScrollView scrollArticle;
	private ProgressBar proWaiting;

	private String bloggerName;
	private String bloggerDomainName;
	private String articleID;
	private String blogAppearTime;
	/** 列表中的行标，-1 表示调用者没有传列表 */
	private int position;
	/**
	 * Filled only when position is not -1. The four arrays share indexes, so element i of each
	 * describes the same article.
	 */
	private String[] blogIds, domainNames, bloggerNames, publishTimes;
	/** 调用者传来的评论数，只用于第一篇 */
	private String commentCountExtra;
	/**
	 * Count shown on the comment button; comments added on the comment screen are summed into it.
	 */
	private int commentCount;
	private PersonBlogArticleData article;
	private SharedPreferences preferences;
	private Database db;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_new_single_blog);
		MyApplication.getInstance().addActivity(this);
		// Read by changeFavourite for the NAME and ACCESS_TOKEN values it sends to the server.
		preferences = getSharedPreferences("USER_INFO", MODE_PRIVATE);
		db = new DatabaseImpl(this, null, null, 0);

		Intent intent = getIntent();
		bloggerName = intent.getStringExtra("bloggerName");
		bloggerDomainName = intent.getStringExtra("bloggerDomainName");
		articleID = intent.getStringExtra("personalBlogID");
		blogAppearTime = intent.getStringExtra("BlogAppearTime");
		commentCountExtra = intent.getStringExtra("BlogCommentCount");
		position = intent.getIntExtra("position", -1);
		if (position != -1) {
			// Every value is followed by a comma ("11,12,"). The ID list sets the bounds; the
			// others keep empty values so their indexes stay aligned with it.
			blogIds = intent.getStringExtra("BlogIdS").split(",");
			// With a limit of -1, "a,b," gives a, b and a trailing empty string, while "11,12,"
			// without a limit gives only 11 and 12. These arrays are therefore one longer than
			// blogIds, and index i still matches.
			domainNames = intent.getStringExtra("bloggerDomainNameS").split(",", -1);
			bloggerNames = intent.getStringExtra("bloggerNameS").split(",", -1);
			publishTimes = intent.getStringExtra("blogPublishTime").split(",", -1);
		}
		GlobalVariable.LOG(TAG, bloggerDomainName + "/" + articleID + " position " + position);

		mSildingFinishLayout = (SildingFinishLayout) findViewById(R.id.sildingFinishLayout);
		layoutArticle = (LinearLayout) findViewById(R.id.layout_article);
		layoutTitle = (RelativeLayout) findViewById(R.id.layout_title);
		layoutBottom = (LinearLayout) findViewById(R.id.layout_bottom);
		textTitleBar = (TextView) findViewById(R.id.text_title_bar);
		articleTitle = (TextView) findViewById(R.id.article_title);
		articleBlogName = (TextView) findViewById(R.id.article_blogname);
		articleTime = (TextView) findViewById(R.id.article_time);
		articleContent = (TextView) findViewById(R.id.article_content);
		scrollArticle = (ScrollView) findViewById(R.id.scroll_article);
		proWaiting = (ProgressBar) findViewById(R.id.pro_waiting);
		btnReturn = (Button) findViewById(R.id.btn_return);
		btnPre = (Button) findViewById(R.id.btn_pre);
		btnComment = (Button) findViewById(R.id.btn_comment);
		btnFavourite = (Button) findViewById(R.id.btn_favourite);
		btnShare = (Button) findViewById(R.id.btn_share);
		btnNext = (Button) findViewById(R.id.btn_next);
		btnReturn.setOnClickListener(this);
		btnPre.setOnClickListener(this);
		btnComment.setOnClickListener(this);
		btnFavourite.setOnClickListener(this);
		btnShare.setOnClickListener(this);
		btnNext.setOnClickListener(this);

		// 字号：1 小，2 正常，3 大，4 最大
		float size = 12 + 2 * FontSize;
		// FontSize 2 gives 16 for the body, 20 for the title and 14 for the name and time;
		// FontSize 1 gives 14, 18 and 12.
		articleContent.setTextSize(size);
		articleTitle.setTextSize(size + 4);
		articleBlogName.setTextSize(size - 2);
		articleTime.setTextSize(size - 2);

		// Swiping right past a third of the width closes the screen with the same slide-out
		// animation as the return button.
		mSildingFinishLayout.setOnSildingFinishListener(new SildingFinishLayout.OnSildingFinishListener() {
			@Override
			public void onSildingFinish() {
				finish();
				overridePendingTransition(R.anim.in_lefttoright, R.anim.out_lefttoright);
			}
		});
		// The swipe is watched on the scroll view that holds the article body.
		mSildingFinishLayout.setTouchView(scrollArticle);

		// Starts the first fetch. The views must already be found, because loadArticle uses
		// btnFavourite and proWaiting.
		loadArticle();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Colours are set on every resume rather than in onCreate, so a day/night switch made on
		// another screen shows on return.
		if (GlobalVariable.isNight) {
			layoutArticle.setBackgroundColor(getResources().getColor(R.color.bodybg_night));
			layoutTitle.setBackgroundColor(getResources().getColor(R.color.topbar_night));
			layoutBottom.setBackgroundColor(getResources().getColor(R.color.topbar_night));
			textTitleBar.setTextColor(getResources().getColor(R.color.font_night));
			articleTitle.setTextColor(getResources().getColor(R.color.font_night));
			articleBlogName.setTextColor(getResources().getColor(R.color.text_normal_night));
			articleTime.setTextColor(getResources().getColor(R.color.text_normal_night));
			articleContent.setTextColor(getResources().getColor(R.color.text_normal_night));
		} else {
			layoutArticle.setBackgroundColor(getResources().getColor(R.color.white));
			layoutTitle.setBackgroundColor(getResources().getColor(R.color.title_background));
			layoutBottom.setBackgroundColor(getResources().getColor(R.color.title_background));
			textTitleBar.setTextColor(getResources().getColor(R.color.white));
			articleTitle.setTextColor(getResources().getColor(R.color.text_normal));
			articleBlogName.setTextColor(getResources().getColor(R.color.listview_item_author));
			articleTime.setTextColor(getResources().getColor(R.color.listview_item_author));
			articleContent.setTextColor(getResources().getColor(R.color.text_normal));
		}
		int buttonColor = getResources().getColor(GlobalVariable.isNight ? R.color.font_night : R.color.white);
		btnPre.setTextColor(buttonColor);
		btnComment.setTextColor(buttonColor);
		btnFavourite.setTextColor(buttonColor);
		btnShare.setTextColor(buttonColor);
		btnNext.setTextColor(buttonColor);
	}

	/**
	 * 在后台线程取当前文章 (bloggerDomainName, articleID)，结果交给 handler
	 */
	private void loadArticle() {
		final String url = "http://blog.api.example/index.php/blogmapp/articleContent/"
				+ bloggerDomainName + "/" + articleID;
		GlobalVariable.LOG(TAG, url);
		// Cleared first so the action buttons stay inert until the new article has arrived.
		article = null;
		// The label follows the local favourites table for the new articleID, before the article
		// itself is loaded.
		btnFavourite.setText(db.getFavoriteById(articleID) == null ? "收藏" : "已收藏");
		proWaiting.setVisibility(View.VISIBLE);
		new Thread() {
			@Override
			public void run() {
				Message msg;
				try {
					// No request is made when offline; the null result then takes the 404 path
					// below.
					String result = isNetworkAvailable(getApplicationContext())
							? HttpUtil.connectToServer(PersonalNewSingleBlogActivity.this, url) : null;
					// arg1: 200 answered, 404 no network or no answer, 500 an unreadable answer
					if (result == null) {
						msg = handler.obtainMessage(MSG_ARTICLE, 404, 0, null);
					} else {
						// JSON that does not fit the bean throws here and lands in the 500 branch.
						PersonBlogArticleData data = new Gson().fromJson(result, PersonBlogArticleData.class);
						msg = handler.obtainMessage(MSG_ARTICLE, 200, 0, data);
					}
				} catch (Exception e) {
					msg = handler.obtainMessage(MSG_ARTICLE, 500, 0, null);
				}
				// Every path sets msg, so exactly one message is sent per load.
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Created on the main thread, so handleMessage runs there and may change views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what != MSG_ARTICLE) {
				return;
			}
			proWaiting.setVisibility(View.GONE);
			if (msg.arg1 == 404) {
				Toast.makeText(getApplicationContext(), getString(R.string.NetworkException), Toast.LENGTH_SHORT).show();
			} else if (msg.arg1 == 500 || msg.obj == null) {
				Toast.makeText(getApplicationContext(), getString(R.string.Exception), Toast.LENGTH_SHORT).show();
			} else {
				PersonBlogArticleData data = (PersonBlogArticleData) msg.obj;
				// Flag "00" means success; any other flag shows the server's info text instead of
				// the article.
				if ("00".equals(data.getFlag())) {
					showArticle(data);
				} else {
					Toast.makeText(getApplicationContext(), data.getInfo(), Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	private void showArticle(PersonBlogArticleData data) {
		article = data;
		// The server's time replaces the one taken from the intent or the list, and comment, share
		// and favourite then send this value.
		blogAppearTime = data.getAppearTime();
		articleTitle.setText(data.getTitle());
		articleBlogName.setText(data.getBlogName());
		articleTime.setText(data.getAppearTime());
		articleContent.setText(data.getContent());
		// Scrolls back to the top, because the same scroll view is reused after previous/next.
		scrollArticle.scrollTo(0, 0);
		// 第一篇用调用者传来的评论数，之后用文章自己的
		String count = commentCountExtra != null ? commentCountExtra : data.getCommentNumber();
		// A missing or non-numeric count shows as 0; Integer.parseInt also throws
		// NumberFormatException on null.
		try {
			commentCount = Integer.parseInt(count);
		} catch (NumberFormatException e) {
			commentCount = 0;
		}
		showCommentCount();
	}

	private void showCommentCount() {
		btnComment.setText("评论(" + commentCount + ")");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			finish();
			overridePendingTransition(R.anim.in_lefttoright, R.anim.out_lefttoright);
			break;
		case R.id.btn_pre:
			move(-1);
			break;
		case R.id.btn_next:
			move(1);
			break;
		case R.id.btn_comment:
			// Skipped while article is null, that is, during a load or after a failed one.
			if (article != null) {
				Intent intent = new Intent(this, BlogCommentsActivity.class);
				intent.putExtra("BloggerDomainName", bloggerDomainName);
				intent.putExtra("BlogID", articleID);
				intent.putExtra("BlogTitle", article.getTitle());
				intent.putExtra("BlogSummary", article.getSummary());
				intent.putExtra("BlogAppearTime", blogAppearTime);
				startActivityForResult(intent, REQUEST_COMMENTS);
				overridePendingTransition(R.anim.in_righttoleft, R.anim.out_righttoleft);
			}
			break;
		case R.id.btn_share:
			if (article != null) {
				Intent intent = new Intent(this, BlogShareActivity.class);
				intent.putExtra("BloggerDomainName", bloggerDomainName);
				intent.putExtra("BlogID", articleID);
				intent.putExtra("BlogTitle", article.getTitle());
				intent.putExtra("BlogAppearTime", blogAppearTime);
				startActivity(intent);
			}
			break;
		case R.id.btn_favourite:
			if (article != null) {
				changeFavourite();
			}
			break;
		}
	}

	/**
	 * 收藏或取消收藏：先改本地收藏表，再在后台线程通知服务器 (cmdtype 0 收藏，1 取消)
	 */
	private void changeFavourite() {
		int cmdtype;
		// Whether the article is already in the local table decides the direction: absent means
		// add, present means remove.
		if (db.getFavoriteById(articleID) == null) {
			FavoriteBean favorite = new FavoriteBean();
			favorite.setArticleId(articleID);
			favorite.setTitle(article.getTitle());
			favorite.setPublishTime(blogAppearTime);
			favorite.setAuthor(bloggerName);
			favorite.setSummary(article.getSummary());
			favorite.setDomainName(bloggerDomainName);
			favorite.setIsUpload("1");
			// The current count, including comments added on the comment screen.
			favorite.setCommentCount(String.valueOf(commentCount));
			db.addToFavorite(favorite);
			btnFavourite.setText("已收藏");
			Toast.makeText(getApplicationContext(), "收藏成功", Toast.LENGTH_SHORT).show();
			cmdtype = 0;
		} else {
			db.removeFromFavorite(articleID);
			btnFavourite.setText("收藏");
			Toast.makeText(getApplicationContext(), "已取消收藏", Toast.LENGTH_SHORT).show();
			cmdtype = 1;
		}
		// Copied to a final local so the thread below can read it.
		final int cmd = cmdtype;
		final HashMap<String, String> form = UploadUserInfo.uploadReport(0, cmd, articleID,
				article.getTitle(), article.getBlogName(), "", 0, preferences.getString("NAME", ""),
				preferences.getString("ACCESS_TOKEN", ""), 0, blogAppearTime);
		// The local table and the label change at once. The thread only sends the form, and
		// nothing here waits for or reads the server's answer.
		new Thread() {
			@Override
			public void run() {
				GetDataFromNetWork getDataFromNetWork = new GetDataFromNetWork();
				if (cmd == 0) {
					getDataFromNetWork.addToMeCollectBlog(form);
				} else {
					getDataFromNetWork.removeFromMeCollectBlog(form);
				}
			}
		}.start();
	}

	/**
	 * 上一篇 (step -1) 或下一篇 (step 1)：有列表时取列表中相邻的一项，否则用文章自带的 Pre/Next
	 */
	private void move(int step) {
		if (position != -1) {
			// With blogIds of length 3 and position 2, next gives 3, which is out of range, so a
			// toast says this is the last article and nothing loads.
			int newPosition = position + step;
			if (newPosition < 0 || newPosition >= blogIds.length) {
				Toast.makeText(getApplicationContext(), step < 0 ? "已经是第一篇了" : "已经是最后一篇了",
						Toast.LENGTH_SHORT).show();
				return;
			}
			position = newPosition;
			articleID = blogIds[position];
			// Articles in the list may come from different bloggers, so the domain and name are
			// taken from the same index as the ID.
			bloggerDomainName = domainNames[position];
			bloggerName = bloggerNames[position];
			blogAppearTime = publishTimes[position];
		} else {
			// Without a loaded article there are no previous/next IDs to follow.
			if (article == null) {
				return;
			}
			String id = step < 0 ? article.getPreArticleID() : article.getNextArticleID();
			if (id == null || id.equals("")) {
				Toast.makeText(getApplicationContext(), step < 0 ? "没有上一篇了" : "没有下一篇了",
						Toast.LENGTH_SHORT).show();
				return;
			}
			// bloggerDomainName is kept, so the linked article is fetched from the same blogger.
			articleID = id;
			blogAppearTime = step < 0 ? article.getPreArticleAppearTime() : article.getNextArticleAppearTime();
		}
		// Makes showArticle take the count from the new article's own data.
		commentCountExtra = null;
		loadArticle();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 评论页返回时带回新增的评论数
		if (requestCode == REQUEST_COMMENTS && resultCode == BlogCommentsActivity.RESULT_CODE_REPLY) {
			// The comment screen returns how many comments it added under newCount; the count
			// stays unchanged if that extra is absent.
			commentCount += data.getIntExtra("newCount", 0);
			showCommentCount();
		}
	}
}
