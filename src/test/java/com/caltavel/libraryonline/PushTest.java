/*
 * Drives the push flow under Robolectric: the push settings screen turns push on or off, the test
 * runs the notification service the app asked to start, and the push server from TestApp.server()
 * sends messages and reports which device names are online. Each test waits on that server for the
 * name the service stores under XMPP_USERNAME in client_preferences, so service start and teardown
 * are checked from the server's side. One test follows a message to a shown notification and its
 * tap; the other checks that the name survives a restart and that logging in records it as the
 * device token for the stored DEVICE_ID.
 */
package com.caltavel.libraryonline;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.caltavel.libraryonline.client.NotificationService;
import com.caltavel.libraryonline.setting.SettingPushActivity;
import com.caltavel.libraryonline.stub.PushServer;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	private static SharedPreferences prefs() {
		// Mode 0 is the private mode; this is the file the service writes XMPP_USERNAME and
		// DEVICE_ID into, as the tests read them.
		return app().getSharedPreferences("client_preferences", 0);
	}

	/** The push settings screen from the Settings tab, with push turned on or off, committed. */
	private static void setPush(LibraryOnlineActivity main, boolean on) {
		main.findViewById(R.id.mainTabSetting).performClick();
		TestApp.currentTab(main).findViewById(R.id.tv_setting_send_setting).performClick();
		SettingPushActivity push = TestApp.next(SettingPushActivity.class);
		// push_open_layout toggles push, so it is clicked only to turn push off; the screen must
		// open with push on.
		if (!on) {
			push.findViewById(R.id.push_open_layout).performClick();
		}
		push.findViewById(R.id.setting_commit).performClick();
		// Waiting for the finish makes the commit's start or stop request visible to the shadow
		// before callers look for it.
		TestApp.waitFor(push::isFinishing);
	}

	/** Runs the service the app asked to start, as the phone does, until its device is logged in. */
	private static ServiceController<NotificationService> startedService() throws Exception {
		// Robolectric records startService calls without running them; this takes the next
		// recorded request, which must be for NotificationService.
		Intent intent = shadowOf(app()).getNextStartedService();
		assertEquals(NotificationService.getIntent().getComponent(), intent.getComponent());
		// Replays the lifecycle the system would run: onCreate, then onStartCommand with flags 0
		// and start id 1.
		ServiceController<NotificationService> service = Robolectric.buildService(NotificationService.class, intent)
				.create().startCommand(0, 1);
		PushServer push = TestApp.server().push;
		// The "" default keeps this false until the service has stored a name, so the returned
		// service is already logged in.
		TestApp.waitFor(() -> online(push, prefs().getString("XMPP_USERNAME", "")));
		return service;
	}

	/**
	 * An empty name counts as offline without asking the server; a checked exception from the
	 * server is rethrown unchecked so this can sit inside a lambda.
	 */
	private static boolean online(PushServer push, String device) {
		try {
			return !device.isEmpty() && push.online(device);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	@Test
	public void pushedNotificationShowsWhilePushIsOn() throws Exception {
		LibraryOnlineActivity main = TestApp.startApp();
		setPush(main, true);
		ServiceController<NotificationService> service = startedService();
		String device = prefs().getString("XMPP_USERNAME", "");
		PushServer push = TestApp.server().push;

		push.send(device, "新文档上线", "《劳动合同范本》已可阅读", "");
		NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		// Waits for any notification to appear, then requires exactly one.
		TestApp.waitFor(() -> !shadowOf(manager).getAllNotifications().isEmpty());
		List<Notification> shown = shadowOf(manager).getAllNotifications();
		assertEquals(1, shown.size());
		assertEquals("新文档上线", shadowOf(shown.get(0)).getContentTitle());
		assertEquals("《劳动合同范本》已可阅读", shadowOf(shown.get(0)).getContentText());
		// Fires the notification's PendingIntent; after settling, the next started activity must
		// be WelcomeActivity.
		shown.get(0).contentIntent.send();
		TestApp.settle();
		assertEquals(WelcomeActivity.class.getName(),
				shadowOf(app()).getNextStartedActivity().getComponent().getClassName());

		// Turning push off must request a stop of the running service's class; destroying the
		// controller then plays that stop, and the device has to drop offline.
		setPush(main, false);
		assertEquals(service.get().getClass().getName(),
				shadowOf(app()).getNextStoppedService().getComponent().getClassName());
		service.destroy();
		TestApp.waitFor(() -> !online(push, device));
	}

	@Test
	public void registrationIsKeptAcrossStartsAndLoginSendsIt() throws Exception {
		app().startService(NotificationService.getIntent());
		startedService().destroy();
		String device = prefs().getString("XMPP_USERNAME", "");
		// Waits for logout first so the next startedService() sees a new login, not the old
		// session.
		TestApp.waitFor(() -> !online(TestApp.server().push, device));

		TestApp.logIn("zhangsan", "123456");
		startedService().destroy();
		// After the restart following login the stored name is unchanged, and the server's
		// subscribeConfig entry for DEVICE_ID holds it as deviceToken.
		assertEquals(device, prefs().getString("XMPP_USERNAME", ""));
		String id = prefs().getString("DEVICE_ID", "");
		assertEquals(device, TestApp.server().data.getJSONObject("subscribeConfig").getJSONObject(id)
				.getString("deviceToken"));
	}
}
