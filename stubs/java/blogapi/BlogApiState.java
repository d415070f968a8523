/*
 * Part of the replacement for the blog API server (see BlogApiServer), for tests and the start:
 * the bloggers and articles of /blogapi/data.json, and what arrives while it runs (follows,
 * favourites, comments, votes, feedback and verified people), kept in memory.
 */
package blogapi;

import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The server's state. The server calls it while it holds the lock of this object.
 */
class BlogApiState {

	/** 一个博主，字段名同 data.json */
	static class Blogger {
		String UserID;
		String MemberID;
		String DomainName;
		String BlogName;
		String UserName;
		String GroupID;
		String Status;
		String AgentID;
		String CreateTime;
		String IsPrimary;
		String head;
		/** 1 名家看市, 2 高手看盘, 3 黄金白银, 4 股市精髓 */
		int type;
		boolean recommended;
		/** fans from outside the app; follows made through the API are added to it */
		int fans;
		/** newest first */
		List<Article> Articles;
	}

	/** 一篇博文 */
	static class Article {
		String ArticleID;
		String Title;
		String AppearTime;
		String Summary;
		String Content;
		String SortID;
		String SortName;
		String PictureUrl;
		/** "1" open, "0" comments refused */
		String AllowComment;
		/** newest first */
		List<Comment> Comments;
		transient Blogger blogger;
		transient int top;
		transient int trample;
	}

	/** 一条评论 */
	static class Comment {
		String NickName;
		String Content;
		String CommentAppearTime;
		String Head;
	}

	private static class Data {
		Map<String, String> images;
		List<Blogger> bloggers;
	}

	/** URL path of an image → file name under /blogapi/img/ */
	final Map<String, String> images;
	final List<Blogger> bloggers;
	private final Map<String, Article> articles = new HashMap<String, Article>();
	/** account → followed bloggers, the latest first */
	private final Map<String, List<Blogger>> follows = new HashMap<String, List<Blogger>>();
	/** account → favourite articles, the latest first */
	private final Map<String, List<Article>> favourites = new HashMap<String, List<Article>>();
	/** "account|ArticleID" of the votes cast */
	private final List<String> votes = new ArrayList<String>();
	private final List<Map<String, String>> feedback = new ArrayList<Map<String, String>>();
	/** account → the form personinfo verified */
	private final Map<String, Map<String, String>> people = new LinkedHashMap<String, Map<String, String>>();

	BlogApiState() {
		InputStream in = BlogApiState.class.getResourceAsStream("/blogapi/data.json");
		if (in == null) {
			throw new IllegalStateException("/blogapi/data.json is not on the class path");
		}
		Data data = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Data.class);
		images = data.images;
		bloggers = data.bloggers;
		for (Blogger b : bloggers) {
			for (Article a : b.Articles) {
				a.blogger = b;
				articles.put(a.ArticleID, a);
			}
		}
	}

	Blogger bloggerByDomain(String domainName) {
		for (Blogger b : bloggers) {
			if (b.DomainName.equals(domainName)) {
				return b;
			}
		}
		return null;
	}

	/** by DomainName, else by BlogName */
	Blogger bloggerByName(String name) {
		Blogger b = bloggerByDomain(name);
		if (b == null) {
			for (Blogger x : bloggers) {
				if (x.BlogName.equals(name)) {
					return x;
				}
			}
		}
		return b;
	}

	/** mid is a MemberID or a UserID */
	Blogger bloggerByMid(String mid) {
		for (Blogger b : bloggers) {
			if (b.MemberID.equals(mid) || b.UserID.equals(mid)) {
				return b;
			}
		}
		return null;
	}

	Article article(String articleId) {
		return articles.get(articleId);
	}

	/** type 0 the recommended bloggers, 1 to 4 a category */
	List<Blogger> square(int type) {
		List<Blogger> list = new ArrayList<Blogger>();
		for (Blogger b : bloggers) {
			if (type == 0 ? b.recommended : b.type == type) {
				list.add(b);
			}
		}
		return list;
	}

	List<Blogger> search(String name) {
		List<Blogger> list = new ArrayList<Blogger>();
		for (Blogger b : bloggers) {
			if (b.BlogName.toLowerCase().contains(name.toLowerCase())) {
				list.add(b);
			}
		}
		return list;
	}

	/** the fans of the data and every account following now */
	int fans(Blogger b) {
		int n = b.fans;
		for (List<Blogger> list : follows.values()) {
			if (list.contains(b)) {
				n++;
			}
		}
		return n;
	}

	/** the articles of these UserIDs, newest first */
	List<Article> articlesOf(List<String> userIds) {
		List<Article> list = new ArrayList<Article>();
		for (Blogger b : bloggers) {
			if (userIds.contains(b.UserID)) {
				list.addAll(b.Articles);
			}
		}
		Collections.sort(list, (x, y) -> y.AppearTime.compareTo(x.AppearTime));
		return list;
	}

	List<Comment> comments(Article a) {
		return new ArrayList<Comment>(a.Comments);
	}

	/** puts the comment first; it is dated now */
	void addComment(Article a, String nickName, String content, String head) {
		Comment c = new Comment();
		c.NickName = nickName;
		c.Content = content;
		c.CommentAppearTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		c.Head = head;
		a.Comments.add(0, c);
	}

	List<Blogger> follows(String account) {
		return copy(follows, account);
	}

	/** false when it was so already */
	boolean follow(String account, Blogger b, boolean on) {
		return toggle(follows, account, b, on);
	}

	List<Article> favourites(String account) {
		return copy(favourites, account);
	}

	/** false when it was so already */
	boolean favourite(String account, Article a, boolean on) {
		return toggle(favourites, account, a, on);
	}

	/** a copy of the account's list, newest first */
	private static <T> List<T> copy(Map<String, List<T>> lists, String account) {
		List<T> list = lists.get(account);
		return list == null ? new ArrayList<T>() : new ArrayList<T>(list);
	}

	/** puts item first in the account's list, or takes it out; false when it was so already */
	private static <T> boolean toggle(Map<String, List<T>> lists, String account, T item, boolean on) {
		List<T> list = lists.get(account);
		if (list == null) {
			list = new ArrayList<T>();
			lists.put(account, list);
		}
		if (on == list.contains(item)) {
			return false;
		}
		if (on) {
			list.add(0, item);
		} else {
			list.remove(item);
		}
		return true;
	}

	/** how many accounts keep the article as a favourite */
	int collectCount(Article a) {
		int n = 0;
		for (List<Article> list : favourites.values()) {
			if (list.contains(a)) {
				n++;
			}
		}
		return n;
	}

	/** false when the account has voted on the article already */
	boolean vote(String account, Article a, boolean top) {
		String key = account + "|" + a.ArticleID;
		if (votes.contains(key)) {
			return false;
		}
		votes.add(key);
		if (top) {
			a.top++;
		} else {
			a.trample++;
		}
		return true;
	}

	int[] voteCounts(Article a) {
		return new int[] { a.top, a.trample };
	}

	void addFeedback(Map<String, String> form) {
		feedback.add(form);
	}

	void verify(String account, Map<String, String> form) {
		people.put(account, form);
	}
}
