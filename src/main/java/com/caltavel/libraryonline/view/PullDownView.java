/*
 * Hosts a pull-down refresh bar above a ListView and runs the refresh, first-load and load-more
 * cycles for it. Touches go through dispatchTouchEvent into a GestureDetector whose onScroll calls
 * move, which shifts the bar (child 0) and the list (child 1) together. On release, a
 * FlingRunnable animates the bar to an open or closed target, and onLayout places both children
 * from the shared offset mPading. STATE sequences the cycles: reaching the open position in
 * SCROLL_TO_REFRESH calls onRefresh, and in INIT it calls onInit. Stopping a list scroll at the
 * bottom calls onLoadMore, and callers end each cycle with the matching Completed method.
 */
package com.caltavel.libraryonline.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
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

public class PullDownView extends LinearLayout implements
        Animation.AnimationListener, AbsListView.OnScrollListener {

    /**
     * Duration in milliseconds passed to Scroller.startScroll for every automatic open or close
     * animation.
     */
    private static final int CLOSEDELAY = 300;

    /**
     * Damping factor on finger movement: a 50 px downward drag arrives as distanceY -50 and moves
     * the bar by -30.
     */
    public static final double SCALE = 0.6;

    private TextView mTitle;
    private ImageView mArrow;
    private ProgressBar mProgressBar;
    private ListView mListView;

    // 手势处理
    private GestureDetector mDetector;

    // 显示空间最上面的距离
    private int mPading;

    // 该自定义控件显示目标位置
    private int mDestPading;

    // 最后的位置
    private int mLastTop;

    // 自动滚屏
    private FlingRunnable mFlinger;

    // 当前状态
    private STATE mState;

    private Animation mAnimationUp;
    private Animation mAnimationDown;

    private SimpleDateFormat mDataFormat;
    private OnRefreshListener mRefreshListioner;

    /**
     * List header inflated in onFinishInflate; headAlways keeps the added views, while headChange
     * is cleared whenever a new header view is set.
     */
    private LinearLayout headView;
    private LinearLayout headAlways;
    private LinearLayout headChange;
    private LinearLayout coloumView;
    /**
     * Footer container of the list; updateCommon and prepareToInit put the footer view inside it
     * or leave it empty.
     */
    private LinearLayout footView;
    private LinearLayout footerNormal;
    private View footer;
    private View describeView;
    /**
     * Last update time shown by makeStr; until it is first set it is null, and StringBuilder
     * appends it as the text null.
     */
    private String mDate;

    private ProgressBar moreBar;
    private TextView moreTxt;

    private Context context;
    private boolean isEnd; // 标志是否滑到底部
    private boolean isLoading; // 标志是否正在加载更多

    /**
     * Height of the refresh bar in pixels, read from a dimension in init; because it is static,
     * each new instance overwrites the value that all instances share.
     */
    public static int MAX_LENGTH = 0;

    /**
     * Bar top offset at which the bar is fully shown; the closed position is -MAX_LENGTH.
     */
    public static int ORI_POINT = 0;
    private Handler handler;
    /**
     * Set by the caller; it gates load-more on scroll and chooses between the enabled footer and
     * the end-of-list footer.
     */
    private boolean hasMore;
    /**
     * When true, prepareToInit and onInitCompleted animate the bar open and closed; when false,
     * the initial load is shown only through the footer.
     */
    private boolean autoLoading;

    /**
     * Cycle states; CLOSE is the resting state, and move, FlingRunnable and dispatchTouchEvent
     * branch on the current value.
     */
    public static enum STATE {
        // 刷新
        REFRESHING,

        // 滚向刷新
        SCROLL_TO_REFRESH,

        // 滚向关闭
        SCROLL_TO_CLOSE,

        /**
         * Initial load with the bar sliding open; touches then pass straight to the children.
         */
        INIT,

        /**
         * Load-more in progress, set by toLoad and cleared by onLoadMoreCompleted.
         */
        MORE,

        // 关闭
        CLOSE;
    }

    /**
     * init must run before addRefreshBar, which adds the bar as child 0 ahead of any list.
     */
    public PullDownView(Context context, Handler handler) {
        super(context);
        this.context = context;
        this.handler = handler;
        init();
        addRefreshBar(context);
    }

    public PullDownView(Context context, AttributeSet attr) {
        super(context, attr);
        init();
        addRefreshBar(context);
    }

    /**
     * Starts closed: mPading and mLastTop are both -MAX_LENGTH, so onLayout places the bar just
     * above the visible area.
     */
    private void init() {

        MAX_LENGTH = getResources().getDimensionPixelSize(
                R.dimen.updatebar_height);

        setDrawingCacheEnabled(false);
        setBackgroundDrawable(null);
        setClipChildren(false);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        mDetector = new GestureDetector(getContext(), new Gesturetor());
        mDetector.setIsLongpressEnabled(true);
        mFlinger = new FlingRunnable(getContext());

        mState = STATE.CLOSE;
        mPading = -MAX_LENGTH;
        mLastTop = -MAX_LENGTH;

        mDataFormat = new SimpleDateFormat("MM-dd HH:mm");
        autoLoading = true;

    }

    private void addRefreshBar(Context context) {

        // 加载动画
        mAnimationUp = AnimationUtils.loadAnimation(context, R.anim.rotate_up);
        mAnimationUp.setAnimationListener(this);
        mAnimationDown = AnimationUtils.loadAnimation(context,
                R.anim.rotate_down);
        mAnimationDown.setAnimationListener(this);

        View v = LayoutInflater.from(context).inflate(R.layout.refresh_bar,
                null);
        addView(v);
        mArrow = (ImageView) v.findViewById(R.id.refreshimg);
        mProgressBar = (ProgressBar) v.findViewById(R.id.refreshbar);
        // tv_title is looked up on the whole view and is found because the bar was just added.
        mTitle = (TextView) findViewById(R.id.tv_title);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child 0 is the refresh bar added in the constructor, so the first child declared in XML
        // lands at index 1 and must be a ListView.
        mListView = (ListView) getChildAt(1);

        LayoutInflater inflater = LayoutInflater.from(getContext());

        // The footer and header containers come from the same layout; the footer container is
        // filled later with footer.
        footView = (LinearLayout) inflater.inflate(
                R.layout.pulldownview_header_layout, null);

        headView = (LinearLayout) inflater.inflate(
                R.layout.pulldownview_header_layout, null);

        headAlways = (LinearLayout) headView
                .findViewById(R.id.pulldownview_header_childone);
        headChange = (LinearLayout) headView
                .findViewById(R.id.pulldownview_header_childtwo);
        mListView.addFooterView(footView, null, false);
        mListView.addHeaderView(headView, null, false);
        mListView.setOnScrollListener(this);

        footer = inflater.inflate(R.layout.refresh_foot, null);

        moreTxt = (TextView) footer.findViewById(R.id.ref);
        moreBar = (ProgressBar) footer.findViewById(R.id.refbar);
        // Tapping the footer starts a load-more unless one is already running.
        footView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isLoading) {
                    PullDownView.this.invalidate();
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

    public void removeAdditionalViewAt(View header) {
        int counts = headAlways.getChildCount();
        for (int i = 0; i < counts; i++) {
            if (headAlways.getChildAt(i) == header) {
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
     * An index past the last child appends: with 3 children, index 5 appends and index 1 inserts
     * before the second child.
     */
    public void setAdditionalViewAt(View header, int index) {
        int childCount = headAlways.getChildCount();
        if (index > childCount - 1) {
            headAlways.addView(header);
        } else {
            headAlways.addView(header, index);
        }
    }

    /**
     * Throws IllegalStateException when the header layout has fewer than two children; otherwise
     * replaces the changeable part with header, which fills it.
     */
    public void setHeaderView(View header) {
        if (headView.getChildCount() < 2) {
            throw new IllegalStateException(
                    "headView childview count must have at less two child");
        }
        headChange.removeAllViews();
        headChange.addView(header, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
    }

    public void setHeaderViewWithLp(View header,
            android.widget.LinearLayout.LayoutParams lp) {
        headChange.removeAllViews();
        headChange.addView(header, lp);
    }

    /**
     * Overrides the linear layout using mPading. With MAX_LENGTH 100 and mPading -100, the bar
     * spans -100..0 and the list 0..H. With mPading 0, the bar spans 0..100 and the list
     * 100..H+100, so the list is pushed down by the pull distance.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int dtx = mPading;
        int width = this.getMeasuredWidth();
        int height;

        height = MAX_LENGTH;
        this.getChildAt(0).layout(0, dtx, width, height + dtx);

        height = this.getMeasuredHeight();
        height = mPading + height + MAX_LENGTH;
        mListView.layout(0, MAX_LENGTH + dtx, width, height);
    }

    // 移动修改位置
    private boolean move(float dtY, boolean auto) {

        // Positive dtY moves both children up and negative dtY moves them down; the method always
        // returns true.
        if (dtY != 0) {
            // 头部已完全收起，复位到关闭位置
            if (dtY > 0 && getChildAt(0).getTop() == -MAX_LENGTH) {
                // Upward movement with the bar already at -MAX_LENGTH: reallyOffset is 0, so
                // nothing moves and the state settles to CLOSE, which stops any further upward
                // overrun.
                mPading = -MAX_LENGTH;
                float reallyOffset = MAX_LENGTH + getChildAt(0).getTop();
                getChildAt(0).offsetTopAndBottom((int) -reallyOffset);
                getChildAt(1).offsetTopAndBottom((int) -reallyOffset);
                mState = STATE.CLOSE;
            } else if (auto) {

                // 自动滚屏...
                // dtY是偏移量，往上才为正
                if (dtY > 0) {
                    // 头向上滚动,防止越界
                    if (getChildAt(0).getTop() - dtY <= mDestPading) {
                        // Clamp so the bar stops exactly at mDestPading: with top -30, target -100
                        // and dtY 80 the bar would reach -110, so dtY becomes 70.
                        dtY = getChildAt(0).getTop() - mDestPading;
                    }
                    getChildAt(0).offsetTopAndBottom((int) -dtY);
                    getChildAt(1).offsetTopAndBottom((int) -dtY);
                    this.mPading = getChildAt(0).getTop();

                    // Reaching the open position during SCROLL_TO_REFRESH starts the refresh.
                    if (mPading == 0 && mDestPading == PullDownView.ORI_POINT
                            && mState == STATE.SCROLL_TO_REFRESH) {
                        toRefresh();
                    }
                    updateBar();
                    invalidate();
                } else {
                    // 向下滚动防止越界
                    if (getChildAt(0).getTop() - dtY >= mDestPading) {
                        // The same clamp in the downward direction, used when scrollToInit opens
                        // the bar toward ORI_POINT.
                        dtY = getChildAt(0).getTop() - mDestPading;
                    }
                    getChildAt(0).offsetTopAndBottom((int) -dtY);
                    getChildAt(1).offsetTopAndBottom((int) -dtY);
                    this.mPading = getChildAt(0).getTop();

                    // Bar fully open during INIT: the listener is told to load the initial data.
                    if (mPading == 0 && mDestPading == PullDownView.ORI_POINT
                            && mState == STATE.INIT) {
                        if (mRefreshListioner != null) {
                            mRefreshListioner.onInit();
                        }
                    }
                    invalidate();
                }
            } else {
                // 以下为人为操作...
                getChildAt(0).offsetTopAndBottom((int) -dtY);
                getChildAt(1).offsetTopAndBottom((int) -dtY);
                this.mPading = getChildAt(0).getTop();

                // dety 为负表示向下移动
                if (dtY < 0 && getChildAt(0).getTop() <= 0) {
                    if (getChildAt(0).getTop() - dtY >= 0) {
                        float offset = getChildAt(0).getTop() - dtY;
                    }
                }
                // Manual drags are not clamped; updateBar picks the prompt from the new bar top.
                updateBar();
                invalidate();
            }
        }
        return true;
    }

    // 刷新
    private void toRefresh() {
        // Switches the bar to its busy look and asks the listener to refresh; onRefreshCompleted
        // ends this state.
        this.mState = STATE.REFRESHING;
        mTitle.setText(makeStr(R.string.refreshing, R.string.update_time));
        mProgressBar.setVisibility(View.VISIBLE);
        mArrow.setVisibility(View.INVISIBLE);
        if (mRefreshListioner != null) {
            mRefreshListioner.onRefresh();
        }
    }

    // 刷新完成调用
    public void onRefreshCompleted() {
        // Stamps the completion time for the prompt; the state becomes CLOSE only when
        // FlingRunnable finishes the close scroll.
        mDate = mDataFormat.format(System.currentTimeMillis());
        mState = STATE.SCROLL_TO_CLOSE;

        mArrow.setImageResource(R.drawable.arrow_down);
        mProgressBar.setVisibility(View.INVISIBLE);

        updateCommon();

        scrollToClose();
    }

    // 更多
    private void toLoad() {
        // isLoading blocks further footer taps and scroll-triggered loads until
        // onLoadMoreCompleted.
        isLoading = true;
        footer.setEnabled(false);
        mState = STATE.MORE;
        moreTxt.setText(R.string.loading_msg);
        moreBar.setVisibility(View.VISIBLE);
        if (mRefreshListioner != null) {
            mRefreshListioner.onLoadMore();
        }
    }

    public void prepareToInit() {
        mTitle.setText(R.string.loading_msg);
        mProgressBar.setVisibility(View.VISIBLE);
        mArrow.setVisibility(View.INVISIBLE);
        // With autoLoading, the bar slides open and move calls onInit when it reaches ORI_POINT;
        // otherwise the footer shows the loading text and onInit is called at once.
        if (autoLoading) {
            scrollToInit();
        } else {
            footView.removeAllViews();
            footView.addView(footer, new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            if (mRefreshListioner != null) {
                mRefreshListioner.onInit();
            }
        }
    }

    public void onInitCompleted() {
        mState = STATE.CLOSE;
        mDate = mDataFormat.format(System.currentTimeMillis());
        mTitle.setText(makeStr(R.string.refreshing, R.string.update_time));
        updateCommon();
        if (autoLoading) {
            scrollToClose();
        }
    }

    /**
     * Any result other than 4 shows a fixed error text in the footer; updateCommon then rebuilds
     * the footer around that text.
     */
    public void onLoadMoreCompleted(int result) {
        isLoading = false;
        footer.setEnabled(true);
        mState = STATE.CLOSE;
        switch (result) {
            case 4:
                break;
            default:
                moreTxt.setText("下载出现错误");
                moreBar.setVisibility(View.INVISIBLE);
                break;
        }
        updateCommon();
    }

    public void updateCommon() {
        footView.removeAllViews();
        // When the list holds only its header and footer rows there is no data, so the footer
        // container stays empty.
        if (mListView.getCount() == mListView.getHeaderViewsCount()
                + mListView.getFooterViewsCount()) {
            mListView.setFooterDividersEnabled(false);
        } else {
            if (isHasMore()) {
                mListView.setFooterDividersEnabled(true);
                footView.addView(footer, new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                footView.setEnabled(true);
                footView.setVisibility(View.VISIBLE);
            } else {
                mListView.setFooterDividersEnabled(false);
                footView.addView(footer, new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                footView.setEnabled(false);
                // For the classic and special types the exhausted footer is hidden; other types
                // keep it visible with the last-item text.
                if (LibraryOnlineApplication.whichType == Constant.TYPE_CLASSIC
                        || LibraryOnlineApplication.whichType == Constant.TYPE_SPECIAL) {
                    footView.setVisibility(View.GONE);
                } else {
                    moreBar.setVisibility(View.GONE);
                    moreTxt.setText(R.string.last_item_alert);
                }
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

    // 更新刷新栏的箭头和提示文字
    private void updateBar() {
        // The arrow prompt appears only outside refresh. The arrow animates when the bar top
        // crosses 0 since the previous call: going from -10 to 5 plays the down rotation.
        if (mState != STATE.REFRESHING) {
            mArrow.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.INVISIBLE);

            if (getChildAt(0).getTop() < 0) {
                mTitle.setText(makeStr(R.string.drop_dowm,
                        R.string.update_time));
                if (mLastTop >= 0) {
                    mArrow.startAnimation(mAnimationUp);
                }
            } else {
                mTitle.setText(makeStr(R.string.release_update,
                        R.string.update_time));
                if (mLastTop <= 0) {
                    mArrow.startAnimation(mAnimationDown);
                }
            }
        }
        mLastTop = getChildAt(0).getTop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean dispatchTouchEvent;
        // While refreshing, any touch starts closing the bar, and the event reaches the children
        // unchanged.
        if (mState == STATE.REFRESHING) {
            scrollToClose();
            dispatchTouchEvent = super.dispatchTouchEvent(ev);
        } else  if(mState == STATE.INIT){
            dispatchTouchEvent = super.dispatchTouchEvent(ev);
        }else{
            float lastY = 0;
            // bTouch is true when Gesturetor.onScroll moved the bar for this event.
            boolean bTouch = mDetector.onTouchEvent(ev);

            switch (ev.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    float y = ev.getY();
                    float dtY = lastY - y;
                    // While the bar is pulled out, the parent may not intercept and the children
                    // get a cancel, so the list neither scrolls nor clicks under the drag.
                    if (bTouch && this.getChildAt(1).getTop() > 0 && dtY < 0) {
                        this.getParent().requestDisallowInterceptTouchEvent(true);
                        ev.setAction(MotionEvent.ACTION_CANCEL);
                    }
                    break;
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_UP:
                    // A release inside the list with the bar closed is an ordinary touch; any
                    // other release is consumed and settles the bar.
                    boolean contain = this.getChildAt(1).getTop() <= ev.getY()
                            && ev.getY() <= this.getChildAt(1).getBottom();
                    if (contain && this.getChildAt(0).getTop() == -MAX_LENGTH) {
                        this.getParent().requestDisallowInterceptTouchEvent(false);
                        return super.dispatchTouchEvent(ev);
                    } else {
                        this.getParent().requestDisallowInterceptTouchEvent(false);
                        return release();
                    }
            }
            dispatchTouchEvent = super.dispatchTouchEvent(ev);
        }
        return dispatchTouchEvent;
    }

    private boolean release() {
        // To refresh, the bar must be pulled beyond its own height, so that its top is above 0; a
        // shorter pull closes it.
        if (this.getChildAt(0).getTop() > 0) {
            scrollToUpdate();
        } else {
            scrollToClose();
        }
        this.invalidate();
        return true;
    }

    /**
     * INIT makes dispatchTouchEvent pass touches through while the bar slides down by MAX_LENGTH
     * to ORI_POINT.
     */
    private void scrollToInit() {
        mState = STATE.INIT;
        mDestPading = PullDownView.ORI_POINT;
        mFlinger.startUsingDistance(PullDownView.MAX_LENGTH, CLOSEDELAY);
    }

    /**
     * Does not change mState; callers set it first, and FlingRunnable turns SCROLL_TO_CLOSE into
     * CLOSE when the scroll ends.
     */
    public void scrollToClose() {
        mDestPading = -PullDownView.MAX_LENGTH;
        mFlinger.startUsingDistance(-PullDownView.MAX_LENGTH, CLOSEDELAY);
    }

    private void scrollToUpdate() {
        mState = STATE.SCROLL_TO_REFRESH;
        mDestPading = PullDownView.ORI_POINT;
        // Scrolls by the bar's current overshoot: a top of 40 gives distance -40, which moves the
        // bar up to 0, where move calls toRefresh.
        mFlinger.startUsingDistance(-this.getChildAt(0).getTop(), CLOSEDELAY);
    }

    // 自动滚屏
    class FlingRunnable implements Runnable {
        // 计算滚动位置
        private Scroller mScroller;

        // 最后的Y值
        private int mLastFlingY;

        public FlingRunnable(Context context) {
            mScroller = new Scroller(context);
        }

        @Override
        public void run() {

            // Each frame turns the scroller position into a delta: with distance -100, currY going
            // from 0 to -20 gives detY 20, so move shifts the bar up by 20.
            boolean more = mScroller.computeScrollOffset();
            int y = mScroller.getCurrY();

            int detY = mLastFlingY - y;

            if (more) {
                PullDownView.this.move(detY, true);
                mLastFlingY = y;
                // Reposts itself each frame until the scroller finishes.
                PullDownView.this.post(this);
            } else {
                PullDownView.this.removeCallbacks(this);
                if (PullDownView.this.mState == STATE.SCROLL_TO_CLOSE) {
                    PullDownView.this.mState = STATE.CLOSE;
                }
            }
        }

        public void startUsingDistance(int y, int time) {

            // A zero distance becomes -1 so the scroll has a nonzero distance to cover.
            if (y == 0) {
                y--;
            }

            // Cancels any pending frame so only one scroll runs; mLastFlingY restarts at 0 to
            // match the scroller's starting position.
            PullDownView.this.removeCallbacks(this);
            mLastFlingY = 0;
            mScroller.startScroll(0, 0, 0, y, time);
            PullDownView.this.post(this);
        }
    }

    // 字符串拼接
    private String makeStr(int strOne, int strTwo) {
        StringBuilder sb = new StringBuilder();
        // Builds the first text, a newline, the second text, a colon and mDate.
        sb.append(getContext().getString(strOne)).append("\n")
                .append(getContext().getString(strTwo)).append(":")
                .append(mDate);
        return sb.toString();
    }

    // 处理下拉手势
    private class Gesturetor extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                float distanceY) {

            // The damped distance makes the bar move slower than the finger.
            distanceY *= SCALE;
            boolean flag = false;
            // flag is true when the list is empty or its first row sits exactly at the top, the
            // only cases in which a downward drag may start pulling.
            if (mListView.getCount() == 0) {
                flag = true;
            } else {
                View c = mListView.getChildAt(0);
                int firstvisibleitem = mListView
                        .getFirstVisiblePosition();
                if (firstvisibleitem == 0 && c != null && c.getTop() == 0) {
                    flag = true;
                }
            }
            boolean top = false;
            // Moves when pulling down at the top, or in either direction once the bar is partly
            // out; the return value becomes bTouch.
            if ((distanceY < 0 && flag)
                    || PullDownView.this.getChildAt(0).getTop() > -PullDownView.MAX_LENGTH) {
                PullDownView.this.move(distanceY, false);
                top = true;
            }

            return top;
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Picks the arrow image after a rotation from where the bar now sits; exactly at 0,
        // mLastTop compared with the top decides.
        int top = getChildAt(0).getTop();
        if (top < 0) {
            mArrow.setImageResource(R.drawable.arrow_down);
        } else if (top > 0) {
            mArrow.setImageResource(R.drawable.arrow_up);
        } else {
            if (mLastTop < top) {
                mArrow.setImageResource(R.drawable.arrow_up);
            } else {
                mArrow.setImageResource(R.drawable.arrow_down);
            }
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    public void setRefreshListioner(OnRefreshListener RefreshListioner) {
        mRefreshListioner = RefreshListioner;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {

        // isEnd is set when the visible rows reach the second-to-last item: first 10, visible 8,
        // total 19 gives 18 >= 18.
        if (firstVisibleItem + visibleItemCount >= totalItemCount - 1) { // 如果当前已加载到最后一页
            isEnd = true;
        } else {
            isEnd = false;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loads more once the list stops scrolling at the end, unless a load is running or hasMore
        // is false; autoLoading is not consulted.
        if (isEnd && scrollState == OnScrollListener.SCROLL_STATE_IDLE
                && !isLoading && hasMore) {
            toLoad();
        }
    }

}
