/*
 * Stores login data, favorites, subscriptions and cached blog entries in one SQLite file through
 * SQLiteOpenHelper. onCreate builds the four tables, taking the blog and subscription column names
 * from the two TableBuilder classes so that their build and deconstruct methods match the schema.
 * Each data method opens a handle with getWritableDatabase or getReadableDatabase, stores it in
 * the shared db field, runs one insert, update, delete or query, and in most paths closes the
 * handle before returning. Rows become beans through a fresh builder per row, and beans become
 * ContentValues through deconstruct.
 */
package com.torralor.blog.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torralor.blog.bean.BloggerInfoBean;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 数据库实现类
 */
public class DatabaseImpl extends SQLiteOpenHelper implements Database {

	public static final String TAG = "DatabaseImpl";

	/**
	 * Every instance opens this same file, whatever name the caller passes in.
	 */
	private static final String DB_NAME = "TORRALOR_BLOG";

	/** 个人信息用户表 */
	public static final String TABLE_USERINFO = "USERINFO";
	/** 博客用户表 */
	public static final String TABLE_BLOGINFO = "BLOGINFO";
	/** 收藏表 */
	public static final String TABLE_FAVOURITE = "FAVOURITE";
	/** 订阅表 */
	public static final String TABLE_SUBSCRIPTION = "SUBSCRIPTION";

	/**
	 * Raising this number makes onUpgrade run on existing installs, which drops and rebuilds every
	 * table.
	 */
	private static final int DB_VERSION = 5;

	private Context context;

	/**
	 * Shared handle, reassigned at the start of each data method and closed at its end, so no
	 * handle is meant to outlive one call.
	 */
	private SQLiteDatabase db;

	/**
	 * The name and version arguments are not used. The file is always DB_NAME at DB_VERSION.
	 */
	public DatabaseImpl(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, DB_NAME, factory, DB_VERSION);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// id is the key used by updateUserInfo, and userId is the column emptyUserInfo deletes by.
		String sql = "Create Table If Not Exists " + TABLE_USERINFO + " ("
				+ "id integer primary key,"
				+ "userId varchar,"
				+ "userAccount varchar,"
				+ "userName varchar,"
				+ "userAddress varchar,"
				+ "userHead varchar,"
				+ "userSex varchar,"
				+ "userMsg varchar,"
				+ "userType varchar);";
		db.execSQL(sql);
		
		// id as integer primary key lets SQLite assign it, since BlogInfoTableBuilder.deconstruct
		// never supplies one.
		String sqlblogInfo = "Create Table If Not Exists " + TABLE_BLOGINFO + " ("
				+ BlogInfoTableBuilder.COLUMN_ID + " integer primary key,"
				+ BlogInfoTableBuilder.COLUMN_BLOGGERID + " varchar,"
				+ BlogInfoTableBuilder.COLUMN_BLOGID + " varchar,"
                + BlogInfoTableBuilder.COLUMN_BLOGNAME + " varchar,"
				+ BlogInfoTableBuilder.COLUMN_BLOGDOMAINNAME  + " varchar,"
				+ BlogInfoTableBuilder.COLUMN_BLOGTITLE + " varchar,"
				+ BlogInfoTableBuilder.COLUMN_BLOGTIME + " varchar,"
				+ BlogInfoTableBuilder.COLUMN_COMMENTNUMBER + " varchar,"
				+ BlogInfoTableBuilder.COLUMN_PICURL + " varchar,"
				+ BlogInfoTableBuilder.COLUMN_ISREAD + " varchar"
				+ ");";
		db.execSQL(sqlblogInfo);

		String sqlFavorite = "Create Table If Not Exists " + TABLE_FAVOURITE
				+ " (" + "id"
				+ " integer primary key,"
				+ "articleId varchar,"
				+ "title varchar,"
				+ "publishTime varchar,"
				+ "author varchar,"
				+ "summary varchar,"
				+ "domainName varchar,"
				+ "commentCount varchar,"
				+ "isUpload varchar"

				+ ");";
		db.execSQL(sqlFavorite);
		
		// Built from BloggerInfoTableBuilder constants so the columns always match what that
		// builder reads and writes.
		String sqlSubscription = "Create Table If Not Exists "
				+ TABLE_SUBSCRIPTION + " (" + BloggerInfoTableBuilder.COLUMN_ID
				+ " integer primary key,"
				+ BloggerInfoTableBuilder.COLUMN_BLOGGERID + " varchar,"
				+ BloggerInfoTableBuilder.COLUMN_BLOGGERNAME + " varchar,"
				+ BloggerInfoTableBuilder.COLUMN_BLOGGERDOMAINNAME
				+ " varchar,"
				+ BloggerInfoTableBuilder.COLUMN_BLOGGERHEADPATH + " varchar,"
				+ BloggerInfoTableBuilder.COLUMN_COUNT + " varchar,"
				+ BloggerInfoTableBuilder.COLUMN_MEMBERID + " varchar,"
				+ BloggerInfoTableBuilder.COLUMN_ISUPLOAD + " varchar"

				+ ");";
		db.execSQL(sqlSubscription);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// This is true while the stored version is below DB_VERSION. In that case all four tables
		// are dropped, losing every local row, and then recreated.
		boolean needUpgrade = db.needUpgrade(DB_VERSION);
		if (needUpgrade) {
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_USERINFO);
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_BLOGINFO);
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_FAVOURITE);
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_SUBSCRIPTION);

		}
		// Runs whether or not the drops happened; "If Not Exists" in onCreate leaves tables that
		// were kept untouched.
		onCreate(db);
	}

	// Table UserInfo
	// ////////////////////////////////////////////////////////////////////////

	/**
	 * 添加登陆信息到本地
	 */
	@Override
	public boolean addToUserInfo(UserInfoBean userInfo) {
		db = getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.putAll(new UserInfoTableBuilder().deconstruct(userInfo));
		long row = db.insert(TABLE_USERINFO, null, cv);
		db.close();
		// insert returns -1 when it fails, so a positive row id means the record was added.
		return row > 0;
	}

	/**
	 * 跟新登陆信息
	 */
	@Override
	public boolean updateUserInfo(UserInfoBean userInfoBean) {
		db = getWritableDatabase();
		// The numeric id becomes a string for the selection argument, e.g. id 3 gives "3".
		String[] args = { (userInfoBean.getId() + "") };
		ContentValues cv = new ContentValues();
		cv.putAll(new UserInfoTableBuilder().deconstruct(userInfoBean));
		int line = db.update(TABLE_USERINFO, cv, "id"
				+ "= ?", args);
		db.close();
		return line > 0;
	}

	/**
	 * 清空登陆信息
	 */
	@Override
	public boolean emptyUserInfo(String userId) {
		db = getWritableDatabase();
		String[] args = { (userId) };
		int line = db.delete(TABLE_USERINFO,
				"userId" + "= ?", args);
		db.close();
		return line > 0;
	}

	/**
	 * 返回本地登陆信息
	 */
	@Override
	public UserInfoBean getUserInfo() {
		db = getReadableDatabase();
		UserInfoBean userInfoBean = null;
		Cursor user = db.query(TABLE_USERINFO, null, null, null, null, null,
				null);
		// On an empty table moveToFirst fails and isAfterLast is true, so the loop body is skipped
		// and null is returned.
		if (user != null) {
			user.moveToFirst();
			while (!user.isAfterLast()) {
				userInfoBean = new UserInfoTableBuilder().build(user);
				// The break means only the first row is ever read.
				break;
			}
		}
		user.close();
		db.close();
		return userInfoBean;
	}

	// Table FAVOURITE
	// //////////////////////////////////////////////////////////////
	/**
	 *查询全部收藏的文章数据，跟新listview内容
	 */
	@Override
	public ArrayList<HashMap<String, Object>> getFavoriteList() {
		db = getReadableDatabase();

		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		// Sorted by descending id so the most recently inserted favorite comes first in the list.
		Cursor favorite = db.query(TABLE_FAVOURITE, null, null, null, null,
				null, "id DESC");
		HashMap<String, Object> map;
		if (favorite != null) {

			favorite.moveToFirst();
			while (!favorite.isAfterLast()) {
				FavoriteBean entity = new FavoriteTableBuilder()
						.build(favorite);
				map = new HashMap<String, Object>();
				map.put("ITEM_TITLE", entity.getTitle());
				map.put("ITEM_AUTHOR", entity.getAuthor());
				map.put("ITEM_DATE", entity.getPublishTime());
				map.put("ITEM_SUMMARY", entity.getSummary());
				map.put("ITEM_ARTICLEID", entity.getArticleId());
				map.put("ITEM_DOMAINNAME", entity.getDomainName());
				map.put("ITEM_COMMENTCOUNT", entity.getCommentCount());
				listItem.add(map);
				favorite.moveToNext();
			}
			favorite.close();
		}
		db.close();
		return listItem;
	}

	/**
	 * 根据文章ID查询数据
	 * @param articleId
	 * @return
	 */
	@Override
	public FavoriteBean getFavoriteById(String articleId) {
		FavoriteBean entity = null;
		db = getReadableDatabase();
		String[] args = { articleId };
		Cursor favorite = db.query(TABLE_FAVOURITE, null, "articleId = ?", args,
				null, null, null);
		if (favorite != null) {
			favorite.moveToFirst();
			// When several favorites share the same articleId, the loop keeps overwriting entity,
			// so the last row returned wins.
			while (!favorite.isAfterLast()) {
				entity = new FavoriteTableBuilder().build(favorite);
				favorite.moveToNext();
			}
			favorite.close();
		}
		db.close();
		return entity;
	}

	/**
	 * 添加到数据库
	 */
	@Override
	public boolean addToFavorite(FavoriteBean favorite) {
		db = getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.putAll(new FavoriteTableBuilder().deconstruct(favorite));
		long row = db.insert(TABLE_FAVOURITE, null, cv);
		db.close();
		return row > 0;
	}

	/**
	 * 删除收藏表中的一条记录
	 */
	@Override
	public boolean removeFromFavorite(String articleId) {
		db = getWritableDatabase();
		// Appending "" turns a null articleId into the text "null" rather than passing null.
		String[] args = { (articleId + "") };
		int line = db.delete(TABLE_FAVOURITE,
				"articleId" + "= ?", args);
		db.close();
		return line > 0;
	}

	/**
	 * 获取收藏用户
	 */
	@Override
	public FavoriteBean getFavorite() {
		db = getReadableDatabase();
		FavoriteBean favoriteBean = null;
		Cursor favorite = db.query(TABLE_FAVOURITE, null, null, null, null, null,
				null);
		if (favorite != null) {
			favorite.moveToFirst();
			while (!favorite.isAfterLast()) {
				// Only the first row of an unordered query is taken, so which favorite is returned
				// is not fixed.
				favoriteBean = new FavoriteTableBuilder().build(favorite);
				break;
			}
		}
		favorite.close();
		db.close();
		return favoriteBean;
	}

	// TABLE BOLGINFO
	// ////////////////////////////////////////////////////////////////

	@Override
	public boolean addToBlogInfos(BlogInfoBean blogInfoBean) {
		db = getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.putAll(new BlogInfoTableBuilder().deconstruct(blogInfoBean));
		long row = db.insert(TABLE_BLOGINFO, null, cv);
		db.close();
		return row > 0;
	}

	@Override
	public boolean deleteBlogInfoByName(String blogName) {
		db = getWritableDatabase();
		String[] args = { blogName };
		int rowNum = db.delete(TABLE_BLOGINFO,
				BlogInfoTableBuilder.COLUMN_BLOGNAME + "= ?", args);
		db.close();
		return rowNum > 0;
	}

	/**
	* delete the blogInfo by blogID
	* @param blogID
	* @return boolean
	*/
	@Override
	public boolean deleteBlogInfoById(String blogID) {
		db = getWritableDatabase();
		String[] args = { blogID };
		int rowNum = db.delete(TABLE_BLOGINFO,
				BlogInfoTableBuilder.COLUMN_BLOGID + "= ?", args);
		db.close();
		return rowNum > 0;
	}
	
	@Override
	public boolean removeBlogInfos() {
		db = getWritableDatabase();
		// A null where clause deletes every row; the result is true only if at least one existed.
		int rowNum = db.delete(TABLE_BLOGINFO,
				null,null);
		db.close();
		return rowNum > 0;
	}

	@Override
	public ArrayList<BlogInfoBean> getBlogInfos() {
		db = getReadableDatabase();
		ArrayList<BlogInfoBean> blogInfos = new ArrayList<BlogInfoBean>();
		// Ascending id puts rows in key order, the reverse of getBlogInfos(String num).
		Cursor c = db.query(TABLE_BLOGINFO, null, null, null, null, null, BlogInfoTableBuilder.COLUMN_ID + " asc");

		if (c != null) {
			c.moveToFirst();
			while (!c.isAfterLast()) {
				BlogInfoBean bean = new BlogInfoTableBuilder().build(c);
				blogInfos.add(bean);
				c.moveToNext();
			}
		}
		c.close();
		db.close();

		return blogInfos;
	}

	@Override
	public ArrayList<BlogInfoBean> getBlogInfos(String num) {
		db = getReadableDatabase();
		ArrayList<BlogInfoBean> blogInfos = new ArrayList<BlogInfoBean>();
		// num becomes the LIMIT clause, so with id descending "10" returns the ten rows with the
		// highest ids.
		Cursor c = db.query(TABLE_BLOGINFO, null, null, null, null, null,
				BlogInfoTableBuilder.COLUMN_ID + " desc", num);

		if (c != null) {
			c.moveToFirst();
			while (!c.isAfterLast()) {
				BlogInfoBean bean = new BlogInfoTableBuilder().build(c);
				blogInfos.add(bean);
				c.moveToNext();
			}
		}
		c.close();
		db.close();

		return blogInfos;
	}

	@Override
	public BlogInfoBean getBlogInfoByName(String blogName) {
		db = getReadableDatabase();
		BlogInfoBean blogInfo = null;
		String[] args = { blogName };
		Cursor c = db.query(TABLE_BLOGINFO, null,
				BlogInfoTableBuilder.COLUMN_BLOGNAME + "= ?", args, null, null,
				null);

		if (c != null) {
			c.moveToFirst();
			// Every matching row is built, but only the last one is kept and returned.
			while (!c.isAfterLast()) {
				blogInfo = new BlogInfoTableBuilder().build(c);
				c.moveToNext();
			}
		}
		c.close();
		db.close();

		return blogInfo;
	}

	@Override
	public BlogInfoBean getBlogInfoByTitle(String blogTitle) {
		db = getReadableDatabase();
		BlogInfoBean blogInfo = null;
		String[] args = { blogTitle };
		Cursor c = db.query(TABLE_BLOGINFO, null,
				BlogInfoTableBuilder.COLUMN_BLOGTITLE + "= ?", args, null, null,
				null);

		if (c != null) {
			c.moveToFirst();
			while (!c.isAfterLast()) {
				blogInfo = new BlogInfoTableBuilder().build(c);
				c.moveToNext();
			}
		}
		c.close();
		db.close();

		return blogInfo;
	}

	/**
	@param blogId
	 * @Description: 根据blogId查询数据
	 */
	@Override
	public BlogInfoBean getBlogInfoById(String blogId) {
		db = getReadableDatabase();
		BlogInfoBean blogInfo = null;
		String[] args = { blogId };
		Cursor c = db.query(TABLE_BLOGINFO, null,
				BlogInfoTableBuilder.COLUMN_BLOGID + "= ?", args, null, null,
				null);

		if (c != null) {
			c.moveToFirst();
			while (!c.isAfterLast()) {
				blogInfo = new BlogInfoTableBuilder().build(c);
				c.moveToNext();
			}
		}
		c.close();
		db.close();

		return blogInfo;
	}
	
	/**
	 * @Description:跟新对应条件数据
	 */
	@Override
	public boolean updateBlogInfos(BlogInfoBean blogInfoBean) {
		db = getWritableDatabase();
		// The where clause matches on blogID, not on the id key, so every row with this blogID
		// receives the same values.
		String[] args = { (blogInfoBean.getBlogID()) };
		ContentValues cv = new ContentValues();
		cv.putAll(new BlogInfoTableBuilder().deconstruct(blogInfoBean));
		int line = db.update(TABLE_BLOGINFO, cv,
				BlogInfoTableBuilder.COLUMN_BLOGID + "= ?", args);
		db.close();
		return line > 0;
	}

	@Override
	public boolean updateBlogInfo(BlogInfoBean blogInfoBean) {
		db = getWritableDatabase();
		String[] args = { (blogInfoBean.getId() + "") };
		ContentValues cv = new ContentValues();
		cv.putAll(new BlogInfoTableBuilder().deconstruct(blogInfoBean));
		// Matches the single row whose primary key equals the bean's id.
		int line = db.update(TABLE_BLOGINFO, cv,
				BlogInfoTableBuilder.COLUMN_ID + "= ?", args);
		db.close();
		return line > 0;
	}

 // 订阅
	@Override
	public boolean addToSubscription(BloggerInfoBean bloggerInfo) {
		db = getWritableDatabase();
		boolean flag = false;
		String bloggerId = bloggerInfo.getBloggerID();
		// A null or empty bloggerID returns false without querying or inserting.
		if (bloggerId != null && !bloggerId.equals("")) {
			Cursor cursor = db.query(TABLE_SUBSCRIPTION, null, "bloggerID=?",
					new String[] { bloggerId }, null, null, null);
			// A blogger already subscribed is not inserted again, and the method returns false.
			if (cursor.getCount() == 0) {
				ContentValues cv = new ContentValues();
				cv.putAll(new BloggerInfoTableBuilder().deconstruct(bloggerInfo));
				long row = db.insert(TABLE_SUBSCRIPTION, null, cv);
				db.close();
				flag = row > 0;
			}
			cursor.close();
		}

		return flag;
	}

	/**
	* @Description:取消订阅删除返回是否成功
	*/
	@Override
	public boolean removeFromSubscription(String bloggerId) {
		boolean blogInfoDeleted = false;
		db = getWritableDatabase();
		int line = db.delete(TABLE_SUBSCRIPTION,
				BloggerInfoTableBuilder.COLUMN_BLOGGERID + "=?",
				new String[] { bloggerId });

		// Looks up blog rows whose blogID column equals the given bloggerId; only the first one
		// found is passed to deleteBlogInfoById.
		Cursor cursor = db.query(TABLE_BLOGINFO, null,
				BlogInfoTableBuilder.COLUMN_BLOGID + " = ?",
				new String[] { bloggerId }, null, null, null);
		while (cursor.moveToNext()) {
			String blogID = cursor.getString(cursor
					.getColumnIndex(BlogInfoTableBuilder.COLUMN_BLOGID));
			blogInfoDeleted = deleteBlogInfoById(blogID);
			break;
		}
		db.close();
		// The outcome depends only on line: every branch of the ternary yields true, so the result
		// is true exactly when a subscription row was deleted.
		if (line > 0) {
			return cursor.getCount() > 0 && blogInfoDeleted ? true
					: cursor.getCount() < 0 ? true : true;
		} else {
			return false;
		}
	}

 //return all bloggerInfos 
	@Override
	public ArrayList<BloggerInfoBean> getSubscription() {
		db = getReadableDatabase();
		ArrayList<BloggerInfoBean> bloggerInfos = new ArrayList<BloggerInfoBean>();
		// Newest subscriptions first by descending id; an exception while building rows is
		// swallowed, leaving the list with the rows read up to that point.
		Cursor c = db.query(TABLE_SUBSCRIPTION, null, null, null, null, null,BloggerInfoTableBuilder.COLUMN_ID + " desc");	
		if (c != null) {
			try {
				c.moveToFirst();
				while (!c.isAfterLast()) {
					BloggerInfoBean bean = new BloggerInfoTableBuilder().build(c);
					bloggerInfos.add(bean);
					c.moveToNext();
				}
			} catch (Exception e) {
			}
		}
		c.close();
		db.close();

		return bloggerInfos;
	}
 //  return a item bloggerInfo by name
	@Override
	public BloggerInfoBean getSubscriptionByName(String name) {
		db = getReadableDatabase();
		BloggerInfoBean bloggerInfo = null;
		// Wrapping the name in % makes LIKE match it anywhere in bloggerName, e.g. "an" matches
		// "Dan"; when several match, the last row read is returned.
		String[] args = { ("%"+name+"%") };
		Cursor c = db.query(TABLE_SUBSCRIPTION, null,
				BloggerInfoTableBuilder.COLUMN_BLOGGERNAME+ " like ?", args, null, null,
				null);

		if (c != null) {
			c.moveToFirst();
			while (!c.isAfterLast()) {
				bloggerInfo = new BloggerInfoTableBuilder().build(c);
				c.moveToNext();
			}
		}
		c.close();
		db.close();

		return bloggerInfo;
	}

	/**
	@param bloggerId
	 * @Description: 根据bloggerId查询数据
	 */
	@Override
	public BloggerInfoBean getSubscriptionByID(String bloggerId) {
		db = getReadableDatabase();
		BloggerInfoBean bloggerInfo = null;
		String[] args = { bloggerId };
		Cursor c = db.query(TABLE_SUBSCRIPTION, null,
				BloggerInfoTableBuilder.COLUMN_BLOGGERID + "=?", args, null, null,
				null);

		if (c != null) {
			c.moveToFirst();
			while (!c.isAfterLast()) {
				bloggerInfo = new BloggerInfoTableBuilder().build(c);
				c.moveToNext();
			}
		}
		c.close();
		db.close();

		return bloggerInfo;
	}

	@Override
	public boolean updateSubscription(BloggerInfoBean bloggerInfoBean) {
		db = getWritableDatabase();
		// The row is located by its primary key id, so the bean must come from a query that filled
		// id.
		String[] args = { (""+bloggerInfoBean.getId()) };
		ContentValues cv = new ContentValues();
		cv.putAll(new BloggerInfoTableBuilder().deconstruct(bloggerInfoBean));
		int line = db.update(TABLE_SUBSCRIPTION, cv,
				BloggerInfoTableBuilder.COLUMN_ID + "= ?", args);
		db.close();
		return line > 0;
	}

}
