/*
 * Holds one row's values as plain strings plus an integer id, with a getter and setter for each.
 * Nothing is checked or converted here, so code that reads blogTime or commentNumber must parse
 * the text itself.
 */
package com.torralor.blog.db;

import java.io.Serializable;

/**
 * One row of the BLOGINFO table (see BlogInfoTableBuilder): an article of a followed blogger
 * in the main list, or a placeholder row with empty title and time for a followed blogger.
 */
public class BlogInfoBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;
	private String bloggerID;
	private String blogID;
	private String blogName;
	private String blogDomainName;
	private String blogTitle;
	/**
	 * Empty in a placeholder row, so code that sorts or parses times must accept the empty string.
	 */
	private String blogTime;
	/**
	 * "true" once the article has been opened, "false" when new; text, not a boolean.
	 */
	private String isRead;
	private String commentNumber;
	private String picurl;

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

	public String getBlogID() {
		return blogID;
	}

	public void setBlogID(String blogID) {
		this.blogID = blogID;
	}

	public String getBlogName() {
		return blogName;
	}

	public void setBlogName(String blogName) {
		this.blogName = blogName;
	}

	public String getBlogDomainName() {
		return blogDomainName;
	}

	public void setBlogDomainName(String blogDomainName) {
		this.blogDomainName = blogDomainName;
	}

	public String getBlogTitle() {
		return blogTitle;
	}

	public void setBlogTitle(String blogTitle) {
		this.blogTitle = blogTitle;
	}

	public String getBlogTime() {
		return blogTime;
	}

	public void setBlogTime(String blogTime) {
		this.blogTime = blogTime;
	}

	public String getIsRead() {
		return isRead;
	}

	/**
	 * Writes isRead despite the different name; it pairs with getIsRead, and the value is the text
	 * "true" or "false", not a boolean.
	 */
	public void setRead(String isRead) {
		this.isRead = isRead;
	}

	public String getCommentNumber() {
		return commentNumber;
	}

	public void setCommentNumber(String commentNumber) {
		this.commentNumber = commentNumber;
	}

	public String getPicurl() {
		return picurl;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}
}
