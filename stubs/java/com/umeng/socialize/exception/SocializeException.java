/* Stand-in for the Umeng social SDK's SocializeException: why a sign-in failed. */
package com.umeng.socialize.exception;

public class SocializeException extends Exception {

	public SocializeException(String message) {
		super(message);
	}
}
