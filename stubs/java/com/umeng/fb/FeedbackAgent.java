/*
 * Stand-in for the Umeng feedback SDK's FeedbackAgent: there is no feedback service here, so a
 * sync fetches no developer replies and sends nothing.
 */
package com.umeng.fb;

import android.content.Context;

public class FeedbackAgent {

	private final Context context;

	public FeedbackAgent(Context context) {
		this.context = context;
	}

	/** 与反馈服务同步: 没有服务, 也就没有新回复 */
	public void sync() {
	}
}
