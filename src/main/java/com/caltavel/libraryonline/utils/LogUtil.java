package com.caltavel.libraryonline.utils;

public class LogUtil {

  /**
   * Don't use this when obfuscating class names!
   */
  public static String makeLogTag(Class<?> cls) {
    // The tag depends on the class's simple name, so renaming the class changes its log tag.
    return "一览_com.job.job1001_" + cls.getSimpleName();
  }

}
