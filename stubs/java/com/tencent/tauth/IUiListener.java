/* Stand-in for the Tencent QQ SDK's IUiListener: told how a QQ login, profile request or share ended. */
package com.tencent.tauth;

public interface IUiListener {

	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
