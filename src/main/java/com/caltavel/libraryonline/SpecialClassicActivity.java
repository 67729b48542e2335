/*
 * Shows a pull-to-refresh list of special-topic categories and returns the chosen one to the
 * caller. onCreate builds the data list and adapter, wires the views, then gives the pull-down
 * view, adapter and list to a PullDownListTask and starts it. Picking a row finishes the activity
 * with RESULT_OK and that item's id in the "id" extra.
 */
package com.caltavel.libraryonline;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.caltavel.libraryonline.adapter.SpecialClassicAdapter;
import com.caltavel.libraryonline.model.BasicBean;
import com.caltavel.libraryonline.model.SpecialClassicItemBean;
import com.caltavel.libraryonline.task.PullDownListTask;
import com.caltavel.libraryonline.view.PullDownView;

import java.util.ArrayList;

/**
 * 
 * 数字资源平台-专题分类视图
 * 
 */
public class SpecialClassicActivity extends Activity implements
		AdapterView.OnItemClickListener {
	private PullDownView mPullDownView;
	private ListView mListView;
	private SpecialClassicAdapter mListAdapter;
	private ArrayList<BasicBean> dataList;
	private PullDownListTask pullDownListTask;
	private Resources res;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_special_view);
		initData();
		initView();
		// The task is built after initView because it needs mPullDownView. It receives the same
		// dataList object that the adapter shows.
		pullDownListTask = new PullDownListTask(mPullDownView, mListAdapter,
				this, dataList, PullDownListTask.TYPE_REQUEST_SEPCIAL_CLASSIC, 3, null);
		pullDownListTask.prepareStartDataTask();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// This one list instance is shared by the adapter and the task, so replacing it later
		// would detach them from each other.
		dataList = new ArrayList<BasicBean>();
		res = getResources();
		mListAdapter = new SpecialClassicAdapter(this, dataList);
	}

	/**
	 * 初始化视图组件
	 */
	private void initView() {
		TextView tvBack = (TextView) findViewById(R.id.iv_special_caltavel);
		tvBack.setVisibility(View.VISIBLE);
		tvBack.setBackgroundResource(R.drawable.btn_back_selector);
		tvBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		TextView tvTitle = (TextView) findViewById(R.id.special_title);
		tvTitle.setVisibility(View.VISIBLE);
		tvTitle.setText(R.string.special_classic_title);

		mPullDownView = (PullDownView) findViewById(R.id.special_pulldownView);

		mListView = (ListView) findViewById(R.id.special_myListView);
		mListView.setOnItemClickListener(this);
		mListView.setAdapter(mListAdapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The adapter index is position - 1, so list position 1 maps to the adapter's first item.
		// The cast assumes every item is a SpecialClassicItemBean.
		SpecialClassicItemBean bean = (SpecialClassicItemBean) mListAdapter
				.getItem(position - 1);
		Intent intent = new Intent();
		intent.putExtra("id", bean.getId());
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

}
