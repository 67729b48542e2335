/*
 * One receiver handles two actions: a click broadcast opens its target and returns, and any other
 * broadcast is treated as a new notification and posted.
 */
package com.caltavel.libraryonline.client;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.caltavel.libraryonline.R;
import com.caltavel.libraryonline.basic.Constant;

/**
 * Shows each pushed notification (ACTION_SHOW_NOTIFICATION from XmppManager) in the status bar;
 * tapping it sends ACTION_NOTIFICATION_CLICKED, which opens the notification's URI, or the app
 * when it has none.
 */
public class NotificationReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String uri = intent.getStringExtra(Constant.NOTIFICATION_URI);
		// The click intent is a copy of the show intent with only its action changed, so its
		// extras, including the URI, are still present here.
		if (Constant.ACTION_NOTIFICATION_CLICKED.equals(intent.getAction())) {
			Intent open = uri == null || uri.isEmpty()
					? context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
					: new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
			// NEW_TASK is needed because the activity is started from a receiver's context, which
			// has no task of its own.
			context.startActivity(open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			return;
		}
		// The same id string always hashes to the same int, so a repeated id replaces the earlier
		// notification and, through FLAG_UPDATE_CURRENT, its pending intent, instead of adding
		// another.
		int id = intent.getStringExtra(Constant.NOTIFICATION_ID).hashCode();
		Intent clicked = new Intent(intent).setAction(Constant.ACTION_NOTIFICATION_CLICKED);
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(intent.getStringExtra(Constant.NOTIFICATION_TITLE))
				.setContentText(intent.getStringExtra(Constant.NOTIFICATION_MESSAGE))
				.setAutoCancel(true)
				.setContentIntent(PendingIntent.getBroadcast(context, id, clicked, PendingIntent.FLAG_UPDATE_CURRENT))
				.build();
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, notification);
	}
}
