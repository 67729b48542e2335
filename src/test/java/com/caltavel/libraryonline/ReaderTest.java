/*
 * Exercises the document reader, its page and image loaders, the web view cache lookup, collecting
 * and bookmarks under Robolectric, against data that TestApp.server() serves. One document, found
 * by TITLE in the server's documents array, supplies the three page texts, the id and the URLs;
 * helpers open it directly or from the home list, find the page lined up with the ViewFlow's
 * scroll position and drive it with synthetic touches and the menu key. Tests that change the
 * served JSON in place restore it in finally blocks, so later tests see the data as shipped. The
 * loader tests call LoadImgTask and LoadHtmlTask directly on a worker or test thread.
 */
package com.caltavel.libraryonline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.caltavel.libraryonline.db.BookmarkDao;
import com.caltavel.libraryonline.db.WebCacheDao;
import com.caltavel.libraryonline.htmlloader.LoadHtmlTask;
import com.caltavel.libraryonline.htmlloader.LoadImgTask;
import com.caltavel.libraryonline.model.BookmarkBean;
import com.caltavel.libraryonline.model.DocumentBean;
import com.caltavel.libraryonline.model.UserBase;
import com.caltavel.libraryonline.stub.AccountCalls;
import com.caltavel.libraryonline.utils.SharedPreferencesHelper;
import com.caltavel.libraryonline.view.ViewFlow;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The reader and its bookmarks, against the stand-in page server. */
@RunWith(RobolectricTestRunner.class)
public class ReaderTest {

	/**
	 * Every test reads this one document; the lookup below matches the title exactly.
	 */
	private static final String TITLE = "劳动合同法全文解读";

	/**
	 * Linear scan of the served documents; the first match wins, and a missing title fails the
	 * test with an AssertionError naming it instead of returning null.
	 */
	private static JSONObject document() throws Exception {
		JSONArray documents = TestApp.server().data.getJSONArray("documents");
		for (int i = 0; i < documents.length(); i++) {
			if (documents.getJSONObject(i).getString("title").equals(TITLE)) {
				return documents.getJSONObject(i);
			}
		}
		throw new AssertionError(TITLE);
	}

	private static String text(int page) throws Exception {
		// Page indexes are 0-based into the document's texts array, which loaded() expects to hold
		// three pages.
		return document().getJSONArray("texts").getString(page);
	}

	/** The reader as a list opens it. */
	private static ShowDocumentActivtiy open() throws Exception {
		JSONObject d = document();
		TestApp.mountStorage();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowDocumentActivtiy.class);
		// Builds the extra a list row would pass, taking length, URLs and id from the served JSON;
		// the remaining constructor arguments are fixed values.
		intent.putExtra("documentBean", new DocumentBean(TITLE, d.getString("fileLength"), 0,
				d.getString("downloadUrl"), d.getString("scanUrl"), 1, 4, false, 3, d.getString("id")));
		intent.putExtra("type", 0);
		return TestApp.launch(ShowDocumentActivtiy.class, intent);
	}

	private static ViewFlow flow(Activity reader) {
		return (ViewFlow) reader.findViewById(R.id.show_document_listview);
	}

	/** The page on screen. */
	private static View onScreen(Activity reader) {
		// ViewFlow pages sideways by scrolling, so the page shown is the child whose left edge
		// equals scrollX, e.g. the child at left 0 while scrollX is 0; when none lines up this
		// returns null, and callers poll.
		ViewFlow flow = flow(reader);
		for (int i = 0; i < flow.getChildCount(); i++) {
			if (flow.getChildAt(i).getLeft() == flow.getScrollX()) {
				return flow.getChildAt(i);
			}
		}
		return null;
	}

	private static TextView content(View page) {
		return (TextView) page.findViewById(R.id.list_item_webview);
	}

	/** Waits until the page on screen shows the page's text and its served image (240 pixels wide). */
	private static View loaded(Activity reader, int page) throws Exception {
		String text = text(page);
		// The page counts as loaded only when its text includes the served text and its first
		// character carries exactly one ImageSpan whose drawable is 240 wide; a drawable of any
		// other width keeps the wait going.
		TestApp.waitFor(() -> {
			View view = onScreen(reader);
			if (view == null || !content(view).getText().toString().contains(text)) {
				return false;
			}
			// Only span range 0 to 1 is checked, so the image has to lead the page.
			ImageSpan[] images = ((Spanned) content(view).getText()).getSpans(0, 1, ImageSpan.class);
			return images.length == 1 && images[0].getDrawable().getIntrinsicWidth() == 240;
		});
		View view = onScreen(reader);
		assertEquals(View.VISIBLE, view.findViewById(R.id.mylinear_webview).getVisibility());
		// The footer counts from 1, so page index 0 must read "1/3".
		assertEquals((page + 1) + "/3", ((TextView) view.findViewById(R.id.list_item_yejiao1)).getText().toString());
		return view;
	}

	/** A finger on the screen: down at a point of the view, moving in ten steps, up at another. */
	private static void touch(View view, float fromX, float fromY, float toX, float toY) {
		// Points are relative to the view; adding its window position and sending to the root view
		// lets normal touch dispatch reach it.
		int[] at = new int[2];
		view.getLocationInWindow(at);
		View screen = view.getRootView();
		long down = SystemClock.uptimeMillis();
		screen.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, at[0] + fromX, at[1] + fromY, 0));
		// Moves go in 10 ms steps along a straight line, e.g. from x 280 to 40 the fifth step is
		// at 160; equal start and end send no moves, which makes a tap, and the up comes at 110
		// ms.
		for (int i = 1; i <= 10 && (fromX != toX || fromY != toY); i++) {
			screen.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE,
					at[0] + fromX + (toX - fromX) * i / 10, at[1] + fromY + (toY - fromY) * i / 10, 0));
		}
		screen.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, at[0] + toX, at[1] + toY, 0));
		TestApp.settle();
	}

	private static void swipe(Activity reader, int fromX, int toX) {
		ViewFlow flow = flow(reader);
		// At half the flow's height, 280 to 40 is a right-to-left swipe to the next page and 40 to
		// 280 goes back one.
		touch(flow, fromX, flow.getHeight() / 2, toX, flow.getHeight() / 2);
	}

	private static void tap(View view, float x, float y) {
		touch(view, x, y, x, y);
	}

	private static void menuKey(Activity reader) {
		// Only the key-down event is sent; one press toggles the bars.
		reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		TestApp.settle();
	}

	@Test
	public void readsPageByPageFromTheList() throws Exception {
		HomePageActivity home = (HomePageActivity) TestApp.currentTab(TestApp.startApp());
		ListView list = (ListView) home.findViewById(R.id.homepage_myListView);
		TestApp.waitFor(() -> BrowseTest.rows(list).size() > 0);
		List<DocumentBean> rows = BrowseTest.rows(list);
		int row = 0;
		while (!rows.get(row).getTitle().equals(TITLE)) {
			row++;
		}
		// The click position is the row's index in rows plus one.
		list.performItemClick(null, row + 1, row + 1);
		ShowDocumentActivtiy reader = TestApp.next(ShowDocumentActivtiy.class);

		View first = loaded(reader, 0);
		assertEquals(TITLE, ((TextView) first.findViewById(R.id.show_document_header_title)).getText().toString());
		// The header bar starts hidden when the reader opens.
		assertEquals(View.GONE, reader.findViewById(R.id.show_document_header).getVisibility());
		swipe(reader, 280, 40);
		loaded(reader, 1);
		swipe(reader, 280, 40);
		loaded(reader, 2);
		// A third forward swipe has no further page, so page index 2 stays on screen.
		swipe(reader, 280, 40);
		loaded(reader, 2);
		swipe(reader, 40, 280);
		loaded(reader, 1);
	}

	@Test
	public void aPageThatFailsShowsRetryAndARetryLoadsIt() throws Exception {
		ShowDocumentActivtiy reader = open();
		loaded(reader, 0);
		JSONArray texts = document().getJSONArray("texts");
		// Removing the third text leaves the server nothing to serve for page 2; put() appends it
		// back at index 2 in finally, even if an assertion fails.
		String last = (String) texts.remove(2);
		View page;
		try {
			swipe(reader, 280, 40);
			swipe(reader, 280, 40);
			page = onScreen(reader);
			// The retry bar shows on the same page view that the retry later fills, which is why
			// page is kept and checked again at the end.
			TestApp.waitFor(() -> page.findViewById(R.id.show_button_view).getVisibility() == View.VISIBLE);
			assertEquals(View.GONE, page.findViewById(R.id.mylinear_webview).getVisibility());
		} finally {
			texts.put(last);
		}
		page.findViewById(R.id.show_error_button).performClick();
		loaded(reader, 2);
		assertEquals(View.GONE, page.findViewById(R.id.show_button_view).getVisibility());
	}

	@Test
	public void menuKeyShowsAndHidesTheBars() throws Exception {
		ShowDocumentActivtiy reader = open();
		View top = reader.findViewById(R.id.show_document_header);
		View bottom = reader.findViewById(R.id.show_document_footer);
		menuKey(reader);
		assertEquals(View.VISIBLE, top.getVisibility());
		assertEquals(View.VISIBLE, bottom.getVisibility());
		menuKey(reader);
		assertEquals(View.GONE, top.getVisibility());
		assertEquals(View.GONE, bottom.getVisibility());
	}

	@Test
	public void tappingAnImageShowsItZoomable() throws Exception {
		ShowDocumentActivtiy reader = open();
		TextView content = content(loaded(reader, 0));
		// x 100 and 75 px below the text's top padding lie inside the 240 by 150 image that opens
		// the page, at half its height.
		tap(content, 100, content.getTotalPaddingTop() + 75);
		ShowImageActivity image = TestApp.next(ShowImageActivity.class);
		// The viewer gets the cached file named from the document id and page 0, the name
		// LoadImgTask saves under.
		assertTrue(image.getIntent().getStringExtra("path").endsWith("/" + document().getString("id") + "-0.png"));
		ImageView view = (ImageView) image.findViewById(R.id.imageview);
		assertEquals(240, view.getDrawable().getIntrinsicWidth());
		assertEquals(150, view.getDrawable().getIntrinsicHeight());
	}

	@Test
	public void fontSizeRebuildsThePageLarger() throws Exception {
		ShowDocumentActivtiy reader = open();
		loaded(reader, 0);
		menuKey(reader);
		// The font button opens a popup window; its large option must rebuild the page with 18 sp
		// text, converted to pixels with the reader's display metrics and compared within 0.01.
		reader.findViewById(R.id.rg_show_document_font).performClick();
		TestApp.settle();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.set_font_large).performClick();
		TestApp.settle();
		TextView content = content(loaded(reader, 0));
		float large = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, reader.getResources().getDisplayMetrics());
		assertEquals(large, content.getTextSize(), 0.01);
	}

	/** The page images' loader run for the paths under baseUrl; the results it reported. */
	private static List<Boolean> loadImages(String baseUrl, String path) {
		List<Boolean> results = new ArrayList<Boolean>();
		// run() is called directly, so loading happens on the test thread and every callback has
		// fired by the time the results list is returned.
		new LoadImgTask(baseUrl, new ArrayList<String>(List.of(path)), (result, object) -> results.add(result)).run();
		return results;
	}

	@Test
	public void imagesAreSavedUnderTheirNameOnlyWhenTheHostSendsThem() throws Exception {
		TestApp.mountStorage();
		String id = document().getString("id");
		File cache = new File(Environment.getExternalStorageDirectory(), "libraryonline/htmlcaches");
		// A base ending in "/" plus a bare name reports true once and leaves the file under that
		// name in the cache folder.
		assertEquals(List.of(true), loadImages("http://upload.example/page/", id + "-0.png"));
		assertTrue(new File(cache, id + "-0.png").exists());
		// A base without the trailing slash and a path starting with "/page/" for an unserved
		// image give no callback at all and no file.
		assertEquals(List.of(), loadImages("http://upload.example", "/page/" + id + "-9.png"));
		assertFalse(new File(cache, id + "-9.png").exists());
	}

	@Test
	public void aPageFromAServerThatNeverAnswersFailsAfterItsTimeout() throws Exception {
		TestApp.mountStorage();
		List<Integer> results = new ArrayList<Integer>();
		// Only message.what is kept; messages posted to the main looper arrive once
		// TestApp.settle() runs them.
		Handler handler = new Handler(Looper.getMainLooper(), message -> results.add(message.what));
		LoadHtmlTask task = new LoadHtmlTask(RuntimeEnvironment.getApplication(), handler, "http://upload.example",
				null, null, null, null, null);
		// Port 0 picks a free port on loopback with a backlog of 50; connections complete, but
		// nothing reads or replies, so the load can end only through its own timeout.
		try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
			Thread loading = new Thread(() -> task.loadHtml("http://127.0.0.1:" + silent.getLocalPort()
					+ "/getDocByPage.php?html=a&page=0", TITLE));
			loading.start();
			// The thread gets 10 seconds and must have ended by then; the single message
			// afterwards must be LOAD_HTML_FAILED.
			loading.join(10000);
			assertFalse(loading.isAlive());
		}
		TestApp.settle();
		assertEquals(List.of(LoadHtmlTask.LOAD_HTML_FAILED), results);
	}

	@Test
	public void aPageInTheWebViewCacheIsFoundByItsUrl() throws Exception {
		// Builds databases/webviewCache.db in the cache dir with a cache table mapping url to
		// filepath, the table WebCacheDao is expected to look up.
		File db = new File(RuntimeEnvironment.getApplication().getCacheDir(), "databases/webviewCache.db");
		db.getParentFile().mkdirs();
		SQLiteDatabase cache = SQLiteDatabase.openOrCreateDatabase(db, null);
		cache.execSQL("create table cache (url text, filepath text)");
		cache.execSQL("insert into cache values (?, ?)", new Object[] {"http://upload.example/a.html", "1a2b3c"});
		cache.close();
		assertEquals("1a2b3c", new WebCacheDao(RuntimeEnvironment.getApplication()).getFilePath("http://upload.example/a.html"));
	}

	/**
	 * The sure button of the latest dialog; both the login prompt and the collect confirmation use
	 * this layout.
	 */
	private static void clickSure() {
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_quit_sure).performClick();
		TestApp.settle();
	}

	@Test
	public void collectingWhileLoggedOutAsksToLogIn() throws Exception {
		ShowDocumentActivtiy reader = open();
		menuKey(reader);
		reader.findViewById(R.id.rg_show_document_collection).performClick();
		TextView title = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_quit_title);
		assertEquals(reader.getString(R.string.login_title), title.getText().toString());
		clickSure();
		Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// The login screen is started with a type extra of 1.
		assertEquals(1, login.getIntExtra("type", 0));
	}

	@Test
	public void collectingWhileLoggedInStoresTheDocument() throws Exception {
		ShowDocumentActivtiy reader = open();
		// Logs in by setting the uid and the isLogined flag directly rather than through the login
		// screen.
		UserBase.setUid("10001");
		SharedPreferencesHelper.putBoolean(reader, "isLogined", true);
		JSONObject account = AccountCalls.byId(TestApp.server(), "10001");
		JSONArray shipped = account.getJSONArray("collect");
		// Copies the shipped collect list without this document's id so that adding it shows up as
		// a new last entry.
		JSONArray without = new JSONArray();
		for (int i = 0; i < shipped.length(); i++) {
			if (!shipped.getString(i).equals(document().getString("id"))) {
				without.put(shipped.getString(i));
			}
		}
		account.put("collect", without);
		try {
			menuKey(reader);
			reader.findViewById(R.id.rg_show_document_collection).performClick();
			TextView title = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_quit_title);
			assertEquals(reader.getString(R.string.collection_title), title.getText().toString());
			clickSure();
			TestApp.waitFor(() -> reader.getString(R.string.collection_success).equals(ShadowToast.getTextOfLatestToast()));
			JSONArray collect = account.getJSONArray("collect");
			assertEquals(document().getString("id"), collect.getString(collect.length() - 1));
		} finally {
			// Restores the original array and clears the user whatever the outcome, as the server
			// account is shared between tests.
			account.put("collect", shipped);
			UserBase.clearUserInfo();
		}
	}

	@Test
	public void addingABookmarkSavesThePageReached() throws Exception {
		ShowDocumentActivtiy reader = open();
		loaded(reader, 0);
		swipe(reader, 280, 40);
		loaded(reader, 1);
		menuKey(reader);
		reader.findViewById(R.id.btn_show_document_add_book).performClick();
		assertEquals(reader.getString(R.string.add_mark_success), ShadowToast.getTextOfLatestToast());
		List<BookmarkBean> marks = new BookmarkDao(reader).getBookmarks();
		assertEquals(1, marks.size());
		assertEquals(TITLE, marks.get(0).getTitle());
		// After one forward swipe to page index 1, the saved mark is "2", counting pages from 1.
		assertEquals("2", marks.get(0).getMark());
	}

	/** Bookmarks as the reader saves them, the last one newest. */
	private static BookmarkActivity bookmarks(String... marks) throws Exception {
		JSONObject d = document();
		TestApp.server();
		TestApp.mountStorage();
		BookmarkDao dao = new BookmarkDao(RuntimeEnvironment.getApplication());
		// Each mark is saved in argument order, with the document's served URLs, length and id and
		// a page count of 3.
		for (String mark : marks) {
			dao.saveBookmark(TITLE, mark, "2026-01-0" + mark + " 10:00", d.getString("scanUrl"), d.getString("fileLength"),
					"http://upload.example", d.getString("id"), 3);
		}
		return TestApp.launch(BookmarkActivity.class, null);
	}

	@Test
	public void bookmarksListAndOpenAtTheirPage() throws Exception {
		// Marks "3" then "2" are listed newest first, so the first row shows page 2 and the second
		// page 3.
		BookmarkActivity screen = bookmarks("3", "2");
		ListView list = (ListView) screen.findViewById(R.id.bookmark_listview);
		View row = list.getChildAt(0);
		assertEquals(TITLE, ((TextView) row.findViewById(R.id.bookmark_item_title)).getText().toString());
		assertEquals("位于全书的第2页处", ((TextView) row.findViewById(R.id.bookmark_item_mark)).getText().toString());
		assertEquals("位于全书的第3页处", ((TextView) list.getChildAt(1).findViewById(R.id.bookmark_item_mark)).getText().toString());

		list.performItemClick(row, 0, 0);
		ShowDocumentActivtiy reader = TestApp.next(ShowDocumentActivtiy.class);
		// Opening the row lands on page index 1, with a single page held in the flow.
		loaded(reader, 1);
		assertEquals(1, flow(reader).getChildCount());
	}

	@Test
	public void deletingRemovesOnlyTheTickedBookmarks() throws Exception {
		BookmarkActivity screen = bookmarks("1", "2", "3");
		ListView list = (ListView) screen.findViewById(R.id.bookmark_listview);
		// Edit mode is what makes the row checkboxes visible; the tap goes through touch dispatch
		// like a finger.
		screen.findViewById(R.id.bookmark_edit).performClick();
		TestApp.settle();
		// Rows are newest first, so row 1 holds mark "2" from the "1", "2", "3" saves.
		CheckBox second = (CheckBox) list.getChildAt(1).findViewById(R.id.bookmark_item_chb);
		assertEquals(View.VISIBLE, second.getVisibility());
		tap(second, second.getWidth() / 2, second.getHeight() / 2);
		assertTrue(second.isChecked());
		screen.findViewById(R.id.bookmark_delete).performClick();
		TestApp.settle();
		List<String> left = new ArrayList<String>();
		for (BookmarkBean mark : new BookmarkDao(screen).getBookmarks()) {
			left.add(mark.getMark());
		}
		// Only the ticked mark "2" is deleted; the rest stay newest first.
		assertEquals(List.of("3", "1"), left);
		// The adapter counts one item more than the remaining bookmarks, so two are left.
		assertEquals(2, list.getAdapter().getCount() - 1);
	}
}
