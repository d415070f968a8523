/* Stand-in for the Tencent QQ SDK's UserInfo: asks for the profile of the account a QQToken has signed in. */
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class UserInfo {

	private final QQToken token;

	public UserInfo(Context context, QQToken token) {
		this.token = token;
	}

	/** 成功时 onComplete 得到资料 JSONObject; 未登录或没有这个账号时 onError */
	public void getUserInfo(final IUiListener listener) {
		final JSONObject profile = token.isSessionValid()
				? Tencent.getTestProfile(token.getAccessToken()) : null;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (profile == null) {
					listener.onError(new UiError("未登录"));
				} else {
					listener.onComplete(profile);
				}
			}
		});
	}
}
