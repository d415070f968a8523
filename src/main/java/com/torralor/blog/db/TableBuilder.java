/*
 * Declares the two-way mapping between a bean type and database rows.
 */
package com.torralor.blog.db;

import android.content.ContentValues;
import android.database.Cursor;

public abstract class TableBuilder<T> {
	public abstract ContentValues deconstruct(T bean);
	public abstract T build(Cursor cursor);
}
