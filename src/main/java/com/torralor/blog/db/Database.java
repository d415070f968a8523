/*
 * Declares the local storage operations for the stored login record, favorites, subscriptions and
 * cached blog entries; DatabaseImpl implements them over SQLite. Each boolean result reports
 * whether a row was inserted, changed or removed.
 */
package com.torralor.blog.db;

import com.torralor.blog.bean.BloggerInfoBean;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 访问数据库的接口
 */
public interface Database {

	
	public boolean addToUserInfo(UserInfoBean userInfo);
	
	public  boolean updateUserInfo(UserInfoBean userInfoBean);
	
	public boolean emptyUserInfo(String userId);
	
	public UserInfoBean getUserInfo();
	
	public boolean addToFavorite(FavoriteBean favorite);
	
	public boolean removeFromFavorite(String articleId);
	
	public FavoriteBean getFavorite();
	
	public boolean addToSubscription(BloggerInfoBean bloggerInfo);
	/**
	 * In DatabaseImpl this matches the row by the bean's id.
	 */
	public boolean updateSubscription(BloggerInfoBean bloggerInfoBean);
	public boolean removeFromSubscription(String bloggerId);	
	public	ArrayList<BloggerInfoBean> getSubscription();
	public  BloggerInfoBean getSubscriptionByName(String bloggerName);
	public  BloggerInfoBean getSubscriptionByID(String bloggerId);
	
	public boolean addToBlogInfos(BlogInfoBean blogInfoBean);
	/**
	 * Matched by blogID in DatabaseImpl, so every row sharing that blogID is overwritten, unlike
	 * updateBlogInfo.
	 */
	public boolean updateBlogInfos(BlogInfoBean blogInfoBean);
	
	/**
	* update the blogInfo by id
	* @param blogInfoBean
	* @return boolean
	*/
	public boolean updateBlogInfo(BlogInfoBean blogInfoBean);
	
	public boolean deleteBlogInfoByName(String blogName);
	public boolean deleteBlogInfoById(String blogID);
	
	public boolean removeBlogInfos();
	
	public	ArrayList<BlogInfoBean> getBlogInfos();
	
	public  BlogInfoBean getBlogInfoByName(String blogName);
	
	public  BlogInfoBean getBlogInfoByTitle(String blogTitle);
	
	public  BlogInfoBean getBlogInfoById(String blogID);
	
	/**
	 * num is used as the SQL LIMIT on rows ordered by descending id.
	 */
	public	ArrayList<BlogInfoBean> getBlogInfos(String num);

	
	/**
	 * Each map holds one favorite under ITEM_* keys, ready for a list adapter.
	 */
	public ArrayList<HashMap<String, Object>> getFavoriteList();
	
	/**
	 * 根据文章ID查询数据
	 * @param articleId
	 * @return
	 */
	public FavoriteBean  getFavoriteById(String articleId);


	
}
