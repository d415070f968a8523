/*
 * Stand-in for the Umeng social SDK's UMServiceFactory: hands out a UMSocialService. A test may
 * set the Sina account a sign-in signs in as (setTestAccount); without one, a sign-in fails as on
 * a device without the Sina client.
 */
package com.umeng.socialize.controller;

import com.umeng.socialize.bean.RequestType;

import java.util.HashMap;
import java.util.Map;

public class UMServiceFactory {

	/** 测试设置的新浪账号资料; null 表示没有 */
	static Map<String, Object> testAccount;

	/**
	 * 测试用: 新浪登录以这个账号登录 (null: 回到没有账号). 登录结果的 Bundle 取其中的 "uid" 和
	 * "access_token", getPlatformInfo 交出整个资料.
	 */
	public static void setTestAccount(Map<String, Object> profile) {
		testAccount = profile == null ? null : new HashMap<String, Object>(profile);
	}

	public static UMSocialService getUMSocialService(String descriptor, RequestType type) {
		return new UMSocialService(descriptor);
	}

	public static UMSocialService getUMSocialService(String descriptor) {
		return new UMSocialService(descriptor);
	}
}
