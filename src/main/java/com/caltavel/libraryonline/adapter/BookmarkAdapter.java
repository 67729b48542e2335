/*
 * Lists bookmarks with a title, date and page line and an optional checkbox on each row. The
 * checked state of each bookmark is kept in checkIds under its id, so recycled rows show the right
 * state. getView copies that state back into the bean and the box on every bind. The checkbox
 * listener writes to the map and the bean only when the change comes from a press. update swaps in
 * a new list and redraws, while clearList empties only the map. A null list from either the
 * constructor or update becomes an empty list, so getCount never sees null.
 */
package com.caltavel.libraryonline.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.caltavel.libraryonline.R;
import com.caltavel.libraryonline.model.BookmarkBean;

import java.util.ArrayList;
import java.util.HashMap;

public class BookmarkAdapter
  extends BaseAdapter
{
  private Context context;
  private ArrayList<BookmarkBean> dataList;
  /**
   * Maps a bookmark id to the last checked state the user chose; it outlives row views and is the
   * source getView copies back into each bean.
   */
  private HashMap<Integer, Boolean> checkIds;
  private LayoutInflater inflater;
  
  public BookmarkAdapter(Context context, ArrayList<BookmarkBean> dataList)
  {
    if (dataList == null) {
      this.dataList = new ArrayList();
    } else {
      this.dataList = dataList;
    }
    this.context = context;
    this.inflater = LayoutInflater.from(context);
    this.checkIds = new HashMap();
  }
  
  public int getCount()
  {
    return this.dataList.size();
  }
  
  public Object getItem(int position)
  {
    return this.dataList.get(position);
  }
  
  @SuppressWarnings("unchecked")
public void update(ArrayList<BookmarkBean> dataList)
  {
    if (dataList == null) {
      this.dataList = new ArrayList();
    } else {
      this.dataList = dataList;
    }
    notifyDataSetChanged();
  }
  
  public long getItemId(int position)
  {
    return position;
  }
  
  public View getView(int position, View convertView, ViewGroup parent)
  {
    final BookmarkBean bean = this.dataList.get(position);
    ViewHolder holder;
    if (convertView == null)
    {
      holder = new ViewHolder();
      convertView = this.inflater.inflate(R.layout.bookmark_listview_item_view, null);
      holder.tvTitle = ((TextView)convertView.findViewById(R.id.bookmark_item_title));
      holder.tvMark = ((TextView)convertView.findViewById(R.id.bookmark_item_mark));
      holder.tvDate = ((TextView)convertView.findViewById(R.id.bookmark_item_date));
      convertView.setTag(holder);
    }
    else
    {
      holder = (ViewHolder)convertView.getTag();
    }
    // The checkbox is looked up on every bind rather than taken from holder, whose chb field is
    // never filled.
    final CheckBox chb = (CheckBox)convertView.findViewById(R.id.bookmark_item_chb);
    if (bean.isShowChb()) {
      chb.setVisibility(View.VISIBLE);
    } else {
      chb.setVisibility(View.GONE);
    }
    // Each bind starts unchecked and unpressed, so a recycled row shows no leftover tick unless
    // checkIds has an entry for this bookmark.
    chb.setChecked(false);
    chb.setPressed(false);
    chb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
    {
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
      {
        // Only changes made while the box is pressed, that is by a touch, are recorded; setChecked
        // calls made during binding leave checkIds and the bean alone.
        if (chb.isPressed()) {
          if (BookmarkAdapter.this.checkIds.containsKey(bean.getId()))
          {
            BookmarkAdapter.this.checkIds.remove(bean.getId());
            BookmarkAdapter.this.checkIds.put(bean.getId(), isChecked);
          }
          else
          {
            BookmarkAdapter.this.checkIds.put(bean.getId(), isChecked);
          }
          bean.setChecked(isChecked);
        }
      }
    });
    // Bookmarks without an entry stay unchecked; with one, both the bean and the box take the
    // stored value, e.g. id 7 stored as true shows ticked again after scrolling back.
    if (this.checkIds.containsKey(bean.getId()))
    {
      bean.setChecked(this.checkIds.get(bean.getId()).booleanValue());
      Log.i("info", "status" + this.checkIds.get(bean.getId()));
      chb.setChecked(this.checkIds.get(bean.getId()).booleanValue());
    }
    holder.tvTitle.setText(bean.getTitle());
    holder.tvDate.setText(bean.getDate());
    // Builds a Chinese sentence that places the mark as a page number within the whole book.
    holder.tvMark.setText("位于全书的第" + bean.getMark() + "页处");
    return convertView;
  }
  
  /**
   * Forgets all checked states but keeps dataList; rows redraw unchecked only after the next
   * notifyDataSetChanged, and beans keep the value setChecked last gave them.
   */
  public void clearList()
  {
    this.checkIds.clear();
  }
  
  private class ViewHolder
  {
    public CheckBox chb;
    public TextView tvTitle;
    public TextView tvMark;
    public TextView tvDate;
    
    private ViewHolder() {}
  }
}
