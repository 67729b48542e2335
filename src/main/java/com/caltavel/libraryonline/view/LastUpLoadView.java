/*
 * Shows the most recently uploaded documents in a list inside a pull-down container that fills its
 * parent. loadData starts a PullDownListTask that shares this view's dataList and adapter, so
 * whatever the task puts into the list is what the adapter draws. Tapping a row opens the document
 * in ShowDocumentActivtiy only when it has a preview path, external storage is mounted and its
 * type is not 2; otherwise it shows a dialog or toast, and the row is marked as looked at in every
 * case.
 */
package com.caltavel.libraryonline.view;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.caltavel.libraryonline.R;
import com.caltavel.libraryonline.ShowDocumentActivtiy;
import com.caltavel.libraryonline.adapter.DocumentListAdapter;
import com.caltavel.libraryonline.model.BasicBean;
import com.caltavel.libraryonline.model.DocumentBean;
import com.caltavel.libraryonline.task.PullDownListTask;
import com.caltavel.libraryonline.utils.DialogUtil;

import java.util.ArrayList;

public class LastUpLoadView extends LinearLayout implements AdapterView.OnItemClickListener {
	public static final int GROUP_HOT_ID = 0;// 热门文档
	public static final int GROUP_ALL_ID = 1;// 最新文档
	public static final int GROUP_FREE_ID = 2;// 免费文档
	private View rootView;
	private PullDownView mPullDownView;
	private ListView mListView;
	private DocumentListAdapter mListAdapter;
	private ArrayList<BasicBean> dataList;
	private PullDownListTask pullDownListTask;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Checked only by loadData; while it stays false, each loadData call starts a new request
	 * task.
	 */
	private boolean isFirstLoaded = false;

	/**
	 * initData must run before initView, because initView hands the ListView the adapter that
	 * initData creates.
	 */
	public LastUpLoadView(Context context) {
		super(context);
		this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		this.context = context;
		initData();
		initView();
	}

	private void initData() {
		inflater = LayoutInflater.from(context);
		dataList = new ArrayList<BasicBean>();
		mListAdapter = new DocumentListAdapter(context, dataList);
	}

	private void initView() {
		// With attachToRoot true the layout is added as this view's child and inflate returns this
		// view, so the lookups below search the inflated tree.
		rootView = inflater.inflate(R.layout.homepage_pulldownview, this, true);
		mPullDownView = (PullDownView) rootView
				.findViewById(R.id.homepage_pulldownView);
		mListView = (ListView) rootView.findViewById(R.id.homepage_myListView);
		mListView.setAdapter(mListAdapter);
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tapped position is shifted down by one before reading the adapter, so position 1
		// reads adapter item 0.
		final DocumentBean bean = (DocumentBean) mListAdapter
				.getItem(position - 1);
		// 无预览图片格式无法被用户查看
		if (bean.getScanUrl() == null) {
			DialogUtil.showNoPathDialog(context);
		} else {
			// 检查sd卡状态（存在，可读）
			if (!Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				Toast.makeText(context, "内存卡状态异常，检查后再试！",
						3000).show();
			} else {
				// Per the toast text, document type 2 is PPT, which has no preview here.
				if (bean.getDocumentType() == 2) {
					Toast.makeText(context,
							"暂不支持PPT文档预览功能，请查看其它格式文档！", 3000)
							.show();
				} else {
					Intent intent = new Intent(context,
							ShowDocumentActivtiy.class);
					// The whole bean goes to the viewer as an extra, with type 0 for this list.
					intent.putExtra("documentBean", bean);
					intent.putExtra("type", 0);
					context.startActivity(intent);
				}
			}
		}
		// This runs on every branch, including the no-preview dialog and the storage and PPT
		// toasts, and notifyDataSetChanged redraws the row with its new looked state.
		bean.setLookedTag(true);
		mListAdapter.notifyDataSetChanged();
	}

	/**
	 * Passes the shared dataList back to the adapter, so a caller can refresh the rows after the
	 * list has changed.
	 */
	public void updateAdapter() {
		mListAdapter.update(dataList);
	}

	public void setFirstLoaded(boolean isFirstLoaded) {
		this.isFirstLoaded = isFirstLoaded;
	}

	public void loadData() {
		if (!isFirstLoaded) {
			// The task gets the pull-down view, adapter, context and shared dataList, with the
			// last-upload request type and 1 as its numeric argument.
			pullDownListTask = new PullDownListTask(mPullDownView, mListAdapter,
					context, dataList, PullDownListTask.TYPE_REQUEST_LAST_UPLOAD, 1, null);
			pullDownListTask.prepareStartDataTask();
		}
	}

	/**
	 * Reads dataList by its raw index with no one-row shift, unlike onItemClick.
	 */
	public DocumentBean getDocument(int position) {
		DocumentBean bean = (DocumentBean) dataList.get(position);
		return bean;
	}
}
