/*
 * Shows documents in a list, each row with a type icon, title, download count, a level picture and
 * a marker that stays visible until the document has been looked at. Items are stored as
 * BasicBean, but every row casts its item to DocumentBean, so the list may hold only DocumentBean
 * objects. update enforces this by casting each element while copying. Rows are recycled through a
 * ViewHolder kept as the view's tag.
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

import java.util.ArrayList;

public class DocumentListAdapter
  extends BaseAdapter
{
  private Context context;
  private ArrayList<BasicBean> datas;
  private LayoutInflater inflater;
  
  public DocumentListAdapter(Context context, ArrayList<BasicBean> datas)
  {
    this.context = context;
    this.inflater = LayoutInflater.from(context);
    if (datas == null) {
      this.datas = new ArrayList();
    } else {
      this.datas = datas;
    }
  }
  
  public int getCount()
  {
    return this.datas.size();
  }
  
  public Object getItem(int position)
  {
    return this.datas.get(position);
  }
  
  /**
   * Copies tempList into a new list rather than keeping it, so later edits to tempList do not
   * reach the adapter; a null tempList fails in convertList, unlike the constructor, which accepts
   * null.
   */
  @SuppressWarnings("unchecked")
public void update(ArrayList<? super BasicBean> tempList)
  {
    this.datas = convertList(tempList);
    notifyDataSetChanged();
  }
  
  public long getItemId(int position)
  {
    return position;
  }
  
  public View getView(int position, View convertView, ViewGroup parent)
  {
    // The cast requires the stored item to be a DocumentBean, which holds for lists that went
    // through update.
    DocumentBean item = (DocumentBean)this.datas.get(position);
    ViewHolder holder;
    if (convertView == null)
    {
      holder = new ViewHolder();
      convertView = this.inflater.inflate(R.layout.documentitem, null);
      // The selector background is set once per inflated row and carried along when the row is
      // recycled.
      convertView.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.listview_item_selector));
      
      holder.ivIcon = ((ImageView)convertView.findViewById(R.id.ivdocmentIcon));
      holder.tvTitle = ((TextView)convertView.findViewById(R.id.tvDocumentTitle));
      holder.tvLoadTimes = ((TextView)convertView.findViewById(R.id.tvDocumentLoadTimeCounts));
      holder.ivLevelImg = ((ImageView)convertView.findViewById(R.id.ivDocumentLevelImg));
      holder.ivNotLookTag = ((ImageView)convertView.findViewById(R.id.ivDocumentLookTag));
      
      convertView.setTag(holder);
    }
    else
    {
      holder = (ViewHolder)convertView.getTag();
    }

    // Type codes map 0 to doc, 1 to pdf, 2 to ppt, 3 to xls and 4 to txt; any other code sets
    // nothing, so a recycled row keeps its previous icon.
    switch (item.getDocumentType())
    {
    case 0: 
      holder.ivIcon.setImageResource(R.drawable.doc);
      break;
    case 2: 
      holder.ivIcon.setImageResource(R.drawable.ppt);
      break;
    case 1: 
      holder.ivIcon.setImageResource(R.drawable.pdf);
      break;
    case 3: 
      holder.ivIcon.setImageResource(R.drawable.xls);
      break;
    case 4: 
      holder.ivIcon.setImageResource(R.drawable.txt);
    }
    if (item.getisLookedTag()) {
      holder.ivNotLookTag.setVisibility(View.GONE);
    } else {
      holder.ivNotLookTag.setVisibility(View.VISIBLE);
    }
    holder.tvTitle.setText(item.getTitle());
    // The count is shown as a plain number, e.g. 42 becomes "42".
    holder.tvLoadTimes.setText(String.valueOf(item.getDownloadTime()));
    // Levels 0 to 5 map to star_1 through star_6, one above the level; any other value leaves the
    // image of the recycled row.
    switch (item.getDocumentLevel())
    {
    case 0: 
      holder.ivLevelImg.setImageResource(R.drawable.star_1);
      break;
    case 1: 
      holder.ivLevelImg.setImageResource(R.drawable.star_2);
      break;
    case 2: 
      holder.ivLevelImg.setImageResource(R.drawable.star_3);
      break;
    case 3: 
      holder.ivLevelImg.setImageResource(R.drawable.star_4);
      break;
    case 4: 
      holder.ivLevelImg.setImageResource(R.drawable.star_5);
      break;
    case 5: 
      holder.ivLevelImg.setImageResource(R.drawable.star_6);
    }
    return convertView;
  }
  
  /**
   * Throws ClassCastException on the first element that is not a DocumentBean, and datas stays
   * unchanged because the assignment in update never runs.
   */
  private ArrayList<BasicBean> convertList(ArrayList<? super BasicBean> list)
  {
    ArrayList<BasicBean> documentList = new ArrayList();
    for (int i = 0; i < list.size(); i++) {
      documentList.add((DocumentBean)list.get(i));
    }
    return documentList;
  }
  
  private class ViewHolder
  {
    private ImageView ivIcon;
    private TextView tvTitle;
    private TextView tvLoadTimes;
    private ImageView ivLevelImg;
    private ImageView ivNotLookTag;
    
    private ViewHolder() {}
  }
}
