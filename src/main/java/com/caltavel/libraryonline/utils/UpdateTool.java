/*
 * Checks a server for a newer app version and, when one exists, shows a dialog that sends the user
 * to a download page. The constructor reads the installed version and phone identifiers. It also
 * stores the context in a static field that checkNetIsOk reads, so an instance must be built
 * before that static call. canUpdate performs the network request and fills softURL and message,
 * which checkVersionNew and startBrowser then rely on, so canUpdate should have returned true
 * first. When a Handler is given, it receives CHECK_COMPLETED no sooner than three seconds after
 * the check starts.
 */
package com.caltavel.libraryonline.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.caltavel.libraryonline.LibraryOnlineActivity;
import com.caltavel.libraryonline.R;
import com.caltavel.libraryonline.basic.LibraryOnlineApplication;
import com.caltavel.libraryonline.http.HttpClientUtil;
import com.caltavel.libraryonline.http.JsonNetUtil;
import com.caltavel.libraryonline.model.PhoneBean;
import com.caltavel.libraryonline.urlfactory.UserUrlFactory;
import com.caltavel.libraryonline.view.ConditionView;

import org.json.JSONObject;

/**
 * 版本更新
 */
public class UpdateTool {
	/**
	 * Stays 1.0 when the package lookup fails; otherwise holds the installed versionName parsed as
	 * a double.
	 */
	private double versionName = 1.0;// 版本号
	private static Context context = null;
	private String softURL = null;
	private AlertDialog updateDialog = null;

	public static final int TYPE_WELCOME_CHECK = 0;
	public static final int TYPE_ABOUT_CHECK = 1;
	/**
	 * Message code sent to the handler once the server reply has arrived.
	 */
	public static final int CHECK_COMPLETED = 4098;

	/**
	 * Either TYPE_WELCOME_CHECK or TYPE_ABOUT_CHECK; it decides what the "later" button does.
	 */
	private int type;
	private Handler handler;
	private PhoneBean phoneinfo;
	private String message = "";

	public UpdateTool(Context context, int type, Handler mHandler) {
		this.context = context;
		this.type = type;
		this.handler = mHandler;
		getCurrentVersion();
		getPhoneInfo();
	}

	/**
	 * 获得统一的版本号
	 */
	private void getCurrentVersion() {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			// A versionName of "1.2" becomes 1.2. It is published to the application-wide version
			// field and saved as the string "1.2" so other code can read it without a
			// PackageManager.
			versionName = Double.valueOf(info.versionName);
			LibraryOnlineApplication.version = versionName;
			/* 保存版本到SharedPreference */
			SharedPreferencesHelper
					.putString(context, "VERSION_CODE",
							String.valueOf(versionName));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	private void getPhoneInfo() {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		phoneinfo = new PhoneBean();
		phoneinfo.setPhone(tm.getLine1Number());
		phoneinfo.setSerial(tm.getDeviceId());
	}

	/**
	 * 判断网络状态
	 * 
	 * @return true 网络可以连接<br>
	 *         false 网络不可连接
	 */
	public static boolean checkNetIsOk() {
		ConnectivityManager cwjManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cwjManager.getActiveNetworkInfo();
		// No active network gives null, which counts as offline; a network that is still
		// connecting counts as available.
		if (info == null) {
			return false;
		} else {
			return info.isConnectedOrConnecting();
		}
	}

	/**
	 * 检测更新
	 * 
	 * @return true 需要更新<br>
	 *         false 不需要更新
	 */
	public boolean canUpdate() {
		boolean flag = false;
		String result;
		try {
			long start = System.currentTimeMillis();

			AccessTokenUtil util = new AccessTokenUtil(context);
			// A token is fetched only when the stored one is reported as failed. A reply of
			// "access failed" ends the check with false before any version request is made.
			if (util.AccessFailed()) {
				result = util.getAccessTokenRequest();
				if (result.equals("access failed")) {
					return false;
				}
				util.getAccessToken(result);
			}

			String httpUrl = new UserUrlFactory("api_call_log",
					"getClientVersionInfo").newUrlInstance();

			HttpClientUtil util2 = new HttpClientUtil(context);
			result = util2.sendPostRequest(httpUrl,
					JsonNetUtil.checkNewVersion());

			long end = System.currentTimeMillis();
			long dis = end - start;
			if (handler != null) {
				// Keeps the check visible for at least three seconds: a 1200 ms request delays the
				// message by 1800 ms, while a 4000 ms request sends it at once. It is sent before
				// the reply is examined, so the handler hears of completion even when the result
				// is null or cannot be parsed.
				if (dis < 3 * 1000) {
					handler.sendEmptyMessageDelayed(CHECK_COMPLETED,
							3 * 1000 - dis);
				} else {
					handler.sendEmptyMessage(CHECK_COMPLETED);
				}
			}
			if (null == result) {
				return false;
			}

			JSONObject jsonObject = new JSONObject(result);
			double version = Double.parseDouble(jsonObject.getString("version"));
			// Only a server version at least 0.01 above the installed one counts as newer: with
			// 1.0 installed, 1.2 returns true and 1.0 returns false. On true, the server version
			// replaces the application-wide version, and the url and msg fields are kept for the
			// dialog.
			if (version - versionName >= 0.01) {
				LibraryOnlineApplication.version = version;
				softURL = jsonObject.getString("url");
				// An empty url is replaced by a fixed fallback address, so startBrowser always has
				// something to parse.
				if ("".equals(softURL)) {
					softURL = "http://192.168.60.201/";
				}
				message = jsonObject.getString("msg");
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			flag = false;
		}
		return flag;
	}

	/**
	 * Builds the update prompt by reusing the quit-dialog layout and relabelling its title, text
	 * and buttons with the update strings.
	 */
	public void checkVersionNew(boolean flag) {
		final ConditionView conditionView = new ConditionView(context,
				R.style.MyDialog);

		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.dialog_quit_view, null);
		TextView tvTitle = (TextView) view
				.findViewById(R.id.tv_dialog_quit_title);
		TextView tvAlert = (TextView) view
				.findViewById(R.id.tv_dialog_quit_alert);

		tvTitle.setText(context.getResources()
				.getString(R.string.update_title));
		tvAlert.setText(context.getResources().getString(R.string.update_alert));
		conditionView.setContentView(view);

		Button btnNo = (Button) view.findViewById(R.id.btn_dialog_quit_cancel);
		btnNo.setText(context.getResources().getString(R.string.later));
		Button btnYes = (Button) view.findViewById(R.id.btn_dialog_quit_sure);
		btnYes.setText(context.getResources().getString(R.string.update));

		btnNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				conditionView.dismiss();
				// After dismissing, a welcome-screen check continues into LibraryOnlineActivity,
				// while an about-screen check just closes the dialog.
				switch (type) {
				case TYPE_WELCOME_CHECK:
					Intent intent = new Intent(context,
							LibraryOnlineActivity.class);
					context.startActivity(intent);
					break;
				case TYPE_ABOUT_CHECK:

					break;
				}
			}
		});
		btnYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startBrowser();
				conditionView.dismiss();

				// Choosing update opens the download page, then finishes every activity registered
				// in the application's list, so the app closes while the browser takes over.
				for (Activity activity : LibraryOnlineApplication.activityList) {
					activity.finish();
				}
			}
		});

		conditionView.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Returning true consumes the search key so it has no effect on the dialog; every
				// other key, including back, gets the default handling.
				if (keyCode == KeyEvent.KEYCODE_SEARCH) {
					return true;
				} else {
					return false;
				}
			}
		});
		conditionView.showCursorDialog(conditionView);
	}

	/**
	 * 启动浏览器
	 */
	private void startBrowser() {
		// First targets the stock Android browser by component name. If starting it throws, for
		// example because that browser is absent, the catch sends a plain VIEW intent so the
		// system chooses any app that can open softURL.
		try {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			Uri content_url = Uri.parse(softURL);
			intent.setClassName("com.android.browser",
					"com.android.browser.BrowserActivity");
			intent.setData(content_url);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			Uri uri = Uri.parse(softURL);
			intent.setData(uri);
			context.startActivity(intent);
		}
	}

}
