/*
 * Robolectric tests of the app's start: the splash's version check, the first launch's device
 * setup, the main screen's four tabs, starting offline, and the HTTP client giving its connections
 * back after refused requests. The tests read and change the version object in the data of the
 * server that TestApp.server() returns. sameVersion puts the version back to 1.0 after each test,
 * so a test that raises it to 1.5 to force the update dialog leaves later tests on the
 * same-version path. TestApp.startApp and startSplash drive the splash, waitFor runs the looper
 * until a condition holds, and next launches whichever activity the app last asked to start.
 */
package com.caltavel.libraryonline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.caltavel.libraryonline.basic.LibraryOnlineApplication;
import com.caltavel.libraryonline.db.BasicInfoTableDao;
import com.caltavel.libraryonline.http.HttpClientUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * The server's version object, which the tests change in place to steer the splash's version
	 * check.
	 */
	private JSONObject version() throws Exception {
		return TestApp.server().data.getJSONObject("version");
	}

	@After
	public void sameVersion() throws Exception {
		version().put("version", "1.0");
	}

	@Test
	public void splashOpensTheMainScreenWithFourTabs() throws Exception {
		LibraryOnlineActivity main = TestApp.startApp();

		Context app = RuntimeEnvironment.getApplication();
		String prefs = "client_preferences";
		// Startup must store a device id and a 32-character key in client_preferences; the empty
		// default makes a missing value fail both checks.
		assertFalse(app.getSharedPreferences(prefs, 0).getString("DEVICE_ID", "").isEmpty());
		assertEquals(32, app.getSharedPreferences(prefs, 0).getString("UKEY_ID", "").length());
		// The first launch also fills the basic-info table, so the parent cursor must have rows;
		// it is closed to release it.
		Cursor positions = new BasicInfoTableDao(app).getParentCursor("0", 1);
		assertTrue(positions.getCount() > 0);
		positions.close();

		// The main screen opens on the home tab; its list is waited on so the home fetch is done
		// before the tabs are switched.
		assertEquals("tab_homepage", main.getTabHost().getCurrentTabTag());
		HomePageActivity home = (HomePageActivity) TestApp.currentTab(main);
		ListView hot = (ListView) home.findViewById(R.id.homepage_myListView);
		TestApp.waitFor(() -> !BrowseTest.rows(hot).isEmpty());
		// Each button is clicked in turn and must select the tag at the same index, ending back on
		// the home tab.
		int[] buttons = {R.id.mainTabSpecial, R.id.mainTabMydocument, R.id.mainTabSetting, R.id.mainTabHomePage};
		String[] tags = {"tab_special", "tab_mydocument", "tab_setting", "tab_homepage"};
		for (int i = 0; i < buttons.length; i++) {
			main.findViewById(buttons[i]).performClick();
			assertEquals(tags[i], main.getTabHost().getCurrentTabTag());
		}
	}

	@Test
	public void sameVersionShowsTheToastAndGoesOn() throws Exception {
		TestApp.startApp();
		// With the server's version equal to the app's, the splash only shows the check_version
		// toast and goes on to the main screen.
		assertEquals(app().getString(R.string.check_version), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void newerVersionShowsTheUpdateDialog() throws Exception {
		// A version above the 1.0 that sameVersion restores makes the splash show the update
		// dialog, recognised by its quit-dialog title view.
		version().put("version", "1.5");
		WelcomeActivity splash = TestApp.startSplash();
		TestApp.waitFor(() -> ShadowDialog.getLatestDialog() != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(app().getString(R.string.update_title),
				((TextView) dialog.findViewById(R.id.tv_dialog_quit_title)).getText().toString());

		((Button) dialog.findViewById(R.id.btn_dialog_quit_sure)).performClick();
		// Confirming starts a view intent on the server's url and finishes the splash.
		Intent browser = shadowOf(app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(version().getString("url"), browser.getDataString());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void laterOpensTheMainScreen() throws Exception {
		version().put("version", "1.5");
		TestApp.startSplash();
		TestApp.waitFor(() -> ShadowDialog.getLatestDialog() != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_quit_cancel).performClick();
		// Cancelling must start the main screen; next fails the test otherwise.
		TestApp.next(LibraryOnlineActivity.class);
	}

	@Test
	public void aWifiOnlyTabletWithItsWifiOffStartsOffline() throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Mobile is absent, Wi-Fi disconnected and no network active, as on a Wi-Fi-only tablet
		// with Wi-Fi off; the sticky broadcast reaches receivers the app registers, posted by
		// TestApp after onCreate.
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		shadowOf(connectivity).setActiveNetworkInfo(null);
		app().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		TestApp.startApp();
		// The application's static isNetOk flag must record the offline start.
		assertFalse(LibraryOnlineApplication.isNetOk);
	}

	/** Requests the server refuses (404) leave the shared client's pool (two a host) free for the next. */
	@Test
	public void refusedRequestsGiveTheirConnectionsBack() throws Exception {
		// Only starts the server; the client below is made directly, without any activity.
		TestApp.server();
		HttpClientUtil http = new HttpClientUtil(app());
		String none = "http://www.jobsite.example/none";
		// Each of the four request kinds is made twice against a path the server refuses with 404,
		// and each must return null; with two connections a host, connections kept by these calls
		// would leave the final request without one.
		for (int i = 0; i < 2; i++) {
			assertNull(http.sendPostRequest(none, new JSONObject().put("param", "1")));
			assertNull(http.sendUploadPostRequest(none, new JSONObject().put("param", "1"), null));
			assertNull(http.sendGetRequest(none));
			assertNull(http.sendGetRequesting(none));
		}
		// A page image of the first document must still load after the eight refused calls.
		assertNotNull(http.sendGetRequesting("http://www.jobsite.example/page/"
				+ TestApp.server().data.getJSONArray("documents").getJSONObject(0).getString("id") + "-0.png"));
	}

	private static android.app.Application app() {
		return RuntimeEnvironment.getApplication();
	}
}
