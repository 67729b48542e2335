/*
 * Wraps a Context for two jobs: showing short or long toasts, and reading or writing values in one
 * private SharedPreferences file named by dbName. Each preference method reopens that file by
 * name, and writes go through commit, which writes synchronously on the calling thread.
 */
package com.caltavel.libraryonline.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

/**
 * 自定义工具类 提供一些常用方法
 *
 */
public class LibraryHelper {

  private Context context;
  /**
   * Every method opens this same name, so all keys share one file, and removeAll clears keys
   * written by any user of it.
   */
  private final String dbName = "SETTING_Infos";

  public LibraryHelper(Context context)
  {
    this.context = context;
  }
  /**
   * The int overloads treat the argument as a string resource id; the String overloads show the
   * text as given.
   */
  public void showErrorMsg(int strRes){
    Toast.makeText(context, strRes, Toast.LENGTH_SHORT).show();
  }

  public void showErrorMsg(String strRes){
    Toast.makeText(context, strRes, Toast.LENGTH_SHORT).show();
  }

  public void showErrorMsgLong(int strRes){
    Toast.makeText(context, strRes, Toast.LENGTH_LONG).show();
  }

  public void showErrorMsgLong(String strRes){
    Toast.makeText(context, strRes, Toast.LENGTH_LONG).show();
  }

  /**
   * 向SharedPreferences中存储string的数据
   * @param key
   * @param value
   */
  public void putString(String key, String value)
  {
    SharedPreferences preferences = context.getSharedPreferences(dbName,Context.MODE_PRIVATE);
    SharedPreferences.Editor edit = preferences.edit();
    // The boolean that commit returns is ignored, so a failed write goes unnoticed.
    edit.putString(key, value).commit();
  }
  /**
   * 从SharedPreferences中读取string的数据
   * @param key
   * @param value 默认值
   * @return
   */
  public String getString(String key, String value)
  {
    SharedPreferences preferences = context.getSharedPreferences(dbName,Context.MODE_PRIVATE);
    // The second argument is what comes back when the key is absent.
    return preferences.getString(key, value);
  }
  /**
   * 向SharedPreferences中存储boolean的数据
   * @param key
   * @param value
   */
  public void putBoolean(String key, boolean value)
  {
    SharedPreferences preferences = context.getSharedPreferences(dbName,Context.MODE_PRIVATE);
    SharedPreferences.Editor edit = preferences.edit();
    edit.putBoolean(key, value).commit();
  }
  /**
   * 从SharedPreferences中读取boolean的数据
   * @param key
   * @param value 默认值
   * @return
   */
  public boolean getBoolean(String key, boolean value)
  {
    SharedPreferences preferences = context.getSharedPreferences(dbName,Context.MODE_PRIVATE);
    return preferences.getBoolean(key, value);
  }

  /**
   * 删除SharedPreferences中指定的key
   * @param key
   */
  public void removeKey(String key)
  {
    SharedPreferences preferences = context.getSharedPreferences(dbName,Context.MODE_PRIVATE);
    SharedPreferences.Editor edit = preferences.edit();
    edit.remove(key).commit();
  }

  /**
   * 清空SharedPreferences中的全部数据
   */
  public void removeAll()
  {
    SharedPreferences preferences = context.getSharedPreferences(dbName,Context.MODE_PRIVATE);
    // clear then commit removes every key in the file at once.
    preferences.edit().clear().commit();
  }
}
