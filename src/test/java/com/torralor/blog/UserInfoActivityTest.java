/*
 * Robolectric tests of the profile screen. Each test first sets up server-side follows and
 * favourites through the app's own network calls, then writes the login straight into the
 * USER_INFO preferences, then builds UserInfoActivity and checks its labels, the rows it writes
 * locally, the screens its rows open and the logout round trip through ExitActivity. The order
 * matters: the server state and the login must exist before the activity is created, because the
 * activity reads them on setup. A fresh random account per test keeps one test's server state out
 * of another's.
 */
package com.torralor.blog;

import static com.torralor.blog.PersonalNewSingleBlogActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.torralor.blog.bean.BloggerInfoBean;
import com.torralor.blog.db.DatabaseImpl;
import com.torralor.blog.network.GetDataFromNetWork;
import com.torralor.blog.network.UploadUserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The profile, its counts (fetched and merged when the local tables are empty), its screens, logout. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

	/**
	 * Sent to the server as the account and stored as ACCESS_TOKEN, so it ties the server-side
	 * follows and favourites to the profile being shown.
	 */
	private String account;
	private DatabaseImpl db;

	@Before
	public void setUp() throws Exception {
		blogapi.BlogApiServer.start();
		// Clears the static click throttle, since a click made shortly before could make the first
		// click here count as a fast double click and be ignored.
		Screens.allowClick();
		account = "acct-profile-" + UUID.randomUUID();
		// Opened on the same application context as the activity, so it reads the rows the profile
		// screen writes.
		db = new DatabaseImpl(RuntimeEnvironment.getApplication(), null, null, 0);
	}

	/** the account logged in, as the login screens store it */
	private void logIn(String name) {
		// commit writes synchronously, unlike apply, so the values are in place before the
		// activity is built and reads them.
		RuntimeEnvironment.getApplication().getSharedPreferences("USER_INFO", Context.MODE_PRIVATE).edit()
				.putBoolean("ISLOGIN", true).putString("NAME", name).putString("SEX", "男")
				.putString("ADDRESS", "广州").putString("MSG", "").putString("PHOTO", "")
				.putString("ACCESS_TOKEN", account).commit();
	}

	/** follows a blogger on the server through the app's follow call */
	private void follow(String memberId) {
		List<NameValuePair> form = new ArrayList<NameValuePair>();
		form.add(new BasicNameValuePair("mid", memberId));
		form.add(new BasicNameValuePair("account", account));
		form.add(new BasicNameValuePair("cmdtype", "0"));
		form.add(new BasicNameValuePair("type", "0"));
		// The answer is checked as raw text for the quoted "00" flag rather than being parsed.
		assertTrue(GetDataFromNetWork.httpClientPostAttention(form).contains("\"00\""));
	}

	private void favourite(String articleId) {
		// Uses the same form builder as the app, filling only the article id and the account and
		// leaving the other fields empty or zero.
		HashMap<String, String> form = UploadUserInfo.uploadReport(0, 0, articleId, "", "", "", 0, "", account, 0, "");
		assertEquals("00", new GetDataFromNetWork().addToMeCollectBlog(form).getFlag());
	}

	@Test
	public void showsTheProfileMergesTheServerCountsAndOpensTheirScreens() throws Exception {
		follow("2205300");
		follow("2205363");
		favourite("381672");
		favourite("383427");
		favourite("382641");
		logIn("资料读者");
		UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		assertEquals("资料读者", text(profile, R.id.myname));
		assertEquals("男", text(profile, R.id.mysex));
		assertEquals("广州", text(profile, R.id.myaddress));
		assertEquals("              无", text(profile, R.id.mysummary));
		assertEquals("退出", text(profile, R.id.isLogin));
		assertEquals(View.VISIBLE, profile.findViewById(R.id.imageView1).getVisibility());
		// The counts arrive asynchronously once the server answers, so the test polls until the
		// two follows and three favourites made above show as 2 and 3.
		Screens.until(() -> text(profile, R.id.mysubscription).equals("2") && text(profile, R.id.mystore).equals("3"));

		ArrayList<BloggerInfoBean> follows = db.getSubscription();
		assertEquals(2, follows.size());
		// The stored follow rows carry the blogger ids from the server's answer, which are not the
		// member ids passed to follow.
		assertEquals("6390410", db.getSubscriptionByName("郑北川").getBloggerID());
		assertEquals("http://head.img.example/head/h1.png", db.getSubscriptionByName("郑北川").getBloggerHeadPath());
		assertEquals("zhengbeichuan", db.getBlogInfoById("6390410").getBlogDomainName());
		// Index 2 is the favourite row the screen inserted first, since getFavoriteList reads
		// newest first.
		assertEquals("382641", db.getFavoriteList().get(2).get("ITEM_ARTICLEID"));

		profile.findViewById(R.id.subscription_linear).performClick();
		// The click only records the intent in the shadow, so the target screen is built from that
		// intent to check that it lists the two follows.
		Intent subs = shadowOf(profile).getNextStartedActivity();
		assertEquals(BlogSubActivity.class.getName(), subs.getComponent().getClassName());
		BlogSubActivity subScreen = Robolectric.buildActivity(BlogSubActivity.class, subs).setup().get();
		assertEquals(2, ((ListView) subScreen.findViewById(R.id.listView1)).getAdapter().getCount());

		// Reset again, because the click just made is now the last click time.
		Screens.allowClick();
		profile.findViewById(R.id.store_linear).performClick();
		Intent favs = shadowOf(profile).getNextStartedActivity();
		assertEquals(BlogFavouriteActivity.class.getName(), favs.getComponent().getClassName());
		BlogFavouriteActivity favScreen = Robolectric.buildActivity(BlogFavouriteActivity.class, favs).setup().get();
		ListView list = favScreen.findViewById(android.R.id.list);
		// The favourites screen fills its list asynchronously, so the adapter may still be null at
		// first. At least three rows are required, since the list may hold more.
		Screens.until(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 3);
	}

	/** A local follows table that is not empty is shown as it is: nothing is fetched or merged. */
	@Test
	public void localFollowsAreNotFetchedAgain() {
		follow("2205300");
		follow("2205363");
		favourite("381782");
		logIn("本地读者");
		// A row already present in the local follows table makes the screen skip the follows
		// fetch, so the count stays 1 instead of the server's 2.
		BloggerInfoBean mine = new BloggerInfoBean();
		mine.setBloggerID("6390431");
		mine.setBloggerName("老钱说市");
		db.addToSubscription(mine);

		UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		// the favourites fetch runs after the follows fetch would have
		Screens.until(() -> text(profile, R.id.mystore).equals("1"));
		assertEquals("1", text(profile, R.id.mysubscription));
		assertEquals(1, db.getSubscription().size());
	}

	@Test
	public void logoutGoesThroughTheConfirmDialog() {
		logIn("退出者");
		UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		profile.findViewById(R.id.isLogin).performClick();
		// The test builds ExitActivity from the started intent itself and hands its result back to
		// the profile with receiveResult.
		ShadowActivity.IntentForResult asked = shadowOf(profile).getNextStartedActivityForResult();
		assertEquals(ExitActivity.class.getName(), asked.intent.getComponent().getClassName());

		// cancel keeps the login
		ExitActivity cancel = Robolectric.buildActivity(ExitActivity.class, asked.intent).setup().get();
		cancel.findViewById(R.id.cancle).performClick();
		// Whatever result cancel sets, the profile keeps both the logout label and the name.
		shadowOf(profile).receiveResult(asked.intent, shadowOf(cancel).getResultCode(), shadowOf(cancel).getResultIntent());
		assertEquals("退出", text(profile, R.id.isLogin));
		assertEquals("退出者", text(profile, R.id.myname));

		ExitActivity confirm = Robolectric.buildActivity(ExitActivity.class, asked.intent).setup().get();
		// Confirm finishes ExitActivity with the result that makes the profile clear the login:
		// the button text, the name, the image, a toast and the preferences all change.
		confirm.findViewById(R.id.makesure).performClick();
		assertTrue(confirm.isFinishing());
		shadowOf(profile).receiveResult(asked.intent, shadowOf(confirm).getResultCode(), shadowOf(confirm).getResultIntent());
		assertEquals("登录", text(profile, R.id.isLogin));
		assertEquals("", text(profile, R.id.myname));
		assertEquals(View.INVISIBLE, profile.findViewById(R.id.imageView1).getVisibility());
		assertEquals("退出成功！", ShadowToast.getTextOfLatestToast());
		android.content.SharedPreferences p = profile.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
		// The defaults are chosen so that a removed key would fail: ISLOGIN must be stored as
		// false, and ACCESS_TOKEN as an empty string.
		assertFalse(p.getBoolean("ISLOGIN", true));
		assertEquals("", p.getString("ACCESS_TOKEN", null));
	}
}
