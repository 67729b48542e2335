/*
 * Shows a list of special items, each a SpecialItemBean, with an icon, title, introduction and
 * document count per row. getView reuses recycled rows through a ViewHolder kept as the view's
 * tag. It asks the ImageLoader to fetch the item's image into the icon, naming this adapter as the
 * callback. When the image arrives, onImageLoaded passes it with a template bitmap to BitmapUtils
 * before showing it; on error the default icon is set back.
 */
package com.caltavel.libraryonline.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltavel.libraryonline.R;
import com.caltavel.libraryonline.model.BasicBean;
import com.caltavel.libraryonline.model.SpecialItemBean;
import com.caltavel.libraryonline.utils.BitmapUtils;
import com.google.android.imageloader.ImageLoader;

import java.util.ArrayList;

public class SpecialListAdapter extends BaseAdapter implements ImageLoader.Callback{
	private ArrayList<BasicBean> dataList;
	private Context context;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private View currentView;
	/**
	 * Decoded once from the default icon and reused for every loaded image in onImageLoaded.
	 */
	private Bitmap modelBitmap;

	public SpecialListAdapter(Context context, ArrayList<BasicBean> Datas) {
		this.context = context;
		if (Datas == null) {
			dataList = new ArrayList<BasicBean>();
		} else {
			dataList = Datas;
		}
		inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.get(context);
		modelBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.special_item_icon);
	}

	/**
	 * Replaces the list with a copy and redraws; every element must be a SpecialItemBean or
	 * convertList throws ClassCastException.
	 */
	public void update(ArrayList<? super BasicBean> tempList) {
		dataList = convertList(tempList);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SpecialItemBean item = (SpecialItemBean) dataList.get(position);
		String path = item.getItemShowIntroduceImgUrl();
		ViewHolder holder;
		// Only a new row pays for inflation and view lookups; a recycled row gets its holder back
		// from the tag set here.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.special_item_view, null);
			convertView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.listview_item_selector));
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.ivSpecialItemIcon);
			holder.tvTitle = (TextView)convertView.findViewById(R.id.tvSpecialItemTitle);
			holder.tvIntroduce = (TextView)convertView.findViewById(R.id.tvSpecialItemIntroduce);
			holder.tvContainCounts = (TextView)convertView.findViewById(R.id.tvSpecialContainCounts);
			convertView.setTag(holder);
			currentView = convertView;
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		// Binding runs for new and recycled rows alike, so a reused row is pointed at the current
		// item's URL rather than the one it showed before.
		imageLoader.bind(holder.ivIcon, path, this, R.drawable.special_item_icon);
		holder.tvTitle.setText(item.getItemTitle());
		holder.tvIntroduce.setText(item.getItemIntroduce());
		// The count sits inside a fixed phrase; a count of 5 shows as 共5个文档.
		holder.tvContainCounts.setText("共"+item.getItemContainCounts()+"个文档");
		return convertView;
	}

	private class ViewHolder{
		private ImageView ivIcon;		
		private TextView tvTitle;
		private TextView tvIntroduce;
		private TextView tvContainCounts;
	}
	private ArrayList<BasicBean> convertList(
			ArrayList<? super BasicBean> tempList) {
		ArrayList<BasicBean> itemList = new ArrayList<BasicBean>();
		for (int i = 0; i < tempList.size(); i++) {
			SpecialItemBean bean = (SpecialItemBean) tempList.get(i);
			itemList.add(bean);
		}
		return itemList;
	}

	@Override
	public void onImageLoaded(ImageView imageView, String url, Bitmap bitmap) {
		imageView.setImageBitmap(BitmapUtils.resizeImgWithBM(modelBitmap, bitmap));
	}

	@Override
	public void onImageError(ImageView imageView, String url, Throwable error) {
		// A failed load shows the default icon.
		imageView.setImageResource(R.drawable.special_item_icon);
	}

}
