/*
 * Stand-in for the Umeng social SDK's UMWXHandler: the WeChat platform settings (app id, chat or
 * Moments). There is no WeChat client here; the settings only keep their values.
 */
package com.umeng.socialize.weixin.controller;

import android.content.Context;

public class UMWXHandler {

	private final String appId;
	private boolean toCircle;
	private boolean shareAfterAuthorize;
	private boolean added;

	public UMWXHandler(Context context, String appId) {
		this.appId = appId;
	}

	/** true: 分享到朋友圈 */
	public void setToCircle(boolean toCircle) {
		this.toCircle = toCircle;
	}

	public void setShareAfterAuthorize(boolean shareAfterAuthorize) {
		this.shareAfterAuthorize = shareAfterAuthorize;
	}

	/** 加入可分享的平台 */
	public void addToSocialSDK() {
		added = true;
	}
}
