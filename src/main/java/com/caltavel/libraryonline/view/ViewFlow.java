package com.caltavel.libraryonline.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.Scroller;

/**
 * The reader's horizontal pager: one adapter view a page, side by side. A page is built when it
 * comes on screen (the adapter counts the pages it has built), and the pages next to the one on
 * screen are kept. A horizontal drag turns the page; other touches reach the page. A change of the
 * adapter's data rebuilds the page on screen.
 */
public class ViewFlow extends ViewGroup {
	private Adapter adapter;
	private int current;
	private final SparseArray<View> pages = new SparseArray<View>();
	private final Scroller scroller;
	private final int touchSlop, flingVelocity;
	private VelocityTracker velocity;
	private float downX, downY, lastX;
	private boolean dragging;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			rebuild();
		}

		@Override
		public void onInvalidated() {
			rebuild();
		}
	};

	/** Moves the scroll position on until the page has settled. */
	private final Runnable settle = new Runnable() {
		@Override
		public void run() {
			if (scroller.computeScrollOffset()) {
				scrollTo(scroller.getCurrX(), 0);
				post(this);
			}
		}
	};

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
		flingVelocity = configuration.getScaledMinimumFlingVelocity();
	}

	public void setAdapter(Adapter adapter) {
		setAdapter(adapter, 0);
	}

	/** Shows the adapter's pages, opening at initialPosition. */
	public void setAdapter(Adapter adapter, int initialPosition) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		adapter.registerDataSetObserver(observer);
		current = initialPosition;
		rebuild();
	}

	private void rebuild() {
		scroller.forceFinished(true);
		removeAllViews();
		pages.clear();
		current = Math.max(0, Math.min(current, adapter.getCount() - 1));
		page(current);
		scrollTo(current * getWidth(), 0);
	}

	/** The page at position, built the first time it is asked for; null past either end. */
	private View page(int position) {
		if (position < 0 || position >= adapter.getCount()) {
			return null;
		}
		View view = pages.get(position);
		if (view == null) {
			view = adapter.getView(position, null, this);
			pages.put(position, view);
			addView(view);
		}
		return view;
	}

	/** Turns to position, keeping only the pages beside it. */
	private void show(int position) {
		current = position;
		for (int i = pages.size() - 1; i >= 0; i--) {
			if (Math.abs(pages.keyAt(i) - position) > 1) {
				removeView(pages.valueAt(i));
				pages.removeAt(i);
			}
		}
		page(position);
		scroller.startScroll(getScrollX(), 0, position * getWidth() - getScrollX(), 0);
		post(settle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(width, height);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < pages.size(); i++) {
			int left = pages.keyAt(i) * width;
			pages.valueAt(i).layout(left, 0, left + width, b - t);
		}
		if (scroller.isFinished()) {
			scrollTo(current * width, 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			downY = ev.getY();
			dragging = !scroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getX() - downX);
			if (dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
				dragging = true;
			}
			break;
		default:
			dragging = false;
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (adapter == null || adapter.getCount() == 0) {
			return false;
		}
		if (velocity == null) {
			velocity = VelocityTracker.obtain();
		}
		velocity.addMovement(ev);
		int width = getWidth();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			int x = getScrollX() + (int) (lastX - ev.getX());
			lastX = ev.getX();
			x = Math.max(0, Math.min(x, (adapter.getCount() - 1) * width));
			// the page coming into view
			page(x < current * width ? current - 1 : x > current * width ? current + 1 : current);
			scroller.forceFinished(true);
			scrollTo(x, 0);
			break;
		case MotionEvent.ACTION_UP:
			velocity.computeCurrentVelocity(1000);
			float speed = velocity.getXVelocity();
			int moved = getScrollX() - current * width;
			int next = current;
			if (moved > width / 3 || (moved > 0 && speed < -flingVelocity)) {
				next++;
			} else if (moved < -width / 3 || (moved < 0 && speed > flingVelocity)) {
				next--;
			}
			show(Math.max(0, Math.min(next, adapter.getCount() - 1)));
			velocity.recycle();
			velocity = null;
			break;
		case MotionEvent.ACTION_CANCEL:
			show(current);
			velocity.recycle();
			velocity = null;
			break;
		}
		return true;
	}
}
