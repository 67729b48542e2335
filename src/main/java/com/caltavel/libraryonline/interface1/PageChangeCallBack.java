package com.caltavel.libraryonline.interface1;

/**
 * ViewPager页面切换的回调接口
 * */
public interface PageChangeCallBack {
	/**
	 * 页面切换回调方法
	 * @param pos 传递当前ViewPager位置
	 * */
	public void getCurrentIndex(int pos);
}
