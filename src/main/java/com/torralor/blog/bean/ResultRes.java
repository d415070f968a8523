/*
 * Decoded by Gson from a reply; a caller tests getFlag against "00" and shows getInfo on failure.
 * The "" defaults remain when a key is absent, so a missing flag reads as a failure rather than as
 * null.
 */
package com.torralor.blog.bean;

import java.io.Serializable;

/**
 * A plain reply of the blog API: flag ("00" success) and info (a message). Gson fills it, and
 * both start as "" when the reply lacks them.
 */
public class ResultRes implements Serializable {
	private static final long serialVersionUID = 1L;
	private String flag = "";
	private String info = "";

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	@Override
	public String toString() {
		return "ResultRes [flag=" + flag + ", info=" + info + "]";
	}
}
