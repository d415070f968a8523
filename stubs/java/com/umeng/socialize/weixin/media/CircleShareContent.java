/* Stand-in for the Umeng social SDK's CircleShareContent: what is shared to WeChat Moments. */
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.ShareContent;

public class CircleShareContent extends ShareContent {
}
