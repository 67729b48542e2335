package com.caltavel.libraryonline.utils;

import android.text.TextUtils;

import java.util.HashMap;

public class ExceptionHelper {

  /**
   * Five result codes, 0 to 4. Nothing in this class reads them.
   */
  public static final int NetError = 0x000;
  public static final int AccessError = 0x001;
  public static final int NoneDataError = 0x002;
  public static final int FailedError = 0x003;
  public static final int Success = 0x004;



  /**
   * 字符型转换为数字类型
   * @param intStr
   * @param defaultValue
   * @return
   */
  public static int formatNum(String intStr,int defaultValue)
  {
    // Every parser here returns defaultValue for null or empty input, or when parsing throws, so
    // callers never see an exception.
    if(!TextUtils.isEmpty(intStr))
    {
      // test starts at the default, so the catch assigns the default back. "12" gives 12, while
      // "12a" and " 12" give the default, since parseInt does not trim.
      int test = defaultValue;
      try
      {
        test = Integer.parseInt(intStr);
        defaultValue = test;
      }catch(Exception ne){  defaultValue = test;}
    }
    return defaultValue;
  }

  /**
   * 字符型转换为数字类型
   * @param intStr
   * @param defaultValue
   * @return
   */
  public static long formatLong(String intStr,long defaultValue)
  {
    if(!TextUtils.isEmpty(intStr))
    {
      long test = defaultValue;
      try
      {
        test = Long.parseLong(intStr);
        defaultValue = test;
      }catch(Exception ne){  defaultValue = test;}
    }
    return defaultValue;
  }
  /**
   * 字符型转换为浮点型
   * @param intStr
   * @param defaultValue
   * @return
   */
  public static float formatfloatNum(String intStr,float defaultValue)
  {
    if(!TextUtils.isEmpty(intStr))
    {
      float test = defaultValue;
      try
      {
        // Float.parseFloat trims surrounding whitespace, so " 1.5" gives 1.5f, unlike the integer
        // parsers.
        test = Float.parseFloat(intStr);
        defaultValue = test;
      }catch(Exception ne){  defaultValue = test;}
    }
    return defaultValue;
  }

  /**
   * 字符型转换为浮点型
   * @param intStr
   * @param defaultValue
   * @return
   */
  public static double formatFloatNum(String intStr,double defaultValue)
  {
    if(!TextUtils.isEmpty(intStr))
    {
      double test = defaultValue;
      try
      {
        test = Double.parseDouble(intStr);
        defaultValue = test;
      }catch(Exception ne){  defaultValue = test;}
    }
    return defaultValue;
  }

  /**
   * 截取字段
   * @param intStr
   * @param beginIndex
   * @param endIndex
   * @return
   */
  public static String subString(String intStr,int beginIndex,int endIndex)
  {
    if(!TextUtils.isEmpty(intStr))
    {
      try
      {
        // Out-of-range indices throw, and the original string is returned: ("abc",1,2) gives "b",
        // while ("abc",1,5) gives "abc".
        intStr = intStr.substring(beginIndex, endIndex);
      }catch(Exception nte){}
    }
    return intStr;
  }



  /**
   * 把map中指定key的字符型值转换为数字类型
   * @param data
   * @param key
   * @param defaultValue
   * @return
   */
  public static int formatNum(HashMap<String,String> data,String key,int defaultValue)
  {
    if(data != null)
    {
      int test = defaultValue;
      try
      {
        // A missing key yields null, which parseInt rejects, so the default is returned.
        test = Integer.parseInt(data.get(key));
        defaultValue = test;
      }catch(Exception ne){  defaultValue = test;}
    }
    return defaultValue;
  }
}
