/*
 * Maps BLOGINFO table rows to BlogInfoBean objects and back, using the column-name constants that
 * DatabaseImpl also uses to create the table. build reads the cursor's current row into a new
 * bean, and deconstruct produces ContentValues for an insert or an update. The two are not
 * symmetric: build reads id, but deconstruct leaves it out, so SQLite assigns id on insert and
 * updates never rewrite it.
 */
package com.torralor.blog.db;

import android.content.ContentValues;
import android.database.Cursor;

public class BlogInfoTableBuilder extends TableBuilder<BlogInfoBean> {
	
	/**
	 * Integer primary key of the row; build reads it, but deconstruct never writes it.
	 */
	public static final String COLUMN_ID = "id";
	
	/**
	 * 博主ID
	 */
	public static final String COLUMN_BLOGGERID = "bloggerID";
	/**
	 * 博文ID
	 */
	public static final String COLUMN_BLOGID    = "blogID";
	
	/**
	 * 博文名称
	 */
	public static final String COLUMN_BLOGNAME  = "blogName";
	
	/**
	 * 博文地址
	 */
	public static final String COLUMN_BLOGDOMAINNAME  = 	"blogDomainName";
	/**
	 * 博文标题
	 */
	public static final String COLUMN_BLOGTITLE =  "blogTitle";
	
	/**
	 * 博文时间
	 */
	public static final String COLUMN_BLOGTIME   =  	"blogTime";
	/**
	 * 是否阅读
	 */
	public static final String COLUMN_ISREAD    =	"isRead";
	/**
	 * 评论数量
	 */
	public static final String COLUMN_COMMENTNUMBER =    "commentNumber";
	/**
	 * 图片地址
	 */
	public static final String COLUMN_PICURL = "picurl";

	@Override
	public BlogInfoBean build(Cursor c) {
		// Indexes are looked up by name, so the query may list columns in any order, but it must
		// contain every one of them, as the full-row queries in DatabaseImpl do.
		int columnId = c.getColumnIndex(COLUMN_ID);
		int columnBloggerID = c.getColumnIndex(COLUMN_BLOGGERID);
		int columnBlogID = c.getColumnIndex(COLUMN_BLOGID);
		int columnBlogName = c.getColumnIndex(COLUMN_BLOGNAME);
		int columnBlogDomainName = c.getColumnIndex(COLUMN_BLOGDOMAINNAME);
		int columnBlogTitle = c.getColumnIndex(COLUMN_BLOGTITLE);
		int columnBlogTime = c.getColumnIndex(COLUMN_BLOGTIME);
		int columnIsRead = c.getColumnIndex(COLUMN_ISREAD);
		int columnCommentNumber = c.getColumnIndex(COLUMN_COMMENTNUMBER); 
		int columnPicurl = c.getColumnIndex(COLUMN_PICURL);
		BlogInfoBean entity = new BlogInfoBean();
		entity.setId(c.getInt(columnId));
		entity.setBloggerID(c.getString(columnBloggerID)); 
		entity.setBlogID(c.getString(columnBlogID));
		entity.setBlogName(c.getString(columnBlogName));
		entity.setBlogDomainName(c.getString(columnBlogDomainName));
		entity.setBlogTitle(c.getString(columnBlogTitle));
		entity.setBlogTime(c.getString(columnBlogTime));
		// isRead is stored and read as text, not as a boolean; setRead receives the raw column
		// string.
		entity.setRead(c.getString(columnIsRead));
		entity.setCommentNumber(c.getString(columnCommentNumber));
		entity.setPicurl((c.getString(columnPicurl)));
		return entity;
	}

	@Override
	public ContentValues deconstruct(BlogInfoBean t) {
		// id is left out so inserts get a fresh key, and updates matched by id or by blogID keep
		// the existing one.
		ContentValues c = new ContentValues();
		c.put(COLUMN_BLOGGERID, t.getBloggerID());
		c.put(COLUMN_BLOGID, t.getBlogID());
		c.put(COLUMN_BLOGNAME,t.getBlogName());
		c.put(COLUMN_BLOGDOMAINNAME,t.getBlogDomainName());
		c.put(COLUMN_BLOGTITLE, t.getBlogTitle());
		c.put(COLUMN_BLOGTIME, t.getBlogTime());
		c.put(COLUMN_ISREAD, t.getIsRead());
		c.put(COLUMN_COMMENTNUMBER, t.getCommentNumber());
		c.put(COLUMN_PICURL, t.getPicurl());
		return c;
	}
}
