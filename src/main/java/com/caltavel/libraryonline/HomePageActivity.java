/*
 * Shows the library's home screen, which has two modes. In browse mode a ViewPager holds three
 * document lists: hot, last uploaded and all. In search mode a condition panel and a result list
 * are shown. whichPage records the mode, and the search button and the Back key read it to switch
 * modes. The tab labels and the pager stay in step in both directions: tab taps move the pager,
 * and MyPageChangeHelper reports swipes back through getCurrentIndex, which recolours the tab and
 * loads that page. Long-pressing a row in the last-upload list offers download, sent as a
 * broadcast, or preview, which opens ShowDocumentActivtiy. onResume and onPause write login, quit
 * and stay-time log entries.
 */
package com.caltavel.libraryonline;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.caltavel.libraryonline.adapter.DocumentListAdapter;
import com.caltavel.libraryonline.basic.BasicBaiDuActivity;
import com.caltavel.libraryonline.basic.LibraryOnlineApplication;
import com.caltavel.libraryonline.downloadmanager.Downloader;
import com.caltavel.libraryonline.interface1.MyPagerChangeLinstener;
import com.caltavel.libraryonline.model.BasicBean;
import com.caltavel.libraryonline.model.DocumentBean;
import com.caltavel.libraryonline.model.LoadingItemBean;
import com.caltavel.libraryonline.model.UserBase;
import com.caltavel.libraryonline.statistics.LogOperation;
import com.caltavel.libraryonline.task.DownLoadService;
import com.caltavel.libraryonline.task.MyListViewTask;
import com.caltavel.libraryonline.utils.DialogUtil;
import com.caltavel.libraryonline.utils.LibraryHelper;
import com.caltavel.libraryonline.utils.MyPageChangeHelper;
import com.caltavel.libraryonline.utils.SharedPreferencesHelper;
import com.caltavel.libraryonline.utils.StringUtil;
import com.caltavel.libraryonline.view.AllDocumentView;
import com.caltavel.libraryonline.view.ConditionView;
import com.caltavel.libraryonline.view.HotDocumentView;
import com.caltavel.libraryonline.view.LastUpLoadView;
import com.caltavel.libraryonline.view.MyListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public class HomePageActivity extends BasicBaiDuActivity implements AdapterView.OnItemClickListener,
		View.OnClickListener,MyPagerChangeLinstener {

	private ImageButton ibSort;

	private ImageButton ibSearch;

	private ImageButton ibBack;

	private Button btnSearchCommit;

	private EditText etInputSearch;

	private TextView rbHotDocument;

	private TextView rbLastUploadDocument;

	private TextView rbAllDocument;

	private View homepageView;

	private View searchConditionView;

	private MyListView myListView;

	private ImageView ivCursor;

	private ListView mListView;

	private ViewPager myViewPager;

	/**
	 * 0 while the pager is shown, 1 while the search condition panel is open; only changeState
	 * writes it.
	 */
	private int whichPage = 0;
	private boolean isEditFocus;

	private DocumentListAdapter mSearchListAdapter;

	/**
	 * Shared by reference with mSearchListAdapter and each MyListViewTask, so results the task
	 * puts here are what the search list displays.
	 */
	private ArrayList<BasicBean> dataList;

	private HotDocumentView hotDocumentView;
	private LastUpLoadView lastUpLoadView;
	private AllDocumentView allDocumentView;

	/**
	 * The order here fixes the page indices: 0 hot, 1 last upload, 2 all. These match the tab
	 * numbers used by changeBackGround and getCurrentIndex.
	 */
	private ArrayList<View> viewList;

	private MyPagerAdapter mPagerAdapter;
	private MyPageChangeHelper myPageChangeHelper;
	private MyListViewTask myListViewTask;
	private static final int CREATE_LOGIN_ALERT_DIALOG = 1;
	private Resources res;
	
	private LogOperation logOperation;
	private long startTime;
	private long endTime;

	private ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_page_view);
		// Registering in the application-wide list lets the quit dialog in onKeyDown finish this
		// activity together with the others.
		LibraryOnlineApplication.activityList.add(this);
		initData();
		initView();
	}

	private void initData() {
		res = getResources();
		logOperation = new LogOperation();
		viewList = new ArrayList<View>();
		hotDocumentView = new HotDocumentView(this);
		lastUpLoadView = new LastUpLoadView(this);
		allDocumentView = new AllDocumentView(this);
		viewList.add(hotDocumentView);
		viewList.add(lastUpLoadView);
		viewList.add(allDocumentView);
		// The adapter is built after viewList is filled, so getCount sees all three pages from the
		// start.
		mPagerAdapter = new MyPagerAdapter(viewList);
		dataList = new ArrayList<BasicBean>();
		mSearchListAdapter = new DocumentListAdapter(this, dataList);
		Intent service = new Intent(HomePageActivity.this, DownLoadService.class);
		// Starts DownLoadService when the home screen is created; the download menu item later
		// sends it "start_download" broadcasts.
		startService(service);
	}

	private void initView() {
		ibSort = (ImageButton) findViewById(R.id.ib_homepage_sort);
		ibSearch = (ImageButton) findViewById(R.id.ib_homepage_search);
		btnSearchCommit = (Button) findViewById(R.id.btnSearch);
		etInputSearch = (EditText) findViewById(R.id.etSearchContent);
		rbHotDocument = (TextView) findViewById(R.id.tv_homepage_hotdocument);
		rbLastUploadDocument = (TextView) findViewById(R.id.tv_homepage_lastupload);
		rbAllDocument = (TextView) findViewById(R.id.tv_homepage_alldocument);
		homepageView = (View) findViewById(R.id.homepage_view);
		searchConditionView = (View) findViewById(R.id.search_condition_view);
		myListView = (MyListView) findViewById(R.id.search_mylistview);
		ivCursor = (ImageView) findViewById(R.id.cirsor1);
		mListView = (ListView) findViewById(R.id.search_listview);

		// The search result list uses the same adapter that search() hands to MyListViewTask.
		mListView.setAdapter(mSearchListAdapter);
		mListView.setOnItemClickListener(this);
		
		myViewPager = (ViewPager) findViewById(R.id.homepage_viewpage);
		myViewPager.setVisibility(View.VISIBLE);
		myViewPager.setAdapter(mPagerAdapter);
		// 长按最新上传的文档：下载或预览
		registerForContextMenu(lastUpLoadView.findViewById(R.id.homepage_myListView));
		// 滑动页面监听
		myPageChangeHelper = new MyPageChangeHelper(this, ivCursor,this, 3);
		// The helper is given this activity as its page listener and a page count of 3, so it
		// calls getCurrentIndex with the index of each page the pager settles on.
		myViewPager.setOnPageChangeListener(myPageChangeHelper);
		 myViewPager.setCurrentItem(0); //需要设置显示第几页
		// The hot page is loaded here directly instead of waiting for a page-change callback, so
		// the first page has data on arrival.
		hotDocumentView.loadData();
		hotDocumentView.setFirstLoaded(true);
		
		ibBack = (ImageButton) findViewById(R.id.ib_homepage_back);
		ibBack.setVisibility(View.GONE);
		ibBack.setOnClickListener(this);
		ibSearch.setOnClickListener(this);
		ibSort.setOnClickListener(this);
		rbAllDocument.setOnClickListener(this);
		rbHotDocument.setOnClickListener(this);
		rbLastUploadDocument.setOnClickListener(this);
		btnSearchCommit.setOnClickListener(this);

		// Highlights the hot tab to match the page selected above.
		changeBackGround(0);
	}

@Override
public void onResume() {
	// startTime pairs with onPause. Its TYPE_STAY entry records the milliseconds between this resume
	// and that pause.
	startTime = System.currentTimeMillis();
	logOperation.writeLog(LibraryOnlineApplication.imeiString, "HomePageActivity",LogOperation.TYPE_LOGIN,System.currentTimeMillis());
	super.onResume();
}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_homepage_back:
			changeState(0);
			break;
		case R.id.ib_homepage_search:
			// The search icon toggles modes: from browse mode it opens the search panel, and from
			// search mode it goes back to browsing.
			if (whichPage == 0) {
				changeState(1);
			} else {
				changeState(0);
			}
			break;
		case R.id.ib_homepage_sort:
			Intent sortIntent = new Intent(this, ClassicActivity.class);
			startActivity(sortIntent);
			break;
		case R.id.tv_homepage_hotdocument:
			// Recolouring first and then moving the pager keeps tab and page in step even before
			// any page-change callback arrives.
			changeBackGround(0);
			myViewPager.setCurrentItem(0);
			break;
		case R.id.tv_homepage_lastupload:
			changeBackGround(1);
			myViewPager.setCurrentItem(1);
			break;
		case R.id.tv_homepage_alldocument:
			changeBackGround(2);
			myViewPager.setCurrentItem(2);
			break;
		case R.id.btnSearch:
			search();
			break;
		default:
			break;
		}
	}

	/**
	 * Case 0 hides the search panel and the result list and shows the pager again. Case 1 only
	 * shows the condition panel and leaves the pager and result list as they are. Any other value
	 * changes nothing.
	 */
	private void changeState(int whichView) {
		switch (whichView) {
		case 0:
			ibBack.setVisibility(View.GONE);
			ibSort.setVisibility(View.VISIBLE);
			searchConditionView.setVisibility(View.GONE);
			myListView.setVisibility(View.GONE);
			myViewPager.setVisibility(View.VISIBLE);
			whichPage = 0;
			// Tells any registered receiver that search mode has ended; the "input" broadcast
			// below signals the opposite change.
			sendBroadcast(new Intent("com.caltavel.libraryonline.output_search_content"));
			break;
		case 1:
			ibBack.setVisibility(View.VISIBLE);
			ibSort.setVisibility(View.GONE);
			searchConditionView.setVisibility(View.VISIBLE);
			whichPage = 1;
			sendBroadcast(new Intent("com.caltavel.libraryonline.input_search_content"));
			break;
		default:
			break;
		}
	}

	/**
	 * Exactly one of the three tabs gets the pressed colour and the other two the normal colour; a
	 * value outside 0 to 2 leaves all colours unchanged.
	 */
	private void changeBackGround(int whichRadioButton) {
		switch (whichRadioButton) {
		case 0:
			rbHotDocument.setTextColor(getResources().getColor(R.color.homepage_title_pressed));
			rbLastUploadDocument.setTextColor(getResources().getColor(R.color.homepage_title_normal));
			rbAllDocument.setTextColor(getResources().getColor(R.color.homepage_title_normal));
			break;
		case 1:
			rbLastUploadDocument.setTextColor(getResources().getColor(R.color.homepage_title_pressed));
			rbHotDocument.setTextColor(getResources().getColor(R.color.homepage_title_normal));
			rbAllDocument.setTextColor(getResources().getColor(R.color.homepage_title_normal));
			break;
		case 2:
			rbAllDocument.setTextColor(getResources().getColor(R.color.homepage_title_pressed));
			rbHotDocument.setTextColor(getResources().getColor(R.color.homepage_title_normal));
			rbLastUploadDocument.setTextColor(getResources().getColor(R.color.homepage_title_normal));
			break;
		default:
			break;
		}
	}

	@Override
	public void onPause() {
		endTime = System.currentTimeMillis();
		logOperation.writeLog(LibraryOnlineApplication.imeiString, "HomePageActivity",LogOperation.TYPE_QUIT,System.currentTimeMillis());
		// For example, a resume at 10,000 ms and a pause at 12,500 ms logs a stay of 2,500.
		logOperation.writeLog(LibraryOnlineApplication.imeiString, "HomePageActivity",LogOperation.TYPE_STAY,endTime - startTime);
		super.onPause();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// Only document rows get the menu; the list's header and footer have no document.
		if (((AdapterView.AdapterContextMenuInfo) menuInfo).id >= 0) {
			menu.add(0, 0, 0, "下载");
			menu.add(0, 1, 1, "预览");
		}
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = null;
		info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		// Menu positions count one row ahead of the document index, so position 3 reads document 2
		// from the last-upload view.
		int id = info.position - 1;
			DocumentBean bean = lastUpLoadView.getDocument(id);
		switch (item.getGroupId()) {
		case 0:
			DocumentBean documentInfo = lastUpLoadView.getDocument(id);
			switch (item.getItemId()) {
			case 0:
				// Downloading needs the "isLogined" preference; without it the login dialog from
				// onCreateDialog is shown and nothing is sent.
				boolean isLogined = SharedPreferencesHelper.getBoolean(this, "isLogined",false);
				if (!isLogined) {
					showDialog(CREATE_LOGIN_ALERT_DIALOG);
					break;
				}
				// The document's title is used as the file name inside the download cache, so an
				// existing file with that name blocks a second download.
				File file = new File(Downloader.downloadCaches + "/"+ bean.getTitle());
				if (file.exists()) {
					Toast.makeText(HomePageActivity.this,"文档已存在，无需重复下载", Toast.LENGTH_LONG).show();
					break;
				}
				// The download request goes out as a broadcast carrying a LoadingItemBean with the
				// title, user id, document id, a starting value of 0L, the byte size parsed by
				// getFileSize, the download URL, loading status, the target path and the scan URL.
				Intent intent = new Intent("start_download");
				LoadingItemBean itemBean = new LoadingItemBean(documentInfo.getTitle(), UserBase.getUid(),
						documentInfo.getId(), 0L, getFileSize(bean.getFileLength()),bean.getDownloadUrl(),
						LoadingItemBean.STATUS_LOADING, Downloader.downloadCaches + bean.getTitle(), bean.getScanUrl());
				
				intent.putExtra("load_info_bean", itemBean);
				sendBroadcast(intent);
				break;
			// Preview checks run in order: no scan URL, storage not mounted, PPT type. Only a
			// document that passes all three opens ShowDocumentActivtiy with type 0.
			case 1:
				if (bean.getScanUrl() == null) {
					DialogUtil.showNoPathDialog(this);
				}else if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					Toast.makeText(HomePageActivity.this,"内存卡状态异常，检查后再试！", Toast.LENGTH_LONG).show();
				}else if(bean.getDocumentType() == DocumentBean.DOCUMENT_TYPE_PPT){
					Toast.makeText(HomePageActivity.this,"暂不支持PPT文档预览功能，请查看其它格式文档！", Toast.LENGTH_LONG).show();
				}else{
					Intent showIntent = new Intent(this,ShowDocumentActivtiy.class);
					showIntent.putExtra("documentBean", bean);
					showIntent.putExtra("type", 0);
					startActivity(showIntent);
				}
				// The row is marked as looked at, and the list refreshed, even when one of the
				// checks above stopped the preview.
				bean.setLookedTag(true);
				lastUpLoadView.updateAdapter();
				break;
			}
			
			break;
		default:
			break;
		}
		return super.onContextItemSelected(item);
	}

	/**
	 * 执行检索操作
	 */
	private void search() {

		// Blank input, as judged by StringUtil.userlessEdit, shows an error and starts no request.
		if (StringUtil.userlessEdit(etInputSearch.getText())) {
			LibraryHelper libraryHelper = new LibraryHelper(this);
			libraryHelper.showErrorMsg(getResources().getString(R.string.search_condition_empty));
		} else {
			// Each search builds a new task of search type for page 1 with the typed text. It gets
			// the shared list and adapter, plus the result list and pager it may switch between.
			myListViewTask = new MyListViewTask(myListView,myViewPager, mSearchListAdapter, this, dataList, MyListViewTask.TYPE_REQUEST_SEARCH, 1,
					etInputSearch.getText().toString(), null);
			myListViewTask.prepareStartDataTask();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// In search mode Back only returns to browsing; in browse mode it asks before
			// quitting.
			if (whichPage == 1) {
				changeState(0);
			} else {
				final ConditionView conditionView  = new ConditionView(this, R.style.MyDialog);
				View conditionDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_quit_view, null);
				conditionView .setContentView(conditionDialogView);
				TextView tvTitle = (TextView) conditionDialogView.findViewById(R.id.tv_dialog_quit_title);
				TextView tvAlert = (TextView) conditionDialogView.findViewById(R.id.tv_dialog_quit_alert);
				Button btnSure = (Button) conditionDialogView.findViewById(R.id.btn_dialog_quit_sure);
				Button btnCancel = (Button) conditionDialogView.findViewById(R.id.btn_dialog_quit_cancel);

				tvTitle.setText(res.getString(R.string.app_quit_title));
				tvAlert.setText(res.getString(R.string.app_quit_alert));
				btnSure.setText(res.getString(R.string.app_quit_sure));
				btnCancel.setText(res.getString(R.string.app_quit_cancel));

				btnSure.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Confirming finishes every activity registered in the application list,
						// this one included, and then closes the dialog.
						for (Activity activity : LibraryOnlineApplication.activityList) {
							activity.finish();
						}
						conditionView .dismiss();
					}
				});

				btnCancel.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						conditionView.dismiss();
					}
				});
				conditionView.showCursorDialog(conditionView);
			}
			// Back is consumed, so its default behaviour never runs here.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 检索结果选项
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The click position is shifted down by one to index the adapter's data. The preview
		// checks that follow are the same ones used by the context menu.
		DocumentBean bean = (DocumentBean) mSearchListAdapter.getItem(position-1);
		if(bean.getScanUrl() == null){
			DialogUtil.showNoPathDialog(this);
		}else if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Toast.makeText(HomePageActivity.this,"内存卡状态异常，检查后再试！", Toast.LENGTH_LONG).show();			
		}else if (bean.getDocumentType() == DocumentBean.DOCUMENT_TYPE_PPT){
			Toast.makeText(HomePageActivity.this,"暂不支持PPT文档预览功能，请查看其它格式文档！", Toast.LENGTH_LONG).show();
		}else{
			Intent showIntent = new Intent(this, ShowDocumentActivtiy.class);
			showIntent.putExtra("documentBean", bean);
			showIntent.putExtra("type", 0);
			startActivity(showIntent);
		}
		bean.setLookedTag(true);
		mSearchListAdapter.notifyDataSetChanged();
	}


	@Override
	protected void onDestroy() {
		// Each intent recorded in the application's stickyBroadCasts is removed as a sticky
		// broadcast before the activity goes away.
		if(LibraryOnlineApplication.stickyBroadCasts.size() != 0){
			Iterator<Intent> itor = LibraryOnlineApplication.stickyBroadCasts.iterator();
			while(itor.hasNext()){
				Intent it = itor.next();
				removeStickyBroadcast(it);
			}
		}
		super.onDestroy();
	}
	
	@Override
	public void getCurrentIndex(int currentIndex) {
		// Called by MyPageChangeHelper with the selected page. The page's data is loaded again
		// every time it is selected, not only the first time; indexes other than 0 to 2 are
		// ignored.
		switch(currentIndex){
		case 0:
			changeBackGround(0);
			hotDocumentView.loadData();
			hotDocumentView.setFirstLoaded(true);
			break;
		case 1:
			changeBackGround(1);
			lastUpLoadView.loadData();
			lastUpLoadView.setFirstLoaded(true);

			break;
		case 2:
			changeBackGround(2);
			allDocumentView.loadData();
			allDocumentView.setFirstLoaded(true);
			break;
		}
	}
	
	/**
	 * Converts a size label to bytes, ignoring case. "12.5KB" gives 12.5 × 1024 = 12800, and "2MB"
	 * gives 2 × 1024 × 1024 = 2097152. A label without a KB or MB ending returns 0. A non-numeric
	 * number part makes Double.valueOf throw NumberFormatException.
	 */
	private long getFileSize(String fileLength){
		long length = 0;
		
		String sizeUnit = fileLength.toUpperCase();
		if (sizeUnit.endsWith("KB")) {
			String temp = sizeUnit.substring(0, sizeUnit.indexOf("KB"));
			double sizeDouble = Double.valueOf(temp);
			length = (long) (sizeDouble * 1024);
		} else if (sizeUnit.endsWith("MB")) {
			String temp = sizeUnit.substring(0, sizeUnit.indexOf("MB"));
			double sizeDouble = Double.valueOf(temp);
			length = (long) (sizeDouble * 1024 * 1024);
		}
		
		return length;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		// The login prompt reuses the quit dialog layout with the login strings; only the title,
		// message and confirm button get new text.
		case CREATE_LOGIN_ALERT_DIALOG:
			final ConditionView loginDialog  = new ConditionView(this, R.style.MyDialog);
			View loginDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_quit_view, null);
			loginDialog .setContentView(loginDialogView);
			TextView tvLoginTitle = (TextView) loginDialogView.findViewById(R.id.tv_dialog_quit_title);
			TextView tvLoginMsg = (TextView) loginDialogView.findViewById(R.id.tv_dialog_quit_alert);
			Button loginBtn = (Button) loginDialogView.findViewById(R.id.btn_dialog_quit_sure);
			Button cancelBtn = (Button) loginDialogView.findViewById(R.id.btn_dialog_quit_cancel);

			tvLoginTitle.setText(res.getString(R.string.login_title));
			tvLoginMsg.setText(res.getString(R.string.login_alert));
			loginBtn.setText(res.getString(R.string.login_btn_title));

			loginBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					loginDialog .dismiss();
					Intent loginIntent = new Intent(HomePageActivity.this,LoginActivity.class);
					// Type 1 is passed to LoginActivity so it can tell this entry point apart.
					loginIntent.putExtra("type", 1);
					startActivity(loginIntent);
				}
			});

			cancelBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					loginDialog .dismiss();
				}
			});
			// The dialog is shown here through ConditionView's own method inside onCreateDialog.
			loginDialog.showCursorDialog(loginDialog);
			break;
		
		default:
			break;
		}
		return super.onCreateDialog(id);
	}

	/**
	 * Serves a fixed set of already-built page views, so isViewFromObject can compare identity:
	 * instantiateItem returns the view itself as the page key.
	 */
	private class MyPagerAdapter extends PagerAdapter {

		private ArrayList<View> views;

		public MyPagerAdapter(ArrayList<View> views) {
			super();
			this.views = views;
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			if (position >= 0) {
				((ViewPager) container).removeView(views.get(position));
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = null;
			if (position >= 0) {
				// Reads the outer viewList rather than the views field; both refer to the same
				// list object passed in by initData.
				view = viewList.get(position);
				((ViewPager) container).addView(view);
			}
			return view;
		}
	}

}
