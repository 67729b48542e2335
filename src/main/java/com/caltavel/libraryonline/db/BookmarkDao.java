/*
 * Stores and reads reading bookmarks in the bookmark table of libraryonline.db, which is reached
 * through a LibraryOnlineDatabase helper. Each method opens a connection into the mLiteDatabase
 * field, runs one statement or query, and closes it before returning. No connection stays open
 * between calls.
 */
package com.caltavel.libraryonline.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.caltavel.libraryonline.model.BookmarkBean;

import java.util.ArrayList;

public class BookmarkDao {

	private LibraryOnlineDatabase libraryDatabase;
	/**
	 * Reassigned on every call and closed at the end of that same call.
	 */
	private SQLiteDatabase mLiteDatabase;
	

	public BookmarkDao(Context context) {
		this.libraryDatabase = new LibraryOnlineDatabase(context);
	}
	
	/**
	 * 保存书签
	 * @param bookTitle 书的标题
	 * @param mark 书签的内容
	 * @param date 书签的时间
	 * @param path 书的章节路径
	 * @param size 书的章节内容大小
	 * @param baseUrl 书的base路径
	 * @param fid 文件id
	 * @param pageNum 书签开始页码
	 */
	public void saveBookmark(String bookTitle,String mark,String date,String path,String size,String baseUrl,String fid,int pageNum){
		mLiteDatabase = libraryDatabase.getWritableDatabase();
		String sql = "insert into bookmark(bookTitle,mark,date,path,size,baseUrl,fid,pages) values(?,?,?,?,?,?,?,?)";
		Object[] obj = new Object[]{bookTitle,mark,date,path,size,baseUrl,fid,pageNum};
		mLiteDatabase.execSQL(sql, obj);
		mLiteDatabase.close();
	}

	/**
	 * 判断这本书是否还没有书签，不存在返回true
	 * @param bookTitle 书名
	 */
	public boolean isExit(String bookTitle) {
		mLiteDatabase = libraryDatabase.getWritableDatabase();
		String sql = "select count(*) from bookmark where bookTitle = ?";
		Cursor cursor = mLiteDatabase.rawQuery(sql, new String[]{bookTitle});
		int count = 0;
		if(cursor.moveToFirst()){
			count = cursor.getInt(0);
		}
		cursor.close();
		mLiteDatabase.close();
		// Returns true when the title has no bookmarks yet, which is the opposite of what the name
		// suggests.
		return count == 0 ? true : false;
	}

	
	/**
	 * 
	 * 获取书签
	 * @return 所有书签的集合，最后保存的在前
	 */
	public ArrayList<BookmarkBean> getBookmarks() {
		mLiteDatabase = libraryDatabase.getWritableDatabase();
		
		String sql = "select * from bookmark";
		Cursor cursor = mLiteDatabase.rawQuery(sql, null);
		ArrayList<BookmarkBean> list = new ArrayList<BookmarkBean>();
		while(cursor.moveToNext()){
			int id = cursor.getInt(cursor.getColumnIndex("_id"));
			String bookTitle = cursor.getString(cursor.getColumnIndex("bookTitle"));
			String mark = cursor.getString(cursor.getColumnIndex("mark"));
			String date = cursor.getString(cursor.getColumnIndex("date"));
			String path = cursor.getString(cursor.getColumnIndex("path"));
			String size = cursor.getString(cursor.getColumnIndex("size"));
			String baseUrl = cursor.getString(cursor.getColumnIndex("baseUrl"));
			String fid = cursor.getString(cursor.getColumnIndex("fid"));
			int pages = cursor.getInt(cursor.getColumnIndex("pages"));
			BookmarkBean bean = new BookmarkBean(id,bookTitle, mark, date,path,size,baseUrl,fid,pages);
			list.add(bean);
		}
		cursor.close();
		mLiteDatabase.close();
		// Copies the rows into a new list in reverse of the order the cursor returned them.
		ArrayList<BookmarkBean> lists = new ArrayList<BookmarkBean>();
		for (int i = list.size() - 1; i >= 0; i--) {
			lists.add(list.get(i));
		}
		return lists;
	}

	/**
	 * 
	 * 批量或单个删除书签
	 * @param list 要删除的书签
	 */
	public void deleteMarks(ArrayList<BookmarkBean> list) {
		// All deletes run on one connection, one statement per bean matched on _id. An empty list
		// just opens and closes the connection.
		mLiteDatabase = libraryDatabase.getWritableDatabase();
		String sql = "delete from bookmark where _id = ?";
		for (BookmarkBean bean : list) {
			Object[] obj = new Object[]{bean.getId()};
			mLiteDatabase.execSQL(sql, obj);
		}
		mLiteDatabase.close();
	}
	
	/**
	 * 
	 * 删除单个书签
	 * @param id 表中的id
	 */
	public void deleteMark(int id){
		mLiteDatabase = libraryDatabase.getWritableDatabase();
		String sql = "delete from bookmark where _id = ?";
		Object[] obj = new Object[]{id};
		mLiteDatabase.execSQL(sql, obj);
		mLiteDatabase.close();
	}

	public void closeDb() {
		libraryDatabase.close();
	}

	public boolean isContain(String bookTitle, String mark) {
		mLiteDatabase = libraryDatabase.getReadableDatabase();
		// True when at least one row matches both bookTitle and mark exactly.
		Cursor cursor = mLiteDatabase.query("bookmark", null, "bookTitle = ? and mark = ?", new String[]{bookTitle,mark}, null, null, null);
		boolean isExit = cursor.moveToFirst();
		cursor.close();
		mLiteDatabase.close();
		return isExit;
	}
}
