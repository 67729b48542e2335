/*
 * Loads the data shown in a MyListView. onInit and onLoadMore both start a DataTask from the
 * subclass's request. The task reads the cache or posts over HTTP, fetching a new access token
 * when needed, lets analyData parse the response, and caches a result of 4. onPostExecute advances
 * page, tells the list whether more pages remain, and returns taskState to Finish. onRefresh is
 * left to subclasses; this class never writes the temp counters, and cancelling only stops the
 * task.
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
import com.caltavel.libraryonline.view.MyListView;

/**
 * 列表的数据控制抽象类<br>
 * 
 */
public abstract  class MyListDataControl implements PullDownDataTaskCallback, OnRefreshListener {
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
     * Pages shown so far; each result 4 increments it before it is compared with pages.
     */
    protected int page = 0;
    protected int sums = 0;
    // 临时保存
    protected int tempPages = 0;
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
     * Last result handled by an uncancelled task; it stays -1 until one finishes.
     */
    protected int returnType = -1;
    private boolean needCache = true;
    /**
     * Set by the task when the response was read from the cache, which stops it from being cached
     * again.
     */
    private boolean readFromCache = false;
    /**
     * 正文显示及控制
     * */
    protected MyListView mListView;
    protected BaseAdapter dataadapter;
    protected Context context;
    protected AccessTokenBean tokenBean;
    protected PersonSession personSession;
    /**
     * Raw text of the last response, set just before analyData.
     */
    protected String responds;
    //取得服务器返回结果
    private HttpClientUtil httpClient;
    /**
     * 构造函数
     * */
    public MyListDataControl(MyListView mListview,  BaseAdapter dataadapter, Context context) {
		this.context = context;
		// Requires the application context to be a LibraryOnlineApplication, which supplies the
		// shared token and session.
		this.tokenBean = ((LibraryOnlineApplication) context
				.getApplicationContext()).tokenBean;
		this.personSession = ((LibraryOnlineApplication) context
				.getApplicationContext()).personSession;
		httpClient = new HttpClientUtil(context);		
		this.mListView = mListview;
		// Hooks this control to the list so its init and load-more events reach onInit and
		// onLoadMore.
		this.mListView.setRefreshListioner(this);
		this.dataadapter = dataadapter;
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
		CacheManager.setCacheTimeOut(timeout);
	}
	public void prepareStartDataTask() {
		// Loading makes the next completion call onInitCompleted on the list.
		this.taskState = Loading;
		this.mListView.prepareToInit();
	}

	/**
	 * 初始加载
	 * */
	@Override
	public void onInit() {
		this.cancelDataTask();
		// Cancelling first means the earlier task's result is dropped in onPostExecute.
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

	/**
	 * 加载数据
	 * */
	private void loadData() {
		LibraryOnlineRequest request = this
				.initMoyuanRequest();
		// The request is built by the subclass; a null request throws before a task starts.
		if (request == null) {
			throw new NullPointerException("request can not be null....");
		}
		dataTask = new DataTask();
		dataTask.execute(request);
	}

	/**
	 * 加载更多数据
	 * */
	@Override
	public void onLoadMore() {
		
		// Unlike onInit, this starts a new task without checking or cancelling the current one.
		// updateCommon runs on the list before the subclass prepares its data.
		taskState = More;
		mListView.updateCommon();
        this.dataPreLoadMore();
        this.loadData();		
	}
	/**
	 * 取消正在执行的数据任务
	 * */
	public void cancelDataTask() {
		if (dataTask != null
				&& dataTask.getStatus() == AsyncTask.Status.RUNNING) {
			// Only the task is stopped; no page counters are restored here.
			dataTask.cancel(true);
		}
	}

	/**
	 * 异步任务处理
	 * */
	private class DataTask extends AsyncTask<LibraryOnlineRequest, Void, Integer> {

		@Override
		protected Integer doInBackground(LibraryOnlineRequest... params) {
			String res;
			String cacheName = null;
			//是否缓存策略（是否完全从服务器获取）此URL的信息
			if (isNeedCache()) {
				// The cache key is built from op, function and the JSON text, which is empty when
				// there are no parameters.
				cacheName = CacheManager.getCacheName(params[0].op,
						params[0].function, params[0].jsonObj == null ? ""
								: params[0].jsonObj.toString());
				// Only the Refresh state bypasses the cache read, and this class itself never sets
				// Refresh.
				res = taskState == Refresh ? null : CacheManager
						.getCacheByName(cacheName);
				if (res == null) {
					res = getDataFromHttp(params[0]);
					// An unusable response gives result 0 with zeroed counters; onPostExecute then
					// only completes the current state.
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
			// When the token check fails, a new token is fetched. A reply of exactly "access
			// failed" is returned as the response with the counters zeroed.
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
			
			if (!isCancelled()) {
				// 分析数据完毕，更新需要显示的数据
				returnType = result;
				dataLoadingFinished(result);
				
				// Only result 4 updates the list; every result completes Loading or More, so the
				// list asks for a page again after a failed one.
				switch (returnType) {
                case 4:
                	   // Example: with pages 2 and page 0, page becomes 1 and 2 > 1 keeps
                	   // load-more on. The next success makes page 2 and turns it off.
                	   mListView.setHasMore((pages > ++page));
                       dataadapter.notifyDataSetChanged();
                	break;
                default:
                    break;
				}
                       // Refresh and Finish fall to default, so only Loading and More are moved
                       // back to Finish here.
                       switch (taskState) {
                       case Loading:
                       	mListView.onInitCompleted();
                           taskState = Finish;
                           break;
                       case More:
                       	mListView.onLoadMoreCompleted(result);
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
