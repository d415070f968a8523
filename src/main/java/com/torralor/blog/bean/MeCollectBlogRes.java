/*
 * Holds one page of blogger results: BloggerInfoBean records with returned and total counts, plus
 * info and flag text. All of it is set and read through setters and getters only.
 */
package com.torralor.blog.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class MeCollectBlogRes  implements Serializable{
	private static final long serialVersionUID = 1L;
	private int RetRecords = 0;
	private int TtlRecords = 0;
	/**
	 * Starts empty so a fresh instance never returns null, until setRecord stores another list,
	 * null included.
	 */
	private ArrayList<BloggerInfoBean> Record = new ArrayList<BloggerInfoBean>();
	private String info = "";
	private String flag = "";
	
	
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
	public ArrayList<BloggerInfoBean> getRecord() {
		return Record;
	}
	public void setRecord(ArrayList<BloggerInfoBean> record) {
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
	
	

}
