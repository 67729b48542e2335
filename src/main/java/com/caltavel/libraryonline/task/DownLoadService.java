/*
 * Runs as a started service that downloads files keyed by URL and listens for start, pause and
 * delete broadcasts that carry a LoadingItemBean. A start either begins at once through
 * startDownload, or waits in taskList when two or more items are tracked. startDownload runs a
 * DownloadTask, which creates or reuses a Downloader and its notification. mHandler takes what-1
 * messages carrying a URL and a byte count. It adds the bytes to the bean, writes the database,
 * refreshes the notification and broadcasts update_progress. On completion it releases the entry
 * and starts the next waiting item. The handler, the receiver and the tasks all share the
 * URL-keyed maps and taskList.
 */
package com.caltavel.libraryonline.task;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.widget.RemoteViews;

import com.caltavel.libraryonline.R;
import com.caltavel.libraryonline.downloadmanager.DownloadMessageDao;
import com.caltavel.libraryonline.downloadmanager.Downloader;
import com.caltavel.libraryonline.downloadmanager.LoadInfo;
import com.caltavel.libraryonline.model.LoadingItemBean;
import com.caltavel.libraryonline.model.UserBase;
import com.caltavel.libraryonline.mydocument.DownLoadManage;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DownLoadService extends Service {
	private static final String SD_PATH = "/mnt/sdcard/libraryonline/download";
	private MyReciever myReciever;
	//维护正在下载的任务，每开启一个异步任务就会在这个map进行存储，download文件里面定义下载的线程数，默认为3
	private Map<String,Downloader> downloaders = new ConcurrentHashMap<String, Downloader>();
	//保存正在下载的信息
	private Map<String,LoadingItemBean> loadingItems = new ConcurrentHashMap<String, LoadingItemBean>();
	//保存当前需要的下载任务
	private ArrayList<LoadingItemBean> taskList = new ArrayList<LoadingItemBean>();

	private long num = 0;
	
	//创建本地数据库数据存储类
	private DownloadMessageDao messageDao;
	
	//创建通知对象、在有下载时创建用于在状态栏显示信息
	private NotificationManager manager;
	//用于保存产生的notification
	private Map<String,Notification> notifMap = new ConcurrentHashMap<String, Notification>();
	//用来保存每个notification对应的id
	private Map<Notification,Integer> notif_id_map = new ConcurrentHashMap<Notification, Integer>();
	//用于标记创建的notification信息
	private int notifyId = 0;
	//通知内容点击后的跳转意图
	private PendingIntent pIntent;

	/**
	 * 通过handler实现更新下载的进度，实质是对下载用户的详细信息的更新
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			int length;
			String url;
			LoadingItemBean loadingItem;
			// Only what == 1 is handled: obj is the URL and arg1 is the number of bytes just
			// received.
			if(msg.what == 1){
				url = (String) msg.obj;
				length = msg.arg1;
				loadingItem = loadingItems.get(url);
				if (loadingItem != null) {
					loadingItem.setLoadedSize(loadingItem.getLoadedSize()+length);
					// Gives the rounded percent done, so 512 of 2048 bytes gives 25.
					int loadingProgress = (int) Math.round(loadingItem.getLoadedSize()*1.0/loadingItem.getFileSize()*100);
					//获取该项下载项目对应的notification
					Notification notif = notifMap.get(url);
					//开始对界面进行更新
					//当加载的文件大小大于等于文件的总大小时
					if (loadingItem.getLoadedSize()>=loadingItem.getFileSize() && downloaders.get(url) != null) {
						//删除下载记录表中的信息
						downloaders.get(url).delete(url);
						// Completion is handled once per URL: the downloaders entry is removed
						// here, so later messages fail the null check above.
						downloaders.get(url).reset();
						downloaders.remove(url);
						//设置下载进度的大小和下载状态为完成状态
						loadingItem.setLoadedSize(loadingItem.getFileSize());
						loadingItem.setStatus(LoadingItemBean.SATUS_LOADED);
						//从正在下载的信息列表中去处理该项信息(notification)
						taskList.remove(loadingItem);
						loadingItems.remove(url);
						// The entry is freed first so that startNextTask, which skips URLs still
						// in loadingItems, can pick a waiting item.
						startNextTask();
						//需要在下载完成后，修改在信息栏显示的notification信息
						notif.contentView.setViewVisibility(R.id.notification_progressbar, View.GONE);
						notif.contentView.setViewVisibility(R.id.notification_loading_complete, View.VISIBLE);
					}
					// 更新本地数据库信息
					messageDao.updateLoadInfo(loadingItem);
					//更新通知栏信息
					notif.contentView.setTextViewText(R.id.notification_title, loadingItem.getTitle());
					notif.contentView.setProgressBar(R.id.notification_progressbar, 100, loadingProgress, false);
					manager.notify(notif_id_map.get(notif), notif);
					
					// Sends the updated bean under loading_bean on every chunk, the last one
					// included, so screens can redraw progress.
					Intent intent = new Intent("update_progress");
					intent.putExtra("loading_bean", loadingItem);
					sendBroadcast(intent);
				}
			}
		}
	};

	/**
	 * 初始化操作
	 */
	@Override
	public void onCreate() {
		myReciever = new MyReciever();
		messageDao = new DownloadMessageDao(getApplicationContext());
		// Reloads the current user's paused and loading records as the waiting list. startNextTask
		// only ever starts those with loading status.
		taskList = messageDao.getLoadingInfosIn(LoadingItemBean.SATUS_PAUSE, LoadingItemBean.STATUS_LOADING, UserBase.getUid());
		manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Intent intent = new Intent(this,DownLoadManage.class);
		// Tapping any download notification opens DownLoadManage.
		pIntent = PendingIntent.getActivity(this, 0, intent, Notification.FLAG_AUTO_CANCEL);
		//接收发送的广播，并进行处理
		IntentFilter filter = new IntentFilter();
		filter.addAction("start_download");
		filter.addAction("pause_download");
		filter.addAction("delete_download");
		// MyReciever handles these three actions, and onDestroy unregisters it.
		registerReceiver(myReciever, filter);
		super.onCreate();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported, so callers talk to the service through broadcasts.
		return null;
	}

	/**
	 * 用于开启异步处理下载任务
	 * @param loadingItem
	 */
	public void startDownload(LoadingItemBean loadingItem) {
		if (loadingItems.get(loadingItem.getUrlStr()) == null) {
			loadingItems.put(loadingItem.getUrlStr(), loadingItem);
		}
		// Uses the bean already tracked for this URL when there is one, so a resumed item keeps
		// its accumulated size.
		loadingItem = loadingItems.get(loadingItem.getUrlStr());
		//设置列表状态
		if(loadingItem.getStatus() != LoadingItemBean.STATUS_LOADING){
			loadingItem.setStatus(LoadingItemBean.STATUS_LOADING);
			messageDao.updateLoadInfo(loadingItem);
		}
		String threadcount = "3";//默认三个线程
		DownloadTask task = new DownloadTask();
		// Passes URL, title and thread count as strings, and doInBackground reads them back in
		// that order.
		task.execute(loadingItem.getUrlStr(),loadingItem.getTitle(),threadcount);
	}
	
	/**
	 * 用于暂停下载任务，并将该下载项标记为暂停状态
	 * @param loadingItem
	 */
	public void pauseDownload(LoadingItemBean loadingItem) {
		// A waiting item has no Downloader yet, so only running ones are paused.
		if (downloaders.get(loadingItem.getUrlStr()) != null)
			downloaders.get(loadingItem.getUrlStr()).pause();
		LoadingItemBean loadInfo = loadingItems.get(loadingItem.getUrlStr());
		// dequeue removes the item from taskList and returns the argument itself, which is then
		// marked paused and saved. A paused active item stays in loadingItems, so it counts toward
		// the two-item limit in MyReciever.
		if (loadInfo == null)//等待中的下载项
			loadInfo = dequeue(loadingItem);
		loadInfo.setStatus(LoadingItemBean.SATUS_PAUSE);
		messageDao.updateLoadInfo(loadInfo);
	}

	/**
	 * 用于结束取消下载任务的执行
	 * @param loadingItem 传入需要结束的item的有效信息
	 */
	public void deleteDownload(LoadingItemBean loadingItem) {
		//先停止下载，再删除下载记录，最后从数据库中删除该信息
		Downloader downloader = downloaders.remove(loadingItem.getUrlStr());
		if (downloader != null) {
			downloader.pause();
			downloader.delete(loadingItem.getUrlStr());
		}
		loadingItems.remove(loadingItem.getUrlStr());
		dequeue(loadingItem);
		Notification notif = notifMap.remove(loadingItem.getUrlStr());
		if (notif != null)
			manager.cancel(notif_id_map.remove(notif));
		// This runs once all in-memory state for the URL is gone. It removes the database row and
		// the saved file, and then a waiting item may start.
		messageDao.deleteLoadingInfo(loadingItem.getUrlStr(),UserBase.getUid());
		new File(loadingItem.getSaveUrl()).delete();
		startNextTask();
	}

	//从等待队列中去掉该下载项
	private LoadingItemBean dequeue(LoadingItemBean loadingItem) {
		// Removes every entry with a matching URL, not just the first. The iterator's remove
		// avoids a concurrent modification error on the list.
		Iterator<LoadingItemBean> item = taskList.iterator();
		while (item.hasNext()) {
			if (item.next().getUrlStr().equals(loadingItem.getUrlStr()))
				item.remove();
		}
		return loadingItem;
	}

	/**
	 * 用于计算所创建的异步任务的任务进度，并更新前台的显示
	 */
	class DownloadTask extends AsyncTask<String, Integer, LoadInfo>{
		Downloader downloader = null;

		String title = null;

		String urlstr = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected LoadInfo doInBackground(String... params) {
			this.urlstr = params[0];
			title = params[1];
			int threadcount = Integer.parseInt(params[2]);
			// A Downloader already in the map is reused, so resuming skips creating the record and
			// the notification again.
			downloader = downloaders.get(urlstr);
			if(downloader==null){
				downloader = new Downloader(UserBase.getUid(),urlstr, title, threadcount, getApplicationContext(), mHandler);
				downloaders.put(urlstr, downloader);
				//在数据库中初始化信息；工作线程用自己的连接，主线程的messageDao随时会关闭它的连接
				DownloadMessageDao threadDao = new DownloadMessageDao(getApplicationContext());
				if(!threadDao.isExist(urlstr, UserBase.getUid())){
					threadDao.saveLoadInfo(loadingItems.get(urlstr));
				}
				//创建本地下载信息的显示框
				if (notifMap.get(urlstr) == null) {
					Notification notif = new Notification();
					notif.icon = R.drawable.notification_icon;
					notif.contentIntent = pIntent;
					notif.contentView = new RemoteViews(getPackageName(), R.layout.download_notification_layout);
					// Stores the id first and then notifies with notifyId-1, the value just taken,
					// so the first notification gets 0, the next 1, and so on.
					notif_id_map.put(notif, notifyId++);
					manager.notify(notifyId-1, notif);
					notifMap.put(urlstr, notif);
				}
			}
			// Returns null for a downloader that is already running, so onPostExecute does not
			// start it twice.
			return downloader.isdownloading() ? null : downloader.getDownloaderInfors();
		}

		protected void onPostExecute(LoadInfo result) {
			// Skips the start if the item was deleted, or cleared by pauseAllTask, while the
			// background step ran.
			if(result != null && loadingItems.get(urlstr) != null){
				//以下载记录里的完成量为准，暂停或退出后迟到的数据块也算在内
				loadingItems.get(urlstr).setLoadedSize(result.complete);
				downloader.download();
			}
		}
	}

	@Override
	public void onDestroy() {
		// Every tracked item is saved as paused, so onCreate reloads it into taskList the next
		// time.
		pauseAllTask();
		unregisterReceiver(myReciever);
		super.onDestroy();
	}
	
	private void pauseAllTask(){
		Iterator<Map.Entry<String, LoadingItemBean>> item = loadingItems.entrySet().iterator();
		while(item.hasNext()){
			Map.Entry<String, LoadingItemBean> next = item.next();
			LoadingItemBean value = next.getValue();
			value.setStatus(LoadingItemBean.SATUS_PAUSE);
			messageDao.updateLoadInfo(value);
		}
		for (Downloader downloader : downloaders.values())
			downloader.pause();
		loadingItems.clear();
		downloaders.clear();
	}
	
	private void startNextTask(){
		for (LoadingItemBean bean : taskList) {
			//看看等待下载的项目哪一个还没有开始
			if(bean.getStatus() == LoadingItemBean.STATUS_LOADING && !loadingItems.containsKey(bean.getUrlStr())){
				startDownload(bean);
				//通知界面新增了下载项
				Intent intent = new Intent("add_loading");
				intent.putExtra("loading_bean", bean);
				sendBroadcast(intent);
				break;
			}
		}
	}

	/**
	 * 接收广播，并处理相应的信息
	 */
	private class MyReciever extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			LoadingItemBean loadingItem = (LoadingItemBean) intent.getSerializableExtra("load_info_bean");
			if("start_download".equals(action)){//这里的START_DOWNLOAD跟startDownload有区别
				if(loadingItems.size() < 2 || loadingItems.containsKey(loadingItem.getUrlStr())){//正在下载的任务少于两项、或是暂停的项继续，就直接下载
					startDownload(loadingItem);
				}else {//否则将其放在等待队列的最后
					// The queued bean is saved with loading status so that startNextTask can pick
					// it and a restart reloads it.
					loadingItem.setStatus(LoadingItemBean.STATUS_LOADING);
					//检测是否数据库中存在
					if(messageDao.isExist(loadingItem.getUrlStr(), loadingItem.getUid())){
						messageDao.updateLoadInfo(loadingItem);
					}else{
						messageDao.saveLoadInfo(loadingItem);
					}
					if(!taskList.contains(loadingItem))
					taskList.add(loadingItem);
				}
			}else if("pause_download".equals(action)){
				pauseDownload(loadingItem);
			}else if("delete_download".equals(action)){
				deleteDownload(loadingItem);
			}

		}

	}
}
