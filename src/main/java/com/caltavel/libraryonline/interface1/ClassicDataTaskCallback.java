package com.caltavel.libraryonline.interface1;

/**
 * dataTaskCallBack runs on the task's background thread. Its return code reaches
 * dataLoadingFinished on the UI thread.
 */
public interface ClassicDataTaskCallback {
	/**
	 * 加载数据方法
	 * @param pass 数据加载时向服务器传送的参数
	 * @return 加载数据结果的返回码
	 */
	public abstract int dataTaskCallBack(int pass);

	/**
	 * 取得底部数据结果进行对应的操作，例如处理各种返回值，显示footerView等
	 * 
	 * @param state
	 *            底部数据的结果
	 */
	public abstract void dataLoadingFinished(int state);
	
	public abstract void dataPreRefresh();
	
	/**
	 * Called only after a result of 4, once the adapter has been notified.
	 */
	public abstract void dataLoadingAfterSuper(int result);
}
