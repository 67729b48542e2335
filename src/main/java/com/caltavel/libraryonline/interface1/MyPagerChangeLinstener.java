package com.caltavel.libraryonline.interface1;

/**
 * Receives the current ViewPager position, with the same method shape as PageChangeCallBack.
 */
public interface MyPagerChangeLinstener {
	/**
	 * 页面切换回调方法
	 * @param pos 传递当前ViewPager位置
	 * */
	public void getCurrentIndex(int pos);
}
