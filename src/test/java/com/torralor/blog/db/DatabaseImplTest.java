/*
 * Robolectric tests of DatabaseImpl covering the follows table, the blog info table, favourites
 * and the login record. Small builders fill only the fields that the checks read. Each test
 * inserts its own rows and then checks order, lookups, updates and deletes through the same
 * instance. The size checks rely on the tables being empty at the start of each test.
 */
package com.torralor.blog.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.torralor.blog.bean.BloggerInfoBean;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Database calls and the rules of db/Database.java. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseImplTest {

	private DatabaseImpl db;

	@Before
	public void setUp() {
		db = new DatabaseImpl(RuntimeEnvironment.getApplication(), null, null, 0);
	}

	private static BloggerInfoBean blogger(String id, String name) {
		BloggerInfoBean b = new BloggerInfoBean();
		b.setBloggerID(id);
		b.setBloggerName(name);
		// The domain name is derived from the id, so id 10 gives d10.
		b.setBloggerDomainName("d" + id);
		return b;
	}

	private static BlogInfoBean blog(String blogId, String name, String title) {
		BlogInfoBean b = new BlogInfoBean();
		b.setBlogID(blogId);
		b.setBlogName(name);
		b.setBlogTitle(title);
		// Every blog row starts as unread "0", which the isRead checks below compare against.
		b.setRead("0");
		return b;
	}

	private static FavoriteBean favourite(String articleId, String title) {
		FavoriteBean f = new FavoriteBean();
		f.setArticleId(articleId);
		f.setTitle(title);
		f.setAuthor("作者" + articleId);
		return f;
	}

	@Test
	public void subscriptionsRefuseEmptyAndDuplicateIds() {
		// Null and empty ids are both refused. A second add with an existing id returns false and
		// keeps the first name.
		assertFalse(db.addToSubscription(blogger(null, "无")));
		assertFalse(db.addToSubscription(blogger("", "空")));
		assertTrue(db.addToSubscription(blogger("6390410", "郑北川")));
		assertFalse(db.addToSubscription(blogger("6390410", "又一个")));
		assertEquals(1, db.getSubscription().size());
		assertEquals("郑北川", db.getSubscription().get(0).getBloggerName());
	}

	/** newest first; by a part of the name; by the exact id; update by the row id */
	@Test
	public void subscriptionLookups() {
		db.addToSubscription(blogger("10", "郑北川"));
		db.addToSubscription(blogger("20", "金银岛主"));
		ArrayList<BloggerInfoBean> all = db.getSubscription();
		// The row added second comes back at index 0.
		assertEquals("20", all.get(0).getBloggerID());
		assertEquals("10", all.get(1).getBloggerID());
		// The name lookup matches part of a name, while the id lookup needs the whole id, so "1"
		// finds nothing even though "10" exists.
		assertEquals("20", db.getSubscriptionByName("银岛").getBloggerID());
		assertNull(db.getSubscriptionByName("秦岭"));
		assertEquals("郑北川", db.getSubscriptionByID("10").getBloggerName());
		assertNull(db.getSubscriptionByID("1"));

		// The bean is read back first so that it carries the row id the update needs. The other
		// follow is then checked to be untouched.
		BloggerInfoBean renamed = db.getSubscriptionByID("10");
		renamed.setBloggerName("郑北川看市");
		assertTrue(db.updateSubscription(renamed));
		assertEquals("郑北川看市", db.getSubscriptionByID("10").getBloggerName());
		assertEquals("金银岛主", db.getSubscriptionByID("20").getBloggerName());
	}

	/** unfollowing drops the follow and the blogger's row of the main list, no other */
	@Test
	public void removingASubscriptionDropsItsBlogInfo() {
		db.addToSubscription(blogger("10", "郑北川"));
		db.addToSubscription(blogger("20", "金银岛主"));
		db.addToBlogInfos(blog("10", "郑北川", "创业板"));
		db.addToBlogInfos(blog("20", "金银岛主", "黄金"));
		// Removing the follow also deletes the blog info row with the same id. A second remove
		// returns false because no row is left.
		assertTrue(db.removeFromSubscription("10"));
		assertNull(db.getSubscriptionByID("10"));
		assertNull(db.getBlogInfoById("10"));
		assertEquals("金银岛主", db.getBlogInfoById("20").getBlogName());
		assertEquals(1, db.getSubscription().size());
		assertFalse(db.removeFromSubscription("10"));
	}

	/** by id, title and name (the last match wins); all oldest first; a limit newest first */
	@Test
	public void blogInfoLookups() {
		db.addToBlogInfos(blog("1", "郑北川", "创业板"));
		db.addToBlogInfos(blog("2", "金银岛主", "黄金"));
		// Two rows share blog id 1. The single lookups by id and by name return the later one, and
		// the title lookup needs the whole title.
		db.addToBlogInfos(blog("1", "郑北川", "降准"));
		assertEquals("降准", db.getBlogInfoById("1").getBlogTitle());
		assertEquals("金银岛主", db.getBlogInfoByTitle("黄金").getBlogName());
		assertEquals("降准", db.getBlogInfoByName("郑北川").getBlogTitle());
		assertNull(db.getBlogInfoByTitle("黄"));
		assertNull(db.getBlogInfoById("3"));

		ArrayList<BlogInfoBean> all = db.getBlogInfos();
		assertEquals(3, all.size());
		assertEquals("创业板", all.get(0).getBlogTitle());
		// The string argument is a row limit: "2" gives the two newest rows, newest first, while
		// the call with no argument gives all rows, oldest first.
		ArrayList<BlogInfoBean> newest = db.getBlogInfos("2");
		assertEquals(2, newest.size());
		assertEquals("降准", newest.get(0).getBlogTitle());
		assertEquals("黄金", newest.get(1).getBlogTitle());
		assertEquals("0", newest.get(0).getIsRead());
	}

	/** updateBlogInfos changes every row of a blogID, updateBlogInfo the one row of its id; deletes */
	@Test
	public void blogInfoUpdatesAndDeletes() {
		db.addToBlogInfos(blog("1", "郑北川", "创业板"));
		db.addToBlogInfos(blog("1", "郑北川", "降准"));
		db.addToBlogInfos(blog("2", "金银岛主", "黄金"));
		// updateBlogInfos matches on the blog id, so both rows with id 1 take the new title.
		assertTrue(db.updateBlogInfos(blog("1", "郑北川", "已读")));
		ArrayList<BlogInfoBean> all = db.getBlogInfos();
		assertEquals("已读", all.get(0).getBlogTitle());
		assertEquals("已读", all.get(1).getBlogTitle());

		// Index 2 is the row with blog id 2, since the full list is oldest first. updateBlogInfo
		// changes only that row, so row 0 stays unread.
		BlogInfoBean one = all.get(2);
		one.setRead("1");
		assertTrue(db.updateBlogInfo(one));
		assertEquals("1", db.getBlogInfoById("2").getIsRead());
		assertEquals("0", db.getBlogInfos().get(0).getIsRead());

		// Deleting by name removes both rows with that name, so a later delete by their id finds
		// nothing and returns false. removeBlogInfos likewise returns false once the table is
		// empty.
		assertTrue(db.deleteBlogInfoByName("郑北川"));
		assertEquals(1, db.getBlogInfos().size());
		assertFalse(db.deleteBlogInfoById("1"));
		assertTrue(db.removeBlogInfos());
		assertFalse(db.removeBlogInfos());
	}

	/** favourites: newest first under the ITEM_* keys, by article id, removed by article id */
	@Test
	public void favourites() {
		db.addToFavorite(favourite("381672", "创业板"));
		db.addToFavorite(favourite("383427", "黄金"));
		ArrayList<HashMap<String, Object>> list = db.getFavoriteList();
		// Each favourite comes back as a map keyed ITEM_ARTICLEID, ITEM_TITLE and ITEM_AUTHOR.
		assertEquals("383427", list.get(0).get("ITEM_ARTICLEID"));
		assertEquals("黄金", list.get(0).get("ITEM_TITLE"));
		assertEquals("作者383427", list.get(0).get("ITEM_AUTHOR"));
		assertEquals("381672", list.get(1).get("ITEM_ARTICLEID"));
		assertEquals("创业板", db.getFavoriteById("381672").getTitle());
		assertNull(db.getFavoriteById("1"));
		assertTrue(db.removeFromFavorite("381672"));
		assertFalse(db.removeFromFavorite("381672"));
		assertEquals(1, db.getFavoriteList().size());
	}

	/** getFavorite reads the favourites table */
	@Test
	public void getFavoriteGivesAKeptFavourite() {
		// An empty favourites table gives null rather than an empty bean.
		assertNull(db.getFavorite());
		db.addToFavorite(favourite("381672", "创业板"));
		FavoriteBean kept = db.getFavorite();
		assertEquals("381672", kept.getArticleId());
		assertEquals("创业板", kept.getTitle());
		assertEquals("作者381672", kept.getAuthor());
	}

	/** the login record: stored with the columns its builder writes, read back, updated, emptied */
	@Test
	public void userInfo() {
		UserInfoBean user = new UserInfoBean();
		user.setId(1);
		user.setUserId("u1");
		user.setUserAddress("上海");
		user.setUserType("qq");
		assertTrue(db.addToUserInfo(user));
		assertEquals("上海", db.getUserInfo().getUserAddress());
		user.setUserAddress("北京");
		assertTrue(db.updateUserInfo(user));
		assertEquals("北京", db.getUserInfo().getUserAddress());
		assertEquals("qq", db.getUserInfo().getUserType());
		// After emptying by user id, getUserInfo returns null rather than a blank record.
		assertTrue(db.emptyUserInfo("u1"));
		assertNull(db.getUserInfo());
	}
}
