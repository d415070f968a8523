/*
 * Robolectric tests of the network layer, with blogapi.BlogApiServer started before each test.
 * They cover blogger search, a user's articles, favourite add/list/remove, votes and counts,
 * feedback, and the newest-articles gatherer. Forms are built as string maps, and the favourite
 * and vote tests use a fresh random account so that each run starts with no history. The
 * newest-articles tests first follow bloggers in the local database, then poll with Screens.until
 * because their results come back through a callback.
 */
package com.torralor.blog.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torralor.blog.Screens;
import com.torralor.blog.bean.BlogArticleListRes;
import com.torralor.blog.bean.BloggerInfoBean;
import com.torralor.blog.bean.PersonalBlog;
import com.torralor.blog.bean.SearchBlogRes;
import com.torralor.blog.db.DatabaseImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The public calls no screen makes (search, articles by user, favourites, votes, newest articles). */
@RunWith(RobolectricTestRunner.class)
public class GetDataFromNetWorkTest {

	private final GetDataFromNetWork net = new GetDataFromNetWork();
	private String account;

	@Before
	public void setUp() {
		blogapi.BlogApiServer.start();
		account = "acct-net-" + UUID.randomUUID();
	}

	/**
	 * Pairs the arguments as key, value, key, value. An odd count makes kv[i + 1] throw, and a
	 * repeated key keeps the later value.
	 */
	private static HashMap<String, String> form(String... kv) {
		HashMap<String, String> m = new HashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put(kv[i], kv[i + 1]);
		}
		return m;
	}

	@Test
	public void searchFindsBloggersByName() {
		SearchBlogRes res = net.searchBlogList(form("name", "黄金", "page", "1", "num", "10"));
		assertEquals("00", res.getFlag());
		// RetRecords is the match count, and both records are checked in the order the server
		// returns them.
		assertEquals(2, res.getRetRecords());
		BloggerInfoBean first = res.getRecord().get(0);
		assertEquals("黄金眼", first.getBloggerName());
		assertEquals("6390571", first.getBloggerID());
		assertEquals("huangjinyan", first.getBloggerDomainName());
		assertEquals("纸黄金小白", res.getRecord().get(1).getBloggerName());
	}

	@Test
	public void articlesOfAUser() {
		BlogArticleListRes res = net.getBlogArticleListByUser(form("domainname", "qinlingguanshi", "page", "1", "num", "10"));
		assertEquals("00", res.getFlag());
		assertEquals(4, res.getRetRecords());
		assertEquals(4, res.getRecord().size());
		assertEquals("秦岭观市", res.getRecord().get(0).getNickName());
		assertEquals("6390417", res.getUserid());
	}

	/** add, list and remove a favourite with the form of UploadUserInfo.uploadReport */
	@Test
	public void favouriteAddListRemove() throws Exception {
		// The add form and the remove form differ only in the second argument, 0 here and 1 below.
		HashMap<String, String> add = UploadUserInfo.uploadReport(0, 0, "381782", "牛市下半场的三个信号", "秦岭观市",
				"2205303", 6390417, "秦岭观市", account, 0, "2015-05-02 21:42:00");
		assertEquals("00", net.addToMeCollectBlog(add).getFlag());
		HashMap<String, String> list = form("page", "1", "num", "10", "type", "2", "account", account);
		// The list call returns raw JSON text, which is parsed here; RetRecords goes from 1 after
		// the add to 0 after the remove.
		JSONObject kept = new JSONObject(net.getMeCollectBlogList(list));
		assertEquals(1, kept.getInt("RetRecords"));
		assertEquals("381782", kept.getJSONArray("Record").getJSONObject(0).getString("ArticleID"));

		HashMap<String, String> remove = UploadUserInfo.uploadReport(0, 1, "381782", "牛市下半场的三个信号", "秦岭观市",
				"2205303", 6390417, "秦岭观市", account, 0, "2015-05-02 21:42:00");
		assertEquals("00", net.removeFromMeCollectBlog(remove).getFlag());
		assertEquals(0, new JSONObject(net.getMeCollectBlogList(list)).getInt("RetRecords"));
	}

	/** a vote counts once an account, and the count call reads it back as "top,trample" */
	@Test
	public void voteAndCount() {
		// The check compares against the count read first, so it doesn't depend on the article's
		// starting totals.
		String before = GetDataFromNetWork.reportArticleNum(form("aid", "383104")).getInfo();
		int top = Integer.parseInt(before.split(",")[0]);
		assertEquals("00", GetDataFromNetWork.reportArticle(form("aid", "383104", "cmdtype", "0", "account", account)).getFlag());
		// A second vote by the same account gets flag 02. The first count rises by exactly one and
		// the second stays the same.
		assertEquals("02", GetDataFromNetWork.reportArticle(form("aid", "383104", "cmdtype", "1", "account", account)).getFlag());
		String after = GetDataFromNetWork.reportArticleNum(form("aid", "383104")).getInfo();
		assertEquals(top + 1, Integer.parseInt(after.split(",")[0]));
		assertEquals(before.split(",")[1], after.split(",")[1]);
	}

	/** the feedback call words the server's flag */
	@Test
	public void feedbackAnswerIsWorded() {
		assertEquals("发送成功", GetDataFromNetWork.getFeedBackInfo(form("content", "好用", "account", account)));
		assertEquals("发送失败", GetDataFromNetWork.getFeedBackInfo(form("content", "", "account", account)));
	}

	private static void follow(String id, String name) {
		BloggerInfoBean b = new BloggerInfoBean();
		b.setBloggerID(id);
		b.setBloggerName(name);
		// Each call opens a new DatabaseImpl on the same application, which writes to the follows
		// table that GetDataFromNetWorkNewest reads.
		new DatabaseImpl(RuntimeEnvironment.getApplication(), null, null, 0).addToSubscription(b);
	}

	/** GetDataFromNetWorkNewest asks each followed blogger's page that it is passed */
	@Test
	public void newestAsksThePagePassed() {
		follow("6390410", "郑北川");
		final List<PersonalBlog> got = new ArrayList<PersonalBlog>();
		GetDataFromNetWorkNewest.getData(RuntimeEnvironment.getApplication(), 2, list -> got.addAll(list));
		// The callback is called later, so the test polls until the list fills.
		Screens.until(() -> !got.isEmpty());
		assertEquals(10, got.size());
		assertEquals("381483", got.get(0).getPersonalBlogID());
		assertEquals("降准降息组合拳解读", got.get(0).getPersonalBlogTitle());
		assertEquals("04-05 09:45", got.get(0).getPersonalBlogAppearTime());
	}

	/** each answer hands over everything gathered so far from all followed bloggers */
	@Test
	public void newestGathersEveryFollowedBlogger() {
		follow("6390410", "郑北川");
		follow("6390557", "金银岛主");
		// two articles: page 1 is this blogger's last page ("end" "1")
		follow("6390452", "冯子衡看大势");
		final List<List<PersonalBlog>> calls = new ArrayList<List<PersonalBlog>>();
		GetDataFromNetWorkNewest.getData(RuntimeEnvironment.getApplication(), 1,
				list -> calls.add(new ArrayList<PersonalBlog>(list)));
		Screens.until(() -> calls.size() == 3);
		// Three followed bloggers give three answers, each larger than the one before. The last
		// holds 22 articles: 10 + 10 from two full pages and 2 from the blogger whose page 1 is
		// the last.
		assertTrue(calls.get(0).size() < calls.get(1).size() && calls.get(1).size() < calls.get(2).size());
		List<String> ids = new ArrayList<String>();
		for (PersonalBlog p : calls.get(2)) {
			ids.add(p.getPersonalBlogID());
		}
		assertEquals(22, ids.size());
		assertTrue(ids.contains("381672") && ids.contains("383427") && ids.contains("382193"));
	}

	/** two asks at once (a refresh and a load more): each ask's list holds its own page alone */
	@Test
	public void newestKeepsEachAsksListApart() {
		follow("6390410", "郑北川");
		final List<List<PersonalBlog>> first = new ArrayList<List<PersonalBlog>>();
		final List<List<PersonalBlog>> second = new ArrayList<List<PersonalBlog>>();
		// Both asks start before either answers. If they shared one list, an answer would hold
		// twenty rows or the other page's first id.
		GetDataFromNetWorkNewest.getData(RuntimeEnvironment.getApplication(), 1, list -> first.add(list));
		GetDataFromNetWorkNewest.getData(RuntimeEnvironment.getApplication(), 2, list -> second.add(list));
		Screens.until(() -> !first.isEmpty() && !second.isEmpty());
		assertEquals(10, first.get(0).size());
		assertEquals("381672", first.get(0).get(0).getPersonalBlogID());
		assertEquals(10, second.get(0).size());
		assertEquals("381483", second.get(0).get(0).getPersonalBlogID());
	}

	/** each parse fills a list of its own, also when several run at once; a record lacking a field gives none */
	@Test
	public void newestParsesIntoAListOfItsOwn() throws Exception {
		// This record lacks Summary, the one field the full records below add, and it is dropped
		// rather than raising an error.
		assertEquals(0, GetDataFromNetWorkNewest.parseJsonForPersonalBlogs(
				new JSONArray("[{\"ArticleID\":\"1\",\"Title\":\"t\",\"AppearTime\":\"2015-05-02 21:42:00\"}]")).size());
		// Ten rounds of two threads, each parsing 3000 records, make an overlap likely. A shared
		// list would show as a wrong size or as an id carrying the other thread's prefix.
		for (int round = 0; round < 10; round++) {
			final JSONArray[] pages = { new JSONArray(), new JSONArray() };
			// Pre-sized with two nulls so each thread sets its own slot. join makes each thread's
			// result visible to the test thread before the checks.
			final List<List<PersonalBlog>> parsed = new ArrayList<List<PersonalBlog>>(Arrays.asList(null, null));
			Thread[] threads = new Thread[2];
			for (int k = 0; k < 2; k++) {
				for (int i = 0; i < 3000; i++) {
					pages[k].put(new JSONObject().put("ArticleID", k + "-" + i).put("Title", "t")
							.put("AppearTime", "2015-05-02 21:42:00").put("Summary", "s"));
				}
				final int page = k;
				threads[k] = new Thread(() -> parsed.set(page, GetDataFromNetWorkNewest.parseJsonForPersonalBlogs(pages[page])));
			}
			threads[0].start();
			threads[1].start();
			threads[0].join();
			threads[1].join();
			for (int k = 0; k < 2; k++) {
				assertEquals(3000, parsed.get(k).size());
				for (PersonalBlog p : parsed.get(k)) {
					assertTrue(p.getPersonalBlogID().startsWith(k + "-"));
				}
			}
		}
	}
}
