/*
 * A replacement for the blog API server that the app's URLs name, for tests and the start. It
 * listens on 127.0.0.1:80 (stubs/hosts points the API and image hosts at this machine), answers
 * every call the app makes from the state in BlogApiState, and serves the images the data names.
 */
package blogapi;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import blogapi.BlogApiState.Article;
import blogapi.BlogApiState.Blogger;
import blogapi.BlogApiState.Comment;

/**
 * The blog API on port 80, plain HTTP/1.1, one request a connection. {@link #main} runs it until
 * killed; {@link #start} starts it once per JVM in daemon threads.
 */
public class BlogApiServer {

	/** Every answer carries this header, so start() knows this server from another program. */
	private static final String MARK = "X-Blog-Api-Server";
	/** rows of a blogger's article page and of a comment page */
	private static final int PAGE = 10;
	/** head of a comment posted through commentAction */
	private static final String COMMENT_HEAD = "http://avatars.example/man.png";

	private static ServerSocket server;

	private final BlogApiState state = new BlogApiState();
	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private final ExecutorService workers = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "BlogApiServer");
		t.setDaemon(true);
		return t;
	});

	public static void main(String[] args) throws Exception {
		if (!launch()) {
			System.out.println("A BlogApiServer already listens on port 80");
			return;
		}
		System.out.println("BlogApiServer listens on 127.0.0.1:80");
		new CountDownLatch(1).await();
	}

	/**
	 * Starts the server and returns once it listens. Returns at once if it runs already, in this
	 * class loader or in another one or in another process.
	 */
	public static synchronized void start() {
		try {
			launch();
		} catch (Exception e) {
			throw new IllegalStateException("BlogApiServer cannot start", e);
		}
	}

	/** false when another BlogApiServer holds port 80 */
	private static synchronized boolean launch() throws IOException {
		if (server != null) {
			return true;
		}
		ServerSocket s = new ServerSocket();
		try {
			s.bind(new InetSocketAddress(InetAddress.getByAddress(new byte[] { 127, 0, 0, 1 }), 80), 50);
		} catch (BindException e) {
			s.close();
			if (isRunning()) {
				return false;
			}
			throw e;
		}
		final BlogApiServer api = new BlogApiServer();
		api.workers.execute(() -> api.accept(s));
		server = s;
		return true;
	}

	private static boolean isRunning() {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1/")
					.openConnection(Proxy.NO_PROXY);
			c.setConnectTimeout(3000);
			c.setReadTimeout(3000);
			c.getResponseCode();
			boolean ours = c.getHeaderField(MARK) != null;
			c.disconnect();
			return ours;
		} catch (IOException e) {
			return false;
		}
	}

	private void accept(ServerSocket s) {
		while (true) {
			try {
				final Socket socket = s.accept();
				workers.execute(() -> exchange(socket));
			} catch (IOException e) {
				return;
			}
		}
	}

	/**
	 * One request and its answer, then the connection closes. The request line is read as bytes:
	 * HttpURLConnection writes the app's URLs with their Chinese as raw UTF-8 and their spaces
	 * unescaped, which com.sun.net.httpserver would refuse.
	 */
	private void exchange(Socket socket) {
		try {
			socket.setSoTimeout(30000);
			InputStream in = new BufferedInputStream(socket.getInputStream());
			OutputStream out = socket.getOutputStream();
			String line = readLine(in);
			int sp1 = line == null ? -1 : line.indexOf(' ');
			int sp2 = line == null ? -1 : line.lastIndexOf(' ');
			if (sp1 < 0 || sp2 <= sp1) {
				return;
			}
			String method = line.substring(0, sp1);
			String target = line.substring(sp1 + 1, sp2).trim();
			Map<String, String> headers = new HashMap<String, String>();
			for (String h = readLine(in); h != null && !h.isEmpty(); h = readLine(in)) {
				int colon = h.indexOf(':');
				if (colon > 0) {
					headers.put(h.substring(0, colon).trim().toLowerCase(), h.substring(colon + 1).trim());
				}
			}
			byte[] body = readBody(in, headers);
			if (target.startsWith("http://")) {
				int slash = target.indexOf('/', 7);
				target = slash < 0 ? "/" : target.substring(slash);
			}
			int q = target.indexOf('?');
			// The app writes paths such as /blogmbhapi//attention? : the empty query goes, and
			// the double slashes are read as one.
			String path = decode(q < 0 ? target : target.substring(0, q), false).replaceAll("/{2,}", "/");
			Map<String, String> form = new HashMap<String, String>();
			readForm(q < 0 ? null : target.substring(q + 1), form);
			if ("POST".equalsIgnoreCase(method)) {
				readForm(new String(body, StandardCharsets.ISO_8859_1), form);
			}
			String image = state.images.get(path);
			InputStream png = image == null ? null
					: BlogApiServer.class.getResourceAsStream("/blogapi/img/" + image);
			if (png != null) {
				send(out, 200, "image/png", readAll(png));
				return;
			}
			Object answer;
			try {
				synchronized (state) {
					answer = answer(path, form);
				}
			} catch (RuntimeException e) {
				e.printStackTrace();
				send(out, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
				return;
			}
			if (answer == null) {
				send(out, 404, "text/plain; charset=utf-8", "Not Found".getBytes(StandardCharsets.UTF_8));
			} else {
				send(out, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
			}
		} catch (IOException | RuntimeException e) {
			e.printStackTrace();
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
				// closed already
			}
		}
	}

	/** the answer of an API path, null for an unknown one */
	private Object answer(String path, Map<String, String> f) {
		String[] p = path.split("/");
		if (p.length < 4 || !p[1].equals("index.php")) {
			return null;
		}
		switch (p[2] + "/" + p[3]) {
		case "blogmbhapi/dynamicget":
			return dynamicGet(f);
		case "blogmbhapi/blogsquare":
			return blogSquare(f);
		case "blogmapp/getBlogInfo":
			return p.length == 5 ? blogInfo(p[4]) : null;
		case "blogmapp/articleList":
			return p.length == 5 ? articleList(p[4], f) : null;
		case "blogmapp/articleContent":
			return p.length == 6 ? articleContent(p[4], p[5]) : null;
		case "blogmapp/CommentList":
			return commentList(f);
		case "blogmapp/commentAction":
			return commentAction(f);
		case "blogmbhapi/attention":
			return attention(f);
		case "blogmbhapi/blogattention":
			return blogAttention(f);
		case "blogmbhapi/personinfo":
			return personInfo(f);
		case "blogmbhapi/feedback":
			return feedback(f);
		case "blogmbhapi/collection":
			return collection(f);
		case "blogmbhapi/searchRecomend":
			return searchRecommend(f);
		case "blogmbhapi/domainname":
			return articlesByDomain(f);
		case "blogmbhapi/topTrampleOperate":
			return vote(f);
		case "blogmbhapi/topAndTrample":
			return votes(f);
		default:
			return null;
		}
	}

	// ---------------------------------------------------------------- 各接口

	/** 关注博主的最新文章: userids, page, limit */
	private Object dynamicGet(Map<String, String> f) {
		String ids = f.get("userids");
		int page = number(f.get("page"), 1);
		int limit = number(f.get("limit"), PAGE);
		if (empty(ids)) {
			return reply("01", "没有关注的博主");
		}
		if (page < 1 || limit < 1) {
			return reply("01", "参数错误");
		}
		List<String> userIds = new ArrayList<String>();
		for (String id : ids.split(",")) {
			userIds.add(id.trim());
		}
		List<Article> all = state.articlesOf(userIds);
		List<Object> records = new ArrayList<Object>();
		for (Article a : page(all, page, limit)) {
			records.add(map("Title", a.Title, "AppearTime", a.AppearTime, "ArticleID", a.ArticleID,
					"UserID", a.blogger.UserID, "CommentNumber", String.valueOf(a.Comments.size()),
					"PictureUrl", a.PictureUrl, "NickName", a.blogger.BlogName,
					"DomainName", a.blogger.DomainName));
		}
		return map("flag", "00", "info", map("RetRecords", all.size(), "Record", records));
	}

	/** 博主广场: page, num and type (0 推荐, 1..4 分类) or name (搜索) */
	private Object blogSquare(Map<String, String> f) {
		int page = number(f.get("page"), 1);
		int num = number(f.get("num"), PAGE);
		if (page < 1 || num < 1) {
			return reply("01", "参数错误");
		}
		String name = f.get("name");
		if (name != null) {
			name = name.trim();
			if (name.isEmpty()) {
				return reply("01", "请输入博主名称");
			}
			List<Blogger> found = state.search(name);
			if (found.isEmpty()) {
				return reply("03", "没有找到与“" + name + "”相关的博主");
			}
			return bloggerPage(found, page, num);
		}
		int type = number(f.get("type"), 0);
		if (type < 0 || type > 4) {
			return reply("01", "参数错误");
		}
		List<Blogger> list = state.square(type);
		if (list.isEmpty()) {
			return reply("02", "该分类暂无博主");
		}
		return bloggerPage(list, page, num);
	}

	/** one page of bloggers; past the last page an empty Record */
	private Object bloggerPage(List<Blogger> all, int page, int num) {
		List<Object> records = new ArrayList<Object>();
		for (Blogger b : page(all, page, num)) {
			records.add(map("UserID", b.UserID, "DomainName", b.DomainName, "BlogName", b.BlogName,
					"head", b.head, "MemberID", b.MemberID, "Count", state.fans(b)));
		}
		return map("flag", "00", "info", records.isEmpty() ? "没有更多博主了" : "",
				"RetRecords", all.size(), "Record", records);
	}

	/** 博主信息 */
	private Object blogInfo(String domainName) {
		Blogger b = state.bloggerByDomain(domainName);
		if (b == null) {
			return reply("01", "该博客不存在");
		}
		Map<String, Object> info = map("MemberID", b.MemberID, "GroupID", b.GroupID,
				"BlogName", b.BlogName, "UserName", b.UserName, "UserID", b.UserID,
				"NickName", b.BlogName, "DomainName", b.DomainName, "Status", b.Status,
				"AgentID", b.AgentID, "CreateTime", b.CreateTime, "IsPrimary", b.IsPrimary,
				"AppFllowNum", String.valueOf(state.fans(b)));
		return map("flag", "00", "info", "", "Record", map("TotalArticle",
				String.valueOf(b.Articles.size()), "HeadUrl", b.head, "bloginfo", info));
	}

	/**
	 * 博主的文章, by DomainName or BlogName: end "1" on the last page, "" before it; past the
	 * last page an empty Record with info. A blogger without articles answers "01".
	 */
	private Object articleList(String name, Map<String, String> f) {
		Blogger b = state.bloggerByName(name);
		int page = number(f.get("page"), 1);
		if (b == null) {
			return reply("01", "该博客不存在");
		}
		if (b.Articles.isEmpty()) {
			return reply("01", "该博主还没有发表博文");
		}
		if (page < 1) {
			return reply("01", "参数错误");
		}
		List<Object> records = new ArrayList<Object>();
		for (Article a : page(b.Articles, page, PAGE)) {
			records.add(map("ArticleID", a.ArticleID, "Title", a.Title, "AppearTime", a.AppearTime,
					"Summary", a.Summary, "SortID", a.SortID, "SortName", a.SortName,
					"CommentNumber", String.valueOf(a.Comments.size())));
		}
		boolean last = !records.isEmpty() && page * PAGE >= b.Articles.size();
		return map("flag", "00", "RetRecords", b.Articles.size(), "end", last ? "1" : "",
				"info", records.isEmpty() ? "没有更多博文了" : "", "Record", records);
	}

	/**
	 * 文章正文, the fields of PersonBlogArticleData. Pre* is the blogger's article before it in
	 * time, Next* the one after it ("" when there is none).
	 */
	private Object articleContent(String domainName, String articleId) {
		Article a = state.article(articleId);
		if (a == null || !a.blogger.DomainName.equals(domainName)) {
			return reply("01", "文章不存在或已被删除");
		}
		List<Article> list = a.blogger.Articles;
		int i = list.indexOf(a);
		Article pre = i + 1 < list.size() ? list.get(i + 1) : null;
		Article next = i > 0 ? list.get(i - 1) : null;
		return map("flag", "00", "info", "", "Title", a.Title, "BlogName", a.blogger.BlogName,
				"Domainname", a.blogger.DomainName, "AppearTime", a.AppearTime,
				"Summary", a.Summary, "Content", a.Content, "SortID", a.SortID,
				"SortName", a.SortName, "CommentNumber", String.valueOf(a.Comments.size()),
				"CollectCount", String.valueOf(state.collectCount(a)),
				"PreArticleID", pre == null ? "" : pre.ArticleID,
				"PreArticleAppearTime", pre == null ? "" : pre.AppearTime,
				"PreTitle", pre == null ? "" : pre.Title,
				"NextArticleID", next == null ? "" : next.ArticleID,
				"NextArticleAppearTime", next == null ? "" : next.AppearTime,
				"NextTitle", next == null ? "" : next.Title);
	}

	/**
	 * 评论列表: domainname, artid ("<seconds>-<ArticleID>"), page. An article without comments
	 * answers "03" with info; past the last page an empty Record.
	 */
	private Object commentList(Map<String, String> f) {
		String artid = f.get("artid");
		Article a = artid == null ? null : state.article(artid.substring(artid.lastIndexOf('-') + 1));
		String domainName = f.get("domainname");
		int page = number(f.get("page"), 1);
		if (a == null || (domainName != null && !domainName.equals(a.blogger.DomainName))) {
			return map("flag", "01", "info", "文章不存在或已被删除", "RetRecords", 0, "TtlRecords", 0,
					"Record", new ArrayList<Object>());
		}
		List<Comment> all = state.comments(a);
		List<Comment> records = page < 1 ? new ArrayList<Comment>() : page(all, page, PAGE);
		String flag = "00";
		String info = "";
		if (page < 1) {
			flag = "01";
			info = "参数错误";
		} else if (all.isEmpty()) {
			flag = "03";
			info = "该文章还没有评论";
		} else if (records.isEmpty()) {
			info = "没有更多评论了";
		}
		return map("flag", flag, "info", info, "RetRecords", all.size(),
				"TtlRecords", (all.size() + PAGE - 1) / PAGE, "Record", records,
				"flashCode", flashCode(a), "userid", a.blogger.UserID, "memberid", a.blogger.MemberID,
				"AllowComment", a.AllowComment);
	}

	/** 发表评论: refused with 032 (no such article), 033 (comments closed), 031 (content) */
	private Object commentAction(Map<String, String> f) {
		Article a = state.article(String.valueOf(f.get("articleId")));
		String content = f.get("content");
		if (a == null) {
			return reply("032", "文章不存在或已被删除");
		}
		if ("0".equals(a.AllowComment)) {
			return reply("033", "该博客已经关闭评论功能");
		}
		if (content == null || content.trim().isEmpty()) {
			return reply("031", "评论内容不能为空");
		}
		if (content.length() > 500) {
			return reply("031", "评论内容不能超过500字");
		}
		String nickName = f.get("nickname");
		state.addComment(a, empty(nickName) ? "匿名" : nickName, content, COMMENT_HEAD);
		return map("flag", "00", "info", "操作成功");
	}

	/** 关注 (cmdtype 0) and 取消关注 (1): mid (MemberID or UserID), account */
	private Object attention(Map<String, String> f) {
		Blogger b = state.bloggerByMid(String.valueOf(f.get("mid")));
		String account = f.get("account");
		String cmd = f.get("cmdtype");
		if (b == null) {
			return reply("01", "博主不存在");
		}
		if (empty(account)) {
			return reply("01", "缺少账号");
		}
		if ("0".equals(cmd)) {
			return state.follow(account, b, true) ? reply("00", "关注成功") : reply("02", "已经关注过该博主");
		}
		if ("1".equals(cmd)) {
			return state.follow(account, b, false) ? reply("00", "取消关注成功") : reply("02", "还没有关注该博主");
		}
		return reply("01", "参数错误");
	}

	/** 我的关注 (type 1) and 我的收藏 (type 2) of an account: page, num; RetRecords counts all */
	private Object blogAttention(Map<String, String> f) {
		String account = f.get("account");
		String type = f.get("type");
		int page = number(f.get("page"), 1);
		int num = number(f.get("num"), PAGE);
		if (empty(account)) {
			return reply("01", "请先登录");
		}
		if (page < 1 || num < 1) {
			return reply("01", "参数错误");
		}
		List<Object> records = new ArrayList<Object>();
		int total;
		if ("1".equals(type)) {
			List<Blogger> all = state.follows(account);
			total = all.size();
			for (Blogger b : page(all, page, num)) {
				records.add(map("BlogName", b.BlogName, "UserID", b.UserID, "DomainName", b.DomainName,
						"MemberID", b.MemberID, "headurl", b.head));
			}
		} else if ("2".equals(type)) {
			List<Article> all = state.favourites(account);
			total = all.size();
			for (Article a : page(all, page, num)) {
				records.add(map("title", a.Title, "DataTime", a.AppearTime, "NickName", a.blogger.BlogName,
						"ArticleID", a.ArticleID, "DomainName", a.blogger.DomainName,
						"count", String.valueOf(a.Comments.size())));
			}
		} else {
			return reply("01", "参数错误");
		}
		return map("flag", "00", "info", "", "RetRecords", total, "Record", records);
	}

	/** 登录校验: the form of UploadUserInfo.uploadUser; no account answers "01" */
	private Object personInfo(Map<String, String> f) {
		String account = f.get("account");
		if (empty(account) || account.equals("null")) {
			return reply("01", "账号信息不完整");
		}
		state.verify(account, new HashMap<String, String>(f));
		return reply("00", "验证成功");
	}

	/** 意见反馈: empty content answers "01" */
	private Object feedback(Map<String, String> f) {
		String content = f.get("content");
		if (content == null || content.trim().isEmpty()) {
			return reply("01", "反馈内容不能为空");
		}
		state.addFeedback(new HashMap<String, String>(f));
		return reply("00", "反馈成功");
	}

	/** 收藏 (cmdtype 0) and 取消收藏 (1): the form of UploadUserInfo.uploadReport */
	private Object collection(Map<String, String> f) {
		String account = f.get("account");
		Article a = state.article(String.valueOf(f.get("aid")));
		String cmd = f.get("cmdtype");
		if (empty(account) || account.equals("null")) {
			return reply("01", "请先登录");
		}
		if (a == null) {
			return reply("01", "文章不存在或已被删除");
		}
		if ("0".equals(cmd)) {
			return state.favourite(account, a, true) ? reply("00", "收藏成功") : reply("02", "已经收藏过该文章");
		}
		if ("1".equals(cmd)) {
			return state.favourite(account, a, false) ? reply("00", "已取消收藏") : reply("02", "没有收藏该文章");
		}
		return reply("01", "参数错误");
	}

	/** 搜索推荐博主 (SearchBlogRes): name, page, num; without a name the recommended bloggers */
	private Object searchRecommend(Map<String, String> f) {
		String name = f.get("name");
		int page = number(f.get("page"), 1);
		int num = number(f.get("num"), PAGE);
		if (page < 1 || num < 1) {
			return reply("01", "参数错误");
		}
		List<Blogger> all = empty(name) ? state.square(0) : state.search(name.trim());
		List<Object> records = new ArrayList<Object>();
		for (Blogger b : page(all, page, num)) {
			records.add(map("bloggerID", b.UserID, "bloggerName", b.BlogName,
					"bloggerDomainName", b.DomainName, "bloggerHeadPath", b.head,
					"count", String.valueOf(state.fans(b)), "MemberID", b.MemberID));
		}
		return map("flag", all.isEmpty() ? "03" : "00",
				"info", all.isEmpty() ? "没有找到相关博主" : records.isEmpty() ? "没有更多博主了" : "",
				"RetRecords", all.size(), "TtlRecords", (all.size() + num - 1) / num, "Record", records);
	}

	/** 某博主的文章 (BlogArticleListRes): domainname, page, num */
	private Object articlesByDomain(Map<String, String> f) {
		Blogger b = state.bloggerByDomain(String.valueOf(f.get("domainname")));
		int page = number(f.get("page"), 1);
		int num = number(f.get("num"), PAGE);
		if (b == null) {
			return reply("01", "该博客不存在");
		}
		if (page < 1 || num < 1) {
			return reply("01", "参数错误");
		}
		if (b.Articles.isEmpty()) {
			return reply("03", "该博主还没有发表博文");
		}
		List<Object> records = new ArrayList<Object>();
		for (Article a : page(b.Articles, page, num)) {
			records.add(map("ArticleID", a.ArticleID, "Title", a.Title, "AppearTime", a.AppearTime,
					"Summary", a.Summary, "Content", a.Content,
					"CommentNumber", String.valueOf(a.Comments.size()),
					"NickName", b.BlogName, "Head", b.head));
		}
		return map("flag", "00", "info", records.isEmpty() ? "没有更多博文了" : "",
				"RetRecords", b.Articles.size(), "TtlRecords", (b.Articles.size() + num - 1) / num,
				"Record", records, "userid", b.UserID, "memberid", b.MemberID);
	}

	/** 顶 (cmdtype 0) or 踩 (1) an article: aid, cmdtype, account; one vote an account */
	private Object vote(Map<String, String> f) {
		Article a = state.article(String.valueOf(f.get("aid")));
		String account = f.get("account");
		String cmd = f.get("cmdtype");
		if (a == null) {
			return reply("01", "文章不存在或已被删除");
		}
		if (empty(account)) {
			return reply("01", "请先登录");
		}
		if (!"0".equals(cmd) && !"1".equals(cmd)) {
			return reply("01", "参数错误");
		}
		return state.vote(account, a, "0".equals(cmd)) ? reply("00", "操作成功") : reply("02", "您已经投过票了");
	}

	/** 顶踩数: aid; info is "<顶>,<踩>" */
	private Object votes(Map<String, String> f) {
		Article a = state.article(String.valueOf(f.get("aid")));
		if (a == null) {
			return reply("01", "文章不存在或已被删除");
		}
		int[] n = state.voteCounts(a);
		return map("flag", "00", "info", n[0] + "," + n[1], "top", n[0], "trample", n[1]);
	}

	// ---------------------------------------------------------------- helpers

	private static String flashCode(Article a) {
		return Integer.toHexString((a.blogger.DomainName + "-" + a.ArticleID).hashCode());
	}

	private static Map<String, Object> reply(String flag, String info) {
		return map("flag", flag, "info", info);
	}

	private static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	private static <T> List<T> page(List<T> all, int page, int num) {
		int from = (int) Math.min((long) (page - 1) * num, all.size());
		return new ArrayList<T>(all.subList(from, (int) Math.min((long) from + num, all.size())));
	}

	private static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}

	/** the number, the default when absent, -1 when not a number */
	private static int number(String s, int dflt) {
		if (empty(s)) {
			return dflt;
		}
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/** name=value pairs of a query or an x-www-form-urlencoded body, UTF-8 */
	private static void readForm(String s, Map<String, String> form) {
		if (s == null) {
			return;
		}
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = decode(eq < 0 ? pair : pair.substring(0, eq), true);
			form.put(key, eq < 0 ? "" : decode(pair.substring(eq + 1), true));
		}
	}

	/**
	 * Percent-decodes s as UTF-8. Characters up to U+00FF are taken as the bytes they were read
	 * from, so raw UTF-8 in a request decodes too.
	 */
	private static String decode(String s, boolean plusIsSpace) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '%' && i + 2 < s.length() && hex(s.charAt(i + 1)) >= 0 && hex(s.charAt(i + 2)) >= 0) {
				out.write(hex(s.charAt(i + 1)) * 16 + hex(s.charAt(i + 2)));
				i += 2;
			} else if (c == '+' && plusIsSpace) {
				out.write(' ');
			} else if (c < 0x100) {
				out.write(c);
			} else {
				String ch = new String(Character.toChars(s.codePointAt(i)));
				byte[] b = ch.getBytes(StandardCharsets.UTF_8);
				out.write(b, 0, b.length);
				i += ch.length() - 1;
			}
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	private static int hex(char c) {
		return Character.digit(c, 16);
	}

	/** a line of the request head, its bytes as ISO-8859-1 characters; null at the end */
	private static String readLine(InputStream in) throws IOException {
		StringBuilder sb = new StringBuilder();
		int c;
		while ((c = in.read()) >= 0 && c != '\n') {
			sb.append((char) c);
		}
		if (c < 0 && sb.length() == 0) {
			return null;
		}
		int end = sb.length();
		return end > 0 && sb.charAt(end - 1) == '\r' ? sb.substring(0, end - 1) : sb.toString();
	}

	/** the body by Content-Length or chunked */
	private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
			for (int size; (size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0;) {
				copy(in, out, size);
				readLine(in);
			}
			for (String h = readLine(in); h != null && !h.isEmpty(); h = readLine(in)) {
				// trailers
			}
		} else if (headers.containsKey("content-length")) {
			copy(in, out, Integer.parseInt(headers.get("content-length")));
		}
		return out.toByteArray();
	}

	private static void copy(InputStream in, ByteArrayOutputStream out, int size) throws IOException {
		byte[] buf = new byte[8192];
		for (int n; size > 0 && (n = in.read(buf, 0, Math.min(size, buf.length))) > 0; size -= n) {
			out.write(buf, 0, n);
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	private static void send(OutputStream out, int code, String type, byte[] body) throws IOException {
		String reason = code == 200 ? "OK" : code == 404 ? "Not Found" : "Internal Server Error";
		String head = "HTTP/1.1 " + code + " " + reason + "\r\n"
				+ "Content-Type: " + type + "\r\n"
				+ "Content-Length: " + body.length + "\r\n"
				+ MARK + ": 1\r\n"
				+ "Connection: close\r\n\r\n";
		out.write(head.getBytes(StandardCharsets.ISO_8859_1));
		out.write(body);
		out.flush();
	}
}
