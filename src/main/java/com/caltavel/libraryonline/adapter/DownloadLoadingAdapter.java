/*
 * Lists downloads in progress, showing for each one the title, a percentage and progress bar
 * computed from loaded and total bytes, and views that depend on whether it is loading or paused.
 * Tapping a row flips the bean's status at once and redraws. It then broadcasts a start_download
 * or pause_download intent carrying the bean under load_info_bean. The delete button removes the
 * bean from dataList, redraws, and passes the bean to callBack.
 */
package com.caltavel.libraryonline.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.caltavel.libraryonline.R;
import com.caltavel.libraryonline.interface1.TaskCallBack;
import com.caltavel.libraryonline.model.LoadingItemBean;

import java.util.ArrayList;

public class DownloadLoadingAdapter
  extends BaseAdapter
{
  private Context context;
  private ArrayList<LoadingItemBean> dataList;
  private TaskCallBack callBack;
  
  /**
   * list is kept by reference without a null check, so removals made by the delete button change
   * the caller's list as well.
   */
  public DownloadLoadingAdapter(Context context, ArrayList<LoadingItemBean> list, TaskCallBack callBack)
  {
    this.context = context;
    this.dataList = list;
    this.callBack = callBack;
  }
  
  public int getCount()
  {
    return this.dataList.size();
  }
  
  public Object getItem(int position)
  {
    return this.dataList.get(position);
  }
  
  public long getItemId(int position)
  {
    return position;
  }
  
  public View getView(int position, View convertView, ViewGroup parent)
  {
    final LoadingItemBean infoBean = this.dataList.get(position);
    
    ViewHolder holder;
    if (convertView == null)
    {
      holder = new ViewHolder();
      convertView = LayoutInflater.from(this.context).inflate(R.layout.download_loading_item_view, null);
      holder.tvLoadedSize = ((TextView)convertView.findViewById(R.id.loading_item_loaded_count));
      holder.tvPercent = ((TextView)convertView.findViewById(R.id.loading_item_percent));
      holder.loadingFlag = ((TextView)convertView.findViewById(R.id.loading_item_flag));
      holder.loadingDelete = ((TextView)convertView.findViewById(R.id.loading_item_delete));
      holder.tvSpeeed = ((TextView)convertView.findViewById(R.id.loading_item_speed));
      holder.tvTitle = ((TextView)convertView.findViewById(R.id.loading_item_title));
      holder.progressBar = ((ProgressBar)convertView.findViewById(R.id.loading_item_progressbar));
      holder.alertView = ((TextView)convertView.findViewById(R.id.click_continue_alert));
      holder.messageView = convertView.findViewById(R.id.loading_item_message_layout);
      convertView.setTag(holder);
    }
    else
    {
      holder = (ViewHolder)convertView.getTag();
    }
    // Rounded percentage: 512 of 2048 bytes gives 0.25 * 100 = 25; a zero size with nothing loaded
    // gives NaN, which Math.round turns into 0.
    int percent = (int)Math.round(infoBean.getLoadedSize() * 1.0D / infoBean.getFileSize() * 100.0D);
    

    // Only the loading and paused states set these views; any other status leaves what the
    // recycled row last showed, apart from progress and title.
    switch (infoBean.getStatus())
    {
    case LoadingItemBean.STATUS_LOADING: 
      holder.messageView.setVisibility(View.VISIBLE);
      holder.alertView.setVisibility(View.GONE);
      holder.loadingFlag.setBackgroundResource(R.drawable.btn_down_loading);
      holder.tvLoadedSize.setText(formatSize(infoBean.getLoadedSize()) + "/" + formatSize(infoBean.getFileSize()));
      // Speed is hidden in the loading state as well, so it never shows for the states handled
      // here.
      holder.tvSpeeed.setVisibility(View.GONE);
      holder.tvPercent.setText(percent + "%");
      break;
    case LoadingItemBean.SATUS_PAUSE: 
      holder.messageView.setVisibility(View.GONE);
      holder.alertView.setVisibility(View.VISIBLE);
      holder.loadingFlag.setBackgroundResource(R.drawable.btn_down_stop);
    }
    // Progress is set in every state, so a paused row still shows how far it got.
    holder.progressBar.setProgress(percent);
    holder.tvTitle.setText(infoBean.getTitle());
    convertView.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        // Status changes locally before the broadcast, so the row's flag switches immediately;
        // statuses other than loading and paused ignore the tap.
        if (infoBean.getStatus() == LoadingItemBean.STATUS_LOADING)
        {
          infoBean.setStatus(LoadingItemBean.SATUS_PAUSE);
          DownloadLoadingAdapter.this.notifyDataSetChanged();
          Intent pauseIntent = new Intent("pause_download");
          // Passing the bean as an extra needs LoadingItemBean to be Serializable or Parcelable,
          // since only those putExtra overloads take it.
          pauseIntent.putExtra("load_info_bean", infoBean);
          DownloadLoadingAdapter.this.context.sendBroadcast(pauseIntent);
        }
        else if (infoBean.getStatus() == LoadingItemBean.SATUS_PAUSE)
        {
          infoBean.setStatus(LoadingItemBean.STATUS_LOADING);
          
          DownloadLoadingAdapter.this.notifyDataSetChanged();
          
          Intent startIntent = new Intent("start_download");
          startIntent.putExtra("load_info_bean", infoBean);
          DownloadLoadingAdapter.this.context.sendBroadcast(startIntent);
        }
      }
    });
    holder.loadingDelete.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        if (infoBean.getUrlStr().equals(infoBean.getUrlStr()))
        {
          // The bean leaves dataList before the callback, so the counts it refreshes are current.
          DownloadLoadingAdapter.this.dataList.remove(infoBean);
          DownloadLoadingAdapter.this.notifyDataSetChanged();
          DownloadLoadingAdapter.this.callBack.taskCallBack(true, infoBean);
        }
      }
    });
    return convertView;
  }
  
  private String formatSize(long fileSize)
  {
    // Formats a byte count with the platform's size units for this context, e.g. a few thousand
    // bytes shown in kilobytes.
    return Formatter.formatFileSize(this.context, fileSize);
  }
  
  private class ViewHolder
  {
    TextView tvTitle;
    TextView tvLoadedSize;
    TextView tvPercent;
    TextView loadingDelete;
    TextView tvSpeeed;
    TextView loadingFlag;
    TextView alertView;
    ProgressBar progressBar;
    View messageView;
    
    private ViewHolder() {}
  }
}
