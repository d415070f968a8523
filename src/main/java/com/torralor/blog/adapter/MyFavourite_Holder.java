/*
 * Holds public references to a row's title, date, summary, author and outer layout, along with
 * string key constants named after article fields.
 */
package com.torralor.blog.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

public class MyFavourite_Holder {
	public TextView item_title;
	public TextView item_date;
	public TextView item_summary;
	public TextView item_author;
	
	public LinearLayout item_allLayout;
	
	/**
	 * Each key's value equals its own name, so no two keys are the same.
	 */
	public static final String ITEM_ALL = "ITEM_ALL";
	public static final String ITEM_ARTICLEID = "ITEM_ARTICLEID";
	public static final String ITEM_DOMAINNAME = "ITEM_DOMAINNAME";
	public static final String ITEM_DATE = "ITEM_DATE";
	public static final String ITEM_TITLE = "ITEM_TITLE";
	public static final String ITEM_SUMMARY = "ITEM_SUMMARY";
	public static final String ITEM_AUTHOR = "ITEM_AUTHOR";
	public static final String ITEM_COMMENTCOUNT = "ITEM_COMMENTCOUNT";

}
