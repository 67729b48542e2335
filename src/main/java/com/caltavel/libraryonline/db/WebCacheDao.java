/*
 * Reads a URL-to-file table named cache from webviewCache.db in the app's cache folder. The
 * constructor opens the connection once, and it stays open for later lookups.
 */
package com.caltavel.libraryonline.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class WebCacheDao {
	private static final String TBNAME = "cache";
	private SQLiteDatabase database;
	private Context context;
	private String cachedbPath;

	public WebCacheDao(Context context) {
		this.context = context;
		cachedbPath = context.getCacheDir() + "/databases/webviewCache.db";
		database = SQLiteDatabase.openOrCreateDatabase(cachedbPath, null);
	}

	// 获取这个路径对应的缓存文件路径
	public String getFilePath(String url) {
		String filepath = null;
		// Returns the filepath of the first row whose url matches exactly, or null when there is
		// none.
		Cursor cursor = database.query(TBNAME, new String[] { "filepath" },
				"url = ?", new String[] { url }, null, null, null);
		if (cursor == null) {
			return null;
		}
		if (cursor.moveToFirst()) {
			filepath = cursor.getString(cursor.getColumnIndex("filepath"));
		}
		cursor.close();
		return filepath;
	}
}
