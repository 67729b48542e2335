/*
 * Recomputes whether the network is usable on each broadcast it receives and stores the answer in
 * the static flag LibraryOnlineApplication.isNetOk, so the flag reflects the last broadcast.
 */
package com.caltavel.libraryonline.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.caltavel.libraryonline.basic.LibraryOnlineApplication;
import com.caltavel.libraryonline.http.HttpClientUtil;

/**
 * 网络变化广播接收器: keeps LibraryOnlineApplication.isNetOk current while it is registered.
 */
public class ConnectionChangeReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		LibraryOnlineApplication.isNetOk = HttpClientUtil.netIsOk(context);
	}
}
