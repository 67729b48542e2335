package com.caltavel.libraryonline.client;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;

import com.caltavel.libraryonline.basic.LibraryOnlineApplication;

/**
 * The push client service, started while push is on: its XmppManager (kept in
 * LibraryOnlineApplication.xmppManager) stays connected to the push server until the service stops.
 */
public class NotificationService extends Service {

	public static Intent getIntent() {
		return new Intent().setComponent(new ComponentName("com.caltavel.libraryonline",
				NotificationService.class.getName()));
	}

	@Override
	public void onCreate() {
		super.onCreate();
		XmppManager xmppManager = new XmppManager(this);
		((LibraryOnlineApplication) getApplication()).xmppManager = xmppManager;
		xmppManager.connect();
	}

	@Override
	public void onDestroy() {
		LibraryOnlineApplication application = (LibraryOnlineApplication) getApplication();
		application.xmppManager.disconnect();
		application.xmppManager = null;
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
