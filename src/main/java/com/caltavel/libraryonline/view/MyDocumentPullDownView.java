/*
 * Wraps a ListView under a hidden refresh bar and adds pull-to-refresh and load-more paging to it.
 * Child 0 is the bar added in the constructor and child 1 is the list from XML; onLayout places
 * the bar at mPading and the list just below it, so moving mPading from -MAX_LENGTH to 0 slides
 * both down. Touches go through dispatchTouchEvent into a GestureDetector that drags with move,
 * and on release FlingRunnable animates toward mDestPading, entering the refreshing state at 0.
 * The owner gets onInit, onRefresh and onLoadMore through OnRefreshListener and answers with the
 * matching completion method, which resets the state and the footer.
 */
package com.caltavel.libraryonline.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import com.caltavel.libraryonline.R;
import com.caltavel.libraryonline.basic.Constant;
import com.caltavel.libraryonline.basic.LibraryOnlineApplication;
import com.caltavel.libraryonline.interface1.OnRefreshListener;

import java.text.SimpleDateFormat;

/**
 * 此类作为ListView和HeaderView的一个容器
 */
public class MyDocumentPullDownView extends LinearLayout implements
		Animation.AnimationListener, AbsListView.OnScrollListener {
	/**
	 * Duration in milliseconds of every Scroller animation that FlingRunnable starts.
	 */
	private static final int CLOSEDELAY = 300;
	private STATE mState;
	/**
	 * Height of the refresh bar in pixels, set from updatebar_height in init. It is static, so it
	 * is shared by every instance.
	 */
	public static int MAX_LENGTH = 0;
	/**
	 * Damps the drag: a finger move of 100 px moves the bar 60 px.
	 */
	public static final double SCALE=0.6;
	/**
	 * Current top of the bar, from -MAX_LENGTH when it is hidden to 0 when it is fully shown; move
	 * keeps it equal to child 0's top, so a relayout keeps the drag offset.
	 */
	private int mPading;
	/**
	 * The top that an automatic scroll stops at: ORI_POINT (0) when opening, -MAX_LENGTH when
	 * closing.
	 */
	private int mDestPading;
	public static int ORI_POINT = 0;
	/**
	 * The bar's top at the previous updateBar call, used to find when the top crosses 0 and so
	 * play the arrow animation once per crossing.
	 */
	private int mLastTop;
	private GestureDetector mDetector;
	private FlingRunnable mFlinger;
	private Handler handler;
	private SimpleDateFormat mDataFormat;
	private String mDate;

	private Context context;
	private View footer;
	private LinearLayout footView;
	private LinearLayout headView;
	private LinearLayout headChange;
	private LinearLayout headAlways;
	private TextView moreTxt;
	private ProgressBar moreBar;

	private LinearLayout footerNormal;
	private ListView mListView;
	private ImageView mArrow;
	private ProgressBar mProgressBar;
	private TextView mTitle;
	private Animation mAnimationUp;
	private Animation mAnimationDown;
	private OnRefreshListener mRefreshListioner;
	private boolean hasMore;
	private boolean isLoading;
	private boolean autoLoading;
	private boolean isEnd;
	private View describeView;
	private LinearLayout coloumView;

	/**
	 * REFRESHING and INIT make dispatchTouchEvent skip the gesture detector; SCROLL_TO_CLOSE
	 * becomes CLOSE when a fling ends; MORE marks a running load-more.
	 */
	public enum STATE {
		REFRESHING, SCROLL_TO_REFRESH, SCROLL_TO_CLOSE, INIT, MORE, CLOSE
	}

	public MyDocumentPullDownView(Context context, Handler handler) {
		super(context);
		this.context = context;
		this.handler = handler;
		init();
		addRefreshBar(context);
	}

	/**
	 * During XML inflation the refresh bar is added before the XML children, so it becomes child 0
	 * and the XML list becomes child 1, which onFinishInflate relies on.
	 */
	public MyDocumentPullDownView(Context context, AttributeSet attr) {
		super(context, attr);
		init();
		addRefreshBar(context);
	}

	private void init() {
		MyDocumentPullDownView.MAX_LENGTH = getResources()
				.getDimensionPixelSize(R.dimen.updatebar_height);
		this.setDrawingCacheEnabled(false);
		this.setBackgroundDrawable(null);
		this.setClipChildren(false);
		this.setOrientation(LinearLayout.VERTICAL);
		this.setGravity(Gravity.CENTER_HORIZONTAL);
		this.mDetector = new GestureDetector(getContext(), new Gesturetor());
		this.mDetector.setIsLongpressEnabled(true);
		this.mFlinger = new FlingRunnable(getContext());
		this.mState = STATE.CLOSE;
		// The bar starts fully hidden, one bar height above the top.
		this.mPading = -MAX_LENGTH;
		this.mLastTop = -MAX_LENGTH;
		this.mDataFormat = new SimpleDateFormat("MM-dd HH:mm");
		autoLoading = true;
	}

	private void addRefreshBar(Context context) {
		mAnimationUp = AnimationUtils.loadAnimation(context, R.anim.rotate_up);
		mAnimationUp.setAnimationListener(MyDocumentPullDownView.this);
		mAnimationDown = AnimationUtils.loadAnimation(context,
				R.anim.rotate_down);
		mAnimationDown.setAnimationListener(MyDocumentPullDownView.this);

		View v = LayoutInflater.from(context).inflate(R.layout.refresh_bar,
				null);
		MyDocumentPullDownView.this.addView(v);
		mArrow = (ImageView) v.findViewById(R.id.refreshimg);
		mProgressBar = (ProgressBar) v.findViewById(R.id.refreshbar);
		// Looked up on this view, which works because the bar layout has just been added as a
		// child.
		mTitle = (TextView) findViewById(R.id.tv_title);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The list must be the second child, right after the refresh bar.
		mListView = (ListView) getChildAt(1);
		LayoutInflater lif = LayoutInflater.from(getContext());
		// 设置底部加载更多
		footView = (LinearLayout) lif.inflate(
				R.layout.pulldownview_header_layout, null);
		headView = (LinearLayout) lif.inflate(
				R.layout.pulldownview_header_layout, null);
		headAlways = (LinearLayout) headView
				.findViewById(R.id.pulldownview_header_childone);
		headChange = (LinearLayout) headView
				.findViewById(R.id.pulldownview_header_childtwo);
		describeView = (View) lif.inflate(
				R.layout.activity_mydocument_describe_view, null);
		headAlways.addView(describeView);
		// Added with isSelectable false, so the header and footer rows do not react as list items.
		mListView.addFooterView(footView, null, false);
		mListView.addHeaderView(headView, null, false);
		mListView.setOnScrollListener(this);
		footer = lif.inflate(R.layout.refresh_foot, null);
		moreTxt = (TextView) footer.findViewById(R.id.ref);
		moreBar = (ProgressBar) footer.findViewById(R.id.refbar);
		footView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The isLoading guard stops a click from starting a second load before
				// onLoadMoreCompleted.
				if (!isLoading) {
					MyDocumentPullDownView.this.invalidate();
					toLoad();
				}
			}
		});
	}

	public boolean isAutoLoading() {
		return autoLoading;
	}

	public void setAutoLoading(boolean autoLoading) {
		this.autoLoading = autoLoading;
	}

	public void setHeaderEmpty() {
		headChange.removeAllViews();
	}

	/**
	 * Removes header from the always-shown header area if it is one of its children.
	 */
	public void removeAdditionalViewAt(View header) {
		int counts = headAlways.getChildCount();
		for (int i = 0; i < counts; i++) {
			View view = headAlways.getChildAt(i);
			if (view == header) {
				headAlways.removeView(header);
				break;
			}
		}
		headAlways.removeView(header);
	}

	public void setAdditionalView(View header) {
		headAlways.addView(header);
	}

	public void setAdditionalViewWithLp(View header, LayoutParams lp) {
		headAlways.addView(header, lp);
	}

	/**
	 * An index past the last child appends: with 2 children, index 5 adds at the end.
	 */
	public void setAdditionalViewAt(View header, int index) {
		int childCount = headAlways.getChildCount();
		if (index > childCount - 1) {
			headAlways.addView(header);
		} else {
			headAlways.addView(header, index);
		}
	}

	public void setHeaderView(View header) {
		// headView's layout is expected to hold both header areas, the always-shown one and the
		// replaceable one.
		if (headView.getChildCount() < 2) {
			throw new IllegalStateException(
					"headView childview count must have at less two child");
		}
		headChange.removeAllViews();
		headChange
				.addView(header, new LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.FILL_PARENT));
	}

	public void setHeaderViewWithLp(View header, LayoutParams lp) {
		headChange.removeAllViews();
		headChange.addView(header, lp);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		int dtx = mPading;

		int width = getMeasuredWidth();

		// With MAX_LENGTH 60 and mPading -60, the bar sits at -60..0 and the list at 0..height;
		// with mPading 0, the bar is at 0..60 and the list at 60..height+60.
		this.getChildAt(0).layout(0, dtx, width, MAX_LENGTH + dtx);

		int height = getMeasuredHeight() + mPading + MAX_LENGTH;
		this.mListView
				.layout(0, MAX_LENGTH + dtx, width, height);

	}

	/**
	 * A positive dtY moves both children up and a negative one moves them down. When auto is true
	 * (fling frames) the move is clamped at mDestPading; when it is false (finger drags) it is
	 * not. The method always returns true.
	 */
	private boolean move(float dtY, boolean auto) {

		if (dtY != 0) {
			// Pushing up while already closed only pins the state to CLOSE, unless a refresh is still
			// running; reallyOffset is 0 here because the top equals -MAX_LENGTH.
			if (dtY > 0 && this.getChildAt(0).getTop() == -MAX_LENGTH) {
				this.mPading = -MAX_LENGTH;
				float reallyOffset = MAX_LENGTH + this.getChildAt(0).getTop();

				this.getChildAt(0).offsetTopAndBottom((int) -reallyOffset);
				this.getChildAt(1).offsetTopAndBottom((int) -reallyOffset);
				if (this.mState != STATE.REFRESHING)
					this.mState = STATE.CLOSE;
			} else {
				// Fling frames: scrollToClose and scrollToUpdate give positive steps, and
				// scrollToInit gives negative ones.
				if (auto) {
					if (dtY > 0) {
						// Clamp example: MAX_LENGTH 60, top 40, dest -60, dtY 120 gives 40-120 =
						// -80, so dtY becomes 100 and the top stops at -60.
						if ((this.getChildAt(0).getTop() - dtY) <= this.mDestPading) {
							dtY = this.getChildAt(0).getTop() - mDestPading;
						}
						this.getChildAt(0).offsetTopAndBottom((int) -dtY);
						this.getChildAt(1).offsetTopAndBottom((int) -dtY);
						this.mPading = this.getChildAt(0).getTop();
						// The refresh starts only when an update scroll has brought the bar
						// exactly to 0.
						if (mPading == 0 && mDestPading == ORI_POINT
								&& this.mState == STATE.SCROLL_TO_REFRESH) {
							this.toRefresh();
						}
						this.updateBar();
						this.invalidate();
					} else {
						// Clamp example: top -60, dest 0, dtY -70 gives 10 >= 0, so dtY becomes
						// -60 and the top stops at 0, which then fires onInit when in the INIT
						// state.
						if ((this.getChildAt(0).getTop() - dtY) >= this.mDestPading) {
							dtY = this.getChildAt(0).getTop() - mDestPading;
						}

						this.getChildAt(0).offsetTopAndBottom((int) -dtY);
						this.getChildAt(1).offsetTopAndBottom((int) -dtY);
						this.mPading = this.getChildAt(0).getTop();
						if (mPading == 0 && mDestPading == ORI_POINT
								&& this.mState == STATE.INIT
								&& mRefreshListioner != null) {
							mRefreshListioner.onInit();
						}
						this.invalidate();
					}
				} else {
					// A finger drag follows dtY as it is; updateBar then switches the text between
					// pull and release at top 0.
					this.getChildAt(0).offsetTopAndBottom((int) -dtY);
					this.getChildAt(1).offsetTopAndBottom((int) -dtY);
					this.mPading = this.getChildAt(0).getTop();
					if (dtY < 0
							&& this.getChildAt(0).getTop() <= 0
							&& (this.getChildAt(0).getTop() - dtY) >= 0) {
						float revertBlance = (this.getChildAt(0).getTop() - dtY);
					}
					updateBar();
					this.invalidate();
				}
			}
		}
		return true;
	}

	private void toRefresh() {
		// Setting REFRESHING before calling the listener makes later touches close the bar instead
		// of dragging it.
		this.mState = STATE.REFRESHING;
		this.mTitle.setText(this.makeStr(R.string.refreshing,
				R.string.update_time));
		this.mProgressBar.setVisibility(View.VISIBLE);
		this.mArrow.setVisibility(View.INVISIBLE);
		if (mRefreshListioner != null)
			mRefreshListioner.onRefresh();
	}

	/**
	 * 刷新操作完成
	 */
	public void onRefreshCompleted() {
		// The completion time becomes the update time shown in the bar text through makeStr.
		this.mDate = mDataFormat.format(System.currentTimeMillis());
		// FlingRunnable turns SCROLL_TO_CLOSE into CLOSE when the close animation ends.
		this.mState = STATE.SCROLL_TO_CLOSE;
		mArrow.setImageResource(R.drawable.arrow_down);
		mProgressBar.setVisibility(View.INVISIBLE);
		updateCommon();
		this.scrollToClose();
	}

	private void toLoad() {
		// isLoading stays true until onLoadMoreCompleted, which blocks both footer clicks and the
		// scroll-end trigger.
		this.isLoading = true;
		this.footer.setEnabled(false);
		this.mState = STATE.MORE;
		moreTxt.setText(R.string.loading_msg);
		moreBar.setVisibility(View.VISIBLE);
		if (mRefreshListioner != null)
			mRefreshListioner.onLoadMore();
	}

	public void prepareToInit() {
		mTitle.setText(R.string.loading_msg);
		mProgressBar.setVisibility(View.VISIBLE);
		mArrow.setVisibility(View.INVISIBLE);
		// With auto loading the bar slides open and onInit fires when it reaches 0; without it,
		// the footer is shown at once and onInit is called directly.
		if (autoLoading) {
			this.scrollToInit();
		} else {
			footView.addView(footer, new LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT));
			if (mRefreshListioner != null) {
				mRefreshListioner.onInit();
			}
		}
	}

	/**
	 * 初始化操作完成
	 */
	public void onInitCompleted() {
		this.mState = STATE.CLOSE;
		this.mDate = mDataFormat.format(System.currentTimeMillis());
		mTitle.setText(makeStr(R.string.refreshing, R.string.update_time));
		updateCommon();
		// Without auto loading the bar was never opened, so there is nothing to close.
		if (autoLoading)
			this.scrollToClose();
	}

	public void onLoadMoreCompleted(int result) {
		this.isLoading = false;
		this.footer.setEnabled(true);
		mState = STATE.CLOSE;
		// Only result 4 keeps the loading text and spinner; any other value shows the error text
		// and hides the spinner, before updateCommon rebuilds the footer.
		switch (result) {
		case 4:
			moreTxt.setText(R.string.loading_msg);
			moreBar.setVisibility(View.VISIBLE);
			break;
		default:
			moreTxt.setText("下载出现错误");
			moreBar.setVisibility(View.INVISIBLE);
			break;
		}
		updateCommon();
	}

	public void updateCommon() {
		// The footer is rebuilt from nothing on every call, so each call adds at most one footer.
		footView.removeAllViews();
		// A count equal to the header and footer rows means the list holds no data rows.
		if (mListView.getCount() == mListView.getHeaderViewsCount()
				+ mListView.getFooterViewsCount()) {
			// list中无数据时不显示footer
			mListView.setFooterDividersEnabled(false);
			return;
		}
		if (this.isHasMore()) {
			mListView.setFooterDividersEnabled(true);
			footView.addView(footer, new LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT));
			// A refresh can bring more pages back after the end was reached below; the footer
			// then comes back as it first was. A load-more error text stays.
			if (!footView.isEnabled()) {
				footView.setEnabled(true);
				footView.setVisibility(View.VISIBLE);
				moreTxt.setText(R.string.loading_msg);
			}
		} else {
			mListView.setFooterDividersEnabled(false);
			footView.addView(footer, new LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT));
			// With no more pages the footer cannot be clicked; for the classic and special types
			// it is hidden, and for the others it shows the last-item text with no spinner.
			footView.setEnabled(false);
			if (LibraryOnlineApplication.whichType == Constant.TYPE_CLASSIC
					|| LibraryOnlineApplication.whichType == Constant.TYPE_SPECIAL) {
				footView.setVisibility(View.GONE);
			} else {
				moreBar.setVisibility(View.GONE);
				moreTxt.setText(R.string.last_item_alert);
			}
		}
	}

	public boolean isHasMore() {
		return hasMore;
	}

	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}

	public void setmDate(String mDate) {
		this.mDate = mDate;
	}

	private void updateBar() {
		// While refreshing, the text and spinner set by toRefresh are left alone and only mLastTop
		// is updated.
		if (mState != STATE.REFRESHING) {
			// 当前的状态不为正在刷新状态
			mArrow.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.INVISIBLE);
			if (this.getChildAt(0).getTop() < 0) {
				this.mTitle.setText(makeStr(R.string.drop_dowm,
						R.string.update_time));
				// The arrow animates only when the top crosses 0: for example, a last top of 5 and
				// a current top of -3 plays the up rotation once.
				if (this.mLastTop >= 0) {
					mArrow.startAnimation(mAnimationUp);
				}
			} else {
				this.mTitle.setText(makeStr(R.string.release_update,
						R.string.update_time));
				if (this.mLastTop <= 0) {
					mArrow.startAnimation(mAnimationDown);
				}
			}
		}

		this.mLastTop = this.getChildAt(0).getTop();
	}

	private class Gesturetor extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			boolean result = false;
			// 修改distanceY的值实现过渡
			distanceY *= SCALE;
			boolean isListViewHeadTop = false;
			// The list counts as scrolled to its head when it is empty, or when position 0 is the
			// first visible row and that row's top is at 0.
			if (mListView.getCount() == 0) {
				isListViewHeadTop = true;
			} else {
				View firstItem = mListView.getChildAt(0);
				if (mListView.getFirstVisiblePosition() == 0
						&& firstItem != null && firstItem.getTop() == 0) {
					isListViewHeadTop = true;

				}
			}
			// Drags down only when the list is already at its head, and keeps dragging either way
			// while any part of the bar is showing, so pushing up can close it.
			if ((distanceY < 0 && isListViewHeadTop)
					|| (getChildAt(0).getTop() > (-MAX_LENGTH))) {
				result = true;
				MyDocumentPullDownView.this.move(distanceY, false);
			}
			return result;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean result = false;
		float y=0f;
		// Any touch while refreshing slides the bar closed and the refresh keeps running; during
		// INIT the gesture detector is bypassed.
		if (mState == STATE.REFRESHING) {
			this.scrollToClose();
			result = super.dispatchTouchEvent(ev);
		} else if (mState == STATE.INIT) {
			result = super.dispatchTouchEvent(ev);
		} else {
			boolean bTouch = mDetector.onTouchEvent(ev);
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_MOVE:
				float previousY = y;
				y = ev.getY();
				float dtY = previousY - y;
				// While the list is pushed down and the detector took the move, the parent may not
				// intercept and the list gets a cancel, so it does not scroll along with the drag.
				if (bTouch && getChildAt(1).getTop() > 0 && dtY < 0) {
					// 由子view中传来touch事件
					MyDocumentPullDownView.this.getParent()
							.requestDisallowInterceptTouchEvent(true);
					// 修改子View的事件为cancel
					ev.setAction(MotionEvent.ACTION_CANCEL);
				}
				break;
			case MotionEvent.ACTION_UP:
				// Coordinates are relative to this view, like the child bounds, so this tests
				// whether the finger was lifted over the list.
				boolean is = (getChildAt(1).getTop() <= ev.getY() && ev.getY() <= getChildAt(
						1).getBottom()) ? true : false;
				// A lift over the list with the bar hidden is passed on normally so list taps
				// still work; any other lift is consumed by release.
				if (is && getChildAt(0).getTop() == -MAX_LENGTH) {
					MyDocumentPullDownView.this.getParent()
							.requestDisallowInterceptTouchEvent(false);
					return super.dispatchTouchEvent(ev);
				} else {
					MyDocumentPullDownView.this.getParent()
							.requestDisallowInterceptTouchEvent(false);
					return release();
				}
			default:
				break;
			}
			if (!result)
				result = super.dispatchTouchEvent(ev);
		}
		return result;
	}

	private boolean release() {
		// Pulled past fully open starts an update scroll; anything less closes the bar again.
		if (this.getChildAt(0).getTop() > 0) {
			this.scrollToUpdate();
		} else {
			this.scrollToClose();
		}
		this.invalidate();
		return true;
	}

	private void scrollToInit() {
		this.mState = STATE.INIT;
		this.mDestPading = ORI_POINT;
		// A positive distance makes each frame's step negative, opening the bar from -MAX_LENGTH
		// down to 0.
		this.mFlinger.startUsingDistance(MAX_LENGTH, CLOSEDELAY);
	}

	public void scrollToClose() {
		this.mDestPading = -MAX_LENGTH;
		this.mFlinger.startUsingDistance(-MAX_LENGTH, CLOSEDELAY);
	}

	private void scrollToUpdate() {
		this.mState = STATE.SCROLL_TO_REFRESH;
		this.mDestPading = ORI_POINT;
		// Scrolls back by the overshoot: a top of 40 gives a distance of -40, which move clamps at
		// 0, where the refresh starts.
		this.mFlinger.startUsingDistance(-this.getChildAt(0).getTop(),
				CLOSEDELAY);
	}

	/**
	 * Builds "first text", a newline, then "second text:" and mDate; mDate comes from the
	 * completion methods or setmDate.
	 */
	private String makeStr(int strOne, int strTwo) {

		StringBuilder sb = new StringBuilder();
		sb.append(getContext().getString(strOne)).append("\n")
				.append(getContext().getString(strTwo)).append(":")
				.append(mDate);
		return sb.toString();
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Sets the arrow's final image by which side of 0 the bar ended on; at exactly 0 it
		// compares with mLastTop.
		int top = this.getChildAt(0).getTop();
		if (top < 0) {
			mArrow.setImageResource(R.drawable.arrow_down);
		} else if (top > 0) {
			mArrow.setImageResource(R.drawable.arrow_up);
		} else if (mLastTop < top) {
			mArrow.setImageResource(R.drawable.arrow_up);
		} else {
			mArrow.setImageResource(R.drawable.arrow_down);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	public void setRefreshListioner(OnRefreshListener RefreshListioner) {
		this.mRefreshListioner = RefreshListioner;
	}

	class FlingRunnable implements Runnable {
		private Scroller mScroller;
		private int mLastFlingY;

		public FlingRunnable(Context context) {
			this.mScroller = new Scroller(context);
		}

		@Override
		public void run() {
			// computeScrollOffset stays true while the scroll runs; each frame moves by the change
			// since the last frame and posts itself again.
			final boolean noFinish = this.mScroller.computeScrollOffset();
			final int curY = mScroller.getCurrY();

			int deltaY = mLastFlingY - curY;

			if (noFinish) {
				MyDocumentPullDownView.this.move(deltaY, true);
				mLastFlingY = curY;
				MyDocumentPullDownView.this.post(this);
			} else {
				MyDocumentPullDownView.this.removeCallbacks(this);
				if (MyDocumentPullDownView.this.mState == STATE.SCROLL_TO_CLOSE) {
					MyDocumentPullDownView.this.mState = STATE.CLOSE;
				}
			}
		}

		public void startUsingDistance(int distance, int duration) {
			// A zero distance becomes a 1 px upward scroll, so the runnable still runs and reaches
			// its finish branch.
			if (distance == 0) {
				distance--;
			}

			// Drops any pending frame so a new scroll replaces the one that is running.
			MyDocumentPullDownView.this.removeCallbacks(this);
			mLastFlingY = 0;
			mScroller.startScroll(0, 0, 0, distance, duration);
			MyDocumentPullDownView.this.post(this);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// FooterView已经添加到listview中，所以visibleItemCount大于1
		if (firstVisibleItem + visibleItemCount >= totalItemCount - 1)
			isEnd = true;
		else
			isEnd = false;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads more only once scrolling has stopped at the end, with no load running and more
		// pages available.
		if (isEnd && scrollState == SCROLL_STATE_IDLE) {
			if (!isLoading && hasMore) {
				this.toLoad();
			}
		}
	}
}
