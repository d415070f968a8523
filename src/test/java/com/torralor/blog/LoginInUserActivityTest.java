/*
 * Robolectric tests of LoginInUserActivity, the login that is opened for a result before
 * commenting and from the profile screen. They reuse LoginActivityTest's helpers for the stored
 * USER_INFO profile, the Sina test account and the local personinfo form server, and they check
 * the result code and intent the screen returns to its caller. setUp calls Screens.allowClick so
 * that the first click passes the fast double click guard.
 */
package com.torralor.blog;

import static com.torralor.blog.LoginActivityTest.user;
import static com.torralor.blog.PersonalNewSingleBlogActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import com.tencent.tauth.Tencent;
import com.umeng.socialize.controller.UMServiceFactory;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The login asked for before commenting and from the profile (LoginInUserActivity). */
@RunWith(RobolectricTestRunner.class)
public class LoginInUserActivityTest {

	@Before
	public void setUp() throws Exception {
		blogapi.BlogApiServer.start();
		Tencent.setTestAccount(null, null, null, null);
		UMServiceFactory.setTestAccount(null);
		Screens.allowClick();
	}

	@After
	public void tearDown() {
		Tencent.setTestAccount(null, null, null, null);
		UMServiceFactory.setTestAccount(null);
		// Restores the personinfo base URL and stops its server when a test has redirected them.
		LoginActivityTest.stopForms();
	}

	/** As the comments screen opens it: QQ sign-in, verified, stored, answered RESULT_OK with login. */
	@Test
	public void qqSignInAnswersLoggedIn() throws Exception {
		Tencent.setTestAccount("openid-loginuser-qq", "acct-loginuser-qq", "7200", new JSONObject()
				.put("nickname", "评论者").put("city", "北京").put("gender", "女").put("msg", "看盘")
				.put("figureurl_qq_2", "http://head.img.example/head/h5.png"));
		LoginInUserActivity login = Robolectric.buildActivity(LoginInUserActivity.class).setup().get();
		login.findViewById(R.id.qq_login).performClick();
		// The screen finishing is the sign that the asynchronous sign-in has ended.
		Screens.until(login::isFinishing);

		SharedPreferences p = user();
		assertTrue(p.getBoolean("ISLOGIN", false));
		assertEquals("评论者", p.getString("NAME", null));
		assertEquals("女", p.getString("SEX", null));
		assertEquals("北京", p.getString("ADDRESS", null));
		assertEquals("看盘", p.getString("MSG", null));
		assertEquals("http://head.img.example/head/h5.png", p.getString("PHOTO", null));
		assertEquals("acct-loginuser-qq", p.getString("ACCESS_TOKEN", null));
		ShadowActivity shadow = shadowOf(login);
		// Unlike LoginActivity's 200, this screen answers RESULT_OK with a login extra for its
		// caller.
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		assertTrue(shadow.getResultIntent().getBooleanExtra("login", false));
	}

	/** From the profile's login button: Sina sign-in, and the profile shows the account on return. */
	@Test
	public void sinaSignInFromTheProfile() throws Exception {
		UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		assertEquals("登录", text(profile, R.id.isLogin));
		profile.findViewById(R.id.isLogin).performClick();
		// The profile starts the login for a result; the test builds the login from that same
		// intent so that receiveResult can match the request.
		ShadowActivity.IntentForResult asked = shadowOf(profile).getNextStartedActivityForResult();
		assertEquals(LoginInUserActivity.class.getName(), asked.intent.getComponent().getClassName());

		UMServiceFactory.setTestAccount(LoginActivityTest.sina("acct-loginuser-sina", "微博评论者", "1"));
		LoginInUserActivity login = Robolectric.buildActivity(LoginInUserActivity.class, asked.intent)
				.setup().get();
		login.findViewById(R.id.login_button_test).performClick();
		Screens.until(login::isFinishing);
		assertEquals("男", user().getString("SEX", null));
		assertEquals("acct-loginuser-sina", user().getString("ACCESS_TOKEN", null));

		// Handing the login's result back to the profile makes it show the account just stored.
		shadowOf(profile).receiveResult(asked.intent, shadowOf(login).getResultCode(),
				shadowOf(login).getResultIntent());
		assertEquals("微博评论者", text(profile, R.id.myname));
		assertEquals("男", text(profile, R.id.mysex));
		assertEquals("上海", text(profile, R.id.myaddress));
		// The profile shows the description with two leading spaces.
		assertEquals("  价值投资", text(profile, R.id.mysummary));
		assertEquals("退出", text(profile, R.id.isLogin));
	}

	/** personinfo refuses an empty token: not logged in, the profile blanked, the token kept. */
	@Test
	public void refusedSignInStoresNoProfile() throws Exception {
		// A refused sign-in still finishes with RESULT_OK, so only ISLOGIN false and the blanked
		// fields set it apart from a success.
		Tencent.setTestAccount("openid-loginuser-none", "", "7200", new JSONObject().put("nickname", "无令牌"));
		LoginInUserActivity login = Robolectric.buildActivity(LoginInUserActivity.class).setup().get();
		login.findViewById(R.id.qq_login).performClick();
		Screens.until(login::isFinishing);

		assertFalse(user().getBoolean("ISLOGIN", true));
		assertEquals("", user().getString("NAME", null));
		assertEquals("", user().getString("ACCESS_TOKEN", null));
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
	}

	/** Without an account: QQ answers the missing client, the screen stays; dismiss closes it. */
	@Test
	public void withoutAClientTheScreenStaysUntilDismissed() {
		LoginInUserActivity login = Robolectric.buildActivity(LoginInUserActivity.class).setup().get();
		login.findViewById(R.id.qq_login).performClick();
		// Both buttons are clicked; with no account for either, the screen stays open and no login
		// state is written.
		login.findViewById(R.id.login_button_test).performClick();
		Screens.idle(100);
		assertEquals("错误提示没有安装QQ", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		assertFalse(user().contains("ISLOGIN"));

		login.findViewById(R.id.dis_btn).performClick();
		assertTrue(login.isFinishing());
		// Dismiss answers RESULT_CANCELED, unlike the sign-in paths.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(login).getResultCode());
	}

	/** A male QQ account is sent as sex 1, the code the Sina path gives a male. */
	@Test
	public void qqSignInSendsAMaleAsTheSinaPathDoes() throws Exception {
		List<List<String>> sent = LoginActivityTest.personinfoForms();
		Tencent.setTestAccount("openid-loginuser-sex", "acct-loginuser-sex", "7200", new JSONObject()
				.put("nickname", "男评论者").put("gender", "男"));
		LoginInUserActivity login = Robolectric.buildActivity(LoginInUserActivity.class).setup().get();
		login.findViewById(R.id.qq_login).performClick();
		Screens.until(login::isFinishing);
		// The QQ form is the only one sent, and its sex field must be 1 for 男.
		assertEquals("1", LoginActivityTest.value(sent.get(0), "sex"));
	}
}
