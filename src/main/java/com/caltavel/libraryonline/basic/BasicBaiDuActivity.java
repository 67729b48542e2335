package com.caltavel.libraryonline.basic;

import android.app.Activity;

/**
 * Common base of the app's screens. The page statistics its name refers to are not part of the
 * app; screens that log their own visits do it through LogOperation.
 */
public class BasicBaiDuActivity extends Activity {
}
