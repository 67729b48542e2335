/*
 * Binds region rows from a Cursor to a list, showing each row's selfName column in the region_item
 * layout; newView inflates a row and caches its TextView in a ViewHolder tag that bindView reads
 * back for every bind.
 */
package com.caltavel.libraryonline.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.caltavel.libraryonline.R;

/**
 * 地区列表数据适配器
 */
public class RegionCursorAdapter extends CursorAdapter {
	private LayoutInflater inflater;

	public RegionCursorAdapter(Context context, Cursor c) {
		super(context, c);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// The holder tag set in newView saves a findViewById call on each bind; the column index
		// is still looked up by name every time.
		ViewHolder holder = (ViewHolder) view.getTag();
		holder.regionName.setText(cursor.getString(cursor.getColumnIndex("selfName")));
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// Inflated without a parent view, so the list supplies layout params when it adds the row.
		View view = inflater.inflate(R.layout.region_item, null);
		ViewHolder holder = new ViewHolder();
		holder.regionName = (TextView) view.findViewById(R.id.regionname);
		view.setTag(holder);
		return view;
	}

	private static class ViewHolder {
		TextView regionName;
	}
}
