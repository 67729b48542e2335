/*
 * Shows the user's document page as a MyDocumentView and logs time spent on it. Each resume
 * increments a shared visit counter, logs a login event with the start time and refreshes the
 * view. Each pause logs a quit event and the time stayed. The back key is intercepted to show a
 * quit confirmation dialog that finishes every activity in the application list, and onDestroy
 * unregisters the view and removes this activity from that list.
 */
package com.caltavel.libraryonline;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.caltavel.libraryonline.basic.BasicBaiDuActivity;
import com.caltavel.libraryonline.basic.LibraryOnlineApplication;
import com.caltavel.libraryonline.statistics.LogOperation;
import com.caltavel.libraryonline.view.ConditionView;
import com.caltavel.libraryonline.view.MyDocumentView;

public class Mydocument_Activity extends BasicBaiDuActivity implements
		OnClickListener {
	private Resources res;
	private LibraryOnlineApplication libraryApp;
	/**
	 * The same view object gets checkState on every resume and unregister on destroy.
	 */
	private MyDocumentView rootView;
	private LogOperation logOperation;
	/**
	 * startTime is set in onResume and read in onPause; for example, a start of 10000 and an end
	 * of 25000 give a stay of 15000 ms.
	 */
	private long startTime;
	private long endTime;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootView=new MyDocumentView(Mydocument_Activity.this);
		setContentView(rootView);
		LibraryOnlineApplication.activityList.add(Mydocument_Activity.this);  //退出时关闭所有的Activity
		logOperation=new LogOperation();
		initData();
		initView();

	}

	@Override
	public void onResume() {
		// 记录登录次数，判断是否是第一登录我的文档
		LibraryOnlineApplication.loginMydocumentPageTimes++;
		startTime=System.currentTimeMillis();
		logOperation.writeLog(LibraryOnlineApplication.imeiString, "Mydocument_Activity", LogOperation.TYPE_LOGIN, startTime);
		// The view's state is checked again on every resume, not only at creation.
		rootView.checkState();
		super.onResume();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		res = getResources();
		libraryApp = new LibraryOnlineApplication();
	}

	/**
	 * 初始化组件
	 */
	private void initView() {
		

	}

	@Override
	public void onPause() {
		endTime=System.currentTimeMillis();
		// Each pause writes two records: the quit timestamp, then the stay duration worked out
		// from the startTime of the last resume.
		logOperation.writeLog(LibraryOnlineApplication.imeiString, "Mydocument_Activity", LogOperation.TYPE_QUIT, endTime);
		logOperation.writeLog(LibraryOnlineApplication.imeiString, "Mydocument_Activity", LogOperation.TYPE_STAY, endTime-startTime);
		super.onPause();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		}

	}

	/**
	 * 监听返回键，如果点击返回键，弹出对话框，选择是否退出程序
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		// 监听返回，弹出对话框
		case KeyEvent.KEYCODE_BACK:
			/** 处理提示框显示逻辑 */
			final ConditionView conditionView = new ConditionView(
					Mydocument_Activity.this, R.style.MyDialog);
			/** 填充布局样式 */
			LayoutInflater inflater = LayoutInflater
					.from(Mydocument_Activity.this);
			// This local rootView hides the field of the same name; it holds the inflated dialog
			// layout, not the document view.
			View rootView = inflater.inflate(R.layout.dialog_quit_view, null);
			conditionView.setContentView(rootView);
			// 初始化控件
			TextView tvTitle = (TextView) rootView
					.findViewById(R.id.tv_dialog_quit_title);
			TextView tvAlert = (TextView) rootView
					.findViewById(R.id.tv_dialog_quit_alert);
			Button btnSure = (Button) rootView
					.findViewById(R.id.btn_dialog_quit_sure);
			Button btnCancel = (Button) rootView
					.findViewById(R.id.btn_dialog_quit_cancel);
			// 设置显示内容
			tvTitle.setText(res.getString(R.string.app_quit_title));
			tvAlert.setText(res.getString(R.string.app_quit_alert));
			btnSure.setText(res.getString(R.string.app_quit_sure));
			btnCancel.setText(res.getString(R.string.app_quit_cancel));
			btnSure.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Finishes every activity in the shared list, this one included, which closes
					// the app's screens.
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
			// showCursorDialog is handed the dialog itself to display.
			conditionView.showCursorDialog(conditionView);
			// The key is consumed, so the dialog decides whether the app quits.
			return true;

		default:
			break;
		}
		// Keys other than back keep their default handling.
		return super.onKeyDown(keyCode, event);

	}

	@Override
	protected void onDestroy() {
				// The view's registrations are released before this activity leaves the shared
				// list.
				rootView.unregister();
		LibraryOnlineApplication.activityList.remove(this);
		super.onDestroy();
	}

}
