/*
 * Lists special-topic items that a PullDownListTask loads into dataList, which the task shares
 * with SpecialListAdapter. onCreate runs initData and initView before creating the task, because
 * the task needs the adapter and pull-down view they create. Tapping an item opens
 * SpecialItemDetailActivity with that item, and an OK result from SpecialClassicActivity reloads
 * the list for the returned id. onResume and onPause mark this screen as the current type and
 * write entry, exit and time-spent log records. The back key asks for confirmation before
 * finishing every activity in the application's shared list.
 */
package com.caltavel.libraryonline;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.caltavel.libraryonline.adapter.SpecialListAdapter;
import com.caltavel.libraryonline.basic.BasicBaiDuActivity;
import com.caltavel.libraryonline.basic.Constant;
import com.caltavel.libraryonline.basic.LibraryOnlineApplication;
import com.caltavel.libraryonline.model.BasicBean;
import com.caltavel.libraryonline.model.SpecialItemBean;
import com.caltavel.libraryonline.statistics.LogOperation;
import com.caltavel.libraryonline.task.PullDownListTask;
import com.caltavel.libraryonline.view.ConditionView;
import com.caltavel.libraryonline.view.PullDownView;

import java.util.ArrayList;

public class SpecialActivity extends BasicBaiDuActivity implements
		AdapterView.OnItemClickListener {
	private ArrayList<BasicBean> dataList;
	private SpecialListAdapter mListAdapter;
	private PullDownListTask pullDownListTask;
	private PullDownView mPullDownView;
	private ListView mListView;
	private Resources res;
	private LogOperation logOperation;
	private long startTime, endTime;
	/**
	 * Request code for SpecialClassicActivity, checked again in onActivityResult.
	 */
	private static final int REQUEST_CODE = 0x1001;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_special_view);
		LibraryOnlineApplication.activityList.add(this);
		logOperation = new LogOperation();
		dataList = new ArrayList<BasicBean>();
		initData();
		initView();

		pullDownListTask = new PullDownListTask(mPullDownView, mListAdapter,
				this, dataList, PullDownListTask.TYPE_REQUEST_SPECIAL_ITEM, 0, null);

		pullDownListTask.prepareStartDataTask();
	}

	@Override
	public void onResume() {
		LibraryOnlineApplication.whichType = Constant.TYPE_SPECIAL;
		// Kept so that onPause can log how long the screen was shown.
		startTime = System.currentTimeMillis();
		logOperation.writeLog(LibraryOnlineApplication.imeiString, "SpecialActivity", LogOperation.TYPE_LOGIN, startTime);
		super.onResume();
	}

	private void initData() {
		res = getResources();

		mListAdapter = new SpecialListAdapter(this, dataList);
	}

	private void initView() {
		mPullDownView = (PullDownView) findViewById(R.id.special_pulldownView);
		mListView = (ListView) findViewById(R.id.special_myListView);
		mListView.setAdapter(mListAdapter);

		TextView title = (TextView) findViewById(R.id.special_title);
		title.setVisibility(View.VISIBLE);
		title.setText("专题");
		mListView.setOnItemClickListener(this);
		ImageButton ibClassic = (ImageButton) findViewById(R.id.ib_special_classic);
		// The button is hidden, so its listener only runs if the button is made visible again.
		ibClassic.setVisibility(View.GONE);

		ibClassic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(SpecialActivity.this,
						SpecialClassicActivity.class);
				startActivityForResult(intent, REQUEST_CODE);

			}
		});

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The adapter index is the list position minus one, so list position 3 reads item 2.
		SpecialItemBean item = (SpecialItemBean) mListAdapter
				.getItem(position - 1);
		Intent detailIntent = new Intent(
				SpecialActivity.this,
				com.caltavel.libraryonline.SpecialItemDetailActivity.class);
		detailIntent.putExtra("specialItemBean", item);
		startActivity(detailIntent);

	}

	@Override
	public void onPause() {
		// -1 clears the current-type marker that onResume set.
		LibraryOnlineApplication.whichType = -1;
		endTime = System.currentTimeMillis();
		logOperation.writeLog(LibraryOnlineApplication.imeiString, "SpecialActivity", LogOperation.TYPE_QUIT, endTime);
		// Time on screen in milliseconds since the matching onResume.
		logOperation.writeLog(LibraryOnlineApplication.imeiString, "SpecialActivity", LogOperation.TYPE_STAY, endTime - startTime);
		super.onPause();
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		// Returning true consumes the back key, so the screen stays open unless the user confirms
		// in the dialog.
		case KeyEvent.KEYCODE_BACK:
			final ConditionView conditionView = new ConditionView(this,
					R.style.MyDialog);
			View rootView = LayoutInflater.from(this).inflate(
					R.layout.dialog_quit_view, null);
			conditionView.setContentView(rootView);
			TextView tvTitle = (TextView) rootView
					.findViewById(R.id.tv_dialog_quit_title);
			TextView tvAlert = (TextView) rootView
					.findViewById(R.id.tv_dialog_quit_alert);
			Button btnSure = (Button) rootView
					.findViewById(R.id.btn_dialog_quit_sure);
			Button btnCancel = (Button) rootView
					.findViewById(R.id.btn_dialog_quit_cancel);

			tvTitle.setText(res.getString(R.string.app_quit_title));
			tvAlert.setText(res.getString(R.string.app_quit_alert));
			btnSure.setText(res.getString(R.string.app_quit_sure));
			btnCancel.setText(res.getString(R.string.app_quit_cancel));

			btnSure.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Confirming finishes every activity registered in activityList, this one
					// included.
					for (Activity activity : LibraryOnlineApplication.activityList) {
						activity.finish();
					}
					conditionView.dismiss();

				}
			});
			btnCancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					conditionView.dismiss();
				}
			});
			conditionView.showCursorDialog(conditionView);

			return true;

		default:
			break;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only an OK result from the classic screen reloads the list. The new task replaces the
		// old one and requests items for the returned id.
		if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
			String id = data.getStringExtra("id");
			pullDownListTask = new PullDownListTask(mPullDownView, mListAdapter,
					this, dataList, PullDownListTask.TYPE_REQUEST_SEPCIAL_ITEM_ID, 4, id);

			pullDownListTask.prepareStartDataTask();

		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
