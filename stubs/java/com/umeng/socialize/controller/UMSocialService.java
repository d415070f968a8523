/*
 * Stand-in for the Umeng social SDK's UMSocialService: share and sign-in. Nothing is sent: every
 * share is kept in the public list shares and reported to its listeners as not sent. A Sina
 * sign-in fails as on a device without the Sina client, unless a test has set an account with
 * UMServiceFactory.setTestAccount. Listeners are told on the main thread.
 */
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMAuthListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMDataListener;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.ShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UMSocialService {

	/** 一次分享交出的内容 */
	public static class Share {
		public final SHARE_MEDIA platform;
		public final String text;
		public final String title;
		public final String targetUrl;
		public final UMImage image;

		Share(SHARE_MEDIA platform, String text, String title, String targetUrl, UMImage image) {
			this.platform = platform;
			this.text = text;
			this.title = title;
			this.targetUrl = targetUrl;
			this.image = image;
		}
	}

	/** 交给本替身的分享, 按先后 (都没有发出) */
	public static final List<Share> shares = new ArrayList<Share>();

	/** 分享和资料请求的状态码: 200 成功 */
	private static final int STATUS_OK = 200;
	/** 没有发出 / 没有取到 */
	private static final int STATUS_FAILED = -1;

	/** 配置: SSO handler, 是否提示, 平台顺序 */
	public static class Config {
		private final Map<Integer, UMSsoHandler> ssoHandlers = new HashMap<Integer, UMSsoHandler>();
		private boolean showToast = true;
		private SHARE_MEDIA[] platformOrder;

		public void setSsoHandler(UMSsoHandler handler) {
			ssoHandlers.put(handler.getRequestCode(), handler);
		}

		/** 请求码对应的 handler, 没有则 null */
		public UMSsoHandler getSsoHandler(int requestCode) {
			return ssoHandlers.get(requestCode);
		}

		public void closeToast() {
			showToast = false;
		}

		public void setPlatformOrder(SHARE_MEDIA... platforms) {
			platformOrder = platforms;
		}
	}

	private final String descriptor;
	private final Config config = new Config();
	private final SocializeEntity entity = new SocializeEntity();
	private final List<SnsPostListener> postListeners = new ArrayList<SnsPostListener>();
	private final Map<SHARE_MEDIA, String> appWebSites = new HashMap<SHARE_MEDIA, String>();
	/** 已授权的平台和登录的账号资料 */
	private final Map<SHARE_MEDIA, Map<String, Object>> signedIn = new HashMap<SHARE_MEDIA, Map<String, Object>>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private String shareText;
	/** 分享的媒体: 一张图片或者一个平台的分享内容, 只存一个 */
	private UMImage shareImage;
	private ShareContent shareMedia;

	UMSocialService(String descriptor) {
		this.descriptor = descriptor;
	}

	public Config getConfig() {
		return config;
	}

	/** 之后每次分享的结果也告诉这个监听器 */
	public void registerListener(SnsPostListener listener) {
		if (!postListeners.contains(listener)) {
			postListeners.add(listener);
		}
	}

	public void setShareContent(String text) {
		shareText = text;
	}

	public void setShareMedia(UMImage image) {
		shareImage = image;
		shareMedia = null;
	}

	public void setShareMedia(ShareContent content) {
		shareMedia = content;
		shareImage = null;
	}

	public void setAppWebSite(SHARE_MEDIA platform, String url) {
		appWebSites.put(platform, url);
	}

	/**
	 * Same as directShare in this stub. The SDK's postShare first opens an editing page where the
	 * user can change the content before it is sent, while directShare sends at once.
	 */
	public void postShare(Context context, SHARE_MEDIA platform, SnsPostListener listener) {
		share(platform, listener);
	}

	public void directShare(Context context, SHARE_MEDIA platform, SnsPostListener listener) {
		share(platform, listener);
	}

	/**
	 * 授权 (登录). 只有新浪, 并且测试设置了账号时成功: onComplete 的 Bundle 带 "uid" 和
	 * "access_token"; 否则如同没有客户端, onError.
	 */
	public void doOauthVerify(Context context, final SHARE_MEDIA platform,
			final UMAuthListener listener) {
		// Only SINA can succeed here; the SDK signs in with other platforms as well.
		final Map<String, Object> account = platform == SHARE_MEDIA.SINA ? UMServiceFactory.testAccount : null;
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onStart(platform);
				if (account == null) {
					listener.onError(new SocializeException("没有安装" + platform + "客户端"), platform);
					return;
				}
				signedIn.put(platform, account);
				Bundle value = new Bundle();
				value.putString("uid", valueOf(account.get("uid")));
				value.putString("access_token", valueOf(account.get("access_token")));
				listener.onComplete(value, platform);
			}
		});
	}

	/** 已授权平台的账号资料 (status 200); 未授权则 status 不是 200, 资料为 null */
	public void getPlatformInfo(Context context, final SHARE_MEDIA platform,
			final UMDataListener listener) {
		// Answers from the account stored at sign-in instead of asking the platform's server, as
		// the SDK does. The map is copied, so a listener's changes do not reach signedIn.
		final Map<String, Object> account = signedIn.get(platform);
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onStart();
				if (account == null) {
					listener.onComplete(STATUS_FAILED, null);
				} else {
					listener.onComplete(STATUS_OK, new HashMap<String, Object>(account));
				}
			}
		});
	}

	/** 记下这次分享, 再告诉监听器没有发出 */
	private void share(final SHARE_MEDIA platform, SnsPostListener listener) {
		if (shareMedia != null) {
			String text = shareMedia.getShareContent() != null ? shareMedia.getShareContent() : shareText;
			shares.add(new Share(platform, text, shareMedia.getTitle(), shareMedia.getTargetUrl(),
					shareMedia.getShareImage()));
		} else {
			shares.add(new Share(platform, shareText, null, null, shareImage));
		}
		final List<SnsPostListener> told = new ArrayList<SnsPostListener>();
		told.add(listener);
		for (SnsPostListener registered : postListeners) {
			if (registered != listener) {
				told.add(registered);
			}
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (SnsPostListener l : told) {
					l.onStart();
					l.onComplete(platform, STATUS_FAILED, entity);
				}
			}
		});
	}

	private static String valueOf(Object o) {
		return o == null ? null : o.toString();
	}
}
