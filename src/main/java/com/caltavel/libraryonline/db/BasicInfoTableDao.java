/*
 * Looks up names, ids and parent/child rows in the lookup tables of final_basic.db, mapping each
 * integer type code to a table through getTableName. The constructor opens one shared connection
 * for the instance methods, which return either a single value or a Cursor the caller must close.
 * The constructor also stores the file path in a static field; the static helpers read that field
 * and open and close their own connection on each call. A BasicInfoTableDao must therefore be
 * constructed before any static helper is used.
 */
package com.caltavel.libraryonline.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.caltavel.libraryonline.utils.StringUtil;

import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Reads the lookup tables in final_basic.db in the app's databases folder. Each table holds rows of
 * selfId, selfName and parentId, and an integer type code picks the table.
 */
public class BasicInfoTableDao {

    /**
     * Static and shared by all instances; the constructor assigns it, and name2id, id2name and
     * isExsit open the database from it.
     */
    private static String DATABASE_PATH;
    private static final String dbName = "final_basic.db";
    private static final String fbTable = "fbtime";
    private static final String jobtypeTable = "jobtype";
    private static final String jobtimeTable = "jobtime";
    private static final String csizeTable = "csize";
    private static final String ctypeTable = "ctype";
    private static final String yearTable = "yearsalary";
    private static final String zydetailTable = "zy_info";
    private static final String zwTable = "zw";
    private static final String eduTable = "edu";
    private static final String hyTable = "hy";
    private static final String rangeTable = "map";
    private static final String regionTable = "region_choosen";
    private static final String workYear = "workYear";
    private static final String zytypeTable = "zyname";
    private static final String zclevelTable = "zcname";
    private static final String marryTable = "marry";
    private static final String zzmmTable = "zzmm";
    private static final String mzTable = "mz";

    private SQLiteDatabase database;
    private InputStream in;
    private FileOutputStream fos;

    /**
     * 创建数据库对象
     */
    public BasicInfoTableDao(Context context) {
        // The path comes from the app's databases folder.
        DATABASE_PATH = context.getDatabasePath(dbName).getPath();
        database = SQLiteDatabase.openOrCreateDatabase(DATABASE_PATH, null);
    }

    /**
     * 根据名称查找对应的id
     */
    public String names2id(String name, int type) {
        String id = null;
        // A name that StringUtil.uselessStr rejects skips the query, so the method returns null.
        if (!StringUtil.uselessStr(name)) {
            String tableName = getTableName(type);
            String sql = "select selfId from " + tableName + " where selfName = ?";
            Cursor cursor = database.rawQuery(sql, new String[]{name});
            // The loop walks every matching row and keeps overwriting id, so when several rows
            // share selfName the last one read wins.
            if (cursor.moveToFirst()) {
                do {
                    id = cursor.getString(cursor.getColumnIndex("selfId"));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return id;
    }

    /**
     * Several codes share a table: 0, 4 and 10 map to region_choosen; 1 and 11 to zw; 5 and 21 to
     * edu; 12 and 13 to yearsalary; 22 to 24 to zy_info. Any code not listed returns null.
     */
    private static String getTableName(int type) {
        String tableName = null;
        switch (type) {
            case 0:
            case 4:
            case 10:
                tableName = regionTable;
                break;
            case 1:
            case 11:
                tableName = zwTable;
                break;
            case 2:
                tableName = hyTable;
                break;
            case 3:
                tableName = fbTable;
                break;
            case 5:
            case 21:
                tableName = eduTable;
                break;
            case 6:
                tableName = jobtypeTable;
                break;
            case 7:
                tableName = jobtimeTable;
                break;
            case 8:
                tableName = csizeTable;
                break;
            case 9:
                tableName = ctypeTable;
                break;
            case 12:
            case 13:
                tableName = yearTable;
                break;
            case 14:
                tableName = zytypeTable;
                break;
            case 15:
                tableName = zclevelTable;
                break;
            case 16:
                tableName = marryTable;
                break;
            case 17:
                tableName = zzmmTable;
                break;
            case 18:
                tableName = mzTable;
                break;
            case 19:
                tableName = rangeTable;
                break;
            case 20:
                tableName = workYear;
                break;
            case 22:
            case 23:
            case 24:
                tableName = zydetailTable;
                break;
        }
        return tableName;
    }

    /**
     * Builds the query for getParentCursor. Codes 0, 1, 10, 11 and 22 filter on parentId, while
     * code 2 filters on level instead. Every other code returns null.
     */
    private String getTableSql(String tableName, int type) {
        String sql = null;
        String str = "select _id , parentId , selfId, selfName from ";
        String str1 = "select _id , parentId , selfId , selfName , level from ";
        String str2 = " where parentId = ?";
        switch (type) {
            case 0:
            case 1:
            case 10:
            case 11:
            case 22:
                sql = str + tableName + str2;
                break;
            case 2:
                sql = str1 + tableName + " where level = ?";
                break;
        }
        return sql;
    }

    // 查看是否为顶级（parentId为0）
    public boolean isCommonLevel(String id, int type) {
        boolean isExsit = true;
        String tableName = getTableName(type);
        String sql = "select parentId, selfId , selfName from " + tableName + " where selfId = ? and parentId = '0'";
        Cursor cursor = database.rawQuery(sql, new String[]{id});
        if (cursor.moveToFirst()) {
            cursor.close();
        } else {
            cursor.close();
            isExsit = false;
        }
        return isExsit;
    }

    /**
     * 根据type获取parentCursor
     */
    public Cursor getParentCursor(String parentId, int type) {
        String tableName = getTableName(type);
        String sql = getTableSql(tableName, type);
        Cursor mCursor = database.rawQuery(sql, new String[]{parentId});
        return mCursor;
    }

    /**
     * 子级，自身排在最前
     */
    public Cursor getChildCursorIn(String parentId, int type) {
        // The first select takes the row whose selfId equals parentId, which is the parent listing
        // itself under its own id. The second takes every other child. Because union all keeps
        // both parts, the parent row appears once and is not repeated among the children.
        String tableName = getTableName(type);
        String sql = "select b._id , b.parentId,b.selfId,b.selfName from " + tableName + " b where b.parentId = ? and b.selfId = ? union all select a._id ,a.parentId,a.selfId,a.selfName from " + tableName + " a where a.parentId = ? and a.selfId != ?";
        return database.rawQuery(sql, new String[]{parentId, parentId, parentId, parentId});
    }

    /**
     * 子级，不包括自身
     */
    public Cursor getChildCursorNo(String parentId, int type) {
        String tableName = getTableName(type);
        // Same filter as the second half of getChildCursorIn: children of parentId, minus a row
        // whose selfId equals parentId.
        String sql = "select _id , parentId,selfId,selfName from " + tableName + " where parentId = ? and selfId != ?";
        return database.rawQuery(sql, new String[]{parentId, parentId});
    }

    /**
     * 子级
     */
    public Cursor getChildCursor(String parentId, int type) {
        String tableName = getTableName(type);
        String sql = "select _id , parentId,selfId,selfName from " + tableName + " where parentId = ?";
        return database.rawQuery(sql, new String[]{parentId});
    }


    /**
     * 行业父级
     */
    public Cursor getParentHyCursor(String level, int type) {
        // Filters on the level column, not on parentId.
        String tableName = getTableName(type);
        String sql = "select _id , parentId, selfId,selfName from " + tableName + " where level =  ?";
        Cursor mCursor = database.rawQuery(sql, new String[]{level});
        return mCursor;
    }

    /**
     * 行业子级
     */
    public Cursor getChildHyCursor(String parentId, int type) {
        String tableName = getTableName(type);
        String sql = "select _id , parentId , selfId , selfName , level from " + tableName + " where parentId = ?";
        Cursor cursor = database.rawQuery(sql, new String[]{parentId});
        return cursor;
    }


    public void closeDb() {
        database.close();
    }

    /**
     * 只取第一级子元素
     */
    public Cursor getOneLevelCursor(String parentId, int type) {
        String tableName = getTableName(type);
        String sql = "select _id, parentId,selfId,selfName from " + tableName + " where parentId = ?";
        Cursor mCursor = database.rawQuery(sql, new String[]{parentId});
        return mCursor;
    }

    /**
     * 根据selfId返回该条信息
     */
    public Cursor getInfoCursor(String selfId, int type) {
        String tableName = getTableName(type);
        // Rows with parentId '0' are left out, so a top-level id gives an empty cursor.
        String sql = "select * from " + tableName + " where selfId = ? and parentId != '0'";
        return database.rawQuery(sql, new String[]{selfId});

    }

    /**
     * 获取selfId在30到75之间的学历
     */
    public Cursor getEduCursor(String parentId, int type){
        String tableName = getTableName(type);
        // Both bounds are exclusive, so rows with selfId 30 or 75 are not returned.
        String sql = "select _id, parentId,selfId,selfName from " + tableName + " where parentId = ? and selfId > 30 and selfId < 75";
        Cursor mCursor = database.rawQuery(sql, new String[]{parentId});
        return mCursor;
    }

    // 静态方法
    public static String name2id(String name, int type) {
        String id = null;
        if (!StringUtil.uselessStr(name)) {
            SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(DATABASE_PATH, null);
            String tableName = getTableName(type);
            String sql = "select selfId from " + tableName + " where selfName = ?";
            Cursor cursor = database.rawQuery(sql, new String[]{name});
            if (cursor.moveToFirst()) {
                do {
                    id = cursor.getString(cursor.getColumnIndex("selfId"));
                } while (cursor.moveToNext());
            }
            cursor.close();
            database.close();
        }
        return id;
    }

    /**
     * Reverse of name2id. If several rows share the selfId, the selfName of the last row read is
     * returned; for a rejected id or no match it returns null.
     */
    public static String id2name(String id, int type) {
        String name = null;
        if (!StringUtil.uselessStr(id)) {
            SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(DATABASE_PATH, null);
            String tableName = getTableName(type);
            String sql = "select selfName from " + tableName + " where selfId = ?";
            Cursor cursor = database.rawQuery(sql, new String[]{id});
            if (cursor.moveToFirst()) {
                int nameIndex = cursor.getColumnIndex("selfName");
                do {
                    name = cursor.getString(nameIndex);
                } while (cursor.moveToNext());
            }
            cursor.close();
            database.close();
        }
        return name;
    }

    /**
     * Same test as isCommonLevel, but run on its own connection so it can be called without an
     * instance.
     */
    public static boolean isExsit(String id, int type) {
        boolean isExsit = true;
        SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(DATABASE_PATH, null);
        String tableName = getTableName(type);
        String sql = "select parentId, selfId , selfName from " + tableName + " where selfId = ? and parentId = '0'";
        Cursor cursor = database.rawQuery(sql, new String[]{id});
        if (cursor.moveToFirst()) {
            cursor.close();
            database.close();
        } else {
            cursor.close();
            database.close();
            isExsit = false;
        }
        return isExsit;
    }

    /**
     * Checks the type-1 table. It returns 1 when id is a top-level row there; otherwise it returns
     * 2, including when the id does not exist at all.
     */
    public static int cityLevel(String id) {
        boolean isExsit = isExsit(id, 1);
        if (!isExsit) {
            return 2;
        } else {
            return 1;
        }
    }
}
