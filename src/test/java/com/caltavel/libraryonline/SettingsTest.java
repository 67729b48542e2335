/*
 * Walks the Settings tab and the screens it opens under Robolectric: login state, push
 * subscription, feedback, the about screen with its update check, recommended apps, the user
 * agreement, cache clearing and the quit dialog. Screens are reached by clicks from the launcher
 * or launched directly with external storage mounted, and results are read from shadow records of
 * started and stopped services and activities, toasts and dialogs, and from the data
 * TestApp.server() holds. The client_preferences file is written directly to set login, user id
 * and device id. One test raises the served version, so the @After hook resets it to 1.0 after
 * every test.
 */
package com.caltavel.libraryonline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.caltavel.libraryonline.basic.LibraryOnlineApplication;
import com.caltavel.libraryonline.client.NotificationService;
import com.caltavel.libraryonline.dialog.AnimationDialog;
import com.caltavel.libraryonline.recommend.ContainerExample;
import com.caltavel.libraryonline.setting.AboutElanActivity;
import com.caltavel.libraryonline.setting.RecommendActivity;
import com.caltavel.libraryonline.setting.SettingPushActivity;
import com.caltavel.libraryonline.setting.ShowRecommendActivity;
import com.caltavel.libraryonline.setting.UserFeedBackActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@After
	public void sameVersion() throws Exception {
		// Runs after every test, whether or not that test changed the version.
		TestApp.server().data.getJSONObject("version").put("version", "1.0");
	}

	/** From the launcher to the Settings tab, as a user gets there. */
	private SettingActivity settings() {
		// Reaches the tab as a user does; currentTab gives the activity hosted in the selected
		// tab.
		LibraryOnlineActivity main = TestApp.startApp();
		main.findViewById(R.id.mainTabSetting).performClick();
		return (SettingActivity) TestApp.currentTab(main);
	}

	private static <T extends Activity> T open(Class<T> type) {
		// Called only for its side effect; the returned server is dropped.
		TestApp.server();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		return TestApp.launch(type, new Intent(app(), type));
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void loginButtonFollowsTheLoginState() throws Exception {
		SettingActivity settings = settings();
		// Logged out, the button reads as a login button and opens LoginActivity.
		assertEquals(app().getString(R.string.login_btn_title), text(settings, R.id.btn_setting_quick_login));
		settings.findViewById(R.id.btn_setting_quick_login).performClick();
		assertEquals(LoginActivity.class.getName(),
				shadowOf(app()).getNextStartedActivity().getComponent().getClassName());

		// The login broadcast alone, with its action spelled as the app expects, flips the open
		// screen's button to the quit label once settled.
		app().sendBroadcast(new Intent("com.caltavel.libraryonline.login_sucessed"));
		TestApp.settle();
		assertEquals(app().getString(R.string.setting_quit_login), text(settings, R.id.btn_setting_quick_login));

		// A new SettingActivity reads the same state from the isLogined preference.
		app().getSharedPreferences("client_preferences", 0).edit().putBoolean("isLogined", true).commit();
		assertEquals(app().getString(R.string.setting_quit_login),
				text(open(SettingActivity.class), R.id.btn_setting_quick_login));
	}

	@Test
	public void pushSettingsAreSavedAndStartThePushService() throws Exception {
		SettingActivity settings = settings();
		// The useId written here must reach the saved subscription as userId.
		app().getSharedPreferences("client_preferences", 0).edit().putString("useId", "1001").commit();
		settings.findViewById(R.id.tv_setting_send_setting).performClick();
		SettingPushActivity push = TestApp.next(SettingPushActivity.class);
		View times = push.findViewById(R.id.push_time_spinner_layout);
		// The start time spinners stay hidden until push_time is clicked.
		assertEquals(View.GONE, times.getVisibility());
		push.findViewById(R.id.push_time).performClick();
		assertEquals(View.VISIBLE, times.getVisibility());
		((Spinner) push.findViewById(R.id.push_start_time_spinner)).setSelection(8);
		push.findViewById(R.id.push_frequency).performClick();
		((Spinner) push.findViewById(R.id.push_frequency_spinner)).setSelection(2);
		TestApp.settle();
		push.findViewById(R.id.setting_commit).performClick();
		TestApp.waitFor(push::isFinishing);

		assertEquals(app().getString(R.string.setting_push_success), ShadowToast.getTextOfLatestToast());
		assertEquals(NotificationService.getIntent().getComponent(),
				shadowOf(app()).getNextStartedService().getComponent());
		String device = app().getSharedPreferences("client_preferences", 0).getString("DEVICE_ID", "");
		JSONObject saved = TestApp.server().data.getJSONObject("subscribeConfig").getJSONObject(device);
		assertEquals("1", saved.getString("bOn"));
		assertEquals(8, saved.getInt("startHour"));
		assertEquals(21, saved.getInt("endHour"));
		assertEquals(12, saved.getInt("betweenHour"));
		assertEquals("1001", saved.getString("userId"));
	}

	@Test
	public void pushOffStopsTheServiceAndAFailedSaveKeepsTheScreen() throws Exception {
		// Opened with no DEVICE_ID stored: committing shows the failure toast, the screen stays
		// open and no service start is requested.
		SettingPushActivity push = open(SettingPushActivity.class);
		push.findViewById(R.id.setting_commit).performClick();
		TestApp.waitFor(() -> ShadowToast.shownToastCount() > 0);
		assertEquals(app().getString(R.string.setting_push_failed), ShadowToast.getTextOfLatestToast());
		assertFalse(push.isFinishing());
		assertNull(shadowOf(app()).getNextStartedService());

		// With DEVICE_ID set, turning push off and committing finishes the screen, requests a stop
		// of NotificationService and stores bOn "0" under that id.
		app().getSharedPreferences("client_preferences", 0).edit().putString("DEVICE_ID", "device-off").commit();
		push = open(SettingPushActivity.class);
		push.findViewById(R.id.push_open_layout).performClick();
		push.findViewById(R.id.setting_commit).performClick();
		TestApp.waitFor(push::isFinishing);
		assertEquals(NotificationService.getIntent().getComponent(),
				shadowOf(app()).getNextStoppedService().getComponent());
		assertEquals("0", TestApp.server().data.getJSONObject("subscribeConfig")
				.getJSONObject("device-off").getString("bOn"));
	}

	@Test
	public void feedbackIsSent() throws Exception {
		SettingActivity settings = settings();
		settings.findViewById(R.id.tv_setting_feedback).performClick();
		UserFeedBackActivity feedback = TestApp.next(UserFeedBackActivity.class);
		// The counter starts at 140; eight characters of content bring it to 132 (140 − 8).
		assertEquals("140", counter(feedback));
		((EditText) feedback.findViewById(R.id.et_user_feedback_content)).setText("希望增加夜间模式");
		assertEquals("132", counter(feedback));
		((EditText) feedback.findViewById(R.id.et_user_feedback_emai_address)).setText("reader@example.com");
		// The count taken before the click lets the wait detect a new toast instead of an earlier
		// one.
		int toasts = ShadowToast.shownToastCount();
		feedback.findViewById(R.id.tv_user_feedback_save).performClick();
		TestApp.waitFor(() -> ShadowToast.shownToastCount() > toasts);

		assertEquals(app().getString(R.string.suggest_successful), ShadowToast.getTextOfLatestToast());
		JSONArray stored = TestApp.server().data.getJSONArray("feedback");
		JSONObject last = stored.getJSONObject(stored.length() - 1);
		assertEquals("希望增加夜间模式", last.getString("content"));
		assertEquals("reader@example.com", last.getString("email"));
		// A successful send also clears the content field.
		assertEquals("", text(feedback, R.id.et_user_feedback_content));
	}

	/**
	 * The counter is the first child of the send view.
	 */
	private static String counter(Activity activity) {
		return ((TextView) ((ViewGroup) activity.findViewById(R.id.user_feedback_send_view))
				.getChildAt(0)).getText().toString();
	}

	@Test
	public void emptyFeedbackAndBadContactAreRefused() throws Exception {
		UserFeedBackActivity feedback = open(UserFeedBackActivity.class);
		feedback.findViewById(R.id.tv_user_feedback_save).performClick();
		// Empty content is refused with suggest_error.
		assertEquals(app().getString(R.string.suggest_error), ShadowToast.getTextOfLatestToast());

		((EditText) feedback.findViewById(R.id.et_user_feedback_content)).setText("内容");
		((EditText) feedback.findViewById(R.id.et_user_feedback_emai_address)).setText("12345");
		feedback.findViewById(R.id.tv_user_feedback_save).performClick();
		assertEquals(app().getString(R.string.mobile_and_email_error), ShadowToast.getTextOfLatestToast());
		assertNull("nothing is sent", ShadowDialog.getLatestDialog());
	}

	@Test
	public void counterStopsAt140AndClearsTheText() throws Exception {
		UserFeedBackActivity feedback = open(UserFeedBackActivity.class);
		EditText content = (EditText) feedback.findViewById(R.id.et_user_feedback_content);
		// Builds 150 copies of one character; the field keeps only 140, leaving the counter at 0.
		content.setText(new String(new char[150]).replace('\0', '字'));
		assertEquals(140, content.getText().length());
		assertEquals("0", counter(feedback));

		// Clicking the counter area asks for confirmation; the positive button empties the content
		// and resets the counter to 140.
		feedback.findViewById(R.id.user_feedback_send_view).performClick();
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestApp.settle();
		assertEquals("", content.getText().toString());
		assertEquals("140", counter(feedback));
	}

	@Test
	public void aboutShowsTheVersionAndANewerOneOffersTheUpdate() throws Exception {
		SettingActivity settings = settings();
		settings.findViewById(R.id.tv_setting_about).performClick();
		AboutElanActivity about = TestApp.next(AboutElanActivity.class);
		// The label is the current_version string followed by the served version 1.0.
		assertEquals(app().getString(R.string.current_version) + "1.0", text(about, R.id.tv_about_current_version));

		// With 1.5 served, the check must end in the update dialog.
		TestApp.server().data.getJSONObject("version").put("version", "1.5");
		about.findViewById(R.id.btn_about_version_test).performClick();
		Dialog update = ShadowDialog.getLatestDialog();
		assertEquals(app().getString(R.string.update_title),
				((TextView) update.findViewById(R.id.tv_dialog_quit_title)).getText().toString());
		Dialog checking = null;
		// Keeps the last AnimationDialog among all shown dialogs, the checking dialog, by scanning
		// to the end without breaking.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			checking = dialog instanceof AnimationDialog ? dialog : checking;
		}
		// An effectively final copy so the lambda can use it.
		Dialog shown = checking;
		TestApp.waitFor(() -> !shown.isShowing());
		update.findViewById(R.id.btn_dialog_quit_cancel).performClick();
		assertFalse(update.isShowing());
		// After cancelling, the check button shows about_version_alert.
		assertEquals(app().getString(R.string.about_version_alert), text(about, R.id.btn_about_version_test));
	}

	@Test
	public void recommendedAppsOpenTheirPages() throws Exception {
		SettingActivity settings = settings();
		settings.findViewById(R.id.tv_setting_recommend).performClick();
		RecommendActivity recommend = TestApp.next(RecommendActivity.class);
		int[] rows = {R.id.recommend_item_yincaiwang, R.id.recommend_item_zhishenji, R.id.recommend_item_moyuan,
				R.id.recommend_item_zhitongche};
		Set<String> pages = new HashSet<String>();
		// Each of the four rows opens ShowRecommendActivity, whose WebView loaded exactly the url
		// extra it was given; back finishes the page.
		for (int row : rows) {
			recommend.findViewById(row).performClick();
			ShowRecommendActivity page = TestApp.next(ShowRecommendActivity.class);
			String url = shadowOf((WebView) page.findViewById(R.id.download_webview)).getLastLoadedUrl();
			assertEquals(page.getIntent().getStringExtra("url"), url);
			assertTrue(url, url.startsWith("http://www.portal-"));
			pages.add(url);
			page.findViewById(R.id.ib_download_back).performClick();
			assertTrue(page.isFinishing());
		}
		// Four distinct URLs in the set show that each row opens its own page.
		assertEquals(4, pages.size());

		// The fifth row opens ContainerExample instead of a web page.
		recommend.findViewById(R.id.recommend_item_youmeng).performClick();
		ContainerExample more = TestApp.next(ContainerExample.class);
		assertEquals(app().getString(R.string.qita_title), text(more, R.id.tab_title_content));
	}

	@Test
	public void userAgreementShipsWithTheApp() throws Exception {
		SettingActivity settings = settings();
		settings.findViewById(R.id.tv_setting_xieyi).performClick();
		UserServiceActivity agreement = TestApp.next(UserServiceActivity.class);
		String url = shadowOf((WebView) agreement.findViewById(R.id.webView)).getLastLoadedUrl();
		// The agreement is loaded from the APK's assets, and the asset itself must contain the
		// agreement heading.
		assertEquals("file:///android_asset/user_service.html", url);
		try (InputStream page = app().getAssets().open("user_service.html")) {
			assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("用户协议"));
		}
	}

	@Test
	public void clearCacheEmptiesTheCacheFolder() throws Exception {
		SettingActivity settings = settings();
		// Puts a small file in cacheDir/pages and backdates both the file and the folder by one
		// minute (60000 ms).
		File pages = new File(settings.getCacheDir(), "pages");
		pages.mkdirs();
		File page = new File(pages, "page0.html");
		try (FileOutputStream out = new FileOutputStream(page)) {
			out.write("<p>cached</p>".getBytes(StandardCharsets.UTF_8));
		}
		page.setLastModified(System.currentTimeMillis() - 60000);
		pages.setLastModified(System.currentTimeMillis() - 60000);

		settings.findViewById(R.id.tv_setting_clear_cache).performClick();
		Dialog clearing = ShadowDialog.getLatestDialog();
		assertEquals(app().getString(R.string.clear_cache_title),
				((TextView) clearing.findViewById(R.id.tv_dialog_clear_cache_title)).getText().toString());
		// After the clearing dialog closes, the success toast must show and the cache dir must be
		// empty; the message lists any names left.
		TestApp.waitFor(() -> !clearing.isShowing());
		assertEquals(app().getString(R.string.clear_cache_success), ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.toString(settings.getCacheDir().list()), 0, settings.getCacheDir().list().length);
	}

	@Test
	public void quitDialogCancelKeepsTheScreen() throws Exception {
		SettingActivity settings = settings();
		// Back down and up bring up the quit dialog without finishing the screen; cancel closes
		// the dialog and the screen stays.
		settings.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		settings.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		Dialog quit = ShadowDialog.getLatestDialog();
		assertFalse(settings.isFinishing());
		((Button) quit.findViewById(R.id.btn_dialog_quit_cancel)).performClick();
		assertFalse(quit.isShowing());
		assertFalse(settings.isFinishing());
	}

	@Test
	public void quitDialogConfirmFinishesEveryActivity() throws Exception {
		SettingActivity settings = settings();
		// The key-down alone shows the quit dialog here.
		settings.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog quit = ShadowDialog.getLatestDialog();
		assertEquals(app().getString(R.string.app_quit_title),
				((TextView) quit.findViewById(R.id.tv_dialog_quit_title)).getText().toString());
		((Button) quit.findViewById(R.id.btn_dialog_quit_sure)).performClick();
		// Confirming must finish every activity in activityList, which has to hold at least two.
		assertTrue(LibraryOnlineApplication.activityList.size() >= 2);
		for (Activity activity : LibraryOnlineApplication.activityList) {
			assertTrue(activity.toString(), activity.isFinishing());
		}
	}

	private static Application app() {
		// The same Application instance every helper and assertion in this class uses.
		return RuntimeEnvironment.getApplication();
	}
}
