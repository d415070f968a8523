/* Stand-in for the Umeng update SDK's UmengDialogButtonListener: told which button of the update dialog was pressed. */
package com.umeng.update;

public interface UmengDialogButtonListener {

	/** @param status 5 立即更新, 6 以后再说 */
	void onClick(int status);
}
