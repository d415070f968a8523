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

import com.tencent.tauth.Tencent;
import com.umeng.socialize.controller.UMServiceFactory;

import java.util.HashMap;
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

/** Job 10: the login screen of the side menu (QQ and Sina sign-in checked with personinfo, skip, dismiss). */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Before
	public void setUp() {
		blogapi.BlogApiServer.start();
		Tencent.setTestAccount(null, null, null, null);
		UMServiceFactory.setTestAccount(null);
	}

	@After
	public void tearDown() {
		Tencent.setTestAccount(null, null, null, null);
		UMServiceFactory.setTestAccount(null);
	}

	static SharedPreferences user() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
	}

	/** a Sina account as the sign-in hands it over */
	static Map<String, Object> sina(String token, String name, String gender) {
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("uid", "uid-" + token);
		m.put("access_token", token);
		m.put("screen_name", name);
		m.put("description", "价值投资");
		m.put("location", "上海");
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
		Screens.until(() -> user().getBoolean("ISLOGIN", false));

		SharedPreferences p = user();
		assertEquals("QQ读者", p.getString("NAME", null));
		assertEquals("杭州", p.getString("ADDRESS", null));
		assertEquals("男", p.getString("SEX", null));
		assertEquals("          无", p.getString("MSG", null));
		assertEquals("acct-login-qq", p.getString("ACCESS_TOKEN", null));
		assertEquals("openid-login-qq", login.getSharedPreferences("QQ_TOKEN", 0).getString("openid", null));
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
		Screens.idle(100);
		assertFalse(sina.isFinishing());

		LoginActivity qq = Robolectric.buildActivity(LoginActivity.class).setup().get();
		qq.findViewById(R.id.qq_login).performClick();
		Screens.idle(100);
		assertEquals("错误提示没有安装QQ", ShadowToast.getTextOfLatestToast());
		assertTrue(qq.isFinishing());
		assertNull(shadowOf(qq).getNextStartedActivity());
		assertNull(shadowOf(sina).getNextStartedActivity());
		assertFalse(user().contains("ISLOGIN"));
	}

	@Test
	public void skipOpensTheProfileAndDismissCloses() {
		LoginActivity skip = Robolectric.buildActivity(LoginActivity.class).setup().get();
		skip.findViewById(R.id.skip_login).performClick();
		assertTrue(skip.isFinishing());
		assertEquals(UserInfoActivity.class.getName(),
				shadowOf(skip).getNextStartedActivity().getComponent().getClassName());

		LoginActivity dismiss = Robolectric.buildActivity(LoginActivity.class).setup().get();
		dismiss.findViewById(R.id.dis_btn).performClick();
		assertTrue(dismiss.isFinishing());
		assertNull(shadowOf(dismiss).getNextStartedActivity());
	}
}
