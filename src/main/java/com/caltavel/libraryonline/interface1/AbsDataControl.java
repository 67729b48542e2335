/*
 * Drives paged loading for a PullDownView. startDataTask, pull-to-refresh and load-more each run a
 * DataTask whose background work is the subclass's dataTaskCallBack. onPostExecute hands the
 * result code to dataLoadingFinished before updating the view. taskState records which kind of
 * load is running, so a duplicate request is ignored and a different one cancels the running task
 * first. A refresh copies page, pages and sums to the temp fields before zeroing them, and
 * resetData puts them back when that refresh is cancelled or fails.
 */
package com.caltavel.libraryonline.interface1;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.caltavel.libraryonline.R;
import com.caltavel.libraryonline.adapter.ClassicAdapter;
import com.caltavel.libraryonline.dialog.AnimationDialog;
import com.caltavel.libraryonline.model.AccessTokenBean;
import com.caltavel.libraryonline.model.PersonSession;
import com.caltavel.libraryonline.view.PullDownView;

import java.text.SimpleDateFormat;

public abstract class AbsDataControl implements ClassicDataTaskCallback,OnRefreshListener{

	/** 开始加载数据 */
	protected static final int Loading = 0;

	/** 完成加载数据 */
	protected static final int Finish = 1;

	/** 下拉刷新数据 */
	protected static final int Refresh = 2;

	/** 加载更多数据 */
	protected static final int More = 3;
	
	/** 当前的数据加载的页数 */
	protected int pages = 0;

	/** 浏览到第几页了 */
	protected int page = 0;

	/** 总共有多少条数据 */
	protected int sums = 0;
	
	/** 当前的数据加载的页数 */
	protected int tempPages = 0;

	/** 浏览到第几页了 */
	protected int tempPage = 0;

	/** 总共有多少条数据 */
	protected int tempSums = 0;

	protected PullDownView pulldownView;

	protected ClassicAdapter dataadapter;

	protected View loadingView;
	
	protected Context context;
	
	protected View emptyHeader;

	protected DataTask dataTask = null;
	
	/**
	 * Starts as Loading, so a refresh or load-more made while the first load is still running
	 * cancels that first load.
	 */
	protected int taskState = Loading;
	
	/**
	 * Last result code from a task that was not cancelled; -1 until the first one finishes.
	 */
	protected int returnType = -1;
	
	protected PersonSession personSession;
	
	protected AccessTokenBean tokenBean;
	
	private SimpleDateFormat mDataFormat;
	
	/**
	 * String resource ids for the error header; -1 means the subclass set none, and errorOccurs
	 * then leaves the text unchanged.
	 */
	protected int netErrorStr = -1;
	protected int noneErrorStr = -1;	

	public AbsDataControl(PullDownView pulldownview,ClassicAdapter dataadapter,
			View loadingView,Context context) {
		this.context = context;
		// These fields have no initializer, so both checks are true here and fresh instances are
		// always created.
		if(personSession == null) {
			personSession = new PersonSession();
		}
		if(tokenBean == null) {
			tokenBean = new AccessTokenBean();
		}
		dialog = new AnimationDialog(context);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setMessage(R.string.classic_detail_alert);
		pulldownView = pulldownview;
		pulldownView.setRefreshListioner(this);
		this.dataadapter = dataadapter;
		this.loadingView = loadingView;
		mDataFormat = new SimpleDateFormat("MM-dd HH:mm");
	}
	
	/**
	 * Only page 0 stamps the current time on the header, so loading a later page keeps the
	 * previous time; the dialog is shown on every call.
	 */
	public void startDataTask(int page) {
		dialog.show();
		this.page = page;
		if(page == 0) {
			pulldownView.setmDate(mDataFormat.format(System.currentTimeMillis()));
		}
		dataTask = new DataTask();
		dataTask.execute(page);
	}
	
	/** 下拉刷新 */
	@Override
	public void onRefresh() {
		// A refresh already in flight is ignored. A running first load or load-more is cancelled,
		// then falls through to start the refresh.
		switch (taskState) {
		case Refresh:
			return;
		case Loading:
		case More:
			cancelDataTask();
		case Finish:
			break;
		}
		taskState = Refresh;
		// The counters are backed up before zeroing so resetData can restore them if this refresh
		// is cancelled or fails.
		tempPage = page;
		tempPages = pages;
		tempSums = sums;
		page = 0;
		pages = 0;
		sums = 0;
		dataPreRefresh();
		dataTask = new DataTask();
		dataTask.execute(page);
	}

	/** 上拉加载更多 */
	@Override
	public void onLoadMore() {
		switch (taskState) {
		case More:
			return;
		case Loading:
		case Refresh:
			cancelDataTask();
		case Finish:
			break;
		}
		taskState = More;
		dataTask = new DataTask();
		dataTask.execute(page);
	}
	
	public void cancelDataTask() {
		if (dataTask != null
				&& dataTask.getStatus() == AsyncTask.Status.RUNNING) {
			// A cancelled task skips all view updates in onPostExecute, so the counters are
			// restored here instead.
			boolean cancelResult = dataTask.cancel(true);
			if (cancelResult)
				resetData(taskState);
		}
	}
	
	/**
	 * 恢复可能发生改动的数据 由于下拉和上拉会改动page和pages ，sums，避免中途被取消，应该恢复为以前的状态
	 * 
	 * @param taskState
	 *            下拉还是上拉
	 */
	private void resetData(int taskState) {
		// Only a refresh zeroes the counters, so only Refresh has anything to restore; More leaves
		// them untouched.
		switch (taskState) {
		case Refresh:
			page = tempPage;
			pages = tempPages;
			sums = tempSums;
			break;
		case More:
			break;
		}
	}
	
	public void removeEmptyHeader() {
		pulldownView.setHeaderEmpty();
	}
	
	private AnimationDialog dialog;
	
	public abstract void errorOccurs(int resultState);

	private class DataTask extends AsyncTask<Integer, Void, Integer> {
		
		@Override
		protected Integer doInBackground(Integer... params) {
			// Runs on a worker thread; the subclass makes its network call here and returns a
			// result code.
			return dataTaskCallBack(params[0]);
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			if (!isCancelled()) {
				returnType = result;
				if(loadingView != null) {
					loadingView.setVisibility(View.GONE);
				}
				// The subclass merges the parsed data here, before the adapter is notified in the
				// success branch below.
				dataLoadingFinished(result);
                dialog.dismiss();
				// Codes 0, 1 and 3 undo a failed refresh; code 2 matches neither branch and leaves
				// the counters as they are.
				switch (result) {
				case 1:
				case 0:
				case 3:
					resetData(taskState);
					break;
				case 4:
					pulldownView.setmDate(mDataFormat.format(System.currentTimeMillis()));
					pulldownView.setHeaderEmpty();//完成数据添加成功则清掉表头
					// page is incremented before the compare: with pages 3 and page 0, page
					// becomes 1 and 3 > 1 keeps load-more on; with pages 1 it becomes 1 and
					// load-more is turned off.
					pulldownView.setHasMore(pages > ++page);//如果分到的页数大于当前浏览过的页数返回真
					dataadapter.notifyDataSetChanged();
					dataLoadingAfterSuper(result);
					break;
				}
				// Every kind of load ends in Finish, so the next refresh or load-more starts
				// without cancelling anything.
				switch (taskState) {
				case Loading:
					pulldownView.updateCommon();
					taskState = Finish;
					break;
				case Refresh:
					pulldownView.onRefreshCompleted();
					taskState = Finish;
					break;
				case More:
					pulldownView.onLoadMoreCompleted(result);
					taskState = Finish;
					break;
				}
				super.onPostExecute(result);
			}
		}
	}
}
