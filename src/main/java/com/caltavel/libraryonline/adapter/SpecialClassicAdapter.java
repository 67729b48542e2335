/*
 * Backs a list view with one row per special-topic category, showing the category's name. The
 * constructor sets the list and update replaces it whole, then asks the view to redraw. getView
 * reuses recycled rows and reads each entry as a SpecialClassicItemBean.
 */
package com.caltavel.libraryonline.adapter;

import java.util.ArrayList;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caltavel.libraryonline.R;
import com.caltavel.libraryonline.model.BasicBean;
import com.caltavel.libraryonline.model.SpecialClassicItemBean;

/**
 * 专题分类列表的适配器: 每行一个专题分类的名称
 */
public class SpecialClassicAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<BasicBean> list;
	private LayoutInflater inflater;

	public SpecialClassicAdapter(Context context, ArrayList<BasicBean> list) {
		this.context = context;
		// A null list becomes an empty one, so getCount returns 0 instead of failing.
		this.list = list == null ? new ArrayList<BasicBean>() : list;
		inflater = LayoutInflater.from(context);
	}

	public void update(ArrayList<BasicBean> tempList) {
		ArrayList<BasicBean> itemList = new ArrayList<BasicBean>();
		for (int i = 0; i < tempList.size(); i++) {
			// The cast checks each entry as it is copied, so an entry of another BasicBean type
			// throws ClassCastException here, before the old list is replaced.
			itemList.add((SpecialClassicItemBean) tempList.get(i));
		}
		list = itemList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.online_viewpage_kind_theme_view, null);
			// The background is set only when a row is first inflated; recycled rows already carry
			// it.
			convertView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.listview_item_selector));
		}
		SpecialClassicItemBean item = (SpecialClassicItemBean) list.get(position);
		((TextView) convertView.findViewById(R.id.tvOnline_kind_theme)).setText(item.getName());
		return convertView;
	}
}
