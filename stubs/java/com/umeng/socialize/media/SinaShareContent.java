/* Stand-in for the Umeng social SDK's SinaShareContent: what is shared to Sina Weibo. */
package com.umeng.socialize.media;

public class SinaShareContent extends ShareContent {
}
