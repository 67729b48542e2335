/*
 * Runs paged, cache-aware loading for a PullDownView. onInit, pull-to-refresh and load-more all go
 * through loadData, which asks the subclass for a LibraryOnlineRequest and runs a DataTask with
 * it. The background step reads a cached reply when allowed. Otherwise it posts the request, first
 * getting an access token if needed, passes the text to analyData and caches a successful network
 * reply. onPostExecute gives the result code to dataLoadingFinished, updates the view and returns
 * taskState to Finish. page, pages and sums are backed up before a refresh and restored if it is
 * cancelled or fails.
 */
package com.caltavel.libraryonline.interface1;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.BaseAdapter;

import com.caltavel.libraryonline.basic.LibraryOnlineApplication;
import com.caltavel.libraryonline.basic.LibraryOnlineRequest;
import com.caltavel.libraryonline.http.HttpClientUtil;
import com.caltavel.libraryonline.http.HttpPostRequest;
import com.caltavel.libraryonline.model.AccessTokenBean;
import com.caltavel.libraryonline.model.PersonSession;
import com.caltavel.libraryonline.urlfactory.LibHttpApiUrlFactory;
import com.caltavel.libraryonline.utils.CacheManager;
import com.caltavel.libraryonline.utils.StringUtil;
import com.caltavel.libraryonline.view.PullDownView;

public abstract class AbsPullDownDataControl implements PullDownDataTaskCallback,OnRefreshListener{
	
	protected boolean DEBUG = true;
	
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

	protected BaseAdapter dataadapter;

	protected Context context;

	protected DataTask dataTask = null;
	
	protected int taskState = Loading;
	
	protected int returnType = -1;
	
	/** 当前的用户信息 */
	protected PersonSession personSession;
	
	protected AccessTokenBean tokenBean;

	//需要缓存下载下来的数据
	private boolean needCache = true;
	
	/**
	 * Raw text of the latest reply, cached or fetched, set just before analyData runs on it.
	 */
	protected String responds;
	
	/*是否从缓存中读取数据*/
	private boolean readFromCache = false;
	
	private HttpClientUtil httpClient;
	

	public AbsPullDownDataControl(PullDownView pulldownview, BaseAdapter dataadapter,
			Context context) {
		this.context = context;
		// Token and session come from the application object, so each control shares the same
		// instances.
		tokenBean = ((LibraryOnlineApplication) context.getApplicationContext()).tokenBean;
		personSession = ((LibraryOnlineApplication) context.getApplicationContext()).personSession;
		httpClient = new HttpClientUtil(this.context);
		pulldownView = pulldownview;
		pulldownView.setRefreshListioner(this);
		this.dataadapter = dataadapter;
	}

	public void setAutoLoading(boolean autoLoading) {
		pulldownView.setAutoLoading(autoLoading);
	}

	/**
	 * 开始从服务器中加载数据之前执行的方法
	 */
	public void prepareStartDataTask() {
		// Marks the next task as a first load so that onPostExecute calls onInitCompleted.
		taskState = Loading;
		pulldownView.prepareToInit();
	}

	public boolean isNeedCache() {
		return needCache;
	}

	public void setNeedCache(boolean needCache) {
		this.needCache = needCache;
	}
	
	/**
	 * Set through a static CacheManager call, not stored on this control.
	 */
	public void setCacheTimeOut(int timeout) {
		CacheManager.setCacheTimeOut(timeout);
	}

	/**
	 * 开始加载数据
	 */
	@Override
	public void onInit() {
		cancelDataTask();
		loadData();
	}

	public boolean isReadFromCache() {
		return readFromCache;
	}

	public void setReadFromCache(boolean readFromCache) {
		this.readFromCache = readFromCache;
	}

	private void loadData() {
		LibraryOnlineRequest request = initMoyuanRequest();
		// The subclass must return a request each time; a null fails here on the calling thread,
		// before any task is created.
		if(request == null) throw new NullPointerException("request can not be null....");
		dataTask = new DataTask();
		dataTask.execute(request);
	}

	/**
	 * 下拉刷新时,第一步先清楚当前的page,sums,pages,以及刷新项。(保存当前的数据备份)
	 */
	@Override
	public void onRefresh() {
		// Same rules as load-more. A duplicate refresh is ignored, and a running first load or
		// load-more is cancelled before falling through.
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
			tempPage = page;
			tempPages = pages;
			tempSums = sums;
			page = 0;
			pages = 0;
			sums = 0;
			dataPreRefresh();
		loadData();
	}

	/**
	 * 上拉加载更多
	 */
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
		// Unlike a refresh, load-more keeps page, pages and sums as they are, so a failed
		// load-more has nothing to restore.
		dataPreLoadMore();
		loadData();

	}
	
	public void cancelDataTask() {
		if (dataTask != null
				&& dataTask.getStatus() == AsyncTask.Status.RUNNING) {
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
	
	/**
	 * 异步加载数据，优先读取缓存
	 */
	private class DataTask extends AsyncTask<LibraryOnlineRequest, Void, Integer> {
		@Override
		protected Integer doInBackground(LibraryOnlineRequest... params) {
			String respondResult;
			String cacheName = null;
			if(isNeedCache()) {
				// The cache key combines op, function and the JSON body, with an empty string when
				// there is no body, so requests differing in any of these get separate entries.
				cacheName = CacheManager.getCacheName(params[0].op,params[0].function,params[0].jsonObj == null?"":params[0].jsonObj.toString());
				// A refresh never reads the cache, which forces a network fetch.
				if(taskState != Refresh) {
					respondResult = CacheManager.getCacheByName(cacheName);
				} else {
					respondResult = null;
				}
				if(respondResult == null) {
					respondResult = getDataFromHttp(params[0]);
					// On an unusable reply the counters are zeroed and 0 is returned without
					// calling analyData.
					if(StringUtil.uselessResult(respondResult)) {
						sums = 0;
						pages = 0;
						return 0;
					}
					// Kept in a field so isReadFromCache reports where the latest reply came from.
					readFromCache = false;
				}else {
					readFromCache = true;
				}
			}else {
				respondResult = getDataFromHttp(params[0]);
				if(StringUtil.uselessResult(respondResult)) {
					sums = 0;
					pages = 0;
					return 0;
				}
			}
			responds = respondResult;
			int result =  analyData(respondResult);
			// Only successful replies fetched from the network are stored; a refresh deletes the
			// old entry before saving the new one.
			if(result == 4 && isNeedCache() && !readFromCache) {
				if(taskState == Refresh) {
					CacheManager.delCacheByName(cacheName);
				}
				CacheManager.saveCache(respondResult,cacheName);
			}
			return result;
		}
		
		private String getDataFromHttp(LibraryOnlineRequest request) {
			String respondResult;
			if (HttpPostRequest.AccessFailed(tokenBean)) {
				respondResult = HttpPostRequest.getAccessTokenRequest(
						httpClient,
						context);
				// When the token request fails, that string is returned as the reply and the data
				// request is not sent.
				if(respondResult.equals("access failed")) {
					sums = 0;
					pages = 0;
					return respondResult;
				}
				HttpPostRequest.getAccessToken(respondResult, tokenBean);
			}
			// The URL is built from the secret and token read through AccessTokenBean's static
			// getters, not through the tokenBean instance.
			respondResult = httpClient.sendPostRequest(new LibHttpApiUrlFactory(
					request.op, request.function,
					AccessTokenBean.getSecret(),
					AccessTokenBean.getAccess_token()).newUrlInstance(),
					request.jsonObj);
			return respondResult;
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (!isCancelled()) {
				returnType = result;
				dataLoadingFinished(result);
				// The state constants are reused here as result codes 1, 0 and 3, and these undo a
				// failed refresh.
				switch (returnType) {
				case Finish:
				case Loading:
				case More:
					resetData(taskState);
					break;
				case 4:
					pulldownView.setHeaderEmpty();// 完成数据添加成功则清掉表头
					// page advances before the compare: with pages 5 and page 2, page becomes 3
					// and 5 > 3, so more pages remain.
					pulldownView.setHasMore(pages > ++page);//如果分到的页数大于当前浏览过的页数返回真
					dataadapter.notifyDataSetChanged();
					break;
				}
				// Each kind of load reports completion to its own view callback and then returns
				// to Finish.
				switch (taskState) {
				case Loading:
					pulldownView.onInitCompleted();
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
