package com.torralor.blog.db;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * Maps a FavoriteBean to and from one row of the favorites table. The column constants must match
 * the table's column names exactly.
 */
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
	public FavoriteBean build(Cursor paCursor) {
		// Indexes are looked up by name, so projection order does not matter, but every column
		// must be present. getColumnIndex returns -1 for a column the cursor lacks.
		int column_id = paCursor.getColumnIndex(COLUMN_ID);
		int column_id_articleid = paCursor.getColumnIndex(COLUMN_ARTICLEID);
		int column_id_title = paCursor.getColumnIndex(COLUMN_TITLE);
		int column_id_publishtime = paCursor.getColumnIndex(COLUMN_PUBLISHTIME);
		int column_id_author = paCursor.getColumnIndex(COLUMN_AUTHOR);
		int column_id_summary = paCursor.getColumnIndex(COLUMN_SUMMARY);
		int column_id_domainname = paCursor.getColumnIndex(COLUMN_DOMAINNAME);
		int column_id_isupload = paCursor.getColumnIndex(COLUMN_ISUPLOAD);
		int column_id_commentcount = paCursor.getColumnIndex(COLUMN_COMMENTCOUNT);
		
		FavoriteBean favoriteBean = new FavoriteBean();

		favoriteBean.setId(paCursor.getInt(column_id));
		favoriteBean.setArticleId(paCursor.getString(column_id_articleid));
		favoriteBean.setTitle(paCursor.getString(column_id_title));
		favoriteBean.setPublishTime(paCursor.getString(column_id_publishtime));
		favoriteBean.setAuthor(paCursor.getString(column_id_author));
		favoriteBean.setSummary(paCursor.getString(column_id_summary));
		favoriteBean.setDomainName(paCursor.getString(column_id_domainname));
		favoriteBean.setIsUpload(paCursor.getString(column_id_isupload));
		favoriteBean.setCommentCount(paCursor.getString(column_id_commentcount));

		return favoriteBean;
	}

	@Override
	public ContentValues deconstruct(FavoriteBean paFavoriteBean) {
		ContentValues values = new ContentValues();

		// COLUMN_ID is never put, so the bean's id does not reach the database through these
		// values. A bean built from a row loses its id on the way back.
		values.put(COLUMN_ARTICLEID, paFavoriteBean.getArticleId());
		values.put(COLUMN_TITLE, paFavoriteBean.getTitle());
		values.put(COLUMN_PUBLISHTIME, paFavoriteBean.getPublishTime());
		values.put(COLUMN_AUTHOR, paFavoriteBean.getAuthor());
		values.put(COLUMN_SUMMARY, paFavoriteBean.getSummary());
		values.put(COLUMN_DOMAINNAME, paFavoriteBean.getDomainName());
		values.put(COLUMN_ISUPLOAD, paFavoriteBean.getIsUpload());
		values.put(COLUMN_COMMENTCOUNT, paFavoriteBean.getCommentCount());

		return values;
	}

}
