/*
 * Shows the saved bookmarks from BookmarkDao in a list and opens a tapped one in
 * ShowDocumentActivtiy with type 1 and the bean as "markBean". The edit button toggles isEidtMode,
 * which shows a checkbox on every item and the footer holding the delete button. Delete collects
 * the checked beans, removes them through the DAO, then reloads the list from the DAO. The
 * activity, the adapter and the DAO share dataList and the beans' showChb flag.
 */
package com.caltavel.libraryonline;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;

import com.caltavel.libraryonline.adapter.BookmarkAdapter;
import com.caltavel.libraryonline.basic.BasicBaiDuActivity;
import com.caltavel.libraryonline.basic.LibraryOnlineApplication;
import com.caltavel.libraryonline.db.BookmarkDao;
import com.caltavel.libraryonline.model.BookmarkBean;

import java.util.ArrayList;

public class BookmarkActivity extends BasicBaiDuActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private ArrayList<BookmarkBean> dataList;
	private BookmarkAdapter mBookmarkAdapter;
	private ListView mlListView;
	private View footView;
	private BookmarkDao bookmarkDao;
	private boolean isEidtMode = false;
	private Button btnDelete;
	private ImageButton ibBack, ibEidt;
	private LayoutInflater inflater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bookmark_view);
		LibraryOnlineApplication.activityList.add(this);
		// initData must run before initView, because initView uses the inflater and adapter that
		// initData creates.
		initData();
		initView();
	}

	private void initData() {
		bookmarkDao = new BookmarkDao(BookmarkActivity.this);
		dataList = bookmarkDao.getBookmarks();
		mBookmarkAdapter = new BookmarkAdapter(BookmarkActivity.this, dataList);
		inflater = LayoutInflater.from(this);
	}

	private void initView() {
		mlListView = (ListView) findViewById(R.id.bookmark_listview);
		footView = inflater.inflate(R.layout.bookmark_footer_view, null);
		// The footer is added before setAdapter, which older ListView versions require, and is not
		// selectable. It stays hidden until edit mode is entered.
		mlListView.addFooterView(footView, null, false);
		footView.setVisibility(View.GONE);
		mlListView.setAdapter(mBookmarkAdapter);
		mlListView.setOnItemClickListener(this);

		btnDelete = (Button) findViewById(R.id.bookmark_delete);
		ibBack = (ImageButton) findViewById(R.id.bookmark_back);
		ibEidt = (ImageButton) findViewById(R.id.bookmark_edit);
		btnDelete.setOnClickListener(this);
		ibBack.setOnClickListener(this);
		ibEidt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bookmark_back:
			finish();
			break;
		case R.id.bookmark_edit:
			changeEditMode();
			break;
		case R.id.bookmark_delete:
			deleteMark();
			break;
		}
	}
	/**
	 * 改变编辑模式
	 */
	private void changeEditMode() {
		// Leaving edit mode hides every checkbox, hides the footer and calls clearList on the
		// adapter. Entering edit mode needs at least one item; with zero items the method returns
		// and isEidtMode stays false.
		if (isEidtMode) {
			for (int i = 0; i < mBookmarkAdapter.getCount(); i++) {
				BookmarkBean bean = (BookmarkBean) mBookmarkAdapter.getItem(i);
				bean.setShowChb(false);
			}
			mBookmarkAdapter.notifyDataSetChanged();
			footView.setVisibility(View.GONE);
			isEidtMode = false;
			mBookmarkAdapter.clearList();
		} else {
			if (mBookmarkAdapter.getCount() > 0) {
				for (int i = 0; i < mBookmarkAdapter.getCount(); i++) {
					BookmarkBean bean = (BookmarkBean) mBookmarkAdapter.getItem(i);
					bean.setShowChb(true);
				}
				mBookmarkAdapter.notifyDataSetChanged();
				footView.setVisibility(View.VISIBLE);
				isEidtMode = true;
			} else {
				return;
			}
		}
	}
	/**
	 * 删除收藏
	 */
	private void deleteMark() {
		// Gathers the beans whose isChecked is true and deletes them. For example, with three
		// bookmarks and one checked, one bean goes to deleteMarks and two come back on reload.
		ArrayList<BookmarkBean> list = new ArrayList<BookmarkBean>();
		for (int i = 0; i < mBookmarkAdapter.getCount(); i++) {
			BookmarkBean bean = (BookmarkBean) mBookmarkAdapter.getItem(i);
			if (bean.isChecked()) {
				list.add(bean);
			}
		}
		bookmarkDao.deleteMarks(list);
		dataList = bookmarkDao.getBookmarks();
		// Reloaded beans are new objects, so showChb is set again to keep the checkboxes visible
		// while still in edit mode.
		for (BookmarkBean bean : dataList) {
			bean.setShowChb(true);
		}
		mBookmarkAdapter.update(dataList);
		if (mBookmarkAdapter.getCount() == 0) {
			btnDelete.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		mBookmarkAdapter.clearList();
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position maps straight to the adapter index, since the only extra row is the footer
		// after the items, and it is not selectable.
		BookmarkBean bean = (BookmarkBean) mBookmarkAdapter.getItem(position);
		Intent intent = new Intent(BookmarkActivity.this, ShowDocumentActivtiy.class);
		intent.putExtra("type", 1);
		intent.putExtra("markBean", bean);
		startActivity(intent);
	}
}
