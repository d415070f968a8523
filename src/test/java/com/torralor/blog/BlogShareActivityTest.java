/*
 * Tests the share panel. The article screen's share button gives the intent that builds
 * BlogShareActivity, and all six platform buttons are then tapped in order. UMSocialService.shares
 * and Tencent.shares are static lists that record each share, so the test reads back the text and
 * target link that each platform received.
 */
package com.torralor.blog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.torralor.blog.util.GlobalVariable;
import com.tencent.tauth.Tencent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

import java.text.SimpleDateFormat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The share panel, opened from the article screen. */
@RunWith(RobolectricTestRunner.class)
public class BlogShareActivityTest {

	@Before
	public void setUp() throws Exception {
		blogapi.BlogApiServer.start();
		GlobalVariable.isNight = false;
		// Both lists are static and outlive a test, so they are emptied before each one.
		UMSocialService.shares.clear();
		Tencent.shares.clear();
	}

	@Test
	public void handsTheArticlesLinkToEveryPlatform() throws Exception {
		PersonalNewSingleBlogActivity article = PersonalNewSingleBlogActivityTest.open(
				PersonalNewSingleBlogActivityTest.fromBloggerPage("381667", "2015-06-05 14:32:00"), "资金面趋紧时的防守策略");
		article.findViewById(R.id.btn_share).performClick();
		Intent intent = shadowOf(article).getNextStartedActivity();
		BlogShareActivity share = Robolectric.buildActivity(BlogShareActivity.class, intent).setup().get();

		// The link holds AppearTime as whole seconds since the epoch, parsed in the default time
		// zone, followed by a dash and the article ID 381667.
		long seconds = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2015-06-05 14:32:00").getTime() / 1000;
		String link = "http://3g.blog.blogsite.example/zhengbeichuan/mbh_article/" + seconds + "-381667.html";
		// Shared text is the title, a colon, then the link.
		String text = "资金面趋紧时的防守策略:" + link;
		int[] buttons = { R.id.pop_blog_detail_share_sina, R.id.pop_blog_detail_share_weixin,
				R.id.pop_blog_detail_share_weixinquan, R.id.pop_blog_detail_share_tencent,
				R.id.pop_blog_detail_share_qq, R.id.pop_blog_detail_share_qqQz };
		for (int button : buttons) {
			// allowClick is called before each of the six taps, not once before them all.
			Screens.allowClick();
			share.findViewById(button).performClick();
		}

		// The first four buttons go through UMSocialService, in tap order. The two QQ buttons go
		// through Tencent instead.
		SHARE_MEDIA[] platforms = { SHARE_MEDIA.SINA, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.TENCENT };
		assertEquals(platforms.length, UMSocialService.shares.size());
		for (int i = 0; i < platforms.length; i++) {
			UMSocialService.Share s = UMSocialService.shares.get(i);
			assertEquals(platforms[i], s.platform);
			assertEquals(text, s.text);
		}
		// A target URL is checked only for the Sina and the two Weixin shares.
		assertEquals(link, UMSocialService.shares.get(0).targetUrl);
		assertEquals(link, UMSocialService.shares.get(1).targetUrl);
		assertEquals(link, UMSocialService.shares.get(2).targetUrl);

		assertEquals(2, Tencent.shares.size());
		Bundle qq = Tencent.shares.get(0);
		Bundle qzone = Tencent.shares.get(1);
		assertEquals(link, qq.getString("targetUrl"));
		assertEquals(text, qq.getString("summary"));
		// Only cflag tells the two Tencent shares apart: it is absent for QQ and 1 for Qzone.
		assertNull(qq.get("cflag"));
		assertEquals(link, qzone.getString("targetUrl"));
		assertEquals(1, qzone.getInt("cflag"));
	}
}
