/*
 * Drives the home page and the category screens against the stub server: the three document pages
 * of the home ViewPager, loading more through the list footer, pull-to-refresh, search, opening a
 * document, and the category tree with its document list. openHome starts the app and keeps its
 * main activity and home tab for every test. Helpers read the DocumentBean rows out of a ListView,
 * skipping header and footer, and wait for a list to fill. Tests that change the stub server's
 * data or swap one of its handlers put the original back in a finally block, so later tests see
 * the shipped data.
 */
package com.caltavel.libraryonline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.caltavel.libraryonline.model.DocumentBean;
import com.caltavel.libraryonline.stub.LibraryServer;
import com.caltavel.libraryonline.view.PullDownView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

	private LibraryOnlineActivity main;
	private HomePageActivity home;

	@Before
	public void openHome() {
		main = TestApp.startApp();
		home = (HomePageActivity) TestApp.currentTab(main);
	}

	/** The documents a list shows, header and footer left out. */
	static List<DocumentBean> rows(ListView list) {
		// Keeps only the DocumentBean items, so header, footer and loading rows, which hold other
		// objects, drop out; DownloadTest reuses this helper.
		List<DocumentBean> rows = new ArrayList<DocumentBean>();
		for (int i = 0; i < list.getCount(); i++) {
			if (list.getItemAtPosition(i) instanceof DocumentBean) {
				rows.add((DocumentBean) list.getItemAtPosition(i));
			}
		}
		return rows;
	}

	private ListView page(int index) {
		// The tests use child 0 for the most downloaded documents, 1 for the latest uploads and 2
		// for all documents.
		return (ListView) ((android.support.v4.view.ViewPager) home.findViewById(R.id.homepage_viewpage))
				.getChildAt(index).findViewById(R.id.homepage_myListView);
	}

	private ListView loaded(ListView list) {
		// A list counts as loaded as soon as it holds one document row.
		TestApp.waitFor(() -> !rows(list).isEmpty());
		return list;
	}

	private static View footer(ListView list) {
		// The footer is the adapter's last item; each call builds a new view for it, and that new
		// view is what gets checked and clicked.
		return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
	}

	private static void clickFooter(ListView list) {
		// Asserting first makes a disabled footer fail the test instead of silently doing nothing.
		assertTrue(footer(list).isEnabled());
		footer(list).performClick();
	}

	@Test
	public void hotDocumentsMostDownloadedFirstPagedAndRefreshed() throws Exception {
		ListView list = loaded(page(0));
		List<DocumentBean> rows = rows(list);
		// The first page holds 20 documents; one footer click brings the total to 38, so the
		// second page adds 18 and ends the list.
		assertEquals(20, rows.size());
		assertEquals("办公软件快捷键速查", rows.get(0).getTitle());
		for (int i = 1; i < rows.size(); i++) {
			assertTrue(rows.get(i - 1).getDownloadTime() >= rows.get(i).getDownloadTime());
		}

		clickFooter(list);
		TestApp.waitFor(() -> rows(list).size() == 38);
		TextView footer = (TextView) list.findViewById(R.id.ref);
		assertEquals(home.getString(R.string.last_item_alert), footer.getText().toString());
		// Once the list is complete the footer shows last_item_alert and is disabled.
		assertTrue(!footer(list).isEnabled());

		// The first entry in the server's data is not the most downloaded; raising its
		// downloadTime to 9999 makes it the top row after a refresh, which shows the pull-down
		// fetched again instead of keeping the old rows.
		JSONObject top = TestApp.server().data.getJSONArray("documents").getJSONObject(0);
		int downloads = top.getInt("downloadTime");
		top.put("downloadTime", 9999);
		try {
			TestApp.pullDown((PullDownView) list.getParent());
			TestApp.waitFor(() -> rows(list).size() == 20);
			assertEquals("招聘面试常用问题大全", rows(list).get(0).getTitle());
		} finally {
			// The old count goes back even when an assertion fails, so other tests see the shipped
			// order.
			top.put("downloadTime", downloads);
		}
	}

	@Test
	public void aRefreshAfterTheLastPageLetsTheFooterLoadMoreAgain() {
		ListView list = loaded(page(0));
		clickFooter(list);
		TestApp.waitFor(() -> rows(list).size() == 38);
		// A refresh drops back to the first 20 rows, after which the footer must be visible and
		// able to load the second page again.
		TestApp.pullDown((PullDownView) list.getParent());
		TestApp.waitFor(() -> rows(list).size() == 20);
		assertEquals(View.VISIBLE, footer(list).getVisibility());
		clickFooter(list);
		TestApp.waitFor(() -> rows(list).size() == 38);
	}

	@Test
	public void keysOtherThanBackKeepTheirOwnAction() {
		// Volume up returns false, leaving the key to its usual handling; only back is taken by
		// the home page.
		assertFalse(home.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
	}

	@Test
	public void latestUploadsNewestFirst() {
		home.findViewById(R.id.tv_homepage_lastupload).performClick();
		List<DocumentBean> rows = rows(loaded(page(1)));
		// Latest uploads come newest first, checked through the first two titles.
		assertEquals("表格函数使用技巧", rows.get(0).getTitle());
		assertEquals("人才招聘渠道分析", rows.get(1).getTitle());
	}

	@Test
	public void allDocumentsInTheirOrder() {
		home.findViewById(R.id.tv_homepage_alldocument).performClick();
		List<DocumentBean> rows = rows(loaded(page(2)));
		assertEquals("招聘面试常用问题大全", rows.get(0).getTitle());
		assertEquals("员工薪酬管理制度范本", rows.get(1).getTitle());
	}

	@Test
	public void searchListsMatchesRefusesAnEmptyQueryAndBackLeaves() {
		View bar = main.findViewById(R.id.mainTabRadiog);
		// The search button hides the main tab bar; TestApp.settle runs before the visibility is
		// read.
		home.findViewById(R.id.ib_homepage_search).performClick();
		TestApp.settle();
		assertEquals(View.GONE, bar.getVisibility());

		// An empty query is refused with a toast and no dialog.
		home.findViewById(R.id.btnSearch).performClick();
		assertEquals(home.getString(R.string.search_condition_empty), ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());

		((EditText) home.findViewById(R.id.etSearchContent)).setText("管理");
		home.findViewById(R.id.btnSearch).performClick();
		ListView results = loaded((ListView) home.findViewById(R.id.search_listview));
		assertEquals(View.VISIBLE, home.findViewById(R.id.search_mylistview).getVisibility());
		// Four documents match this query, and each title must contain it.
		assertEquals(4, rows(results).size());
		for (DocumentBean row : rows(results)) {
			assertTrue(row.getTitle(), row.getTitle().contains("管理"));
		}

		((EditText) home.findViewById(R.id.etSearchContent)).setText("独角兽");
		home.findViewById(R.id.btnSearch).performClick();
		String none = home.getString(R.string.search_content_empty);
		// The empty-result message view may not exist yet, so it is checked for null before its
		// text is read.
		TestApp.waitFor(() -> results.findViewById(R.id.loading_express_msg) != null
				&& none.equals(((TextView) results.findViewById(R.id.loading_express_msg)).getText().toString()));
		assertTrue(rows(results).isEmpty());

		// Back leaves search: the result list is hidden and the pager and tab bar show again.
		home.findViewById(R.id.ib_homepage_back).performClick();
		TestApp.settle();
		assertEquals(View.GONE, home.findViewById(R.id.search_mylistview).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.homepage_viewpage).getVisibility());
		assertEquals(View.VISIBLE, bar.getVisibility());
	}

	private DocumentBean tap(ListView list, String title) {
		List<DocumentBean> rows = rows(list);
		for (int i = 0; i < rows.size(); i++) {
			if (rows.get(i).getTitle().equals(title)) {
				// List positions are one past the row index because one header sits before the
				// rows; the same value is passed as the id.
				list.performItemClick(null, i + 1, i + 1);
				return rows.get(i);
			}
		}
		throw new AssertionError(title);
	}

	@Test
	public void openingADocumentStartsTheReaderButNotForAPptOrAMissingPage() {
		home.findViewById(R.id.tv_homepage_alldocument).performClick();
		ListView list = loaded(page(2));
		// The later titles are only on the second page, so all 38 rows are loaded first.
		clickFooter(list);
		TestApp.waitFor(() -> rows(list).size() == 38);

		DocumentBean read = tap(list, "劳动合同法全文解读");
		Intent reader = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ShowDocumentActivtiy.class.getName(), reader.getComponent().getClassName());
		assertEquals(read.getId(), ((DocumentBean) reader.getSerializableExtra("documentBean")).getId());
		// Row 2 is the opened document; opening it sets its looked tag in the list.
		assertTrue(rows(list).get(2).getisLookedTag());

		// A PPT document only shows a toast, and no activity starts.
		tap(list, "年度工作总结汇报模板");
		assertEquals("暂不支持PPT文档预览功能，请查看其它格式文档！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		// A document whose preview page is missing gets a dialog with the message instead of the
		// reader.
		tap(list, "岗位说明书编写规范");
		TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_clear_cache_content);
		assertEquals("预览页面不存在，请返回文档列表界面", message.getText().toString());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void categoriesPairEachClassWithItsOwnChildrenAndListTheirDocuments() {
		home.findViewById(R.id.ib_homepage_sort).performClick();
		ClassicActivity classes = TestApp.next(ClassicActivity.class);
		ExpandableListView tree = (ExpandableListView) classes.findViewById(R.id.elistView);
		// The tree is built asynchronously, so the test waits for its four groups.
		TestApp.waitFor(() -> tree.getExpandableListAdapter().getGroupCount() == 4);
		// Expected children per group; group 1 has none, so a class without children must not take
		// another group's children.
		String[][] children = { { "招聘管理", "薪酬福利" }, {}, { "战略规划", "行政办公" }, { "沟通技巧", "办公软件" } };
		for (int g = 0; g < children.length; g++) {
			assertEquals(children[g].length, tree.getExpandableListAdapter().getChildrenCount(g));
			for (int c = 0; c < children[g].length; c++) {
				assertEquals(children[g][c], ((com.caltavel.libraryonline.model.ClassicSmallClass)
						tree.getExpandableListAdapter().getChild(g, c)).getcName());
			}
		}

		tree.expandGroup(0);
		TestApp.settle();
		// With group 0 expanded, flat position 2 opens its first child, whose name becomes the
		// detail screen's title.
		tree.performItemClick(null, 2, 0);
		Activity detail = TestApp.next(ClassicItemDetailActivity.class);
		assertEquals("招聘管理", ((TextView) detail.findViewById(R.id.classic_item_detail_title)).getText().toString());
		ListView documents = loaded((ListView) detail.findViewById(R.id.classic_item_detail_listview));
		List<String> titles = new ArrayList<String>();
		for (DocumentBean row : rows(documents)) {
			titles.add(row.getTitle());
		}
		// The detail list must hold exactly these four documents of that class, in this order.
		assertEquals(List.of("招聘面试常用问题大全", "新员工入职培训手册", "面试评估记录表", "人才招聘渠道分析"), titles);
		assertNotNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void aClassSentWithoutChildrenStillListsTheTree() throws Exception {
		// The stub's handlers are read by reflection from its private calls map, keyed by module
		// and method joined with a slash.
		Map<String, LibraryServer.Call> calls = ReflectionHelpers.getField(TestApp.server(), "calls");
		LibraryServer.Call tree = calls.get("file/getHrFileClass");
		// The replacement runs the shipped handler, then removes smallclass from the class at
		// index 1 before the reply goes out.
		TestApp.server().on("file", "getHrFileClass", form -> {
			JSONArray classes = (JSONArray) tree.reply(form);
			classes.getJSONObject(1).remove("smallclass");
			return classes;
		});
		try {
			home.findViewById(R.id.ib_homepage_sort).performClick();
			ClassicActivity classes = TestApp.next(ClassicActivity.class);
			ExpandableListView list = (ExpandableListView) classes.findViewById(R.id.elistView);
			TestApp.waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 4);
			// The class without smallclass gets zero children while the next class still has its
			// two, so the missing key shifts no children.
			assertEquals(0, list.getExpandableListAdapter().getChildrenCount(1));
			assertEquals(2, list.getExpandableListAdapter().getChildrenCount(2));
		} finally {
			// The shipped handler goes back in finally, so later tests get the full tree.
			calls.put("file/getHrFileClass", tree);
		}
	}
}
