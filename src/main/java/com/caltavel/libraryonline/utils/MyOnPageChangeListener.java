/*
 * Slides a tab-cursor ImageView between up to four equal-width slots as a ViewPager changes page.
 * The constructor fixes the slot width from the screen width. onPageSelected animates the cursor
 * from the slot of the previous page to the slot of the new one, tells the callback the new index,
 * then records it. The scroll callbacks do nothing.
 */
package com.caltavel.libraryonline.utils;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.caltavel.libraryonline.interface1.PageChangeCallBack;

public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Slot width in pixels: screen width integer-divided by piece, e.g. 1080 / 4 = 270.
		 */
		private int offset = 0;
		/**
		 * Last selected page. It starts at 0, so the cursor is assumed to sit in the first slot.
		 * Each selection reads it before overwriting it.
		 */
		private int currIndex = 0;
		private ImageView bitmapCursor;
		public PageChangeCallBack pageCallBack;
		
		public MyOnPageChangeListener(PageChangeCallBack pageCallBack,
				ImageView view, FragmentActivity activity,int piece) {
			this.pageCallBack=pageCallBack;
			bitmapCursor=view;
			DisplayMetrics dm = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			int screenW = dm.widthPixels;
			offset = screenW /piece;
			
		}
		@Override
		public void onPageScrollStateChanged(int arg0) {
			
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
			
		}

		@Override
		public void onPageSelected(int position) {
			Animation animation = null;
			// Start and end X are slot index times offset, so with offset 270, moving from page 1
			// to page 3 animates from 270 to 810 pixels.
			int one =offset;
			int two =one * 2;
			int tree =one * 3;

			switch (position) {
			case 0:
				if (currIndex == 1) {
					animation = new TranslateAnimation(one, 0, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, 0, 0, 0);
				} else if (currIndex == 3) {
					animation = new TranslateAnimation(tree, 0, 0, 0);
				}
				break;
			case 1:
				if (currIndex == 0) {
					animation = new TranslateAnimation(0, one, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, one, 0, 0);
				} else if (currIndex == 3) {
					animation = new TranslateAnimation(tree, one, 0, 0);
				}
				break;
			case 2:
				if (currIndex == 0) {
					animation = new TranslateAnimation(0, two, 0, 0);
				} else if (currIndex == 1) {
					animation = new TranslateAnimation(one, two, 0, 0);
				} else if (currIndex == 3) {
					animation = new TranslateAnimation(tree, two, 0, 0);
				}
				break;
			case 3:
				if (currIndex == 0) {
					animation = new TranslateAnimation(0, tree, 0, 0);
				} else if (currIndex == 1) {
					animation = new TranslateAnimation(one, tree, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, tree, 0, 0);
				}
				break;

			}
				// The callback sees the new position while currIndex still holds the old one.
				pageCallBack.getCurrentIndex(position);
			currIndex = position;
			// Fill-after keeps the cursor drawn at the end X once the 300 ms animation finishes,
			// so the next move starts where the cursor appears to be.
			animation.setFillAfter(true);
			animation.setDuration(300);
			bitmapCursor.startAnimation(animation);
		
		
		}


	}
