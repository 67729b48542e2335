/*
 * Declares the hooks a list loader supplies: building the request, parsing the reply into a result
 * code where 4 means success, and callbacks before refresh, before load-more and after loading
 * finishes.
 */
package com.caltavel.libraryonline.interface1;

import com.caltavel.libraryonline.basic.LibraryOnlineRequest;

public interface AbsListDataTaskCallBack {
	
	/**
	 * 解析服务器返回的数据，如果成功加载或更新返回4
	 * @param responds
	 *            服务器返回的数据
	 * @return 各种返回值
	 */
	public abstract int analyData(String responds);

	/**
	 * 取得底部数据结果进行对应的操作，例如处理各种返回值，显示footerView等
	 * 
	 * @param state
	 *            底部数据的结果
	 */
	public abstract void dataLoadingFinished(int state);
	
	public abstract void dataPreRefresh();
	
	public abstract void dataPreLoadMore();
	
	public abstract void loadMore();
	
	public abstract LibraryOnlineRequest initMoyuanRequest();
}
