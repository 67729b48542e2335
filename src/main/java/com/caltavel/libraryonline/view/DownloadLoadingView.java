/*
 * Backs the list of paused and in-progress downloads for the current user, loaded from
 * DownloadMessageDao in init. A broadcast receiver registered in init updates rows from
 * update_progress and add_loading intents, matching them to rows by URL; exit must be called to
 * unregister it. Finished downloads leave this list and are passed to the owning callBack.
 * Deletions requested by the adapter are reported upward, removed from the DAO and broadcast as
 * delete_download.
 */
package com.caltavel.libraryonline.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.caltavel.libraryonline.R;
import com.caltavel.libraryonline.adapter.DownloadLoadingAdapter;
import com.caltavel.libraryonline.downloadmanager.DownloadMessageDao;
import com.caltavel.libraryonline.interface1.TaskCallBack;
import com.caltavel.libraryonline.model.LoadingItemBean;
import com.caltavel.libraryonline.model.UserBase;

import java.util.ArrayList;

public class DownloadLoadingView implements TaskCallBack{

	private Context context;
	private View rootView;
	private ListView loadingListView;
	private ArrayList<LoadingItemBean> dataList;
	private DownloadLoadingAdapter loadingAdapter;
	private TaskCallBack callBack;
	private DownloadMessageDao messageDao;
	private LoadReceiver myLoadReceiver;
	public DownloadLoadingView(Context context,TaskCallBack callBack) {
		this.context=context;
		this.callBack=callBack;
		init();
	}
	
	private void init(){
		messageDao=new DownloadMessageDao(context);
		dataList=messageDao.getLoadingInfosIn(LoadingItemBean.SATUS_PAUSE, LoadingItemBean.STATUS_LOADING, UserBase.getUid());
		rootView=LayoutInflater.from(context).inflate(R.layout.download_loading_layout, null);
		loadingListView=(ListView) rootView.findViewById(R.id.download_loading_listview);
		loadingAdapter=new DownloadLoadingAdapter(context, dataList, this);
		loadingListView.setAdapter(loadingAdapter);
		myLoadReceiver=new LoadReceiver();
		IntentFilter filter=new IntentFilter("update_progress");
		filter.addAction("add_loading");
		context.registerReceiver(myLoadReceiver, filter);
	}
	
	public View getView(){
		return rootView;
	}
	
	public int getLoadingCount(){
		return dataList.size();
	}
	
	/**
	 * 广播接收器
	 */
	private class LoadReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String action=intent.getAction();
			LoadingItemBean info=(LoadingItemBean) intent.getSerializableExtra("loading_bean");
			if("update_progress".equals(action)){
				if(info!=null){
					LoadingItemBean loadingBean=getLoadingBean(info);
					// A download counts as finished when the loaded size reaches the file size,
					// e.g. 500 of 500 bytes. The row is then marked loaded, removed and handed to
					// the owner as {0, bean}.
					if(info.getLoadedSize()>=info.getFileSize()){
						if(loadingBean!=null){
							loadingBean.setStatus(LoadingItemBean.SATUS_LOADED);
							dataList.remove(loadingBean);
							loadingAdapter.notifyDataSetChanged();
							Object[] params=new Object[2];
							params[0]=0;
							params[1]=loadingBean;
							callBack.taskCallBack(true, params);
						}
					}else if(loadingBean!=null){
						loadingBean.setLoadedSize(info.getLoadedSize());
						loadingAdapter.notifyDataSetChanged();
					}
				}
			}else if("add_loading".equals(action)){
				LoadingItemBean tempBean=getLoadingBean(info);
				if(tempBean!=null){
					tempBean.setStatus(LoadingItemBean.STATUS_LOADING);
					loadingAdapter.notifyDataSetChanged();
				}
			}
		}
	}
	
	/**
	 * Linear search by URL that returns the first match, or null if there is none.
	 */
	private LoadingItemBean getLoadingBean(LoadingItemBean bean){
		LoadingItemBean temp=null;
		for(LoadingItemBean item:dataList){
			if(bean.getUrlStr().equals(item.getUrlStr())){
				temp=item;
				break;
			}
		}
		return temp;
	}
	
	/**
	 * Undoes the registerReceiver call made in init.
	 */
	public void exit(){
		context.unregisterReceiver(myLoadReceiver);
	}

	@Override
	public void taskCallBack(boolean result, Object parms) {
		// Here parms is a bare LoadingItemBean, not an array. The owner receives
		// {TASK_DELETE_FILE, null}.
		LoadingItemBean bean=(LoadingItemBean) parms;
		Object[] array=new Object[2];
		array[0]=DownloadLoadedView.TASK_DELETE_FILE;
		callBack.taskCallBack(true, array);
		// The record is removed under the bean's own uid. The delete_download broadcast carries
		// the bean for any receiver listening for it.
		messageDao.deleteLoadingInfo(bean.getUrlStr(), bean.getUid());
		Intent deleteIntent=new Intent("delete_download");
		deleteIntent.putExtra("load_info_bean", bean);
		context.sendBroadcast(deleteIntent);
	}
}
