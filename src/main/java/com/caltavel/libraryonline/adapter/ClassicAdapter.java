/*
 * Feeds a two-level expandable list of big classes and their small classes from the arrays groups
 * and childrens, which every getter indexes. The list constructor and notifyDataSetChanged fill
 * those arrays from the group and child lists through setData, while the array constructor stores
 * the arrays directly. getGroupView picks the header background and arrow from the expansion state
 * and the child count. Expanding a group with no children starts ClassicItemDetailActivity
 * instead, guarded by the static counter num. Child rows show only the small class name.
 */
package com.caltavel.libraryonline.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltavel.libraryonline.ClassicActivity;
import com.caltavel.libraryonline.ClassicItemDetailActivity;
import com.caltavel.libraryonline.R;
import com.caltavel.libraryonline.model.ClassicBigClass;
import com.caltavel.libraryonline.model.ClassicSmallClass;

import java.util.ArrayList;

/**
 * ExpandableListVeiw  Adapter
 */
public class ClassicAdapter
  extends BaseExpandableListAdapter
{
  /**
   * Counts detail screens opened from childless groups; being static, the count spans every
   * adapter instance, and once it reaches 1 further childless expansions open nothing.
   */
  public static int num = 0;
  private Context context;
  private LayoutInflater inflater;
  private ArrayList<ClassicBigClass> group;
  private ArrayList<ArrayList<ClassicSmallClass>> child;
  /**
   * Rows line up with groups: childrens[i] holds the small classes of groups[i], and an empty row
   * marks a group that opens a detail screen when expanded.
   */
  public ClassicSmallClass[][] childrens;
  public ClassicBigClass[] groups;
  
  public ClassicAdapter()
  {
	  ;
  }
  
/**
 * Array path: group must be non-null since getGroupCount reads its length, and a null childrens
 * becomes a 0 by 0 array; notifyDataSetChanged runs setData, which with no lists set replaces both
 * arrays with empty ones.
 */
public ClassicAdapter(Context context, ClassicBigClass[] group, ClassicSmallClass[][] childrens,ExpandableListView listview)
  {
	
    this.context = context;
    groups = group;
    this.childrens = childrens;
    if (childrens == null) {
      this.childrens = new ClassicSmallClass[0][0];
    }
    this.inflater = LayoutInflater.from(context);
   
    
  }
  
  /**
   * Copies the lists into arrays. child may be shorter than group, leaving empty rows, but not
   * longer, since childrens has exactly one row per group; a null inner list also stays empty.
   * Example: 3 groups with child [[a,b], null] gives row lengths 2, 0, 0.
   */
  private void setData()
  {
    int i;
    int j;
    if (this.group != null)
    {
      this.groups = new ClassicBigClass[this.group.size()];
      for (int m = 0; m < this.group.size(); m++) {
        this.groups[m] = this.group.get(m);
      }
    }
    else
    {
      this.groups = new ClassicBigClass[0];
    }
    this.childrens = new ClassicSmallClass[this.groups.length][0];
    if (this.child != null) {
      for (i = 0; i < this.child.size(); i++)
      {
        ArrayList<ClassicSmallClass> tempList = this.child.get(i);
        if (tempList != null)
        {
          this.childrens[i] = new ClassicSmallClass[tempList.size()];
          for (j = 0; j < tempList.size(); j++) {
            this.childrens[i][j] = tempList.get(j);
          }
        }
      }
    }
  }
  
  public ClassicAdapter(Context context, ArrayList<ClassicBigClass> group, ArrayList<ArrayList<ClassicSmallClass>> child)
  {
    this.context = context;
    this.group = group;
    this.child = child;
    setData();
    
    this.inflater = LayoutInflater.from(context);
  }
  
  /**
   * Rebuilds the arrays from the lists before the view refreshes, so edits to the lists passed in
   * become visible only through this call.
   */
  public void notifyDataSetChanged()
  {
    setData();
    super.notifyDataSetChanged();
  }
  
  public Object getChild(int groupPosition, int childPosition)
  {
    return this.childrens[groupPosition][childPosition];
  }
  
  public long getChildId(int groupPosition, int childPosition)
  {
    return childPosition;
  }
  
  public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
  {
    TextView tv;
    if (convertView == null)
    {
      // The layout root must be a LinearLayout, or the cast in getGroupDetailView throws
      // ClassCastException.
      convertView = getGroupDetailView(R.layout.classic_item_detail);
      tv = (TextView)convertView.findViewById(R.id.yilan_wenku_project_detail_item);
      // The TextView is cached as a keyed tag on the row, with its own resource id as the key.
      convertView.setTag(R.id.yilan_wenku_project_detail_item, tv);
    }
    else
    {
      tv = (TextView)convertView.getTag(R.id.yilan_wenku_project_detail_item);
    }
    tv.setText(this.childrens[groupPosition][childPosition].getcName());
    convertView.findViewById(R.id.yilan_wenku_project_detail_line).setVisibility(View.VISIBLE);
    
    return convertView;
  }
  
  /**
   * 根据指定layout获取对应属性view的集合并以此RelativeLayout为根布局
   */
  public RelativeLayout getGroupView(int id)
  {
    RelativeLayout converView = (RelativeLayout)this.inflater.inflate(id, null);
    return converView;
  }
  
  /**
   * 根据指定layout获取对应属性view的集合并以此LinearLayout为根布局
   */
  public LinearLayout getGroupDetailView(int id)
  {
    LinearLayout converView = (LinearLayout)this.inflater.inflate(id, null);
    return converView;
  }
  
  
  public int getChildrenCount(int groupPosition)
  {
    return this.childrens[groupPosition].length;
  }
  
  public Object getGroup(int groupPosition)
  {
    return this.groups[groupPosition];
  }
  
  public int getGroupCount()
  {
    return this.groups.length;
  }
  
  public long getGroupId(int groupPosition)
  {
    return groupPosition;
  }
  
  public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
  {
    int i;
    ViewHolder holder;
    // Every header draw hides any RadioButton sitting directly inside the list view.
    for (i = 0; i < parent.getChildCount(); i++) {
      if (((parent.getChildAt(i) instanceof RadioButton))) {
    	parent.getChildAt(i).setVisibility(View.GONE);
      }
    }
    if (convertView == null)
    {
      convertView = getGroupView(R.layout.classic_item);
      holder = new ViewHolder();
      holder.tvTitle = ((TextView)convertView.findViewById(R.id.yilan_wenku_project_item));
      holder.ivFlag = ((ImageView)convertView.findViewById(R.id.classic_item_flag));
      convertView.setTag(holder);
    }
    else
    {
      holder = (ViewHolder)convertView.getTag();
    }
    holder.tvTitle.setText(((ClassicBigClass)getGroup(groupPosition)).getcName().toString());
    if (isExpanded)
    {
      // hr_fx1 marks an open group with children and hr_fx2 a closed one; childless groups always
      // get the right arrow on a transparent background.
      if (this.childrens[groupPosition].length != 0)
      {
        convertView.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.classic_bj));
        holder.ivFlag.setImageResource(R.drawable.hr_fx1);
      }
      else
      {
        convertView.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.classic_bj));
        holder.ivFlag.setImageResource(R.drawable.icon_arrow_right_default);
        holder.ivFlag.setBackgroundColor(this.context.getResources().getColor(R.color.drawbletransparent));
        // a group without children opens its detail screen instead of expanding
        if (num < 1)
        {
          Intent detailIntent = new Intent(this.context, ClassicItemDetailActivity.class);
          detailIntent.putExtra("type", 0);
          detailIntent.putExtra("detailBean", this.groups[groupPosition]);
          this.context.startActivity(detailIntent);
          onGroupCollapsed(groupPosition);
          ClassicActivity.lvProject.collapseGroup(groupPosition);
          num++;
        }
      }
    }
    else if (this.childrens[groupPosition].length != 0)
    {
        convertView.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.classic_bj));
        holder.ivFlag.setImageResource(R.drawable.hr_fx2);
    }
    else
    {
        convertView.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.classic_bj));
        holder.ivFlag.setImageResource(R.drawable.icon_arrow_right_default);
        holder.ivFlag.setBackgroundColor(this.context.getResources().getColor(R.color.drawbletransparent));
    }

    return convertView;
  }
  
  private class ViewHolder
  {
    public TextView tvTitle;
    public ImageView ivFlag;
    
    private ViewHolder() {}
  }
  
  /**
   * Ids are plain positions, so they stay tied to an item only while the arrays are not reordered.
   */
  public boolean hasStableIds()
  {
    return true;
  }
  
  public boolean isChildSelectable(int groupPosition, int childPosition)
  {
    return true;
  }
}
