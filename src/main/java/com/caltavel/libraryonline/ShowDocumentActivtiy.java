/*
 * Shows an online document page by page in a ViewFlow, opened either from a document entry (intent
 * type 0) or from a saved bookmark (type 1) that also gives the starting page. onCreate runs
 * clearCache, initData and initView in that order. initData fills the shared fields (fid,
 * showPath, title, size, baseUrl, pages), which initView passes to ShowDocumentListAdapter and
 * which addMark and uploadCollection reuse later. The adapter reports taps through the shared
 * handler, which toggles the hidden top and bottom bars, and the same handler receives the
 * collection upload result. Those bars lead to bookmarking, collection, font size and bookmark
 * history.
 */
package com.caltavel.libraryonline;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.caltavel.libraryonline.adapter.ShowDocumentListAdapter;
import com.caltavel.libraryonline.basic.BasicBaiDuActivity;
import com.caltavel.libraryonline.basic.Constant;
import com.caltavel.libraryonline.basic.LibraryOnlineApplication;
import com.caltavel.libraryonline.db.BookmarkDao;
import com.caltavel.libraryonline.dialog.AnimationDialog;
import com.caltavel.libraryonline.http.HttpPostRequest;
import com.caltavel.libraryonline.http.JsonNetUtil;
import com.caltavel.libraryonline.model.BookmarkBean;
import com.caltavel.libraryonline.model.DocumentBean;
import com.caltavel.libraryonline.model.ShowDocumentBean;
import com.caltavel.libraryonline.model.UserBase;
import com.caltavel.libraryonline.utils.LibraryHelper;
import com.caltavel.libraryonline.utils.SharedPreferencesHelper;
import com.caltavel.libraryonline.utils.UpdateTool;
import com.caltavel.libraryonline.view.ConditionView;
import com.caltavel.libraryonline.view.ViewFlow;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ShowDocumentActivtiy extends BasicBaiDuActivity implements
		RadioGroup.OnCheckedChangeListener, View.OnClickListener {
	private LibraryHelper jobHelper;
	private ShowDocumentBean showDocumentBean;
	private BookmarkDao bookmarkDao;
	private ShowDocumentListAdapter mListAdapter;
	private View bottomView, topView, headerView;
	private ImageButton ibBack, ibHistoryMark, ibAddMark;
	/**
	 * Set from the intent extra "type": 0 reads a DocumentBean and 1 reads a BookmarkBean. Any
	 * other value leaves the document fields null.
	 */
	private int showType;
	private AnimationDialog dialog;
	private Intent getIntent;
	private DocumentBean documentBean;
	private String showPath, baseUrl, fid, title, size;
	private TextView tvTitle, tvSize;
	private RadioButton rbCollection, rbFont;
	private Resources res;
	private ViewFlow myViewFlow;
	/**
	 * Zero-based page the ViewFlow opens on. Only a bookmark sets it.
	 */
	private int currentPage = 0;
	private int pages;
	/**
	 * CREATE_LOGIN_ALERT_DIALOG and COLLECTION_DOCUMENT_SUCCESSFUL share the value 1 without
	 * clashing, because the first is a dialog id for showDialog and the second is a message what
	 * for handler.
	 */
	private static final int CREATE_LOGIN_ALERT_DIALOG = 0x1,
			COLLECTION_DOCUMENT_SUCCESSFUL = 0x1,
			CREATE_COLLECTION_ALERT_DIALOG = 0x2, CREATE_FONT_SETTING_DIALOG = 0x3;
	/**
	 * True while the top and bottom bars are visible. Both bars start GONE, which matches the
	 * initial false.
	 */
	private boolean isShowHid = false;
	/**
	 * Receives messages from ShowDocumentListAdapter and HttpPostRequest. A what of 0 closes the
	 * activity.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				finish();
				break;
			case COLLECTION_DOCUMENT_SUCCESSFUL:
				dialog.dismiss();

				// A null reply and the "net failed" marker both count as a failed collection. Any
				// reply other than "access failed" is shown as a success.
				if (msg.obj == null || msg.obj.toString().equals("net failed")) {
					jobHelper.showErrorMsg(R.string.collection_failed);
				} else if (msg.obj.toString().equals("access failed")) {
					jobHelper.showErrorMsg(R.string.access_failed);
				} else {
					jobHelper.showErrorMsg(R.string.collection_success);

				}

				break;
			// Sent by the adapter to show or hide both bars.
			case ShowDocumentListAdapter.SHOW_HIDDER:
				showHidden();
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_document_view);
		LibraryOnlineApplication.activityList.add(this);
		// A failed network check only shows a warning; the document still opens.
		if (!UpdateTool.checkNetIsOk()) {
			Toast.makeText(this, R.string.net_error_check, Toast.LENGTH_LONG).show();
		}
		getIntent = getIntent();
		showType = getIntent.getIntExtra("type", 0);
		// Resets the shared static counter to zero before the adapter is created.
		Constant.thread_num = 0;
		// The HTML cache is cleared on open, before the first page loads, and again in
		// onDestroy, so pages never carry over between documents.
		clearCache();
		initData();
		initView();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	private void initData() {
		switch (showType) {
		case 0:
			documentBean = (DocumentBean) getIntent
					.getSerializableExtra("documentBean");
			fid = documentBean.getId();
			showPath = documentBean.getScanUrl();
			title = documentBean.getTitle();
			size = documentBean.getFileLength();
			baseUrl = getBaseUrl(showPath);
			pages = documentBean.getPages();
			// Both branches build the same ShowDocumentBean starting at 0. A bookmark's starting
			// page goes to the ViewFlow instead.
			showDocumentBean = new ShowDocumentBean(0, pages, showPath, title);
			break;
		case 1:
			BookmarkBean markBean = (BookmarkBean) getIntent
					.getSerializableExtra("markBean");
			// Bookmarks store a one-based page, so a mark of "5" opens page index 4. A non-numeric
			// mark throws NumberFormatException.
			currentPage = Integer.valueOf(markBean.getMark()).intValue() - 1;
			fid = markBean.getFid();
			showPath = markBean.getPath();
			title = markBean.getTitle();
			baseUrl = markBean.getBaseUrl();
			pages = markBean.getPages();
			size = markBean.getSize();
			showDocumentBean = new ShowDocumentBean(0, pages, showPath, title);
			break;

		default:
			break;
		}

		dialog = new AnimationDialog(this);
		jobHelper = new LibraryHelper(this);

		bookmarkDao = new BookmarkDao(this);

		res = getResources();
	}

	private void initView() {
		myViewFlow = (ViewFlow) findViewById(R.id.show_document_listview);

		headerView = LayoutInflater.from(this).inflate(
				R.layout.show_document_item_header_view, null);
		tvTitle = (TextView) headerView
				.findViewById(R.id.show_document_header_title);
		tvSize = (TextView) headerView
				.findViewById(R.id.show_document_header_size_content);
		tvTitle.setText(title);
		tvSize.setText(size);

		// A bookmark opens at currentPage, while a document opens on the ViewFlow's default page.
		if (showType == 1) {
			mListAdapter = new ShowDocumentListAdapter(this, showDocumentBean,
					handler, baseUrl, size);
			myViewFlow.setAdapter(mListAdapter, currentPage);
		} else {
			mListAdapter = new ShowDocumentListAdapter(this, showDocumentBean,
					handler, baseUrl, size);
			myViewFlow.setAdapter(mListAdapter);
		}

		rbCollection = (RadioButton) findViewById(R.id.rg_show_document_collection);
		rbCollection.setOnClickListener(this);
		rbFont = (RadioButton) findViewById(R.id.rg_show_document_font);
		rbFont.setOnClickListener(this);

		ibAddMark = (ImageButton) findViewById(R.id.btn_show_document_add_book);
		ibBack = (ImageButton) findViewById(R.id.btn_show_document_back);
		ibHistoryMark = (ImageButton) findViewById(R.id.btn_show_document_history_book);

		topView = findViewById(R.id.show_document_header);
		bottomView = findViewById(R.id.show_document_footer);
		// The bars start hidden to match isShowHid being false. showHidden always flips both
		// together.
		topView.setVisibility(View.GONE);
		bottomView.setVisibility(View.GONE);

		ibAddMark.setOnClickListener(this);
		ibBack.setOnClickListener(this);
		ibHistoryMark.setOnClickListener(this);

	}

	/**
	 * Ignores path and returns the same fixed base URL for every document.
	 */
	private String getBaseUrl(String path) {

		return "http://upload.example";

	}

	/**
	 * Starts a background request with the user id and fid. The reply comes back to handler as
	 * COLLECTION_DOCUMENT_SUCCESSFUL, where dialog is dismissed and a result message is shown.
	 */
	private void uploadCollection() {

		new HttpPostRequest(handler, COLLECTION_DOCUMENT_SUCCESSFUL, JsonNetUtil
				.uploadCollection(UserBase.getUid(), fid), this,
				"file_collect", "setMyCollect").start();
	}

	/**
	 * Deletes the entries directly inside the htmlcaches folder on external storage. listFiles
	 * returns null when the folder is missing, so a missing cache does nothing. The result of each
	 * delete is not checked.
	 */
	private void clearCache() {
		String path = Environment.getExternalStorageDirectory()
				+ "/libraryonline/htmlcaches";

		File dir = new File(path);
		File[] files = dir.listFiles();
		if (files == null || files.length == 0)
			return;
		for (File f : files) {

			f.delete();
		}

	}

	@Override
	protected void onDestroy() {
		clearCache();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_show_document_back:
			finish();
			break;

		case R.id.btn_show_document_history_book:
			Intent markIntent = new Intent(ShowDocumentActivtiy.this,
					BookmarkActivity.class);
			startActivity(markIntent);
			break;

		case R.id.btn_show_document_add_book:
			addMark();
			break;

		case R.id.rg_show_document_collection:
			// Collecting needs a login, read from the "isLogined" preference. Without it, a prompt
			// offers to open LoginActivity.
			if (SharedPreferencesHelper.getBoolean(this, "isLogined", false)) {
				showDialog(CREATE_COLLECTION_ALERT_DIALOG);
			} else {
				showDialog(CREATE_LOGIN_ALERT_DIALOG);
			}
			break;
		case R.id.rg_show_document_font:
			showDialog(CREATE_FONT_SETTING_DIALOG);
			break;

		default:
			break;
		}
	}

	/**
	 * Saves the page now shown as adapter counts plus one, a one-based number that initData later
	 * reverses, with a timestamp precise to the minute. If this title already has that page
	 * marked, nothing is saved, but the success message is shown either way.
	 */
	private void addMark() {
		Date date = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String fomatDate = dateFormat.format(date);

		if (!bookmarkDao.isContain(title, Integer
				.toString(mListAdapter.counts + 1))) {

			bookmarkDao.saveBookmark(title, Integer
					.toString(mListAdapter.counts + 1), fomatDate, showPath,
					size, baseUrl, fid, pages);
		}

		jobHelper.showErrorMsg(res.getString(R.string.add_mark_success));

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Each case builds and shows its own dialog or popup directly instead of returning it. The
		// method then returns whatever the superclass gives for the id.
		switch (id) {
		case CREATE_LOGIN_ALERT_DIALOG:
			final ConditionView loginDialog = new ConditionView(this,
					R.style.MyDialog);
			View rootView = LayoutInflater.from(this).inflate(
					R.layout.dialog_quit_view, null);
			loginDialog.setContentView(rootView);
			TextView tvTitle = (TextView) rootView
					.findViewById(R.id.tv_dialog_quit_title);
			TextView tvMsg = (TextView) rootView
					.findViewById(R.id.tv_dialog_quit_alert);
			Button loginBtn = (Button) rootView
					.findViewById(R.id.btn_dialog_quit_sure);
			Button cancelBtn = (Button) rootView
					.findViewById(R.id.btn_dialog_quit_cancel);

			tvTitle.setText(res.getString(R.string.login_title));
			tvMsg.setText(res.getString(R.string.login_alert));
			loginBtn.setText(res.getString(R.string.login_btn_title));
			loginBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					loginDialog.dismiss();
					Intent loginIntent = new Intent(ShowDocumentActivtiy.this,
							LoginActivity.class);
					loginIntent.putExtra("type", 1);
					startActivity(loginIntent);
				}
			});

			cancelBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					loginDialog.dismiss();

				}
			});
			loginDialog.showCursorDialog(loginDialog);
			break;

		case CREATE_COLLECTION_ALERT_DIALOG:
			final ConditionView collectionDialog = new ConditionView(this,
					R.style.MyDialog);
			View collectionRootView = LayoutInflater.from(this).inflate(
					R.layout.dialog_quit_view, null);
			collectionDialog.setContentView(collectionRootView);

			TextView collectionTitle = (TextView) collectionRootView
					.findViewById(R.id.tv_dialog_quit_title);
			TextView collectionMsg = (TextView) collectionRootView
					.findViewById(R.id.tv_dialog_quit_alert);
			Button collectionBtn = (Button) collectionRootView
					.findViewById(R.id.btn_dialog_quit_sure);
			Button collectionCancelBtn = (Button) collectionRootView
					.findViewById(R.id.btn_dialog_quit_cancel);

			collectionTitle.setText(res.getString(R.string.collection_title));
			collectionMsg.setText(res.getString(R.string.colleciton_alert));
			collectionBtn.setText(res.getString(R.string.collection));
			collectionBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The request is started before the dialog is dismissed, and its result
					// arrives later through handler.
					uploadCollection();
					collectionDialog.dismiss();
				}
			});
			collectionCancelBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					collectionDialog.dismiss();
				}
			});
			collectionDialog.showCursorDialog(collectionDialog);
			break;

		case CREATE_FONT_SETTING_DIALOG:
			View fontRootView = LayoutInflater.from(this).inflate(
					R.layout.set_font_view, null);
			// The popup is 160 by 50 dp converted to pixels, so at density 2 it is 320 by 100 px.
			final PopupWindow popupWindow = new PopupWindow(fontRootView,
					Dp2Px(this, 160), Dp2Px(this, 50));

			TextView tvSmall = (TextView) fontRootView
					.findViewById(R.id.set_font_small);
			TextView tvMiddle = (TextView) fontRootView
					.findViewById(R.id.set_font_middle);
			TextView tvLarge = (TextView) fontRootView
					.findViewById(R.id.set_font_large);

			tvSmall.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
					// The small, middle and large choices set 14, 16 and 18. notifyDataSetChanged
					// makes the adapter redraw its pages at the new size.
					mListAdapter.setTextSize(14f);
					mListAdapter.notifyDataSetChanged();
				}
			});

			tvMiddle.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
					mListAdapter.setTextSize(16f);
					mListAdapter.notifyDataSetChanged();

				}
			});

			tvLarge.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
					mListAdapter.setTextSize(18f);
					mListAdapter.notifyDataSetChanged();
				}
			});

			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			// X offset that centres the popup under rbFont. A 200 px button and a 320 px popup
			// give 100 - 160 = -60, which shifts the popup left.
			int width = rbFont.getMeasuredWidth() / 2 - popupWindow.getWidth()
					/ 2;
			popupWindow.showAsDropDown(rbFont, width, 1);

			break;

		default:
			break;
		}

		return super.onCreateDialog(id);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
	}

	/**
	 * Toggles both bars and keeps isShowHid in step. Called from the adapter's message and from
	 * the menu key.
	 */
	private void showHidden() {
		if (isShowHid) {
			topView.setVisibility(View.GONE);
			bottomView.setVisibility(View.GONE);
			isShowHid = false;
		} else {
			topView.setVisibility(View.VISIBLE);
			bottomView.setVisibility(View.VISIBLE);
			isShowHid = true;
		}
	}

	/**
	 * Rounds to the nearest pixel: 50 dp at density 1.5 gives 75 + 0.5, which truncates to 75.
	 */
	public int Dp2Px(Context context, float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	/**
	 * Reverses Dp2Px with the same rounding: 75 px at density 1.5 gives 50.5, which truncates to
	 * 50.
	 */
	public int Px2Dp(Context context, float px) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (px / scale + 0.5f);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		// The menu key toggles the bars, and the event is still passed on to the
		// superclass.
		case KeyEvent.KEYCODE_MENU:
			showHidden();
			break;

		default:
			break;
		}
		return super.onKeyDown(keyCode, event);

	}

}
