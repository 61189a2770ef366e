/*
 * Keeps one process-wide writable database and hands out CartHandler objects over it; getInstance
 * builds a new manager, reopening the database, whenever none exists yet or the shared database
 * has been closed.
 */
package com.ellaza.bgyeat.app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class DBManager {

	private static SQLiteDatabase db;
	private DBHelper dbHelper;
	private static DBManager instance;

	private DBManager(Context context) {
		if (dbHelper == null) {
			dbHelper = new DBHelper(context);
		}
		if (db == null || db.isOpen() == false) {
			db = dbHelper.getWritableDatabase();
		}
	}

	public static DBManager getInstance(Context context) {
		if (instance==null|| db == null || db.isOpen() == false) {
			instance = new DBManager(context);
		}
		return instance;
	}
	
	public CartHandler getCartHandler(){
		return new CartHandler(db);
	}
}
