/*
 * Sets LibraryOnlineApplication.isSdcardOk from each broadcast it receives: true only for
 * ACTION_MEDIA_MOUNTED, false for any other action, such as an unmount or an eject.
 */
package com.caltavel.libraryonline.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.caltavel.libraryonline.basic.LibraryOnlineApplication;

/**
 * sd卡广播接收器: keeps LibraryOnlineApplication.isSdcardOk current while it is registered.
 */
public class SdCardReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		LibraryOnlineApplication.isSdcardOk = Intent.ACTION_MEDIA_MOUNTED.equals(intent.getAction());
	}
}
