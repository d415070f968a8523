/*
 * Carries the signed-in user's profile values as strings plus an integer id, with a plain getter
 * and setter for each. None of the values is checked or converted, so a reader must handle null or
 * empty text in any of them.
 */
package com.torralor.blog.db;

import java.io.Serializable;

/**
 * One row of the USERINFO table (see UserInfoTableBuilder): the signed-in user.
 */
public class UserInfoBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;
	private String userAccount;
	private String userId;
	private String userName;
	private String userHead;
	private String userSex;
	private String userAddress;
	private String userMsg;
	/**
	 * Kept as text like every other profile field; compare it as a string.
	 */
	private String userType;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUserAccount() {
		return userAccount;
	}

	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserHead() {
		return userHead;
	}

	public void setUserHead(String userHead) {
		this.userHead = userHead;
	}

	public String getUserSex() {
		return userSex;
	}

	public void setUserSex(String userSex) {
		this.userSex = userSex;
	}

	public String getUserAddress() {
		return userAddress;
	}

	public void setUserAddress(String userAddress) {
		this.userAddress = userAddress;
	}

	public String getUserMsg() {
		return userMsg;
	}

	public void setUserMsg(String userMsg) {
		this.userMsg = userMsg;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}
}
