/*
 * Carries one favourite article's values between the table and the screens as strings plus an
 * integer id, with plain accessors and no checking or conversion.
 */
package com.torralor.blog.db;

import java.io.Serializable;

/**
 * One row of the favourites table (see FavoriteTableBuilder): an article the user keeps.
 */
public class FavoriteBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;
	private String articleId;
	private String title;
	private String publishTime;
	private String author;
	private String summary;
	private String domainName;
	/**
	 * Kept as text, not as a boolean, so compare it as a string.
	 */
	private String isUpload;
	/**
	 * A count stored as text; parse it before doing arithmetic on it, and expect an empty or null
	 * value from a row that never set it.
	 */
	private String commentCount;

	public void setId(int id) {
		this.id = id;
	}

	public String getArticleId() {
		return articleId;
	}

	public void setArticleId(String articleId) {
		this.articleId = articleId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getDomainName() {
		return domainName;
	}

	public void setDomainName(String domainName) {
		this.domainName = domainName;
	}

	public String getIsUpload() {
		return isUpload;
	}

	public void setIsUpload(String isUpload) {
		this.isUpload = isUpload;
	}

	public String getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(String commentCount) {
		this.commentCount = commentCount;
	}
}
