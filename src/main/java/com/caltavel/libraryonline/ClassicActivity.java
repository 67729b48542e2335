/*
 * Shows classic project categories in an expandable list, with ClassicBigClass groups and
 * ClassicSmallClass children. ClassicDataControl gets the PullDownView, the adapter and the two
 * shared lists, and its loading starts at page 0 as soon as the view exists. Tapping a child opens
 * ClassicItemDetailActivity with that child as "detailBean" and type 1.
 * LibraryOnlineApplication.whichType holds Constant.TYPE_CLASSIC only while the screen is resumed.
 */
package com.caltavel.libraryonline;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageButton;

import com.caltavel.libraryonline.adapter.ClassicAdapter;
import com.caltavel.libraryonline.basic.BasicBaiDuActivity;
import com.caltavel.libraryonline.basic.Constant;
import com.caltavel.libraryonline.basic.LibraryOnlineApplication;
import com.caltavel.libraryonline.interface1.ClassicDataControl;
import com.caltavel.libraryonline.model.ClassicBigClass;
import com.caltavel.libraryonline.model.ClassicSmallClass;
import com.caltavel.libraryonline.view.PullDownView;

import java.util.ArrayList;

/**
 * 经典项目分类界面
 * 
 */
public class ClassicActivity extends BasicBaiDuActivity implements View.OnClickListener,
		ExpandableListView.OnChildClickListener {
	private PullDownView pull;
	/**
	 * Static, so it always refers to the list of the most recently created instance.
	 */
	public static ExpandableListView lvProject;
	/**
	 * Child lists for the groups in arr. Both are passed to the adapter and to ClassicDataControl.
	 */
	private ArrayList<ArrayList<ClassicSmallClass>> list;
	private ArrayList<ClassicBigClass> arr;
	private ImageButton ibBack;
	private ClassicAdapter mClassicAdapter;
	private int pageNow = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_classic_view);
		LibraryOnlineApplication.activityList.add(this);
		initData();
		initView();
		// Must come after initView, since pull is only assigned there and would otherwise be
		// passed as null.
		new ClassicDataControl(pull, mClassicAdapter, null, this, list, arr).startDataTask(pageNow);
	}
	/**
	 * 初始化数据
	 */
	private void initData() {
		list = new ArrayList<ArrayList<ClassicSmallClass>>();
		arr = new ArrayList<ClassicBigClass>();
		mClassicAdapter = new ClassicAdapter(ClassicActivity.this, arr, list);
	}
	@Override
	public void onResume() {
		// Set before super.onResume so the type is in place while this screen is in the
		// foreground.
		LibraryOnlineApplication.whichType = Constant.TYPE_CLASSIC;
		super.onResume();
	}
	/**
	 * 初始化视图
	 */
	private void initView() {
		pull = (PullDownView) findViewById(R.id.pulldownView);
		lvProject = (ExpandableListView) findViewById(R.id.elistView);
		registerForContextMenu(lvProject);
		lvProject.setGroupIndicator(null);
		lvProject.setAdapter(mClassicAdapter);
		ibBack = (ImageButton) findViewById(R.id.classic_back);
		ibBack.setOnClickListener(this);
		lvProject.setOnChildClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.classic_back:
			finish();
			break;
		}
	}
	

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		ClassicSmallClass bean = (ClassicSmallClass) mClassicAdapter.getChild(groupPosition, childPosition);
		Intent detailIntent = new Intent(ClassicActivity.this, ClassicItemDetailActivity.class);
		detailIntent.putExtra("detailBean", bean);
		detailIntent.putExtra("type", 1);
		startActivity(detailIntent);
		// Returning false leaves the click unhandled as far as ExpandableListView is concerned.
		return false;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void onPause() {
		// Reset to -1 so no classic type is reported while this screen is not in the foreground.
		LibraryOnlineApplication.whichType = -1;
		super.onPause();
	}
}
