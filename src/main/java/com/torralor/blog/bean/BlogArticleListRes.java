/*
 * Holds one page of blog-article results: the returned and total record counts, the list of
 * BlogArticleInfoBean entries, and text status fields plus user, member and comment-permission
 * values. It is filled either all at once through the nine-argument constructor or field by field
 * through setters after the no-argument constructor, and is read back through getters. No method
 * checks or links the values.
 */
package com.torralor.blog.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class BlogArticleListRes implements Serializable{
	/**
	 * Serializing this object also serializes each element of Record, so those elements must be
	 * Serializable as well.
	 */
	private static final long serialVersionUID = 1L;
	private int RetRecords = 0;
	private int TtlRecords = 0;
	/**
	 * Starts as an empty list so a no-argument instance returns a usable list; the full
	 * constructor and setRecord replace it with the caller's list, which may be null.
	 */
	private ArrayList<BlogArticleInfoBean> Record = new ArrayList<BlogArticleInfoBean>();
	private String info = "";
	private String flag = "";
	private String flashCode = "";
	private String userid = "";
	private String memberid = "";
	private String AllowComment = "";

	public BlogArticleListRes(){
	}
	public BlogArticleListRes(int retRecords, int ttlRecords, ArrayList<BlogArticleInfoBean> record, String info, String flag, String flashCode,
            String userid, String memberid, String allowComment) {
	    super();
	    RetRecords = retRecords;
	    TtlRecords = ttlRecords;
	    Record = record;
	    this.info = info;
	    this.flag = flag;
	    this.flashCode = flashCode;
	    this.userid = userid;
	    this.memberid = memberid;
	    AllowComment = allowComment;
    }

	public int getRetRecords() {
		return RetRecords;
	}

	public void setRetRecords(int retRecords) {
		RetRecords = retRecords;
	}

	public int getTtlRecords() {
		return TtlRecords;
	}

	public void setTtlRecords(int ttlRecords) {
		TtlRecords = ttlRecords;
	}

	/**
	 * Returns the stored list itself, so adding to it changes this object.
	 */
	public ArrayList<BlogArticleInfoBean> getRecord() {
		return Record;
	}

	public void setRecord(ArrayList<BlogArticleInfoBean> record) {
		Record = record;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

    public String getFlashCode() {
		return flashCode;
	}

	public void setFlashCode(String flashCode) {
		this.flashCode = flashCode;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getMemberid() {
		return memberid;
	}

	public void setMemberid(String memberid) {
		this.memberid = memberid;
	}

	public String getAllowComment() {
		return AllowComment;
	}

	public void setAllowComment(String allowComment) {
		AllowComment = allowComment;
	}
	@Override
	public String toString() {
		return "BlogArticleListRes [RetRecords=" + RetRecords
				+ ", TtlRecords=" + TtlRecords + ", Record=" + Record
				+ ", info=" + info + ", flag=" + flag + ", flashCode="
				+ flashCode + ", userid=" + userid + ", memberid=" + memberid 
				+ ", AllowComment=" + AllowComment + "]";
	}
}
