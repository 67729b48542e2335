/*
 * Copies the bundled raw resource R.raw.data to final_basic.db in the app's databases folder.
 * checkDataBase reports whether that file opens as a read-only SQLite database. copyDatabaseFile
 * first calls createFile to make the folder and an empty target file, and writes the resource only
 * if createFile reports success. The constructor must run first, because it sets the static path
 * and context that the other methods use.
 */
package com.caltavel.libraryonline.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.caltavel.libraryonline.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CopyDatabaseFile {
    private static String DATABASE_PATH;
    private static final String dbName = "final_basic.db";
    private InputStream in;
    private FileOutputStream fos;
    private static Context context;

    public CopyDatabaseFile(Context mContext) {
        context = mContext;
        DATABASE_PATH = mContext.getDatabasePath(dbName).getPath();
    }

    /**
     * Returns true only when this call made the folder or created the file. If both already exist
     * it returns false, so copyDatabaseFile leaves an existing database file untouched.
     */
    public boolean createFile(String path) {
        boolean isExit = false;
        File file = new File(DATABASE_PATH).getParentFile();
        if (!file.exists() || (file.exists() && file.isFile())) {
            isExit = file.mkdirs();
        }
        if (isExit
                || (file.exists() && file.isDirectory())) {
            File tmpFile = new File(path);
            if (!tmpFile.exists()) {
                try {
                    isExit = tmpFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return isExit;
    }

    // 检测该文件是否存在
    public boolean checkDataBase() {
        SQLiteDatabase checkDB = null;
        try {
            // Any SQLiteException, such as a missing or unreadable file, leaves checkDB null, and
            // the method returns false.
            checkDB = SQLiteDatabase.openDatabase(DATABASE_PATH, null,
                    SQLiteDatabase.OPEN_READONLY);
        } catch (SQLiteException e) {
        }
        if (checkDB != null) {
            checkDB.close();
        }
        return checkDB != null ? true : false;
    }

    public void copyDatabaseFile() {
        // 开始复制db文件
        boolean isExits = createFile(DATABASE_PATH);
        if (isExits) {
            in = context.getResources().openRawResource(R.raw.data);
            try {
                fos = new FileOutputStream(DATABASE_PATH);
                // Copies in 1024-byte chunks until read returns -1.
                byte[] buffer = new byte[1024];
                int count = 0;
                while ((count = in.read(buffer)) != -1) {
                    fos.write(buffer, 0, count);
                }
                fos.flush();
                fos.close();
                in.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // 复制失败时删掉不完整的文件，下次启动重新复制
                new File(DATABASE_PATH).delete();
            } catch (IOException e) {
                e.printStackTrace();
                new File(DATABASE_PATH).delete();
            }
        }
    }
}
