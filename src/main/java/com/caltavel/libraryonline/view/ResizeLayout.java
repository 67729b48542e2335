package com.caltavel.libraryonline.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Root of the main screen, resized with the window when the soft keyboard opens.
 */
public class ResizeLayout extends LinearLayout {
	public ResizeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
