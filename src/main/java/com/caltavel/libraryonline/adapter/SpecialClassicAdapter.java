package com.caltavel.libraryonline.adapter;

import java.util.ArrayList;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.caltavel.libraryonline.model.BasicBean;

/**
 * 专题分类列表的适配器
 */
public class SpecialClassicAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<BasicBean> list;

	public SpecialClassicAdapter(Context context, ArrayList<BasicBean> list) {
		this.context = context;
		this.list = list;
	}

	public void update(ArrayList<BasicBean> list) {
		this.list = list;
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
		return convertView;
	}
}
