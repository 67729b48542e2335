/*
 * Covers downloads end to end: the home page's latest-uploads list and its long-press menu,
 * DownLoadService fetching files from the stub server into the Downloader.downloadCaches folder,
 * the notifications it posts, and the DownLoadManage screen's pause, resume, delete, collect and
 * open actions. openLatestUploads starts the app, optionally as a logged-in user, and runs the
 * service by hand; stopAndForget destroys the service, clears the user id and empties the cache
 * folder after each test. Running and finished downloads are read back from DownloadMessageDao by
 * state and user id, and saved files are compared byte for byte with DownloadCalls.content for the
 * same document.
 */
package com.caltavel.libraryonline;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.caltavel.libraryonline.downloadmanager.DownloadMessageDao;
import com.caltavel.libraryonline.downloadmanager.Downloader;
import com.caltavel.libraryonline.model.DocumentBean;
import com.caltavel.libraryonline.model.LoadingItemBean;
import com.caltavel.libraryonline.model.UserBase;
import com.caltavel.libraryonline.stub.AccountCalls;
import com.caltavel.libraryonline.mydocument.DownLoadManage;
import com.caltavel.libraryonline.stub.DownloadCalls;
import com.caltavel.libraryonline.stub.LibraryServer;
import com.caltavel.libraryonline.task.DownLoadService;
import com.caltavel.libraryonline.utils.CalFileSize;
import com.caltavel.libraryonline.utils.SharedPreferencesHelper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

	/**
	 * The same id the stub gives the account AccountTest logs in with.
	 */
	private static final String UID = "10001";
	private final Application app = RuntimeEnvironment.getApplication();
	private HomePageActivity home;
	private DownLoadService service;

	/** The app from its start to the latest uploads, and the download service the home page starts. */
	private void openLatestUploads(boolean logined) {
		// Without these two, the download menu leads to the login prompt instead, as
		// downloadAskToLogInFirst checks.
		if (logined) {
			// What a successful login leaves: LoginTask's user id and LoginActivity's flag.
			UserBase.setUid(UID);
			SharedPreferencesHelper.putBoolean(app, "isLogined", true);
		}
		home = (HomePageActivity) TestApp.currentTab(TestApp.startApp());
		// Each getNextStartedService call takes one started intent off the queue, so the loop
		// skips every service that started before DownLoadService.
		Intent started;
		do {
			started = shadowOf(app).getNextStartedService();
		} while (!started.getComponent().getClassName().equals(DownLoadService.class.getName()));
		// Created as the phone does; the controller's create() would idle the home page's animations for ever.
		service = Robolectric.buildService(DownLoadService.class, started).get();
		// The service is created, then started with the home page's own intent, flags 0 and start
		// id 1.
		service.onCreate();
		service.onStartCommand(started, 0, 1);
		home.findViewById(R.id.tv_homepage_lastupload).performClick();
		// Download rows are picked from this list, so it must hold documents first.
		TestApp.waitFor(() -> !BrowseTest.rows(latest()).isEmpty());
	}

	@After
	public void stopAndForget() throws Exception {
		// The service is destroyed before the files are deleted, so no running download writes
		// into the folder afterwards.
		if (service != null) {
			service.onDestroy();
		}
		// The uid is set through a static call, so it is cleared to keep the next test logged out.
		UserBase.setUid("");
		// Files left from one test would break the exists and byte checks of the next.
		File folder = new File(Downloader.downloadCaches);
		if (folder.exists()) {
			for (File file : folder.listFiles()) {
				file.delete();
			}
		}
	}

	private ListView latest() {
		return (ListView) ((android.support.v4.view.ViewPager) home.findViewById(R.id.homepage_viewpage))
				.getChildAt(1).findViewById(R.id.homepage_myListView);
	}

	/** Long-presses the document's row and picks "下载" in the menu. */
	private void download(String title) {
		ListView list = latest();
		List<DocumentBean> rows = BrowseTest.rows(list);
		// Rows are counted from the first position after the headers, so the row index is the
		// position minus the header count.
		int position = list.getHeaderViewsCount();
		while (!rows.get(position - list.getHeaderViewsCount()).getTitle().equals(title)) {
			position++;
		}
		// The position is turned into a child index by subtracting the first visible position; the
		// row has to be on screen for this.
		list.getChildAt(position - list.getFirstVisiblePosition()).performLongClick();
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		// The menu must list download first and preview second, since item 0 is then clicked.
		assertEquals("下载", menu.getListView().getAdapter().getItem(0).toString());
		assertEquals("预览", menu.getListView().getAdapter().getItem(1).toString());
		shadowOf(menu).clickOnItem(0);
		TestApp.settle();
	}

	private static JSONObject document(String title) throws Exception {
		JSONArray documents = TestApp.server().data.getJSONArray("documents");
		// No bound on the loop: a title that is not there ends it with a JSONException from
		// getJSONObject.
		for (int i = 0;; i++) {
			if (documents.getJSONObject(i).getString("title").equals(title)) {
				return documents.getJSONObject(i);
			}
		}
	}

	private static File file(String title) {
		// A download is stored under its document title, appended straight to the downloadCaches
		// string.
		return new File(Downloader.downloadCaches + title);
	}

	private List<LoadingItemBean> finished() {
		// State 2 is what these tests treat as finished; state 1 is read below for running
		// downloads.
		return new DownloadMessageDao(app).getLoadingInfos(2, UID);
	}

	private void downloaded(String title) {
		download(title);
		// A download counts as done once its title appears among the finished ones for the user.
		TestApp.waitFor(() -> finished().stream().anyMatch(item -> item.getTitle().equals(title)));
	}

	private Notification notification(int id) {
		// Notification ids follow the order the downloads start: 0 for the first, 1 for the
		// second.
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
	}

	/** The manager screen as the notification opens it. */
	private DownLoadManage openFromNotification() throws Exception {
		// Sending the content intent does what tapping the notification does.
		notification(0).contentIntent.send();
		return TestApp.next(DownLoadManage.class);
	}

	private static ListView page(DownLoadManage manager, int index) {
		// Page 0 of the manager lists running downloads, page 1 finished ones.
		return (ListView) ((android.support.v4.view.ViewPager) manager.findViewById(R.id.download_manager_viewpager))
				.getChildAt(index);
	}

	/** The row of the manager's running downloads that shows the title. */
	private static View loadingRow(DownLoadManage manager, String title) {
		// Goes through the running page's children until one shows the title.
		for (int i = 0;; i++) {
			if (text(page(manager, 0).getChildAt(i), R.id.loading_item_title).equals(title)) {
				return page(manager, 0).getChildAt(i);
			}
		}
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void downloadAsksToLogInFirst() {
		openLatestUploads(false);
		download("表格函数使用技巧");
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Without a login the menu brings up the login dialog; confirming it opens LoginActivity
		// and no download notification is posted.
		assertEquals(app.getString(R.string.login_title), text(dialog.getWindow().getDecorView(), R.id.tv_dialog_quit_title));
		dialog.findViewById(R.id.btn_dialog_quit_sure).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertNull(notification(0));
	}

	@Test
	public void serviceFetchesTheFileWithProgressInANotificationAndRefusesItAgain() throws Exception {
		openLatestUploads(true);
		downloaded("表格函数使用技巧");
		assertArrayEquals(DownloadCalls.content(document("表格函数使用技巧")), Files.readAllBytes(file("表格函数使用技巧").toPath()));

		Notification notification = notification(0);
		// The notification's remote views are inflated into a real view so its title, progress and
		// complete mark can be read.
		View shown = notification.contentView.apply(app, new FrameLayout(app));
		assertEquals("表格函数使用技巧", text(shown, R.id.notification_title));
		// A finished download leaves progress at 100 and the complete mark visible.
		assertEquals(100, ((ProgressBar) shown.findViewById(R.id.notification_progressbar)).getProgress());
		assertEquals(View.VISIBLE, shown.findViewById(R.id.notification_loading_complete).getVisibility());

		// Asking for the same document again only toasts that it exists; no second notification
		// means no second download started.
		download("表格函数使用技巧");
		assertEquals("文档已存在，无需重复下载", ShadowToast.getTextOfLatestToast());
		assertNull(notification(1));
	}

	@Test
	public void managerFromTheNotificationShowsLoadingThenFinished() throws Exception {
		openLatestUploads(true);
		DownLoadManage manager = downloadAndOpenManager("年度工作总结汇报模板");
		// The tab labels carry counts: one running, none finished.
		assertEquals("下载中(1)", text(manager.getWindow().getDecorView(), R.id.download_manager_loading));
		assertEquals("已下载(0)", text(manager.getWindow().getDecorView(), R.id.download_manager_loaded));
		View row = page(manager, 0).getChildAt(0);
		assertEquals("年度工作总结汇报模板", text(row, R.id.loading_item_title));
		// The test waits until the percent moves past 0%, so the row is shown updating while the
		// bytes arrive.
		TestApp.waitFor(() -> !text(page(manager, 0).getChildAt(0), R.id.loading_item_percent).equals("0%"));

		// A finished row leaves the running page, and the counts move from running to finished.
		TestApp.waitFor(() -> page(manager, 0).getCount() == 0);
		assertEquals("下载中(0)", text(manager.getWindow().getDecorView(), R.id.download_manager_loading));
		assertEquals("已下载(1)", text(manager.getWindow().getDecorView(), R.id.download_manager_loaded));
		manager.findViewById(R.id.download_manager_loaded).performClick();
		TestApp.settle();
		assertEquals("年度工作总结汇报模板", text(page(manager, 1).getChildAt(0), R.id.loaded_item_title));
		manager.findViewById(R.id.download_manager_back).performClick();
		assertTrue(manager.isFinishing());
	}

	/** Starts the document's download and opens the manager from its notification. */
	private DownLoadManage downloadAndOpenManager(String title) throws Exception {
		download(title);
		TestApp.waitFor(() -> notification(0) != null);
		return openFromNotification();
	}

	@Test
	public void pauseStopsTheBytesAndResumeEndsWithTheWholeFile() throws Exception {
		openLatestUploads(true);
		DownLoadManage manager = downloadAndOpenManager("年度工作总结汇报模板");
		LoadingItemBean item = (LoadingItemBean) page(manager, 0).getItemAtPosition(0);
		// Waiting for some bytes first makes the pause land in the middle of the download.
		TestApp.waitFor(() -> item.getLoadedSize() > 0);

		// Clicking a running row pauses it and shows the click-to-continue hint.
		page(manager, 0).getChildAt(0).performClick();
		TestApp.settle();
		assertEquals(View.VISIBLE, page(manager, 0).getChildAt(0).findViewById(R.id.click_continue_alert).getVisibility());
		// After a 500 ms wait the size is sampled; after another 500 ms it must not have changed,
		// and it must be short of the whole file.
		Thread.sleep(500);
		TestApp.settle();
		long paused = item.getLoadedSize();
		Thread.sleep(500);
		TestApp.settle();
		assertEquals(paused, item.getLoadedSize());
		assertTrue(paused < item.getFileSize());

		// A second click resumes; the finished file must equal the server's bytes, so the resumed
		// part joins the paused part without a gap or overlap.
		page(manager, 0).getChildAt(0).performClick();
		TestApp.waitFor(() -> page(manager, 0).getCount() == 0);
		assertArrayEquals(DownloadCalls.content(document("年度工作总结汇报模板")),
				Files.readAllBytes(file("年度工作总结汇报模板").toPath()));
	}

	@Test
	public void deletingARunningDownloadStopsItAndRemovesItsFile() throws Exception {
		openLatestUploads(true);
		DownLoadManage manager = downloadAndOpenManager("年度工作总结汇报模板");
		LoadingItemBean item = (LoadingItemBean) page(manager, 0).getItemAtPosition(0);
		TestApp.waitFor(() -> item.getLoadedSize() > 0);

		// Deleting a running download removes its row, its partial file, its records in states 1
		// to 3 and its notification.
		page(manager, 0).getChildAt(0).findViewById(R.id.loading_item_delete).performClick();
		Thread.sleep(500);
		TestApp.settle();
		assertEquals(0, page(manager, 0).getCount());
		assertEquals("下载中(0)", text(manager.getWindow().getDecorView(), R.id.download_manager_loading));
		assertFalse(file("年度工作总结汇报模板").exists());
		assertTrue(new DownloadMessageDao(app).getLoadingInfosIn(1, 3, UID).isEmpty());
		assertNull(notification(0));
	}

	@Test
	public void aThirdDownloadWaitsAndStartsWhenOneFinishes() throws Exception {
		openLatestUploads(true);
		download("年度工作总结汇报模板");
		download("人才招聘渠道分析");
		download("高效时间管理法");
		// With three requested, the second notification appears but no third, and the third file
		// does not exist yet: at most two run at once.
		TestApp.waitFor(() -> notification(1) != null);
		assertNull(notification(2));
		assertFalse(file("高效时间管理法").exists());

		// All three finish, so the waiting one starts once a running one ends.
		TestApp.waitFor(() -> finished().size() == 3);
		for (String title : new String[] { "年度工作总结汇报模板", "人才招聘渠道分析", "高效时间管理法" }) {
			assertArrayEquals(DownloadCalls.content(document(title)), Files.readAllBytes(file(title).toPath()));
		}
	}

	@Test
	public void aPausedOneResumesWhileAnotherRuns() throws Exception {
		openLatestUploads(true);
		// The file's ranges are held until the manager is open, so the download still runs when it is paused.
		Map<String, LibraryServer.Call> pages = ReflectionHelpers.getField(TestApp.server(), "pages");
		String path = new URL(document("年度工作总结汇报模板").getString("downloadUrl")).getPath();
		LibraryServer.Call file = pages.get(path);
		CountDownLatch held = new CountDownLatch(1);
		// Only ranged requests wait on the latch; a request without Range goes straight to the
		// shipped handler.
		pages.put(path, form -> {
			if (form.get("Range") != null) {
				held.await();
			}
			return file.reply(form);
		});
		DownLoadManage manager;
		try {
			manager = downloadAndOpenManager("年度工作总结汇报模板");
		} finally {
			// The shipped handler goes back and the latch opens even if opening the manager fails,
			// so no request stays blocked.
			pages.put(path, file);
			held.countDown();
		}
		// Pause the first download, start a second, then resume the first while the second runs;
		// both must finish and the first file must be whole.
		loadingRow(manager, "年度工作总结汇报模板").performClick();
		TestApp.settle();
		download("人才招聘渠道分析");
		loadingRow(manager, "年度工作总结汇报模板").performClick();
		TestApp.waitFor(() -> finished().size() == 2);
		assertArrayEquals(DownloadCalls.content(document("年度工作总结汇报模板")), Files.readAllBytes(file("年度工作总结汇报模板").toPath()));
	}

	@Test
	public void aDownloadResumedAfterARestartWaitsForASlotAndThenRuns() throws Exception {
		openLatestUploads(true);
		download("年度工作总结汇报模板");
		download("人才招聘渠道分析");
		// Both downloads must have bytes on record in state 1 before the service is destroyed, so
		// there is something to resume.
		TestApp.waitFor(() -> new DownloadMessageDao(app).getLoadingInfos(1, UID).stream().filter(item -> item.getLoadedSize() > 0).count() == 2);
		// The app is left and started again: the service pauses both, and a new one reads them back.
		service.onDestroy();
		// A new service is built without an intent and only created, as on a restart.
		service = Robolectric.buildService(DownLoadService.class).get();
		service.onCreate();
		// The notification posted before the restart still opens the manager.
		DownLoadManage manager = openFromNotification();
		download("表格函数使用技巧");
		download("高效时间管理法");
		// Both places are taken by the new ones, so the resumed one waits until one of them ends.
		loadingRow(manager, "年度工作总结汇报模板").performClick();
		// Three finish: the two new downloads and the resumed one; the other download paused by
		// the restart is never clicked again and stays unfinished.
		TestApp.waitFor(() -> finished().size() == 3);
		assertArrayEquals(DownloadCalls.content(document("年度工作总结汇报模板")), Files.readAllBytes(file("年度工作总结汇报模板").toPath()));
	}

	@Test
	public void sizesKeepTheZeroOfTheirHundredths() {
		// 1075 bytes is about 1.0498 KB and shows as 1.04; 1050 bytes is about 1.0254 KB and shows
		// as 1.02. The digits past the hundredths are dropped, and the 0 in the tenths place
		// stays.
		assertEquals("1.04 KB", CalFileSize.convert2StringBySize(1075));
		assertEquals("1.02 KB", CalFileSize.convert2String(new ByteArrayInputStream(new byte[1050])));
	}

	@Test
	public void deletingAFinishedOneRemovesTheFileOnlyWhenAsked() throws Exception {
		openLatestUploads(true);
		downloaded("表格函数使用技巧");
		downloaded("高效时间管理法");
		DownLoadManage manager = openFromNotification();
		assertEquals("已下载(2)", text(manager.getWindow().getDecorView(), R.id.download_manager_loaded));
		// Each pass deletes the top finished row, which the previous pass has moved up; the first
		// pass ticks the delete-file box, the second does not.
		for (boolean withFile : new boolean[] { true, false }) {
			View row = page(manager, 1).getChildAt(0);
			String title = text(row, R.id.loaded_item_title);
			row.findViewById(R.id.loaded_item_more_layout).performClick();
			row.findViewById(R.id.loaded_item_delete).performClick();
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (withFile) {
				dialog.findViewById(R.id.checkbox_delete_file).performClick();
			}
			dialog.findViewById(R.id.btn_dialog_quit_sure).performClick();
			TestApp.settle();
			// The file must be gone only on the pass that ticked the box.
			assertEquals(!withFile, file(title).exists());
		}
		assertEquals("已下载(0)", text(manager.getWindow().getDecorView(), R.id.download_manager_loaded));
		assertTrue(finished().isEmpty());
	}

	@Test
	public void collectingAFinishedOneStoresItOnTheServer() throws Exception {
		openLatestUploads(true);
		downloaded("高效时间管理法");
		DownLoadManage manager = openFromNotification();
		// This button of a finished row opens the collect dialog.
		page(manager, 1).getChildAt(0).findViewById(R.id.loaded_item_delete_file).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.collection_title), text(dialog.getWindow().getDecorView(), R.id.tv_dialog_quit_title));
		dialog.findViewById(R.id.btn_dialog_quit_sure).performClick();
		// The account's collect array is replaced by a copy, so whatever the server adds goes onto
		// the copy, and finally puts the shipped array back.
		JSONObject account = AccountCalls.byId(TestApp.server(), UID);
		JSONArray shipped = account.getJSONArray("collect");
		account.put("collect", new JSONArray(shipped.toString()));
		try {
			TestApp.waitFor(() -> app.getString(R.string.collection_success).equals(ShadowToast.getTextOfLatestToast()));
			JSONArray collected = account.getJSONArray("collect");
			// The collected document's id must be the last entry of the account's collect array.
			assertEquals(document("高效时间管理法").getString("id"), collected.getString(collected.length() - 1));
		} finally {
			account.put("collect", shipped);
		}
	}

	@Test
	public void openingAFinishedOneViewsItsFile() throws Exception {
		openLatestUploads(true);
		downloaded("高效时间管理法");
		DownLoadManage manager = openFromNotification();
		page(manager, 1).getChildAt(0).findViewById(R.id.loaded_item_show).performClick();
		// Opening a finished row starts an ACTION_VIEW intent on the downloaded file's Uri.
		Intent view = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.fromFile(file("高效时间管理法")), view.getData());
	}
}
