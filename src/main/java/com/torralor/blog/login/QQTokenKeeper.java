/*
 * Writes a QQ sign-in's openid, access token and expiry into the private preferences file QQ_TOKEN
 * under three fixed keys, which any reader must use as they stand.
 */
package com.torralor.blog.login;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存 QQ 授权信息到 SharedPreferences
 */
public class QQTokenKeeper {

	private static final String PREFERENCES_NAME = "QQ_TOKEN";

	private static final String KEY_OPENID = "openid";
	private static final String KEY_ACCESS_TOKEN = "access_token";
	private static final String KEY_EXPIRES_IN = "expires_in";

	/**
	 * Stores the token's three values, replacing those kept before. A value the token lacks is
	 * stored as null.
	 */
	public static void writeAccessToken(Context context, TencentQQToken token) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(KEY_OPENID, token.getOpenid());
		editor.putString(KEY_ACCESS_TOKEN, token.getAccess_token());
		editor.putString(KEY_EXPIRES_IN, token.getExpires_in());
		// commit writes synchronously, so the values can be read back as soon as this method
		// returns.
		editor.commit();
	}
}
