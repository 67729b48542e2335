/*
 * Runs the launch screen. It registers network and storage broadcast receivers, records the screen
 * size and SD card state in LibraryOnlineApplication, then starts initTask in the background. That
 * task restores the logged-in user id, makes sure the bundled database and the device identifiers
 * exist, and checks for an app update when the network is up. Its result either hands control to
 * the update prompt or posts a delayed message to mHandler, which finishes this screen and opens
 * LibraryOnlineActivity. The running flag is set by the task and cleared by the back key, and it
 * stops that hand-over once the user has left.
 */
package com.caltavel.libraryonline;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.caltavel.libraryonline.basic.BasicBaiDuActivity;
import com.caltavel.libraryonline.basic.LibraryOnlineApplication;
import com.caltavel.libraryonline.broadcast.ConnectionChangeReceiver;
import com.caltavel.libraryonline.broadcast.SdCardReceiver;
import com.caltavel.libraryonline.db.CopyDatabaseFile;
import com.caltavel.libraryonline.model.UserBase;
import com.caltavel.libraryonline.utils.LibraryHelper;
import com.caltavel.libraryonline.utils.SharedPreferencesHelper;
import com.caltavel.libraryonline.utils.UpdateTool;

import java.util.Random;
import java.util.UUID;

/**
 * 
 * <h2>APP启动视图</h2>
 * 
 */
public class WelcomeActivity extends BasicBaiDuActivity {
	private ConnectionChangeReceiver netStateReceiver;
	private SdCardReceiver sdCardRev;
	private IntentFilter sdCardFilter;
	private static final int LOADING_IMAGE = 1;
	private static final int DELAYED_START = 2;
	private ImageView loadingImg;
	private UpdateTool updateTool;
	private boolean netIsOk = false;
	/**
	 * Set to true in the background task and cleared by the back key. onPostExecute acts only
	 * while it is true.
	 */
	private boolean running = false;
	private LibraryHelper libraryHelper;

	/**
	 * Created during field initialization on the main thread, so its messages, including the
	 * delayed start, are handled on the UI thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOADING_IMAGE:
				AnimationDrawable animationDrawable = (AnimationDrawable) loadingImg
						.getBackground();
				animationDrawable.start();
				break;
			case DELAYED_START:
				startNextWindow();
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome_view);
		LibraryOnlineApplication.activityList.add(this);
		libraryHelper = new LibraryHelper(this);
		regestNetBroad();
		regestSdcardBroad();
		LibraryOnlineApplication.screenWidth = getWindowManager()
				.getDefaultDisplay().getWidth();
		LibraryOnlineApplication.screenHeight = getWindowManager()
				.getDefaultDisplay().getHeight();
		// isSdcardOk is only ever set to true here, never reset to false.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			LibraryOnlineApplication.isSdcardOk = true;
		}
		initView();
	}

	/**
	 * 注册网络变化广播接收器
	 */
	private void regestNetBroad() {
		netStateReceiver = new ConnectionChangeReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		registerReceiver(netStateReceiver, filter);
	}

	/**
	 * 注册sd卡广播接收器
	 */
	private void regestSdcardBroad() {
		// The filter and receiver are created once and reused if this method runs again.
		if (sdCardFilter == null) {
			sdCardFilter = new IntentFilter();
			sdCardFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
			sdCardFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
			sdCardFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
			sdCardFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
			// Media broadcasts carry a file: data URI, so without this scheme the filter would not
			// match them.
			sdCardFilter.addDataScheme("file");
		}
		if (sdCardRev == null) {
			sdCardRev = new SdCardReceiver();
		}
		registerReceiver(sdCardRev, sdCardFilter);
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	/**
	 * 启动后台初始化任务
	 */
	private void initView() {
		new initTask().execute();
	}

	/**
	 * 切换到下一个窗口
	 */
	private void startNextWindow() {
		// finish removes the welcome screen from the back stack before LibraryOnlineActivity
		// starts.
		finish();
		Intent mainintent = new Intent(WelcomeActivity.this,
				LibraryOnlineActivity.class);
		startActivity(mainintent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Clearing running first keeps a later onPostExecute from opening the next screen.
			running = false;
			if (netStateReceiver != null) {
				// The fields are nulled after unregistering so onDestroy skips them, since
				// unregistering the same receiver twice throws IllegalArgumentException.
				this.unregisterReceiver(netStateReceiver);
				netStateReceiver = null;
			}
			if (sdCardRev != null) {
				this.unregisterReceiver(sdCardRev);
				sdCardRev = null;
			}
			this.finish();
			System.exit(0);
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 获取手机设备信息
	 */
	private void getPhoneInfo() {
		// Each identifier is generated only when it is missing, so once stored it stays the same
		// across launches.
		if (TextUtils.isEmpty(SharedPreferencesHelper.getString(
				WelcomeActivity.this, "DEVICE_ID", ""))) {
			SharedPreferencesHelper.putString(WelcomeActivity.this,
					"DEVICE_ID", getPseudoDeviceId());
		}
		if (TextUtils.isEmpty(SharedPreferencesHelper.getString(
				WelcomeActivity.this, "UKEY_ID", ""))) {
			SharedPreferencesHelper.putString(
					WelcomeActivity.this,
					"UKEY_ID",
					UUID.randomUUID().toString().replaceAll("-", ""));
		}
	}

	/**
	 * Return pseudo unique ID
	 * 
	 * @return ID
	 */
	private String getPseudoDeviceId() {
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId;
		if (tm != null) {
			deviceId = tm.getDeviceId();
			// An absent, blank or all-zero id such as "000000000000000" is replaced by "EMU" plus
			// a random long. That value is stored under EMULATOR_DEVICE_ID and reused next time.
			if (deviceId == null || (deviceId.trim().length() == 0)
					|| (deviceId.matches("0+"))) {
				if (!TextUtils.isEmpty(SharedPreferencesHelper.getString(
						WelcomeActivity.this, "EMULATOR_DEVICE_ID", ""))) {
					deviceId = SharedPreferencesHelper.getString(
							WelcomeActivity.this,
							"EMULATOR_DEVICE_ID", "");
				} else {
					deviceId = "EMU" + (new Random(System.currentTimeMillis()))
							.nextLong();
					SharedPreferencesHelper.putString(WelcomeActivity.this,
							"EMULATOR_DEVICE_ID", deviceId);
				}
			}
		} else {
			// Without a telephony service the id is a 32-character UUID with the dashes removed.
			// It is not stored here, but getPhoneInfo saves it under DEVICE_ID.
			deviceId = UUID.randomUUID().toString().replaceAll("-", "");
		}
		return deviceId;
	}

	@Override
	protected void onDestroy() {
		if (netStateReceiver != null) {
			this.unregisterReceiver(netStateReceiver);
			netStateReceiver = null;
		}
		if (sdCardRev != null) {
			this.unregisterReceiver(sdCardRev);
			sdCardRev = null;
		}
		super.onDestroy();
	}

	private class initTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {
			// The current UserBase uid is the default when reading useId, so a missing key leaves
			// the uid unchanged.
			if (SharedPreferencesHelper.getBoolean(WelcomeActivity.this,
					"isLogined", false)) {
				String useId = SharedPreferencesHelper.getString(
						WelcomeActivity.this, "useId",
						UserBase.getUid());
				UserBase.setUid(useId);
			}
			running = true;
			CopyDatabaseFile copyData = new CopyDatabaseFile(WelcomeActivity.this);
			// The database file is copied only when checkDataBase returns false.
			if (!copyData.checkDataBase())
				copyData.copyDatabaseFile();
			// 初始化全局参数
			getPhoneInfo();
			// The network state is read from the application-wide flag rather than checked again
			// here.
			netIsOk = LibraryOnlineApplication.isNetOk;
			Boolean canUpdate = false;
			if (netIsOk) {
				// updateTool exists only when the network is up. onPostExecute uses it only when
				// the result is true, and that can happen only through this branch.
				updateTool = new UpdateTool(WelcomeActivity.this, UpdateTool.TYPE_WELCOME_CHECK, null);
				canUpdate = updateTool.canUpdate();
			}
			return canUpdate;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (running) {
				// When an update is available, the flag is stored and the version check takes
				// over. This branch posts no DELAYED_START message.
				if (result) {
					libraryHelper.putBoolean("new_version", true);
					updateTool.checkVersionNew(true);
				} else {
					// Both network cases wait one second before moving on. When the app is online
					// with no update, the new_version flag is cleared and the check_version
					// message is shown.
					if (!netIsOk) {
						mHandler.sendEmptyMessageDelayed(DELAYED_START, 1000);
					} else {
						mHandler.sendEmptyMessageDelayed(DELAYED_START, 1000);
						if (!result && netIsOk) {
							libraryHelper.putBoolean("new_version", false);
							libraryHelper.showErrorMsg(R.string.check_version);
						}
					}
					super.onPostExecute(result);
				}
			}
		}
	}
}
