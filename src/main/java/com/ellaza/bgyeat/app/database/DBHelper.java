/*
 * Opens the app's SQLite database at version 2 and creates the shop_cart table when the database
 * is first made; its column names match those CartHandler reads and writes.
 */
package com.ellaza.bgyeat.app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

	private final static String DATABASE_NAME = "tlh";
	private final static int DATABASE_VERSION = 2;
	
	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(SHOP_CART_TABLE_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 版本变动
	}
	
	private final String SHOP_CART_TABLE_CREATE = "create table if not exists shop_cart (id integer, num integer, price text, img text, title text, sellerId integer, sellerName text)";

}
