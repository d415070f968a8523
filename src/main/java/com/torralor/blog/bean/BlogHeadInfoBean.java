/*
 * Carries a blog's header data as plain text: an article total, head image URL, member, group,
 * user and agent identifiers, blog, user, nick and domain names, status, creation time, primary
 * marker and follower number. Every field is a String, so counts and times stay unparsed. None has
 * a default, so each getter returns null until its field is set by the fifteen-argument
 * constructor or a setter. No equals, hashCode or toString is defined.
 */
package com.torralor.blog.bean;

import java.io.Serializable;

public class BlogHeadInfoBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String		flag;
	private String		TotalArticle;
	private String		HeadUrl;
	private String		MemberID;
	private String		GroupID;
	private String		BlogName;
	private String		UserID;
	private String		UserName;
	private String		NickName;
	private String		DomainName;
	private String		Status;
	private String		AgentID;
	private String		CreateTime;
	private String		IsPrimary;
	private String		FllowerNum;

	/**
	 * Leaves every field null, for building the object through setters.
	 */
	public BlogHeadInfoBean() {
	}

	/**
	 * Copies each argument into the field of the same position; no argument is checked, so nulls
	 * are stored as given.
	 */
	public BlogHeadInfoBean(String flag, String totalArticle, String headUrl,
			String memberID, String groupID, String blogName, String userID,
			String userName, String nickName, String domainName, String status,
			String agentID, String createTime, String isPrimary,
			String FllowerNum) {
		super();
		this.flag = flag;
		TotalArticle = totalArticle;
		HeadUrl = headUrl;
		MemberID = memberID;
		GroupID = groupID;
		BlogName = blogName;
		UserID = userID;
		UserName = userName;
		NickName = nickName;
		DomainName = domainName;
		Status = status;
		AgentID = agentID;
		CreateTime = createTime;
		IsPrimary = isPrimary;
		// Needs this. because the parameter has the same name as the field and would otherwise
		// assign to itself; the other parameters differ from their fields by letter case, so they
		// need no prefix.
		this.FllowerNum = FllowerNum;
	}

	public String getFllowerNum() {
		return FllowerNum;
	}

	public void setFllowerNum(String fllowerNum) {
		FllowerNum = fllowerNum;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getTotalArticle() {
		return TotalArticle;
	}

	public void setTotalArticle(String totalArticle) {
		TotalArticle = totalArticle;
	}

	public String getHeadUrl() {
		return HeadUrl;
	}

	public void setHeadUrl(String headUrl) {
		HeadUrl = headUrl;
	}

	public String getMemberID() {
		return MemberID;
	}

	public void setMemberID(String memberID) {
		MemberID = memberID;
	}

	public String getGroupID() {
		return GroupID;
	}

	public void setGroupID(String groupID) {
		GroupID = groupID;
	}

	public String getBlogName() {
		return BlogName;
	}

	public void setBlogName(String blogName) {
		BlogName = blogName;
	}

	public String getUserID() {
		return UserID;
	}

	public void setUserID(String userID) {
		UserID = userID;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public String getNickName() {
		return NickName;
	}

	public void setNickName(String nickName) {
		NickName = nickName;
	}

	public String getDomainName() {
		return DomainName;
	}

	public void setDomainName(String domainName) {
		DomainName = domainName;
	}

	public String getStatus() {
		return Status;
	}

	public void setStatus(String status) {
		Status = status;
	}

	public String getAgentID() {
		return AgentID;
	}

	public void setAgentID(String agentID) {
		AgentID = agentID;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public String getIsPrimary() {
		return IsPrimary;
	}

	public void setIsPrimary(String isPrimary) {
		IsPrimary = isPrimary;
	}

}
