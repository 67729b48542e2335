package com.caltavel.libraryonline.setting;

import android.app.Activity;

/**
 * Shows a recommended app's page.
 */
public class ShowRecommendActivity extends Activity {
}
