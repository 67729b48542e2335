/*
 * A Dialog built with a given theme, plus a helper that shows a dialog centred at 80% of the
 * screen width.
 */
package com.caltavel.libraryonline.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

public class ConditionView extends Dialog {

	public ConditionView(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Sizes the window of the dialog passed in, not this one, so callers pass the dialog itself.
	 * On a 1080-pixel-wide display the width becomes 864.
	 */
	public void showCursorDialog(ConditionView v) {
		Window dialogWindow = v.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		WindowManager m = dialogWindow.getWindowManager();
		Display d = m.getDefaultDisplay();
		lp.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕的0.8
		dialogWindow.setGravity(Gravity.CENTER);
		dialogWindow.setAttributes(lp);
		v.show();
	}
}
