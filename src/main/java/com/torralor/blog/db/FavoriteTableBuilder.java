/*
 * Maps favorite rows between an Android Cursor and FavoriteBean objects in both directions. build
 * reads the cursor's current row into a new bean, and deconstruct copies a bean's fields into
 * ContentValues keyed by the same column names. The id column is read by build but is not put by
 * deconstruct, so written values carry no id.
 */
package com.torralor.blog.db;

import android.content.ContentValues;
import android.database.Cursor;

public class FavoriteTableBuilder extends TableBuilder<FavoriteBean> {

    public static final String COLUMN_ID = "id";
    public static final String COLUMN_ARTICLEID = "articleId";
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_PUBLISHTIME = "publishTime";
    public static final String COLUMN_AUTHOR = "author";
    public static final String COLUMN_SUMMARY = "summary";
    public static final String COLUMN_DOMAINNAME = "domainName";
    public static final String COLUMN_ISUPLOAD = "isUpload";
    public static final String COLUMN_COMMENTCOUNT = "commentCount";


	@Override
	public FavoriteBean build(Cursor cursor) {
		// Indexes are looked up by name, so the query's column order does not matter; the cursor
		// must already be positioned on a row before build is called.
		int column_id = cursor.getColumnIndex(COLUMN_ID);
		int column_id_articleid = cursor.getColumnIndex(COLUMN_ARTICLEID);
		int column_id_title = cursor.getColumnIndex(COLUMN_TITLE);
		int column_id_publishtime = cursor.getColumnIndex(COLUMN_PUBLISHTIME);
		int column_id_author = cursor.getColumnIndex(COLUMN_AUTHOR);
		int column_id_summary = cursor.getColumnIndex(COLUMN_SUMMARY);
		int column_id_domainname = cursor.getColumnIndex(COLUMN_DOMAINNAME);
		int column_id_isupload = cursor.getColumnIndex(COLUMN_ISUPLOAD);
		int column_id_commentcount = cursor.getColumnIndex(COLUMN_COMMENTCOUNT);
		
		FavoriteBean favoriteBean = new FavoriteBean();

		// Only the id is read as an int; every other column, including isUpload and commentCount,
		// is read and set as a string.
		favoriteBean.setId(cursor.getInt(column_id));
		favoriteBean.setArticleId(cursor.getString(column_id_articleid));
		favoriteBean.setTitle(cursor.getString(column_id_title));
		favoriteBean.setPublishTime(cursor.getString(column_id_publishtime));
		favoriteBean.setAuthor(cursor.getString(column_id_author));
		favoriteBean.setSummary(cursor.getString(column_id_summary));
		favoriteBean.setDomainName(cursor.getString(column_id_domainname));
		favoriteBean.setIsUpload(cursor.getString(column_id_isupload));
		favoriteBean.setCommentCount(cursor.getString(column_id_commentcount));

		return favoriteBean;
	}

	@Override
	public ContentValues deconstruct(FavoriteBean favoriteBean) {
		ContentValues values = new ContentValues();

		// The eight non-id columns are put under the same names that build reads, so a bean
		// written here and queried back fills the same fields.
		values.put(COLUMN_ARTICLEID, favoriteBean.getArticleId());
		values.put(COLUMN_TITLE, favoriteBean.getTitle());
		values.put(COLUMN_PUBLISHTIME, favoriteBean.getPublishTime());
		values.put(COLUMN_AUTHOR, favoriteBean.getAuthor());
		values.put(COLUMN_SUMMARY, favoriteBean.getSummary());
		values.put(COLUMN_DOMAINNAME, favoriteBean.getDomainName());
		values.put(COLUMN_ISUPLOAD, favoriteBean.getIsUpload());
		values.put(COLUMN_COMMENTCOUNT, favoriteBean.getCommentCount());

		return values;
	}

}
