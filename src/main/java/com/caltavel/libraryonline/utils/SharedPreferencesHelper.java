package com.caltavel.libraryonline.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static access to the private preferences file client_preferences, opened on each call.
 * PullConfigTask reads the same file directly, so the name must not change.
 */
public class SharedPreferencesHelper {

  private static final String dbName = StringUtil.SHARED_PREFERENCE_NAME;

  private static SharedPreferences get(Context context) {
    return context.getSharedPreferences(dbName, Context.MODE_PRIVATE);
  }

  public static void putString(Context context, String key, String value) {
    get(context).edit().putString(key, value).commit();
  }

  public static String getString(Context context, String key, String value) {
    return get(context).getString(key, value);
  }

  public static void putBoolean(Context context, String key, boolean value) {
    get(context).edit().putBoolean(key, value).commit();
  }

  public static boolean getBoolean(Context context, String key, boolean value) {
    return get(context).getBoolean(key, value);
  }

  public static void putInt(Context context, String key, int value) {
    get(context).edit().putInt(key, value).commit();
  }

  public static int getInt(Context context, String key, int value) {
    return get(context).getInt(key, value);
  }
}
