/*
 * Tests the blogger square, which lists recommended bloggers not yet followed. Several helpers
 * here are static so that other list screens' tests can use them: open() and idle() wait for a
 * screen's first answers, names() and offersMore() read its XListView, search() types into the
 * box, and watch() and parseBrokenPage() reach private state by reflection. Account setup, local
 * subscriptions, server follows, row access, clicks and pulls come from MainFragmentActivityTest.
 * The tests cover following from a row, paging, searching by name and the category panel.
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
import static com.torralor.blog.MainFragmentActivityTest.subscribe;
import static com.torralor.blog.MainFragmentActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.torralor.blog.bean.BloggerInfoBean;
import com.torralor.blog.custom.listview.XListView;
import com.torralor.blog.util.GlobalVariable;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The blogger square: recommended bloggers not yet followed, and its rules. */
@RunWith(RobolectricTestRunner.class)
public class BloggerSquareActivityTest {

	@Before
	public void setUp() {
		blogapi.BlogApiServer.start();
		GlobalVariable.isNight = false;
	}

	/** A list screen built from the intent its caller sends, with its first answers in. */
	static <T extends Activity> T open(Class<T> screen, Intent intent) {
		// setup() takes the activity through create, start and resume before the wait.
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		idle(activity);
		return activity;
	}

	/** Runs the looper until the spinner has gone and the answers still on their way are in. */
	static void idle(Activity screen) {
		// The spinner going away marks the first answer. The extra 300 ms of looper time lets
		// later answers, such as a page fetched next, arrive as well.
		Screens.until(() -> screen.findViewById(R.id.pro_waiting).getVisibility() == View.GONE);
		long end = System.currentTimeMillis() + 300;
		Screens.until(() -> System.currentTimeMillis() > end);
	}

	static XListView list(Activity screen) {
		return screen.findViewById(R.id.xListView_bloggers);
	}

	static List<String> names(Activity screen) {
		List<String> names = new ArrayList<String>();
		XListView list = list(screen);
		for (int i = 0; i < rows(list); i++) {
			// Adapter positions run one ahead of the rows: something takes position 0 before the
			// first blogger, so row i is item i + 1.
			names.add(((BloggerInfoBean) list.getAdapter().getItem(i + 1)).getBloggerName());
		}
		return names;
	}

	/** Whether the footer offers more (it shows only while loading more is on). */
	static boolean offersMore(XListView list) {
		// The footer's first child is the "more" view, and it is visible only while loading more
		// is on.
		return list.mFooterView.getChildAt(0).getVisibility() == View.VISIBLE;
	}

	private static BloggerSquareActivity square() {
		return open(BloggerSquareActivity.class, new Intent(app(), BloggerSquareActivity.class));
	}

	private static boolean icon(View row, int drawable) {
		ImageView add = row.findViewById(R.id.img_add_blogger);
		// Equal constant states mean the row's add icon has that drawable as its background.
		return add.getBackground().getConstantState() == app().getDrawable(drawable).getConstantState();
	}

	@Test
	public void followsARecommendedBloggerFromItsRowAndClosesWithResultOne() {
		account("acct-square-follow");
		BloggerSquareActivity square = square();
		// Page one holds ten recommended bloggers.
		assertEquals(10, rows(list(square)));
		View first = row(list(square), 0);
		assertEquals("郑北川", text(first, R.id.text_blogger_name));
		assertTrue(icon(first, R.drawable.iconuadd));
		// The count reads as "N 订阅". The suffix is stripped so that, say, 120 can be checked as
		// 121 after following.
		int fans = Integer.parseInt(text(first, R.id.text_blogger_attention).replace(" 订阅", ""));

		// A touch follows the blogger. The icon turns to iconuok, the count rises by one, a local
		// row is added and the follow reaches the server later.
		click(first.findViewById(R.id.layout_add_blogger));
		assertTrue(icon(first, R.drawable.iconuok));
		assertEquals((fans + 1) + " 订阅", text(first, R.id.text_blogger_attention));
		assertEquals("郑北川", db().getSubscriptionByID("6390410").getBloggerName());
		Screens.until(() -> follows("acct-square-follow").contains("zhengbeichuan"));

		// a second touch takes it back
		click(first.findViewById(R.id.layout_add_blogger));
		assertTrue(icon(first, R.drawable.iconuadd));
		assertEquals(fans + " 订阅", text(first, R.id.text_blogger_attention));
		assertNull(db().getSubscriptionByID("6390410"));
		Screens.until(() -> !follows("acct-square-follow").contains("zhengbeichuan"));

		// Back after a follow change closes the square with result code 1.
		square.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(square.isFinishing());
		assertEquals(1, shadowOf(square).getResultCode());
	}

	@Test
	public void opensABloggerFromItsRow() {
		BloggerSquareActivity square = square();
		XListView list = list(square);
		// Position 2 with the header counted is row 1, the second blogger.
		list.performItemClick(row(list, 1), 2, 1);
		Intent open = shadowOf(square).getNextStartedActivity();
		assertEquals("qinlingguanshi", open.getStringExtra("bloggerDomainName"));
		assertEquals("6390417", open.getStringExtra("bloggerId"));
		assertEquals("2205303", open.getStringExtra("MemberID"));
		PersonalBlogsActivity page = Robolectric.buildActivity(PersonalBlogsActivity.class, open).setup().get();
		View head = page.getWindow().getDecorView();
		assertEquals("秦岭观市", text(head, R.id.bloger_name));
		assertEquals("订阅", text(head, R.id.subscription));
		// The post count comes in a later answer, so it is waited for.
		Screens.until(() -> text(head, R.id.blogsum).equals("博文数   4"));
	}

	@Test
	public void followedBloggersAreLeftOutAndTheNextPageFillsTheScreen() {
		// 郑北川 is on page one, so leaving him out keeps nine rows there. The screen then fetches
		// the next page by itself, which brings in 盘口老狐狸.
		subscribe("6390410", "郑北川", "zhengbeichuan");
		BloggerSquareActivity square = square();
		assertFalse(names(square).contains("郑北川"));
		// page one kept nine: the next page was fetched without a pull
		assertTrue(names(square).contains("盘口老狐狸"));
		assertTrue(offersMore(list(square)));
	}

	@Test
	public void pagesThroughTheRecommendedBloggersUntilNoMore() {
		BloggerSquareActivity square = square();
		XListView list = list(square);
		assertTrue(offersMore(list));
		list.mFooterView.performClick();
		// Pages of ten give 10 and then 20 rows. The third page holds six, giving 26, yet the
		// footer still offers more.
		Screens.until(() -> rows(list) == 20);
		list.mFooterView.performClick();
		Screens.until(() -> rows(list) == 26);
		assertTrue(offersMore(list));
		// Only the next request finds nothing: the toast shows, the count stays at 26 and the
		// footer is hidden.
		list.mFooterView.performClick();
		Screens.until(() -> "没有更多数据了，下拉刷新重新获取".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(26, rows(list));
		assertFalse(offersMore(list));
		// and a pull, as the message says, starts again from the first page
		pull(list);
		// A pull goes back to page one's ten rows.
		Screens.until(() -> rows(list) == 10);
	}

	@Test
	public void searchByNameReplacesTheListAndAnEmptyBoxBringsBackTheRecommended() {
		subscribe("6390571", "黄金眼", "huangjinyan");
		BloggerSquareActivity square = square();
		EditText box = square.findViewById(R.id.edit_search);
		box.requestFocus();
		shadowOf(square).setCurrentFocus(box);
		box.setText("黄金");
		square.findViewById(R.id.btn_search).performClick();
		// the results come without paging; 黄金眼 is followed already
		Screens.until(() -> !offersMore(list(square)));
		assertEquals(java.util.Arrays.asList("纸黄金小白"), names(square));

		// no such blogger ("03") and a blank name ("01"): an empty list
		for (String name : new String[] { "没有这个人", "   " }) {
			box.setText(name);
			square.findViewById(R.id.btn_search).performClick();
			idle(square);
			assertEquals(0, rows(list(square)));
			assertEquals("无符合条件的博主", ShadowToast.getTextOfLatestToast());
			// The reset stops the next pass from passing on the last toast.
			ShadowToast.reset();
		}

		// Emptying the box alone brings the ten recommended bloggers back.
		box.setText("");
		idle(square);
		assertEquals(10, rows(list(square)));
		// searching an empty box sends nothing and shows no spinner
		square.findViewById(R.id.btn_search).performClick();
		assertEquals(View.GONE, square.findViewById(R.id.pro_waiting).getVisibility());
	}

	@Test
	public void theCategoryPanelOpensACategory() {
		BloggerSquareActivity square = square();
		View panel = square.findViewById(R.id.layout_fenlei);
		View toggle = square.findViewById(R.id.setVisibility);
		// The panel starts hidden and the toggle shows and hides it. The third tap opens it again
		// before a category is chosen.
		assertEquals(View.GONE, panel.getVisibility());
		toggle.performClick();
		assertEquals(View.VISIBLE, panel.getVisibility());
		toggle.performClick();
		assertEquals(View.GONE, panel.getVisibility());
		toggle.performClick();

		// Choosing a category hides the panel, starts BloggersActivity with REQUESTTYPE 3 and
		// keeps that button checked.
		click(square.findViewById(R.id.radio2));
		assertEquals(View.GONE, panel.getVisibility());
		Intent category = shadowOf(square).getNextStartedActivity();
		assertEquals(BloggersActivity.class.getName(), category.getComponent().getClassName());
		assertEquals(3, category.getIntExtra("REQUESTTYPE", 0));
		assertTrue(((RadioButton) square.findViewById(R.id.radio2)).isChecked());
	}

	/** Types a name into the screen's search box and touches the search button. */
	static void search(Activity screen, String name) {
		EditText box = screen.findViewById(R.id.edit_search);
		// Focus is given both to the view and to the shadow activity, since the search reads the
		// screen's current focus.
		box.requestFocus();
		shadowOf(screen).setCurrentFocus(box);
		box.setText(name);
		screen.findViewById(R.id.btn_search).performClick();
	}

	/** A list of bloggers that counts the rows added to it off the main thread. */
	static class Watched extends ArrayList<BloggerInfoBean> {
		int offMain;

		@Override
		public boolean add(BloggerInfoBean b) {
			// A thread with no looper gets null from myLooper(), so it also counts as off the main
			// thread.
			offMain += Looper.myLooper() == Looper.getMainLooper() ? 0 : 1;
			return super.add(b);
		}
	}

	/** Puts a Watched list in place of the screen's bloggers (the search hands it to the adapter). */
	static Watched watch(Activity screen) throws Exception {
		// Throws NoSuchFieldException if the screen has no field named bloggerInfos.
		Field bloggers = screen.getClass().getDeclaredField("bloggerInfos");
		bloggers.setAccessible(true);
		Watched list = new Watched();
		bloggers.set(screen, list);
		return list;
	}

	/** The screen's parse of a page whose second item lacks its DomainName. */
	static List<?> parseBrokenPage(Activity screen) throws Exception {
		Method parse = screen.getClass().getDeclaredMethod("parseJsonForBloggers", JSONArray.class);
		parse.setAccessible(true);
		// Two items: the first is complete, the second has a UserID and a BlogName but no
		// DomainName.
		return (List<?>) parse.invoke(screen, new JSONArray("[{\"UserID\":\"1\",\"DomainName\":\"jia\","
				+ "\"BlogName\":\"甲\"},{\"UserID\":\"2\",\"BlogName\":\"乙\"}]"));
	}

	@Test
	public void aSearchSendsTheNameWholeAndFillsTheListOnTheMainThread() throws Exception {
		BloggerSquareActivity square = square();
		// "&" belongs to the name: no blogger is called so
		search(square, "黄金&白银");
		idle(square);
		assertEquals(0, rows(list(square)));
		assertEquals("无符合条件的博主", ShadowToast.getTextOfLatestToast());

		Watched shown = watch(square);
		search(square, "黄金");
		idle(square);
		assertEquals(Arrays.asList("黄金眼", "纸黄金小白"), names(square));
		// Every row of the search was added on the main thread.
		assertEquals(0, shown.offMain);
	}

	@Test
	public void aPageItemLackingItsDomainNameKeepsTheRowsBeforeIt() throws Exception {
		List<?> parsed = parseBrokenPage(square());
		// The last parsed entry is 甲: the parse keeps the rows before the broken item.
		assertEquals("甲", ((BloggerInfoBean) parsed.get(parsed.size() - 1)).getBloggerName());
	}
}
