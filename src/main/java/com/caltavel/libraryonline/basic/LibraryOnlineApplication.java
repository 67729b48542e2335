package com.caltavel.libraryonline.basic;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import cn.jpush.android.api.JPushInterface;

import com.caltavel.libraryonline.client.XmppManager;
import com.caltavel.libraryonline.http.HttpClientUtil;
import com.caltavel.libraryonline.model.AccessTokenBean;
import com.caltavel.libraryonline.model.PersonSession;
import com.caltavel.libraryonline.statistics.LogOperation;
import com.caltavel.libraryonline.utils.UpdateTool;
import com.google.android.filecache.FileResponseCache;
import com.google.android.imageloader.BitmapContentHandler;
import com.google.android.imageloader.ImageLoader;

import java.net.ContentHandler;
import java.net.URLStreamHandlerFactory;
import java.util.ArrayList;

import org.apache.http.client.HttpClient;

/**
 * Holds process-wide state in public and static fields that activities read and write directly.
 */
public class LibraryOnlineApplication extends Application {
	private LogOperation logOperation;
	public XmppManager xmppManager;
	public HttpClient httpclient = null;
	public PersonSession personSession = null;
	public AccessTokenBean tokenBean;
	/**
	 * At most 3 image tasks are handed to the shared ImageLoader.
	 */
	private static final int IMAGE_TASK_LIMIT = 3;
	private ImageLoader mImageLoader;
	public static boolean needProxy = false;// 是否需要代理
	public static boolean isUserLogin = false;// 用户是否已经登录
	// 我的最爱页面登录次数，需要更新个人信息
	public static int loginMydocumentPageTimes = 0;
	//屏幕宽高
	public static float screenWidth;
	public static float screenHeight;
	public static Context context;
	public static ArrayList<Activity> activityList;
	
	public static ArrayList<Intent> stickyBroadCasts = new ArrayList<Intent>();

	public static String imeiString;
	
	//开启应用时的时间，年月日
	public int year = -1;
	public int months = -1;
	public int day = -1;
	
	//网络是否可用
	public static boolean isNetOk = false;
	
	//版本号
	public static double version = 1.0;
	
	//SD卡是否可用
	public static boolean isSdcardOk = false;
	
	//判断是哪种横竖屏
	public static int whichType = -1;
	
	@Override
	public void onCreate() {
		super.onCreate();

		if (httpclient == null) {
			httpclient = HttpClientUtil.getHttpClient();
		}
		if (personSession == null) {
			personSession = new PersonSession();
		}
		// Fixed id, class id and name are set on every process start, overwriting any earlier
		// session values.
		personSession.setPersonId("1000001");
		personSession.setPersonClassId("1000000000000001");
		personSession.setPersonName("王小明");
		if (tokenBean == null)
			tokenBean = new AccessTokenBean();
		// Must run before any adapter asks for the image loader. Until it does, getSystemService
		// returns null for that name.
		mImageLoader = createImageLoader(this);

		JPushInterface.setDebugMode(true);
		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		// getDeviceId can return null, for example without telephony. A random value is generated
		// so imeiString is never left null.
		imeiString = tm.getDeviceId();
		logOperation = new LogOperation();
		if (imeiString == null) {
			
			imeiString = logOperation.initRandomImei();
		}
		// Recreated on each process start, so the list is null before onCreate runs.
		activityList = new ArrayList<Activity>();
		
		UpdateTool t = new UpdateTool(getApplicationContext(),0,null);
		isNetOk = t.checkNetIsOk();
	}

	@Override
	public Object getSystemService(String name) {
		// Serves one loader under this name so that every ImageLoader.get(context) call shares its
		// cache and task limit.
		if ("com.google.android.imageloader".equals(name)) {
			return mImageLoader;
		}
		return super.getSystemService(name);
	}

	private static ImageLoader createImageLoader(Context context) {
		// The cache is installed before handlers are captured from it.
		FileResponseCache.install(context);
		URLStreamHandlerFactory streamFactory = null;
		ContentHandler imageHandler = FileResponseCache.capture(
				new BitmapContentHandler(), null);
		ContentHandler cacheSink = FileResponseCache.capture(
				FileResponseCache.sink(), null);
		return new ImageLoader(IMAGE_TASK_LIMIT, streamFactory,
				imageHandler, cacheSink,
				ImageLoader.DEFAULT_CACHE_SIZE);
	}

	/**
	 * onTerminate runs only in emulated processes, so on devices the connection manager is not
	 * shut down from here.
	 */
	private void closeHttp() {
		if (httpclient != null) {
			httpclient.getConnectionManager().shutdown();
		}
	}

	// 退出登录
	public void exitApp() {
		// Clears the session and expires the token. The static login flags are reset separately by
		// exit().
		personSession.clearPersonSession();
		tokenBean.tokenExpired();
	}

	public boolean isNeedProxy() {
		return needProxy;
	}
	
	@Override
	public void onTerminate() {
		closeHttp();
		super.onTerminate();
	}

	/**
	 * Resets only the static login flags. The session and token are kept.
	 */
	public void exit() {
		isUserLogin = false;
		loginMydocumentPageTimes = 0;
	}
	
}
