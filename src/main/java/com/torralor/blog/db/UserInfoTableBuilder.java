package com.torralor.blog.db;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * Maps a UserInfoBean to and from one row. The same column-name rule applies as for the other
 * builders.
 */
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
	public UserInfoBean build(Cursor paCursor) {
		// A lookup by name returns -1 for a column missing from the cursor, so queries must
		// project all nine columns.
		int column_id = paCursor.getColumnIndex(COLUMN_ID);

		int column_userAccount = paCursor.getColumnIndex(COLUMN_USERACCOUNT);
		int column_userId = paCursor.getColumnIndex(COLUMN_USERID);
		int column_userName = paCursor.getColumnIndex(COLUMN_USERNAME);
		int column_userAddress = paCursor.getColumnIndex(COLUMN_USERADDRESS);

		int column_userHead = paCursor.getColumnIndex(COLUMN_USERHEAD);
		int column_userSex = paCursor.getColumnIndex(COLUMN_USERSEX);
		int column_UserMsg = paCursor.getColumnIndex(COLUMN_USERMSG);
		int column_UserType = paCursor.getColumnIndex(COLUMN_USERTYPE);
		
		UserInfoBean user = new UserInfoBean();

		user.setId(paCursor.getInt(column_id));

		user.setUserId(paCursor.getString(column_userId));
		user.setUserAccount(paCursor.getString(column_userAccount));
		user.setUserName(paCursor.getString(column_userName));
		user.setUserHead(paCursor.getString(column_userHead));
		user.setUserSex(paCursor.getString(column_userSex));
		user.setUserAddress(paCursor.getString(column_userAddress));	
		user.setUserMsg(paCursor.getString(column_UserMsg));	
		user.setUserType(paCursor.getString(column_UserType));	

		return user;
	}

	@Override
	public ContentValues deconstruct(UserInfoBean paUserInfoBean) {
		ContentValues values = new ContentValues();
		// Unlike FavoriteTableBuilder, the id is written too, so a build followed by deconstruct
		// keeps the bean's id in the values.
		values.put(COLUMN_ID, paUserInfoBean.getId());

		values.put(COLUMN_USERACCOUNT, paUserInfoBean.getUserAccount());
		values.put(COLUMN_USERID, paUserInfoBean.getUserId());
		values.put(COLUMN_USERNAME, paUserInfoBean.getUserName());
		values.put(COLUMN_USERADDRESS, paUserInfoBean.getUserAddress());

		values.put(COLUMN_USERHEAD, paUserInfoBean.getUserHead());
		values.put(COLUMN_USERSEX, paUserInfoBean.getUserSex());
		values.put(COLUMN_USERMSG, paUserInfoBean.getUserMsg());
		values.put(COLUMN_USERTYPE, paUserInfoBean.getUserType());

		return values;
	}
}
