package com.caltavel.libraryonline;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * The user agreement, a page that ships with the app.
 */
public class UserServiceActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_service_layout);
		WebView webView = (WebView) findViewById(R.id.webView);
		webView.loadUrl("file:///android_asset/user_service.html");
	}
}
