/*
 * Opens libraryonline.db at schema version 7 through SQLiteOpenHelper. On first creation it builds
 * five tables: userlogo, bookmark, weibo, download_message and download_info. onUpgrade handles
 * only upgrades from versions 1 to 6 into version 7, by dropping and recreating all five tables.
 * Any stored rows are lost on such an upgrade.
 */
package com.caltavel.libraryonline.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LibraryOnlineDatabase extends SQLiteOpenHelper {

	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade, which currently acts only when
	 * newVersion is 7.
	 */
	public static final int VERSION = 7;
	public static final String DB_NAME = "libraryonline.db";
	private static final String DB_TABLE = "searlog";

	public LibraryOnlineDatabase(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// 创建用户logo表
		createUserLogoTable(db);
		// 创建书签表
		createBookmarkTable(db);
		// 创建微博数据
		createWeiboTable(db);
		// 创建下载的消息表
		createDownLoadMessageTabel(db);
		/**
		 * 创建下载表
		 */
		createDownloadTabel(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		System.out.println("数据库的版本oldVersion===>" + oldVersion
				+ ",newVersion====>" + newVersion);
		if (oldVersion == 1 || oldVersion == 2 || oldVersion == 3
				|| oldVersion == 4 || oldVersion == 5 || oldVersion == 6) {
			if (newVersion == 7) {
				// Unlike the other drops, this one has no "if exists", so it assumes the weibo
				// table is present in every older version.
				String sql = "drop table weibo";
				db.execSQL(sql);
				createWeiboTable(db);
				String sql1 = "DROP TABLE IF EXISTS userlogo";
				db.execSQL(sql1);
				createUserLogoTable(db);
				String drop2 = "drop table if exists bookmark";
				db.execSQL(drop2);
				createBookmarkTable(db);
				String drop3 = "drop table if exists download_info";
				db.execSQL(drop3);
				createDownloadTabel(db);
				String drop4 = "drop table if exists download_message";
				db.execSQL(drop4);
				createDownLoadMessageTabel(db);

			}
		}
	}

	/**
	 * 存储第三方登录信息
	 * 
	 * @param db
	 */
	private void createWeiboTable(SQLiteDatabase db) {
		String sql = "create table weibo (_id integer primary key,"
				+ "isLogin integer,token text,expires_in text,"
				+ "open_id text,open_key text)";
		db.execSQL(sql);
	}

	/**
	 * 存储下载信息表
	 * 
	 * @param db
	 */
	private void createDownloadTabel(SQLiteDatabase db) {
		String downloadSql = "create table download_info("
				+ "_id integer PRIMARY KEY AUTOINCREMENT, thread_id integer, uid text,"
				+ "start_pos integer, end_pos integer, compelete_size integer,"
				+ "url text)";
		db.execSQL(downloadSql);
	}

	/**
	 * 创建下载的消息表
	 * 
	 * @param db
	 */
	private void createDownLoadMessageTabel(SQLiteDatabase db) {
		String downMessageSql = "create table download_message ("
				+ "_id integer primary key autoincrement,"
				+ "uid text,document_id text,status integer,title text,"
				+ "show_path text,load_path text,save_path text,"
				+ "file_size text,loaded_size text)";
		db.execSQL(downMessageSql);
	}

	/**
	 * 创建书签表
	 * 
	 * @param db
	 */
	private void createBookmarkTable(SQLiteDatabase db) {
		// Errors here, such as the table already existing, are printed and swallowed. In contrast,
		// errors from the weibo and download table creators propagate.
		try {
			String sql1 = "create table bookmark (_id integer primary key autoincrement,bookTitle text,mark text,date text,path text,size text,baseUrl text,fid text,pages Integer)";
			db.execSQL(sql1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 创建用户Logo表
	 * 
	 * @param db
	 */
	private void createUserLogoTable(SQLiteDatabase db) {
		try {
			// Any exception is ignored without being logged.
			String sql = "create table userlogo (_id integer PRIMARY KEY AUTOINCREMENT, userId TEXT , logoUrl TEXT)";
			db.execSQL(sql);
		} catch (Exception e) {
		}
	}
}
