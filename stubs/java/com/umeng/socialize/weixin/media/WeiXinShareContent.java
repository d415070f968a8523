/* Stand-in for the Umeng social SDK's WeiXinShareContent: what is shared to a WeChat chat. */
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.ShareContent;

public class WeiXinShareContent extends ShareContent {
}
