/*
 * Keeps static state shared across the whole process: a click-throttle timestamp, plus a public
 * position and two id maps that any caller may change.
 */
package com.torralor.blog.util;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * 一些工具类方法
 * 
 */
public class Utils {
	
	private static long lastClickTime;  
	public static int position;
	
	public static LinkedHashMap<String, String> addIds=new LinkedHashMap<String, String>();
	public static HashMap<String, String> deleteIds=new HashMap<String, String>();

	/**
	 * Returns true while within 500 ms of the last accepted click; a rejected click does not move
	 * the timestamp.
	 */
	public static boolean isFastDoubleClick() {  
	    long time = System.currentTimeMillis();  
	    long timeD = time - lastClickTime; 
	    if (0 < timeD && timeD < 500) {     
	        return true;     
	    }     
	    lastClickTime = time;     
	    return false;   
	}  
}
