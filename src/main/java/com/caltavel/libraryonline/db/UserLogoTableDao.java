/*
 * Keeps one avatar URL per user in the userlogo table of libraryonline.db. Each method opens a
 * writable connection through LibraryOnlineDatabase, runs one statement, and closes it before
 * returning.
 */
package com.caltavel.libraryonline.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class UserLogoTableDao {

	private SQLiteDatabase mSQLiteDatabase = null;
	private LibraryOnlineDatabase jobData;
	/**
	 * 创建对象
	 * 
	 * @param context
	 */
	public UserLogoTableDao(Context context) {
		jobData = new LibraryOnlineDatabase(context);
	}
	
	/**
	 * 保存Logo数据
	 * @param userId
	 * @param logoUrl
	 */
	public void saveLogo(String userId,String logoUrl){
		// Always inserts a new row, even when one already exists for userId. isExit lets a caller
		// choose between this method and updateLogo.
		mSQLiteDatabase = jobData.getWritableDatabase();
		String sql = "insert into userlogo(userId , logoUrl) values(?,?)";
		Object[] obj = new Object[]{userId,logoUrl};
		mSQLiteDatabase.execSQL(sql, obj);
		mSQLiteDatabase.close();
	}
	
	/**
	 * 判断这条信息是否存在，不存在返回true
	 * @param userId
	 */
	public boolean isExit(String userId){
		mSQLiteDatabase = jobData.getWritableDatabase();
		String sql = "select count(*) from userlogo where userId = ?";
		Cursor cursor = mSQLiteDatabase.rawQuery(sql, new String[]{userId});
		int count = 0;
		if(cursor.moveToFirst()){
			count = cursor.getInt(0);
		}
		cursor.close();
		mSQLiteDatabase.close();
		// Returns true when no row exists for userId.
		return count == 0 ? true : false;
	}

	/**
	 * 更新Logo
	 * @param userId
	 * @param logoUrl
	 */
	public void updateLogo(String userId,String logoUrl){
		mSQLiteDatabase = jobData.getWritableDatabase();
		String sql = "update userlogo set logoUrl = ? where userId = ?";
		Object[] obj = new Object[]{logoUrl,userId};
		mSQLiteDatabase.execSQL(sql, obj);
		mSQLiteDatabase.close();
	}
	
	/**
	 * 获取Logo信息
	 * @param userId
	 */
	public String getLogo(String userId){
		String logoUrl = null;
		mSQLiteDatabase = jobData.getWritableDatabase();
		String sql = "select logoUrl from userlogo where userId = ?";
		String[] obj = new String[]{userId};
		Cursor cursor = mSQLiteDatabase.rawQuery(sql, obj);
		// Only the first matching row is read; with no match the method returns null.
		if(cursor.moveToNext()){
			int urlColumn = cursor.getColumnIndex("logoUrl");
			logoUrl = cursor.getString(urlColumn);
		}
		cursor.close();
		mSQLiteDatabase.close();
		return logoUrl;
	}
	
	/**
	 * 删除logo
	 * @param userId
	 */
	public void deleteLogo(String userId){
		mSQLiteDatabase = jobData.getWritableDatabase();
		String sql = "delete from userlogo where userId = ?";
		Object[] obj = new Object[]{userId};
		mSQLiteDatabase.execSQL(sql, obj);
		mSQLiteDatabase.close();
	}
	
	public void closeDb(){
		jobData.close();
	}
}
