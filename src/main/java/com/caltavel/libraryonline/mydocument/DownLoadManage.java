/*
 * Download manager screen with two swipeable pages: in-progress downloads on page 0 and finished
 * ones on page 1. Two header tabs switch pages, and MyPageChangeHelper reports swipes back through
 * getCurrentIndex so the highlighted tab color follows the page. The two download views call
 * taskCallBack when items change; a finished item is moved to the finished page and both tab
 * labels are rewritten with fresh counts. initData must run before initView, since initView reads
 * counts from both views and hands the adapter to the pager.
 */
package com.caltavel.libraryonline.mydocument;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltavel.libraryonline.R;
import com.caltavel.libraryonline.interface1.MyPagerChangeLinstener;
import com.caltavel.libraryonline.interface1.TaskCallBack;
import com.caltavel.libraryonline.model.LoadingItemBean;
import com.caltavel.libraryonline.utils.MyPageChangeHelper;
import com.caltavel.libraryonline.view.DownloadLoadedView;
import com.caltavel.libraryonline.view.DownloadLoadingView;

import java.util.ArrayList;

public class DownLoadManage extends Activity implements View.OnClickListener,
        MyPagerChangeLinstener,TaskCallBack {
    private ArrayList<View> viewList;
    private DownloadLoadedView loadedView;
    private DownloadLoadingView loadingView;
    private MyPagerAdapter myPagerAdapter;
    private MyPageChangeHelper myPageChangeHelper;

    private ViewPager myViewPager;
    private TextView tvLoaded, tvLoading;
    private ImageView ivCursor;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         setContentView(R.layout.activity_download_manager_layout);
         
         initData();
         initView();
    }

    private void initData(){
         viewList = new ArrayList<View>();
         loadedView = new DownloadLoadedView(DownLoadManage.this, DownLoadManage.this);
         loadingView = new DownloadLoadingView(DownLoadManage.this, DownLoadManage.this);
         
         // Order matters: index 0 is the downloading page and index 1 the downloaded page, which
         // onClick and changeBackGround rely on.
         viewList.add(loadingView.getView());
         viewList.add(loadedView.getView());
         
         myPagerAdapter = new MyPagerAdapter(viewList);
    }
    
    private void initView(){
         tvLoaded = (TextView) findViewById(R.id.download_manager_loaded);
         tvLoading = (TextView) findViewById(R.id.download_manager_loading);
         ivCursor = (ImageView) findViewById(R.id.download_manager_cirsor1);
         myViewPager = (ViewPager) findViewById(R.id.download_manager_viewpager);

         // The helper is told there are 2 pages and reports the selected index to this activity.
         myPageChangeHelper = new MyPageChangeHelper(DownLoadManage.this,ivCursor, DownLoadManage.this,2);
         tvLoaded.setOnClickListener(this);
         tvLoading.setOnClickListener(this);  
         // Fills the tab labels right away from the views built in initData.
         initNumbers();       
         
         myViewPager.setOnPageChangeListener(myPageChangeHelper);
         myViewPager.setAdapter(myPagerAdapter);
         
         ImageButton ibBack = (ImageButton)findViewById(R.id.download_manager_back);
         ibBack.setOnClickListener(this);
    }
    
    /**
     * Serves a fixed list of already built views; each page object is the view itself.
     */
    private class MyPagerAdapter extends PagerAdapter{
         private ArrayList<View> views;
         
         public MyPagerAdapter(ArrayList<View> views){
                 this.views = views;
         }
         
         @Override
         public int getCount() {
                 return views.size();
         }

         @Override
         public boolean isViewFromObject(View view, Object arg1) {
                 // Identity check works because instantiateItem returns the very view it added.
                 return view == arg1;
         }
         
         @Override  
         public void destroyItem(ViewGroup container, int position, Object object)   { 
             // Removes the page's view from the pager; a negative position does nothing.
             if (position>=0) {
                ((ViewPager)container).removeView(views.get(position));   
            }
         }
         
       @Override  
       public Object instantiateItem(ViewGroup container, int position) { 
               // Stays null for a negative position, so null is returned and nothing is added.
               View temp = null;
               if (position>=0) {
                   temp = views.get(position);
                   ((ViewPager)container).addView(temp);
               }
              return temp;
         }
          
    }

    @Override
    public void onClick(View v) {
         switch (v.getId()) {
         case R.id.download_manager_loading:
        	 // The tab color is set directly because the tap, not a swipe, picked the page.
        	 changeBackGround(0);
            myViewPager.setCurrentItem(0);
            break;
         case R.id.download_manager_loaded:
        	 changeBackGround(1);
        	 myViewPager.setCurrentItem(1);
            break;
         case R.id.download_manager_back:
        	 finish();
        	 break;
         }
    }
    
    @Override
    public void getCurrentIndex(int currentIndex) {
         switch (currentIndex) {
         case 0:
        	 changeBackGround(0);
             break;
         case 1:
        	 changeBackGround(1);
             break;
         case 2:
        	 changeBackGround(2);
             break;
         }
    }
    
    
    /**
     * Gives the tab for the given page the pressed color and the other tab the normal color.
     */
    private void changeBackGround(int position) {
         switch (position) {
         case 0: 
        	 tvLoading.setTextColor(getResources().getColor(R.color.homepage_title_pressed));
        	 tvLoaded.setTextColor(getResources().getColor(R.color.homepage_title_normal));
        	 break;
         case 1:
        	 tvLoaded.setTextColor(getResources().getColor(R.color.homepage_title_pressed));
        	 tvLoading.setTextColor(getResources().getColor(R.color.homepage_title_normal));
        	 break;
         }
    }
    
    @Override
    protected void onDestroy() {
    	 // Lets the downloading view shut down its work before the activity is torn down.
    	 loadingView.exit();
         super.onDestroy();
    }
	
	@Override
	public void taskCallBack(boolean result, Object parms) {
		// parms must be an Object[] whose element 0 is an Integer type code and element 1 a
		// LoadingItemBean, or the casts throw; unknown type codes are ignored.
		Object[] array = (Object[])parms;
		int type = (Integer) array[0];
		LoadingItemBean bean = (LoadingItemBean)array[1];
		switch (type) {
		case 0:  //将该项加入已下载界面，并刷新数量
			loadedView.addLoadedItem(bean);
			initNumbers();
			break;
		case 1:  //仅刷新数量
		case 2:
			initNumbers();
			break;
		}
	}
	
	/**
	 * Builds each label from its view's count, e.g. 3 finished and 2 running items give "已下载(3)"
	 * and "下载中(2)".
	 */
	private void initNumbers(){
		tvLoaded.setText("已下载(" + loadedView.getLoadedItemCounts() + ")");
		tvLoading.setText("下载中(" + loadingView.getLoadingCount() + ")");
	}
}
