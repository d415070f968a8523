/* Stand-in for the Umeng social SDK's SinaSsoHandler: sign-in through the Sina Weibo client, which this machine does not have. */
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {

	private static final int REQUEST_CODE = 5701;

	@Override
	public int getRequestCode() {
		return REQUEST_CODE;
	}
}
