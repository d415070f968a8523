/*
 * Stand-in for the Tencent QQ SDK's Tencent: QQ login and share. There is no QQ client here: a
 * login fails with onError unless a test has set the account it signs in as (setTestAccount);
 * a share is kept in the public list shares and reported with onError as not sent. Listeners
 * are told on the main thread.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

	private static final String NO_CLIENT = "没有安装QQ";

	/** 交给 shareToQQ 的参数, 按先后 (都没有发出) */
	public static final List<Bundle> shares = new ArrayList<Bundle>();

	/** 测试设置的账号; testOpenId 为 null 表示没有 */
	private static String testOpenId;
	private static String testAccessToken;
	private static String testExpiresIn;
	private static JSONObject testProfile;

	private final QQToken token;
	private final Handler handler = new Handler(Looper.getMainLooper());

	private Tencent(String appId) {
		token = new QQToken(appId);
	}

	/**
	 * 测试用: QQ 登录以这个账号登录 (openid 为 null: 回到没有账号). expiresIn 为有效秒数;
	 * UserInfo.getUserInfo 交出 profile.
	 */
	public static void setTestAccount(String openid, String accessToken, String expiresIn,
			JSONObject profile) {
		testOpenId = openid;
		testAccessToken = accessToken;
		testExpiresIn = expiresIn;
		testProfile = profile;
	}

	/** 这个 access token 所属账号的资料 (QQ 服务器的回答); 没有这个账号则 null */
	public static JSONObject getTestProfile(String accessToken) {
		if (testOpenId != null && accessToken != null && accessToken.equals(testAccessToken)) {
			return testProfile;
		}
		return null;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public boolean isSessionValid() {
		return token.isSessionValid();
	}

	public QQToken getQQToken() {
		return token;
	}

	/** 登录: 成功时 onComplete 得到带 openid, access_token, expires_in 的 JSONObject */
	public void login(Activity activity, String scope, final IUiListener listener) {
		final String openid = testOpenId;
		final String accessToken = testAccessToken;
		final String expiresIn = testExpiresIn;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (openid == null) {
					listener.onError(new UiError(NO_CLIENT));
					return;
				}
				JSONObject value = new JSONObject();
				try {
					value.put("openid", openid);
					value.put("access_token", accessToken);
					value.put("expires_in", expiresIn);
				} catch (JSONException e) {
					listener.onError(new UiError(e.getMessage()));
					return;
				}
				token.setOpenId(openid);
				token.setAccessToken(accessToken, expiresIn);
				listener.onComplete(value);
			}
		});
	}

	public void logout(Context context) {
		token.setOpenId(null);
		token.setAccessToken(null, null);
	}

	/** 分享到 QQ (cflag 1: QQ空间): 记下参数, 告诉监听器没有发出 */
	public void shareToQQ(Activity activity, Bundle params, final IUiListener listener) {
		shares.add(new Bundle(params));
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onError(new UiError(NO_CLIENT));
			}
		});
	}
}
