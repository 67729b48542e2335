package com.caltavel.libraryonline.client;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;

/**
 * The push client service, started while push is on.
 */
public class NotificationService extends Service {

	public static Intent getIntent() {
		return new Intent().setComponent(new ComponentName("com.caltavel.libraryonline",
				NotificationService.class.getName()));
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
