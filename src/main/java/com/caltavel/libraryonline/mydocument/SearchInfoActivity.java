/*
 * Shows a pick list of basic-info entries from a local table for a numeric item type given in the
 * launching intent, and returns the chosen name and id as the activity result. onCreate reads
 * "ItemType" and an optional "ItemPid", queries the top-level rows through queryData and binds
 * them to a RegionCursorAdapter. For some types, tapping a top-level row swaps in its child rows
 * from queryDetailData and switches the list tag from PARENT to CHILD. Back then reloads the top
 * level instead of leaving. The activity manages whichever cursor the adapter holds, so each swap
 * stops managing the old cursor before it is closed.
 */
package com.caltavel.libraryonline.mydocument;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.caltavel.libraryonline.R;
import com.caltavel.libraryonline.adapter.RegionCursorAdapter;
import com.caltavel.libraryonline.basic.LibraryOnlineApplication;
import com.caltavel.libraryonline.db.BasicInfoTableDao;
import com.caltavel.libraryonline.utils.StringUtil;

/** <b>功能描述：</b>基础信息选择界面 */
public class SearchInfoActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Its tag, PARENT or CHILD, records which level is shown; onItemClick and onKeyDown branch on
	 * it.
	 */
	private ListView listview;
	
	private BasicInfoTableDao basicInfoDao;
	
	private RegionCursorAdapter adapter;
	
	/**
	 * Parsed from the "ItemType" extra; it picks the title, the query and whether rows have a
	 * second level.
	 */
	private int itemType;
	private static final int PARENT = 0;
	private static final int CHILD = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchinfo_choose_layout);
		
		LibraryOnlineApplication.activityList.add(this);
		
		TextView title = (TextView) findViewById(R.id.tab_title_content);
		ImageButton btn = (ImageButton) findViewById(R.id.title_btn1);
		btn.setVisibility(View.VISIBLE);
		btn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				SearchInfoActivity.this.finish();
			}
		});
		
		listview = (ListView) findViewById(R.id.history_list);
		// The tag must be set before any click, because onItemClick and onKeyDown unbox it as an
		// Integer.
		listview.setTag(PARENT);
		listview.setOnItemClickListener(this);
		
		Intent it = getIntent();
		if (it != null) {
			
			basicInfoDao = new BasicInfoTableDao(this);
			
			String type = it.getStringExtra("ItemType");
			// Types without a case in queryData get a null cursor, so the list binds no rows.
			itemType = StringUtil.formatNum(type, 0);
			
			type.equals("19");
			
			title.setText(getTitle(itemType));
			String pid = it.getStringExtra("ItemPid");
			// Without "ItemPid" the list starts from "0", the same id onKeyDown uses to reload the
			// top level.
			if(pid==null){
				pid = "0";
			}
			Cursor cursor = queryData(pid, itemType);
			adapter = new RegionCursorAdapter(this, cursor);
			// Managing the cursor ties its deactivation and requery to the activity lifecycle.
			startManagingCursor(cursor);
											
			listview.setAdapter(adapter);
		}
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		int tag = (Integer) parent.getTag();
		switch (tag) {
		case PARENT:
			// Types 0, 1, 2, 10, 11 and 22 can open a second level; the other listed types return
			// on the first tap.
			switch (itemType) {
			case 0:
			case 1:
			case 2:
			case 10:
			case 11:
			case 22:
				Cursor cursor = 
					(Cursor) parent.getItemAtPosition(position);
				String cId = cursor.getString(
						cursor.getColumnIndex("selfId"));
				String cName = cursor.getString(
						cursor.getColumnIndex("selfName"));
				// The top-level cursor is closed here, so the activity must stop managing it, or
				// it requeries a closed cursor when the screen is shown again.
				stopManagingCursor(cursor);
				cursor.close();
				cursor = queryDetailData(cId, itemType);
				adapter.changeCursor(cursor);
				startManagingCursor(cursor);
				// A row with no children makes moveToFirst fail, so the top-level row itself
				// becomes the result.
				if (cursor.moveToFirst()) {
					listview.setTag(CHILD);
					listview.setSelection(0);
				} else {
					Intent it = new Intent();
					it.putExtra("Name", cName);
					it.putExtra("Value", cId);
					setResult(Activity.RESULT_OK, it);
					finish();
				}
				break;
				
				case 3:
				case 4:
				case 5:
				case 6:
				case 7:
				case 8:
				case 9:
				case 12:
				case 13:
				case 14:
				case 15:
				case 16:
				case 17:
				case 18:
				case 19:
				case 20:
				case 21:
				case 23:
				case 24:
					cursor = 
						(Cursor) parent.getItemAtPosition(position);
					cId = cursor.getString(
							cursor.getColumnIndex("selfId"));
					cName = cursor.getString(
							cursor.getColumnIndex("selfName"));
					cursor.close();
					Intent it = new Intent();
					it.putExtra("Name", cName);
					it.putExtra("Value", cId);
					setResult(Activity.RESULT_OK, it);
					finish();
					break;
			}
			break;
		// Beyond Name and Value, the result gets level and parent id for types 1 and 2, and the
		// parent name for type 22.
		case CHILD:
			Cursor cursor = 
					(Cursor) parent.getItemAtPosition(position);
			String cId = cursor.getString(
					cursor.getColumnIndex("selfId"));
			String cName = cursor.getString(
					cursor.getColumnIndex("selfName"));
			Intent it = new Intent();
			switch (itemType) {
			case 1:
				// Type 1 derives the level: "1" when isCommonLevel(cId, 1) holds, otherwise "2".
				boolean isCommon = basicInfoDao.isCommonLevel(cId, 1);
				String level;
				if(isCommon){
					level="1";
				}else{
					level="2";
				}	
				String pId = cursor.getString(
						cursor.getColumnIndex("parentId"));
				it.putExtra("Pid", pId);
				it.putExtra("Level", level);
				break;
			case 2:
				String level1 = cursor.getString(
						cursor.getColumnIndex("level"));
				String pId1 = cursor.getString(
						cursor.getColumnIndex("parentId"));
				it.putExtra("Level", level1);
				it.putExtra("Pid", pId1);
				break;
			case 22:
				String pName = BasicInfoTableDao.id2name(
						cursor.getString(cursor.getColumnIndex("parentId")),
						22);
				it.putExtra("PName", pName);
				break;
			}
			cursor.close();
			it.putExtra("Name", cName);
			it.putExtra("Value", cId);
			setResult(Activity.RESULT_OK, it);
			finish();
			break;
		}
	}
	
	/**
	 * Returns an unset choice: the "please select" text as Name, an empty Value and select set to
	 * 10.
	 */
	public void onClick(View v) {
		Intent it = new Intent();
		it.putExtra("Name", getString(R.string.please_select));
		it.putExtra("Value", "");
		it.putExtra("select", 10);
		setResult(Activity.RESULT_OK, it);
		finish();
	}
	
	/** 获取界面标题 */
	private String getTitle(int itemType) {
		String title = null;
		// Types without a case leave the title null, which the title view shows as empty text.
		switch (itemType) {
		case 1:
			title = getString(R.string.select_zw);
			break;
		case 2:
			title = getString(R.string.select_hy);
			break;
		case 11:
			title = getString(R.string.select_zw);
			break;
		case 15:
			title = getString(R.string.zwlevel_title);
			break;
		case 20:
			title = getString(R.string.workyear_title);
			break;
		}
		return title;
	}
	
	/**
	 * Picks the top-level query by type; any type not listed returns null.
	 */
	private Cursor queryData(String pidOrLevel, int itemType) {
		Cursor cursor = null;
		switch (itemType) {
		case 0: 
		case 1:
		case 10:
		case 11:
		case 22:
			cursor = basicInfoDao.getParentCursor(pidOrLevel, itemType);
			break;
		case 2:
			cursor = basicInfoDao.getParentHyCursor(pidOrLevel, itemType);
			break;
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		case 12:
		case 13:
		case 14:
		case 15:
		case 16:
		case 17:
		case 18:
		case 19:
		case 20:
		case 23:
		case 24:
			cursor = basicInfoDao.getOneLevelCursor(pidOrLevel, itemType);
			break;
		case 21:
			cursor = basicInfoDao.getEduCursor(pidOrLevel, itemType);
			break;
		}
		return cursor;
	}
	
	/** 二级列表查询 */
	private Cursor queryDetailData(String pidOrLevel, int itemType) {
		Cursor cursor = null;
		// Covers only the types for which onItemClick opens a second level; any other type returns
		// null.
		switch (itemType) {
		case 0:
		case 1:
			cursor = basicInfoDao.getChildCursorIn(pidOrLevel, itemType);
			break;
		case 2:
			cursor = basicInfoDao.getChildHyCursor(pidOrLevel, itemType);
			break;
		case 10:
		case 11:
			cursor = basicInfoDao.getChildCursorNo(pidOrLevel, itemType);
			break;
		case 22:
			cursor = basicInfoDao.getChildCursor(pidOrLevel, itemType);
			break;
		}
		return cursor;
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			int tag = (Integer) listview.getTag();
			switch (tag) {
			case PARENT:
				return super.onKeyDown(keyCode, event);
			case CHILD:
				// On the second level, back reloads the top level from "0" and returns true, so
				// the activity stays open.
				Cursor cursor = queryData("0", itemType);
				// changeCursor closes the child cursor, which is managed too.
				stopManagingCursor(adapter.getCursor());
				adapter.changeCursor(cursor);
				startManagingCursor(cursor);
				listview.setTag(PARENT);
				listview.setSelection(0);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the cursor the adapter holds last, which after a swap is not the one created in
		// onCreate, then closes the DAO.
		if(adapter!=null&&adapter.getCursor()!=null&&!adapter.getCursor().isClosed()){
			adapter.getCursor().close();
		}
		if(basicInfoDao!=null){
			basicInfoDao.closeDb();
		}
	}
}
