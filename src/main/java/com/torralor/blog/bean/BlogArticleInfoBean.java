/*
 * Holds one comment as Gson delivers it. The fields carry the JSON key names exactly, because Gson
 * matches keys to field names by default. Only getters are offered, so the values cannot be
 * changed after parsing.
 */
package com.torralor.blog.bean;

import java.io.Serializable;

/**
 * One comment of an article, one entry of BlogArticleListRes.Record. Gson fills it from the
 * JSON names NickName, Content, CommentAppearTime and Head (the commenter's head image url);
 * a missing name leaves "".
 */
public class BlogArticleInfoBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String NickName = "";
	private String Content = "";
	private String CommentAppearTime = "";
	private String Head = "";

	public String getNickName() {
		return NickName;
	}

	public String getContent() {
		return Content;
	}

	public String getCommentAppearTime() {
		return CommentAppearTime;
	}

	public String getHead() {
		return Head;
	}

	@Override
	public String toString() {
		return "BlogArticleInfoBean [NickName=" + NickName + ", Content=" + Content
				+ ", CommentAppearTime=" + CommentAppearTime + ", Head=" + Head + "]";
	}
}
