/*
 * Shows an about screen with the current version and a button that starts an update check.
 * onCreate adds the activity to the application's shared activity list, then initData builds the
 * checking dialog and an UpdateTool bound to mHandler before initView wires the views, so both
 * exist before any click can reach checkVersion. The UpdateTool reports back through mHandler,
 * which closes the dialog when the check has completed.
 */
package com.caltavel.libraryonline.setting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.caltavel.libraryonline.R;
import com.caltavel.libraryonline.basic.BasicBaiDuActivity;
import com.caltavel.libraryonline.basic.LibraryOnlineApplication;
import com.caltavel.libraryonline.dialog.AnimationDialog;
import com.caltavel.libraryonline.utils.LibraryHelper;
import com.caltavel.libraryonline.utils.UpdateTool;

/***
 * @Description 关于界面
 * 
 */
public class AboutElanActivity extends BasicBaiDuActivity implements
		View.OnClickListener {
	private ImageButton ibBack;
	private Button btnCheck;
	private TextView tvCurrentVersion;
	private UpdateTool updateTool;
	//弹出框
	private AnimationDialog dialog;
	private LibraryOnlineApplication libApp;
	private LibraryHelper jobHelper;

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the activity, so
	 * messages sent by the UpdateTool are handled on that thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Only CHECK_COMPLETED closes the checking dialog; any other code is ignored, so the
			// dialog stays up until that code arrives or the user cancels it.
			if (msg.what == UpdateTool.CHECK_COMPLETED) {
				// 检测升级的菊花停止
				dialog.dismiss();
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_caltavel_view);
		LibraryOnlineApplication.activityList.add(this);
		initData();
		initView();
	}

	private void initData() {
		dialog = new AnimationDialog(this);
		dialog.setMessage(R.string.version_checking);
		// Back and outside touches both close the dialog, so the user can leave a check that never
		// sends CHECK_COMPLETED.
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		updateTool = new UpdateTool(this, UpdateTool.TYPE_ABOUT_CHECK, mHandler);
		libApp = new LibraryOnlineApplication();
		jobHelper = new LibraryHelper(this);
	}

	private void initView() {
		ibBack = (ImageButton) findViewById(R.id.ib_about_back);
		btnCheck = (Button) findViewById(R.id.btn_about_version_test);
		ibBack.setOnClickListener(this);
		btnCheck.setOnClickListener(this);
		tvCurrentVersion = (TextView) findViewById(R.id.tv_about_current_version);
		tvCurrentVersion
				.setText(new StringBuilder(getResources().getString(
						R.string.current_version)).append(
						LibraryOnlineApplication.version).toString());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_about_back:
			finish();
			break;
		case R.id.btn_about_version_test:
			checkVersion();
			break;
		}
	}

	private void checkVersion() {
		// With no network the dialog is never shown, so no completion message is needed to close
		// it.
		if (!LibraryOnlineApplication.isNetOk) {
			jobHelper.showErrorMsg(getResources().getString(R.string.net_error));
			return;
		} else {
			dialog.show();
			// Both branches set the button to the same alert text; only the first starts a network
			// check, whose end is reported through mHandler.
			if (updateTool.canUpdate()) {
				// 联网升级
				updateTool.checkVersionNew(true);
				// Writes the same text that initView set, again read from the shared static
				// version field.
				tvCurrentVersion
				.setText(new StringBuilder(getResources().getString(
						R.string.current_version)).append(
						LibraryOnlineApplication.version).toString());
				btnCheck.setText(getResources().getString(R.string.about_version_alert));
			} else {
				btnCheck.setText(getResources().getString(R.string.about_version_alert));
			}
		}
	}

}
