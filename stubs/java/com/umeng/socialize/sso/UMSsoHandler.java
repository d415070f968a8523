/* Stand-in for the Umeng social SDK's UMSsoHandler: a platform's client sign-in, found by the request code of its result. */
package com.umeng.socialize.sso;

import android.content.Intent;

public abstract class UMSsoHandler {

	/** 打开客户端授权时用的请求码 */
	public abstract int getRequestCode();

	/**
	 * 客户端授权页面返回的结果. 本替身从不打开客户端, 没有等待结果的授权, 所以什么也不做.
	 */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
