/*
 * Describes one personal blog entry with its ID, title, two appear-time fields, summary, author,
 * sort ID and name, and comment number, all as text. The five-argument constructor fills ID,
 * title, personalBlogAppearTime, summary and author, leaving BlogAppearTime, the sort fields and
 * the comment number null until their setters run.
 */
package com.torralor.blog.bean;

import java.io.Serializable;

public class PersonalBlog implements Serializable{
	/**
	 * An explicit version number; changing it makes previously serialized instances fail to
	 * deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 9103443619102794180L;
	private String personalBlogID;
	private String personalBlogTitle;
	/**
	 * Separate from BlogAppearTime below; setting one leaves the other untouched, so code that
	 * needs both must set each.
	 */
	private String personalBlogAppearTime;
	/** AppearTime as the server sends it (yyyy-MM-dd HH:mm:ss) */
	private String BlogAppearTime;
	private String personalBlogSummary;
	private String BlogAuthor;
	private String BlogSortId;
	private String BlogSortName;
	private String BlogCommentNumber;
	
	public String getBlogSortId() {
		return BlogSortId;
	}

	public void setBlogSortId(String blogSortId) {
		BlogSortId = blogSortId;
	}

	public String getBlogAppearTime() {
		return BlogAppearTime;
	}

	public void setBlogAppearTime(String blogAppearTime) {
		BlogAppearTime = blogAppearTime;
	}

	public String getBlogSortName() {
		return BlogSortName;
	}

	public void setBlogSortName(String blogSortName) {
		BlogSortName = blogSortName;
	}

	public String getBlogCommentNumber() {
		return BlogCommentNumber;
	}

	public void setBlogCommentNumber(String blogCommentNumber) {
		BlogCommentNumber = blogCommentNumber;
	}

	/**
	 * Starts with every field null, for filling through setters.
	 */
	public PersonalBlog(){}

	/**
	 * The blogauthor parameter lands in BlogAuthor; no argument is checked, so nulls are stored.
	 */
	public PersonalBlog(String personalBlogID, String personalBlogTitle,
			String personalBlogAppearTime, String personalBlogSummary, String blogauthor) { 
		super();
		this.personalBlogID = personalBlogID;
		this.personalBlogTitle = personalBlogTitle;
		this.personalBlogAppearTime = personalBlogAppearTime;
		this.personalBlogSummary = personalBlogSummary;
		this.BlogAuthor = blogauthor;
	}
	
	public String getPersonalBlogID() {
		return personalBlogID;
	}

	public void setPersonalBlogID(String personalBlogID) {
		this.personalBlogID = personalBlogID;
	}

	public String getPersonalBlogTitle() {
		return personalBlogTitle;
	}

	public void setPersonalBlogTitle(String personalBlogTitle) {
		this.personalBlogTitle = personalBlogTitle;
	}

	public String getPersonalBlogAppearTime() {
		return personalBlogAppearTime;
	}

	public void setPersonalBlogAppearTime(String personalBlogAppearTime) {
		this.personalBlogAppearTime = personalBlogAppearTime;
	}

	public String getPersonalBlogSummary() {
		return personalBlogSummary;
	}

	public void setPersonalBlogSummary(String personalBlogSummary) {
		this.personalBlogSummary = personalBlogSummary;
	}

	public String getBlogAuthor() {
		return BlogAuthor;
	}

	public void setBlogAuthor(String blogAuthor) {
		BlogAuthor = blogAuthor;
	}
	
	
}
