/*
 * Keeps one record per download in the download_message table, using raw SQL with bound arguments.
 * Rows are addressed by load_path together with uid, so the same URL saved for two users gives two
 * independent rows. saveLoadInfo adds a row, updateLoadInfo moves its status and loaded size
 * forward, the two readers rebuild LoadingItemBean lists filtered by status, and deleteLoadingInfo
 * removes it. Sizes go in as decimal strings and come back through Long.valueOf. updateLoadInfo
 * and getDownLoadCounts leave their handle open, and closeDb closes it through the helper.
 */
package com.caltavel.libraryonline.downloadmanager;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.caltavel.libraryonline.db.LibraryOnlineDatabase;
import com.caltavel.libraryonline.model.LoadingItemBean;

import java.util.ArrayList;

public class DownloadMessageDao {
	private LibraryOnlineDatabase libraryDatabase;
	private SQLiteDatabase mLiteDatabase; 
	
	public DownloadMessageDao(Context context){
		libraryDatabase = new LibraryOnlineDatabase(
				context);
	}
		
	/**
	 * Nothing here prevents a second row with the same load_path and uid; isExist is the check for
	 * that.
	 */
	public void saveLoadInfo(LoadingItemBean loadingItemBean){
		mLiteDatabase = libraryDatabase.getWritableDatabase();
		String sql = "insert into download_message(" +
				"uid,status,title,document_id,show_path," +
				"load_path,save_path,file_size,loaded_size)" +
				" values(?,?,?,?,?,?,?,?,?)";
		// Values line up by position with the column list above. For example, a getFileSize() of
		// 2048 is bound as the string "2048".
		Object[] obj = {loadingItemBean.getUid(),loadingItemBean.getStatus(),loadingItemBean.getTitle(),
				loadingItemBean.getDocumentId(),loadingItemBean.getShowUrl(),loadingItemBean.getUrlStr(),
				loadingItemBean.getSaveUrl(),loadingItemBean.getFileSize()+"",loadingItemBean.getLoadedSize()+""};
		mLiteDatabase.execSQL(sql,obj);
		mLiteDatabase.close();
	}
	
	/**
	 * Both load_path and uid must match, so a row for the same URL under another uid counts as
	 * absent.
	 */
	public boolean isExist(String tempUrl, String uid){
		mLiteDatabase = libraryDatabase.getWritableDatabase();
		String sql = "select * from download_message where load_path = ? and uid = ?";
		Cursor cursor = mLiteDatabase.rawQuery(sql, new String[]{tempUrl, uid});
		boolean isExisted = false;
		if(cursor.moveToFirst()){
			isExisted = true;
		}
		cursor.close();
		mLiteDatabase.close();
		return isExisted;
	}
	
	public void updateLoadInfo(LoadingItemBean loadingItemBean){
		mLiteDatabase = libraryDatabase.getWritableDatabase();
		// Only status and loaded_size change. If no row matches, the statement succeeds and
		// nothing is written.
		String sql = "update download_message set status = ?,loaded_size = ? where load_path = ? and uid = ?";
		Object[] obj = {loadingItemBean.getStatus(),loadingItemBean.getLoadedSize()+"",loadingItemBean.getUrlStr(),loadingItemBean.getUid()};
		mLiteDatabase.execSQL(sql, obj);
	}
	//获取下载项目的个数
	public int getDownLoadCounts(String uid){
		mLiteDatabase = libraryDatabase.getReadableDatabase();
		String sql = "select count(*) from download_message where uid = ?";
		Cursor c = mLiteDatabase.rawQuery(sql, new String[]{uid});
		int cout = 0;
		// count(*) always yields one row, so this reads 0 for a uid with no downloads.
		if(c.moveToFirst())
			cout = c.getInt(0);
		c.close();
		return cout;
	}
	//获取相应状态的下载项
	public ArrayList<LoadingItemBean> getLoadingInfos(int status, String uid){
		mLiteDatabase = libraryDatabase.getWritableDatabase();
		String sql = "select * from download_message where status = ? and uid = ?";
		Cursor cursor = mLiteDatabase.rawQuery(sql, new String[]{status+"",uid});
		ArrayList<LoadingItemBean> list = new ArrayList<LoadingItemBean>();

		// A new cursor sits before the first row, so moveToNext visits every row. No match gives
		// an empty list.
		while(cursor.moveToNext()){
			int loadingstatus = cursor.getInt(cursor.getColumnIndex("status"));
			String title = cursor.getString(cursor.getColumnIndex("title"));
			String show_path = cursor.getString(cursor.getColumnIndex("show_path"));
			String load_path = cursor.getString(cursor.getColumnIndex("load_path"));
			String save_path = cursor.getString(cursor.getColumnIndex("save_path"));
			String file_size = cursor.getString(cursor.getColumnIndex("file_size"));
			String loaded_size = cursor.getString(cursor.getColumnIndex("loaded_size"));
			String document_id = cursor.getString(cursor.getColumnIndex("document_id"));
			
			// The uid comes from the argument, which equals the row's uid because of the filter.
			// Long.valueOf throws NumberFormatException if a stored size is null or not a number,
			// which aborts the whole read.
			LoadingItemBean loadingItemBean = new LoadingItemBean(title,uid,document_id,Long.valueOf(loaded_size)
					,Long.valueOf(file_size),load_path,loadingstatus,save_path,show_path);
			list.add(loadingItemBean);
		}
		cursor.close();
		mLiteDatabase.close();
		return list;
	}
	//获取两种状态的下载项
	public ArrayList<LoadingItemBean> getLoadingInfosIn(int status, int status2, String uid){
		mLiteDatabase = libraryDatabase.getWritableDatabase();
		// Rows in either status are returned. Passing the same status twice behaves like
		// getLoadingInfos.
		String sql = "select * from download_message where status in(?,?) and uid = ?";
		Cursor cursor = mLiteDatabase.rawQuery(sql, new String[]{status+"",status2+"",uid});
		ArrayList<LoadingItemBean> list = new ArrayList<LoadingItemBean>();

		while(cursor.moveToNext()){
			int loadingstatus = cursor.getInt(cursor.getColumnIndex("status"));
			String title = cursor.getString(cursor.getColumnIndex("title"));
			String show_path = cursor.getString(cursor.getColumnIndex("show_path"));
			String load_path = cursor.getString(cursor.getColumnIndex("load_path"));
			String save_path = cursor.getString(cursor.getColumnIndex("save_path"));
			String file_size = cursor.getString(cursor.getColumnIndex("file_size"));
			String loaded_size = cursor.getString(cursor.getColumnIndex("loaded_size"));
			String document_id = cursor.getString(cursor.getColumnIndex("document_id"));
			
			LoadingItemBean loadingItemBean = new LoadingItemBean(title,uid,document_id,Long.valueOf(loaded_size)
					,Long.valueOf(file_size),load_path,loadingstatus,save_path,show_path);
			list.add(loadingItemBean);
		}
		cursor.close();
		mLiteDatabase.close();
		return list;
	}
	
	public void deleteLoadingInfo(String url, String uid){
		mLiteDatabase = libraryDatabase.getWritableDatabase();
		// Removes every row with this URL and uid, and removes none when nothing matches.
		String sql = "delete from download_message where load_path = ? and uid = ?";
		Object[] obj = {url, uid};
		mLiteDatabase.execSQL(sql, obj);
		mLiteDatabase.close();
	}
	//此处先不关闭数据库，以便于插入表中或更新表中，可以调用closeDb方法
	public void closeDb(){
		// Closing the helper closes its open database. A later getWritableDatabase or
		// getReadableDatabase call opens it again.
		libraryDatabase.close();
	}
}
