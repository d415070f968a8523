/* Stand-in for the Umeng feedback SDK's DevReply: a developer's answer in a feedback conversation. */
package com.umeng.fb.model;

public class DevReply {
}
