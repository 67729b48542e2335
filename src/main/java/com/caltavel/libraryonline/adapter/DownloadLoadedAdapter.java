/*
 * Lists finished downloads by title, each row with an option strip that a tap on the more area or
 * a long press toggles. Each bind hides the strip again and re-tags the delete, collect and show
 * buttons with the row's current bean, so recycled rows start closed. The adapter never edits
 * dataList itself; deleting or collecting is left to callBack. Showing opens the saved file in an
 * outside viewer.
 */
package com.caltavel.libraryonline.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltavel.libraryonline.R;
import com.caltavel.libraryonline.interface1.TaskCallBack;
import com.caltavel.libraryonline.model.LoadingItemBean;
import com.caltavel.libraryonline.view.DownloadLoadedView;

import java.io.File;
import java.util.ArrayList;

/**
 * Rows for finished downloads. Actions go to callBack as {code, bean}: code 0 from the delete-task
 * button, code 2 from the collect button (loaded_item_delete_file); the show button opens the file.
 */
public class DownloadLoadedAdapter
  extends BaseAdapter
{
  private Context context;
  private ArrayList<LoadingItemBean> dataList;
  /**
   * Receives the delete and collect actions; since the adapter never removes rows itself, any
   * change to dataList is up to the receiver.
   */
  private TaskCallBack callBack;
  
  /**
   * dataList is kept as given without a null check, so it must be non-null before getCount runs.
   */
  public DownloadLoadedAdapter(Context context, ArrayList<LoadingItemBean> dataList, TaskCallBack callBack)
  {
    this.context = context;
    this.dataList = dataList;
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
    final LoadingItemBean bean = this.dataList.get(position);
    ViewHolder holder;
    if (convertView == null)
    {
      holder = new ViewHolder();
      // Inflated with a null parent, so layout_ attributes on the row root are ignored and the
      // list's defaults apply.
      convertView = LayoutInflater.from(this.context).inflate(R.layout.loaded_item_layout, null);
      
      holder.tvAdd = ((TextView)convertView.findViewById(R.id.loaded_item_add));
      holder.ivMore = ((ImageView)convertView.findViewById(R.id.loaded_item_more));
      holder.tvDeleteTask = ((TextView)convertView.findViewById(R.id.loaded_item_delete));
      holder.tvCollect = ((TextView)convertView.findViewById(R.id.loaded_item_delete_file));
      holder.tvShow = ((TextView)convertView.findViewById(R.id.loaded_item_show));
      holder.tvTitle = ((TextView)convertView.findViewById(R.id.loaded_item_title));
      // moreView is the tap target that opens and closes the option strip.
      holder.moreView = convertView.findViewById(R.id.loaded_item_more_layout);
      
      convertView.setTag(holder);
    }
    else
    {
      holder = (ViewHolder)convertView.getTag();
    }
    // The buttons act only when the tagged bean's URL equals the URL of the bean currently bound.
    holder.tvCollect.setTag(bean);
    holder.tvDeleteTask.setTag(bean);
    holder.tvShow.setTag(bean);
    // The strip is looked up on each bind, not cached, and hidden so a reused row never shows
    // another download's options open.
    final View optionView = convertView.findViewById(R.id.loaded_item_option_view);
    optionView.setVisibility(View.GONE);
    
    holder.tvTitle.setText(bean.getTitle());
    // Only VISIBLE and GONE are toggled; a strip set to INVISIBLE elsewhere would stay as it is.
    holder.moreView.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        if (optionView.getVisibility() == View.VISIBLE) {
          optionView.setVisibility(View.GONE);
        } else if (optionView.getVisibility() == View.GONE) {
          optionView.setVisibility(View.VISIBLE);
        }
      }
    });
    holder.tvDeleteTask.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        LoadingItemBean tagBean = (LoadingItemBean)v.getTag();
        if (tagBean.getUrlStr().equals(bean.getUrlStr()))
        {
          // The bean captured at bind time, not the tag, is what the callback receives.
          Object[] parms = { DownloadLoadedView.TASK_DELETE_TASK, bean };
          DownloadLoadedAdapter.this.callBack.taskCallBack(true, parms);
        }
      }
    });
    holder.tvCollect.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        LoadingItemBean tagBean = (LoadingItemBean)v.getTag();
        if (tagBean.getUrlStr().equals(bean.getUrlStr()))
        {
          Object[] parms = { DownloadLoadedView.TASK_COLLECT_DOUCUMENT, bean };
          DownloadLoadedAdapter.this.callBack.taskCallBack(true, parms);
        }
      }
    });
    holder.tvShow.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        DownloadLoadedAdapter.this.showLoadedDocument((LoadingItemBean)v.getTag());
      }
    });
    // The same toggle as the more area; returning false reports the long press as not consumed.
    convertView.setOnLongClickListener(new View.OnLongClickListener()
    {
      public boolean onLongClick(View v)
      {
        if (optionView.getVisibility() == View.VISIBLE) {
          optionView.setVisibility(View.GONE);
        } else if (optionView.getVisibility() == View.GONE) {
          optionView.setVisibility(View.VISIBLE);
        }
        return false;
      }
    });
    return convertView;
  }
  
  /**
   * Opens the downloaded file with the phone's viewer for its type.
   */
  private void showLoadedDocument(LoadingItemBean bean)
  {
    // The MIME type comes from the extension of the download URL, not the saved path: a URL ending
    // in .pdf gives application/pdf, and an unknown extension gives a null type; if no app handles
    // the intent, startActivity throws ActivityNotFoundException.
    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.setDataAndType(Uri.fromFile(new File(bean.getSaveUrl())), MimeTypeMap.getSingleton()
      .getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(bean.getUrlStr())));
    this.context.startActivity(intent);
  }
  
  private class ViewHolder
  {
    TextView tvTitle;
    View moreView;
    TextView tvCollect;
    TextView tvDeleteTask;
    TextView tvAdd;
    TextView tvShow;
    ImageView ivMore;
    View optionView;
    
    private ViewHolder() {}
  }
}
