/*
 * Converts user-info rows between a Cursor and UserInfoBean in both directions. build reads the
 * cursor's current row by column name into a new bean, and deconstruct writes the same nine
 * columns back into ContentValues. Unlike the favorite mapper, the id is included in the written
 * values.
 */
package com.torralor.blog.db;

import android.content.ContentValues;
import android.database.Cursor;

public class UserInfoTableBuilder extends TableBuilder<UserInfoBean> {

	public static final String COLUMN_ID = "id";

	public static final String COLUMN_USERACCOUNT = "userAccount";
	public static final String COLUMN_USERID = "userId";
	public static final String COLUMN_USERNAME = "userName";
	public static final String COLUMN_USERHEAD = "userHead";
	public static final String COLUMN_USERSEX = "userSex";
	public static final String COLUMN_USERADDRESS = "userAddress";
	public static final String COLUMN_USERMSG = "userMsg";
	public static final String COLUMN_USERTYPE = "userType";

	@Override
	public UserInfoBean build(Cursor cursor) {
		// Looking each index up by name keeps build independent of the query's column order; the
		// cursor must already sit on a row.
		int column_id = cursor.getColumnIndex(COLUMN_ID);

		int column_userAccount = cursor.getColumnIndex(COLUMN_USERACCOUNT);
		int column_userId = cursor.getColumnIndex(COLUMN_USERID);
		int column_userName = cursor.getColumnIndex(COLUMN_USERNAME);
		int column_userAddress = cursor.getColumnIndex(COLUMN_USERADDRESS);

		int column_userHead = cursor.getColumnIndex(COLUMN_USERHEAD);
		int column_userSex = cursor.getColumnIndex(COLUMN_USERSEX);
		int column_UserMsg = cursor.getColumnIndex(COLUMN_USERMSG);
		int column_UserType = cursor.getColumnIndex(COLUMN_USERTYPE);
		
		UserInfoBean user = new UserInfoBean();

		// The id is read as an int, and the remaining eight fields are all read as strings.
		user.setId(cursor.getInt(column_id));

		user.setUserId(cursor.getString(column_userId));
		user.setUserAccount(cursor.getString(column_userAccount));
		user.setUserName(cursor.getString(column_userName));
		user.setUserHead(cursor.getString(column_userHead));
		user.setUserSex(cursor.getString(column_userSex));
		user.setUserAddress(cursor.getString(column_userAddress));	
		user.setUserMsg(cursor.getString(column_UserMsg));	
		user.setUserType(cursor.getString(column_UserType));	

		return user;
	}

	@Override
	public ContentValues deconstruct(UserInfoBean userInfoBean) {
		ContentValues values = new ContentValues();
		// Putting the id alongside the other columns means a write carries the bean's own id
		// instead of leaving that column out.
		values.put(COLUMN_ID, userInfoBean.getId());

		values.put(COLUMN_USERACCOUNT, userInfoBean.getUserAccount());
		values.put(COLUMN_USERID, userInfoBean.getUserId());
		values.put(COLUMN_USERNAME, userInfoBean.getUserName());
		values.put(COLUMN_USERADDRESS, userInfoBean.getUserAddress());

		values.put(COLUMN_USERHEAD, userInfoBean.getUserHead());
		values.put(COLUMN_USERSEX, userInfoBean.getUserSex());
		values.put(COLUMN_USERMSG, userInfoBean.getUserMsg());
		values.put(COLUMN_USERTYPE, userInfoBean.getUserType());

		return values;
	}
}
