/*
 * Wraps the shop_cart table of an already open SQLiteDatabase with create, read, update and delete
 * calls keyed by the id column. Rows come back as CartItemBean objects filled column by column,
 * and writes copy a bean's fields into ContentValues. The handler keeps no state beyond the
 * database it was given, so several handlers over the same database see the same rows.
 */
package com.ellaza.bgyeat.app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ellaza.bgyeat.app.bean.CartItemBean;

import java.util.ArrayList;
import java.util.List;

public class CartHandler {

	private SQLiteDatabase mDb;
	private String tableName="shop_cart";
	
	public CartHandler(SQLiteDatabase db) {
		mDb=db;
	}

	/**
	 * 删除某一项
	 */
	public boolean delCartItem(int id){
		// Returns true when at least one row matched; the table puts no key on id, so every row
		// sharing that id is removed.
		return mDb.delete(tableName, "id = ?", new String[]{String.valueOf(id)})>0;
	}	
	
	/**
	 * 清空
	 */
	public void clearCart(){
		mDb.delete(tableName, null, null);
	}
	
	/**
	 * 获取所有列
	 */
	public List<CartItemBean> getCart() {
		// An empty table yields an empty list, not null; the cursor is closed once all rows are
		// copied.
		Cursor cusor = mDb.rawQuery("SELECT * FROM "+tableName, null);
		List<CartItemBean> data = new ArrayList<CartItemBean>();
		if (cusor.moveToFirst()) {
			while (!cusor.isAfterLast()) {
				CartItemBean d = new CartItemBean();
				d.setId(cusor.getInt(cusor.getColumnIndex("id")));
				d.setImg(cusor.getString(cusor.getColumnIndex("img")));
				d.setNum(cusor.getInt(cusor.getColumnIndex("num")));
				d.setPrice(cusor.getString(cusor.getColumnIndex("price")));
				d.setTitle(cusor.getString(cusor.getColumnIndex("title")));
				d.setSellerId(cusor.getInt(cusor.getColumnIndex("sellerId")));
				d.setSellerName(cusor.getString(cusor.getColumnIndex("sellerName")));
				data.add(d);
				cusor.moveToNext();
			}
		}
		cusor.close();
		return data;
	}
	

	/**
	 * 获取某一列
	 */
	public CartItemBean getCartItem(int id) {
		// Only the first matching row is read; with no match the method returns null, so callers
		// must check before use.
		Cursor cusor = mDb.rawQuery("SELECT * FROM "+tableName+" WHERE id = ?", new String[]{String.valueOf(id)});
		CartItemBean bean=null;
		if (cusor.moveToFirst()) {
			bean = new CartItemBean();
			bean.setId(cusor.getInt(cusor.getColumnIndex("id")));
			bean.setImg(cusor.getString(cusor.getColumnIndex("img")));
			bean.setNum(cusor.getInt(cusor.getColumnIndex("num")));
			bean.setPrice(cusor.getString(cusor.getColumnIndex("price")));
			bean.setTitle(cusor.getString(cusor.getColumnIndex("title")));
			bean.setSellerId(cusor.getInt(cusor.getColumnIndex("sellerId")));
			bean.setSellerName(cusor.getString(cusor.getColumnIndex("sellerName")));
		}
		cusor.close();
		return bean;
	}
	
	/**
	 * 更新某一项
	 * @param d
	 * @return
	 */
	public int updateCartItem(CartItemBean d){
		ContentValues values = new ContentValues();
		values.put("img", d.getImg());
		values.put("title", d.getTitle());
		values.put("num", d.getNum());
		values.put("price", d.getPrice());
		values.put("sellerId", d.getSellerId());
		values.put("sellerName", d.getSellerName());
		// Every column except id is overwritten from the bean; the result is the number of rows
		// changed, 0 when no row has that id.
		return mDb.update(tableName, values, "id = ?", new String[]{String.valueOf(d.getId())});
	}
	
	/**
	 * 添加进购物车
	 * @param d
	 * @return
	 */
	public long addCartItem(CartItemBean d){
		ContentValues values = new ContentValues();
		values.put("id", d.getId());
		values.put("img", d.getImg());
		values.put("title", d.getTitle());
		values.put("num", d.getNum());
		values.put("price", d.getPrice());
		values.put("sellerId", d.getSellerId());
		values.put("sellerName", d.getSellerName());
		// Adds a new row even when one with the same id exists, since the schema has no unique
		// constraint on id; returns the new row id, or -1 on failure.
		return mDb.insert(tableName, null, values);
	}
	
	public boolean isExist(int id){
		Cursor cusor = mDb.rawQuery("SELECT * FROM "+tableName+" WHERE id = ?", new String[]{String.valueOf(id)});
		// moveToFirst is false on an empty result, which serves as the existence test.
		boolean exist = cusor.moveToFirst();
		cusor.close();
		return exist;
	}
	
	
	public int getCount(){
		Cursor cusor = mDb.rawQuery("SELECT * FROM "+tableName, null);
		// Counts rows, not the sum of their num values: one item with num 3 counts as 1.
		int count = cusor.getCount();
		cusor.close();
		return count;
	}
}
