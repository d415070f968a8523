/*
 * Robolectric tests of MainFragmentActivity, the list of followed bloggers' newest articles,
 * together with static helpers that the other screens' tests import. The helpers reach the app's
 * database through DatabaseImpl, store a token and follows as a login and the square would, post
 * to the blog API to read back an account's follows, and drive list rows, clicks and pull
 * gestures. The main screen fetches articles once the blogger square returns its result, so
 * refreshed() walks through that round trip before a test reads the rows. The tests cover
 * following, paging without repeated titles, rows left out, relative times, read marking, the side
 * menu and a grid page.
 */
package com.torralor.blog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.torralor.blog.adapter.MainFragmentPagerAdapter;
import com.torralor.blog.bean.BloggerInfoBean;
import com.torralor.blog.custom.listview.XListView;
import com.torralor.blog.db.BlogInfoBean;
import com.torralor.blog.db.Database;
import com.torralor.blog.db.DatabaseImpl;
import com.torralor.blog.fragment.BlogFragment;
import com.torralor.blog.network.HttpUtil;
import com.torralor.blog.util.AsyncImageLoader;
import com.torralor.blog.util.GlobalVariable;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** The main list of the followed bloggers' newest articles, and its rules. */
@RunWith(RobolectricTestRunner.class)
public class MainFragmentActivityTest {

	@Before
	public void setUp() {
		blogapi.BlogApiServer.start();
		GlobalVariable.isNight = false;
	}

	// ------------------------------------------------------------ helpers, also for the other screens' tests

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	static Database db() {
		return new DatabaseImpl(app(), null, null, 0);
	}

	/** The account the app sends to the server (what a login stores). */
	static void account(String token) {
		// commit writes synchronously, so the token is in place before the screen under test reads
		// it.
		app().getSharedPreferences("USER_INFO", Context.MODE_PRIVATE).edit()
				.putString("ACCESS_TOKEN", token).commit();
	}

	/** The server's answer: the bloggers this account follows. */
	static String follows(String account) {
		HashMap<String, String> form = new HashMap<String, String>();
		form.put("account", account);
		// Type 1, page 1, num 50: the first fifty follows, which is more than any test here
		// creates.
		form.put("type", "1");
		form.put("page", "1");
		form.put("num", "50");
		// The raw response text is returned, and callers search it with contains() for a blogger's
		// domain name.
		return new HttpUtil().post("http://blog.api.example/index.php/blogmbhapi//blogattention?", form);
	}

	/** A follow as the app stores it. */
	static void subscribe(String userId, String name, String domain) {
		BloggerInfoBean b = new BloggerInfoBean();
		b.setBloggerID(userId);
		b.setBloggerName(name);
		b.setBloggerDomainName(domain);
		b.setBloggerHeadPath("");
		db().addToSubscription(b);
	}

	/** Clicks a view guarded by Utils.isFastDoubleClick. */
	static void click(View v) {
		// Each click first clears the fast double click guard, so that clicks a test makes in
		// quick succession all get through.
		Screens.allowClick();
		v.performClick();
	}

	static int rows(ListView list) {
		// The list's adapter wraps the data adapter together with the header and footer, so the
		// wrapped count is the number of data rows alone; seven bloggers give 7.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	/** The laid out view of data row i (the first rows are on screen). */
	static View row(ListView list, int i) {
		// A short idle first lets the list lay out its rows.
		Screens.idle(50);
		// Only laid out rows have child views: the child index is the header count plus the data
		// row, minus the first visible position; with one header and position 0 on top, data row 1
		// is child 2.
		return list.getChildAt(list.getHeaderViewsCount() + i - list.getFirstVisiblePosition());
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** The text shown under root that starts so, or null. */
	static String shown(View root, String start) {
		// Depth first: the view itself is checked, then each child in order, and the first match
		// wins.
		if (root instanceof TextView && ((TextView) root).getText().toString().startsWith(start)) {
			return ((TextView) root).getText().toString();
		}
		// The loop condition ends at once for a view that is not a ViewGroup.
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			String found = shown(((ViewGroup) root).getChildAt(i), start);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** A finger pulling the top of the list down and letting go. */
	static void pull(XListView list) {
		long t = SystemClock.uptimeMillis();
		// Down at y 10, moves every 50 px down to 400, then up at 400: a 390 px drag from the top,
		// which the list takes as a pull to refresh. All events share the down time t.
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		for (int y = 50; y <= 400; y += 50) {
			list.onTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		list.onTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 50, 400, 0));
	}

	/** The main screen as the start screen opens it. */
	static ActivityController<MainFragmentActivity> buildMain() {
		return Robolectric.buildActivity(MainFragmentActivity.class,
				new Intent(app(), MainFragmentActivity.class)).setup();
	}

	static MainFragmentActivity startMain() {
		return buildMain().get();
	}

	/**
	 * The main screen after the followed bloggers' articles arrived: it fetches them when the
	 * square closes (a start fetches only when articles are stored already).
	 */
	static MainFragmentActivity startMainAndRefresh() {
		return refreshed(startMain());
	}

	static MainFragmentActivity refreshed(MainFragmentActivity main) {
		// The square is opened from the add button and closed with its return button, and its
		// result is handed to the main screen, which is what starts the article fetch.
		click(main.findViewById(R.id.btn_add_bloggers));
		IntentForResult toSquare = shadowOf(main).getNextStartedActivityForResult();
		ActivityController<BloggerSquareActivity> controller = Robolectric.buildActivity(
				BloggerSquareActivity.class, toSquare.intent).setup();
		BloggerSquareActivity square = controller.get();
		square.findViewById(R.id.btn_return).performClick();
		// The square goes through pause, stop and destroy before its result is delivered, as it
		// would when really closing.
		controller.pause().stop().destroy();
		shadowOf(main).receiveResult(toSquare.intent, shadowOf(square).getResultCode(),
				shadowOf(square).getResultIntent());
		// loaded waits for the spinner to be hidden, then lets the rows lay out.
		loaded(main);
		return main;
	}

	private static XListView list(MainFragmentActivity main) {
		return main.findViewById(R.id.xListView_bloggers);
	}

	private static void loaded(MainFragmentActivity main) {
		Screens.until(() -> main.findViewById(R.id.pro_waiting).getVisibility() == View.GONE);
		Screens.idle(50);
	}

	private static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < rows(list); i++) {
			// getItem counts the header views, so data row i is at the header count plus i.
			titles.add(((BlogInfoBean) list.getAdapter().getItem(list.getHeaderViewsCount() + i)).getBlogTitle());
		}
		return titles;
	}

	private static void store(String title, String time) {
		BlogInfoBean b = new BlogInfoBean();
		// Every stored row belongs to 秦岭观市 with one blog id; only the title and time vary between
		// calls.
		b.setBloggerID("381782");
		b.setBlogID("6390417");
		b.setBlogName("秦岭观市");
		b.setBlogDomainName("qinlingguanshi");
		b.setBlogTitle(title);
		b.setBlogTime(time);
		b.setRead("false");
		b.setCommentNumber("1");
		b.setPicurl("");
		db().addToBlogInfos(b);
	}

	// ------------------------------------------------------------ following and reading

	@Test
	public void followingFromTheSquareShowsTheBloggersNewestArticles() throws Exception {
		// imageCache is a static map that keeps pictures from earlier tests; clearing it makes
		// this test fetch and show the picture anew.
		Field cache = AsyncImageLoader.class.getDeclaredField("imageCache");
		cache.setAccessible(true);
		((Map<?, ?>) cache.get(null)).clear();
		account("acct-main-follow");
		MainFragmentActivity main = startMain();
		assertEquals(View.VISIBLE, main.findViewById(R.id.layout_add_bloggers).getVisibility());
		assertEquals(View.GONE, list(main).getVisibility());
		// the square closed with nothing followed: the empty screen, and the spinner stops
		refreshed(main);
		assertEquals(View.VISIBLE, main.findViewById(R.id.layout_add_bloggers).getVisibility());

		click(main.findViewById(R.id.btn_add_bloggers));
		IntentForResult toSquare = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(0, toSquare.requestCode);
		BloggerSquareActivity square = Robolectric.buildActivity(BloggerSquareActivity.class,
				toSquare.intent).setup().get();
		ListView bloggers = square.findViewById(R.id.xListView_bloggers);
		Screens.until(() -> rows(bloggers) >= 10);
		View qinling = row(bloggers, 1);
		assertEquals("秦岭观市", text(qinling, R.id.text_blogger_name));
		click(qinling.findViewById(R.id.layout_add_blogger));
		Screens.until(() -> follows("acct-main-follow").contains("qinlingguanshi"));
		// Back leaves the square as a user would; its result is then handed to the main screen by
		// hand, since Robolectric does not pass results between activities built separately.
		square.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(square.isFinishing());
		shadowOf(main).receiveResult(toSquare.intent, shadowOf(square).getResultCode(),
				shadowOf(square).getResultIntent());

		loaded(main);
		assertEquals(View.GONE, main.findViewById(R.id.layout_add_bloggers).getVisibility());
		assertEquals(Arrays.asList("牛市下半场的三个信号", "创业板与主板的风格切换", "IPO提速对存量资金的分流",
				"四月经济数据解读"), titles(list(main)));
		View first = row(list(main), 0);
		assertEquals("牛市下半场的三个信号", text(first, R.id.blog_title));
		assertEquals("秦岭观市", text(first, R.id.blog_name));
		assertTrue(text(first, R.id.blog_content).startsWith("评论数："));
		// its picture shows once fetched, without the list being drawn again
		Screens.until(() -> first.findViewById(R.id.imageView1).getVisibility() == View.VISIBLE);
		// kept in the app's database
		List<BlogInfoBean> stored = db().getBlogInfos();
		assertEquals(4, stored.size());
		assertEquals("qinlingguanshi", stored.get(0).getBlogDomainName());
	}

	// ------------------------------------------------------------ rules

	@Test
	public void loadMoreAppendsWithoutRepeatingTitlesAndPullRefreshStartsAgain() {
		subscribe("6390410", "郑北川", "zhengbeichuan");
		subscribe("6390494", "短线猎手阿峰", "duanxianliefeng");
		subscribe("6390557", "金银岛主", "jinyindaozhu");
		MainFragmentActivity main = startMainAndRefresh();
		XListView list = list(main);
		// With three bloggers followed, the first page holds 35 articles.
		assertEquals(35, rows(list));

		// a blogger followed meanwhile has newer articles: page 2 now repeats three shown titles
		subscribe("6390445", "宏观策略周志远", "zhouzhiyuan");
		// Appending keeps every title once: the rows, the distinct titles and the stored rows all
		// count 50. The new blogger's newest article appears only after the pull below starts
		// again from page 1.
		list.mFooterView.performClick();
		loaded(main);
		assertEquals(50, rows(list));
		assertEquals(50, new HashSet<String>(titles(list)).size());
		assertEquals(50, db().getBlogInfos().size());
		assertFalse(titles(list).contains("券商股为何率先启动"));

		// A pull drops the appended rows and reloads page 1, now including the fourth blogger, so
		// the list shows 35 rows again.
		pull(list);
		loaded(main);
		assertEquals(35, rows(list));
		assertTrue(titles(list).contains("券商股为何率先启动"));
		// Position 0 of the adapter is the pull header, whose last-update label is found by its
		// text prefix.
		String updated = shown(list.getAdapter().getView(0, null, list), "最后更新：");
		// The label carries the time of this refresh as yyyy/MM/dd HH:mm:ss.
		assertTrue(updated, updated.matches("最后更新：\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d"));
	}

	@Test
	public void storedRowsWithoutTitleOrTimeAreLeftOut() {
		store("牛市下半场的三个信号", "2015-05-02 21:42:00");
		// The untitled row and the untimed row are dropped when the list is read, and the two
		// complete rows keep their stored order.
		store("", "2015-04-06 16:36:00");
		store("IPO提速对存量资金的分流", "");
		store("养老金入市的长期影响", "2015-02-19 17:02:00");
		MainFragmentActivity main = startMain();
		assertEquals(Arrays.asList("牛市下半场的三个信号", "养老金入市的长期影响"), titles(list(main)));
	}

	@Test
	public void rowTimesAreRelativeToNow() {
		// The times are built from the current clock, so the expected labels hold on whatever day
		// the test runs.
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		Calendar now = Calendar.getInstance();
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		store("today", day.format(now.getTime()) + " 09:05:00");
		store("yesterday", day.format(yesterday.getTime()) + " 21:30:00");
		store("long ago", "2015-06-10 11:19:00");
		MainFragmentActivity main = startMain();
		XListView list = list(main);
		// An article from today shows only hours and minutes.
		assertEquals("09:05", text(row(list, 0), R.id.blog_time));
		// the day before in the same month; across a month's start only the date
		assertEquals(yesterday.get(Calendar.MONTH) == now.get(Calendar.MONTH) ? "昨天 21:30"
				: day.format(yesterday.getTime()), text(row(list, 1), R.id.blog_time));
		// An older article shows the date alone.
		assertEquals("2015-06-10", text(row(list, 2), R.id.blog_time));
	}

	@Test
	public void openingAnArticleMarksItRead() {
		subscribe("6390417", "秦岭观市", "qinlingguanshi");
		ActivityController<MainFragmentActivity> controller = buildMain();
		MainFragmentActivity main = refreshed(controller.get());
		// Clicking row 1 marks the database's row 1 as read, so the list's rows follow the stored
		// order.
		click(row(list(main), 1).findViewById(R.id.blog_title));
		assertEquals("true", db().getBlogInfos().get(1).getIsRead());
		assertEquals("false", db().getBlogInfos().get(0).getIsRead());
		// back from the article, the row shows read
		controller.pause().resume();
		assertEquals(main.getColor(R.color.text_is_read),
				((TextView) row(list(main), 1).findViewById(R.id.blog_title)).getCurrentTextColor());
		assertEquals(main.getColor(R.color.text_normal),
				((TextView) row(list(main), 0).findViewById(R.id.blog_title)).getCurrentTextColor());

		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(PersonalNewSingleBlogActivity.class.getName(), open.getComponent().getClassName());
		// BlogFlag 0 and the row position tell the article screen which article to open; the title
		// it loads below confirms that it is row 1's.
		assertEquals("0", open.getStringExtra("BlogFlag"));
		assertEquals(1, open.getIntExtra("position", -1));
		PersonalNewSingleBlogActivity article = Robolectric.buildActivity(
				PersonalNewSingleBlogActivity.class, open).setup().get();
		Screens.until(() -> text(article.getWindow().getDecorView(), R.id.article_title)
				.equals("创业板与主板的风格切换"));
	}

	@Test
	public void aBloggersNameOpensTheBloggerPage() {
		subscribe("6390417", "秦岭观市", "qinlingguanshi");
		MainFragmentActivity main = startMainAndRefresh();
		click(row(list(main), 0).findViewById(R.id.blog_name));
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(PersonalBlogsActivity.class.getName(), open.getComponent().getClassName());
		PersonalBlogsActivity page = Robolectric.buildActivity(PersonalBlogsActivity.class, open)
				.setup().get();
		View head = page.getWindow().getDecorView();
		assertEquals("秦岭观市", text(head, R.id.bloger_name));
		// the page knows the blogger is followed
		assertEquals("已订阅", text(head, R.id.subscription));
		// The post count arrives after the header is shown, hence the wait.
		Screens.until(() -> text(head, R.id.blogsum).equals("博文数   4"));
	}

	@Test
	public void theSideMenuOpensAndClosesAndBackTwiceExits() {
		MainFragmentActivity main = startMain();
		// The SlidingMenu wraps the content, so it is the first child of the content frame.
		SlidingMenu menu = (SlidingMenu) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
		View title = main.findViewById(R.id.layout_title);
		int[] at = new int[2];
		main.findViewById(R.id.btn_personal).performClick();
		assertTrue(menu.isMenuShowing());
		assertEquals(View.VISIBLE, main.findViewById(R.id.fragment_manage_content).getVisibility());
		// A positive x for the title bar shows the content slid aside; it returns to 0 once the
		// menu closes.
		title.getLocationOnScreen(at);
		assertTrue("the content moves aside", at[0] > 0);
		main.findViewById(R.id.btn_personal).performClick();
		assertFalse(menu.isMenuShowing());
		title.getLocationOnScreen(at);
		assertEquals(0, at[0]);

		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back is consumed and only shows a warning; a second back right after it
		// finishes the screen.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals("再按一次返回键退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(main.isFinishing());
	}

	/** A screen of the side menu answers through the main screen (here the login, dismissed): no spinner is left. */
	@Test
	public void aResultFromTheSideMenuLeavesNoSpinner() {
		MainFragmentActivity main = startMain();
		main.findViewById(R.id.btn_personal).performClick();
		main.findViewById(R.id.center_login).performClick();
		IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, asked.intent).setup().get();
		login.findViewById(R.id.dis_btn).performClick();
		shadowOf(main).receiveResult(asked.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		assertEquals(View.GONE, main.findViewById(R.id.pro_waiting).getVisibility());
	}

	// ------------------------------------------------------------ a page of the grid (BlogFragment), as the pager adapter adds it

	@Test
	public void aGridPageTurnsToTheNextAndDropsADeletedBlog() {
		// Six rows for 秦岭观市, dated the 10th to the 15th, plus a seventh from another blogger
		// below, so the first grid page is full with six and the seventh moves to the next.
		for (int i = 0; i < 6; i++) {
			store("grid " + i, "2015-06-1" + i + " 11:19:00");
		}
		BlogInfoBean gold = new BlogInfoBean();
		gold.setBloggerID("383759");
		gold.setBlogID("6390557");
		gold.setBlogName("金银岛主");
		gold.setBlogDomainName("jinyindaozhu");
		gold.setBlogTitle("grid 6");
		gold.setBlogTime("2015-06-17 11:19:00");
		db().addToBlogInfos(gold);
		MainFragmentActivity main = startMain();
		FrameLayout pager = new FrameLayout(main);
		pager.setId(View.generateViewId());
		((ViewGroup) main.findViewById(android.R.id.content)).addView(pager);
		ArrayList<BlogFragment> pages = new ArrayList<BlogFragment>();
		pages.add(new BlogFragment(0));
		MainFragmentPagerAdapter adapter = new MainFragmentPagerAdapter(main.getSupportFragmentManager(), pages);
		// The adapter is driven in the pager's order, startUpdate, instantiateItem and then
		// finishUpdate, after which the page's grid can be found under the container.
		adapter.startUpdate(pager);
		BlogFragment page = (BlogFragment) adapter.instantiateItem(pager, 0);
		adapter.finishUpdate(pager);
		GridView grid = (GridView) pager.findViewById(R.id.gridView_blogs);
		assertEquals(6, grid.getAdapter().getCount());

		// the next page: the seventh article and the "+" tile
		page.updateGridView(1);
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals("金银岛主", ((BlogInfoBean) grid.getAdapter().getItem(0)).getBlogName());
		// Deleting by the blogger's name, id and domain removes the seventh article from both the
		// grid and the database, leaving only the null "+" tile and six stored rows.
		page.deleteItem("金银岛主", "6390557", "jinyindaozhu");
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals(null, grid.getAdapter().getItem(0));
		assertEquals(6, db().getBlogInfos().size());
	}
}
