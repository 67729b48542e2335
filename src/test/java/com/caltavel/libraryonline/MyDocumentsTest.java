/*
 * Drives the My documents tab and the screens it opens under Robolectric, against the test server
 * from TestApp.server(), whose account record for uid 10001 the tests both edit and read back.
 * Each test starts logged out and mostly goes through myDocuments(), which logs in and waits for
 * the profile and the collection's first page. It then clicks, pulls, touches or answers intents,
 * and checks views, toasts, dialogs and the server's stored record. The record is copied before
 * every test and its keys written back after, so one test's edits do not reach the next. The
 * helpers at the end read rows and texts, and supply the surface canvas and media provider a phone
 * would have.
 */
package com.caltavel.libraryonline;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.caltavel.libraryonline.basic.LibraryOnlineApplication;
import com.caltavel.libraryonline.http.HttpPostRequest;
import com.caltavel.libraryonline.http.JsonNetUtil;
import com.caltavel.libraryonline.model.DocumentBean;
import com.caltavel.libraryonline.model.UserBase;
import com.caltavel.libraryonline.mydocument.CollectDocumentActivity;
import com.caltavel.libraryonline.mydocument.DownLoadManage;
import com.caltavel.libraryonline.mydocument.ModifyPersonMsgActivity;
import com.caltavel.libraryonline.mydocument.SearchInfoActivity;
import com.caltavel.libraryonline.mydocument.UserLogoHandleActivity;
import com.caltavel.libraryonline.stub.AccountCalls;
import com.caltavel.libraryonline.stub.LibraryServer;
import com.caltavel.libraryonline.view.MyDocumentPullDownView;
import com.caltavel.libraryonline.view.MyDocumentView;
import com.caltavel.libraryonline.view.UserLogoSurfaceView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MyDocumentsTest {

	/**
	 * The server's live account record, not a copy: a put here, such as points or collect, changes
	 * what the app is served, and saves made by the app show up here.
	 */
	private JSONObject account;
	/**
	 * A deep copy of account, made by serialising it to text and parsing it back, so that puts on
	 * account during the test leave it unchanged.
	 */
	private JSONObject shipped;

	@Before
	public void newProcess() throws Exception {
		// A new process starts logged out and before its first visit to My documents.
		((LibraryOnlineApplication) RuntimeEnvironment.getApplication()).exit();
		// Fetched after exit() so every test begins logged out, with the server's record as it
		// stands before the test.
		account = AccountCalls.byId(TestApp.server(), "10001");
		shipped = new JSONObject(account.toString());
	}

	@After
	public void shippedAccount() throws Exception {
		// Writes each original key back into the live record; a key that a test adds and the copy
		// never had is left in place.
		for (Iterator<String> keys = shipped.keys(); keys.hasNext();) {
			String key = keys.next();
			account.put(key, shipped.get(key));
		}
	}

	@Test
	public void loggedOutShowsTheLoginPromptThenTheNotLoggedInView() {
		LibraryOnlineActivity main = TestApp.startApp();
		main.findViewById(R.id.mainTabMydocument).performClick();
		Activity tab = TestApp.currentTab(main);
		// Opening the tab while logged out shows the login dialog at once, and the pull-down list
		// stays hidden behind it.
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertEquals(text(R.string.login_title), text(prompt.findViewById(R.id.tv_dialog_quit_title)));
		assertEquals(text(R.string.login_alert), text(prompt.findViewById(R.id.tv_dialog_quit_alert)));
		assertEquals(View.GONE, tab.findViewById(R.id.mydocument_mypulldownview).getVisibility());

		// Cancelling the prompt leaves the not-logged-in panel, whose own button then opens
		// LoginActivity.
		prompt.findViewById(R.id.btn_dialog_quit_cancel).performClick();
		assertEquals(View.VISIBLE, tab.findViewById(R.id.no_login_mydocument_view).getVisibility());
		assertEquals(View.GONE, tab.findViewById(R.id.mydocument_mypulldownview).getVisibility());
		tab.findViewById(R.id.btn_no_login_login).performClick();
		TestApp.next(LoginActivity.class);
	}

	@Test
	public void loggedInShowsProfileLevelCountsAndTheCollection() {
		Activity tab = myDocuments();
		assertEquals("zhangsan", text(tab.findViewById(R.id.tv_mydocument_account_content)));
		assertEquals("中级读者", text(tab.findViewById(R.id.tv_mydocument_grade_content)));
		assertEquals("v2", text(tab.findViewById(R.id.tv_mydocument_level_content1)));
		assertEquals("v3", text(tab.findViewById(R.id.tv_mydocument_level_content2)));
		// 120 points of the 200 that v3 needs
		TestApp.waitFor(() -> progress(tab) == 60);
		assertEquals("120", text(tab.findViewById(R.id.tv_mydocument_library_integration_counts)));
		assertEquals("3", text(tab.findViewById(R.id.tv_mydocument_upload_document_counts)));
		assertEquals("3", text(tab.findViewById(R.id.tv_mydocument_network_collection_counts)));
		assertEquals(List.of("商务礼仪基础知识", "职场沟通的十个技巧", "劳动合同法全文解读"), titles(list(tab)));

		// Position 1 opens the first title, so the list's rows start one past position 0; the
		// reader gets the row's DocumentBean as the "documentBean" extra.
		list(tab).performItemClick(null, 1, 0);
		Intent reader = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ShowDocumentActivtiy.class.getName(), reader.getComponent().getClassName());
		assertEquals("商务礼仪基础知识", ((DocumentBean) reader.getSerializableExtra("documentBean")).getTitle());
	}

	@Test
	public void collectionPagesTwentyAtATime() throws Exception {
		JSONArray all = new JSONArray();
		// Twenty-six ids, 1001 to 1026, which is one page of 20 plus a second page of 6.
		for (int i = 1001; i <= 1026; i++) {
			all.put(String.valueOf(i));
		}
		account.put("collect", all);
		Activity tab = myDocuments(26);
		ListView list = list(tab);
		assertEquals(20, titles(list).size());
		// The footer is the adapter's last item; clicking it fetches the rest, 20 + 6 = 26 rows,
		// after which it is disabled.
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		footer.performClick();
		TestApp.waitFor(() -> titles(list).size() == 26);
		assertEquals("招聘面试常用问题大全", titles(list).get(25));
		assertEquals("26", text(tab.findViewById(R.id.tv_mydocument_network_collection_counts)));
		assertFalse(footer.isEnabled());

		// A refresh starts again from the first page, and the footer loads the rest once more.
		TestApp.pullDown((MyDocumentPullDownView) tab.findViewById(R.id.mydocument_mypulldownview));
		// After the refresh the list is back to 20 rows and the footer is enabled, visible and
		// showing the loading text again.
		TestApp.waitFor(() -> titles(list).size() == 20);
		assertTrue(footer.isEnabled());
		assertEquals(View.VISIBLE, footer.getVisibility());
		assertEquals(text(R.string.loading_msg), text(footer.findViewById(R.id.ref)));
		footer.performClick();
		TestApp.waitFor(() -> titles(list).size() == 26);
	}

	@Test
	public void levelStopsAtV9WithV10Next() throws Exception {
		// 30000 points put the account at the top level: v9 with v10 named next, and a full bar of
		// 100.
		account.put("points", 30000);
		Activity tab = myDocuments();
		assertEquals("文档宗师", text(tab.findViewById(R.id.tv_mydocument_grade_content)));
		assertEquals("v9", text(tab.findViewById(R.id.tv_mydocument_level_content1)));
		assertEquals("v10", text(tab.findViewById(R.id.tv_mydocument_level_content2)));
		TestApp.waitFor(() -> progress(tab) == 100);

		// v10, the table's last level, has no next level to measure the progress against.
		UserBase.setGrowValue("v10");
		((MyDocumentView) ((ViewGroup) tab.findViewById(android.R.id.content)).getChildAt(0)).taskCallBack(true, null);
		assertEquals("v10", text(tab.findViewById(R.id.tv_mydocument_level_content1)));
		assertEquals(0, progress(tab));
	}

	@Test
	public void backAsksBeforeQuittingAndADestroyedScreenLeavesTheQuitList() {
		LibraryOnlineActivity main = TestApp.startApp();
		main.findViewById(R.id.mainTabMydocument).performClick();
		Activity tab = TestApp.currentTab(main);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_quit_cancel).performClick();
		// The back key is sent as a down then an up; the result is the quit dialog, and the
		// activity keeps running.
		tab.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		tab.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		Dialog quit = ShadowDialog.getLatestDialog();
		assertEquals(text(R.string.app_quit_title), text(quit.findViewById(R.id.tv_dialog_quit_title)));
		assertFalse(tab.isFinishing());
		quit.findViewById(R.id.btn_dialog_quit_cancel).performClick();
		assertFalse(quit.isShowing());
		assertFalse(tab.isFinishing());

		// A fresh Mydocument_Activity adds itself to activityList exactly once when created, and
		// removes itself when destroyed.
		ActivityController<Mydocument_Activity> other = Robolectric.buildActivity(Mydocument_Activity.class).create();
		assertEquals(1, Collections.frequency(LibraryOnlineApplication.activityList, other.get()));
		other.destroy();
		assertFalse(LibraryOnlineApplication.activityList.contains(other.get()));
	}

	@Test
	public void touchesDuringARefreshDoNotLetASecondPullOpenTheBar() throws Exception {
		Activity tab = myDocuments();
		MyDocumentPullDownView view = (MyDocumentPullDownView) tab.findViewById(R.id.mydocument_mypulldownview);
		// The refresh's reply is held until the touches are done.
		Map<String, LibraryServer.Call> calls = ReflectionHelpers.getField(TestApp.server(), "calls");
		LibraryServer.Call collect = calls.get("file_collect/getMyCollect");
		CountDownLatch held = new CountDownLatch(1);
		calls.put("file_collect/getMyCollect", form -> {
			held.await();
			return collect.reply(form);
		});
		// The finally block puts the original entry back before releasing the latch, even when an
		// assertion fails, so the held reply can finish and any later call is answered normally.
		try {
			TestApp.pullDown(view);
			TestApp.settle();
			// A top of 0 means the refresh bar is fully open while the reply is held.
			assertEquals(0, view.getChildAt(0).getTop());
			// Two taps of down then up at the same spot, each followed by settle().
			for (int i = 0; i < 2; i++) {
				long down = SystemClock.uptimeMillis();
				view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 100, 0));
				view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, 100, 100, 0));
				TestApp.settle();
			}
			TestApp.pullDown(view);
			TestApp.settle();
			// A second pull during the same refresh leaves the first child at minus MAX_LENGTH, so
			// the bar stays shut.
			assertEquals(-MyDocumentPullDownView.MAX_LENGTH, view.getChildAt(0).getTop());
		} finally {
			calls.put("file_collect/getMyCollect", collect);
			held.countDown();
		}
		// Once the held reply is released, the view returns to CLOSE.
		TestApp.waitFor(() -> ReflectionHelpers.getField(view, "mState") == MyDocumentPullDownView.STATE.CLOSE);
	}

	@Test
	public void documentCollectedInTheReaderJoinsTheListAndTheCount() {
		Activity tab = myDocuments();
		// The reader's collect call (ShowDocumentActivtiy.uploadCollection)
		String[] reply = new String[1];
		// The handler is on the main looper and keeps the reply's obj as text; the test only waits
		// for some reply to arrive.
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				reply[0] = msg.obj.toString();
			}
		};
		// Collects document 1005 for the logged-in uid through the file_collect/setMyCollect call,
		// with message code 1.
		new HttpPostRequest(handler, 1, JsonNetUtil.uploadCollection(UserBase.getUid(), "1005"), tab,
				"file_collect", "setMyCollect").start();
		TestApp.waitFor(() -> reply[0] != null);

		// Only a pull-down refresh shows the change: four titles, the new one first, and a count
		// of 4.
		TestApp.pullDown((MyDocumentPullDownView) tab.findViewById(R.id.mydocument_mypulldownview));
		TestApp.waitFor(() -> titles(list(tab)).size() == 4);
		assertEquals("企业战略规划方法论", titles(list(tab)).get(0));
		assertEquals("4", text(tab.findViewById(R.id.tv_mydocument_network_collection_counts)));
	}

	@Test
	public void downloadTileOpensTheDownloadManager() {
		myDocuments().findViewById(R.id.mydocument_download_layout).performClick();
		TestApp.next(DownLoadManage.class);
	}

	@Test
	public void uploadTileListsMyUploads() {
		Activity tab = myDocuments();
		tab.findViewById(R.id.mydocument_upload_view).performClick();
		CollectDocumentActivity uploads = TestApp.next(CollectDocumentActivity.class);
		assertEquals(text(R.string.collect_document_title), text(uploads.findViewById(R.id.special_title)));
		ListView list = (ListView) uploads.findViewById(R.id.special_myListView);
		// The upload list loads over the network, so the test waits for its three rows.
		TestApp.waitFor(() -> titles(list).size() == 3);
		assertEquals(List.of("岗位说明书编写规范", "市场营销策划方案", "新员工入职培训手册"), titles(list));
		// Position 3 opens the third title, the same one-past-zero offset as the tab's list.
		list.performItemClick(null, 3, 0);
		Intent reader = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("新员工入职培训手册", ((DocumentBean) reader.getSerializableExtra("documentBean")).getTitle());
	}

	@Test
	public void personalInfoRefusesEmptyFieldsAndIsSavedOnTheServer() throws Exception {
		ModifyPersonMsgActivity modify = modify(myDocuments());
		Dialog before = ShadowDialog.getLatestDialog();
		assertEquals("软件工程师", text(modify.findViewById(R.id.et_modify_input_position)));
		assertEquals("计算机软件", text(modify.findViewById(R.id.et_modify_input_industry)));
		// A company of a single space is refused just like an empty one.
		fill(modify, R.id.et_modify_input_company, " ");
		modify.findViewById(R.id.btn_modify_save).performClick();
		assertEquals(text(R.string.company_empty), ShadowToast.getTextOfLatestToast());
		fill(modify, R.id.et_modify_input_user_name, "");
		// The second save button runs the same check and refuses an empty user name.
		modify.findViewById(R.id.ib_modify_msg_save).performClick();
		assertEquals(text(R.string.usename_empty), ShadowToast.getTextOfLatestToast());
		// Neither refused save opens a dialog: the latest dialog is still the one from before.
		assertEquals(before, ShadowDialog.getLatestDialog());

		fill(modify, R.id.et_modify_input_user_name, "zhangsan");
		fill(modify, R.id.et_modify_input_company, "新世纪咨询公司");
		fill(modify, R.id.et_modify_input_experience, "5");
		// A valid save reaches the server record; the position field, left as loaded, is stored
		// unchanged.
		modify.findViewById(R.id.btn_modify_save).performClick();
		TestApp.waitFor(() -> text(R.string.save_success).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("新世纪咨询公司", account.getString("person_company"));
		assertEquals("5", account.getString("person_gznum"));
		assertEquals("软件工程师", account.getString("person_zw"));
	}

	@Test
	public void positionAndIndustryArePickedFromTheShippedTables() {
		ModifyPersonMsgActivity modify = modify(myDocuments());
		modify.findViewById(R.id.et_modify_input_position).performClick();
		SearchInfoActivity picker = TestApp.next(SearchInfoActivity.class);
		assertEquals(text(R.string.select_zw), text(picker.findViewById(R.id.tab_title_content)));
		ListView list = (ListView) picker.findViewById(R.id.history_list);
		// The picker's positions start at 0; choosing a top-level entry replaces the list with
		// that entry's children, and choosing a child closes the picker with it as the result.
		assertEquals(List.of("计算机/互联网", "销售", "财务/审计"), names(list));
		list.performItemClick(null, 1, 0);
		assertEquals(List.of("销售", "销售代表", "销售经理"), names(list));
		list.performItemClick(null, 2, 0);
		// answer() carries the picker's result back, which fills the position field.
		answer(modify, picker);
		assertEquals("销售经理", text(modify.findViewById(R.id.et_modify_input_position)));

		modify.findViewById(R.id.et_modify_input_industry).performClick();
		picker = TestApp.next(SearchInfoActivity.class);
		list = (ListView) picker.findViewById(R.id.history_list);
		assertEquals(List.of("信息技术", "制造业", "金融业"), names(list));
		// The industry table works the same way: the third entry opens its children, and the
		// second child is picked.
		list.performItemClick(null, 2, 0);
		assertEquals(List.of("银行", "保险"), names(list));
		list.performItemClick(null, 1, 0);
		answer(modify, picker);
		assertEquals("保险", text(modify.findViewById(R.id.et_modify_input_industry)));
	}

	@Test
	@Config(qualifiers = "w400dp-h640dp")
	public void avatarIsCroppedOnAPhone400PixelsWide() throws Exception {
		ModifyPersonMsgActivity modify = modify(myDocuments());
		modify.findViewById(R.id.iv_modify_msg_header_icon).performClick();
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.zhiweilist)).performItemClick(null, 1, 0);
		Intent gallery = shadowOf(modify).getNextStartedActivity();
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
		// A 160 by 120 JPEG is written to the cache directory and returned as the gallery's chosen
		// picture.
		ImageIO.write(new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB), "jpg", picture);
		shadowOf(modify).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		UserLogoHandleActivity crop = TestApp.next(UserLogoHandleActivity.class);
		// The crop screen needs the faked surface before its save button can draw and upload the
		// picture.
		phoneSurface(crop);
		crop.findViewById(R.id.title_btn2).performClick();
		TestApp.waitFor(crop::isFinishing);
		assertEquals(text(R.string.userlogo_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void avatarFromTheCameraIsCroppedUploadedAndServed() throws Exception {
		Activity tab = myDocuments();
		ModifyPersonMsgActivity modify = modify(tab);
		modify.findViewById(R.id.iv_modify_msg_header_icon).performClick();
		Dialog menu = ShadowDialog.getLatestDialog();
		ListView items = (ListView) menu.findViewById(R.id.zhiweilist);
		// The avatar menu offers three entries here, before any avatar is set.
		assertEquals(3, items.getCount());
		// The media provider is registered before the camera entry is chosen, because the camera
		// path depends on it.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		items.performItemClick(null, 0, 0);

		// The phone's camera app writes the photo where the intent asks, then answers.
		Intent camera = shadowOf(modify).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The parent directory may not exist yet, so it is made before the 200 by 200 JPEG is
		// written.
		new File(photo.getPath()).getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB), "jpg", new File(photo.getPath()));
		// The camera's reply carries no data, so the screen must read the photo from the path it
		// placed in EXTRA_OUTPUT.
		shadowOf(modify).receiveResult(camera, Activity.RESULT_OK, null);

		UserLogoHandleActivity crop = TestApp.next(UserLogoHandleActivity.class);
		UserLogoSurfaceView picture = phoneSurface(crop);
		// Rotate, zoom in and a drag of 20 by 30 pixels are applied before saving.
		crop.findViewById(R.id.rotate_btn).performClick();
		crop.findViewById(R.id.zoomin_btn).performClick();
		long down = SystemClock.uptimeMillis();
		picture.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 100, 0));
		picture.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, 120, 130, 0));
		picture.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, 120, 130, 0));
		crop.findViewById(R.id.title_btn2).performClick();
		TestApp.waitFor(crop::isFinishing);
		assertEquals(text(R.string.userlogo_success), ShadowToast.getTextOfLatestToast());

		// The crop screen returns the uploaded picture's URL and bytes. The server record and
		// UserBase both keep that URL, and fetching it gives the same bytes. A PNG copy is also
		// saved under external storage.
		Intent result = shadowOf(crop).getResultIntent();
		String url = result.getStringExtra("newImgPath");
		assertTrue(url, url.startsWith("http://img.jobsite.example/myUpload/10001.jpg"));
		assertEquals(url, account.getString("pic"));
		assertEquals(url, UserBase.getPic());
		assertArrayEquals(result.getByteArrayExtra("newImgBytes"), fetch(url));
		assertTrue(new File(Environment.getExternalStorageDirectory(), "libraryonline/userlogo/10001.png").isFile());
		// Hands the crop result back to the profile screen.
		answer(modify, crop);
	}

	@Test
	public void avatarFromTheGalleryThenDeletedFallsBackToHeaderIcon() throws Exception {
		Activity tab = myDocuments();
		ModifyPersonMsgActivity modify = modify(tab);
		modify.findViewById(R.id.iv_modify_msg_header_icon).performClick();
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.zhiweilist)).performItemClick(null, 1, 0);
		Intent gallery = shadowOf(modify).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
		ImageIO.write(new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB), "jpg", picture);
		shadowOf(modify).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		UserLogoHandleActivity crop = TestApp.next(UserLogoHandleActivity.class);
		// The crop screen gets the picked file's path as the "imgPath" extra.
		assertEquals(picture.getPath(), crop.getIntent().getStringExtra("imgPath"));
		phoneSurface(crop);
		crop.findViewById(R.id.title_btn2).performClick();
		TestApp.waitFor(crop::isFinishing);
		String url = account.getString("pic");
		ImageView header = (ImageView) tab.findViewById(R.id.iv_mydocument_header);
		// After the upload, the tab's header no longer shows the default header_icon resource.
		assertTrue(shadowOf(header.getDrawable()).getCreatedFromResId() != R.drawable.header_icon);

		modify.findViewById(R.id.iv_modify_msg_header_icon).performClick();
		Dialog menu = ShadowDialog.getLatestDialog();
		// The second opening of the menu has a single child view in its content.
		assertEquals(1, ((ViewGroup) menu.findViewById(android.R.id.content)).getChildCount());
		((ListView) menu.findViewById(R.id.zhiweilist)).performItemClick(null, 2, 0);
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals(text(R.string.delete_commit), text(confirm.findViewById(R.id.exit_app)));
		confirm.findViewById(R.id.btn_queding).performClick();
		TestApp.waitFor(() -> text(R.string.userlogo_delete_success).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(R.drawable.header_icon, shadowOf(header.getDrawable()).getCreatedFromResId());
		assertEquals("", account.getString("pic"));
		assertEquals(404, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());
	}

	/** Logs in and waits until My documents shows the profile and the collection's first page. */
	private Activity myDocuments(int collected) {
		Activity tab = TestApp.currentTab(TestApp.logIn("zhangsan", "123456"));
		// Ready means the next-level label is filled and the list shows min(collected, 20) rows: 3
		// for the shipped account, 20 for the 26-item collection.
		TestApp.waitFor(() -> text(tab.findViewById(R.id.tv_mydocument_level_content2)).length() > 0
				&& titles(list(tab)).size() == Math.min(collected, 20));
		return tab;
	}

	private Activity myDocuments() {
		// 3 matches the collection count of the account as shipped.
		return myDocuments(3);
	}

	private static ModifyPersonMsgActivity modify(Activity tab) {
		tab.findViewById(R.id.btn_mydocument_modify_info).performClick();
		// The profile editor is reached from the tab's modify button.
		return TestApp.next(ModifyPersonMsgActivity.class);
	}

	/**
	 * Gives the crop screen's surface a canvas over a screen-sized bitmap and tells it that the
	 * surface is ready, as a phone does: Robolectric's SurfaceView has no canvas.
	 */
	private static UserLogoSurfaceView phoneSurface(UserLogoHandleActivity crop) {
		UserLogoSurfaceView view = (UserLogoSurfaceView) ((LinearLayout) crop.findViewById(R.id.picview_layout)).getChildAt(0);
		// A 320 by 470 bitmap; each lockCanvas returns a new Canvas over this same bitmap, so
		// successive draws build on one picture.
		Bitmap screen = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
		ShadowSurfaceView.FakeSurfaceHolder surface = new ShadowSurfaceView.FakeSurfaceHolder() {
			@Override
			public Canvas lockCanvas() {
				return new Canvas(screen);
			}
		};
		// The holder is set in the view's field first, so that the drawing started by
		// surfaceCreated goes through the fake holder.
		ReflectionHelpers.setField(view, "surfaceHolder", surface);
		view.surfaceCreated(surface);
		return view;
	}

	/** The phone's media scanner, as far as the camera's intent needs it: a file is scanned in place. */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String path, Bundle extras) {
			Bundle scanned = new Bundle();
			scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return scanned;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		/**
		 * The other operations answer nothing: null for queries, types and inserts, and zero rows
		 * for deletes and updates.
		 */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** What the phone does when a screen started for a result finishes: the caller gets it. */
	private static void answer(Activity caller, Activity started) {
		// The started screen must have finished, or it has no result to deliver.
		assertTrue(started.isFinishing());
		// The started screen's own intent serves as the request, and its result code and intent
		// are passed on as they are.
		shadowOf(caller).receiveResult(started.getIntent(), shadowOf(started).getResultCode(),
				shadowOf(started).getResultIntent());
	}

	private static byte[] fetch(String url) throws Exception {
		// Reads the whole body, and try-with-resources closes the stream even when reading fails.
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	private static ListView list(Activity tab) {
		return (ListView) tab.findViewById(R.id.lv_mydocument_listview);
	}

	private static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<String>();
		// Rows come from BrowseTest.rows as DocumentBean objects, and only their titles are kept.
		for (DocumentBean row : BrowseTest.rows(list)) {
			titles.add(row.getTitle());
		}
		return titles;
	}

	/** The picker's rows as it shows them. */
	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		// Each row view is built afresh with no view to reuse, and its regionname text is read.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(text(list.getAdapter().getView(i, null, list).findViewById(R.id.regionname)));
		}
		return names;
	}

	private static int progress(Activity tab) {
		return ((ProgressBar) tab.findViewById(R.id.pb_muydocument_group_level)).getProgress();
	}

	private static void fill(Activity activity, int id, String value) {
		((TextView) activity.findViewById(id)).setText(value);
	}

	private static String text(View view) {
		// Takes any view that is a TextView; other views throw ClassCastException.
		return ((TextView) view).getText().toString();
	}

	private static String text(int id) {
		// Looks the string resource up in the application's current configuration.
		return RuntimeEnvironment.getApplication().getString(id);
	}
}
