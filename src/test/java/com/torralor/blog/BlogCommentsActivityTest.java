/*
 * Robolectric tests of the comments screen, reached as a user reaches it: through the article
 * screen's comment button, against the blog API server started in setUp. READ is used only for
 * paging, POST for posting and CLOSED for refusals. Sign-in state is written into the USER_INFO
 * preferences by login(). Results between screens are passed by hand with receiveResult, since
 * each screen is built on its own. Posted texts carry System.nanoTime, so a wait on the first row
 * can match only the comment just sent.
 */
package com.torralor.blog;

import static com.torralor.blog.MainFragmentActivityTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.torralor.blog.bean.BlogArticleInfoBean;
import com.torralor.blog.custom.listview.XListView;
import com.torralor.blog.util.GlobalVariable;
import com.umeng.socialize.controller.UMServiceFactory;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** The comments of an article, opened from the article screen. */
@RunWith(RobolectricTestRunner.class)
public class BlogCommentsActivityTest {

	/** the article the comments are read from (13 comments; no test posts there) */
	private static final String[] READ = { "382633", "duanxianliefeng", "短线猎手阿峰", "2015-06-05 19:47:00" };
	/** the article the posting tests write to */
	private static final String[] POST = { "383676", "baiyinchenmo", "白银时代陈默", "2015-05-23 10:56:00" };
	/** comments refused, none yet */
	private static final String[] CLOSED = { "381662", "zhengbeichuan", "郑北川", "2015-05-30 10:10:00" };

	private PersonalNewSingleBlogActivity article;
	private Intent commentsIntent;

	@Before
	public void setUp() throws Exception {
		// isNight is static, so it is reset in case an earlier test left night mode on. A null
		// test account clears any social account that an earlier test preset for the sign-in
		// screen.
		blogapi.BlogApiServer.start();
		GlobalVariable.isNight = false;
		UMServiceFactory.setTestAccount(null);
		Screens.allowClick();
	}

	@Test
	public void opensFromTheArticleWithFirstPageMoreAndRefresh() {
		BlogCommentsActivity c = comments(READ);
		XListView list = (XListView) c.findViewById(R.id.pulldownview);
		// The first page holds 10 of READ's 13 comments, and the header count shows the rows
		// loaded, not the total.
		assertEquals(10, rows(list));
		assertEquals("评论数（10）", ((TextView) c.findViewById(R.id.textView1)).getText().toString());
		assertEquals("绍兴散户", row(list, 0).getNickName());

		// A footer click loads the next page, 10 + 3 = 13. A second click finds nothing more, so
		// the footer reads 加载完毕 and the row count stays the same.
		list.mFooterView.performClick();
		Screens.until(() -> rows(list) == 13);
		assertEquals("评论数（13）", ((TextView) c.findViewById(R.id.textView1)).getText().toString());
		list.mFooterView.performClick();
		Screens.until(() -> "加载完毕".equals(footer(list)));
		assertEquals(13, rows(list));

		// Pull-to-refresh reloads from the first page, so the list drops back to 10 rows with the
		// same first comment.
		MainFragmentActivityTest.pull(list);
		Screens.until(() -> rows(list) == 10);
		assertEquals("绍兴散户", row(list, 0).getNickName());
	}

	@Test
	public void postsWithATokenAndHandsTheNewCountBack() {
		login("acct-comments-post-" + System.nanoTime(), "评论者甲");
		BlogCommentsActivity c = comments(POST);
		// The count is read from the article's button before posting, so the +1 check holds
		// whatever earlier runs left on the server.
		int before = count(article);
		String text = "库存数据很关键" + System.nanoTime();
		send(c, text);
		Screens.until(() -> text.equals(row(list(c), 0).getContent()));
		assertEquals("评论者甲", row(list(c), 0).getNickName());
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		// A successful post empties the input field.
		assertEquals("", ((EditText) c.findViewById(R.id.et_sendmessage)).getText().toString());

		// Leaving by the title bar's left button sets RESULT_CODE_REPLY. Handing that result to
		// the article raises its button count by exactly one.
		c.findViewById(R.id.TitleBar_Left).performClick();
		assertEquals(BlogCommentsActivity.RESULT_CODE_REPLY, shadowOf(c).getResultCode());
		shadowOf(article).receiveResult(commentsIntent, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
		assertEquals(before + 1, count(article));
	}

	@Test
	public void withoutATokenTheAnonymousChoicePostsAsAnonymous() {
		// No sign-in is stored, so sending starts AnonymityActivity for a result. Choosing
		// anonymity and returning that result posts the waiting comment under the nickname 匿名.
		BlogCommentsActivity c = comments(POST);
		String text = "匿名说一句" + System.nanoTime();
		send(c, text);
		IntentForResult asked = shadowOf(c).getNextStartedActivityForResult();
		assertEquals(AnonymityActivity.class.getName(), asked.intent.getComponent().getClassName());
		AnonymityActivity choice = Robolectric.buildActivity(AnonymityActivity.class, asked.intent).setup().get();
		choice.findViewById(R.id.anonymity_btn).performClick();
		shadowOf(c).receiveResult(asked.intent, shadowOf(choice).getResultCode(), shadowOf(choice).getResultIntent());

		Screens.until(() -> text.equals(row(list(c), 0).getContent()));
		assertEquals("匿名", row(list(c), 0).getNickName());
	}

	@Test
	public void withoutATokenTheLoginChoiceSignsInFirstThenPosts() {
		BlogCommentsActivity c = comments(POST);
		String text = "登录后再评" + System.nanoTime();
		send(c, text);
		IntentForResult asked = shadowOf(c).getNextStartedActivityForResult();
		AnonymityActivity choice = Robolectric.buildActivity(AnonymityActivity.class, asked.intent).setup().get();
		choice.findViewById(R.id.login_btn).performClick();
		shadowOf(c).receiveResult(asked.intent, shadowOf(choice).getResultCode(), shadowOf(choice).getResultIntent());

		// After the login choice, the screen starts LoginInUserActivity for a result. The sina map
		// is the preset account that login_button_test signs in with, and the waiting comment
		// posts under its screen_name once the result returns.
		IntentForResult login = shadowOf(c).getNextStartedActivityForResult();
		assertEquals(LoginInUserActivity.class.getName(), login.intent.getComponent().getClassName());
		Map<String, Object> sina = new HashMap<String, Object>();
		sina.put("uid", "5800001");
		sina.put("access_token", "acct-comments-login-" + System.nanoTime());
		sina.put("screen_name", "微博登录者");
		sina.put("gender", "1");
		sina.put("location", "杭州");
		sina.put("description", "");
		sina.put("profile_image_url", "http://head.img.example/head/h3.png");
		UMServiceFactory.setTestAccount(sina);
		LoginInUserActivity signIn = Robolectric.buildActivity(LoginInUserActivity.class, login.intent).setup().get();
		signIn.findViewById(R.id.login_button_test).performClick();
		// The sign-in screen ends with its result, so the test waits until it is finishing before
		// handing that result back.
		Screens.until(signIn::isFinishing);
		shadowOf(c).receiveResult(login.intent, shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());

		Screens.until(() -> text.equals(row(list(c), 0).getContent()));
		assertEquals("微博登录者", row(list(c), 0).getNickName());

		// signed in now: the next comment posts at once under the account
		String second = "再评一句" + System.nanoTime();
		Screens.allowClick();
		send(c, second);
		Screens.until(() -> second.equals(row(list(c), 0).getContent()));
		assertEquals("微博登录者", row(list(c), 0).getNickName());
	}

	@Test
	public void aCommentMustHaveOneTo500Characters() {
		BlogCommentsActivity c = comments(READ);
		// Both the empty text and 501 characters are refused with a toast and start no screen. 500
		// passes and, with no sign-in stored, leads to the anonymity choice, which shows the bound
		// is inclusive.
		for (String refused : Arrays.asList("", repeat(501))) {
			send(c, refused);
			assertEquals("您评论内容必须在一个字到500字之间", ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(c).getNextStartedActivity());
		}
		send(c, repeat(500));
		assertEquals(AnonymityActivity.class.getName(),
				shadowOf(c).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void replyQuotesTheChosenCommentAndPostsIt() {
		login("acct-comments-reply-" + System.nanoTime(), "回复者丙");
		BlogCommentsActivity c = comments(POST);
		XListView list = list(c);
		// chosen is item 0 of the wrapped adapter. Clicking list position 2 opens the reply popup
		// prefilled with "//@nickname:content" of that comment, so the equality check ties
		// position 2 to item 0.
		BlogArticleInfoBean chosen = row(list, 0);
		list.performItemClick(list.getChildAt(2), 2, 2);
		EditText reply = (EditText) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.blogCommentContent);
		String quote = "//@" + chosen.getNickName() + ":" + chosen.getContent();
		assertEquals(quote, reply.getText().toString());

		// The reply keeps the quote after the new words; Enter in the popup's field sends it.
		String text = "同意" + System.nanoTime() + quote;
		reply.setText(text);
		// on a device the comment field holds the screen's focus; Robolectric's activity reports none
		shadowOf(c).setCurrentFocus(c.findViewById(R.id.et_sendmessage));
		reply.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		Screens.until(() -> text.equals(row(list, 0).getContent()));
		assertEquals("回复者丙", row(list, 0).getNickName());
	}

	@Test
	public void noCommentsYetAndRefusedPosts() {
		login("acct-comments-refused-" + System.nanoTime(), "被拒者");
		BlogCommentsActivity closed = comments(CLOSED);
		// flag "03": the server's word and an empty list
		assertEquals("该文章还没有评论", ShadowToast.getTextOfLatestToast());
		assertEquals("还没有评论", footer(list(closed)));
		assertEquals(0, rows(list(closed)));
		// "033": comments closed
		send(closed, "想说两句");
		EditText field = (EditText) closed.findViewById(R.id.et_sendmessage);
		// The field is emptied after the refused answer as well, so the toast is read only once
		// that has happened.
		Screens.until(() -> field.getText().length() == 0);
		assertEquals("此文章不允许被评论~", ShadowToast.getTextOfLatestToast());
		// "031": the server refuses a comment of spaces
		BlogCommentsActivity open = comments(READ);
		// The toast count is taken before sending because the latest toast already shows the same
		// refusal from the closed article. Checking the text alone would pass before the new
		// answer arrives.
		int shown = ShadowToast.shownToastCount();
		send(open, "   ");
		Screens.until(() -> ShadowToast.shownToastCount() > shown);
		assertEquals("此文章不允许被评论~", ShadowToast.getTextOfLatestToast());
		// The refused post leaves READ's first page at 10 rows.
		assertEquals(10, rows(list(open)));
	}

	/** An article of the noon hour is asked for by its own time: 12:29 is not read as 00:29. */
	@Test
	public void anArticleOfTheNoonHourIsAskedForByItsOwnTime() throws Exception {
		// appearSeconds must equal the epoch seconds of the time parsed with the 24-hour HH
		// pattern in the default zone. Reading 12:29 as 00:29 would land 43200 s earlier and fail
		// the check.
		String[] noon = { "381224", "zhengbeichuan", "郑北川", "2015-01-08 12:29:00" };
		BlogCommentsActivity c = comments(noon);
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(noon[3]).getTime() / 1000,
				c.appearSeconds);
	}

	/** opens the article as a blogger page does, then its comments with the comment button */
	private BlogCommentsActivity comments(String[] a) {
		// fromBloggerPage builds the intent a blogger page sends, from the four values in the
		// arrays above.
		article = Robolectric.buildActivity(PersonalNewSingleBlogActivity.class,
				PersonalNewSingleBlogActivityTest.fromBloggerPage(a)).setup().get();
		// The button reads 评论( only once the article's count has arrived; waiting for it also lets
		// count() find a number.
		Screens.until(() -> PersonalNewSingleBlogActivityTest.text(article, R.id.btn_comment).startsWith("评论("));
		article.findViewById(R.id.btn_comment).performClick();
		// The started intent is kept both to build the comments screen and to return that screen's
		// result to the article.
		commentsIntent = shadowOf(article).getNextStartedActivity();
		BlogCommentsActivity c = Robolectric.buildActivity(BlogCommentsActivity.class, commentsIntent).setup().get();
		// The progress view disappears once the first page has loaded; the idle then lets the list
		// lay out its rows.
		Screens.until(() -> c.findViewById(R.id.pro_waiting).getVisibility() == View.GONE);
		Screens.idle(100);
		return c;
	}

	private static void login(String account, String name) {
		// Writes the sign-in as the screens read it. commit stores it synchronously, so the screen
		// built next already sees the token and name.
		RuntimeEnvironment.getApplication().getSharedPreferences("USER_INFO", 0).edit().putBoolean("ISLOGIN", true)
				.putString("ACCESS_TOKEN", account).putString("NAME", name).commit();
	}

	/**
	 * Fills the input field and clicks send, as a user does, so the screen's own checks run.
	 */
	private static void send(Activity c, String text) {
		((EditText) c.findViewById(R.id.et_sendmessage)).setText(text);
		c.findViewById(R.id.btn_send).performClick();
	}

	private static int count(PersonalNewSingleBlogActivity a) {
		String text = PersonalNewSingleBlogActivityTest.text(a, R.id.btn_comment);
		// Example: "评论(12)" gives substring(3, 7) = "12", skipping the three leading characters
		// and the closing bracket.
		return Integer.parseInt(text.substring(3, text.length() - 1));
	}

	private static XListView list(Activity c) {
		return (XListView) c.findViewById(R.id.pulldownview);
	}

	private static BlogArticleInfoBean row(XListView list, int i) {
		// The list's adapter is wrapped in HeaderViewListAdapter because of the list's header and
		// footer. Here i counts comments in the wrapped adapter, not list positions.
		return (BlogArticleInfoBean) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getItem(i);
	}

	private static String footer(XListView list) {
		return MainFragmentActivityTest.shown(list.mFooterView, "");
	}

	/**
	 * Builds n copies of one character that fits in a single char, so the length matches the
	 * number of characters the limit counts.
	 */
	private static String repeat(int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			sb.append('好');
		}
		return sb.toString();
	}
}
