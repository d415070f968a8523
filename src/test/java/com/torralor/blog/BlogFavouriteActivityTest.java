/*
 * Robolectric tests of the favourites screen, run against the local BlogApiServer in day mode.
 * keep() opens an article the way a blogger page does and presses its favourite button, so each
 * test first stores favourites through the article screen, then builds BlogFavouriteActivity with
 * open(). list() runs the looper until the expected rows show. touch() and finger() send raw touch
 * events to the list and turn the intent it starts into a live article screen, so reading and
 * unfavouriting can go on from there.
 */
package com.torralor.blog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torralor.blog.util.GlobalVariable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The favourites, kept from the article screen and opened from the profile. */
@RunWith(RobolectricTestRunner.class)
public class BlogFavouriteActivityTest {

	/** ArticleID, DomainName, BlogName, AppearTime, Title */
	private static final String[] SILVER = { "383647", "baiyinchenmo", "白银时代陈默", "2015-02-05 08:57:00", "伦敦金日内交易计划" };
	/**
	 * GOLD appeared a month after SILVER, but the tests keep it first, so the list order shows
	 * whether the screen sorts by keeping time or by article date.
	 */
	private static final String[] GOLD = { "383759", "jinjiafengxiangbiao", "金价风向标", "2015-03-06 17:37:00", "3月6日收评：金价技术面：双底雏形显现" };

	@Before
	public void setUp() throws Exception {
		// Started before every test because both the article screen and the list read from this
		// server.
		blogapi.BlogApiServer.start();
		GlobalVariable.isNight = false;
		Screens.allowClick();
	}

	@Test
	public void listsTheFavouritesNewestFirst() {
		keep(GOLD);
		// SILVER is kept last, so newest-first puts it in row 0 although its AppearTime is the
		// older one.
		keep(SILVER);
		ListView list = list(open().get(), 2);
		assertEquals(SILVER[4], rowText(list, 0, R.id.item_favorite_title));
		assertEquals(SILVER[2], rowText(list, 0, R.id.item_favorite_author));
		assertEquals(GOLD[4], rowText(list, 1, R.id.item_favorite_title));
		assertEquals(GOLD[2], rowText(list, 1, R.id.item_favorite_author));
		// Only GOLD's row is checked for a summary: it shows that article's comment count of one.
		assertEquals("评论数： 1", rowText(list, 1, R.id.item_favorite_summary));
	}

	@Test
	public void opensTheTouchedArticleAndReadsItsNeighboursInTheList() {
		keep(GOLD);
		keep(SILVER);
		BlogFavouriteActivity f = open().get();
		// Row 1 is GOLD, so btn_pre must reach SILVER, the row above it, and btn_next must come
		// back to GOLD. Previous and next walk the favourites list, not the blogger's own
		// articles.
		PersonalNewSingleBlogActivity a = touch(f, list(f, 2), 1);
		PersonalNewSingleBlogActivityTest.waitTitle(a, GOLD[4]);
		a.findViewById(R.id.btn_pre).performClick();
		PersonalNewSingleBlogActivityTest.waitTitle(a, SILVER[4]);
		assertEquals(SILVER[2], PersonalNewSingleBlogActivityTest.text(a, R.id.article_blogname));
		a.findViewById(R.id.btn_next).performClick();
		PersonalNewSingleBlogActivityTest.waitTitle(a, GOLD[4]);
	}

	@Test
	public void promptShowsOnReturnWhenTheLastFavouriteWasDropped() {
		keep(GOLD);
		ActivityController<BlogFavouriteActivity> controller = open();
		BlogFavouriteActivity f = controller.get();
		PersonalNewSingleBlogActivity a = touch(f, list(f, 1), 0);
		PersonalNewSingleBlogActivityTest.waitTitle(a, GOLD[4]);
		// Pressing favourite on an article already kept drops it, which leaves the table empty.
		a.findViewById(R.id.btn_favourite).performClick();
		a.findViewById(R.id.btn_return).performClick();

		// Pausing and resuming the list screen makes it read the favourites again, and they are
		// now empty.
		controller.pause().resume();
		TextView prompt = (TextView) f.findViewById(R.id.PromptMessage);
		Screens.until(() -> prompt.getVisibility() == View.VISIBLE);
		assertEquals("您还没有收藏任何文章", prompt.getText().toString());
		assertEquals(View.GONE, f.findViewById(android.R.id.list).getVisibility());
	}

	/** The favourites are kept on the phone: they show without a network too. */
	@Test
	public void listsTheFavouritesWithoutANetwork() {
		keep(GOLD);
		// A null active network makes the phone look offline, yet the row still shows from the
		// local table.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		ListView list = list(open().get(), 1);
		assertEquals(GOLD[4], rowText(list, 0, R.id.item_favorite_title));
	}

	/** opens the article as a blogger page does and keeps it with the favourite button */
	private static void keep(String[] article) {
		// The title article[4] is what open() waits for before the favourite button is pressed.
		PersonalNewSingleBlogActivityTest.open(PersonalNewSingleBlogActivityTest.fromBloggerPage(article), article[4]).findViewById(R.id.btn_favourite).performClick();
	}

	private static ActivityController<BlogFavouriteActivity> open() {
		return Robolectric.buildActivity(BlogFavouriteActivity.class).setup();
	}

	/** the list once it shows the given number of rows */
	private static ListView list(BlogFavouriteActivity f, int rows) {
		ListView list = (ListView) f.findViewById(android.R.id.list);
		// Both conditions are awaited because the list may have its rows before it is made
		// visible.
		Screens.until(() -> list.getChildCount() == rows && list.getVisibility() == View.VISIBLE);
		return list;
	}

	private static String rowText(ListView list, int row, int id) {
		return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
	}

	/** taps the row, which opens its article, and starts the article screen it asks for */
	private static PersonalNewSingleBlogActivity touch(BlogFavouriteActivity f, ListView list, int row) {
		// The tap lands 20 px inside the row, both down and across, so the row itself takes it.
		int y = list.getChildAt(row).getTop() + 20;
		finger(list, MotionEvent.ACTION_DOWN, 20, y);
		finger(list, MotionEvent.ACTION_UP, 20, y);
		// Gives the list time to handle the tap after the finger lifts and start the article.
		Screens.idle(500);
		Intent intent = shadowOf(f).getNextStartedActivity();
		// Every article opened from the favourites must carry BlogFlag "2".
		assertEquals("2", intent.getStringExtra("BlogFlag"));
		// Robolectric only records the started intent, so the article screen is built by hand from
		// it.
		return Robolectric.buildActivity(PersonalNewSingleBlogActivity.class, intent).setup().get();
	}

	/** one finger event on the list at (x, y) */
	private static void finger(ListView list, int action, int x, int y) {
		long t = SystemClock.uptimeMillis();
		// Each call takes a fresh down time and has no meta state.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	@Test
	public void aFingerThatScrollsOrSwipesOpensNothing() {
		keep(GOLD);
		BlogFavouriteActivity f = open().get();
		ListView list = list(f, 1);
		// a finger put on the row that drags the list down
		finger(list, MotionEvent.ACTION_DOWN, 40, 40);
		finger(list, MotionEvent.ACTION_MOVE, 40, 190);
		finger(list, MotionEvent.ACTION_UP, 40, 190);
		Screens.idle(500);
		assertNull(shadowOf(f).getNextStartedActivity());
		// one that swipes the screen closed to the right
		finger(list, MotionEvent.ACTION_DOWN, 20, 40);
		// Nine moves, from x 60 to 400 in steps of 40, with y drifting only 2 px: a rightward
		// swipe that should close the screen and open nothing.
		for (int x = 60; x <= 400; x += 40) {
			finger(list, MotionEvent.ACTION_MOVE, x, 42);
		}
		finger(list, MotionEvent.ACTION_UP, 400, 42);
		Screens.idle(500);
		assertNull(shadowOf(f).getNextStartedActivity());
		assertTrue(f.isFinishing());
	}
}
