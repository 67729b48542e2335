/*
 * Robolectric tests of the specials tab and the screens it leads to, driven as a user would drive
 * them: each test starts the app through TestApp, switches to the specials tab, then clicks rows,
 * buttons or keys and checks texts, row counts, dialogs, started intents and image pixels. Every
 * test begins from specialsTab, which waits for the tab's first page of five items before anything
 * else runs. TestApp.waitFor keeps running the main looper until data fetched in the background
 * has reached the lists. The private helpers find rows and fields by id among the list's laid-out
 * children, so they see only rows on screen, and read an image's colour from its source bitmap.
 */
package com.caltavel.libraryonline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.caltavel.libraryonline.model.DocumentBean;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class SpecialTest {

	@Test
	public void specialsTabListsTheSpecialsWithTheirImagesAndCounts() {
		SpecialActivity specials = specialsTab();
		assertEquals("专题", text(specials, R.id.special_title));
		List<String> shown = titles(specials, R.id.special_myListView, R.id.tvSpecialItemTitle);
		// Only laid-out rows are read, so the check compares as many of the five expected titles
		// as fit on screen, at least three, as an ordered prefix; with four rows shown, the first
		// four expected titles are compared.
		assertTrue(shown.size() >= 3);
		assertEquals(List.of("新员工入职培训", "绩效考核方案", "劳动法规汇编", "薪酬福利设计", "招聘与面试").subList(0, shown.size()), shown);
		View row = row(specials, R.id.special_myListView, R.id.tvSpecialItemTitle, "绩效考核方案");
		assertEquals("共3个文档", text(row, R.id.tvSpecialContainCounts));
		assertEquals("收集各行业常用的绩效考核方案、KPI指标库和考核表格。", text(row, R.id.tvSpecialItemIntroduce));
		ImageView icon = row.findViewById(R.id.ivSpecialItemIcon);
		// The icon arrives in the background, so this polls; pixel gives 0 while no bitmap is set,
		// and the expected colour is opaque, so the wait cannot pass early.
		TestApp.waitFor(() -> pixel(icon) == 0xFF1E88E5);
	}

	@Test
	public void aSpecialShowsItsDocumentsUnderItsBannerAndIntro() {
		SpecialItemDetailActivity detail = openSpecial("劳动法规汇编");
		// The detail screen loads its documents in the background; count reads the wrapped
		// adapter, so the header and loading footer never make up the 2.
		TestApp.waitFor(() -> count(detail, R.id.special_detail_listview) == 2);
		assertEquals(List.of("劳动合同签订注意事项", "社会保险法要点解读"), titles(detail, R.id.special_detail_listview, R.id.tvDocumentTitle));
		assertEquals("专题介绍：劳动合同、社会保险、工时休假等常用法律法规的全文与解读。", text(detail, R.id.tv_special_item_introduce));
		assertEquals("共2个文档", text(detail, R.id.tv_special_item_counts));
		ImageView banner = detail.findViewById(R.id.iv_special_item_summary);
		TestApp.waitFor(() -> pixel(banner) == 0xFFE53935);

		ListView documents = detail.findViewById(R.id.special_detail_listview);
		View document = row(detail, R.id.special_detail_listview, R.id.tvDocumentTitle, "社会保险法要点解读");
		// performItemClick needs the row's adapter position, which getPositionForView gives with
		// the header rows counted.
		documents.performItemClick(document, documents.getPositionForView(document), 0);
		// getNextStartedActivity pops the recorded intent without launching the reader, so only
		// its target class and the serialized DocumentBean extra are checked.
		Intent reader = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ShowDocumentActivtiy.class.getName(), reader.getComponent().getClassName());
		assertEquals("2008", ((DocumentBean) reader.getSerializableExtra("documentBean")).getId());
	}

	/** Taps the special in the specials tab and returns its screen. */
	private SpecialItemDetailActivity openSpecial(String title) {
		SpecialActivity specials = specialsTab();
		ListView list = specials.findViewById(R.id.special_myListView);
		View row = row(specials, R.id.special_myListView, R.id.tvSpecialItemTitle, title);
		list.performItemClick(row, list.getPositionForView(row), 0);
		// next asserts the last started activity is the detail screen and launches it with that
		// intent, so the special's extras reach it.
		return TestApp.next(SpecialItemDetailActivity.class);
	}

	@Test
	public void backOnTheSpecialsAsksBeforeQuitting() {
		SpecialActivity specials = specialsTab();
		// A full press, down then up, as a phone delivers it; settle then runs whatever the key
		// posted to the main looper before the checks.
		specials.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		specials.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		TestApp.settle();
		// Back leaves the tab running and shows the quit dialog instead, whose title is read from
		// its own view.
		assertFalse(specials.isFinishing());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(specials.getString(R.string.app_quit_title),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_quit_title)).getText().toString());
	}

	@Test
	public void aSpecialShowsTheLoadingFooterWhileItsDocumentsLoad() {
		SpecialActivity specials = specialsTab();
		List<Runnable> held = new ArrayList<Runnable>();
		// From here on every AsyncTask is queued in held instead of run, so the detail screen is
		// caught with its documents still loading.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		SpecialItemDetailActivity detail;
		try {
			ListView list = specials.findViewById(R.id.special_myListView);
			View row = row(specials, R.id.special_myListView, R.id.tvSpecialItemTitle, "劳动法规汇编");
			list.performItemClick(row, list.getPositionForView(row), 0);
			detail = TestApp.next(SpecialItemDetailActivity.class);
			// The footer with id ref is looked up inside the list view itself; it shows the
			// loading text while the task is held.
			TextView footer = detail.findViewById(R.id.special_detail_listview).findViewById(R.id.ref);
			assertEquals(specials.getString(R.string.loading_msg), footer.getText().toString());
		} finally {
			// The finally block puts the normal executor back and runs the held tasks even when an
			// assertion fails, so no task stays pending for later tests.
			ShadowPausedAsyncTask.reset();
			held.forEach(Runnable::run);
		}
		// The released tasks now load the special's two documents.
		TestApp.waitFor(() -> count(detail, R.id.special_detail_listview) == 2);
	}

	@Test
	public void tappingTheIntroTogglesItsLength() {
		SpecialItemDetailActivity detail = openSpecial("新员工入职培训");
		TextView intro = detail.findViewById(R.id.tv_special_item_introduce);
		// The intro starts collapsed at 4 lines; each click switches between 16 lines with no
		// ellipsis and 4 lines ending in an ellipsis, so two clicks return it to its start.
		assertEquals(4, intro.getMaxLines());
		intro.performClick();
		assertEquals(16, intro.getMaxLines());
		assertNull(intro.getEllipsize());
		intro.performClick();
		assertEquals(4, intro.getMaxLines());
		assertEquals(TextUtils.TruncateAt.END, intro.getEllipsize());
	}

	@Test
	public void pickingASpecialCategoryListsItsSpecialsOnly() {
		SpecialActivity specials = pick("劳动法律法规");
		// After the category result arrives the tab fetches again; this category yields 2
		// specials, replacing the first page of five.
		TestApp.waitFor(() -> count(specials, R.id.special_myListView) == 2);
		assertEquals(List.of("劳动法规汇编", "薪酬福利设计"), titles(specials, R.id.special_myListView, R.id.tvSpecialItemTitle));
	}

	@Test
	public void aCategoryWithoutSpecialsShowsTheEmptyText() {
		SpecialActivity specials = pick("职场技能");
		String empty = specials.getString(R.string.special_classic_none_alert);
		// The empty-text view is checked for first because text casts the lookup result and would
		// fail with a NullPointerException while the view is absent.
		TestApp.waitFor(() -> specials.findViewById(R.id.loading_express_msg) != null
				&& empty.equals(text(specials, R.id.loading_express_msg)));
		assertTrue(titles(specials, R.id.special_myListView, R.id.tvSpecialItemTitle).isEmpty());
	}

	/** From the specials tab through the category screen (its button is hidden), picking the category. */
	private static SpecialActivity pick(String name) {
		SpecialActivity specials = specialsTab();
		View button = specials.findViewById(R.id.ib_special_classic);
		// The button is hidden, yet performClick still runs its click listener, which is how the
		// category screen is reached here.
		assertEquals(View.GONE, button.getVisibility());
		button.performClick();
		// peekNextStartedActivity leaves the request in the queue for next to pop; the same intent
		// is handed back with the result below so receiveResult can match it to its request.
		Intent request = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		SpecialClassicActivity classes = TestApp.next(SpecialClassicActivity.class);
		assertEquals(specials.getString(R.string.special_classic_title), text(classes, R.id.special_title));
		// The category screen fetches its list; three categories are expected.
		TestApp.waitFor(() -> count(classes, R.id.special_myListView) == 3);
		ListView list = classes.findViewById(R.id.special_myListView);
		View row = row(classes, R.id.special_myListView, R.id.tvOnline_kind_theme, name);
		list.performItemClick(row, list.getPositionForView(row), 0);
		// Picking a category sets a result and finishes the screen; Robolectric does not deliver
		// that result, so the next step hands it to the specials tab.
		assertTrue(classes.isFinishing());
		shadowOf(specials).receiveResult(request, shadowOf(classes).getResultCode(), shadowOf(classes).getResultIntent());
		assertEquals(Activity.RESULT_OK, shadowOf(classes).getResultCode());
		return specials;
	}

	/** The app from its start, on the specials tab, with the first page listed. */
	private static SpecialActivity specialsTab() {
		LibraryOnlineActivity main = TestApp.startApp();
		main.findViewById(R.id.mainTabSpecial).performClick();
		SpecialActivity specials = (SpecialActivity) TestApp.currentTab(main);
		// Returning only once the five specials are in the adapter gives every caller a filled
		// list.
		TestApp.waitFor(() -> count(specials, R.id.special_myListView) == 5);
		return specials;
	}

	/** The number of items the list's adapter holds, its header and footer left out. */
	private static int count(Activity activity, int listId) {
		// The list's adapter is a HeaderViewListAdapter because the list has a header or footer;
		// getWrappedAdapter gives the count without them.
		return ((HeaderViewListAdapter) ((ListView) activity.findViewById(listId)).getAdapter()).getWrappedAdapter().getCount();
	}

	/** The texts of the field in each row the list shows, top to bottom. */
	private static List<String> titles(Activity activity, int listId, int fieldId) {
		ListView list = activity.findViewById(listId);
		List<String> titles = new ArrayList<String>();
		// Only the list's children are read, the rows laid out now; rows scrolled away and header
		// or footer rows lacking the field are left out.
		for (int i = 0; i < list.getChildCount(); i++) {
			View field = list.getChildAt(i).findViewById(fieldId);
			if (field != null) {
				titles.add(((TextView) field).getText().toString());
			}
		}
		return titles;
	}

	/**
	 * Returns the first laid-out row whose field shows exactly text and fails the test when none
	 * does, so callers need no null check.
	 */
	private static View row(Activity activity, int listId, int fieldId, String text) {
		ListView list = activity.findViewById(listId);
		for (int i = 0; i < list.getChildCount(); i++) {
			View field = list.getChildAt(i).findViewById(fieldId);
			if (field != null && text.equals(((TextView) field).getText().toString())) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + text);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/**
	 * The colour at the top middle of the image the view shows; for an image scaled from a fetched
	 * one, of the fetched one (the host's scaled bitmaps keep no pixels, only their source).
	 */
	private static int pixel(ImageView view) {
		Drawable drawable = view.getDrawable();
		if (!(drawable instanceof BitmapDrawable)) {
			// 0 means no bitmap yet, as while the image is still loading.
			return 0;
		}
		Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
		if (shadowOf(bitmap).getCreatedFromBitmap() != null) {
			bitmap = shadowOf(bitmap).getCreatedFromBitmap();
		}
		// Samples the middle column a quarter of the way down; a 200 by 100 bitmap is read at
		// (100, 25).
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 4);
	}
}
