/*
 * Converts rows of the SUBSCRIPTION table to BloggerInfoBean objects and back. DatabaseImpl builds
 * that table's schema from these same constants, so renaming one changes both the table and this
 * mapping. build fills a new bean from the cursor's current row, including the id key; deconstruct
 * writes every other field into ContentValues for inserts and updates.
 */
package com.torralor.blog.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.torralor.blog.bean.BloggerInfoBean;

public class BloggerInfoTableBuilder extends TableBuilder<BloggerInfoBean> {
	/**
	 * id
	 */
	public static final String COLUMN_ID = "id";
	/**
	 * 博主ID
	 */
	public static final String COLUMN_BLOGGERID = "bloggerID";
	/**
	 * 博主名称
	 */
	public static final String COLUMN_BLOGGERNAME = "bloggerName";
	/**
	 * 博主地址
	 */
	public static final String COLUMN_BLOGGERDOMAINNAME = "bloggerDomainName";
	/**
	 * 博主头像地址
	 */
	public static final String COLUMN_BLOGGERHEADPATH = "bloggerHeadPath";
	/**
	 * 是否同步
	 */
	public static final String COLUMN_ISUPLOAD = "isUpload";
	/**
	 * 用户文章数量
	 */
	public static final String COLUMN_COUNT = "count";
	
	/**
	 * 用户ID
	 */
	public static final String COLUMN_MEMBERID = "MemberID";
	
	@Override
	public BloggerInfoBean build(Cursor c) {
		// Indexes are resolved by name on each call, so column order in the query does not matter,
		// but every listed column must be present.
		int columnId = c.getColumnIndex(COLUMN_ID);
		int columnBLOGGERID = c.getColumnIndex(COLUMN_BLOGGERID);
		int columnBLOGGERNAME = c.getColumnIndex(COLUMN_BLOGGERNAME);
		int columnBLOGGERDOMAINNAME = c.getColumnIndex(COLUMN_BLOGGERDOMAINNAME);
		int columnBLOGGERHEADPATH = c.getColumnIndex(COLUMN_BLOGGERHEADPATH);
		int columnISUPLOAD = c.getColumnIndex(COLUMN_ISUPLOAD);
		int columnCOUNT = c.getColumnIndex(COLUMN_COUNT);
		int columnMEMBERID = c.getColumnIndex(COLUMN_MEMBERID);
		
		BloggerInfoBean entity = new BloggerInfoBean();
		entity.setId(c.getInt(columnId));
		
		entity.setBloggerDomainName(c.getString(columnBLOGGERDOMAINNAME));
		entity.setBloggerHeadPath(c.getString(columnBLOGGERHEADPATH));
		entity.setBloggerID(c.getString(columnBLOGGERID));
		
		entity.setBloggerName(c.getString(columnBLOGGERNAME));
		entity.setIsUpload(c.getString(columnISUPLOAD));
		// count and MemberID are kept as text, matching their varchar columns.
		entity.setCount(c.getString(columnCOUNT));
		entity.setMemberID(c.getString(columnMEMBERID));
		return entity;
	}
	
	
	
	@Override
	public ContentValues deconstruct(BloggerInfoBean t) {
		// No id entry: inserts let SQLite assign the integer primary key, and updateSubscription
		// uses the bean's id only in its where clause.
		ContentValues c = new ContentValues();
	
		c.put(COLUMN_BLOGGERID,t.getBloggerID());
		c.put(COLUMN_BLOGGERNAME,t.getBloggerName());
		c.put(COLUMN_BLOGGERDOMAINNAME, t.getBloggerDomainName());
		
		c.put(COLUMN_BLOGGERHEADPATH, t.getBloggerHeadPath());
		c.put(COLUMN_ISUPLOAD, t.getIsUpload());
		c.put(COLUMN_COUNT, t.getCount());
		c.put(COLUMN_MEMBERID, t.getMemberID());
		return c;
	}



}
