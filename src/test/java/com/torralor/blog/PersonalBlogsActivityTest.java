/*
 * Opens a blogger's article page with the same extras the square sends and waits for the first
 * load. The tests check the header text, follow state in the local database and on the server,
 * paging, refresh and the intent for an opened article. page() is the entry point for every test:
 * it returns once the loading spinner is gone and rows exist, or once a toast has appeared. Paging
 * goes through the footer view, with a fixed two-second idle before waiting on the first title,
 * because the list answers after that delay.
 */
package com.torralor.blog;

import static com.torralor.blog.MainFragmentActivityTest.account;
import static com.torralor.blog.MainFragmentActivityTest.app;
import static com.torralor.blog.MainFragmentActivityTest.click;
import static com.torralor.blog.MainFragmentActivityTest.db;
import static com.torralor.blog.MainFragmentActivityTest.follows;
import static com.torralor.blog.MainFragmentActivityTest.pull;
import static com.torralor.blog.MainFragmentActivityTest.row;
import static com.torralor.blog.MainFragmentActivityTest.rows;
import static com.torralor.blog.MainFragmentActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.torralor.blog.bean.PersonalBlog;
import com.torralor.blog.custom.listview.XListView;
import com.torralor.blog.util.GlobalVariable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A blogger's page: header, articles in pages, follow, refresh, opening an article. */
@RunWith(RobolectricTestRunner.class)
public class PersonalBlogsActivityTest {

	/**
	 * The footer text expected once no more pages remain.
	 */
	private static final String ALL_LOADED = "数据已全部加载完毕";

	@Before
	public void setUp() {
		blogapi.BlogApiServer.start();
		GlobalVariable.isNight = false;
	}

	/** The page as a row of the square opens it. */
	private static PersonalBlogsActivity page(String name, String domain, String userId, String memberId) {
		// The four extras (name, domain, user id and member id) mirror what the square puts in.
		Intent intent = new Intent(app(), PersonalBlogsActivity.class).putExtra("bloggerName", name)
				.putExtra("bloggerDomainName", domain).putExtra("bloggerId", userId)
				.putExtra("MemberID", memberId);
		PersonalBlogsActivity page = Robolectric.buildActivity(PersonalBlogsActivity.class, intent).setup().get();
		// The wait also ends on any toast, so a blogger with no articles returns with an empty
		// list instead of waiting for rows that never come.
		Screens.until(() -> page.findViewById(R.id.pro_waiting).getVisibility() == View.GONE
				&& rows(list(page)) > 0 || ShadowToast.shownToastCount() > 0);
		return page;
	}

	private static PersonalBlogsActivity zheng() {
		return page("郑北川", "zhengbeichuan", "6390410", "2205300");
	}

	private static XListView list(PersonalBlogsActivity page) {
		return page.findViewById(R.id.xListView_personal_blogs);
	}

	private static String title(PersonalBlogsActivity page, int i) {
		// The adapter places two entries before the first article, so article i sits at position i
		// + 2; the same offset is why row 1 is clicked at position 3.
		return ((PersonalBlog) list(page).getAdapter().getItem(i + 2)).getPersonalBlogTitle();
	}

	private static String footer(PersonalBlogsActivity page) {
		// Reads the footer's shown text through the helper shared with the main screen tests.
		return MainFragmentActivityTest.shown(list(page).mFooterView, "");
	}

	private static int fans(PersonalBlogsActivity page) {
		// The label holds a fixed prefix before the count; removing it leaves only digits, and
		// parseInt throws if the label's text changes.
		return Integer.parseInt(text(page.getWindow().getDecorView(), R.id.funsum).replace("粉丝数  ", ""));
	}

	/**
	 * Whether the blogger's head (48 px) shows: loaded late into myHead, or at once (cached) in
	 * place of the default head (96 px).
	 */
	private static boolean headShown(PersonalBlogsActivity page) {
		ImageView logo = page.findViewById(R.id.bloger_logo);
		return ((ImageView) page.findViewById(R.id.myHead)).getDrawable() != null
				|| ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth() == 48;
	}

	/** Runs the list's 2 s wait and the answer after it. */
	private static void waitFor(PersonalBlogsActivity page, String firstTitle) {
		// Idles the two seconds first so the delayed answer can run, then polls until the first
		// title is the expected one.
		Screens.idle(2000);
		Screens.until(() -> title(page, 0).equals(firstTitle));
	}

	@Test
	public void showsTheHeaderAndTheArticlesAndFollowsAndUnfollows() {
		// A logged-in account makes following reach the server list that follows() reads.
		account("acct-page-follow");
		PersonalBlogsActivity page = zheng();
		View head = page.getWindow().getDecorView();
		Screens.until(() -> text(head, R.id.blogsum).equals("博文数   23"));
		assertEquals("郑北川", text(head, R.id.bloger_name));
		// Checked only as a lower bound; the follow step below compares against the count read
		// just before the click.
		assertTrue(fans(page) >= 15820);
		Screens.until(() -> headShown(page));

		assertEquals(10, rows(list(page)));
		View first = row(list(page), 0);
		assertEquals("创业板估值已到历史高位", text(first, R.id.text_blog_name));
		assertEquals("06-10 11:19", text(first, R.id.text_blog_time));
		assertTrue(text(first, R.id.text_blog_content).matches("评论  \\d+"));

		int before = fans(page);
		assertEquals("订阅", text(head, R.id.subscription));
		click(head.findViewById(R.id.subscription));
		assertEquals("已订阅", text(head, R.id.subscription));
		// Following adds one fan on screen immediately and stores the blogger in the local
		// subscriptions under the user id.
		assertEquals(before + 1, fans(page));
		assertEquals("郑北川", db().getSubscriptionByID("6390410").getBloggerName());
		// The server side is polled, since its answer may come after the click returns.
		Screens.until(() -> follows("acct-page-follow").contains("zhengbeichuan"));

		// Unfollowing restores the label and the count, removes the local row, and eventually
		// drops the server entry.
		click(head.findViewById(R.id.subscription));
		assertEquals("订阅", text(head, R.id.subscription));
		assertEquals(before, fans(page));
		assertNull(db().getSubscriptionByID("6390410"));
		Screens.until(() -> !follows("acct-page-follow").contains("zhengbeichuan"));
	}

	@Test
	public void pagesThroughTheArticlesAndOpensTheOneTouched() {
		PersonalBlogsActivity page = zheng();
		XListView list = list(page);
		// each page takes the place of the one before
		list.mFooterView.performClick();
		waitFor(page, "降准降息组合拳解读");
		assertEquals(10, rows(list));
		list.mFooterView.performClick();
		waitFor(page, "外资为何悄悄加仓A股");
		// The third page holds only three articles, which makes it the last, so the footer
		// switches to the all-loaded text.
		assertEquals(3, rows(list));
		assertEquals(ALL_LOADED, footer(page));
		// A further footer click after the last page still waits out the delay, then only toasts,
		// and the three rows stay.
		list.mFooterView.performClick();
		Screens.idle(2000);
		Screens.until(() -> "没有更多博文了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(3, rows(list));

		// Position 3 is row 1 plus the two leading entries; the intent must carry that article's
		// id, the blogger's domain and flag 1.
		list.performItemClick(row(list, 1), 3, 1);
		Intent open = shadowOf(page).getNextStartedActivity();
		assertEquals("381264", open.getStringExtra("personalBlogID"));
		assertEquals("zhengbeichuan", open.getStringExtra("bloggerDomainName"));
		assertEquals("1", open.getStringExtra("BlogFlag"));
		PersonalNewSingleBlogActivity article = Robolectric.buildActivity(PersonalNewSingleBlogActivity.class,
				open).setup().get();
		// The intent from the page is enough for the article screen to load the matching article.
		Screens.until(() -> text(article.getWindow().getDecorView(), R.id.article_title).equals("降息周期中的资产配置"));
	}

	@Test
	public void theRefreshButtonAndAPullGoBackToTheFirstPage() {
		PersonalBlogsActivity page = zheng();
		XListView list = list(page);
		list.mFooterView.performClick();
		waitFor(page, "降准降息组合拳解读");
		// The refresh button toasts first and then reloads page one.
		click(page.findViewById(R.id.btn_refresh));
		assertEquals("正在刷新数据", ShadowToast.getTextOfLatestToast());
		waitFor(page, "创业板估值已到历史高位");

		list.mFooterView.performClick();
		waitFor(page, "降准降息组合拳解读");
		// A pull on the list must have the same effect as the refresh button.
		pull(list);
		waitFor(page, "创业板估值已到历史高位");
		assertEquals(10, rows(list));
	}

	@Test
	public void aBloggerWithOnePageOrNoneSaysAllIsLoaded() {
		// Four articles fit on one page, so the footer reads all loaded right after the first
		// load.
		PersonalBlogsActivity one = page("秦岭观市", "qinlingguanshi", "6390417", "2205303");
		assertEquals(4, rows(list(one)));
		assertEquals(ALL_LOADED, footer(one));

		// A blogger with no articles gets a toast, an empty list, and still the all-loaded footer.
		PersonalBlogsActivity none = page("吴江月", "wujiangyue", "6390480", "2205330");
		assertEquals("该博主还没有发表博文", ShadowToast.getTextOfLatestToast());
		assertEquals(0, rows(list(none)));
		assertEquals(ALL_LOADED, footer(none));
	}

	@Test
	public void anArticleOpensWithItsOwnAppearTime() {
		PersonalBlogsActivity page = zheng();
		// Row 1 of the first page; the intent must carry that article's own appear time, not one
		// from another row.
		list(page).performItemClick(row(list(page), 1), 3, 1);
		Intent open = shadowOf(page).getNextStartedActivity();
		assertEquals("381667", open.getStringExtra("personalBlogID"));
		assertEquals("2015-06-05 14:32:00", open.getStringExtra("BlogAppearTime"));
	}
}
