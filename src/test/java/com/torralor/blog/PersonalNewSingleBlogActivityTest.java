/*
 * Tests the article screen in both ways it is opened. When tapped from the main list, previous and
 * next walk that list; when built from a blogger-page intent, they follow the article's neighbours
 * as the server gives them. mainList seeds two subscriptions and one stored article in the local
 * database, starts the main screen and waits for four rows; tap clicks a row title and builds the
 * article screen from the started intent. waitTitle polls the title view, so each navigation step
 * is checked only after the screen has loaded. Favourites and shares are checked both locally and
 * through the server's list call.
 */
package com.torralor.blog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torralor.blog.bean.BloggerInfoBean;
import com.torralor.blog.db.BlogInfoBean;
import com.torralor.blog.db.DatabaseImpl;
import com.torralor.blog.db.FavoriteBean;
import com.torralor.blog.network.GetDataFromNetWork;
import com.torralor.blog.util.GlobalVariable;
import com.umeng.socialize.controller.UMSocialService;

import java.text.SimpleDateFormat;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The article screen, opened as the main list and a blogger page open it. */
@RunWith(RobolectricTestRunner.class)
public class PersonalNewSingleBlogActivityTest {

	/** the main list of a reader following 白银时代陈默 and 金价风向标, newest first */
	private static final String[] MAIN = { "白银库存下降的信号", "5月21日观点速递：现货白银突破下降趋势线",
			"3月6日收评：金价技术面：双底雏形显现", "伦敦金日内交易计划" };

	@Before
	public void setUp() throws Exception {
		blogapi.BlogApiServer.start();
		GlobalVariable.isNight = false;
		// Lets the next click through; tap and the share test call it again before their own
		// clicks.
		Screens.allowClick();
	}

	@Test
	public void opensFromTheMainListAndReadsTheListsNeighbours() throws Exception {
		MainFragmentActivity main = mainList();
		PersonalNewSingleBlogActivity a = tap(main, 1);
		waitTitle(a, MAIN[1]);
		assertEquals("金价风向标", text(a, R.id.article_blogname));
		assertEquals("2015-05-21 11:33:00", text(a, R.id.article_time));
		assertTrue(text(a, R.id.article_content).startsWith("若有效跌破支撑位，则需防范进一步下探。"));

		// Next from the list's second row goes to its third, and previous twice then reaches the
		// first, with the blog name following the article.
		a.findViewById(R.id.btn_next).performClick();
		waitTitle(a, MAIN[2]);
		a.findViewById(R.id.btn_pre).performClick();
		waitTitle(a, MAIN[1]);
		a.findViewById(R.id.btn_pre).performClick();
		waitTitle(a, MAIN[0]);
		assertEquals("白银时代陈默", text(a, R.id.article_blogname));
	}

	@Test
	public void theMainListsEndsRefusePreviousAndNext() throws Exception {
		MainFragmentActivity main = mainList();
		PersonalNewSingleBlogActivity first = tap(main, 0);
		waitTitle(first, MAIN[0]);
		// At the list's first row previous only toasts, and at its last row next only toasts.
		first.findViewById(R.id.btn_pre).performClick();
		assertEquals("已经是第一篇了", ShadowToast.getTextOfLatestToast());
		PersonalNewSingleBlogActivity last = tap(main, 3);
		waitTitle(last, MAIN[3]);
		last.findViewById(R.id.btn_next).performClick();
		assertEquals("已经是最后一篇了", ShadowToast.getTextOfLatestToast());
		// After a short idle, neither screen has moved away from its article.
		Screens.idle(200);
		assertEquals(MAIN[0], text(first, R.id.article_title));
		assertEquals(MAIN[3], text(last, R.id.article_title));
	}

	@Test
	public void withoutListMovesByTheArticlesOwnNeighbours() {
		// Built from a blogger-page intent there is no list, so next goes to the article listed
		// just above on the blogger page until the server names none.
		PersonalNewSingleBlogActivity a = open(fromBloggerPage("381667", "2015-06-05 14:32:00"), "资金面趋紧时的防守策略");
		a.findViewById(R.id.btn_next).performClick();
		waitTitle(a, "创业板估值已到历史高位");
		a.findViewById(R.id.btn_next).performClick();
		assertEquals("没有下一篇了", ShadowToast.getTextOfLatestToast());
		// Previous first returns to the starting article and then goes past it.
		a.findViewById(R.id.btn_pre).performClick();
		waitTitle(a, "资金面趋紧时的防守策略");
		a.findViewById(R.id.btn_pre).performClick();
		waitTitle(a, "信用债违约对股市的连锁反应");
	}

	@Test
	public void anArticleTheServerLacksShowsItsWordAndOffersNothing() {
		PersonalNewSingleBlogActivity a = Robolectric.buildActivity(PersonalNewSingleBlogActivity.class,
				fromBloggerPage("380001", "2015-01-01 09:00:00")).setup().get();
		// Waits for the spinner to vanish, since no title will arrive for this article id.
		Screens.until(() -> a.findViewById(R.id.pro_waiting).getVisibility() == View.GONE);
		assertEquals("文章不存在或已被删除", ShadowToast.getTextOfLatestToast());
		// With no article loaded, comment, share and favourite must start nothing and store
		// nothing.
		a.findViewById(R.id.btn_comment).performClick();
		a.findViewById(R.id.btn_share).performClick();
		a.findViewById(R.id.btn_favourite).performClick();
		assertNull(shadowOf(a).getNextStartedActivity());
		assertNull(new DatabaseImpl(a, null, null, 0).getFavoriteById("380001"));
	}

	@Test
	public void fontChosenOnTheFontScreenAndNightColoursShapeTheText() {
		BlogCenterFontSetActivity font = Robolectric.buildActivity(BlogCenterFontSetActivity.class).setup().get();
		// The font choice is made on the font screen, so the article screen only reads it; night
		// is set through the static flag before the article is built.
		font.findViewById(R.id.btn_FontBiggest).performClick();
		GlobalVariable.isNight = true;
		PersonalNewSingleBlogActivity a = open(fromBloggerPage("381667", "2015-06-05 14:32:00"), "资金面趋紧时的防守策略");
		TextView content = (TextView) a.findViewById(R.id.article_content);
		// FontSize 4 (biggest): 12 + 2 * 4 sp
		assertEquals(20f, content.getTextSize() / a.getResources().getDisplayMetrics().scaledDensity, 0.01f);
		// Night mode sets both the content colour and the article background to the night
		// resources.
		assertEquals(a.getResources().getColor(R.color.text_normal_night), content.getCurrentTextColor());
		assertEquals(a.getResources().getColor(R.color.bodybg_night),
				((ColorDrawable) a.findViewById(R.id.layout_article).getBackground()).getColor());
	}

	@Test
	public void favouriteIsKeptAndDroppedLocallyAndOnTheServer() {
		// A unique account per run keeps this account's server favourites free of entries from
		// earlier runs.
		String account = "acct-article-fav-" + System.nanoTime();
		// Writes the login state the screen reads; the same ACCESS_TOKEN value is the account
		// passed to serverList.
		RuntimeEnvironment.getApplication().getSharedPreferences("USER_INFO", 0).edit().putBoolean("ISLOGIN", true)
				.putString("ACCESS_TOKEN", account).putString("NAME", "收藏者").commit();
		PersonalNewSingleBlogActivity a = open(fromBloggerPage("381667", "2015-06-05 14:32:00"), "资金面趋紧时的防守策略");
		TextView button = (TextView) a.findViewById(R.id.btn_favourite);
		DatabaseImpl db = new DatabaseImpl(a, null, null, 0);

		// Favouriting stores title, author, domain and publish time under the article id and
		// changes the button text at once.
		button.performClick();
		assertEquals("已收藏", button.getText().toString());
		FavoriteBean kept = db.getFavoriteById("381667");
		assertEquals("资金面趋紧时的防守策略", kept.getTitle());
		assertEquals("郑北川", kept.getAuthor());
		assertEquals("zhengbeichuan", kept.getDomainName());
		assertEquals("2015-06-05 14:32:00", kept.getPublishTime());
		// Type 2 is the favourites list; it is polled because the upload can finish after the
		// click returns.
		Screens.until(() -> serverList(account, "2").contains("\"ArticleID\":\"381667\""));

		// A second click removes the favourite locally at once and from the server eventually.
		button.performClick();
		assertEquals("收藏", button.getText().toString());
		assertNull(db.getFavoriteById("381667"));
		Screens.until(() -> !serverList(account, "2").contains("\"ArticleID\":\"381667\""));
	}

	@Test
	public void afterMovingShareAndCommentsCarryTheNewArticle() throws Exception {
		// Moving with next must update the ids that comment and share use, instead of keeping the
		// first article's.
		PersonalNewSingleBlogActivity a = tap(mainList(), 0);
		waitTitle(a, MAIN[0]);
		a.findViewById(R.id.btn_next).performClick();
		waitTitle(a, MAIN[1]);

		// The comments intent must carry the new article's id, domain and appear time.
		a.findViewById(R.id.btn_comment).performClick();
		Intent comments = shadowOf(a).getNextStartedActivity();
		assertEquals("383775", comments.getStringExtra("BlogID"));
		assertEquals("jinjiafengxiangbiao", comments.getStringExtra("BloggerDomainName"));
		assertEquals("2015-05-21 11:33:00", comments.getStringExtra("BlogAppearTime"));

		a.findViewById(R.id.btn_share).performClick();
		BlogShareActivity share = Robolectric.buildActivity(BlogShareActivity.class,
				shadowOf(a).getNextStartedActivity()).setup().get();
		// Recorded shares are cleared just before the click so that index 0 is this share;
		// allowClick lets the click through on the new screen.
		UMSocialService.shares.clear();
		Screens.allowClick();
		share.findViewById(R.id.pop_blog_detail_share_sina).performClick();
		// The share URL embeds the appear time as whole seconds since the epoch, parsed in the
		// default time zone, then a dash and the article id.
		long seconds = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2015-05-21 11:33:00").getTime() / 1000;
		assertEquals("http://3g.blog.blogsite.example/jinjiafengxiangbiao/mbh_article/" + seconds + "-383775.html",
				UMSocialService.shares.get(0).targetUrl);
	}

	/**
	 * The main screen of a reader who follows 白银时代陈默 and 金价风向标 and whose last visit
	 * stored one of their articles, once it shows the four articles the server has now.
	 */
	private static MainFragmentActivity mainList() {
		// Opens the app's database directly to seed it before the main screen starts.
		DatabaseImpl db = new DatabaseImpl(RuntimeEnvironment.getApplication(), null, null, 0);
		// Each entry is {blogger id, member id, domain, name}.
		String[][] follows = { { "6390578", "2205372", "baiyinchenmo", "白银时代陈默" },
				{ "6390599", "2205381", "jinjiafengxiangbiao", "金价风向标" } };
		for (String[] f : follows) {
			BloggerInfoBean blogger = new BloggerInfoBean();
			blogger.setBloggerID(f[0]);
			blogger.setMemberID(f[1]);
			blogger.setBloggerDomainName(f[2]);
			blogger.setBloggerName(f[3]);
			blogger.setBloggerHeadPath("");
			db.addToSubscription(blogger);
		}
		BlogInfoBean stored = new BlogInfoBean();
		stored.setBloggerID("383775");
		stored.setBlogID("6390599");
		stored.setBlogName("金价风向标");
		stored.setBlogDomainName("jinjiafengxiangbiao");
		stored.setBlogTitle(MAIN[1]);
		stored.setBlogTime("2015-05-21 11:33:00");
		stored.setRead("false");
		stored.setCommentNumber("2");
		stored.setPicurl("");
		// The already-stored article matches the list's second entry, which the server also
		// returns.
		db.addToBlogInfos(stored);
		MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
		ListView list = (ListView) main.findViewById(R.id.xListView_bloggers);
		// The adapter count includes the list's header and footer views, so four articles means
		// four plus both.
		Screens.until(() -> list.getAdapter().getCount() == 4 + list.getHeaderViewsCount() + list.getFooterViewsCount());
		// A short extra idle lets the rows lay out before tap reads child views.
		Screens.idle(100);
		return main;
	}

	/** taps the title of the main list's row and opens the article screen it starts */
	private static PersonalNewSingleBlogActivity tap(MainFragmentActivity main, int row) throws Exception {
		ListView list = (ListView) main.findViewById(R.id.xListView_bloggers);
		Screens.allowClick();
		// Child views are indexed from the first visible position, so the header count is added
		// and that position subtracted to reach data row row.
		View rowView = list.getChildAt(row + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
		// The title view, not the whole row, is what starts the article screen.
		rowView.findViewById(R.id.blog_title).performClick();
		return Robolectric.buildActivity(PersonalNewSingleBlogActivity.class, shadowOf(main).getNextStartedActivity())
				.setup().get();
	}

	/** the intent PersonalBlogsActivity sends for an article of 郑北川 */
	static Intent fromBloggerPage(String articleId, String appearTime) {
		// Fills in the blogger's domain and name so callers give only the article id and the
		// appear time.
		return fromBloggerPage(new String[] { articleId, "zhengbeichuan", "郑北川", appearTime });
	}

	/** the intent PersonalBlogsActivity sends for {ArticleID, DomainName, blogger's name, AppearTime} */
	static Intent fromBloggerPage(String[] a) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalNewSingleBlogActivity.class);
		intent.putExtra("bloggerName", a[2]);
		intent.putExtra("bloggerDomainName", a[1]);
		intent.putExtra("personalBlogID", a[0]);
		intent.putExtra("BlogAppearTime", a[3]);
		// Flag 1 is what the blogger page sends, as the blogger-page test checks.
		intent.putExtra("BlogFlag", "1");
		return intent;
	}

	static PersonalNewSingleBlogActivity open(Intent intent, String title) {
		PersonalNewSingleBlogActivity a = Robolectric.buildActivity(PersonalNewSingleBlogActivity.class, intent)
				.setup().get();
		// Returns only after the title shows, so callers can use the navigation buttons at once.
		waitTitle(a, title);
		return a;
	}

	static void waitTitle(PersonalNewSingleBlogActivity a, String title) {
		Screens.until(() -> title.equals(text(a, R.id.article_title)));
	}

	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** the account's follows (type "1") or favourites ("2") as the server answers the profile's count call */
	static String serverList(String account, String type) {
		HashMap<String, String> form = new HashMap<String, String>();
		form.put("page", "1");
		// One page of up to 50 entries, for the single account under test.
		form.put("num", "50");
		form.put("type", type);
		form.put("account", account);
		// valueOf turns a null answer into the text "null", so a contains check on it simply fails
		// rather than throwing.
		return String.valueOf(new GetDataFromNetWork().getMeCollectBlogList(form));
	}

}
