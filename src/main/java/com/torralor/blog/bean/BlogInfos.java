/*
 * Loads blog records from the local database on every call, returning them either as stored or as
 * BlogInfo copies of a chosen range with a shortened time.
 */
package com.torralor.blog.bean;

import android.content.Context;

import com.torralor.blog.db.BlogInfoBean;
import com.torralor.blog.db.Database;
import com.torralor.blog.db.DatabaseImpl;

import java.io.Serializable;
import java.util.ArrayList;

public class BlogInfos implements Serializable {
	private static final long serialVersionUID = 1L;
	private Context context;
	public BlogInfos(Context context) {
		this.context = context;
	}
	
	public ArrayList<BlogInfo> getBlogInfos(int startCount, int endCount) {
		ArrayList<BlogInfo> blogInfos = new ArrayList<BlogInfo>();

		Database getBlogsDB = new DatabaseImpl(context, null, null, 0);
		ArrayList<BlogInfoBean> blogInfoBeans = getBlogsDB.getBlogInfos();
		
		// Copies indices startCount up to but not including endCount; indices outside the loaded
		// list make get throw, and startCount >= endCount gives an empty list.
		for(int i = startCount; i < endCount; i++) {
			BlogInfo blogInfo = new BlogInfo();
			blogInfo.setBlogID(blogInfoBeans.get(i).getBlogID());
			blogInfo.setBlogName(blogInfoBeans.get(i).getBlogName());
			blogInfo.setBlogTitle(blogInfoBeans.get(i).getBlogTitle());
			
			if("".equals(blogInfoBeans.get(i).getBlogTime())) {
				blogInfo.setBlogTime(blogInfoBeans.get(i).getBlogTime());
			} else {
				// Keeps characters 5 to 15, so yyyy-MM-dd HH:mm:ss text becomes MM-dd HH:mm; text
				// under 16 characters, or null, throws here.
				blogInfo.setBlogTime(
						blogInfoBeans.get(i).getBlogTime().substring(5, 16));
			}
			
			blogInfo.setBlogDomainName(blogInfoBeans.get(i).getBlogDomainName());
			
			blogInfos.add(blogInfo);
		}
		
		return blogInfos;
	}
	
	
	public ArrayList<BlogInfoBean> getBlogInfos() {
		
		Database getBlogsDB = new DatabaseImpl(context, null, null, 0);
		return getBlogsDB.getBlogInfos();
	}
}
