/*
 * Robolectric tests that open BloggersActivity with a REQUESTTYPE extra and check its paged list
 * of bloggers: following from a row, opening a blogger's page, switching category from the panel,
 * searching, and pulling to refresh. Most helpers are static imports from
 * BloggerSquareActivityTest and MainFragmentActivityTest, so these tests share those classes' view
 * lookups, database access and follow checks. setUp starts the blog API server and turns night
 * mode off before each test, because the rows and toasts asserted here come from that server's
 * answers.
 */
package com.torralor.blog;

import static com.torralor.blog.BloggerSquareActivityTest.idle;
import static com.torralor.blog.BloggerSquareActivityTest.list;
import static com.torralor.blog.BloggerSquareActivityTest.names;
import static com.torralor.blog.BloggerSquareActivityTest.offersMore;
import static com.torralor.blog.BloggerSquareActivityTest.open;
import static com.torralor.blog.BloggerSquareActivityTest.parseBrokenPage;
import static com.torralor.blog.BloggerSquareActivityTest.search;
import static com.torralor.blog.BloggerSquareActivityTest.watch;
import static com.torralor.blog.MainFragmentActivityTest.account;
import static com.torralor.blog.MainFragmentActivityTest.app;
import static com.torralor.blog.MainFragmentActivityTest.click;
import static com.torralor.blog.MainFragmentActivityTest.db;
import static com.torralor.blog.MainFragmentActivityTest.follows;
import static com.torralor.blog.MainFragmentActivityTest.pull;
import static com.torralor.blog.MainFragmentActivityTest.row;
import static com.torralor.blog.MainFragmentActivityTest.rows;
import static com.torralor.blog.MainFragmentActivityTest.subscribe;
import static com.torralor.blog.MainFragmentActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.torralor.blog.BloggerSquareActivityTest.Watched;
import com.torralor.blog.bean.BloggerInfoBean;
import com.torralor.blog.custom.listview.XListView;
import com.torralor.blog.util.GlobalVariable;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The bloggers of one category (BloggersActivity), as the square's category panel opens it. */
@RunWith(RobolectricTestRunner.class)
public class BloggersActivityTest {

	/**
	 * The toast shown when a page request comes back empty; several tests wait for it as the sign
	 * that paging has ended.
	 */
	private static final String NO_MORE = "没有更多数据了，下拉刷新重新获取";

	@Before
	public void setUp() {
		blogapi.BlogApiServer.start();
		// GlobalVariable.isNight is static and outlives a test, so it is reset here for every test
		// that expects the day look.
		GlobalVariable.isNight = false;
	}

	/** The category screen as the square starts it for 1 名家看市 .. 4 股市精髓. */
	private static BloggersActivity category(int type) {
		// Only the REQUESTTYPE extra tells the categories apart: with 3 the title reads 黄金白银, and
		// with 4 the panel can switch the list to 1.
		return open(BloggersActivity.class,
				new Intent(app(), BloggersActivity.class).putExtra("REQUESTTYPE", type));
	}

	@Test
	public void listsTheCategoryFollowsFromARowAndOpensABlogger() {
		// The token is stored first so that the follow click below sends it and follows() can read
		// the server's list for the same account.
		account("acct-category-follow");
		BloggersActivity gold = category(3);
		assertEquals("黄金白银", text(gold.getWindow().getDecorView(), R.id.text_recommond_blog));
		// seven bloggers: the next page, asked at once, is empty
		assertEquals(Arrays.asList("金银岛主", "贵金属分析师唐宁", "黄金眼", "白银时代陈默", "伦敦金夜话",
				"纸黄金小白", "金价风向标"), names(gold));
		assertEquals(NO_MORE, ShadowToast.getTextOfLatestToast());
		assertFalse(offersMore(list(gold)));

		// The follow button stores the blogger locally at once, but the server-side follow arrives
		// asynchronously, so the server check waits instead of asserting immediately.
		click(row(list(gold), 0).findViewById(R.id.layout_add_blogger));
		assertEquals("金银岛主", db().getSubscriptionByID("6390557").getBloggerName());
		Screens.until(() -> follows("acct-category-follow").contains("jinyindaozhu"));

		// List positions count the header first, so position 2 selects data row 1; the started
		// intent then carries that blogger's name, domain and id.
		list(gold).performItemClick(row(list(gold), 1), 2, 1);
		Intent open = shadowOf(gold).getNextStartedActivity();
		assertEquals(PersonalBlogsActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("贵金属分析师唐宁", open.getStringExtra("bloggerName"));
		assertEquals("tangningguijinshu", open.getStringExtra("bloggerDomainName"));
		assertEquals("6390564", open.getStringExtra("bloggerId"));
	}

	@Test
	public void anotherCategoryFromThePanelStartsAgainAndPagesUntilNoMore() {
		BloggersActivity screen = category(4);
		XListView list = list(screen);
		// The setVisibility button opens the category panel, and picking radio0 closes it and
		// reloads from the first category, so the list is replaced, not appended to.
		screen.findViewById(R.id.setVisibility).performClick();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_fenlei).getVisibility());
		screen.findViewById(R.id.radio0).performClick();
		assertEquals(View.GONE, screen.findViewById(R.id.layout_fenlei).getVisibility());
		assertEquals("名家看市", text(screen.getWindow().getDecorView(), R.id.text_recommond_blog));
		// idle lets the reload finish before the rows are counted; a full first page of ten rows
		// leaves the footer offering more.
		idle(screen);
		assertEquals(10, rows(list));
		assertEquals("郑北川", names(screen).get(0));
		assertTrue(offersMore(list));
		// Each footer click asks for the next page: page 2 adds two rows, giving 12, and page 3 is
		// empty, which the toast reports.
		list.mFooterView.performClick();
		Screens.until(() -> rows(list) == 12);
		// The toast is cleared so that the wait below only succeeds on a new empty-page toast, not
		// on one left from earlier.
		ShadowToast.reset();
		list.mFooterView.performClick();
		Screens.until(() -> NO_MORE.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(12, rows(list));
		assertFalse(offersMore(list));
	}

	@Test
	public void followedBloggersAreLeftOutAndSearchReplacesTheList() {
		// A blogger already followed in the local database is left out of the category list, so
		// its seven bloggers show as six.
		subscribe("6390557", "金银岛主", "jinyindaozhu");
		BloggersActivity gold = category(3);
		assertEquals(6, rows(list(gold)));
		assertFalse(names(gold).contains("金银岛主"));

		EditText box = gold.findViewById(R.id.edit_search);
		// The box gets focus both on the view and in the activity's shadow before typing, as a
		// user's tap would give it.
		box.requestFocus();
		shadowOf(gold).setCurrentFocus(box);
		box.setText("金");
		gold.findViewById(R.id.btn_search).performClick();
		// The search finishes asynchronously, so the rows are read only after results arrived and
		// the spinner is hidden.
		Screens.until(() -> rows(list(gold)) > 0 && gold.findViewById(R.id.pro_waiting).getVisibility() == View.GONE);
		idle(gold);
		assertEquals(Arrays.asList("贵金属分析师唐宁", "黄金眼", "伦敦金夜话", "纸黄金小白", "金价风向标"), names(gold));

		// Clearing the box brings back the whole category of six, still without the followed
		// blogger.
		box.setText("");
		idle(gold);
		assertEquals(6, rows(list(gold)));
	}

	@Test
	public void aNameIsSearchedWholeOnTheMainThreadAndAPickedCategoryIsTheOnlyOneAsked() throws Exception {
		BloggersActivity gold = category(3);
		// The & must not split the request, so the whole name is searched, and it matches no
		// blogger.
		search(gold, "黄金&白银");
		idle(gold);
		assertEquals(0, rows(list(gold)));
		// From here shown.offMain counts what watch sees done off the main thread; it must still
		// be zero after the next search.
		Watched shown = watch(gold);
		search(gold, "金");
		idle(gold);
		assertEquals(6, rows(list(gold)));
		assertEquals(0, shown.offMain);

		// the name stays in the box: picking 股市精髓 asks for that category alone
		ShadowLog.clear();
		gold.findViewById(R.id.radio3).performClick();
		idle(gold);
		assertEquals("价值投资老顾", names(gold).get(0));
		for (ShadowLog.LogItem asked : ShadowLog.getLogsForTag(BloggersActivity.TAG)) {
			assertTrue(asked.msg, asked.msg.endsWith("&type=4"));
		}

		// a page item lacking its DomainName: the rows before it are kept
		List<?> parsed = parseBrokenPage(gold);
		assertEquals("甲", ((BloggerInfoBean) parsed.get(parsed.size() - 1)).getBloggerName());
	}

	@Test
	public void aPullAfterTheLastPageAsksAgain() {
		// Opening already reached the empty last page; a pull starts again from page 1 and reaches
		// the empty page again, leaving the same seven rows with no duplicates.
		BloggersActivity gold = category(3);
		assertEquals(NO_MORE, ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		pull(list(gold));
		Screens.until(() -> NO_MORE.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(7, rows(list(gold)));
	}
}
