package com.caltavel.libraryonline.interface1;

/**
 * 刷新数据的接口类，此接口支持初始加载、下拉刷新及上拉加载更多功能
 * */
public interface OnRefreshListener {
	/**
	 * 初始加载
	 * */
    public void onInit();
    /**
     * 加载更多，进行新的分页显示
     * */
    public void onLoadMore();

    /**
     * 下拉刷新
     * */
    public void onRefresh();
}
