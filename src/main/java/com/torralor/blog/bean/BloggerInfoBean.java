/*
 * Holds one blogger's identifiers, names and head image path, plus a text count and upload marker,
 * with a toString that prints every field for logging.
 */
package com.torralor.blog.bean;

import java.io.Serializable;

/**
 * @ClassName: BloggerInfoBean
 */
public class BloggerInfoBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;
	private String bloggerID;
	private String bloggerName;
	private String bloggerDomainName;
	private String bloggerHeadPath;
	/**
	 * Kept as a String, so a numeric count must be parsed by the reader and may be null.
	 */
	private String count;
	/**
	 * Public with no accessor, so callers read and write it directly; it is false until set and
	 * appears in toString.
	 */
	public boolean isAdd;
	/**
	 * Public as well as exposed through getMemberID and setMemberID, so direct field writes and
	 * setter calls change the same value.
	 */
	public String MemberID;
	private String isUpload;
	

	public String getMemberID() {
		return MemberID;
	}

	public void setMemberID(String memberID) {
		MemberID = memberID;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getIsUpload() {
		return isUpload;
	}

	public void setIsUpload(String isUpload) {
		this.isUpload = isUpload;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getBloggerID() {
		return bloggerID;
	}

	public void setBloggerID(String bloggerID) {
		this.bloggerID = bloggerID;
	}

	public String getBloggerName() {
		return bloggerName;
	}

	public void setBloggerName(String bloggerName) {
		this.bloggerName = bloggerName;
	}

	public String getBloggerDomainName() {
		return bloggerDomainName;
	}

	public void setBloggerDomainName(String bloggerDomainName) {
		this.bloggerDomainName = bloggerDomainName;
	}

	public String getBloggerHeadPath() {
		return bloggerHeadPath;
	}

	public void setBloggerHeadPath(String bloggerHeadPath) {
		this.bloggerHeadPath = bloggerHeadPath;
	}

	@Override
	public String toString() {
		return "BloggerInfoBean [id=" + id + ", bloggerID=" + bloggerID + ", bloggerName="
				+ bloggerName + ", bloggerDomainName=" + bloggerDomainName
				+ ", bloggerHeadPath=" + bloggerHeadPath +", count="
				+ count + ", isAdd=" + isAdd + ", MemberID=" + MemberID + ", isUpload=" + isUpload + "]";
	}
	
	
  
}
