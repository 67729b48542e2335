/*
 * Loads the data shown in a pull-down document view. Initial load, pull-to-refresh and load-more
 * each go through loadData, which asks the subclass for a request and runs it on a DataTask. The
 * task either reads a cached response or posts the request over HTTP, fetching an access token
 * first when needed. It passes the response to the subclass's analyData and caches a result of 4.
 * onPostExecute then updates paging and the view and returns taskState to Finish. taskState, the
 * page counters and their temp copies are shared by the listener methods, cancelDataTask and the
 * task; a refresh snapshots the counters so that a failed or cancelled refresh can restore them.
 */
package com.caltavel.libraryonline.interface1;

import android.content.Context;
import android.content.Intent;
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
import com.caltavel.libraryonline.view.MyDocumentPullDownView;

/**
 * 可下拉刷新的数据控制抽象类<br>
 * 
 */
public abstract  class MyDocumentDataControl implements PullDownDataTaskCallback, OnRefreshListener {
	protected boolean DEBUG = true;
	// 初次加载
	protected final static int Loading = 0;
	 /**
	  * 任务完成
	  * */
    protected final static int Finish = 1;
    // 下拉刷新
    protected final static int Refresh = 2;
    // 加载更多
    protected final static int More = 3;
    // 数据相关
    //查询结果总页数
    protected int pages = 0;
    /**
     * Number of pages already shown; each result 4 increments it before it is compared with pages.
     */
    protected int page = 0;
    protected int sums = 0;
    // 临时保存
    protected int tempPages = 0;
    /**
     * Together with tempPages and tempSums, holds the counters as they were when a refresh
     * started; resetData puts them back if that refresh fails or is cancelled.
     */
    protected int tempPage = 0;
    protected int tempSums = 0;
    /**
     * 异步任务
     * */
    protected DataTask dataTask = null;
    /**在任务运行到OnPostExecute中，可以通过此变量来判断上一个任务的状态
     * 	(0：初次加载；1：完成；2：进行Refresh操作; 3: 进行loadMore操作)
     **/
    protected int taskState = Loading;
    /**
     * Last result handled by onPostExecute; it stays -1 until a task finishes without being
     * cancelled.
     */
    protected int returnType = -1;
    private boolean needCache = true;
    /**
     * Written by the task: true when the last response came from the cache, which also stops that
     * response from being cached again.
     */
    private boolean readFromCache = false;
    /**
     * 正文显示及控制
     * */
    protected MyDocumentPullDownView pulldownView;
    protected BaseAdapter dataadapter;
    protected Context context;
    protected AccessTokenBean tokenBean;
    protected PersonSession personSession;
    /**
     * Raw text of the last response, stored just before analyData so that subclasses can read it.
     */
    protected String responds;
    //取得服务器返回结果
    private HttpClientUtil httpClient;
    /**
     * 构造函数
     * */
    public MyDocumentDataControl(MyDocumentPullDownView pulldownview,  BaseAdapter dataadapter, Context context) {
		// The application context must be a LibraryOnlineApplication, because the cast below is
		// what supplies the shared token and session objects.
		this.context = context;
		this.tokenBean = ((LibraryOnlineApplication) context
				.getApplicationContext()).tokenBean;
		this.personSession = ((LibraryOnlineApplication) context
				.getApplicationContext()).personSession;
		httpClient = new HttpClientUtil(context);
		this.pulldownView = pulldownview;
		// Registers this control so the view's init, refresh and load-more gestures reach onInit,
		// onRefresh and onLoadMore.
		this.pulldownView.setRefreshListioner(this);
		this.dataadapter = dataadapter;
	}
    /**
     * 设置加载更多时是否自动加载数据
     * */
	public void setAutoLoading(boolean autoLoading) {
		this.pulldownView.setAutoLoading(autoLoading);
	}
	/**
	 * 准备开始加载数据
	 * */
	public void prepareStartDataTask() {
		// Setting Loading here makes the next completion call onInitCompleted; onInit itself
		// leaves taskState unchanged.
		this.taskState = Loading;
		this.pulldownView.prepareToInit();
	}
	/**
	 * 检查此条目的内容是否需要缓存
	 * @return 是否需要缓存
	 * */
	public boolean isNeedCache() {
		return needCache;
	}
	/**
	 * 设置为不需要缓存时，直接从网络获取服务数据
	 * @param needCache 需要缓存还是不需要缓存
	 * */
	public void setNeedCache(boolean needCache) {
		this.needCache = needCache;
	}
	/**
	 * 重新设置缓存过期时间
	 * @param timeout 过期时间量
	 * */
	public void setCacheTimeOut(int timeout) {
		// This goes to a static CacheManager method, so the timeout is not kept on this object.
		CacheManager.setCacheTimeOut(timeout);
	}

	@Override
	public void onInit() {
		// Cancelling first means a task that is still running delivers nothing, because
		// onPostExecute ignores cancelled tasks.
		this.cancelDataTask();
		this.loadData();
	}
	/**
	 * 得到是否读取了缓存
	 * @return 是否读取缓存
	 * */
	public boolean isReadFromCache() {
		return readFromCache;
	}
	/**
	 * 设置是否读取了缓存，因为下拉刷新时都从网络上拉数据，不从缓存取数据
	 * 所以需要重新设置
	 * @param readFromCache 是否读取了缓存
	 * */
	public void setReadFromCache(boolean readFromCache) {
		this.readFromCache = readFromCache;
	}

	private void loadData() {
		LibraryOnlineRequest request = this
				.initMoyuanRequest();
		// initMoyuanRequest comes from the subclass; a null request aborts with
		// NullPointerException before any task is created.
		if (request == null) {
			throw new NullPointerException("request can not be null....");
		}
		dataTask = new DataTask();
		dataTask.execute(request);
		// Sent on every load, whether initial, refresh or more, after the task has been started.
		android.content.Intent intent=new android.content.Intent("com.caltavel.libraryonline.start_refresh");
		context.sendBroadcast(intent);
		
	}

	@Override
	public void onRefresh() {
		// A running first load or More task is cancelled, then the case falls through to start the
		// refresh. A second refresh while one runs is ignored.
		switch (taskState) {
        case Refresh:
            break;
        case Loading:
        case More:
        	this.cancelDataTask();
        default:
            taskState = Refresh;
            // 刷新时,如果刷新失败可以返回原页面,会用到临时变量
            tempPage = page;
            tempPages = pages;
            tempSums = sums;
            // The counters are cleared before dataPreRefresh runs, so the subclass already sees
            // page 0 when it prepares the refresh.
            page = 0;
            pages = 0;
            sums = 0;
            this.dataPreRefresh();
            this.loadData();
            break;
    }
	}

	@Override
	public void onLoadMore() {
		// A running refresh is cancelled while taskState is still Refresh, so cancelDataTask
		// restores the pre-refresh counters before the load-more starts. A second load-more while
		// one is running is ignored.
		switch (taskState) {
        case Refresh:
        	this.cancelDataTask();
        default:
            taskState = More;
            this.dataPreLoadMore();
            this.loadData();
            break;
        case More:
            break;
    }
	}
	public void cancelDataTask() {
		if (dataTask != null
				&& dataTask.getStatus() == AsyncTask.Status.RUNNING) {
			// Counters are only restored when the cancel succeeds, and resetData acts only in the
			// Refresh state. onRefresh cancels before it switches the state, so that cancel
			// restores nothing.
			boolean cancelResult = dataTask.cancel(true);
			if (cancelResult)
				resetData(taskState);
		}
	}
	/**
	 * 重置数据，用于刷新失败
	 * */
	private void resetData(int taskState) {
		switch (taskState) {
        case Refresh:
            // 刷新失败
            page = tempPage;
            pages = tempPages;
            sums = tempSums;
            break;
        default:
            break;
    }
	}
	/**
	 * 异步任务逻辑
	 * */
	private class DataTask extends AsyncTask<LibraryOnlineRequest, Void, Integer> {

		@Override
		protected Integer doInBackground(LibraryOnlineRequest... params) {
			String res;
			String cacheName = null;
			//是否缓存策略（是否完全从服务器获取）此URL的信息
			if (isNeedCache()) {
				// The key is built from op, function and the JSON parameters as text (an empty
				// string when there are none), so requests that differ in any of these get
				// separate entries.
				cacheName = CacheManager.getCacheName(params[0].op,
						params[0].function, params[0].jsonObj == null ? ""
								: params[0].jsonObj.toString());
				// A refresh skips the cache read and always goes to the network.
				res = taskState == Refresh ? null : CacheManager
						.getCacheByName(cacheName);
				if (res == null) {
					res = getDataFromHttp(params[0]);
					// An unusable response ends the task with result 0 and zeroed counters.
					// onPostExecute then calls resetData, which restores the snapshot if this was
					// a refresh.
					if (StringUtil.uselessResult(res)) {
                        sums = 0;
                        pages = 0;
                        return 0;
                    }
					readFromCache = false;
				} else {
					readFromCache = true;
				}
			} else {
				res = getDataFromHttp(params[0]);
				if (StringUtil.uselessResult(res)) {
                    sums = 0;
                    pages = 0;
                    return 0;
                }
			}
			
			responds = res;
			int stateni=analyData(res);
			//4是数据正常，此时才写入缓存
			if (stateni == 4 && isNeedCache() && !readFromCache) {
				if (taskState == Refresh) {
					// 如果是刷新操作，先删除之前的缓存
					CacheManager.delCacheByName(cacheName);
				}
				CacheManager.saveCache(res, cacheName);
			}
			return stateni;
		}
		
		private String getDataFromHttp(LibraryOnlineRequest request){
			String res;
			// When the stored token fails the check, a new token is requested first. A reply of
			// exactly "access failed" is returned as the response with the counters zeroed; any
			// other reply is parsed into tokenBean.
			if (HttpPostRequest.AccessFailed(tokenBean)) {
				res = HttpPostRequest.getAccessTokenRequest(httpClient, context);
				if(res.equals("access failed"))
				{
					sums = 0;
					pages = 0;
									
					return res;
				}else{
					HttpPostRequest.getAccessToken(res, tokenBean);
				}
			}
			// 根据获取的token请求服务器
			res = httpClient.sendPostRequest(new LibHttpApiUrlFactory(request.op,
					request.function, AccessTokenBean.getSecret(),
					AccessTokenBean.getAccess_token()).newUrlInstance(),
					request.jsonObj);
			return res;
		}

		@Override
		protected void onPostExecute(Integer result) {
			
			// A cancelled task changes nothing here, so taskState stays whatever the cancelling
			// method set.
			if (!isCancelled()) {
				// 分析数据完毕，更新需要显示的数据
				returnType = result;
				dataLoadingFinished(result);
				
				// Results 0, 1 and 3 share values with the state constants and all lead to
				// resetData, which restores counters only when taskState is Refresh.
				switch (returnType) {
                case Loading:
                case Finish:
                case More:
                	// 加载失败时恢复刷新前的分页数据
                	resetData(taskState);
                	break;
                case 4:
                	pulldownView.setHeaderEmpty();
                    // Example: with pages 3 and page 0, page becomes 1 and 3 > 1 keeps load-more
                    // on. After the third page, page is 3 and 3 > 3 turns it off.
                    pulldownView.setHasMore((pages > ++page));
                    dataadapter.notifyDataSetChanged();
                	break;
                default:
                    break;
				}
				
				// Loading, Refresh and More each end in their view completion callback and go back
				// to Finish, whatever the result was.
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
                default:
                    break;
				}
				super.onPostExecute(result);
	
			}
		}
	}
}
