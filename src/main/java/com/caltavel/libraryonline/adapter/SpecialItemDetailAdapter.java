/*
 * Feeds a list widget with rows for one special item's detail entries, each a
 * SpecialItemDetailBean held as a BasicBean. The constructor or update supplies the list, and
 * getCount and getItem read it. getView casts the entry at a position and builds a document row
 * from the DocumentBean it carries: file-type icon, title, download count, unread tag and star
 * level.
 */
package com.caltavel.libraryonline.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltavel.libraryonline.R;
import com.caltavel.libraryonline.model.BasicBean;
import com.caltavel.libraryonline.model.DocumentBean;
import com.caltavel.libraryonline.model.SpecialItemDetailBean;
import com.google.android.imageloader.ImageLoader;

import java.util.ArrayList;

public class SpecialItemDetailAdapter extends BaseAdapter {
	/**
	 * Holds the caller's list directly when one is given; update swaps in a new copy instead.
	 */
	private ArrayList<BasicBean> dataList;
	private Context context;
	private LayoutInflater inflater;
	private View currentView;
	private String id;
	private ImageLoader imageLoader;
	public SpecialItemDetailAdapter(Context context,
			ArrayList<BasicBean> Datas,String idd) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.id = idd;
		// A null list becomes empty, so getCount returns 0 instead of throwing.
		if (Datas == null) {
			dataList = new ArrayList<BasicBean>();
		} else {
			dataList = Datas;
		}
		imageLoader = ImageLoader.get(context);
	}

	@Override
	public int getCount() {
		return dataList.size();
	}
	/**
	 * Replaces the whole list with a copy and redraws; every element must be a
	 * SpecialItemDetailBean or convertList throws ClassCastException.
	 */
	public void update(ArrayList<? super BasicBean> dtList) {
		dataList = convertList(dtList);
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they do not follow an entry when update replaces or reorders the
		// list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only content type 2 builds a document row. Any other type gets an empty row.
		SpecialItemDetailBean bean = (SpecialItemDetailBean) dataList.get(position);
		int type = bean.getContentType();
		switch(type){
		// 文档类型的内容
		case 2:{
			DocumentBean item = bean.getBean();
			// Inflates a new row on every call rather than reusing convertView, so each document
			// row is built from scratch.
			convertView = inflater.inflate(R.layout.documentitem, null);
			currentView = convertView;
			convertView.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.listview_item_selector));
			ImageView iv_icon = (ImageView)convertView.findViewById(R.id.ivdocmentIcon);
			TextView tv_title = (TextView)convertView.findViewById(R.id.tvDocumentTitle);
			TextView tv_load_times = (TextView)convertView.findViewById(R.id.tvDocumentLoadTimeCounts);
			ImageView iv_level = (ImageView)convertView.findViewById(R.id.ivDocumentLevelImg);
			ImageView iv_tag = (ImageView)convertView.findViewById(R.id.ivDocumentLookTag);
			
			tv_title.setText(item.getTitle());
			tv_load_times.setText(item.getDownloadTime() + "");
			
			// Document type codes other than 0 to 4 leave the layout's default icon.
			switch(item.getDocumentType()){
			case 1:
				iv_icon.setImageResource(R.drawable.pdf);
				break;
			case 4:
				iv_icon.setImageResource(R.drawable.txt);
				break;
			case 0:
				iv_icon.setImageResource(R.drawable.doc);
				break;
			case 2:
				iv_icon.setImageResource(R.drawable.ppt);
				break;
			case 3:
				iv_icon.setImageResource(R.drawable.xls);
				break;
			default:
				break;
				
			}
			// A document already looked at hides the tag; an unread one shows it.
			if (item.getisLookedTag()) {
				iv_tag.setVisibility(View.GONE);
			} else{
				iv_tag.setVisibility(View.VISIBLE);
			}
			// Levels 0 to 5 map one step up to star_1 through star_6; for example level 2 shows
			// star_3, and any other level keeps the layout's default image.
			switch(item.getDocumentLevel()){
			case 0:
				iv_level.setImageResource(R.drawable.star_1);
				break;
			case 1:
				iv_level.setImageResource(R.drawable.star_2);
				break;
			case 2:
				iv_level.setImageResource(R.drawable.star_3);
				break;
			case 3:
				iv_level.setImageResource(R.drawable.star_4);
				break;
			case 4:
				iv_level.setImageResource(R.drawable.star_5);
				break;
			case 5:
				iv_level.setImageResource(R.drawable.star_6);
				break;
			default:
				break;
			}
			break;
		}
		default:
			// A bare View gives unhandled content types a blank row instead of null.
			convertView = new View(context);
			break;
		}
		
		return convertView;
	}

	/**
	 * Casts each element while copying, so a wrong element type fails here before the adapter's
	 * list is replaced.
	 */
	private ArrayList<BasicBean> convertList(ArrayList<? super BasicBean> dtList) {
		ArrayList<BasicBean> documentList = new ArrayList<BasicBean>();
		for (int i = 0; i < dtList.size(); i++) {
			SpecialItemDetailBean bean = (SpecialItemDetailBean) dtList.get(i);
			documentList.add(bean);
		}
		return documentList;
	}

}
