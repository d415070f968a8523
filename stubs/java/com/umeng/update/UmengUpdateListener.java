/* Stand-in for the Umeng update SDK's UmengUpdateListener: told the result of an update check. */
package com.umeng.update;

public interface UmengUpdateListener {

	/**
	 * @param updateStatus 0 有新版本, 1 已是最新版本, 2 没有 wifi, 3 超时
	 * @param updateInfo 新版本的信息 (没有新版本时为 null)
	 */
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
