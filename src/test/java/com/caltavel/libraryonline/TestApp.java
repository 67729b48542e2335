package com.caltavel.libraryonline;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TabHost;

import com.caltavel.libraryonline.stub.LibraryServer;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.util.ReflectionHelpers;

/**
 * What the tests and the start share: the stand-in server, a phone's mounted storage, and the
 * steps a phone takes between screens that Robolectric leaves to the caller.
 */
public class TestApp {

	public static LibraryServer server() {
		try {
			return LibraryServer.start();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Runs the main looper as a phone's does, with the clock moving on: each task moves it 1 ms
	 * (so a view that reposts itself until its animation ends, like PullDownView's fling, ends),
	 * and waiting moves it with real time. Robolectric's own idle() would run such a view forever.
	 */
	public static void settle() {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		while (!looper.isIdle()) {
			looper.runOneTask();
			ShadowSystemClock.advanceBy(Duration.ofMillis(1));
		}
	}

	/** Runs the main looper, with the clock following real time, until done holds. */
	public static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 20000;
		settle();
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
			ShadowSystemClock.advanceBy(Duration.ofMillis(20));
			settle();
		}
	}

	/** Creates, shows and resumes the activity, letting its first animations run out first. */
	public static <T extends Activity> T launch(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent);
		create(controller);
		controller.start().postCreate(null).resume().postResume();
		settle();
		// What ActivityController.visible() does, without its idle().
		T activity = controller.get();
		shadowOf(Looper.getMainLooper()).runPaused(() -> {
			activity.getWindow().getAttributes().type = WindowManager.LayoutParams.TYPE_BASE_APPLICATION;
			ReflectionHelpers.setField(activity, "mDecor", activity.getWindow().getDecorView());
			ReflectionHelpers.callInstanceMethod(activity, "makeVisible");
		});
		settle();
		return activity;
	}

	/** Starts the splash as the launcher does, with the server up and the storage mounted. */
	public static WelcomeActivity startSplash() {
		server();
		mountStorage();
		return launch(WelcomeActivity.class, null);
	}

	/** The activity the app asked to start last, created and resumed as the phone would. */
	public static <T extends Activity> T next(Class<T> type) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertTrue("started " + intent, intent != null && type.getName().equals(intent.getComponent().getClassName()));
		return launch(type, intent);
	}

	/** From the launcher to the main screen: the splash's checks, then its one-second wait. */
	public static LibraryOnlineActivity startApp() {
		WelcomeActivity splash = startSplash();
		waitFor(splash::isFinishing);
		return next(LibraryOnlineActivity.class);
	}

	/** Starts the main screen's current tab, as the phone's tab host does. */
	public static Activity currentTab(LibraryOnlineActivity main) {
		ShadowTabHost tabs = shadowOf(main.getTabHost());
		TabHost.TabSpec spec = tabs.getCurrentTabSpec();
		Intent intent = ((ShadowTabHost.ShadowTabSpec) Shadow.extract(spec)).getContentAsIntent();
		try {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			return launch(type, intent);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Logs in as a user does: the Settings tab's login button, then the login form. Returns the
	 * main screen that the login opens.
	 */
	public static LibraryOnlineActivity logIn(String name, String password) {
		LibraryOnlineActivity main = startApp();
		main.findViewById(R.id.mainTabSetting).performClick();
		currentTab(main).findViewById(R.id.btn_setting_quick_login).performClick();
		LoginActivity login = next(LoginActivity.class);
		((EditText) login.findViewById(R.id.etTelLogin_input_TelNum)).setText(name);
		((EditText) login.findViewById(R.id.etTelLogin_input_TelSecret)).setText(password);
		login.findViewById(R.id.btnLogin_login_btn).performClick();
		waitFor(login::isFinishing);
		waitForPushSettings();
		return next(LibraryOnlineActivity.class);
	}

	/**
	 * Waits until the push settings that a login sends are answered and the answer has started the
	 * push service; an answer landing in a later test would start the service there.
	 */
	public static void waitForPushSettings() {
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
	}

	/**
	 * Creates the activity. A phone hands the sticky broadcasts to a receiver that onCreate
	 * registers through the main looper, after onCreate has returned; Robolectric calls the
	 * receiver inside registerReceiver. So they are held back while onCreate runs and then posted
	 * to the receivers it registered.
	 */
	private static void create(ActivityController<?> controller) {
		Map<String, Intent> sticky = ReflectionHelpers.getField(
				Shadow.extract(ShadowInstrumentation.getInstrumentation()), "stickyIntents");
		Map<String, Intent> held = new LinkedHashMap<String, Intent>(sticky);
		sticky.clear();
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		List<ShadowApplication.Wrapper> before = app.getRegisteredReceivers();
		controller.create();
		sticky.putAll(held);
		Handler main = new Handler(Looper.getMainLooper());
		for (ShadowApplication.Wrapper receiver : app.getRegisteredReceivers()) {
			for (Intent intent : held.values()) {
				if (!before.contains(receiver) && receiver.intentFilter.matchAction(intent.getAction())) {
					main.post(() -> receiver.broadcastReceiver.onReceive(receiver.context, intent));
				}
			}
		}
	}

	private static Path card;

	/**
	 * Mounts an empty card, as a phone's with no dot in its path (the reader's image cache splits
	 * paths on dots), at one path for the whole run (the reader keeps its cache folder in a static).
	 */
	public static void mountStorage() {
		try {
			if (card == null) {
				card = Files.createTempDirectory("sdcard");
			}
			try (Stream<Path> files = Files.walk(card)) {
				files.sorted(Comparator.reverseOrder()).filter(f -> !f.equals(card)).forEach(f -> f.toFile().delete());
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		ShadowEnvironment.setExternalStorageDirectory(card);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** A finger pulling the list down from its top and letting go. */
	public static void pullDown(View view) {
		long down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 100, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20, MotionEvent.ACTION_MOVE, 100, 100 + i * 30, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 240, MotionEvent.ACTION_UP, 100, 400, 0));
	}
}
