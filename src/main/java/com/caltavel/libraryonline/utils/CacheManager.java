/*
 * Caches text responses and thumbnails as files on external storage, judging freshness by each
 * file's modification time. For text, getCacheName turns op, function and param into a name
 * through StringUtil.MD5. saveCache writes the text and getCacheByName reads it back while it is
 * younger than CACHE_TIMEOUT, deleting it once stale. Thumbnails are named by StringUtil.MD5 of
 * their source path and expire after one day. The thumbnail methods are static synchronized, so
 * they share the class lock.
 */
package com.caltavel.libraryonline.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

import org.apache.http.util.EncodingUtils;

public class CacheManager {
  private static final String TAG = "cacheManager";
  /**
   * 1000*60*10 = 600000 ms, ten minutes by default. It is one static value shared by every caller
   * until setCacheTimeOut changes it.
   */
  private static int CACHE_TIMEOUT = 1000*60*10;

  /**
   * 判断SD卡是否可用
   */
  private static boolean sdCardIsOk(){
    /*SD卡是否已挂载*/
    if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
      return true;
    }
    return false;
  }

  private static File createCacheFile(String dataCache) {
    // The directory sits under the external storage root and is returned whether or not mkdirs
    // succeeded.
    File file = new File(Environment.getExternalStorageDirectory() + dataCache);
    if(!file.exists()){
      file.mkdirs();
    }
    return file;
  }
  /**
   * Cache的时间
   * 参数是毫秒
   */
  public static void setCacheTimeOut(int timeLong){
    CACHE_TIMEOUT = timeLong;
  }

  /**
   * 根据传过来的参数生成一个可用的文件名称
   * @param op 操作名称
   * @param function 功能
   * @param param 要上传的数据
   */
  public static String getCacheName(String op,String function,String param){
    StringBuilder sb = new StringBuilder();
    sb.append(op).append(function).append(param);
    // The parts are joined with no separator, so ("ab","c","") and ("a","bc","") produce the same
    // input and therefore the same name.
    String cacheName = StringUtil.MD5(sb.toString());
    Log.d("job1001", "cacheName after MD5=====>" + cacheName);
    return cacheName;
  }


  /**
   * 根据文件名读取缓存，检查时间是否过期了
   * @param fileName
   * @return 返回缓存，如果缓存过期，返回null
   */
  public static String getCacheByName(String fileName){
    //如果存储卡不可用或者文件名不可用，或者Cache已过时，返回null
    if(StringUtil.uselessStr(fileName) || !sdCardIsOk()){
      return null;
    }
    File cacheFile = createCacheFile("/moyuan/dataCache/");
    File file = new File(cacheFile.getAbsolutePath()+"/"+fileName);
    if(file.exists() && file.isFile()){
      long past = System.currentTimeMillis() - file.lastModified();
      Log.d(TAG, file.getAbsolutePath()+" expiredTime:" + past/1000/60 + "min");
      // A negative age means a modification time in the future and is also treated as stale. With
      // the default timeout, a file 11 minutes old (660000 ms) is deleted and null is returned.
      if(past < 0 || past > CACHE_TIMEOUT){
        file.delete();
        return null;
      }
      return getCache(file);
    }
    return null;
  }

  /**
   * 根据文件名删除缓存
   * @param fileName
   * @return 是否删除成功
   */
  public static boolean delCacheByName(String fileName){
    //如果存储卡不可用或者文件名不可用，返回false
    if(StringUtil.uselessStr(fileName) || !sdCardIsOk()){
      return false;
    }
    File cacheFile = createCacheFile("/moyuan/dataCache/");
    File file = new File(cacheFile, fileName);
    if(file.exists() && file.isFile()){
      return file.delete();
    }
    return false;
  }

  /**
   * Does not check sdCardIsOk. An unopenable file makes PrintWriter throw FileNotFoundException,
   * which is caught here as an IOException and gives false. Rewriting a name restarts its expiry
   * clock.
   */
  public static boolean saveCache(String msg,String fileName){
    PrintWriter pw = null;
    try {
      File file = createCacheFile("/moyuan/dataCache/");
      file = new File(file.getAbsolutePath()+"/"+fileName);
      pw = new PrintWriter(file);
      pw.write(msg);
      pw.flush();
      return true;
    } catch (IOException e) {
      e.printStackTrace();
    }finally{
      if(pw != null){
        pw.close();
      }
    }
    return false;
  }

  private static String getCache(File file) {
    FileInputStream fis = null;
    String text = null;
    try {
      fis = new FileInputStream(file);
      // available() is taken as the file length, and one read is expected to fill the buffer
      // before UTF-8 decoding.
      int lenght = fis.available();
      byte[] buffer = new byte[lenght];
      fis.read(buffer);
      fis.close();
      text = EncodingUtils.getString(buffer, "UTF-8");
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }finally{
      if(fis != null){
        try {
          fis.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
    return text;
  }



  /**
   * 当图像在SD卡上存储之前
   * 检查以路径的MD5值为文件名的图像文件是否已经存在
   * @param filePath 图像路径，其MD5值作为缓存文件名
   * @param bmp 要保存到SD卡上的图像
   */
  public synchronized static void saveThumbnailToFile(String filePath, Bitmap bmp){
    if(sdCardIsOk()){
      File file = createCacheFile("/moyuan/imagesCache/");

      String filename = StringUtil.MD5(filePath);
      file = new File(file.getAbsolutePath()+"/"+filename);
      if(file.exists() && file.isFile()){
        long past = System.currentTimeMillis() - file.lastModified();
        // 1000*3600*24 = 86400000 ms, which still fits in an int.
        if(past < 0 || past > (1000*3600*24)){//小于0或超过一天视为过期
          file.delete();
          // After this rewrite the file exists, so the check below skips it. A file that is still
          // fresh is left as is, so a newer bitmap is not stored until the old one expires.
          saveThumbnailToFile(file, bmp);
        }
      }
      if(!file.exists()){
        saveThumbnailToFile(file, bmp);
      }
    }
  }

  /**
   * Returns null when storage is not mounted, when no file exists, when the file is expired (it is
   * deleted then), or when decoding fails.
   */
  public synchronized static Bitmap getThumbnailFile(String filePath){
    Bitmap bmp = null;
    if(sdCardIsOk()){
      File file = createCacheFile("/moyuan/imagesCache/");

      String filename = StringUtil.MD5(filePath);
      file = new File(file.getAbsolutePath()+"/"+filename);
      if(file.exists() && file.isFile()){
        long past = System.currentTimeMillis() - file.lastModified();
        if(past < 0 || past > (1000*3600*24)){
          file.delete();
          return bmp;
        }
        bmp = BitmapFactory.decodeFile(file.getAbsolutePath());
      }
    }
    return bmp;
  }

  /**
   * 把给定的图像存储在指定的文件中
   * @param file  图像存储文件
   */
  public synchronized static void saveThumbnailToFile(File file,Bitmap bitmap){
    try {
      BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
      bos.flush();
      bos.close();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

}
