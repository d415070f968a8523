/*
 * Robolectric tests of LoginActivity, the side menu's login screen. A QQ or Sina sign-in, supplied
 * through the test accounts of Tencent and UMServiceFactory, is checked with personinfo, stored in
 * the USER_INFO preferences and followed by the profile screen; a refused or absent account blanks
 * the profile or stores nothing, and skip and dismiss close the screen. LoginInUserActivityTest
 * reuses the static helpers user, sina, personinfoForms, stopForms and value. personinfoForms
 * points the static UploadUserInfo.BASEURL at a local HttpServer, and tearDown calls stopForms to
 * restore it, so the redirect cannot leak into later tests.
 */
package com.torralor.blog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.tencent.tauth.Tencent;
import com.torralor.blog.network.UploadUserInfo;
import com.umeng.socialize.controller.UMServiceFactory;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The login screen of the side menu (QQ and Sina sign-in checked with personinfo, skip, dismiss). */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Before
	public void setUp() {
		blogapi.BlogApiServer.start();
		// Both test accounts are cleared before and after each test, so one test's sign-in cannot
		// answer another test's click.
		Tencent.setTestAccount(null, null, null, null);
		UMServiceFactory.setTestAccount(null);
	}

	@After
	public void tearDown() {
		Tencent.setTestAccount(null, null, null, null);
		UMServiceFactory.setTestAccount(null);
		stopForms();
	}

	static SharedPreferences user() {
		// These are the preferences the sign-in writes: ISLOGIN, NAME, SEX, ADDRESS, MSG, PHOTO
		// and ACCESS_TOKEN, all read back by the tests.
		return RuntimeEnvironment.getApplication().getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
	}

	/** a Sina account as the sign-in hands it over */
	static Map<String, Object> sina(String token, String name, String gender) {
		Map<String, Object> m = new HashMap<String, Object>();
		// The uid is derived from the token so that each test's account differs; with the empty
		// token of the refused case it is just uid-.
		m.put("uid", "uid-" + token);
		m.put("access_token", token);
		m.put("screen_name", name);
		m.put("description", "价值投资");
		m.put("location", "上海");
		// The gender is passed as given: the sign-in stores "1" as 男 and "0" as 女, as the tests
		// here and in LoginInUserActivityTest assert.
		m.put("gender", gender);
		m.put("profile_image_url", "http://head.img.example/head/h4.png");
		return m;
	}

	@Test
	public void qqSignInIsVerifiedStoredAndOpensTheProfile() throws Exception {
		Tencent.setTestAccount("openid-login-qq", "acct-login-qq", "7200", new JSONObject()
				.put("nickname", "QQ读者").put("city", "杭州").put("gender", "男").put("msg", "")
				.put("figureurl_qq_2", ""));
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.qq_login).performClick();
		// The sign-in completes asynchronously, so the test waits for ISLOGIN to turn true before
		// reading the stored profile.
		Screens.until(() -> user().getBoolean("ISLOGIN", false));

		SharedPreferences p = user();
		assertEquals("QQ读者", p.getString("NAME", null));
		assertEquals("杭州", p.getString("ADDRESS", null));
		assertEquals("男", p.getString("SEX", null));
		// An empty msg is stored as a padded 无 placeholder, not as empty text.
		assertEquals("          无", p.getString("MSG", null));
		assertEquals("acct-login-qq", p.getString("ACCESS_TOKEN", null));
		// The openid is kept separately, in the QQ_TOKEN preferences.
		assertEquals("openid-login-qq", login.getSharedPreferences("QQ_TOKEN", 0).getString("openid", null));
		// Result code 200 marks a verified sign-in; the refused case below finishes with 199.
		assertEquals(200, shadowOf(login).getResultCode());
		assertTrue(login.isFinishing());

		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(UserInfoActivity.class.getName(), next.getComponent().getClassName());
		UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class, next).setup().get();
		assertEquals("QQ读者", ((TextView) profile.findViewById(R.id.myname)).getText().toString());
		assertEquals("退出", ((TextView) profile.findViewById(R.id.isLogin)).getText().toString());
	}

	@Test
	public void sinaSignInStoresTheProfileWithItsGender() throws Exception {
		UMServiceFactory.setTestAccount(sina("acct-login-sina", "微博读者", "0"));
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.login_button_test).performClick();
		Screens.until(() -> user().getBoolean("ISLOGIN", false));

		SharedPreferences p = user();
		assertEquals("微博读者", p.getString("NAME", null));
		assertEquals("女", p.getString("SEX", null));
		assertEquals("上海", p.getString("ADDRESS", null));
		assertEquals("价值投资", p.getString("MSG", null));
		assertEquals("http://head.img.example/head/h4.png", p.getString("PHOTO", null));
		assertEquals("acct-login-sina", p.getString("ACCESS_TOKEN", null));
		assertEquals(UserInfoActivity.class.getName(),
				shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	/** personinfo refuses an account without a token: the profile is blanked, the profile screen opens. */
	@Test
	public void refusedSignInBlanksTheProfile() throws Exception {
		UMServiceFactory.setTestAccount(sina("", "无令牌", "1"));
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.login_button_test).performClick();
		// NAME is written even on refusal while ISLOGIN stays false, so NAME's presence is what
		// the test waits for here.
		Screens.until(() -> user().contains("NAME"));

		assertFalse(user().getBoolean("ISLOGIN", true));
		assertEquals("", user().getString("NAME", null));
		assertEquals("验证失败", ShadowToast.getTextOfLatestToast());
		assertEquals(199, shadowOf(login).getResultCode());
		assertEquals(UserInfoActivity.class.getName(),
				shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	/** Without an account the QQ sign-in answers the missing client; the Sina one stores nothing. */
	@Test
	public void withoutAClientNothingIsStored() {
		LoginActivity sina = Robolectric.buildActivity(LoginActivity.class).setup().get();
		sina.findViewById(R.id.login_button_test).performClick();
		// With no account set nothing completes; a short idle gives any pending callback a chance
		// to run before the test asserts that nothing changed.
		Screens.idle(100);
		assertFalse(sina.isFinishing());

		LoginActivity qq = Robolectric.buildActivity(LoginActivity.class).setup().get();
		qq.findViewById(R.id.qq_login).performClick();
		Screens.idle(100);
		assertEquals("错误提示没有安装QQ", ShadowToast.getTextOfLatestToast());
		assertFalse(qq.isFinishing());
		assertNull(shadowOf(qq).getNextStartedActivity());
		assertNull(shadowOf(sina).getNextStartedActivity());
		// Neither path wrote ISLOGIN, so the preferences hold no login state at all.
		assertFalse(user().contains("ISLOGIN"));
	}

	@Test
	public void skipOpensTheProfileAndDismissCloses() {
		LoginActivity skip = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Skip needs no sign-in: it finishes and opens the profile directly, whereas dismiss only
		// finishes.
		skip.findViewById(R.id.skip_login).performClick();
		assertTrue(skip.isFinishing());
		assertEquals(UserInfoActivity.class.getName(),
				shadowOf(skip).getNextStartedActivity().getComponent().getClassName());

		LoginActivity dismiss = Robolectric.buildActivity(LoginActivity.class).setup().get();
		dismiss.findViewById(R.id.dis_btn).performClick();
		assertTrue(dismiss.isFinishing());
		assertNull(shadowOf(dismiss).getNextStartedActivity());
	}

	/**
	 * The local server that answers personinfo forms; it is static so that stopForms can reach it
	 * from tearDown.
	 */
	private static HttpServer forms;
	/**
	 * The real base URL, captured when the class loads, before any test redirects it.
	 */
	private static final String PERSONINFO_BASE = UploadUserInfo.BASEURL;

	/** From now on the sign-ins' personinfo forms come here (decoded fields), each answered as verified. */
	static List<List<String>> personinfoForms() throws Exception {
		// The list is synchronized because the server's handler thread adds forms while the test
		// thread reads them.
		List<List<String>> sent = Collections.synchronizedList(new ArrayList<List<String>>());
		// Port 0 lets the system pick a free port, which is read back below to build the
		// redirected base URL.
		forms = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		forms.createContext("/", exchange -> {
			List<String> fields = new ArrayList<String>();
			// The body is a URL-encoded form. Splitting on & before decoding keeps an encoded &
			// inside a value from making an extra field, and leaves each name=value ready for
			// value().
			for (String f : new String(exchange.getRequestBody().readAllBytes(), "UTF-8").split("&")) {
				fields.add(URLDecoder.decode(f, "UTF-8"));
			}
			sent.add(fields);
			// Every form gets flag 00, which the sign-in accepts as verified, so both sign-ins in
			// the test finish normally.
			byte[] reply = "{\"flag\":\"00\",\"info\":\"验证成功\"}".getBytes("UTF-8");
			// The length given is that of the UTF-8 bytes, not of the characters, because the
			// reply contains Chinese text.
			exchange.sendResponseHeaders(200, reply.length);
			exchange.getResponseBody().write(reply);
			exchange.close();
		});
		forms.start();
		UploadUserInfo.BASEURL = "http://127.0.0.1:" + forms.getAddress().getPort() + "/";
		return sent;
	}

	static void stopForms() {
		UploadUserInfo.BASEURL = PERSONINFO_BASE;
		if (forms != null) {
			// stop(0) closes the server at once, and forms is cleared so that a second call does
			// nothing.
			forms.stop(0);
			forms = null;
		}
	}

	/** A male reader is sex 1 whether QQ or Sina signs him in; QQ's screen closes with its result set. */
	@Test
	public void qqAndSinaSendAMaleReaderAsTheSameSex() throws Exception {
		List<List<String>> sent = personinfoForms();
		Tencent.setTestAccount("openid-login-sex", "acct-login-sex-qq", "7200", new JSONObject()
				.put("nickname", "QQ男读者").put("gender", "男"));
		LoginActivity qq = Robolectric.buildActivity(LoginActivity.class).setup().get();
		qq.findViewById(R.id.qq_login).performClick();
		Screens.until(qq::isFinishing);
		assertEquals(200, shadowOf(qq).getResultCode());

		UMServiceFactory.setTestAccount(sina("acct-login-sex-sina", "微博男读者", "1"));
		Robolectric.buildActivity(LoginActivity.class).setup().get().findViewById(R.id.login_button_test).performClick();
		// The QQ screen had finished before the Sina click, so its form is sent.get(0); the test
		// waits until the Sina form has also arrived.
		Screens.until(() -> sent.size() == 2);
		assertEquals("1", value(sent.get(0), "sex"));
		assertEquals("1", value(sent.get(1), "sex"));
	}

	static String value(List<String> fields, String name) {
		for (String f : fields) {
			if (f.startsWith(name + "=")) {
				// Returns the text after name=; for example, name sex and the field sex=1 give 1,
				// and a missing field gives null. The = in the prefix keeps sex from matching a
				// field such as sexx.
				return f.substring(name.length() + 1);
			}
		}
		return null;
	}
}
