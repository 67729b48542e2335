/*
 * Wraps a ListView, which must be this layout's first child, with a header and a "load more"
 * footer. The header has a fixed section and a swappable section. onFinishInflate has to run
 * first: it finds the ListView, inflates the header and footer containers, and registers this view
 * as the scroll listener. A load request reaches the OnRefreshListener either by tapping the
 * footer or when scrolling stops at the bottom. The isLoading flag blocks repeat requests until
 * the caller reports back through onLoadMoreCompleted, which re-runs updateCommon to rebuild the
 * footer from hasMore.
 */
package com.caltavel.libraryonline.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.caltavel.libraryonline.R;
import com.caltavel.libraryonline.basic.Constant;
import com.caltavel.libraryonline.basic.LibraryOnlineApplication;
import com.caltavel.libraryonline.interface1.OnRefreshListener;
import com.tencent.mm.sdk.platformtools.Log;

import java.text.SimpleDateFormat;

public class MyListView extends LinearLayout implements AbsListView.OnScrollListener {

	private LinearLayout footView;
	private LinearLayout headView;
	private LinearLayout headAlways;
	private LinearLayout headChange;
	private LinearLayout footerNormal;

	private View footer;
	private ListView mListView;

	private TextView moreTxt;
	private ProgressBar moreBar;

	private Context context;
	
	/**
	 * 标记加载状态
	 */
	private boolean isLoading = false;
	private boolean autoLoading;

	/**
	 * 是否有更多内容
	 */
	private boolean hasMore;
	/**
	 * 是否已滚动到列表底部
	 */
	private boolean isEnd;
	
	/**
	 * 最后加载更多所捕获的时间
	 */
	private String mDate;

	/**
	 * 所有状态的维护
	 */
	public enum STATE {
		/**
		 * 下拉刷新状态
		 */
		REFRESHING,
		/**
		 * 放松刷新状态
		 */
		SCROLL_TO_REFRESH,
		/**
		 * 下拉关闭状态
		 */
		SCROLL_TO_CLOSE,
		/**
		 * 初始化信息状态
		 */
		INIT,
		/**
		 * 加载状态
		 */
		MORE,
		/**
		 * 闲置状态
		 */
		CLOSE,
	}

	/**
	 * 最大下拉高度
	 */
	public static  int MAX_LENGTH;
	/**
	 * 原点高度
	 */
	public static  int ORI_POINT;
	/**
	 * 修正率
	 */
	public static final double SCALE = 0.6;

	
	private Handler handler;
	private static final int CLOSEDELAY = 300;

	/**
	 * This constructor leaves the context and handler fields null; only the Handler constructor
	 * sets them.
	 */
	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();

	}

	public MyListView(Context context, Handler handler) {
		super(context);

		this.context = context;
		this.handler = handler;
		init();

	}

	private void init() {

		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		mDataFormat = new SimpleDateFormat("MM-dd HH:mm");

	}

	private OnRefreshListener mRefreshListioner;

	public void setRefreshListioner(OnRefreshListener refreshListioner) {
		this.mRefreshListioner = refreshListioner;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// A first child that is not a ListView makes this cast throw.
		mListView = (ListView) getChildAt(0);
		/**
		 * 手动添加附加view
		 */
		LayoutInflater mInflater = LayoutInflater.from(getContext());
		// footView is inflated from the header layout and then emptied, so it starts as a bare
		// container; the footer row is put into it later by prepareToInit or updateCommon.
		footView = (LinearLayout) mInflater.inflate(
				R.layout.pulldownview_header_layout, null);
		footView.removeAllViews();
		headView = (LinearLayout) mInflater.inflate(
				R.layout.pulldownview_header_layout, null);
		headAlways = (LinearLayout) headView
				.findViewById(R.id.pulldownview_header_childone);
		headChange = (LinearLayout) headView
				.findViewById(R.id.pulldownview_header_childtwo);

		mListView.addFooterView(footView, null, false);

		mListView.addHeaderView(headView, null, false);
		mListView.setOnScrollListener(this);

		footer = mInflater.inflate(R.layout.refresh_foot, null); // 加载更多

		moreTxt = (TextView) footer.findViewById(R.id.ref);
		moreBar = (ProgressBar) footer.findViewById(R.id.refbar);

		// A tap goes through toLoad, which, unlike loadMore, leaves the footer text and progress
		// bar unchanged; the isLoading check stops a second request while one is pending.
		footView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isLoading) {
					invalidate();
					toLoad();
					Log.i("info", "onclick");

				}
			}
		});

	}

	/**
	 * Only the fixed header section is searched, so a view held by the swappable section stays in
	 * place.
	 */
	public void removeAdditionalViewAt(View view) {
		int childCount = headAlways.getChildCount();
		for (int i = 0; i < childCount; i++) {
			if (headAlways.getChildAt(i) == view) {
				headAlways.removeView(view);
				break;
			}
		}
		headAlways.removeView(view);
	}

	/* headview分为两部分进行处理，一部分不会因下拉框的变化而变化，一部分会随之变化，根据实际需求进行决定 */
	/* 提供两个方法添加不变化布局和一个方法添加变化布局 */
	public void setAdditionalView(View view) {
		headAlways.addView(view);
	}

	public void setAdditionalViewWithLp(View view, LinearLayout.LayoutParams lp) {
		headAlways.addView(view, lp);
	}

	/**
	 * An index past the last child appends: with 3 children, index 5 adds at the end, while index
	 * 1 inserts before the current second child.
	 */
	public void setAdditionalViewAt(View view, int index) {
		int childCount = headAlways.getChildCount();
		if (index > childCount - 1)
			headAlways.addView(view);
		else
			headAlways.addView(view, index);
	}

	/**
	 * headView must hold at least the two section children. The new view then replaces everything
	 * in the swappable section and fills it.
	 */
	public void setHeaderView(View view) {

		// 确保headChild不为空
		if (headView.getChildCount() < 2)
			throw new IllegalStateException(
					"headView childview count must have at less two child");
		headChange.removeAllViews();
		headChange.addView(view, new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setHeaderViewWithLp(View view, LinearLayout.LayoutParams lp) {
		headChange.removeAllViews();
		headChange.addView(view, lp);
	}
	

	private void toLoad(){
		isLoading = true;
		footer.setEnabled(false);
		if (mRefreshListioner != null) {
			mRefreshListioner.onLoadMore();
			Log.i("info", "onload");
		}
	}

	/**
	 * Used by the scroll path; it shows the loading text and spinner before asking the listener
	 * for more data.
	 */
	private void loadMore() {
		isLoading = true;
		footer.setEnabled(false);
		moreTxt.setText(R.string.loading_msg);
		moreBar.setVisibility(View.VISIBLE);
		if (mRefreshListioner != null) {
			mRefreshListioner.onLoadMore();
		}
	}

	/**
	 * The child-count check adds the footer row only once, because re-adding a view that already
	 * has a parent would throw.
	 */
	public void prepareToInit() {
		if (footView.getChildCount() == 0)
			footView.addView(footer, new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		if (mRefreshListioner != null) {
			mRefreshListioner.onInit();
		}
	}
	
	private SimpleDateFormat mDataFormat;
	

	public void onInitCompleted(){
		updateCommon();
	}

	public void setHeaderEmpty() {
		headChange.removeAllViews();
	}

	/**
	 * Any state other than 4 shows an error text and hides the spinner; updateCommon may then
	 * overwrite that text if hasMore is false.
	 */
	public void onLoadMoreCompleted(int state) {
		isLoading = false;
		footer.setEnabled(true);
		switch (state) {
		case 4:
			break;
		default:
			moreTxt.setText("下载出现错误");
			moreBar.setVisibility(View.INVISIBLE);
		}
		updateCommon();
	}
	
	/**
	 * The footer is rebuilt from scratch in three cases. If the adapter holds no data rows (for
	 * example a count of 2 with one header and one footer), the row stays removed. If hasMore is
	 * set, the row is re-added, enabled and shown. Otherwise it is re-added disabled, then either
	 * hidden for the two listed page types or shown with the end-of-list text.
	 */
	public void updateCommon() {
		footView.removeAllViews();
		if(mListView.getCount() == mListView.getHeaderViewsCount()+mListView.getFooterViewsCount()){
			mListView.setFooterDividersEnabled(false);
			Log.i("info", "divider_disabled");
		}else if(isHasMore()){
			mListView.setFooterDividersEnabled(true);
			if(footView.getChildCount()==0)
				footView.addView(footer,new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
			footView.setEnabled(true);
			footView.setVisibility(View.VISIBLE);
		}else{
			mListView.setFooterDividersEnabled(false);
			if(footView.getChildCount()==0)
				footView.addView(footer,new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
			footView.setEnabled(false);
			
			/**
			 * 这两种页面类型隐藏底部提示
			 */
			if(LibraryOnlineApplication.whichType == Constant.TYPE_CLASSIC
					|| LibraryOnlineApplication.whichType == Constant.TYPE_SPECIAL) {
				footView.setVisibility(View.GONE);
			}else {
				moreBar.setVisibility(View.GONE);
				moreTxt.setText(R.string.last_item_alert);
			}
			
			
		}
	}
	
	

	public boolean isHasMore() {
		return hasMore;
	}

	/**
	 * Set this before onInitCompleted or onLoadMoreCompleted, since updateCommon reads it to
	 * choose the footer state.
	 */
	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}

	public void setmDate(String mDate) {
		this.mDate = mDate;
	}


	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// The count includes header and footer rows, so the end is reached within one row of the
		// last. For example, first 10 plus 8 visible is 18, and 18 >= 19 - 1, so isEnd becomes
		// true.
		if (firstVisibleItem + visibleItemCount >= totalItemCount - 1) {
			isEnd = true;
		} else {
			isEnd = false;
		}
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// A load starts only once the scroll comes to rest at the end, with nothing pending and
		// more data available.
		if (isEnd && scrollState == SCROLL_STATE_IDLE && !isLoading) {
			if (hasMore) {
				loadMore();
			}
		}
	}




}
