/*
 * Lists the documents of one classic category, identified by the id and name taken from the
 * "detailBean" extra. That extra is a ClassicSmallClass when type is 1 and a ClassicBigClass when
 * type is 0. MyListViewTask fills dataList, which is shared with DocumentListAdapter, for that id.
 * Tapping a document checks its scan URL, external storage and format before opening
 * ShowDocumentActivtiy with type 0, and it marks the item as looked at either way. onDestroy
 * resets ClassicAdapter.num only for type 0 entries.
 */
package com.caltavel.libraryonline;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.caltavel.libraryonline.adapter.ClassicAdapter;
import com.caltavel.libraryonline.adapter.DocumentListAdapter;
import com.caltavel.libraryonline.basic.BasicBaiDuActivity;
import com.caltavel.libraryonline.basic.LibraryOnlineApplication;
import com.caltavel.libraryonline.model.BasicBean;
import com.caltavel.libraryonline.model.ClassicBigClass;
import com.caltavel.libraryonline.model.ClassicSmallClass;
import com.caltavel.libraryonline.model.DocumentBean;
import com.caltavel.libraryonline.task.MyListViewTask;
import com.caltavel.libraryonline.utils.DialogUtil;
import com.caltavel.libraryonline.view.MyListView;

import java.util.ArrayList;

/**
 * 经典项目列表界面
 * 
 *
 */
public class ClassicItemDetailActivity extends BasicBaiDuActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private MyListView myListView;
	private ListView mListView;
	private ArrayList<BasicBean> dataList;
	private DocumentListAdapter mDocumentListAdapter;
	private MyListViewTask myListViewTask;
	private ImageButton ibBack;
	private TextView tvTitle;
	private ClassicSmallClass smallBean;
	private String title;
	private String id;
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_classic_item_detail_view);
		LibraryOnlineApplication.activityList.add(this);
		initData();
		initView();
		// Built after initView, because it needs myListView, which is assigned there.
		myListViewTask = new MyListViewTask(myListView, null, mDocumentListAdapter,
				ClassicItemDetailActivity.this, dataList, MyListViewTask.TYPE_REQUEST_CLASSICK_ITEM_DETAIL, 1, id, null);
		myListViewTask.prepareStartDataTask();
	}
	/**
	 * 初始化数据
	 */
	private void initData() {
		Intent getIntent = getIntent();
		type = getIntent.getIntExtra("type", -1);
		// For any type other than 0 or 1, title and id stay null.
		if (type != -1 && type == 1) {
			smallBean = (ClassicSmallClass) getIntent().getSerializableExtra("detailBean");
			title = smallBean.getcName();
			id = smallBean.getcId();
		} else if (type != -1 && type == 0) {
			ClassicBigClass bigClass = (ClassicBigClass) getIntent().getSerializableExtra("detailBean");
			title = bigClass.getcName();
			id = bigClass.getcId();
		}
		dataList = new ArrayList<BasicBean>();
		mDocumentListAdapter = new DocumentListAdapter(ClassicItemDetailActivity.this, dataList);
	}
	/**
	 * 初始化视图
	 */
	private void initView() {
		myListView = (MyListView) findViewById(R.id.classic_item_detail_mylistview);
		mListView = (ListView) findViewById(R.id.classic_item_detail_listview);
		mListView.setAdapter(mDocumentListAdapter);
		mListView.setOnItemClickListener(this);
		ibBack = (ImageButton) findViewById(R.id.classic_item_detail_back);
		ibBack.setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.classic_item_detail_title);
		tvTitle.setText(title);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.classic_item_detail_back:
			finish();
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Adapter index is the position minus one, so a tap on row 1 selects item 0.
		DocumentBean bean = (DocumentBean) mDocumentListAdapter.getItem(position - 1);
		if (bean.getScanUrl() == null) {
			DialogUtil.showNoPathDialog(ClassicItemDetailActivity.this);
		} else if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			Toast.makeText(ClassicItemDetailActivity.this, "内存卡状态异常，检查后再试！", 3000)
					.show();
		} else {
			// PPT documents get a toast instead of a preview.
			if (bean.getDocumentType() == DocumentBean.DOCUMENT_TYPE_PPT) {
				Toast.makeText(this, "暂不支持PPT文档预览功能，请查看其它格式文档！", 3000).show();
			} else {
				Intent showIntent = new Intent(ClassicItemDetailActivity.this, ShowDocumentActivtiy.class);
				showIntent.putExtra("documentBean", bean);
				showIntent.putExtra("type", 0);
				startActivity(showIntent);
			}
		}
		// Runs in every branch, even when no preview opens, so the item is redrawn as looked at.
		bean.setLookedTag(true);
		mDocumentListAdapter.notifyDataSetChanged();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onDestroy() {
		// ClassicAdapter.num is reset only when the screen was opened with a big class (type 0).
		if (type == 0) {
			ClassicAdapter.num = 0;
		}
		super.onDestroy();
	}
}
