/*
 * Packs user profile and report fields into string maps for form posts, writing each int as its
 * decimal text, for example type 2 as "2".
 */
package com.torralor.blog.network;

import java.util.HashMap;

public class UploadUserInfo {

	
	/**
	 * An endpoint base ending in a slash, plus two path suffixes ending in "?"; all three are
	 * public and not final.
	 */
	public static String BASEURL = "http://blog.api.example/index.php/blogmbhapi/";
	public static String URLPERSONINFO = "personinfo?";
	public static String URLREPORT = "report?";
	
	
	
	public static HashMap<String, String> uploadUser(String account,String name,int type,
														 int sex,String  headico,
														String remark,String address){
		HashMap<String, String> formData = new HashMap<String, String>();
	
	    formData.put("account", account);
	    formData.put("name", name);
	    formData.put("type", type + "");
	    formData.put("sex", sex+"");
	    formData.put("headico", headico);
	    formData.put("remark", remark);
	    formData.put("address", address);
	   
		
		return formData;
		
	}
	
	public static HashMap<String, String> uploadReport(int rid,int cmdtype,
											 String aid,String title
											 ,String bname,String mid
											 ,int blogid,String name,
											 String account,int statud
		                                     ,String appeartime){
		HashMap<String, String> formData = new HashMap<String, String>();
		formData.put("rid", rid + "");
		formData.put("cmdtype", cmdtype + "");
		// Concatenating with "" turns a null aid or mid into the text "null", while a null title,
		// bname, name, account or appeartime stays null in the map.
		formData.put("aid", aid + "");
		formData.put("title", title);
		formData.put("bname", bname);
		formData.put("mid", mid + "");
		formData.put("blogid", blogid + "");
		formData.put("name", name);
		formData.put("account", account);
		formData.put("statud", statud + "");
		formData.put("appeartime", appeartime);
	
		return formData;
	}
}
