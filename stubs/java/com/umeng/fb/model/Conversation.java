/* Stand-in for the Umeng feedback SDK's Conversation: only its SyncListener is used by the app. */
package com.umeng.fb.model;

import java.util.List;

public class Conversation {

	/** 同步结果: 收到的开发者回复, 已发送的用户回复 */
	public interface SyncListener {

		void onReceiveDevReply(List<DevReply> devReplies);

		void onSendUserReply(List<Reply> replies);
	}
}
