/* Stand-in for the Umeng social SDK's SHARE_MEDIA: the platforms the app signs in with or shares to. */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	/** 新浪微博 */
	SINA,
	/** 微信好友 */
	WEIXIN,
	/** 微信朋友圈 */
	WEIXIN_CIRCLE,
	/** 腾讯微博 */
	TENCENT
}
