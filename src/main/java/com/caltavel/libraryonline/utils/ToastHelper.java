/*
 * Shows a toast from either a string resource id or literal text, with short or long duration;
 * each call creates a new Toast on the given context and shows it immediately.
 */
package com.caltavel.libraryonline.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastHelper {
	
	public static void showMsgShort(Context context,int strRes){
		Toast.makeText(context, strRes, Toast.LENGTH_SHORT).show();
	}
	
	public static void showMsgLong(Context context,int strRes){
		Toast.makeText(context, strRes, Toast.LENGTH_LONG).show();
	}
	
	public static void showMsgShort(Context context,String strRes){
		Toast.makeText(context, strRes, Toast.LENGTH_SHORT).show();
	}
	
	public static void showMsgLong(Context context,String strRes){
		Toast.makeText(context, strRes, Toast.LENGTH_LONG).show();
	}
}
