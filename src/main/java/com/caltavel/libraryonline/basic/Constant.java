/*
 * Collects app-wide constants: broadcast action strings under the app's package prefix, preference
 * and notification extra keys, and integer codes for screen orientation, display mode, load state,
 * Weibo login state and Weibo type. It also holds a page size and one mutable thread counter kept
 * in a static field.
 */
package com.caltavel.libraryonline.basic;

/**
 * All members are static, so they are read straight off the class.
 */
public class Constant {
	
	/**
	 * 登录成功
	 */
	public static final String LOGIN_SUSCESS = "com.caltavel.libraryonline.login_sucessed";

	/**
	 * 用户点击搜索按钮的回调时间
	 */
	public static final String INPUT_SEARCH_CONTENT = "com.caltavel.libraryonline.input_search_content";

	/**
	 * 输出用户输入的内容
	 */
	public static final String OUTPUT_SEARCH_CONTENT = "com.caltavel.libraryonline.output_search_content";

	/**
	 * 文档是否已经看过了
	 */
	public static final String DOCUMENT_IS_READED = "com.caltavel.libraryonline.document_is_readed";

	/**
	 * 屏幕为垂直方向
	 */
	public static final int TYPE_SCREEN_PORTRAIT = 4097;
	/**
	 * 屏幕为水平方向
	 */
	public static final int TYPE_SCREEN_LANDSCAPE = 4098;
	/**
	 * 经典模式
	 */
	public static final int TYPE_CLASSIC = 4369;
	/**
	 * 专辑模式
	 */
	public static final int TYPE_SPECIAL = 4370;
	
	/**
	 * 加载个人信息
	 */
	public static final String LOAD_PERSON_MSG = "com.caltavel.libraryonline.load_person_msg";
	
	/**
	 * 版本号
	 */
	public static final String VERSION = "VERSION";

	/**
	 * 发送通知的文件包名
	 */
	public static final String PACKET_ID = "PACKET_ID";

	/**
	 * 更换头像
	 */
	public static final String CHANGE_HEADER = "com.caltavel.libraryonline.change_header";
	/**
	 * 删除头像文件
	 */
	public static final String DELETE_HEADER_ICON = "com.caltavel.libraryonline.delete_header_icon";

	/**
	 * Preference file name; the XMPP, device and key names below are plain key strings, each equal
	 * to its own constant name.
	 */
	public static final String SHARED_PREFERENCE_NAME = "client_preferences";

	public static final String XMPP_HOST = "XMPP_HOST";
	public static final String XMPP_PORT = "XMPP_PORT";
	public static final String XMPP_USERNAME = "XMPP_USERNAME";
	public static final String XMPP_PASSWORD = "XMPP_PASSWORD";

	public static final String UKEY_ID = "UKEY_ID";
	public static final String DEVICE_ID = "DEVICE_ID";
	public static final String EMULATOR_DEVICE_ID = "EMULATOR_DEVICE_ID"; // android
																			// emulator

	public static final String PHP_CONFIG = "PHP_CONFIG";
	public static final String API_KEY = "API_KEY";
	
	/**
	 * from 用来区分通知来自哪个地方
	 */
	public static final String NOTIFICATION_FROM = "NOTIFICATION_FROM";
	/**
	 * 通知数量
	 */
	public static final String NOTIFICATION_NUM = "NOTIFICATION_NUM";
	
	/**
	 * Notification extra keys; like the others here, each value equals its constant name, so the
	 * keys stay unique as long as the names do.
	 */
	public static final String NOTIFICATION_MESSAGE = "NOTIFICATION_MESSAGE";
	public static final String NOTIFICATION_ICON = "NOTIFICATION_ICON";
	public static final String NOTIFICATION_TITLE = "NOTIFICATION_TITLE";
	public static final String NOTIFICATION_URI = "NOTIFICATION_URI";
	public static final String NOTIFICATION_ID = "NOTIFICATION_ID";

	/**
	 * Load state codes; START and COMPLETE differ from each other and from LOAD_DATA_ERROR, so a
	 * handler can switch on them.
	 */
	public static final int LOAD_START = 12;
	public static final int LOAD_COMPLETE = 11;
	
	/**
	 * Shares no value with the load state codes above.
	 */
	public static final int LOAD_DATA_ERROR = 1;
	
	//个人信息相关
	public static final String PMAIL_FROM = "PMAIL_FROM";
	public static final String NOTIFICATION_API_KEY = "NOTIFICATION_API_KEY";
	
	/**
	 * Notification actions carry an extra client segment, unlike the other broadcast actions that
	 * sit directly under the app package prefix.
	 */
	public static final String ACTION_SHOW_NOTIFICATION = "com.caltavel.libraryonline.client.SHOW_NOTIFICATION";
	public static final String ACTION_NOTIFICATION_CLEARED = "com.caltavel.libraryonline.client..NOTIFICATION_CLEARED";
	public static final String ACTION_NOTIFICATION_CLICKED = "com.caltavel.libraryonline.client..NOTIFICATION_CLICKED";

	/**
	 * 刷新开始
	 */
	public static final String REFRESH_START = "com.caltavel.libraryonline.start_refresh";
	
	/**
	 * 加载更多完成
	 */
	public static final String LOAD_MORE_COMPLETED = "com.caltavel.libraryonline.load_more_completed";
	
	/**
	 * 网络访问中的线程数量
	 */
	public static int thread_num = 0;
	
	/**
	 * 分页大小
	 */
	public static final int PAGE_SIZE = 20;
	
	/**
	 * 收藏文档成功后更新收藏个数
	 */
	public static final String ACTION_UPDATE_COLLECTION_COUNTS = "com.caltavel.libraryonline.update_collection_counts";
	
	/**
	 * 微博是否登录
	 */
	public static final int WEI_BO_NOT_LOGIN = 0;
	/**
	 * The login flags and the Weibo type codes both use 0 and 1, so a bare int does not tell which
	 * group it came from; keep them apart by the field that holds them.
	 */
	public static final int WEI_BO_IS_LOGINED = 1;
	/**
	 * 微博类型
	 */
	public static final int WEI_BO_TYPE_QQ = 0;
	public static final int WEI_BO_TYPE_SINA = 1;
}
