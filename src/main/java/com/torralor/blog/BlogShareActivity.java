/*
 * Shows a share panel that turns a blog passed in through the launching Intent into a mobile
 * article link. It posts that link, with the blog title, to Sina, WeChat, WeChat Moments, QQ, QQ
 * Zone or Tencent Weibo. onCreate first calls shareContent to read the Intent extras and build the
 * link. It then configures the Umeng social controller and wires one click handler per platform.
 * Sina goes through doShare and postShare, the WeChat, Moments and Tencent buttons through
 * directShare, and QQ and QQ Zone through the Tencent SDK's shareToQQ, while the controller and
 * snsPostListener are shared by the Umeng paths. Night mode colours are applied in onCreate and
 * again in onResume.
 */
package com.torralor.blog;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torralor.blog.util.GlobalVariable;
import com.torralor.blog.util.Utils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 将博客分享到新浪、微信、朋友圈、QQ、QQ空间和腾讯微博
 */
public class BlogShareActivity extends BaseActivity implements
		IWXAPIEventHandler {

	/**
	 * Tag passed to GlobalVariable.LOG when the built share link is logged.
	 */
	private static final String TAG = "BlogShareActivity";

	/**
	 * Share buttons plus cancel; each share handler first checks Utils.isFastDoubleClick and does
	 * nothing when it reports a repeat tap.
	 */
	private Button sina, weixin, tencent, cancelButton, qq, qZ, weiXinQuan;
	private RelativeLayout layout_share;
	/**
	 * Labels under the buttons, recoloured by changeNight and again by onResume.
	 */
	private TextView share_title, share_sina, share_weixin, share_tencent,
			share_qq, share_qZ, share_circle;

	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	/**
	 * Umeng social service built in onCreate and shared by the Sina, WeChat and Tencent paths, by
	 * doShare and by the SSO result routing in onActivityResult.
	 */
	private UMSocialService controller;
	/**
	 * Filled from the Intent by shareContent, which is why shareContent has to run before onCreate
	 * builds any share text from it.
	 */
	private String BlogTitle;
	/**
	 * Alias for this so anonymous listeners can pass the activity as a Context.
	 */
	final Context mContext = this;
	private String BloggerDomainName;
	private String BlogID;
	private String BlogAppearTime;
	/**
	 * Publication time in whole seconds since the epoch, embedded in the share link; stays 0 if
	 * the time string cannot be parsed.
	 */
	long appearSeconds;
	/**
	 * Passed to UMWXHandler by both the WeChat and Moments buttons.
	 */
	public static final String APP_ID = "YOUR_WEIXIN_APP_ID";// 在微信开放平台应用的APPID
	private static final int THUMB_SIZE = 150;
	// IWXAPI是第三方app和微信通信的openapi接口
	public IWXAPI api;

	/**
	 * Id given to Tencent.createInstance for the QQ and QQ Zone shares.
	 */
	public static final String TencentAPP_ID = "YOUR_QQ_APP_ID";
	private Tencent mTencent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Created before the click handlers are wired so the QQ and QQ Zone handlers can use it.
		mTencent = Tencent.createInstance(TencentAPP_ID, getApplicationContext());

		setContentView(R.layout.pop_blog_detail_share);
		// Must run before any share text is built: it fills BlogTitle and the other blog fields
		// from the Intent and returns the link that every handler below captures.
		final String shareUrlString = shareContent();

		preferences = getSharedPreferences("BlogTitle", MODE_PRIVATE);
		editor = preferences.edit();
		controller = UMServiceFactory.getUMSocialService("名博汇",
				RequestType.SOCIAL);

		// The Sina SSO handler registered here is the one onActivityResult later looks up by
		// request code to finish the login.
		controller.getConfig().setSsoHandler(new SinaSsoHandler());
		controller.registerListener(snsPostListener);
		controller.getConfig().closeToast();
		// 设置分享顺序
		controller.getConfig().setPlatformOrder(SHARE_MEDIA.SINA);

		// 设置分享内容
		controller.setShareContent(BlogTitle + ":" + shareUrlString);
		// 设置分享图片
		controller.setShareMedia(new UMImage(getActivity(), R.drawable.ilogo));

		LinearLayout layout_flow = (LinearLayout) findViewById(R.id.layout_flow);
		layout_flow.getBackground().setAlpha(110);// 0~255透明度值
		// Tapping the semi-transparent layout_flow area closes the panel without sharing.
		layout_flow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		sina = (Button) findViewById(R.id.pop_blog_detail_share_sina);
		sina.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Utils.isFastDoubleClick()) {

				} else {
					// Sina content carries title, text, logo image and the link as target URL;
					// doShare then sets the plain text again and posts it.
					SinaShareContent sinaShareContent = new SinaShareContent();

					sinaShareContent.setShareContent(BlogTitle + ":"
							+ shareUrlString);
					sinaShareContent.setTitle(BlogTitle);
					sinaShareContent
							.setShareImage(new UMImage(mContext, R.drawable.ilogo));
					sinaShareContent.setTargetUrl(shareUrlString);

					controller.setShareMedia(sinaShareContent);
					doShare(SHARE_MEDIA.SINA, shareUrlString);
				}

			}
		});

		weixin = (Button) findViewById(R.id.pop_blog_detail_share_weixin);
		weixin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Utils.isFastDoubleClick()) {

				} else {

					// The WeChat handler is created and added to the SDK on each tap, right before
					// the share, so WeChat is registered by the time directShare runs.
					String appId = APP_ID;// 替换为自己申请得来的appId
					// 添加微信平台
					UMWXHandler wxHandler = new UMWXHandler(getActivity(),
							appId);
					wxHandler.addToSocialSDK();

					WeiXinShareContent weixinContent = new WeiXinShareContent();
					// 设置分享文字
					weixinContent.setShareContent(BlogTitle + ":"
							+ shareUrlString);
					// 设置title
					weixinContent.setTitle(BlogTitle);

					// 设置分享内容跳转URL
					weixinContent.setTargetUrl(shareUrlString);
					// 设置分享图片
					weixinContent.setShareImage(new UMImage(getActivity(),
							R.drawable.ilogo));
					controller.setShareMedia(weixinContent);
					controller.directShare(mContext, SHARE_MEDIA.WEIXIN,
							snsPostListener);

				}
			}

		});

		weiXinQuan = (Button) findViewById(R.id.pop_blog_detail_share_weixinquan);
		weiXinQuan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Utils.isFastDoubleClick()) {

				} else {
					String appId = APP_ID;// 替换为自己申请得来的appId
					// Same steps as the WeChat button, but setToCircle(true) makes this handler
					// post to Moments instead of a chat.
					UMWXHandler wxCircleHandler = new UMWXHandler(getActivity(), appId);
					wxCircleHandler.setToCircle(true);
					wxCircleHandler.setShareAfterAuthorize(true);
					wxCircleHandler.addToSocialSDK();

					// 设置微信朋友圈分享内容
					CircleShareContent circleMedia = new CircleShareContent();
					circleMedia.setShareContent(BlogTitle + ":" + shareUrlString);
					circleMedia.setTitle(BlogTitle);
					circleMedia.setShareImage(new UMImage(getActivity(), R.drawable.ilogo));
					circleMedia.setTargetUrl(shareUrlString);
					controller.setShareMedia(circleMedia);

					//无需打开授权页面，直接跳转
					controller.directShare(mContext, SHARE_MEDIA.WEIXIN_CIRCLE,
							snsPostListener);
					controller.registerListener(snsPostListener);
				}
			}

		});

		qq = (Button) findViewById(R.id.pop_blog_detail_share_qq);
		qq.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Utils.isFastDoubleClick()) {

				} else {
					// QQ sharing bypasses the Umeng controller: shareToQQ takes the title,
					// summary, targetUrl and imageUrl keys from the Bundle and reports to
					// BaseUiListener.
					GlobalVariable.LOG(TAG, shareUrlString);
					Bundle params = new Bundle();
					params.putString("title", "名博汇");
					params.putString("summary", BlogTitle + ":" + shareUrlString);
					params.putString("targetUrl", shareUrlString);
					params.putString("imageUrl",
							"http://pp.myapp.com/ma_icon/0/icon_15107_18027391_1411716116/72");
					mTencent.shareToQQ(BlogShareActivity.this, params,
							new BaseUiListener());

				}
			}

		});

		qZ = (Button) findViewById(R.id.pop_blog_detail_share_qqQz);
		qZ.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Utils.isFastDoubleClick()) {

				} else {
					// Builds the same Bundle as the QQ button; the only difference is the cflag
					// entry added below.
					Bundle params = new Bundle();
					params.putString("title", "名博汇");
					params.putString("summary", BlogTitle + ":" + shareUrlString);
					params.putString("targetUrl", shareUrlString);
					params.putString("imageUrl",
							"http://pp.myapp.com/ma_icon/0/icon_15107_18027391_1411716116/72");
					// 通过QQ分享接口直接打开QQ空间
					params.putInt("cflag", 1);
					mTencent.shareToQQ(BlogShareActivity.this, params,
							new BaseUiListener());

				}

			}

		});

		tencent = (Button) findViewById(R.id.pop_blog_detail_share_tencent);
		tencent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Utils.isFastDoubleClick()) {

				} else {
					controller.directShare(mContext, SHARE_MEDIA.TENCENT,
							snsPostListener);
					controller.setShareContent(BlogTitle + ":" + shareUrlString);
				}
			}

		});

		cancelButton = (Button) findViewById(R.id.pop_blog_detail_share_cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				finish();
			}
		});

		layout_share = (RelativeLayout) findViewById(R.id.layout_share);
		share_title = (TextView) findViewById(R.id.txt_shareTitle);
		share_sina = (TextView) findViewById(R.id.share_sina);
		share_weixin = (TextView) findViewById(R.id.share_weixin);
		share_tencent = (TextView) findViewById(R.id.share_tencent);
		share_qq = (TextView) findViewById(R.id.share_qq);
		share_qZ = (TextView) findViewById(R.id.share_qqQz);
		share_circle = (TextView) findViewById(R.id.share_weixinquan);
		// Only text colours are set here; the panel background is set in onResume, which runs
		// after onCreate and recolours the labels again.
		changeNight();
	}

	/**
	 * Sets the share text and the app website for the chosen platform, then posts through
	 * postShare; the media set by the caller goes with it, and the listener passed here does
	 * nothing on start or completion.
	 */
	private void doShare(SHARE_MEDIA media, String shareUrlString) {
		controller.setShareContent((BlogTitle + ":" + shareUrlString));
		controller.setAppWebSite(media, "http://p.blogsite.example/");
		controller.postShare(mContext, media,
				new SocializeListeners.SnsPostListener() {

					@Override
					public void onStart() {
					}

					@Override
					public void onComplete(SHARE_MEDIA platform, int eCode,
							SocializeEntity entity) {
					}
				});
	}

	/**
	 * Used by the directShare calls and registered with the controller in onCreate; shows a
	 * success toast only for status 200, and skips it when Utils.isFastDoubleClick reports a
	 * repeat.
	 */
	SocializeListeners.SnsPostListener snsPostListener = new SocializeListeners.SnsPostListener() {

		@Override
		public void onStart() {

		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int eCode,
				SocializeEntity entity) {

			if (eCode == 200) {
				if (Utils.isFastDoubleClick()) {

				} else {
					Toast.makeText(mContext, "分享成功.", Toast.LENGTH_SHORT)
							.show();
				}
			}
		}

	};

	/**
	 * Night mode gives every label font_night, otherwise listview_item_center; it needs the
	 * TextViews looked up first, so onCreate calls it last.
	 */
	private void changeNight() {
		if (GlobalVariable.isNight) {
			share_title.setTextColor(getResources().getColor(
					R.color.font_night));
			share_sina.setTextColor(getResources().getColor(R.color.font_night));
			share_weixin.setTextColor(getResources().getColor(
					R.color.font_night));
			share_tencent.setTextColor(getResources().getColor(
					R.color.font_night));
			share_qq.setTextColor(getResources().getColor(R.color.font_night));
			share_qZ.setTextColor(getResources()
					.getColor(R.color.font_night));
			share_circle.setTextColor(getResources().getColor(
					R.color.font_night));
		} else {
			share_title.setTextColor(getResources().getColor(
					R.color.listview_item_center));
			share_sina.setTextColor(getResources().getColor(
					R.color.listview_item_center));
			share_weixin.setTextColor(getResources().getColor(
					R.color.listview_item_center));
			share_tencent.setTextColor(getResources().getColor(
					R.color.listview_item_center));
			share_qq.setTextColor(getResources().getColor(
					R.color.listview_item_center));
			share_qZ.setTextColor(getResources().getColor(
					R.color.listview_item_center));
			share_circle.setTextColor(getResources().getColor(
					R.color.listview_item_center));
		}

	}

	/** 根据传入的博客信息拼出分享链接 */
	private String shareContent() {
		// Reads the four Intent extras into fields, then converts the publication time to seconds.
		// Example: BloggerDomainName abc, BlogID 42 and a parsed time of 1000500 ms give 1000
		// seconds (integer division drops the 500), so the link ends in
		// /abc/mbh_article/1000-42.html.
		BloggerDomainName = this.getIntent().getStringExtra(
				"BloggerDomainName");
		BlogID = this.getIntent().getStringExtra("BlogID");
		BlogTitle = this.getIntent().getStringExtra("BlogTitle");
		BlogAppearTime = this.getIntent().getStringExtra("BlogAppearTime");

		// The pattern is parsed in the device's default time zone, so the resulting seconds depend
		// on it.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			appearSeconds = sdf.parse(BlogAppearTime).getTime() / 1000;
		} catch (ParseException e) {
			// On a parse failure only the stack trace is printed; appearSeconds keeps its current
			// value, 0 on first use, and the link is still built.
			e.printStackTrace();
		}

		String shareUrlString = "http://3g.blog.blogsite.example/"
				+ BloggerDomainName + "/mbh_article/" + appearSeconds + "-" + BlogID
				+ ".html";
		GlobalVariable.LOG(TAG, shareUrlString);
		return shareUrlString;
	}

	/**
	 * Also sets the panel background. In day mode its label colours differ from changeNight's
	 * (font for the first four labels), and since onResume runs after onCreate, these are the
	 * colours shown.
	 */
	@Override
	protected void onResume() {

		if (GlobalVariable.isNight) {
			layout_share.setBackgroundColor(getResources().getColor(
					R.color.bodybg_night));
			share_title.setTextColor(getResources().getColor(
					R.color.font_night));
			share_sina.setTextColor(getResources().getColor(R.color.font_night));
			share_weixin.setTextColor(getResources().getColor(
					R.color.font_night));
			share_tencent.setTextColor(getResources().getColor(
					R.color.font_night));
			share_qq.setTextColor(getResources().getColor(R.color.font_night));
			share_qZ.setTextColor(getResources()
					.getColor(R.color.font_night));
			share_circle.setTextColor(getResources().getColor(
					R.color.font_night));
		} else {
			layout_share.setBackgroundColor(getResources().getColor(
					R.color.white));
			share_title.setTextColor(getResources().getColor(R.color.font));
			share_sina.setTextColor(getResources().getColor(R.color.font));
			share_weixin.setTextColor(getResources().getColor(R.color.font));
			share_tencent.setTextColor(getResources().getColor(R.color.font));
			share_qq.setTextColor(getResources().getColor(
					R.color.listview_item_center));
			share_qZ.setTextColor(getResources()
					.getColor(R.color.listview_item_center));
			share_circle.setTextColor(getResources().getColor(
					R.color.listview_item_center));
		}
		super.onResume();
	}

	/** 使用SSO授权必须添加如下代码 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Finds the SSO handler registered for this request code, such as Sina's from onCreate,
		// and hands it the result so the login can finish; unmatched codes give null and are
		// ignored.
		UMSsoHandler ssoHandler = controller.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * Returns the activity itself, used where SDK constructors need a Context.
	 */
	protected Context getActivity() {
		return this;
	}

	/**
	 * Callback for shareToQQ; all three methods are empty, so QQ and QQ Zone results give no
	 * feedback.
	 */
	private class BaseUiListener implements IUiListener {

		@Override
		public void onComplete(Object response) {

		}

		@Override
		public void onError(UiError e) {

		}

		@Override
		public void onCancel() {

		}
	}

	/**
	 * WeChat request and response callbacks; both are empty, so WeChat events are not acted on
	 * here.
	 */
	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(BaseResp resp) {

	}

	/**
	 * The back key closes the panel and returns true so the event is consumed; every other key
	 * goes to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();

			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

}
