/*
 * Stores and reads account credentials (token, open id, expiry, open key, login flag) in the
 * "weibo" table of the database that LibraryOnlineDatabase opens. Rows are told apart by _id:
 * getQQAcount reads the row with id 0, getSinaAcount reads the row with id 1, and clearAll deletes
 * exactly those two. saveAccount, both getters and clearAll each get a database handle for one
 * operation and close it before returning, so mLiteDatabase only ever holds the most recent
 * handle.
 */
package com.caltavel.libraryonline.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.caltavel.libraryonline.model.WeiboAccountBean;

public class WeiboAccountDao {
	private static final String TABLE_NAME = "weibo";
	private static final String KEY_TOKEN = "token";
	private static final String KEY_OPENID = "open_id";
	private static final String KEY_ID = "_id";
	private static final String KEY_EXPIRES = "expires_in";
	private static final String KEY_OPENKEY = "open_key";
	private static final String KEY_ISLOGIN = "isLogin";
	
	/**
	 * Helper that opens the shared SQLite file; it is kept for the object's life so each method
	 * can get a fresh handle from it.
	 */
	private LibraryOnlineDatabase libraryDatabase;
	private SQLiteDatabase mLiteDatabase; 
	
	public WeiboAccountDao(Context context)
	{
		libraryDatabase = 
			new LibraryOnlineDatabase(context);
	}
	//save account
	public void saveAccount(int id,int isLogin,String token,String open_id,String expires_in,String open_key)
	{
		// Always inserts, never updates, so an existing row with the same _id is not changed by
		// this call.
		mLiteDatabase=libraryDatabase.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(KEY_ID, id);
		cv.put(KEY_EXPIRES, expires_in);
		cv.put(KEY_ISLOGIN, isLogin);
		cv.put(KEY_OPENID, open_id);
		cv.put(KEY_OPENKEY, open_key);
		cv.put(KEY_TOKEN, token);
		mLiteDatabase.insert(TABLE_NAME, null, cv);
		mLiteDatabase.close();
	}
	
	public WeiboAccountBean getQQAcount()
	{
		mLiteDatabase=libraryDatabase.getReadableDatabase();
		WeiboAccountBean weiboAccountBean=new WeiboAccountBean();
		// SQLite accepts "==" as equality, so this matches the row whose _id is 0. If there is
		// none, the bean comes back with no setter called and holds whatever its constructor
		// gives.
		Cursor cursor=mLiteDatabase.query(TABLE_NAME, null, KEY_ID+"== ?", new String[]{Integer.toString(0)}, null, null, null);
		if(cursor.moveToFirst())
		{
			weiboAccountBean.setExpires_in(cursor.getString(cursor.getColumnIndex(KEY_EXPIRES)));
			weiboAccountBean.setid(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
			weiboAccountBean.setIsLogin(cursor.getInt(cursor.getColumnIndex(KEY_ISLOGIN)));
			weiboAccountBean.setOpen_id(cursor.getString(cursor.getColumnIndex(KEY_OPENID)));
			weiboAccountBean.setOpen_key(cursor.getString(cursor.getColumnIndex(KEY_OPENKEY)));
			weiboAccountBean.setToken(cursor.getString(cursor.getColumnIndex(KEY_TOKEN)));
		}
		cursor.close();
		mLiteDatabase.close();
		return weiboAccountBean;
	}
	
	public WeiboAccountBean getSinaAcount()
	{
		mLiteDatabase=libraryDatabase.getReadableDatabase();
		WeiboAccountBean weiboAccountBean=new WeiboAccountBean();
		// Same lookup as getQQAcount, but for the row with _id 1.
		Cursor cursor=mLiteDatabase.query(TABLE_NAME, null, KEY_ID+"== ?", new String[]{Integer.toString(1)}, null, null, null);
		if(cursor.moveToFirst())
		{
			weiboAccountBean.setExpires_in(cursor.getString(cursor.getColumnIndex(KEY_EXPIRES)));
			weiboAccountBean.setid(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
			weiboAccountBean.setIsLogin(cursor.getInt(cursor.getColumnIndex(KEY_ISLOGIN)));
			weiboAccountBean.setOpen_id(cursor.getString(cursor.getColumnIndex(KEY_OPENID)));
			weiboAccountBean.setOpen_key(cursor.getString(cursor.getColumnIndex(KEY_OPENKEY)));
			weiboAccountBean.setToken(cursor.getString(cursor.getColumnIndex(KEY_TOKEN)));
		}
		cursor.close();
		mLiteDatabase.close();
		return weiboAccountBean;
	}
	
	public void clearAll()
	{
		mLiteDatabase=libraryDatabase.getWritableDatabase();
		// Only ids 0 and 1 are removed; rows saved under any other id stay.
		mLiteDatabase.delete(TABLE_NAME, KEY_ID+"= ?", new String[]{"0"});	
		mLiteDatabase.delete(TABLE_NAME, KEY_ID+"= ?", new String[]{"1"});	
		mLiteDatabase.close();
	}
	public boolean isAuthored(int id){
		boolean isExisted = false;
		mLiteDatabase=libraryDatabase.getWritableDatabase();
		// Reports whether any row has this _id. The int is bound as text, so 1 becomes "1".
		Cursor cursor = mLiteDatabase.query(TABLE_NAME, null,
				KEY_ID + " = ?", new String[]{id+""},
				null, null, null);
		
		if (cursor.moveToFirst()) {
			isExisted = true;
		}
		cursor.close();
		return isExisted; 
	}
}
