/*
 * Hooks a data control calls around each load. initMoyuanRequest supplies the request, and
 * analyData turns the response text into a result code. dataPreRefresh and dataPreLoadMore run
 * before their loads start, and dataLoadingFinished receives the code once the task ends.
 */
package com.caltavel.libraryonline.interface1;

import com.caltavel.libraryonline.basic.LibraryOnlineRequest;

public interface PullDownDataTaskCallback {
	/**
	 * 异步任务结束方法，在doInBackground获取数据后的onPostExecute中调用
	 * @param finishstate 当前任务的加载状态，需要对此状态进行各种回调处理
	 * */
	public void dataLoadingFinished(int finishstate);

	/**
	 * 在异步任务中调用，解析从本地缓存读取或从网络获取的信息
	 * @return 通过responds中的json获得查询结果的状态
	 * */
	public int analyData(String respond);

	/**
	 * 创建LibraryOnlineRequest的request，并将结果返回
	 * @return 包含需要访问的function、op名称以及json请求参数的请求对象
	 * */
	public LibraryOnlineRequest initMoyuanRequest();

	/**
	 * 刷新数据预加载的函数，为刷新准备数据
	 * */
	public void dataPreRefresh();

	/**
	 * 加载更多预加载的函数，为加载更多准备数据
	 * */
	public void dataPreLoadMore();
}
