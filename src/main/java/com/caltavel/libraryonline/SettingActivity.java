/*
 * Runs the settings screen. Clicks on its text rows open other screens, and one button either
 * starts login or asks to log out. That button's label follows a logged-in flag read from shared
 * preferences and raised by a login-success broadcast. Clearing the cache shows a dialog while a
 * worker thread deletes older cache files and two WebView databases, then messages the handler,
 * which closes the dialog and reports success. Each resume and pause writes timing records through
 * LogOperation, and the back key asks before finishing every activity in the application's list.
 */
package com.caltavel.libraryonline;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.caltavel.libraryonline.basic.BasicBaiDuActivity;
import com.caltavel.libraryonline.basic.LibraryOnlineApplication;
import com.caltavel.libraryonline.setting.AboutElanActivity;
import com.caltavel.libraryonline.setting.RecommendActivity;
import com.caltavel.libraryonline.setting.SettingPushActivity;
import com.caltavel.libraryonline.setting.UserFeedBackActivity;
import com.caltavel.libraryonline.statistics.LogOperation;
import com.caltavel.libraryonline.utils.LibraryHelper;
import com.caltavel.libraryonline.utils.SharedPreferencesHelper;
import com.caltavel.libraryonline.view.ConditionView;

import java.io.File;

public class SettingActivity extends BasicBaiDuActivity implements OnClickListener{

	
	private static final int CLEAR_CACHE = 1;
	private static final int CLEAR_CACHE_COMPLETED = 1;
	/**
	 * QUIT_LOGIN and CLEAR_CACHE are dialog ids passed to showDialog and matched in
	 * onCreateDialog; TYPE_QUIT and TYPE_LOGIN are the states accepted by changeLoginState.
	 */
	private static final int QUIT_LOGIN = 0;
	private static final int TYPE_QUIT = 1;
	private static final int TYPE_LOGIN = 2;
	private TextView tvSendSetting;
	private TextView tvRecommend;
	private TextView tvClearCache;
	private TextView tvFeedback;
	private TextView tvAbout;
	private TextView tv_setting_xieyi;
	private Button btnLogin;
	/**
	 * Kept in a field so the handler can dismiss the dialog once the worker thread reports that
	 * clearing is done.
	 */
	private ConditionView clearCacheView;
	/**
	 * Decides both the button label and whether a click on the button opens login or the log-out
	 * dialog.
	 */
	private boolean isLogined = false;
	private Resources res;
	/**
	 * Set in onResume and read in onPause to work out how long the screen was shown.
	 */
	private long startTime;
	private long endTime;
	private LogOperation logOperation;
	private MyReceiver myReceiver;
	/**
	 * Built during construction on the main thread, so it takes messages from the cache thread on
	 * the UI thread, where the dialog may be dismissed.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CLEAR_CACHE_COMPLETED:
				clearCacheView.dismiss();
				LibraryHelper helper = new LibraryHelper(SettingActivity.this);
				helper.showErrorMsg(R.string.clear_cache_success);
				break;
			default:
				break;
			}
		}
		
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_view);
		// Joins the application-wide list that the back-key dialog walks to finish every screen at
		// once.
		LibraryOnlineApplication.activityList.add(this);
		logOperation=new LogOperation();
		IntentFilter filter = new IntentFilter("com.caltavel.libraryonline.login_sucessed");
		myReceiver = new MyReceiver();
		// Registered in onCreate and removed only in onDestroy, so a login broadcast still updates
		// the button while LoginActivity covers this screen.
		registerReceiver(myReceiver, filter);
		initData();
		initView();
	}
	@Override
	public void onResume() {
		startTime=System.currentTimeMillis();
		// Logs the moment the screen became visible; the matching quit and stay records are
		// written in onPause.
		logOperation.writeLog(LibraryOnlineApplication.imeiString, "SettingActivity", LogOperation.TYPE_LOGIN, startTime);
		super.onResume();
	}
	private void initData() {
		res = getResources();
		
	}
	private void initView() {
		tv_setting_xieyi=(TextView) findViewById(R.id.tv_setting_xieyi);
		tvSendSetting = (TextView) findViewById(R.id.tv_setting_send_setting);
		tvRecommend = (TextView) findViewById(R.id.tv_setting_recommend);
		tvClearCache = (TextView) findViewById(R.id.tv_setting_clear_cache);
		tvFeedback = (TextView) findViewById(R.id.tv_setting_feedback);
		tvAbout = (TextView) findViewById(R.id.tv_setting_about);
		btnLogin = (Button) findViewById(R.id.btn_setting_quick_login);
		
		btnLogin.setOnClickListener(this);
		tvSendSetting.setOnClickListener(this);
		tvRecommend.setOnClickListener(this);
		tvClearCache.setOnClickListener(this);
		tvFeedback.setOnClickListener(this);
		tvAbout.setOnClickListener(this);
		tv_setting_xieyi.setOnClickListener(this);
		btnLogin = (Button) findViewById(R.id.btn_setting_quick_login);
		btnLogin.setOnClickListener(this);
		// The stored flag defaults to false, so with nothing saved yet the button shows the login
		// label.
		boolean state = SharedPreferencesHelper.getBoolean(this, "isLogined", false);
		if (state) {
			changeLoginState(TYPE_LOGIN);
		} else{
			changeLoginState(TYPE_QUIT);
		}
	}
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case QUIT_LOGIN:
			// Log-out confirmation: cancel only closes it, while sure clears the login state.
			final ConditionView conditionView = new ConditionView(this, R.style.MyDialog);
			View rootView = LayoutInflater.from(this).inflate(R.layout.dialog_quit_view, null);
			conditionView.setContentView(rootView);
			Button cancelBtn = (Button) rootView.findViewById(R.id.btn_dialog_quit_cancel);
			Button sureBtn = (Button) rootView.findViewById(R.id.btn_dialog_quit_sure);
			cancelBtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					conditionView.dismiss();
				}
			});
			sureBtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Login is cleared in three places: the field and button, the application
					// flag, and preferences, so the next onCreate also reads false.
					changeLoginState(TYPE_QUIT);
					LibraryOnlineApplication.isUserLogin=false;
					SharedPreferencesHelper.putBoolean(SettingActivity.this, "isLogined", false);
					conditionView.dismiss();
				}
			});
			// The dialog is shown here directly rather than returned; the method still returns the
			// superclass result.
			conditionView.showCursorDialog(conditionView);
			break;
		case CLEAR_CACHE:
			clearCacheView = new ConditionView(this, R.style.MyDialog);
			View clearView = LayoutInflater.from(this).inflate(R.layout.dialog_clear_cache_view, null);
			Button pause = (Button) clearView.findViewById(R.id.btn_clear_cache_pause);
			pause.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					clearCacheView.dismiss();
				}
			});
			// The pause button only closes the dialog; the worker thread keeps running and the
			// handler still dismisses the dialog and shows the success message.
			clearCacheView.setContentView(clearView);
			clearCacheView.showCursorDialog(clearCacheView);
			// Clearing starts only after the dialog is on screen, so the handler always has a
			// dialog to dismiss.
			clearCache(handler);
			break;
		default:
			break;
		}
		return super.onCreateDialog(id);
	}
	
	/**
	 * Any type other than TYPE_QUIT or TYPE_LOGIN leaves the state and the label unchanged.
	 */
	private void changeLoginState(int type) {
		switch (type) {
		case TYPE_QUIT:
			isLogined = false;
			changeLoginButton();
			break;
		case TYPE_LOGIN:
			isLogined = true;
			changeLoginButton();
			break;
		default:
			break;
		}
	}
	@Override
	public void onPause() {
		endTime=System.currentTimeMillis();
		logOperation.writeLog(LibraryOnlineApplication.imeiString, "SettingActivity", LogOperation.TYPE_QUIT, endTime);
		// Stay time is pause minus resume; for example, resuming at 10000 ms and pausing at 16500
		// ms logs 6500 ms.
		logOperation.writeLog(LibraryOnlineApplication.imeiString, "SettingActivity", LogOperation.TYPE_STAY, endTime-startTime);
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		// Pairs with registerReceiver in onCreate; skipping it would leak the receiver after the
		// activity is gone.
		unregisterReceiver(myReceiver);
		super.onDestroy();
	}
	
	/**
	 * Reads only isLogined, so callers must set that field first, as changeLoginState does.
	 */
	private void changeLoginButton() {
		if(isLogined) {
			btnLogin.setText(getResources().getString(R.string.setting_quit_login));
		} else {
			btnLogin.setText(getResources().getString(R.string.login_btn_title));
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_setting_send_setting:
			Intent pushIntent = new Intent(this, SettingPushActivity.class);
			startActivity(pushIntent);
			break;
		case R.id.tv_setting_clear_cache:
			showDialog(CLEAR_CACHE);
			break;
		case R.id.tv_setting_recommend:
			Intent recommendIntent = new Intent(this, RecommendActivity.class);
			startActivity(recommendIntent);
			break;
		case R.id.tv_setting_feedback:
			Intent feedBackIntent = new Intent(this, UserFeedBackActivity.class);
			startActivity(feedBackIntent);
			break;
		case R.id.tv_setting_xieyi:
			Intent user_service=new Intent(this,UserServiceActivity.class);
			startActivity(user_service);
			break;
		case R.id.tv_setting_about:
			Intent aboutCaltavelIntent = new Intent(this, AboutElanActivity.class);
			startActivity(aboutCaltavelIntent);
			break;
		case R.id.btn_setting_quick_login:
			// Not logged in opens LoginActivity, whose success broadcast later flips the button;
			// logged in asks for confirmation first.
			if(!isLogined) {
				Intent loginIntent = new Intent(this, LoginActivity.class);
				startActivity(loginIntent);
			} else {
				showDialog(QUIT_LOGIN);
			}
			break;
		}
	}
	/**
	 * 清理缓存
	 */
	private void clearCache(final Handler handler) {
		// File and database deletion run off the UI thread so the dialog stays responsive.
		new Thread(){

			@Override
			public void run() {
				long start = System.currentTimeMillis();
				// The current time is passed as the cutoff, so any entry last modified before this
				// call qualifies for deletion.
				clearCacheFolder(getCacheDir(), System.currentTimeMillis());
				deleteDatabase("webview.db"); 

				deleteDatabase("webviewCache.db");
				long end = System.currentTimeMillis();
				long dis = end - start;
				// The dialog stays up for at least 3000 ms; if clearing took 1200 ms, the thread
				// sleeps the remaining 1800 ms before reporting.
				if (dis < 3000) {
					try {
						sleep(3000 - dis);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// Sent through the handler because the dialog may only be dismissed on the UI
				// thread.
				handler.sendEmptyMessage(CLEAR_CACHE_COMPLETED);
			}
		}.start();
	}
	/**
	 * Walks the folder recursively and returns how many entries were deleted, counting those in
	 * subfolders. A null or non-directory argument returns 0. If listFiles yields null or a delete
	 * throws, the catch ends the loop and returns the count so far.
	 */
	private int clearCacheFolder(File dir, long numDays){ 
	      int deletedFiles = 0;     
	      if (dir!= null && dir.isDirectory())
	      {
	          try {  
	              for (File child:dir.listFiles()) { 
		               
		               // Children are cleared first, so a folder is empty by the time its own
		               // delete is tried. A folder that still holds newer files stays, because
		               // File.delete fails on a non-empty folder. The age is read first, since
		               // clearing a folder's children updates its own time.
		               boolean old = child.lastModified() < numDays;
		               if (child.isDirectory()) {
		                  deletedFiles += clearCacheFolder(child, numDays);
		               }
		               if (old) {
			                if (child.delete()) { 
			                   deletedFiles++;
			                }
		               }
	              }
	           }catch(Exception e) {
	        	   e.printStackTrace();
	           } 
	     }
	     return deletedFiles;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Builds an exit dialog from the log-out layout, replacing its texts with the quit-app
			// strings.
			final ConditionView conditionView = new ConditionView(this, R.style.MyDialog);
			View rootView = LayoutInflater.from(this).inflate(R.layout.dialog_quit_view, null);
			conditionView.setContentView(rootView);
			TextView tvTitle = (TextView) rootView.findViewById(R.id.tv_dialog_quit_title);
			TextView tvAlert = (TextView) rootView.findViewById(R.id.tv_dialog_quit_alert);
			Button btnSure = (Button) rootView.findViewById(R.id.btn_dialog_quit_sure);
			Button btnCancel = (Button) rootView.findViewById(R.id.btn_dialog_quit_cancel);
			tvTitle.setText(res.getString(R.string.app_quit_title));
			tvAlert.setText(res.getString(R.string.app_quit_alert));
			btnSure.setText(res.getString(R.string.app_quit_sure));
			btnCancel.setText(res.getString(R.string.app_quit_cancel));
			btnSure.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Finishing every listed activity closes the whole app, not just this screen.
					for (Activity activity : LibraryOnlineApplication.activityList) {
						activity.finish();
					}
					conditionView.dismiss();
				}
			});
			btnCancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					conditionView.dismiss();
				}
			});
			conditionView.showCursorDialog(conditionView);
			// The key is consumed, so the dialog decides whether the app quits.
			return true;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	private class MyReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only the login-success action changes state; the flag in preferences is not written
			// here.
			if ("com.caltavel.libraryonline.login_sucessed".equals(action)) {
				changeLoginState(TYPE_LOGIN);
			}
		}
		
	}
}
