/*
 * Carries one grid tile's values, set one by one through the setters. Only the blogger name can be
 * read back here, and Serializable lets the object be passed as an Intent extra.
 */
package com.torralor.blog.bean;

import java.io.Serializable;

/**
 * One tile of the blog grid, copied by BlogInfos from a stored BlogInfoBean; BlogTime is the
 * short "MM-dd HH:mm" form.
 */
public class BlogInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String BlogID;
	private String BlogName;
	private String BlogTitle;
	private String BlogTime;
	private String BlogDomainName;

	public void setBlogID(String blogID) {
		BlogID = blogID;
	}

	public String getBlogName() {
		return BlogName;
	}

	public void setBlogName(String blogName) {
		BlogName = blogName;
	}

	public void setBlogTitle(String blogTitle) {
		BlogTitle = blogTitle;
	}

	public void setBlogTime(String blogTime) {
		BlogTime = blogTime;
	}

	public void setBlogDomainName(String blogDomainName) {
		BlogDomainName = blogDomainName;
	}
}
